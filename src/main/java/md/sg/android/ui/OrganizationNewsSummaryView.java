/*
 * Shows one organization news item as a summary row and reports taps on its forward area to a
 * listener. The constructor inflates the summary layout into this LinearLayout, looks up the
 * caption text, body text and forward container, fills both texts and wires the click listener, in
 * that order. Both texts go through OrganizationService.getLocalizedStringValue, and the body
 * shows the item's subtitle. A caller must register a callback through the setter before the user
 * taps, because the click handler calls it without a check.
 */
package md.sg.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import md.sg.android.R;
import md.sg.android.model.OrganizationNews;
import md.sg.android.service.OrganizationService;

public class OrganizationNewsSummaryView extends LinearLayout {

    private static final String TAG = OrganizationNewsSummaryView.class.getName();

    private Context context;
    private OrganizationNews organizationNews;

    private OrganizationNewsSummaryViewCallBack organizationNewsSummaryViewCallBack;

    private TextView organizationNewsCaptionTextView;
    private TextView organizationNewsNewsTextView;
    private LinearLayout forwardToContainer;


    /**
     * Receiver for taps on the forward container; no news data is passed, so the receiver must
     * already know which item this view shows.
     */
    public interface OrganizationNewsSummaryViewCallBack {
        void onClickForwardToNewsContent();
    }

    public OrganizationNewsSummaryView(Context context, OrganizationNews organizationNews) {
        super(context);

        init(context, organizationNews);
    }

    private void init(Context context, OrganizationNews organizationNews) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is why the findViewById calls below find them.
        layoutInflater.inflate(R.layout.organization_news_item_summary, this, true);

        this.context = context;
        this.organizationNews = organizationNews;

        // init gui elements
        this.organizationNewsCaptionTextView = (TextView) findViewById(R.id.organizationNewsCaptionTextView);
        this.organizationNewsNewsTextView = (TextView) findViewById(R.id.organizationNewsNewsTextView);
        this.forwardToContainer = (LinearLayout) findViewById(R.id.forwardToContainer);

        // Must run after the three lookups above, because it writes into the text views and sets a
        // listener on the container.
        buildGUI(organizationNews);
        initLogic();
    }

    private void buildGUI(OrganizationNews organizationNews) {
        // build title
        this.organizationNewsCaptionTextView.setText(OrganizationService.getLocalizedStringValue(organizationNews.getTitle()));
        // build content from the subtitle
        this.organizationNewsNewsTextView.setText(OrganizationService.getLocalizedStringValue(organizationNews.getSubtitle()));
    }

    private void initLogic() {

        // The callback field is read at click time, not here, so setting it after construction
        // still works.
        this.forwardToContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                organizationNewsSummaryViewCallBack.onClickForwardToNewsContent();
            }
        });

    }

    public void setOrganizationNewsSummaryViewCallBack(OrganizationNewsSummaryViewCallBack organizationNewsSummaryViewCallBack) {
        this.organizationNewsSummaryViewCallBack = organizationNewsSummaryViewCallBack;
    }

}
