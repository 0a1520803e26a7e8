/*
 * Handles incoming push messages. It reads the "data" extra as JSON, upper-cases its "type" field
 * and branches on the result. The three access-request types are always handled: they draw a
 * notification and then set a flag, send a broadcast or restart the app. All other types are acted
 * on only when the stored profile exists and is minimally valid. In that case the receiver starts
 * the matching sync with a WzManager built from the context and draws the notification.
 */
package md.sg.android.service

import android.content.Context
import android.content.Intent
import android.support.v4.content.WakefulBroadcastReceiver
import md.sg.android.activity.SplashActivity
import md.sg.android.fragment.wz.WzManager
import md.sg.android.model.NotificationType
import md.sg.android.util.JsonUtil
import md.sg.android.util.RegistryUtil
import java.util.Locale

class GcmReceiver : WakefulBroadcastReceiver() {

    private val TAG = "GcmReceiver"

    override fun onReceive(context: Context?, data: Intent?) {

        // The profile is read before anything else but is used only by the non-access branch.
        val myProfile = ContactService.getInnerContact()

        if (data != null) {

            val jsParams = data.getStringExtra("data")
            val incomingParamsAsJsonElement = JsonUtil.parser.parse(jsParams)
            val rawType = incomingParamsAsJsonElement.asJsonObject.get("type").asString
            // Upper-casing lets a lowercase value such as "guest_access_granted" match the
            // NotificationType name GUEST_ACCESS_GRANTED.
            val type = rawType.toUpperCase(Locale.ROOT)

            // access request notifications are handled regardless of the profile state
            if (type.equals(NotificationType.ACCEPTED_CONFIRMATION_REQUEST.toString())
                    || type.equals(NotificationType.GUEST_ACCESS_DISMISSED.toString())
                    || type.equals(NotificationType.GUEST_ACCESS_GRANTED.toString())) {

                NotificationsDrawerService.getInstance(context).drawNotification(incomingParamsAsJsonElement)

                // Within the outer branch, only GUEST_ACCESS_GRANTED passes this test.
                if (type != NotificationType.ACCEPTED_CONFIRMATION_REQUEST.toString() && type != NotificationType.GUEST_ACCESS_DISMISSED.toString()) {

                    RegistryUtil.setBoolean("SECRETARY_ACCEPTED_MARK", true)

                    if (context != null)
                        fireBroadcast(context, "MESSAGES_RECEIVED")
                } else {

                    // ACCEPTED_CONFIRMATION_REQUEST sets the mark, while GUEST_ACCESS_DISMISSED
                    // does not. Both restart at SplashActivity when the app is running.
                    if (type == NotificationType.ACCEPTED_CONFIRMATION_REQUEST.toString())
                        RegistryUtil.setBoolean("SECRETARY_ACCEPTED_MARK", true)

                    if (AppLifecycleService.isApplicationRunning()) {
                        if (context != null) {
                            val intent = Intent(context, SplashActivity::class.java)
                            // NEW_TASK is required to start an activity from a receiver's context.
                            // CLEAR_TASK drops the existing task so the app starts again from the
                            // splash screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            context.startActivity(intent)
                        }
                    }
                }
            }
            else if (myProfile != null && myProfile.isMinimallyValid()) {
                if (type.equals(NotificationType.NEW_MESSAGE_RECEIVED_EXTENDED.toString())) {

                    // The sync starts before the notification is drawn. The WzManager gets the
                    // context, and its other two arguments are null.
                    val wzMockManager = WzManager(context, null, null)
                    syncMessages(wzMockManager)
                    NotificationsDrawerService.getInstance(context).drawNotification(incomingParamsAsJsonElement)

                } else if (type.equals(NotificationType.NEW_DIGEST_RECEIVED.toString())) {

                    val wzMockManager = WzManager(context, null, null)
                    syncNews(wzMockManager)
                    NotificationsDrawerService.getInstance(context).drawNotification(incomingParamsAsJsonElement)

                } else if (type.equals(NotificationType.NEW_MEMBER_REGISTERED.toString())) {

                    val wzMockManager = WzManager(context, null, null)
                    sync(wzMockManager)
                    NotificationsDrawerService.getInstance(context).drawNotification(incomingParamsAsJsonElement)

                } else if (type.equals(NotificationType.NEW_RECOMMENDATION.toString())) {
                    // Recommendations only draw a notification and trigger no sync. Types not
                    // listed in this chain do nothing.
                    NotificationsDrawerService.getInstance(context).drawNotification(incomingParamsAsJsonElement)
                }
            }
        }
    }
}
