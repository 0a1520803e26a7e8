// Small replacement of the Anko library (org.jetbrains.anko) for this app, not the library itself.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout

/** ViewGroup.LayoutParams.MATCH_PARENT. */
val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

/**
 * The LinearLayout that [verticalLayout] builds; its children set their layout parameters with [lparams].
 */
open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {

    /** Gives this child LinearLayout parameters of the given size, then runs [init] on them. */
    fun <T : View> T.lparams(
        width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = LinearLayout.LayoutParams(width, height)
        params.init()
        this.layoutParams = params
        return this
    }
}

/**
 * Builds a vertical LinearLayout, runs [init] on it (children are added as they are built), then
 * makes it the activity's content view.
 */
fun Activity.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout {
    val layout = _LinearLayout(this)
    layout.orientation = LinearLayout.VERTICAL
    layout.init()
    setContentView(layout)
    return layout
}

/**
 * Inflates the layout resource, runs [init] on its root and adds that root to this container,
 * keeping the layout parameters written in the resource.
 */
fun <T : View> ViewManager.include(layoutId: Int, init: T.() -> Unit = {}): T {
    val ctx = AnkoInternals.getContext(this)
    @Suppress("UNCHECKED_CAST")
    val view = LayoutInflater.from(ctx).inflate(layoutId, this as? ViewGroup, false) as T
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

/** The view with the given id among this view and its descendants; throws if there is none. */
inline fun <reified T : View> View.find(id: Int): T {
    val view: View = findViewById(id) ?: throw IllegalArgumentException("No view with id $id")
    return view as T
}
