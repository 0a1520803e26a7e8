/*
 * Acts only on intents whose action is "SYNC_ACTION", reads the SYNC_EVENT_TYPE string extra and
 * calls the matching listener method. A missing extra or an unknown value is ignored. Instances
 * are created and registered by registerBroadcastReceiver.
 */
package md.sg.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/*
*   Dispatches local sync broadcasts to a SyncEventListener.
* */

class SyncBroadcastReceiver constructor(val eventListener: SyncEventListener) : BroadcastReceiver() {

    override fun onReceive(context: Context?, brIntent: Intent?) {

        if (brIntent != null && brIntent.action == "SYNC_ACTION") {

            val actionType = brIntent.getStringExtra("SYNC_EVENT_TYPE")

            if (actionType != null) {
                // These strings must match exactly what senders put in SYNC_EVENT_TYPE; any other
                // value falls through with no call.
                when (actionType) {

                    "NEWS_RECEIVED" -> eventListener.newsReceived()
                    "CONTACTS_UPDATED" -> eventListener.contactsUpdated()
                    "SECRETARY_UPDATED" -> eventListener.secretaryUpdated()
                    "CONTACTS_UPDATE_FAILED" -> eventListener.contactUpdateFailed()
                    "MESSAGES_ARE_READ" -> eventListener.messagesAreRead()
                    "NEWS_ARE_READ" -> eventListener.newsAreRead()
                    "MESSAGES_RECEIVED" -> eventListener.messagesReceived()
                }
            }
        }
    }
}
