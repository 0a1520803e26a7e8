/*
 * Shows one organization's profile from Realm. init opens the default Realm, loads the
 * organization whose id came in the Intent, fills every section with buildGUI, and registers a
 * change listener. When the stored organization changes, the listener either finishes the
 * activity, if OrganizationService reports it as no longer visible, or records the scroll offset
 * and rebuilds the whole screen. The scroll offset also survives activity recreation through the
 * instance-state bundle. It is reapplied 200 ms after each build, and the Realm opened in init is
 * closed in onDestroy.
 */
package md.sg.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.List;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.ContactFilter;
import md.sg.android.model.Organization;
import md.sg.android.model.OrganizationContacts;
import md.sg.android.model.OrganizationNews;
import md.sg.android.service.AppLanguageService;
import md.sg.android.service.ContactService;
import md.sg.android.service.OrganizationService;
import md.sg.android.transport.TransportService;
import md.sg.android.ui.OrganizationEmployeeSummaryView;
import md.sg.android.ui.OrganizationNewsSummaryView;
import md.sg.android.ui.OrganizationRecommendationView;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.StringUtil;

public class OrganizationDetailsActivity extends AppCompatActivity {

    private static final String TAG = OrganizationDetailsActivity.class.getName();

    /**
     * Extra key for the organization id, read as a long. A missing key or an id of 0 leaves the
     * screen unbuilt.
     */
    public static final String SELECTED_ORGANIZATION_ID = OrganizationDetailsActivity.class.getName() + "_SELECTED_ORGANIZATION_ID";

    private static final String LABEL_VALUE_SEPARATOR = ":";

    /**
     * Bundle key under which onSaveInstanceState stores the scroll offset and onCreate reads it
     * back.
     */
    private static final String SCROLL_Y = OrganizationDetailsActivity.class.getName() + "_SCROLL_Y";

    /**
     * Upper bound passed to getOrganizationNews for the news section.
     */
    private static final Integer MAX_COUNT_LAST_NEWS = 3;

    /**
     * Built in onCreate around the root layout and the fragment manager. It hosts the details
     * layout and is also handed to the recommendation view.
     */
    private WzManager wzManager;

    /**
     * A Realm-managed object, valid only while realm is open and on the thread that opened it.
     * initLogic attaches the rebuild listener to it.
     */
    private Organization organization;

    /**
     * Opened in init regardless of the extras, so onDestroy always has an instance to close.
     */
    private Realm realm;

    /**
     * Offset that each build scrolls to. It is set from the saved bundle on recreation and from
     * the live scroll view just before a listener-driven rebuild.
     */
    private int scrollY = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is non-null only when the activity is being recreated after
        // onSaveInstanceState ran.
        if (savedInstanceState != null) {
            scrollY = savedInstanceState.getInt(SCROLL_Y);
        }

        setContentView(R.layout.root_main_layout);
        wzManager = new WzManager(this, findViewById(R.id.layout_root), getSupportFragmentManager());
        // The details layout must be added inside the WzManager root before init, because buildGUI
        // finds its views by id.
        wzManager.addContent(R.layout.organization_details);

        init();
    }

    private void init() {
        // Applied before buildGUI so the localized strings and getAppLang reflect the chosen
        // language.
        AppLanguageService.updateAppLocale(this);
        AndroidUtil.setTaskDescription(this);

        Bundle extras = getIntent().getExtras();

        realm = Realm.getDefaultInstance();
        if (extras != null) {
            long selectedOrganizationID = extras.getLong(SELECTED_ORGANIZATION_ID);
            // With an id of 0, buildGUI and initLogic are skipped, so no listener is registered
            // and the layout stays unfilled.
            if (selectedOrganizationID != 0) {
                // findFirst returns null when no row matches, and buildGUI dereferences
                // organization at once, so the id has to exist locally.
                organization = realm.where(Organization.class).equalTo("id", selectedOrganizationID).findFirst();
                buildGUI();
                initLogic();
            }
        }
    }

    /**
     * Runs once from init and again on every change, so each list container is cleared with
     * removeAllViews before rows are added, and rebuilds never duplicate entries.
     */
    private void buildGUI() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Cover START
        Rect scrollViewVisibleRect = new Rect();
        findViewById(R.id.organizationScrollView).getWindowVisibleDisplayFrame(scrollViewVisibleRect);
        int visibleWidthPx = AndroidUtil.getVisibleWidthPx(findViewById(R.id.organizationScrollView));

        ViewGroup.LayoutParams layoutParams = findViewById(R.id.organizationImageViewCover).getLayoutParams();
        // The cover is made square, with its height equal to the scroll view's visible width.
        layoutParams.height = visibleWidthPx;
        findViewById(R.id.organizationImageViewCover).setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParamsOuterContainer = findViewById(R.id.organizationCoverOuterMainContainer).getLayoutParams();
        // The outer container gets 16 dp of extra height beyond the cover. For example, if dpToPx
        // gives 48 px for 16 dp, a 1080 px width yields 1128 px.
        layoutParamsOuterContainer.height = AndroidUtil.dpToPx(this, 16) + visibleWidthPx;
        findViewById(R.id.organizationCoverOuterMainContainer).setLayoutParams(layoutParamsOuterContainer);

        String coverUrl = organization.getCover_url_string();
        String coverUrlEncode = null;
        // A null or empty URL is never encoded, and if encoding yields nothing, no request is made
        // and the progress bar is left as it was.
        if (coverUrl != null && !coverUrl.isEmpty()) {
            coverUrlEncode = StringUtil.urlEncodeQueryString(coverUrl);
        }
        if (coverUrlEncode != null && !coverUrlEncode.isEmpty()) {
            // The progress bar is shown before the request and is hidden either when a bitmap
            // arrives or on error.
            findViewById(R.id.progressBarCover).setVisibility(View.VISIBLE);
            ImageLoader imageLoader = TransportService.getInstance(this).getImageLoader();
            imageLoader.get(coverUrlEncode, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageListener may call onResponse immediately with a null bitmap
                    // when the image is not cached, then again once it loads. The null check skips
                    // that first call, so the spinner stays until the real image arrives.
                    if (response.getBitmap() != null) {
                        ((ImageView) findViewById(R.id.organizationImageViewCover)).setImageBitmap(response.getBitmap());
                        findViewById(R.id.progressBarCover).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    findViewById(R.id.progressBarCover).setVisibility(View.GONE);
                }
            });
        }
        //Cover END

        //Logo START
        Rect logoContainerVisibleRect = new Rect();
        findViewById(R.id.organizationContainerViewLogo).getWindowVisibleDisplayFrame(logoContainerVisibleRect);
        int logoVisibleWidthPx = AndroidUtil.getVisibleWidthPx(findViewById(R.id.organizationContainerViewLogo));
        ViewGroup.LayoutParams logoLayoutParams = findViewById(R.id.organizationImageViewLogo).getLayoutParams();
        // The logo is also made square, sized to its container's visible width.
        logoLayoutParams.height = logoVisibleWidthPx;
        findViewById(R.id.organizationImageViewLogo).setLayoutParams(logoLayoutParams);
        String logoUrl = organization.getLogo_url_string();
        String logoUrlEncode = null;
        if (logoUrl != null && !logoUrl.isEmpty()) {
            logoUrlEncode = StringUtil.urlEncodeQueryString(logoUrl);
        }
        if (logoUrlEncode != null && !logoUrlEncode.isEmpty()) {
            ImageLoader imageLoader = TransportService.getInstance(this).getImageLoader();
            imageLoader.get(logoUrlEncode, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Same null-bitmap check as the cover. The logo has no progress bar, and an
                    // error leaves the view unchanged.
                    if (response.getBitmap() != null) {
                        ((ImageView) findViewById(R.id.organizationImageViewLogo)).setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
        //Logo END

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        // The name appears both in the toolbar title and in the body.
        titleTextView.setText(organization.getName());

        TextView nameTextView = (TextView) findViewById(R.id.nameTextView);
        nameTextView.setText(organization.getName());

        TextView textViewSpecialization = (TextView) findViewById(R.id.textViewSpecializationValue);
        textViewSpecialization.setText(OrganizationService.getLocalizedStringValue(organization.getSpecialization()));

        // Discounts stay hidden unless the localized discount text is non-empty.
        findViewById(R.id.containerDiscaunts).setVisibility(View.GONE);
        String discounts = OrganizationService.getLocalizedStringValue(organization.getDiscount());
        if (!TextUtils.isEmpty(discounts)) {
            findViewById(R.id.containerDiscaunts).setVisibility(View.VISIBLE);
            // The app name is formatted into the discounts_for_mr_one string to build the section
            // title.
            String textForDiscountsTitle = String.format(getString(R.string.discounts_for_mr_one), getString(R.string.app_name));
            TextView textViewDiscountsTitle = ((TextView) findViewById(R.id.discountsTitlePart2));
            textViewDiscountsTitle.setText(textForDiscountsTitle);

            TextView textViewDiscountsValue = ((TextView) findViewById(R.id.textViewDiscountsValue));
            textViewDiscountsValue.setText(discounts);

        } else {
            findViewById(R.id.containerDiscaunts).setVisibility(View.GONE);
        }

        //News START
        findViewById(R.id.containerNews).setVisibility(View.GONE);
        // The current app language and MAX_COUNT_LAST_NEWS are passed to the news query.
        final String currentLang = AppLanguageService.getAppLang();
        List<OrganizationNews> sortOrganizationNewsList = OrganizationService.getOrganizationNews(organization.getId(), currentLang, OrganizationDetailsActivity.MAX_COUNT_LAST_NEWS);
        ((LinearLayout)findViewById(R.id.outerContainerNewsData)).removeAllViews();
        for (final OrganizationNews organizationNews : sortOrganizationNewsList) {
            // The news section becomes visible only if the loop runs at least once, so an empty
            // list leaves it hidden.
            findViewById(R.id.containerNews).setVisibility(View.VISIBLE);
            OrganizationNewsSummaryView organizationNewsSummaryView = new OrganizationNewsSummaryView(this, organizationNews);
            organizationNewsSummaryView.setOrganizationNewsSummaryViewCallBack(new OrganizationNewsSummaryView.OrganizationNewsSummaryViewCallBack() {
                @Override
                public void onClickForwardToNewsContent() {
                    // The markdown and id are read at click time from the captured news object.
                    // The intent passes the id as a Long under DIGEST_ID and the localized
                    // markdown under DIGEST_HTML.
                    String markdown = OrganizationService.getLocalizedStringValue(organizationNews.getMarkdown());
                    Long newsId = organizationNews.getId();
                    Intent intent = new Intent(getApplicationContext(), NewsDetailsV2.class);
                    intent.putExtra("DIGEST_ID", newsId);
                    intent.putExtra("DIGEST_HTML", markdown);
                    OrganizationDetailsActivity.this.startActivity(intent);
                }
            });
            ((LinearLayout)findViewById(R.id.outerContainerNewsData)).addView(organizationNewsSummaryView);
        }
        //News END

        TextView textViewAbout = ((TextView) findViewById(R.id.textViewAboutValue));
        textViewAbout.setText(OrganizationService.getLocalizedStringValue(organization.getAbout()));

        OrganizationContacts contacts = organization.getContacts();
        // With null contacts, the address and contact rows keep whatever the layout or an earlier
        // build left in them.
        if (contacts != null) {
            String address = OrganizationService.getLocalizedStringValue(contacts.getAddress());
            ((TextView) findViewById(R.id.textViewAddressValue)).setText(StringUtil.removeLineSeparator(address));
            // Each contact row is hidden when its value is null or empty. Phone, email and
            // Facebook are tested before trimming, so a whitespace-only value still shows its row
            // with blank text.
            if (TextUtils.isEmpty(contacts.getPhone())) {
                findViewById(R.id.phoneContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.phoneContainer).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textViewPhoneValue)).setText(contacts.getPhone().trim());
            }
            if (TextUtils.isEmpty(contacts.getEmail())) {
                findViewById(R.id.emailContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.emailContainer).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textViewEmailValue)).setText(contacts.getEmail().trim());
            }
            // Unlike the other contact fields, web is trimmed before the emptiness test, so a
            // whitespace-only value hides its row.
            String web = OrganizationService.getLocalizedStringValue(contacts.getWeb()).trim();
            if (TextUtils.isEmpty(web)) {
                findViewById(R.id.webContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.webContainer).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textViewWebValue)).setText(web);
            }
            if (TextUtils.isEmpty(contacts.getFacebook())) {
                findViewById(R.id.facebookContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.facebookContainer).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textViewFacebookValue)).setText(contacts.getFacebook().trim());
            }
        }

        ((TextView) findViewById(R.id.textViewWorkScheduleValue)).setText(OrganizationService.getLocalizedStringValue(organization.getWorking_hours()));
        ((TextView) findViewById(R.id.textViewTagsValue)).setText(OrganizationService.getLocalizedStringValue(organization.getTags()));

        List<Integer> recommendationIDsList = OrganizationService.getRecommendationsIds(organization.getId());
        ((LinearLayout)findViewById(R.id.organizationOuterContainerRecommendation)).removeAllViews();
        // The recommendation view receives wzManager, the organization id and its recommendation
        // ids, and is added to a freshly cleared container.
        OrganizationRecommendationView organizationRecommendationView = new OrganizationRecommendationView(this, wzManager, organization.getId(), recommendationIDsList);
        ((LinearLayout)findViewById(R.id.organizationOuterContainerRecommendation)).addView(organizationRecommendationView);

        List<Integer> employeeIDsList = OrganizationService.getEmployeeIds(organization.getId());
        ContactFilter contactFilter = new ContactFilter();
        contactFilter.setContactList(employeeIDsList);
        // The cursor holds the contacts filtered to this organization's employee ids. Each row
        // becomes one summary view built from the cursor at its current position.
        Cursor cursor = ContactService.getCursor(this, contactFilter, true);
        ((LinearLayout)findViewById(R.id.organizationOuterContainerMembers)).removeAllViews();
        while (cursor.moveToNext()) {
            OrganizationEmployeeSummaryView organizationEmployeeSummaryView = new OrganizationEmployeeSummaryView(this, cursor);
            organizationEmployeeSummaryView.setOrganizationMemberSummaryViewCallBack(new OrganizationEmployeeSummaryView.OrganizationMemberSummaryViewCallBack() {
                @Override
                public void onClick(int contactId) {
                    // Tapping an employee opens ContactDetailsPreloadActivity with that contact's
                    // int id.
                    Intent intent = new Intent(getApplicationContext(), ContactDetailsPreloadActivity.class);
                    intent.putExtra(ContactDetailsPreloadActivity.SELECTED_CONTACT_ID, contactId);
                    startActivity(intent);
                }
            });
            ((LinearLayout)findViewById(R.id.organizationOuterContainerMembers)).addView(organizationEmployeeSummaryView);
        }
        // The cursor is closed right after the loop, so each summary view must take its row data
        // while the cursor is still open.
        cursor.close();
        // Restore the scroll position once the rebuilt layout has been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // scrollY is read when this runs, 200 ms after posting, not when it was posted.
                // The Handler uses the looper of the thread that built the UI.
                findViewById(R.id.organizationScrollView).scrollTo(0, scrollY);
            }
        }, 200);
    }

    private void initLogic() {
        // Realm calls the listener after a committed change to this organization, on the thread
        // that registered it.
        organization.addChangeListener(new RealmChangeListener<Organization>() {
            @Override
            public void onChange(Organization organization) {
                if (!OrganizationService.isVisibleOrganization(organization)) {
                    // The return stops a rebuild of a screen that is already finishing.
                    finish();
                    return;
                }
                // The offset is captured before buildGUI clears and refills the containers, and
                // the delayed scroll at the end of buildGUI puts it back.
                scrollY = findViewById(R.id.organizationScrollView).getScrollY();
                buildGUI();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes this screen, and returning true consumes the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The live scroll offset is saved so that onCreate can restore it when the activity is
        // recreated.
        outState.putInt(SCROLL_Y, findViewById(R.id.organizationScrollView).getScrollY());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners registered on the Realm are removed before it is closed. After close,
        // organization can no longer be read.
        realm.removeAllChangeListeners();
        realm.close();
    }

}
