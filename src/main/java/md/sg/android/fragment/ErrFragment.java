/*
 * Shows an error step with a retry button. The message comes from the static ERR_TO_SHOW, and
 * retry runs PhoneConfirmFragment.checkAccountStatus while a progress indicator is shown. A local
 * broadcast receiver, registered for the view's lifetime, watches "STATUS_CHECK_ACTION" results to
 * hide that progress.
 */
package md.sg.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.transport.TransportResponse;

public class ErrFragment extends WzFragment {
    private View rootView;
    private static final String TAG = ErrFragment.class.getName();
    /**
     * Static and set from outside this class, it is read only when the view is created, so it must
     * be set before then. When it is null, the layout's own text stays.
     */
    public static String ERR_TO_SHOW;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.err_fragment, container, false);

        if (ERR_TO_SHOW != null) {
            ((TextView) rootView.findViewById(R.id.errDescr)).setText(ERR_TO_SHOW);
        }

        rootView.findViewById(R.id.containerNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress stays visible until the status-check broadcast below reports a response
                // without a code.
                getWzManager().showProgress();
                PhoneConfirmFragment.checkAccountStatus(getActivity(), getWzManager());
            }
        });
        ((TextView) rootView.findViewById(R.id.textViewNext)).setText(R.string.retry);

        statusCheckReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("STATUS_CHECK_ACTION")) {
                    TransportResponse tResponse = (TransportResponse) intent.getSerializableExtra("TRANSPORT_RESPONCE_EXTRA");
                    // Only a response with no code hides the progress here; a response that has a
                    // code leaves it showing.
                    if (tResponse.getCode() == null) {
                        getWzManager().hideProgress();
                    }
                }
            }
        };

        // unregistered in onDestroyView
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusCheckReceiver, new IntentFilter("STATUS_CHECK_ACTION"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The LocalBroadcastManager is looked up through getActivity(), so this needs the fragment
        // still attached, as it is during onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusCheckReceiver);
    }

    private BroadcastReceiver statusCheckReceiver;
}
