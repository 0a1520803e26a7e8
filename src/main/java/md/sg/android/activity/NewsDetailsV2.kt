/*
 * Shows one news digest full screen. It wraps the digest's HTML fragment from the launching intent
 * in a styled page with a small script, and loads that page in a web view under a toolbar. It also
 * marks the digest read on a background thread. The vertical scroll offset lives in
 * current_ScrollY: the web view's scroll listener updates it, onSaveInstanceState stores it,
 * onCreate reads it back, and a delayed scroll applies it again. Taps on links are intercepted:
 * "usr" links open a contact screen and every other URL opens in the system browser.
 */
package md.sg.android.activity

import android.annotation.SuppressLint
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.ViewManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import md.sg.android.R
import md.sg.android.app.MainApp
import md.sg.android.service.AppLanguageService
import md.sg.android.service.NewsService
import md.sg.android.service.fireBroadcast
import md.sg.android.ui.ObservableWebView
import md.sg.android.util.AndroidUtil
import org.jetbrains.anko.browse
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.find
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.verticalLayout

class NewsDetailsV2 : AppCompatActivity() {

    private val TAG = "NewsDetailsV2"
    /**
     * Bundle key for the saved scroll offset; onCreate and onSaveInstanceState must use the same
     * key.
     */
    private val SCROLL_Y = "NewsDetailsV2_SCROLL_Y"
    /**
     * Latest vertical scroll offset in pixels, used as the target of the delayed scrollTo; it
     * starts at 0, so a fresh open shows the top of the page.
     */
    var current_ScrollY = 0

    /**
     * Intent extra keys the launcher must supply; onCreate dereferences the extras with !!, so
     * starting this activity with no extras throws.
     */
    companion object {
        const val DIGEST_HTML = "DIGEST_HTML"
        const val DIGEST_ID = "DIGEST_ID"
    }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is non-null only when the activity is recreated; getInt returns 0 if the key
        // is missing.
        savedInstanceState?.let {
            current_ScrollY = it.getInt(SCROLL_Y)
        }

        AppLanguageService.updateAppLocale(this)
        AndroidUtil.setTaskDescription(this)

        // If this extra is null, string concatenation below inserts the text "null" as the body.
        val digestHtml = intent.extras!!.getString(DIGEST_HTML)
        // getInt gives 0 when the id extra is absent.
        val digestId = intent.extras!!.getInt(DIGEST_ID)

        // Display size in pixels; only the width is used, converted by AndroidUtil.pxToDp into the
        // CSS pixel cap added for images on pre-Lollipop versions.
        val size = Point()
        windowManager.defaultDisplay.getSize(size)

        val width = AndroidUtil.pxToDp(this, size.x)

        // Images inside paragraphs start hidden (p>img). The onload script addImgTitle shows each
        // such image only if it actually loaded (naturalWidth non-zero) and appends a div holding
        // its title as a caption, so broken images stay hidden. Images span the full viewport, and
        // the -16px left margin cancels the 16px paragraph margin. The digest HTML is inserted
        // into the body as is.
        val resultHTML = ("<html>"
                + "\n"
                + "	<head>"
                + "\n"
                + "		<meta charset=\"utf-8\">"
                + "\n"
                + "		<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "\n"
                + "		<style>"
                + "\n"
                + "			body {"
                + "\n"
                + "				font-family: \"Roboto\";"
                + "\n"
                + "				font-size: 16px;"
                + "\n"
                + "				text-align: left;"
                + "\n"
                + "				color: #272727;"
                + "\n"
                + "				margin: 0;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			body>:first-child {"
                + "\n"
                + "			    margin-top: 16px;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			p>img {"
                + "\n"
                + "				display: none;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			h1 {"
                + "\n"
                + "				font-size: 22px;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			h2 {"
                + "\n"
                + "			    font-size: 18px;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			h3 {"
                + "\n"
                + "			    font-size: 16px;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			h1, h2, h3 {"
                + "\n"
                + "				font-weight: bold;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			h1, h2, h3, p, ol, ul, blockquote {"
                + "\n"
                + "				margin: 16px;"
                + "\n"
                + "			    margin-top: 0;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			img {"
                + "\n"
                + "				width: 100vw;"
                + "\n"
                + "				" + (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) "max-width: ${width}px;" else "")
                + "\n"
                + "			    margin-left: -16px;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			div {"
                + "\n"
                + "				text-align: center;"
                + "\n"
                + "				color: #828282;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			hr {"
                + "\n"
                + "				border-top: 1px solid #e2e4e9;"
                + "\n"
                + "			    margin-bottom: 16px;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			a, a:link, a:visited, a:active, a:hover {"
                + "\n"
                + "			    color: #2F80ED;"
                + "\n"
                + "			    text-decoration: none;"
                + "\n"
                + "			}"
                + "\n"
                + "\n"
                + "			blockquote {"
                + "\n"
                + "				border-left: 2px solid #ddd"
                + "\n"
                + "			}"
                + "\n"
                + "		</style>"
                + "\n"
                + "		<script charset=\"utf-8\" type=\"text/javascript\">"
                + "\n"
                + "			function addImgTitle() {"
                + "\n"
                + "				var imgs = document.getElementsByTagName('img');"
                + "\n"
                + "\n"
                + "				for (var i = 0; i < imgs.length; i++) {"
                + "\n"
                + "					imgElement = imgs[i];"
                + "\n"
                + "					var imgParent = imgElement.parentNode;"
                + "\n"
                + "					if (imgParent.nodeName.toUpperCase() == 'P') {"
                + "\n"
                + "						if (imgElement.naturalWidth == 0) continue;"
                + "\n"
                + "						var newDiv = document.createElement('DIV');"
                + "\n"
                + "						newDiv.innerHTML = imgElement.title;"
                + "\n"
                + "						imgParent.appendChild(newDiv);"
                + "\n"
                + "						imgElement.style.display = 'inline';"
                + "\n"
                + "					}"
                + "\n"
                + "				}"
                + "\n"
                + "			}"
                + "\n"
                + "		</script>"
                + "\n"
                + "		<title></title>"
                + "\n"
                + "	</head>"
                + "\n"
                + "	<body onload=\"addImgTitle()\">" + digestHtml + "</body>"
                + "\n"
                + "</html>")

        // Runs off the main thread; the broadcast is sent after markRead returns, so receivers see
        // the digest already marked.
        doAsync {
            NewsService.markRead(MainApp.getAppContext(), digestId)
            fireBroadcast(MainApp.getAppContext(), "NEWS_ARE_READ")
        }

        verticalLayout {
            include<View>(R.layout.tool_bar)
            // The included tool_bar layout must contain titleTextView and toolbar; find looks them
            // up inside the layout being built.
            find<TextView>(R.id.titleTextView).setText(R.string.news_single)

            // Making the toolbar the action bar with home-as-up enabled produces the
            // android.R.id.home item that onOptionsItemSelected handles.
            setSupportActionBar(find<Toolbar>(R.id.toolbar))
            getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
            getSupportActionBar()?.setDisplayShowHomeEnabled(true)
            getSupportActionBar()?.setDisplayShowTitleEnabled(false)

            this.setBackgroundColor(ContextCompat.getColor(MainApp.getAppContext(), R.color.bg_main_color))

            observableWebView {
                setBackgroundColor(ContextCompat.getColor(MainApp.getAppContext(), R.color.bg_main_color))
                // Keeps current_ScrollY equal to the visible offset, so a save at any moment
                // stores the current position.
                setOnScrollChangeListener { v, _, scrollY, _, _ ->
                    current_ScrollY = scrollY
                }

                // Restore the previous scroll position once the content has been laid out
                postDelayed({
                        scrollTo(0, current_ScrollY)
                    },
                    500)

                // Returning true consumes the long press, so the web view's own long-press
                // handling does not run.
                setOnLongClickListener {
                    return@setOnLongClickListener true
                }
                lparams(width = matchParent, height = matchParent)

                // The onload caption script needs JavaScript; without it, images inside paragraphs
                // stay hidden.
                settings.setJavaScriptEnabled(true)
                webViewClient = object : WebViewClient() {
                    // Every link navigation ends here and returns true, so the web view never
                    // leaves the generated page.
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                        // open website in system browser
                        if (!url.toString().startsWith("usr")) {
                            // The second argument asks Anko to start the browser as a new task.
                            browse(url!!, true)
                        }
                        // or an user
                        else {
                            // usr://<contact id>
                            val parts = url!!.split("//")

                            var contactId = parts[1]
                            startActivity<ContactDetailsPreloadActivity>(ContactDetailsActivity.SELECTED_CONTACT_ID to contactId.toInt())
                        }
                        return true
                    }
                }
                loadDataWithBaseURL("fake://", resultHTML, "text/html", "UTF-8", null)
            }
        }

    }

    /**
     * The toolbar's up arrow closes this screen; any other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Stores the latest offset so onCreate can read it after recreation, such as a rotation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SCROLL_Y, current_ScrollY)
    }
}

/**
 * Anko DSL builder: ankoView creates an ObservableWebView, applies init to it and adds it to the
 * enclosing ViewManager; a theme of 0 leaves the theme unchanged.
 */
inline fun ViewManager.observableWebView(theme: Int = 0, init: ObservableWebView.() -> Unit): ObservableWebView {
    return ankoView({ ObservableWebView(it) }, theme, init)
}

inline fun l_debug(TAG: String, message: String) {
    // Debug logging is disabled
}
