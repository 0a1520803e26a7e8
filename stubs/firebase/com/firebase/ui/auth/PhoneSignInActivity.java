/*
 * Stand-in for the sign-in UI library's phone sign-in screen: not the real library. No code is
 * sent and nothing is checked with any server: a phone number typed here and confirmed with "OK"
 * signs that number in through FirebaseAuth (whose listeners are then called on the main thread)
 * and the screen finishes with RESULT_OK. Backing out signs nobody in and gives RESULT_CANCELED.
 * The views are built in code.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

/** A phone field and an "OK" button. */
public class PhoneSignInActivity extends Activity {

    /** Action of the intent built by {@link AuthUI.SignInIntentBuilder#build()}. */
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.PHONE_SIGN_IN";
    /** Int extra: theme resource to apply, 0 for none. */
    public static final String EXTRA_THEME = "com.firebase.ui.auth.extra.THEME";
    /** String extra of the result: the phone number signed in. */
    public static final String EXTRA_PHONE_NUMBER = "com.firebase.ui.auth.extra.PHONE_NUMBER";

    /** Id of the phone number field. */
    public static final int PHONE_FIELD_ID = 0x00A11001;
    /** Id of the "OK" button. */
    public static final int SIGN_IN_BUTTON_ID = 0x00A11002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        final EditText phoneField = new EditText(this);
        phoneField.setId(PHONE_FIELD_ID);
        phoneField.setHint("Phone number");
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneField.setSingleLine(true);
        root.addView(phoneField, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button button = new Button(this);
        button.setId(SIGN_IN_BUTTON_ID);
        button.setText("OK");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = normalize(phoneField.getText().toString());
                if (phone == null) {
                    phoneField.setError("Enter a valid phone number");
                    return;
                }
                FirebaseAuth.getInstance().signInWithPhoneNumber(phone);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PHONE_NUMBER, phone));
                finish();
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /**
     * Drops spaces, dashes, dots and brackets; returns the number if what is left is an optional
     * '+' and 4 to 15 digits, otherwise null.
     */
    static String normalize(String typed) {
        String phone = typed.replaceAll("[\\s\\-.()]", "");
        return phone.matches("\\+?[0-9]{4,15}") ? phone : null;
    }
}
