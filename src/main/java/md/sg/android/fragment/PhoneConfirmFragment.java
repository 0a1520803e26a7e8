/*
 * Handles the phone-confirmation step of a WzManager wizard. The button starts the Firebase UI
 * phone sign-in. checkAccountStatusWithLogin logs in with the cloud id, stores the returned token
 * and fetches the profile, and most outcomes then reach handleResponse, which broadcasts the
 * response and routes the wizard by its code. When the app is not visible, handleResponse only
 * records PHONE_CONFIRM_SUCCESS in RegistryUtil, and onResume replays the check once this fragment
 * is shown again.
 */
package md.sg.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Collections;

import md.sg.android.R;
import md.sg.android.activity.MainActivity;
import md.sg.android.app.MainApp;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.Contact;
import md.sg.android.service.AppLifecycleService;
import md.sg.android.service.CloudService;
import md.sg.android.service.ContactService;
import md.sg.android.service.SyncModuleKt;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.transport.TransportErrorHelper;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.RegistryUtil;

public class PhoneConfirmFragment extends WzFragment {

    /**
     * This action and extra key make up the local broadcast sent by handleResponse; receivers read
     * the TransportResponse from the extra.
     */
    public static final String STATUS_CHECK_ACTION = "STATUS_CHECK_ACTION";
    public static final String TRANSPORT_RESPONCE_EXTRA = "TRANSPORT_RESPONCE_EXTRA";


    /**
     * This request code is passed with startActivityForResult so that the result of the sign-in
     * activity can be told apart.
     */
    private static final int RC_SIGN_IN = 123;


    /**
     * This is the RegistryUtil key that handleResponse sets while the app is in the background and
     * that onResume reads and then removes.
     */
    public static String PHONE_CONFIRM_SUCCESS = "PHONE_CONFIRM_SUCCESS";
    private static final String TAG = PhoneConfirmFragment.class.getName();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_confirm_fragment, container, false);

        Button button = view.findViewById(R.id.authButton);
        button.setTransformationMethod(null);// keep the button text as written, no all-caps
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network check comes before any Firebase call, so an offline tap only shows
                // an error and does not sign the user out.
                if (!AndroidUtil.isOnline(getActivity())) {
                    getWzManager().showError((String) getText(R.string.err_no_network));
                } else {
                    // Signing out first makes the sign-in UI start with no current user. The auth
                    // state listener is a field of the MainApp application object, not of this
                    // fragment.
                    FirebaseAuth.getInstance().signOut();
                    FirebaseAuth.getInstance().addAuthStateListener(((MainApp) getActivity().getApplication()).firebaseCallback);

                    // Phone verification is the only provider offered, so the flow always asks for
                    // a phone number.
                    startActivityForResult(
                            AuthUI.getInstance()
                                    .createSignInIntentBuilder()
                                    .setTheme(R.style.SG_Firebase_Theme)
                                    .setAvailableProviders(Collections.singletonList(
                                            new AuthUI.IdpConfig.Builder(AuthUI.PHONE_VERIFICATION_PROVIDER).build()))
                                    .build(),
                            RC_SIGN_IN);

                }

            }
        });

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isPhoneConfirmSuccess = RegistryUtil.getBoolean(PHONE_CONFIRM_SUCCESS);

        // The key is removed before the check starts, so a later onResume does not start a second
        // check for the same confirmation.
        if (isPhoneConfirmSuccess) {
            RegistryUtil.removeKey(PHONE_CONFIRM_SUCCESS);
            getWzManager().showProgress();
            checkAccountStatusWithLogin(getActivity(), getWzManager());
        }
    }

    private static void handleResponse(final Activity wrapperActivity, final WzManager wzManager, TransportResponse transportResponse) {



        // In background: remember the success and resume the check in onResume
        if (!AppLifecycleService.isApplicationVisible()) {
            RegistryUtil.setBoolean(PHONE_CONFIRM_SUCCESS, true);
            wzManager.hideProgress();
        } else {
            final TransportResponse.Code code = transportResponse.getCode();

            // Whenever the app is visible, the broadcast goes out before any routing and for every
            // response, errors included.
            Intent brIntent = new Intent(STATUS_CHECK_ACTION);
            brIntent.putExtra(TRANSPORT_RESPONCE_EXTRA, transportResponse);
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(wzManager.getContext());
            broadcastManager.sendBroadcast(brIntent);

            // A response with no code is shown as an error. String.valueOf turns a null message
            // into the text "null" instead of throwing.
            if (code != null) {
                switch (code) {

                    case CODE_SUCCESS:
                        // On success, a contact that is not registered goes on to
                        // RegistrationFragment_. A registered one starts MainActivity as a new
                        // task and finishes the wrapper activity, so progress is not hidden on
                        // that path.
                        final Contact contact = (Contact) transportResponse.getMessageAsObject(Contact.class);

                        if (!ContactService.isRegistered(contact)) {
                            wzManager.hideProgress();
                            wrapperActivity.findViewById(R.id.img_logo).setVisibility(View.GONE);

                            wzManager.goNext(RegistrationFragment_.class);
                        } else {

                            MainActivity.startNewTask(wrapperActivity);
                            wrapperActivity.finish();

                        }
                        break;
                    // Each of these codes hides the progress and the logo and moves the wizard to
                    // the matching step; an invalid token goes back to this fragment.
                    case CODE_INVALID_TOKEN:
                        wzManager.hideProgress();
                        wrapperActivity.findViewById(R.id.img_logo).setVisibility(View.GONE);
                        wzManager.goNext(PhoneConfirmFragment.class);
                        break;
                    case CODE_NEED_PROFILE:
                        wzManager.hideProgress();
                        wrapperActivity.findViewById(R.id.img_logo).setVisibility(View.GONE);
                        wzManager.goNext(EnterUserDataFragment.class);
                        break;
                    case CODE_NEED_CONFIRM:
                        wzManager.hideProgress();
                        wrapperActivity.findViewById(R.id.img_logo).setVisibility(View.GONE);
                        wzManager.goNext(StatusCheckFragment.class);
                        break;
                    default:
                        wzManager.hideProgress();
                        wzManager.showError(String.valueOf(transportResponse.getMessage()));
                        break;
                }
            } else {
                wzManager.hideProgress();
                wzManager.showError(String.valueOf(transportResponse.getMessage()));
            }
        }
    }

    public static void checkAccountStatusWithLogin(final Activity wrapperActivity, final WzManager wzManager) {
        // The cloud id is read on a new thread. The null branch posts its work back to the UI
        // thread because it touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cloudID = CloudService.getCloudId(wzManager.getContext());
                if (cloudID != null) {
                    RestClientImpl.login(new RestClientCallback(wzManager) {

                        public void onSuccess(TransportResponse transportResponse) {
                            // The token from the login message is stored before checkAccountStatus
                            // runs, so the profile request comes after it is set.
                            RestClientImpl.setToken(transportResponse.getMessage().toString());
                            checkAccountStatus(wrapperActivity, wzManager);
                        }

                        public void onError(VolleyError error) {
                            final TransportResponse transportResponse = TransportErrorHelper.getTransportResponse(error);
                            getWzManager().hideProgress();


                            // Invalid params show a fixed message and skip handleResponse, so
                            // there is no broadcast and the wizard stays on its current step.
                            if (transportResponse.getCode() != null && transportResponse.getCode().equals(TransportResponse.Code.CODE_INVALID_PARAMS)) {
                                getWzManager().showError(wzManager.getContext().getString(R.string.code_invalid_params_message));
                            } else {
                                handleResponse(wrapperActivity, wzManager, transportResponse);
                            }
                        }
                    });
                } else {

                    wrapperActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wzManager.hideProgress();
                            wzManager.showError(wrapperActivity.getString(R.string.common_google_play_services_unknown_issue));
                        }
                    });

                }
            }
        }).start();

    }

    /**
     * A successful reply with a minimally valid profile saves that profile, starts a sync and then
     * routes through handleResponse. A null or invalid profile only shows the no-service error.
     */
    public static void checkAccountStatus(final Activity wrapperActivity, final WzManager wzManager) {

        ContactService.getProfile(new RestClientCallback(wzManager) {

            public void onSuccess(TransportResponse transportResponse) {

                Contact myNewProfile = (Contact) transportResponse.getMessageAsObject(Contact.class);
                if (myNewProfile != null && myNewProfile.isMinimallyValid()) {


                    ContactService.updateMyProfile(wzManager.getContext(), myNewProfile);
                    SyncModuleKt.sync(getWzManager());

                    handleResponse(wrapperActivity, wzManager, transportResponse);
                } else {
                    getWzManager().showError(wzManager.getContext().getString(R.string.err_no_service));
                }
            }


            public void onError(VolleyError error) {
                // Errors are turned into a TransportResponse, so the code carried by an error
                // still picks the next step or error in handleResponse.
                TransportResponse transportResponse = TransportErrorHelper.getTransportResponse(error);
                handleResponse(wrapperActivity, wzManager, transportResponse);
            }


        });
    }
}
