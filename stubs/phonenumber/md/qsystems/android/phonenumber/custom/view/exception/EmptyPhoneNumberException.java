// Small replacement of the phone number view library (md.qsystems.android.phonenumber) for this app, not the library itself.
package md.qsystems.android.phonenumber.custom.view.exception;

/**
 * Thrown by PhoneNumberEditText.check() when a required field is empty.
 */
public class EmptyPhoneNumberException extends Exception {

    public EmptyPhoneNumberException() {
        super("The phone number is empty");
    }
}
