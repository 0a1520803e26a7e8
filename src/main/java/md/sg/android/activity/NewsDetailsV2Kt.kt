package md.sg.android.activity

import android.view.ViewManager
import md.sg.android.ui.ObservableWebView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.observableWebView(theme: Int = 0, init: ObservableWebView.() -> Unit): ObservableWebView {
    return ankoView({ ObservableWebView(it) }, theme, init)
}

inline fun l_debug(TAG: String, message: String) {
    // Debug logging is disabled
}
