/*
 * Shows one news item full-screen in a WebView. onCreate reads the item's remote id from the
 * launching Intent and loads the item from local storage. It fills the news_category.template
 * asset with the screen width in dp and the item's markdown content, then makes that page the
 * whole content view. Once the view is set, a background thread marks the item read and broadcasts
 * NEWS_ARE_READ. Leaving through the up button or back finishes the activity and then calls
 * MainApp.initGC.
 */
package md.sg.android.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import md.sg.android.R;
import md.sg.android.app.MainApp;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.News;
import md.sg.android.model.NewsDetails;
import md.sg.android.service.AppLanguageService;
import md.sg.android.service.ContactService;
import md.sg.android.service.MessageService;
import md.sg.android.service.NewsDetailsService;
import md.sg.android.service.NewsService;
import md.sg.android.service.SyncModuleKt;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportResponse;
import md.sg.android.transport.TransportService;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.StringUtil;

import org.markdownj.MarkdownProcessor;

import us.feras.mdv.MarkdownView;

public class NewsDetailsActivity extends AppCompatActivity {

    private static final String TAG = NewsDetailsActivity.class.getName();

    public static final String SELECTED_NEWS_MAIN_CAPTION = NewsDetailsActivity.class.getName() + "_SELECTED_NEWS_MAIN_CAPTION";

    /**
     * Extra key for the item's remote id; the class-name prefix keeps it from clashing with other
     * extras. onCreate reads it with getInt, so callers must put an int rather than a long, and a
     * missing key reads as 0.
     */
    public static final String SELECTED_NEWS_ID = NewsDetailsActivity.class.getName() + "_SELECTED_NEWS_ID";

    private LinearLayout mainNewsDetailsContainer;

    private TextView titleTextView;

    private TextView mainCaptionTextView;

    private void buildGUI(int newsID, String mainCaption) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleTextView.setText(getString(R.string.news_single));
        List<NewsDetails> newsDetailsList = NewsDetailsService.getNewsDetailsList(this, newsID);
        mainNewsDetailsContainer.removeAllViews();
        int visibleWidthPx = AndroidUtil.getVisibleWidthPx(mainNewsDetailsContainer);
        float visibleWidthDp = AndroidUtil.pxToDp(this, visibleWidthPx);
        String newsCategoryTemplate;
        String newsHtml;
        MarkdownProcessor markdownProcessor = new MarkdownProcessor();
        for (final NewsDetails newsDetails : newsDetailsList) {
            LinearLayout newsDetailsGroupLayout = AndroidUtil.getLinearLayout(this, R.layout.news_details_group_layout);
            TextView captionTextView = (TextView) newsDetailsGroupLayout.findViewById(R.id.captionTextView);
            captionTextView.setText(newsDetails.getCaption());
            mainCaptionTextView.setText(mainCaption);
            ImageLoader imageLoader = TransportService.getInstance(this).getImageLoader();
            NetworkImageView newsDetailsNetworkImageView = (NetworkImageView) newsDetailsGroupLayout.findViewById(R.id.newsDetailsNetworkImageView);
            String imageUrl = newsDetails.getPicture();
            String imageUrlEncode = null;
            if (imageUrl != null && !imageUrl.isEmpty()) {
                imageUrlEncode = StringUtil.urlEncodeQueryString(imageUrl);
            }
            if (imageUrlEncode != null && !imageUrlEncode.isEmpty()) {
                newsDetailsNetworkImageView.setVisibility(View.VISIBLE);
                newsDetailsNetworkImageView.setImageUrl(imageUrlEncode, imageLoader);
            } else {
                newsDetailsNetworkImageView.setVisibility(View.GONE);
            }
            newsDetailsNetworkImageView.setErrorImageResId(0);
            String news = newsDetails.getNews();
            MarkdownView newsMarkdownView = (MarkdownView) newsDetailsGroupLayout.findViewById(R.id.newsMarkdownView);
            newsMarkdownView.getSettings().setJavaScriptEnabled(true);
            newsCategoryTemplate = AndroidUtil.getAssetsFileContent(this, "news_category.template");
            newsHtml = markdownProcessor.markdown(news);
            newsCategoryTemplate = newsCategoryTemplate.replace("${ANDROID_DP_WIDTH}", "" + visibleWidthDp);
            newsCategoryTemplate = newsCategoryTemplate.replace("${NEWS_HTML}", newsHtml);
            newsMarkdownView.loadDataWithBaseURL("fake://", newsCategoryTemplate, "text/html", "UTF-8", null);

            ViewGroup containerNews = (ViewGroup) newsDetailsGroupLayout.findViewById(R.id.containerNews);

            if (TextUtils.isEmpty(newsDetails.getRequestmessage())) {
                containerNews.removeView(containerNews.findViewById(R.id.bottom_button_wrapper));
            } else {
                final TextView textViewNext = (TextView) newsDetailsGroupLayout.findViewById(R.id.textViewNext);
                textViewNext.setText(R.string.want);
                containerNews.findViewById(R.id.bottom_button_wrapper).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WzManager wzMockManager = new WzManager(getApplicationContext(), null, null);
                        MessageService.saveAndSendMessage(newsDetails.getRequestmessage(), ContactService.getSecretaryContact(), new RestClientCallback(wzMockManager) {
                            @Override
                            public void onSuccess(TransportResponse transportResponse) {
                                Toast.makeText(getApplicationContext(), R.string.request_sent_to_secretary, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(VolleyError error) {
                            }
                        });
                    }
                });
            }

            mainNewsDetailsContainer.addView(newsDetailsGroupLayout);
        }
    }

    private void init(int newsID, String mainCaption) {
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        mainNewsDetailsContainer = (LinearLayout) findViewById(R.id.mainNewsDetailsContainer);
        mainCaptionTextView = (TextView) findViewById(R.id.mainCaptionTextView);
        buildGUI(newsID, mainCaption);
        NewsService.markRead(this, newsID);
        SyncModuleKt.fireBroadcast(this, "NEWS_ARE_READ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtil.setTaskDescription(this);
        // getExtras returns null when the Intent carries no extras, and the getInt below
        // dereferences the result, so every caller has to supply SELECTED_NEWS_ID.
        Bundle extras = getIntent().getExtras();
        // The app's chosen language is applied before any content for this screen is built.
        AppLanguageService.updateAppLocale(this);
        final int newsID = extras.getInt(SELECTED_NEWS_ID);

        // getMdContent is called on this result below without a null check, so the id must match
        // an item already stored locally.
        News digest = NewsService.getByRemoteId(MainApp.getAppContext(),newsID);

        // widthPixels is the full display width, not the width of a container, and is converted to
        // dp for the template.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int visibleWidthPx = displayMetrics.widthPixels;
        float visibleWidthDp = AndroidUtil.pxToDp(this, visibleWidthPx);
        // The template is read fresh from assets on each creation. String.replace substitutes
        // every occurrence literally, not as a regex: with a width of 360 dp, "" + visibleWidthDp
        // yields "360.0", so "${ANDROID_DP_WIDTH}" becomes "360.0".
        String digestCategoryTemplate = AndroidUtil.getAssetsFileContent(this, "news_category.template");
        digestCategoryTemplate = digestCategoryTemplate.replace("${ANDROID_DP_WIDTH}", "" + visibleWidthDp);
        // The markdown is inserted unchanged into the page. String.replace throws a
        // NullPointerException if getMdContent returns null.
        digestCategoryTemplate = digestCategoryTemplate.replace("${NEWS_CONTENT}", digest.getMdContent());
        WebView newsMarkdownView = new WebView(this);
        // The base URL gives the page an origin for resolving relative references. The content is
        // declared as UTF-8 text/html, and no history URL is recorded.
        newsMarkdownView.loadDataWithBaseURL("fake://", digestCategoryTemplate, "text/html", "UTF-8", null);

        // The WebView itself becomes the content view, so this screen has no other views around
        // the page.
        setContentView(newsMarkdownView);

        // marked read off the main thread: the server's answer comes back on it
        new Thread(new Runnable() {
            @Override
            public void run() {
                // newsID is final so the anonymous Runnable can capture it. The application
                // context is passed to the service rather than the activity.
                NewsService.markRead(MainApp.getAppContext(), newsID);
                // The broadcast is sent on the same thread after markRead returns, so it always
                // follows the marking call.
                SyncModuleKt.fireBroadcast(MainApp.getAppContext(), "NEWS_ARE_READ");
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up button. Returning true consumes the event, so
        // the superclass never handles it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            MainApp.initGC();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // By default the superclass finishes the activity here, and initGC runs only after that
        // call returns.
        super.onBackPressed();
        MainApp.initGC();
    }

}
