// Small replacement of the Anko library (org.jetbrains.anko) for this app, not the library itself.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Builds an android.app.AlertDialog: message, optional title, yes and no buttons.
 */
class AlertBuilder(val ctx: Context) {

    private val builder = AlertDialog.Builder(ctx)

    internal fun setMessage(message: CharSequence) {
        builder.setMessage(message)
    }

    internal fun setTitle(title: CharSequence) {
        builder.setTitle(title)
    }

    /** A positive button labelled android.R.string.yes; [handler] gets the dialog when tapped. */
    fun yesButton(handler: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(android.R.string.yes) { dialog, _ -> handler(dialog) }
    }

    /** A negative button labelled android.R.string.no; [handler] gets the dialog when tapped. */
    fun noButton(handler: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(android.R.string.no) { dialog, _ -> handler(dialog) }
    }

    /** Builds the dialog and shows it. */
    fun show(): AlertDialog = builder.show()
}

/** An alert with the message and optional title; [init] adds its buttons. Call show() on the result. */
fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder.() -> Unit)? = null
): AlertBuilder {
    val alertBuilder = AlertBuilder(this)
    if (title != null) {
        alertBuilder.setTitle(title)
    }
    alertBuilder.setMessage(message)
    init?.invoke(alertBuilder)
    return alertBuilder
}
