/*
 * SyncBroadcastReceiver calls exactly one of these methods per recognized SYNC_EVENT_TYPE value.
 */
package md.sg.android.service

interface SyncEventListener {
    fun newsReceived()
    fun contactsUpdated()
    fun secretaryUpdated()
    fun contactUpdateFailed()
    fun messagesReceived()
    fun messagesAreRead()
    fun newsAreRead()
}
