/*
 * showMessageDialog puts the message in the fragment arguments, attaches the listener and shows
 * the fragment. onCreateDialog then builds a dialog titled with the warning string, with Yes and
 * No buttons, from those arguments. Each button forwards to the listener when one is set.
 */
package md.sg.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;

import md.sg.android.R;

/**
 * A message dialog whose buttons answer a DialogClickListener
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Fragment tag under which the dialog is shown.
     */
    private static final String TAG = AlertDialogFragment.class.getName();
    private static final String MESSAGE = "MESSAGE";

    public enum MessageType {
        WARNING_MESSAGE
    }

    public enum OptionType {
        YES_NO_OPTION
    }

    public interface DialogClickListener {
        void onButtonNegativeClick();

        void onButtonPositiveClick();
    }

    /**
     * Held only as a field, not in the arguments, so a dialog recreated by the system has null
     * here and its buttons then only close it.
     */
    private DialogClickListener dialogClickListener;

    public static void showMessageDialog(Activity activity, DialogClickListener dialogClickListener, FragmentManager fragmentManager,
                                         String message, MessageType messageType, OptionType optionType) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        dialogFragment.setArguments(args);
        // Set before show, so the listener is in place when the dialog's buttons are built.
        dialogFragment.dialogClickListener = dialogClickListener;
        dialogFragment.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.warning)
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The null check covers a dialog shown with no listener attached.
                        if (dialogClickListener != null) {
                            dialogClickListener.onButtonPositiveClick();
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogClickListener != null) {
                            dialogClickListener.onButtonNegativeClick();
                        }
                    }
                })
                .create();
    }
}
