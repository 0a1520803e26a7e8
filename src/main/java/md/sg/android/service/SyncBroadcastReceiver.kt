/*
 * Acts only on intents whose action is "SYNC_ACTION", reads the SYNC_EVENT_TYPE string extra and
 * calls the matching listener method. A missing extra or an unknown value is ignored. Instances
 * are created and registered by registerBroadcastReceiver.
 */
@file:JvmName("SyncBroadcastReceiverKt")

package md.sg.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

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

/*
 * Wraps the listener in a SyncBroadcastReceiver and registers it locally for "SYNC_ACTION". The
 * receiver is returned because the caller needs that same instance to unregister it later.
 */
fun registerBroadcastReceiver(context: Context, eventListener: SyncEventListener): SyncBroadcastReceiver {

    val syncReceiver = SyncBroadcastReceiver(eventListener)
    var intentFilter = IntentFilter("SYNC_ACTION")
    LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, intentFilter)
    return syncReceiver
}
