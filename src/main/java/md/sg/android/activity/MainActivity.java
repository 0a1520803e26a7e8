/*
 * Builds the screen around a WzManager that hosts the current section's fragment, and a footer of
 * six buttons that showSection maps to fragment classes. A fresh start opens Contacts, opens the
 * database, starts a sync, sends the device context, clears notifications and then opens whatever
 * the launching intent names. A recreated activity instead reattaches to the current fragment and
 * restores both the WzManager state and the selected button saved in onSaveInstanceState. Later
 * intents go through the same openTarget path.
 */
package md.sg.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import md.sg.android.R;
import md.sg.android.fragment.ChatsFragment;
import md.sg.android.fragment.ContactsFragment;
import md.sg.android.fragment.MyContactFragment_;
import md.sg.android.fragment.NewsFragment;
import md.sg.android.fragment.OrganizationsFragment_;
import md.sg.android.fragment.SecretaryFragment;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.service.AppLanguageService;
import md.sg.android.service.DBHelper;
import md.sg.android.service.DeviceContextService;
import md.sg.android.service.NotificationsDrawerService;
import md.sg.android.service.SyncModuleKt;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.util.AndroidUtil;

/**
 * The main screen: its footer switches between the sections, each shown through the WzManager
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bundle key for the selected footer button's id, kept across recreation.
     */
    private static final String SELECTED_SECTION_KEY = "SELECTED_SECTION_KEY";
    /**
     * Every footer button: each gets this activity as its click listener, and markSelected walks
     * all of them to set the selected state.
     */
    private static final int[] SECTION_BUTTON_IDS = {R.id.footerContacts, R.id.footerChats, R.id.footerSecretary,
            R.id.footerNews, R.id.footerOrganizations, R.id.footerMyProfile};

    private WzManager wzManager;
    private int selectedSectionButtonId;

    /**
     * Starts the main screen as the root of a new task, clearing any task already holding it, so
     * back does not return to the caller.
     */
    public static void startNewTask(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguageService.initAppLocale(this);
        AndroidUtil.setTaskDescription(this);
        setContentView(R.layout.root_main_layout);
        wzManager = new WzManager(getApplicationContext(), findViewById(R.id.layout_root), getSupportFragmentManager());
        wzManager.addContentFooter(R.layout.main_footer);
        for (int buttonId : SECTION_BUTTON_IDS) {
            findViewById(buttonId).setOnClickListener(this);
        }

        if (savedInstanceState == null) {
            showSection(R.id.footerContacts, null);
            // the database opens first: its upgrade resets what the sync reads (the last news id)
            OpenHelperManager.getHelper(this, DBHelper.class).getWritableDatabase();
            // The helper is released right away, because only the open, with any upgrade it runs,
            // is needed here.
            OpenHelperManager.releaseHelper();
            // the sections wait for the sync's broadcasts: the main screen opens with a sync
            SyncModuleKt.sync(wzManager);
            DeviceContextService.sendDeviceContext(this, new RestClientCallback(wzManager));
            NotificationsDrawerService.getInstance(getApplicationContext()).removeAllNotifications();
            // Runs after Contacts is shown, so a notification extra can replace it with the news
            // section or open a contact on top.
            openTarget(getIntent());
        } else {
            wzManager.reAttachToCurrentFragment();
            wzManager.restoreState(savedInstanceState);
            // Only the footer highlight is restored here; the WzManager restores the fragment
            // state itself.
            markSelected(savedInstanceState.getInt(SELECTED_SECTION_KEY));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running activity is routed like the launch intent.
        openTarget(intent);
    }

    /**
     * Opens what a notification's intent names: a digest in the news section, or a contact
     */
    private void openTarget(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // DIGEST_ID wins when both keys are present, and the news section gets the whole extras
        // bundle as its arguments. For example, extras with DIGEST_ID and a contact id open news,
        // not the contact.
        if (extras.containsKey("DIGEST_ID")) {
            showSection(R.id.footerNews, extras);
        } else if (extras.containsKey(ContactDetailsPreloadActivity.SELECTED_CONTACT_ID)) {
            // The contact opens in ContactDetailsPreloadActivity with all the extras copied, the
            // contact id key among them.
            startActivity(new Intent(this, ContactDetailsPreloadActivity.class).putExtras(extras));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_SECTION_KEY, selectedSectionButtonId);
        wzManager.saveState(outState);
    }

    @Override
    public void onClick(View view) {
        showSection(view.getId(), null);
    }

    /**
     * Shows the section of a footer button
     */
    private void showSection(int buttonId, Bundle args) {
        Class<?> section = null;
        // An id outside the six footer ids leaves section null, and then nothing changes, not even
        // the highlight.
        switch (buttonId) {
            case R.id.footerContacts:
                section = ContactsFragment.class;
                break;
            case R.id.footerChats:
                section = ChatsFragment.class;
                break;
            case R.id.footerSecretary:
                section = SecretaryFragment.class;
                break;
            case R.id.footerMyProfile:
                section = MyContactFragment_.class;
                break;
            case R.id.footerNews:
                section = NewsFragment.class;
                break;
            case R.id.footerOrganizations:
                section = OrganizationsFragment_.class;
                break;
        }
        if (section != null) {
            wzManager.goNext(section, args);
            markSelected(buttonId);
        }
    }

    private void markSelected(int buttonId) {
        selectedSectionButtonId = buttonId;
        for (int id : SECTION_BUTTON_IDS) {
            findViewById(id).setSelected(id == buttonId);
        }
    }
}
