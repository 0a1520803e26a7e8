/*
 * Shows the details screen for one contact. onCreate resolves the contact from the launch extras,
 * either by local database id or by remote id, and marks its messages read. init, which a subclass
 * must call after onCreate, inflates the content, builds the views from a database cursor and
 * wires the favorite and chat actions. The favorite action waits for the server to confirm, writes
 * the opposite of the state read when the views were built into the local row, and then leaves the
 * screen. Leaving always marks messages read again and either returns RESULT_OK or restarts the
 * app from the splash screen, while the recommendation ids and scroll offset survive recreation
 * through the saved state bundle.
 */
package md.sg.android.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import md.sg.android.R;
import md.sg.android.app.MainApp;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.Contact;
import md.sg.android.model.ContactState;
import md.sg.android.service.AppLanguageService;
import md.sg.android.service.ContactService;
import md.sg.android.service.DBHelper;
import md.sg.android.service.MessageService;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportResponse;
import md.sg.android.ui.ContactDetailsCommonInfoView;
import md.sg.android.ui.ContactDetailsContactInfoView;
import md.sg.android.ui.ContactRecommendationView;
import md.sg.android.util.AndroidUtil;

public abstract class ContactDetailsActivity extends AppCompatActivity {
    private static final String TAG = ContactDetailsActivity.class.getName();
    /**
     * Keys for launch extras and, for RECOMMENDATION_ID_LIST, the saved state bundle, prefixed
     * with the class name; an int extra left at 0 counts as absent in onCreate.
     */
    public static final String SELECTED_CONTACT_DB_ID = TAG + "_SELECTED_CONTACT_DB_ID";
    public static final String SELECTED_CONTACT_ID = TAG + "_SELECTED_CONTACT_ID";
    public static final String ON_BACK_START_APP = TAG + "_ON_BACK_START_APP";
    public static final String RECOMMENDATION_ID_LIST = TAG + "_RECOMMENDATION_ID_LIST";

    private static final String SCROLL_Y = TAG + "_SCROLL_Y";

    private WzManager wzManager;

    // View
    private LinearLayout outerContainerRecommendation;
    private LinearLayout outerContainerContacts;
    private LinearLayout containerCommonInfo;
    private TextView titleTextView;
    private ScrollView scrollView;
    private LinearLayout mainContainer;
    private ContactDetailsCommonInfoView contactDetailsCommonInfoView;
    private ContactRecommendationView contactRecommendationView;
    private ContactDetailsContactInfoView contactDetailsContactInfoView;

    // General
    private Cursor cursor;
    private EnumSet<ContactState> enumSetContactState;
    private Contact selectedContact;
    /**
     * Both ids are overwritten from the cursor in buildGUI; before that, selectedContactID is set
     * only when the screen was opened by remote id.
     */
    private int selectedContactDB_ID;
    private int selectedContactID;

    /**
     * Restored from saved state and applied once after buildGUI; 0 on a fresh launch leaves the
     * view at the top.
     */
    private int scrollY = 0;
    /**
     * When true, leaving restarts the app instead of returning a result to the caller.
     */
    private boolean onBackStartApp = false;


    /**
     * Null on a fresh launch; after recreation it holds the ids saved in onSaveInstanceState and
     * is passed to the recommendation view.
     */
    private List<Integer> recommendationIDList;

    protected Contact getSelectedContact() {
        return selectedContact;
    }

    protected int getSelectedContactID() {
        return selectedContactID;
    }

    protected WzManager getWzManager() {
        return wzManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguageService.updateAppLocale(this);
        AndroidUtil.setTaskDescription(this);
        Bundle extras = getIntent().getExtras();

        setContentView(R.layout.root_main_layout);
        // Must exist before either init version runs, since both add their content through it.
        wzManager = new WzManager(this, findViewById(R.id.layout_root), getSupportFragmentManager());

        if (savedInstanceState != null) {
            recommendationIDList = savedInstanceState.getIntegerArrayList(RECOMMENDATION_ID_LIST);
            scrollY = savedInstanceState.getInt(SCROLL_Y);
        }

        if (extras != null) {
            onBackStartApp = extras.getBoolean(ON_BACK_START_APP);

            // Bundle.getInt returns 0 for a missing key, so a nonzero local database id takes
            // priority; e.g. SELECTED_CONTACT_DB_ID 0 with SELECTED_CONTACT_ID 42 resolves the
            // contact through getContactByRemoteID with 42. If neither is set, selectedContact
            // stays null.
            if (extras.getInt(SELECTED_CONTACT_DB_ID) != 0) {
                int contactDB_ID = extras.getInt(SELECTED_CONTACT_DB_ID);
                selectedContact = ContactService.getDBContact(this, contactDB_ID);
            } else if (extras.getInt(SELECTED_CONTACT_ID) != 0) {
                selectedContactID = extras.getInt(SELECTED_CONTACT_ID);
                selectedContact = ContactService.getContactByRemoteID(this, selectedContactID);
            }
        }

        // When no contact was found this is skipped, and the preload subclass then shows its retry
        // screen instead of calling this init.
        if (selectedContact != null) {
            MessageService.markRead(this, selectedContact.getId());
        }
    }

    /**
     * Requires selectedContact to be non-null, because its database id is passed to buildGUI.
     * Views must be bound before buildGUI fills them, and initLogic must run after buildGUI
     * because it registers listeners on views created there.
     */
    protected void init() {
        wzManager.addContent(R.layout.contact_details_activity);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        outerContainerRecommendation = (LinearLayout) findViewById(R.id.outerContainerRecommendation);
        containerCommonInfo = (LinearLayout) findViewById(R.id.containerCommonInfo);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        outerContainerContacts = (LinearLayout) findViewById(R.id.outerContainerContacts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        buildGUI(wzManager.getContext(), selectedContact.getDbId());
        initLogic();
    }

    private void initLogic() {


        contactDetailsCommonInfoView.setOnClickFavoriteListener(new ContactDetailsCommonInfoView.ContactDetailsCommonInfoViewCallBack() {
            @Override
            public void onClickFavorite() {
                wzManager.showProgress();
                ContactService.favoriteContact(selectedContactID, new RestClientCallback(wzManager) {
                    @Override
                    public void onSuccess(TransportResponse transportResponse) {
                        super.onSuccess(transportResponse);
                        // enumSetContactState reflects the row as it was when buildGUI ran, so the
                        // column is written as its opposite: a contact currently marked FAVORITE
                        // is stored as false, any other contact as true.
                        if (transportResponse.getCode() != null && transportResponse.getCode().equals(TransportResponse.Code.CODE_SUCCESS)) {
                            boolean isAddToFavorite = true;
                            if (enumSetContactState.contains(ContactState.FAVORITE)) {
                                isAddToFavorite = false;
                            }

                            // The screen closes only when updateColumn returns 1.
                            if (ContactService.updateColumn(getWzManager().getContext(), selectedContactID, "Favorite", isAddToFavorite) == 1) {
                                onClickBack();
                            }
                        }
                    }
                });

            }
        });

        contactDetailsContactInfoView.setContactDetailsContactInfoViewCallBack(new ContactDetailsContactInfoView.ContactDetailsContactInfoViewCallBack() {
            @Override
            public void onClickActionChat() {

                // Guests get an error; everyone else opens ChatActivity with the local database id
                // taken from the cursor in buildGUI.
                if (ContactService.isInnerContactGuest()) {
                    wzManager.showError(getString(R.string.err_forbidden_access));
                } else {
                    Intent intent = new Intent(getWzManager().getContext(), ChatActivity.class);
                    intent.putExtra(ChatActivity.SELECTED_CONTACT_DB_ID, selectedContactDB_ID);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Reads the contact row once and passes that same cursor to the common info view and the
     * contact info view.
     */
    private void buildGUI(Context context, int contactDB_ID) {

        cursor = ContactService.getCursorByContactDb_Id(context, contactDB_ID);

        String surName = DBHelper.getColumnStringValue(cursor, "Surname");
        String name = DBHelper.getColumnStringValue(cursor, "Name");
        // Surname comes first, followed by a space and then the name, e.g. "A" and "B" give "A B".
        String fullName = surName + " " + name;
        titleTextView.setText(fullName);

        contactDetailsCommonInfoView = new ContactDetailsCommonInfoView(context, cursor);
        containerCommonInfo.addView(contactDetailsCommonInfoView);

        // ID is the id used by the server calls and _id is the one passed to ChatActivity; both
        // replace any id taken from the launch extras.
        selectedContactID = cursor.getInt(cursor.getColumnIndex("ID"));
        selectedContactDB_ID = cursor.getInt(cursor.getColumnIndex("_id"));
        selectedContactID = cursor.getInt(cursor.getColumnIndex("ID"));


        contactRecommendationView = new ContactRecommendationView(this, wzManager, selectedContactID, recommendationIDList);
        outerContainerRecommendation.addView(contactRecommendationView);

        contactDetailsContactInfoView = new ContactDetailsContactInfoView(this, cursor);
        outerContainerContacts.addView(contactDetailsContactInfoView);

        // Captured once here; the favorite handler reads this snapshot rather than querying the
        // row again.
        enumSetContactState = ContactService.getEnumSetContactState(cursor);
        cursor.close();

        // Restore the scroll position after the views are laid out
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollY);
            }
        }, 0);
    }

    @Override
    public void onBackPressed() {
        onClickBack();
    }


    /**
     * Reached from the system back key, the toolbar home button and a confirmed favorite change.
     */
    private void onClickBack() {
        if (selectedContact != null) {
            MessageService.markRead(this, selectedContact.getId());
        }

        if (onBackStartApp) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            // CLEAR_TASK together with NEW_TASK replaces the current task, so the splash screen
            // starts with no older screens below it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
            MainApp.initGC();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here and reported as consumed; every other item goes to
        // the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onClickBack();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both views stay null when init never ran, as on the preload retry screen, so each value
        // is saved only if its view exists.
        if (contactRecommendationView != null) {
            List<Integer> recommendationIDList = contactRecommendationView.getRecommendationIDList();
            // The cast requires getRecommendationIDList to return an ArrayList, because Bundle
            // stores only ArrayList<Integer>.
            outState.putIntegerArrayList(RECOMMENDATION_ID_LIST, (ArrayList<Integer>) recommendationIDList);
        }

        if (scrollView != null) {
            outState.putInt(SCROLL_Y, scrollView.getScrollY());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any error shown through the manager whenever the activity returns to the
        // foreground.
        wzManager.hideError();
    }
}
