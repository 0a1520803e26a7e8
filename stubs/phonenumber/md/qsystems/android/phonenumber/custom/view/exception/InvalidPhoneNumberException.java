// Small replacement of the phone number view library (md.qsystems.android.phonenumber) for this app, not the library itself.
package md.qsystems.android.phonenumber.custom.view.exception;

/**
 * Thrown by PhoneNumberEditText.check() when the text is not a valid national phone number.
 */
public class InvalidPhoneNumberException extends Exception {

    public InvalidPhoneNumberException(String number) {
        super("Not a valid phone number: " + number);
    }
}
