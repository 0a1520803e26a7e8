/*
 * Collects the phone number for sign-in and checks it on every edit, enabling the Next control
 * only when PhoneNumberEditText.check throws nothing. While text is present, a clear icon sits at
 * the field's right edge, and a tap on it empties the field. Next strips spaces and drops the
 * first character of a 9-character number. It then stores the number, prefixed with the country
 * calling code shown as a hint, and starts the account status check. onResume starts the same
 * check when a PHONE_CONFIRM_SUCCESS flag is set.
 */
package md.sg.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import md.qsystems.android.phonenumber.custom.view.PhoneNumberEditText;
import md.qsystems.android.phonenumber.custom.view.exception.EmptyPhoneNumberException;
import md.qsystems.android.phonenumber.custom.view.exception.InvalidPhoneNumberException;
import md.sg.android.R;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.RegistryUtil;

public class EnterPhoneNumberFragment extends WzFragment implements View.OnClickListener {
    private final String TAG = EnterPhoneNumberFragment.class.getName();

    private TextView prefix;
    private PhoneNumberEditText phoneNumberEditText;
    private LinearLayout containerNext;
    private TextView textViewNext;

    private void initLogic() {
        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After every edit, the clear icon and the Next state are both recomputed from the
                // current text.
                setphoneNumberEditTextDrawable(phoneNumberEditText.getText().toString().trim().length());
                checkPhone();
            }
        });

        phoneNumberEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch counts as a tap on the icon when its X is at or past the width minus
                    // the icon width minus 16 px; e.g. width 600 and icon 48 give x >= 536.
                    // Clearing the text fires afterTextChanged, which also disables Next.
                    if (phoneNumberEditText.getCompoundDrawables()[DRAWABLE_RIGHT] != null
                            && event.getX() >= (phoneNumberEditText.getWidth() - phoneNumberEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width() - 16)) {
                        phoneNumberEditText.getText().clear();

                        phoneNumberEditText.setCompoundDrawables(null, null, null, null);
                    }
                }

                // Every touch scrolls the screen to the bottom; returning false lets the field
                // keep its normal cursor and keyboard handling.
                getWzManager().scrollToBottom();
                return false;
            }
        });
        containerNext.setOnClickListener(this);
    }

    /**
     * Intrinsic bounds give the icon a real bounds width, which the touch hit test depends on.
     */
    private void setphoneNumberEditTextDrawable(int textLength) {
        if (textLength == 0) {
            phoneNumberEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            phoneNumberEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(getActivity(), R.drawable.input_clear_white), null);
        }
    }

    private void init(View view) {
        prefix = (TextView) view.findViewById(R.id.prefixPhoneNumberTextView);
        // Only the hint, not the text, holds the calling code, and onClick prepends this hint to
        // the number.
        prefix.setHint("+" + getResources().getInteger(R.integer.country_calling_code));

        phoneNumberEditText = (PhoneNumberEditText) view.findViewById(R.id.phoneNumberEditText);
        phoneNumberEditText.setRequired(true);
        phoneNumberEditText.setHint(getString(R.string.phone_placeholder).toUpperCase());
        setphoneNumberEditTextDrawable(phoneNumberEditText.getText().toString().trim().length());

        containerNext = (LinearLayout) view.findViewById(R.id.containerNext);
        textViewNext = (TextView) view.findViewById(R.id.textViewNext);

        initLogic();
        // Sets the initial Next state for whatever text the field already holds, since the watcher
        // only reacts to later edits.
        checkPhone();
        getWzManager().scrollToBottom();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.enter_phone_number_fragment, container, false);
        init(rootView);
        return rootView;
    }

    private void setContainerNextEnabled(boolean isEnable) {
        if (isEnable) {
            containerNext.setEnabled(true);
            textViewNext.setBackgroundResource(R.drawable.bg_next_enable);
            textViewNext.setTextColor(getResources().getColor(R.color.text_color_next_enable));
        } else {
            containerNext.setEnabled(false);
            textViewNext.setBackgroundResource(R.drawable.bg_next_disable);
            textViewNext.setTextColor(getResources().getColor(R.color.text_color_next_disable));
        }
    }

    /**
     * Empty and invalid numbers both leave Next disabled.
     */
    private void checkPhone() {
        try {
            phoneNumberEditText.check();
            setContainerNextEnabled(true);
        } catch (EmptyPhoneNumberException e) {
            setContainerNextEnabled(false);
        } catch (InvalidPhoneNumberException e) {
            String msg = getString(R.string.incorrect_phone_number);
            setContainerNextEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.containerNext) {
            AndroidUtil.hideKeyboard(getActivity(), view);
            // Spaces are removed first, e.g. "0 12 345 678" becomes "012345678"; being 9
            // characters, it loses its first character and becomes "12345678".
            String phoneNum = phoneNumberEditText.getText().toString().replaceAll(" ", "");
            if (phoneNum.length() == 9) {
                phoneNum = phoneNum.substring(1);
            }
            // The full number is stored under PHONE_ENTRY before the account check starts.
            RegistryUtil.setString("PHONE_ENTRY", prefix.getHint().toString() + phoneNum);
            getWzManager().showProgress();
            PhoneConfirmFragment.checkAccountStatusWithLogin(getActivity(), getWzManager());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any progress left from a started check when the screen is left.
        getWzManager().hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (RegistryUtil.getBoolean(PhoneConfirmFragment.PHONE_CONFIRM_SUCCESS)) {
            // The flag is removed before the check so that it runs once per confirmation.
            RegistryUtil.removeKey(PhoneConfirmFragment.PHONE_CONFIRM_SUCCESS);
            getWzManager().showProgress();
            PhoneConfirmFragment.checkAccountStatusWithLogin(getActivity(), getWzManager());
        }
    }
}
