/*
 * Decides which registration step to show first and watches for a failed account status check. On
 * a fresh start it goes to phone confirmation when the intent flags an invalid token, defers to a
 * status check when a stored token exists, and otherwise opens language selection. On recreation,
 * WzManager restores its own state. onResume runs the status check while no fragment is shown. A
 * local broadcast whose response has no code switches to the error fragment.
 */
package md.sg.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import md.sg.android.R;
import md.sg.android.fragment.ErrFragment;
import md.sg.android.fragment.PhoneConfirmFragment;
import md.sg.android.fragment.SelectLanguageFragment;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.service.AppLanguageService;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.RegistryUtil;

/**
 * Redirects the user to the necessary registration step or starts the account status check
 * if a token already exists
 */
public class RegistrationActivity extends AppCompatActivity {

    /**
     * Saved-state key for inStatusCheckMode.
     */
    private static String STATUS_CHECK_KEY = "STATUS_CHECK_KEY";
    /**
     * Boolean intent extra; when true the activity skips straight to phone confirmation.
     */
    public static String IS_INVALID_TOKEN = RegistrationActivity.class.getName() + "_IS_INVALID_TOKEN";
    private static final String TAG = RegistrationActivity.class.getName();
    /**
     * Set when a stored token was found; makes onResume start the account status check while no
     * fragment is shown.
     */
    private boolean inStatusCheckMode = false;
    private BroadcastReceiver statusCheckReceiver;
    private WzManager wzManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        AppLanguageService.initAppLocale(this);
        AndroidUtil.setTaskDescription(this);

        setContentView(R.layout.root_registration_layout);

        // WzManager owns fragment navigation inside layout_root and also saves and restores that
        // navigation state.
        wzManager = new WzManager(getApplicationContext(), findViewById(R.id.layout_root), getSupportFragmentManager());

        if (savedInstanceState == null) {

            findViewById(R.id.img_logo).setVisibility(View.VISIBLE);

            // any error while choosing the first step is ignored
            try {
                if(extras != null && extras.getBoolean(IS_INVALID_TOKEN)){ // we are here
                    // after invalid authorization detection. We should show phone confirmation form
                    findViewById(R.id.img_logo).setVisibility(View.GONE);
                    // The early return also skips registering the status-check receiver below, as
                    // no status check runs on this path.
                    wzManager.goNext(PhoneConfirmFragment.class);
                    return;
                } else if(RegistryUtil.contains(
                        RestClientImpl.REGISTRY_TOKEN_KEY)) { // token exists, start status check
                    // No fragment is shown and the logo stays visible; the check itself starts in
                    // onResume.
                    inStatusCheckMode = true;
                }else{ // no token go to the first page
                    findViewById(R.id.img_logo).setVisibility(View.GONE);
                    wzManager.goNext(SelectLanguageFragment.class);
                }
            } catch (Throwable e) {
                // do nothing
            }
        } else {
            inStatusCheckMode = savedInstanceState.getBoolean(STATUS_CHECK_KEY);
            // Reattaches to the fragment the system recreated, then restores WzManager's own saved
            // state.
            wzManager.reAttachToCurrentFragment();
            wzManager.restoreState(savedInstanceState);
        }

        //register status check broadcast receiver
        statusCheckReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("STATUS_CHECK_ACTION")) {
                    // The response arrives as a Serializable extra under this key.
                    TransportResponse tResponse = (TransportResponse) intent.getSerializableExtra("TRANSPORT_RESPONCE_EXTRA");

                    // no response code means the service is unavailable, show err fragment
                    if (tResponse.getCode() == null) {
                        // The message is placed in the static field before navigating to
                        // ErrFragment.
                        ErrFragment.ERR_TO_SHOW = getString(R.string.err_no_service);
                        findViewById(R.id.img_logo).setVisibility(View.GONE);
                        wzManager.goNext(ErrFragment.class);
                        // Unregisters after the first failure so later broadcasts cannot push the
                        // error screen again; responses that carry a code do nothing here.
                        LocalBroadcastManager.getInstance(RegistrationActivity.this).unregisterReceiver(statusCheckReceiver);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(
                statusCheckReceiver,
                new IntentFilter("STATUS_CHECK_ACTION")
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering again here covers the case where no failure broadcast ever arrived.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusCheckReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is saved so a recreated activity still waiting on the status check reruns it in
        // onResume.
        outState.putBoolean(STATUS_CHECK_KEY, inStatusCheckMode);
        wzManager.saveState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume until a fragment is shown, so coming back while still waiting
        // starts another check.
        if (wzManager.getCurrentFragment() == null) { // no fragment is shown yet
            if (inStatusCheckMode) { // try to check the account status
                PhoneConfirmFragment.checkAccountStatus(RegistrationActivity.this, wzManager);
            }
        }
    }
}
