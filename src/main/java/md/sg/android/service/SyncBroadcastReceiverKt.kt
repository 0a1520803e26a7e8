/*
 * Wraps the listener in a SyncBroadcastReceiver and registers it locally for "SYNC_ACTION". The
 * receiver is returned because the caller needs that same instance to unregister it later.
 */
@file:JvmName("SyncBroadcastReceiverKt")

package md.sg.android.service

import android.content.Context
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

fun registerBroadcastReceiver(context: Context, eventListener: SyncEventListener): SyncBroadcastReceiver {

    val syncReceiver = SyncBroadcastReceiver(eventListener)
    var intentFilter = IntentFilter("SYNC_ACTION")
    LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, intentFilter)
    return syncReceiver
}
