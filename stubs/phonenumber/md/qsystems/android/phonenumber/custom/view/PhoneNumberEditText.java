// Small replacement of the phone number view library (md.qsystems.android.phonenumber) for this app, not the library itself.
package md.qsystems.android.phonenumber.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import md.qsystems.android.phonenumber.custom.view.exception.EmptyPhoneNumberException;
import md.qsystems.android.phonenumber.custom.view.exception.InvalidPhoneNumberException;

/**
 * An EditText for the national part of a Moldovan phone number (the +373 prefix is shown
 * beside it): 8 digits, or 9 digits starting with the trunk prefix 0. Spaces are ignored.
 */
public class PhoneNumberEditText extends EditText {

    /** Digits in a national number for the country calling code 373. */
    private static final int NATIONAL_NUMBER_LENGTH = 8;
    private static final char TRUNK_PREFIX = '0';

    private boolean required;

    public PhoneNumberEditText(Context context) {
        super(context);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /** Whether an empty field fails {@link #check()}. */
    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Checks the text: an empty field passes unless it is required; otherwise, with spaces removed,
     * it must be 8 digits, or 9 digits starting with 0.
     *
     * @throws EmptyPhoneNumberException   when the field is required and empty
     * @throws InvalidPhoneNumberException when the text is not a national number
     */
    public void check() throws EmptyPhoneNumberException, InvalidPhoneNumberException {
        String number = getText().toString().replace(" ", "");
        if (number.isEmpty()) {
            if (required) {
                throw new EmptyPhoneNumberException();
            }
            return;
        }
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c < '0' || c > '9') {
                throw new InvalidPhoneNumberException(number);
            }
        }
        boolean national = number.length() == NATIONAL_NUMBER_LENGTH
                || (number.length() == NATIONAL_NUMBER_LENGTH + 1 && number.charAt(0) == TRUNK_PREFIX);
        if (!national) {
            throw new InvalidPhoneNumberException(number);
        }
    }
}
