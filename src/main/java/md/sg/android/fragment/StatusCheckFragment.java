/*
 * Checks the user's registration status, then hands off to the main screen. Each time the fragment
 * resumes, it registers a sync receiver and requests the profile. A valid profile is saved and a
 * sync is started. When the receiver later reports that contacts updated or failed to update,
 * progress is hidden and MainActivity starts as a new task, closing this activity. A
 * received-messages broadcast runs the status check again. The receiver lives only between
 * onResume and onPause.
 */
package md.sg.android.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import md.sg.android.R;
import md.sg.android.activity.MainActivity;
import md.sg.android.app.MainApp;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.model.Contact;
import md.sg.android.service.ContactService;
import md.sg.android.service.SyncBroadcastReceiverKt;
import md.sg.android.service.SyncEventListener;
import md.sg.android.service.SyncModuleKt;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportErrorHelper;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.RegistryUtil;

public class StatusCheckFragment extends WzFragment {
    private static final String TAG = StatusCheckFragment.class.getName();
    private View rootView;
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are handled only while the
     * fragment is resumed.
     */
    private BroadcastReceiver syncReceiver;

    @Override
    public void onResume() {
        super.onResume();

        syncReceiver = SyncBroadcastReceiverKt.registerBroadcastReceiver(getContext(), new SyncEventListener() {
            @Override
            public void newsReceived() {

            }

            @Override
            public void newsAreRead() {

            }

            @Override
            public void messagesAreRead() {

            }

            @Override
            public void secretaryUpdated() {

            }

            @Override
            public void messagesReceived() {
                checkStatus();
            }

            // Shared by both contact outcomes: failing to load contacts still moves the user on to
            // the main screen.
            private void startMain() {
                getWzManager().hideProgress();
                MainActivity.startNewTask(getActivity());
                getActivity().finish();
            }

            @Override
            public void contactsUpdated() {
                // Recorded only on success, not in contactUpdateFailed.
                MainApp.setLoadedContactsAtLeastOnce();
                startMain();
            }

            @Override
            public void contactUpdateFailed() {
                startMain();
            }
        });

        // Clears the stored secretary-accepted mark before each status check if it is set.
        if (RegistryUtil.getBoolean("SECRETARY_ACCEPTED_MARK")) {
            RegistryUtil.removeKey("SECRETARY_ACCEPTED_MARK");
        }
        checkStatus();
    }

    private void checkStatus() {
        // Progress stays visible from here until startMain, the invalid-profile branch, or one of
        // the error branches hides it.
        getWzManager().showProgress();

        ContactService.getProfile(new RestClientCallback(getWzManager()) {
                @Override
                public void onSuccess(TransportResponse transportResponse) {
                    Contact myNewProfile = (Contact) transportResponse.getMessageAsObject(Contact.class);
                    // An absent or minimally invalid profile is treated as the service being
                    // unavailable, and no sync is started.
                    if (myNewProfile != null && myNewProfile.isMinimallyValid()) {
                            ContactService.updateMyProfile(StatusCheckFragment.this.getContext(), myNewProfile);
                        // The sync result arrives through the receiver's contact callbacks, which
                        // lead to startMain.
                        SyncModuleKt.sync(getWzManager());
                    } else {
                        getWzManager().hideProgress();
                        getWzManager().showError(StatusCheckFragment.this.getContext().getString(R.string.err_no_service));
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    TransportResponse transportResponse = TransportErrorHelper.getTransportResponse(volleyError);
                    // With no response code, the message from the error response is shown
                    // directly.
                    if (transportResponse.getCode() == null) {
                        getWzManager().hideProgress();
                        getWzManager().showError(transportResponse.getMessage().toString());
                    } else if (transportResponse.getCode().equals(TransportResponse.Code.CODE_NEED_CONFIRM)) {
                        getWzManager().hideProgress();
                    } else {
                        // Every other code falls back to RestClientCallback's own error handling.
                        super.onError(volleyError);
                    }
                }
            }
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reg_status_check, container, false);
        return rootView;
    }
}
