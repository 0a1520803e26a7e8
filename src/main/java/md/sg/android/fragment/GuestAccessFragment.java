/*
 * Final wizard step for guest access: an AndroidAnnotations fragment that shows an HTML
 * congratulation text and an enter-club button. After the views are bound it registers a sync
 * listener, and its only effect is marking, on contactsUpdated, that contacts have loaded at least
 * once. The receiver is unregistered in onDestroyView. The button starts MainActivity as a new
 * task and finishes the current activity.
 */
package md.sg.android.fragment;

import android.content.BroadcastReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import md.sg.android.R;
import md.sg.android.activity.MainActivity;
import md.sg.android.app.MainApp;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.service.SyncBroadcastReceiverKt;
import md.sg.android.service.SyncEventListener;
import md.sg.android.util.AndroidUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.guest_access_fragment)
public class GuestAccessFragment extends WzFragment {
    /**
     * Named after the AndroidAnnotations-generated GuestAccessFragment_ subclass rather than this
     * class.
     */
    private static final String TAG = GuestAccessFragment_.class.getName();

    @ViewById
    TextView textView;

    @ViewById
    TextView textViewNext;

    private BroadcastReceiver syncReceiver;

    private void initLogic() {
        // The returned receiver is kept so onDestroyView can unregister it.
        syncReceiver = SyncBroadcastReceiverKt.registerBroadcastReceiver(getContext(), new SyncEventListener() {
            @Override
            public void contactUpdateFailed() {
            }

            @Override
            public void contactsUpdated() {
                MainApp.setLoadedContactsAtLeastOnce();
            }

            @Override
            public void newsReceived() {
            }

            @Override
            public void secretaryUpdated() {
            }

            @Override
            public void messagesAreRead() {
            }

            @Override
            public void newsAreRead() {
            }

            @Override
            public void messagesReceived() {
            }
        });
    }

    private void buildGUI() {
        textView.setText(AndroidUtil.fromHtml(congratulations_guest_access));
        textViewNext.setText(getString(R.string.enter_club));
    }

    /**
     * Injected by AndroidAnnotations from the string resource of the same name, then rendered as
     * HTML in buildGUI.
     */
    @StringRes
    String congratulations_guest_access;

    @AfterViews
    void init() {
        buildGUI();
        initLogic();
    }

    @Click(R.id.containerNext)
    void onClicked() {
        MainActivity.startNewTask(getActivity());
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
    }
}
