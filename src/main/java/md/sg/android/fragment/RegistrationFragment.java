/*
 * Runs the registration step of a wizard, where the user enters name, surname and company and
 * sends them as their profile. Both "next" buttons are enabled only while
 * AndroidUtil.isFillAllTextViews reports the main container filled, and this is rechecked after
 * every text change. Touching or focusing a field switches to edit mode, which shows the second
 * title and the inline button. Enter, Done, Back or a click switches back to idle mode, which
 * shows the bottom button. A click writes the three fields into ContactService.getInnerContact(),
 * sends them with editBigProfile, and on success advances the wizard to GuestAccessFragment_.
 */
package md.sg.android.fragment;

import android.content.BroadcastReceiver;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import md.sg.android.R;
import md.sg.android.app.MainApp;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.model.Contact;
import md.sg.android.service.ContactService;
import md.sg.android.service.SyncBroadcastReceiverKt;
import md.sg.android.service.SyncEventListener;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AndroidUtil;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.registration_fragment_layout)
public class RegistrationFragment extends WzFragment implements TextView.OnEditorActionListener, View.OnKeyListener {

    private final static String TAG = RegistrationFragment_.class.getName();

    @ViewById
    LinearLayout containerNextUnderLastEditText;
    @ViewById
    LinearLayout containerNextBottom;
    @ViewById
    ConstraintLayout registration_mainContainer;
    @ViewById
    TextView textViewNext;
    @ViewById
    TextView textViewNextBottom;
    @ViewById
    TextView editTextName;
    @ViewById
    TextView editTextSurName;
    @ViewById
    TextView editTextCompany;
    @ViewById
    TextView textViewRegistrationTitle;
    @ViewById
    TextView textViewRegistrationTitle2;

    /**
     * Set in initLogic and unregistered through LocalBroadcastManager in onDestroy.
     */
    private BroadcastReceiver syncReceiver;

    /**
     * Registers the sync listener, then makes this fragment the editor-action and key listener of
     * all three fields, so keyboard actions can leave edit mode.
     */
    private void initLogic() {
        syncReceiver = SyncBroadcastReceiverKt.registerBroadcastReceiver(getContext(), new SyncEventListener() {
            @Override
            public void contactsUpdated() {
                // Of the sync events, only a contacts update does anything here; the other
                // callbacks are intentionally empty.
                MainApp.setLoadedContactsAtLeastOnce();
            }

            @Override
            public void newsReceived() {

            }

            @Override
            public void newsAreRead() {

            }

            @Override
            public void contactUpdateFailed() {

            }

            @Override
            public void secretaryUpdated() {

            }

            @Override
            public void messagesReceived() {

            }

            @Override
            public void messagesAreRead() {

            }

        });

        editTextName.setOnEditorActionListener(this);
        editTextName.setOnKeyListener(this);

        editTextSurName.setOnEditorActionListener(this);
        editTextSurName.setOnKeyListener(this);

        editTextCompany.setOnEditorActionListener(this);
        editTextCompany.setOnKeyListener(this);}

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // A hardware Enter key or the IME Done action ends edit mode; returning false leaves the
        // event unconsumed, so the field's default handling still runs.
        if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            modifyGUI(false);
        }

        return false;}

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean result = false;

        // Back is consumed (true), so it only ends edit mode here; onKey is called for both key
        // down and key up, and modifyGUI(false) is harmless to repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            modifyGUI(false);
            result = true;
        }

        return result;
    }

    /**
     * Sets the idle-mode starting layout: inline button and second title hidden, both buttons
     * labelled send_data, hints upper-cased, and button state computed from whatever text the
     * fields already hold.
     */
    private void buildGUI() {
        containerNextUnderLastEditText.setVisibility(View.GONE);
        textViewRegistrationTitle2.setVisibility(View.GONE);

        textViewNext.setText(R.string.send_data);
        textViewNextBottom.setText(R.string.send_data);

        editTextName.setHint(getString(R.string.name).toUpperCase());
        editTextSurName.setHint(getString(R.string.surname).toUpperCase());
        editTextCompany.setHint(getString(R.string.company).toUpperCase());

        setContainerNextState();
    }

    @AfterViews
    void init() {
        // Both steps need the view fields bound, which is why they run from the @AfterViews hook.
        buildGUI();
        initLogic();
    }

    @AfterTextChange({R.id.editTextName, R.id.editTextSurName, R.id.editTextCompany})
    void afterTextChanged() {
        // Any edit in any of the three fields re-evaluates whether sending is allowed.
        setContainerNextState();
    }

    @FocusChange({R.id.editTextName, R.id.editTextSurName, R.id.editTextCompany})
    void focusChanged(View view, boolean hasFocus) {
        // Only gaining focus matters; losing focus does not leave edit mode.
        if (hasFocus) {
            modifyGUI(true);

            // auto scroll to view keyboard
            if (view.getId() == R.id.editTextCompany) {
                getWzManager().scrollToBottom();
            }
        }
    }

    @Touch({R.id.editTextName, R.id.editTextSurName, R.id.editTextCompany})
    boolean onTouch(View view) {
        modifyGUI(true);

        // auto scroll to view keyboard
        if (view.getId() == R.id.editTextCompany) {
            getWzManager().scrollToBottom();
        }

        // Returning false lets the field still handle the touch itself, for cursor placement and
        // focus.
        return false;
    }

    @Click({R.id.containerNextUnderLastEditText, R.id.containerNextBottom})
    void onClicked(View view) {
        // Disabled containers deliver no clicks, so this runs only when all fields are filled; the
        // keyboard is hidden and idle mode restored before the progress indicator appears.
        AndroidUtil.hideKeyboard(getActivity(), view);
        modifyGUI(false);

        getWzManager().showProgress();

        final Contact myProfile = ContactService.getInnerContact();

        myProfile.setName(editTextName.getText().toString());
        myProfile.setSurname(editTextSurName.getText().toString());
        myProfile.setCompany(editTextCompany.getText().toString());

        ContactService.editBigProfile(myProfile, new RestClientCallback(getWzManager()) {
            @Override
            public void onSuccess(TransportResponse response) {
                // The callback's shared success handling runs first; failures are left entirely to
                // RestClientCallback, so the user stays on this step.
                super.onSuccess(response);

                getWzManager().goNext(GuestAccessFragment_.class);

            }
        });
    }

    private void setContainerNextState() {
        // For example, with name and surname typed but company empty, isFillFields is false and
        // both buttons are disabled.
        setContainerNextEnabled(isFillFields());
    }

    private boolean isFillFields() {
        return AndroidUtil.isFillAllTextViews(registration_mainContainer);
    }

    /**
     * Both buttons always receive the same enabled flag, background and text colour, so the look
     * matches whichever one is visible.
     */
    private void setContainerNextEnabled(boolean isEnabled) {
        if (isEnabled) {
            containerNextUnderLastEditText.setEnabled(true);
            containerNextBottom.setEnabled(true);

            textViewNext.setBackgroundResource(R.drawable.bg_next_enable);
            textViewNextBottom.setBackgroundResource(R.drawable.bg_next_enable);

            textViewNext.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_next_enable));
            textViewNextBottom.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_next_enable));
        }
        else {
            containerNextUnderLastEditText.setEnabled(false);
            containerNextBottom.setEnabled(false);

            textViewNext.setBackgroundResource(R.drawable.bg_next_disable);
            textViewNextBottom.setBackgroundResource(R.drawable.bg_next_disable);

            textViewNext.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_next_disable));
            textViewNextBottom.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_next_disable));
        }
    }

    /**
     * Edit mode shows the second title and the inline button and hides the main title and bottom
     * button; idle mode does the reverse, so each call leaves exactly one of the two buttons
     * visible.
     */
    public void modifyGUI(boolean isEditMode) {
        if (isEditMode) {
            textViewRegistrationTitle.setVisibility(View.GONE);
            textViewRegistrationTitle2.setVisibility(View.VISIBLE);

            if (containerNextUnderLastEditText != null) {
                containerNextUnderLastEditText.setVisibility(View.VISIBLE);
            }

            if (containerNextBottom != null) {
                containerNextBottom.setVisibility(View.GONE);
            }

        } else {
            textViewRegistrationTitle.setVisibility(View.VISIBLE);
            textViewRegistrationTitle2.setVisibility(View.GONE);

            if (containerNextBottom != null) {
                containerNextBottom.setVisibility(View.VISIBLE);
            }

            if (containerNextUnderLastEditText != null) {
                containerNextUnderLastEditText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initLogic so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears any error left on the wizard when this step becomes active again.
        getWzManager().hideError();
    }

}
