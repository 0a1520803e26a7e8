/*
 * The app's sync with the server: each part fetches what changed, stores it locally and tells the
 * open screens through the local broadcast "SYNC_ACTION" with the SYNC_EVENT_TYPE extra, which
 * SyncBroadcastReceiver dispatches.
 */
@file:JvmName("SyncModuleKt")

package md.sg.android.service

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.dradevik.chat.Message
import com.j256.ormlite.android.apptools.OpenHelperManager
import io.realm.Realm
import md.sg.android.fragment.wz.WzManager
import md.sg.android.model.Contact
import md.sg.android.model.Organization
import md.sg.android.transport.RestClientCallback
import md.sg.android.transport.RestClientImpl
import md.sg.android.transport.TransportResponse
import md.sg.android.util.AnyPersistService
import md.sg.android.util.RegistryUtil
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

const val CONTACTS_TIME_MARK = "SG_CONTACTS_TIME_MARK"

/** The sync parts running now: 3 the news, 4 the excluded news categories. */
internal val runningSyncJobs: MutableSet<Int> = Collections.synchronizedSet(HashSet<Int>())

/** The news details requests of the news sync still waiting for their answers. */
internal val newsJobCount = AtomicInteger(0)

internal fun acquireSyncJob(job: Int) {
    runningSyncJobs.add(job)
}

internal fun releaseSyncJob(job: Int) {
    runningSyncJobs.remove(job)
}

fun fireBroadcast(context: Context, type: String) {
    val intent = Intent("SYNC_ACTION")
    intent.putExtra("SYNC_EVENT_TYPE", type)
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}

fun sync(wzManager: WzManager) {
    syncContacts(wzManager)
    syncSecretary(wzManager)
    syncMessages(wzManager)
    syncNews(wzManager)
    syncOrganizations(wzManager)
}

/*
 * Brings the news published since the last one stored, with their details, the member's excluded
 * categories and the read states; a part still running is not started again.
 */
fun syncNews(wzManager: WzManager) {
    if (!runningSyncJobs.contains(3)) {
        PublishedNewsSync(wzManager).run()
    }
    if (!runningSyncJobs.contains(4)) {
        acquireSyncJob(4)
        ContactService.getExcludedCategories(ExcludedCategoriesCallback(wzManager, true))
    }
    Thread(NewsReadStateSync).start()
}

/*
 * Brings the contacts changed since the last contacts sync.
 */
fun syncContacts(wzManager: WzManager) {
    ContactService.getContactList(RegistryUtil.getLong(CONTACTS_TIME_MARK), object : RestClientCallback(wzManager) {
        override fun onSuccess(transportResponse: TransportResponse?) {
            val message = transportResponse?.messageAsJson?.asJsonObject
            if (message == null) {
                fireBroadcast(wzManager.context, "CONTACTS_UPDATE_FAILED")
                return
            }
            val contacts = AnyPersistService.deserializeJsonTo(Contact(), message.get("Contacts"))
            contacts.forEach { ContactService.saveContact(wzManager.context, it) }
            RegistryUtil.setLong(CONTACTS_TIME_MARK, message.get("TimeMark").asLong)
            fireBroadcast(wzManager.context, "CONTACTS_UPDATED")
        }

        override fun onError(error: VolleyError?) {
            fireBroadcast(wzManager.context, "CONTACTS_UPDATE_FAILED")
        }
    })
}

fun syncSecretary(wzManager: WzManager) {
    ContactService.getSecretary(object : RestClientCallback(wzManager) {
        override fun onSuccess(transportResponse: TransportResponse?) {
            val secretary = transportResponse?.getMessageAsObject(Contact::class.java) as Contact?
            if (secretary != null) {
                ContactService.saveContact(wzManager.context, secretary)
                fireBroadcast(wzManager.context, "SECRETARY_UPDATED")
            }
        }

        override fun onError(error: VolleyError?) {
        }
    })
}

/*
 * Sends the messages still undelivered and those marked deleted, then brings the messages after
 * the last one stored (Message/List since LAST_MSG_ID): a message this app sent is updated under
 * its inner id, any other is stored as received and unread.
 */
fun syncMessages(wzManager: WzManager) {
    sendUndeliveredMessages(wzManager.context)
    MessageService.getMessageList(object : RestClientCallback(wzManager) {
        override fun onSuccess(transportResponse: TransportResponse?) {
            val messages = AnyPersistService.deserializeJsonTo(Message(), transportResponse?.messageAsJson ?: return)
            val myId = ContactService.getInnerContact()?.id
            val messageDao = MessageService.getMessageDao(wzManager.context)
            try {
                messages.forEach { message ->
                    val stored = message.innerId?.let { MessageService.getMsgByLocalID(wzManager.context, it) }
                    message.isSend = message.from == myId
                    message.isRead = stored?.isRead ?: (message.isSend == true)
                    message.id = stored?.id
                    messageDao.createOrUpdate(message)
                    MessageService.updateLastMsgIdWithCompare(message.externalId!!.toLong())
                }
            } finally {
                OpenHelperManager.releaseHelper()
            }
            if (messages.isNotEmpty()) fireBroadcast(wzManager.context, "MESSAGES_RECEIVED")
        }

        override fun onError(error: VolleyError?) {
        }
    })
}

/*
 * Brings the member organizations and stores them in Realm (by id, over the stored ones); the
 * organization screens follow Realm's changes.
 */
fun syncOrganizations(wzManager: WzManager) {
    RestClientImpl.exec(Request.Method.GET, "Organization/List", HashMap<String, String>(), object : RestClientCallback(wzManager) {
        override fun onSuccess(transportResponse: TransportResponse?) {
            val message = transportResponse?.messageAsJson ?: return
            val organizations = AnyPersistService.deserializeJsonTo(Organization(), message)
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction { it.copyToRealmOrUpdate(organizations) }
            } finally {
                realm.close()
            }
        }

        override fun onError(error: VolleyError?) {
        }
    })
}

/*
 * Sends every stored message that has no server id yet, then deletes on the server, and after
 * that locally, the messages marked deleted.
 */
fun sendUndeliveredMessages(context: Context) {
    MessageService.getUndeliveredMessages(context).forEach { MessageService.sendMessage(it, context) }
    val deletedMessages = MessageService.getDeletedMessages(context)
    if (deletedMessages.isEmpty()) return
    val ids = deletedMessages.mapNotNull { it.externalId }
    MessageService.deleteMessages(ids, object : RestClientCallback(WzManager(context, null, null)) {
        override fun onSuccess(transportResponse: TransportResponse?) {
            MessageService.deleteMessageList(deletedMessages)
        }

        override fun onError(error: VolleyError?) {
        }
    })
}
