// Small replacement of the Anko library (org.jetbrains.anko) for this app, not the library itself.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/**
 * Helpers that the public inline functions of this replacement call; not for direct use.
 */
object AnkoInternals {

    /** The context of a view container. */
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        else -> throw IllegalArgumentException("$manager is not a ViewGroup")
    }

    /** The context itself, or a themed wrapper of it when a theme is given. */
    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
        if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)

    /** Adds the view to the container, keeping the layout parameters the view already has. */
    fun addView(manager: ViewManager, view: View) {
        when (manager) {
            is ViewGroup -> manager.addView(view)
            else -> manager.addView(view, view.layoutParams ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /** Starts the activity with an intent holding the pairs as extras. */
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        for ((key, value) in params) {
            putExtra(intent, key, value)
        }
        ctx.startActivity(intent)
    }

    private fun putExtra(intent: Intent, key: String, value: Any?) {
        when (value) {
            is Int -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException(
                "Intent extra $key has wrong type ${value?.javaClass?.name}")
        }
    }
}
