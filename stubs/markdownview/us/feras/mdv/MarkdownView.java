// Small replacement of the MarkdownView library (us.feras.mdv) for this app, not the library itself.
package us.feras.mdv;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.markdownj.MarkdownProcessor;

/**
 * A WebView that a layout can hold and that can show Markdown text as HTML.
 */
public class MarkdownView extends WebView {

    public MarkdownView(Context context) {
        super(context);
    }

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converts the Markdown text to HTML with MarkdownJ and shows it.
     */
    public void loadMarkdown(String markdown) {
        String html = new MarkdownProcessor().markdown(markdown == null ? "" : markdown);
        loadDataWithBaseURL("fake://", html, "text/html", "UTF-8", null);
    }
}
