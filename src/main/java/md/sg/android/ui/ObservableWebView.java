package md.sg.android.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of a digest's details; its scroll position is observed through the view's
 * scroll change listener
 */
public class ObservableWebView extends WebView {

    public ObservableWebView(Context context) {
        super(context);
    }
}
