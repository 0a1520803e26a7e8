/*
 * Shared Android helpers: a no-op debug log hook and a yes/no Anko alert that runs a task only
 * when confirmed.
 */
package md.sg.android.util

import android.content.Context
import org.jetbrains.anko.alert

// Debug logging is disabled; this does nothing.
@Suppress("NOTHING_TO_INLINE")
inline fun l_debug(TAG: String, msg: String) {
}

fun showAlert(title: String?, msg: String, ctx: Context, job: Runnable) {
    ctx.alert(msg, title) {
        yesButton {
            it.dismiss()
            job.run()
        }
        // Choosing no closes the dialog without running job.
        noButton {}
    }.show()
}
