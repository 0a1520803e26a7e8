/*
 * Decides once per launch: the main screen needs both a stored token and a registered inner
 * contact, and otherwise the registration wizard opens. Any launch extras are passed along, and
 * the splash finishes so back does not return to it.
 */
package md.sg.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import md.sg.android.service.ContactService;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.util.RegistryUtil;

/**
 * The launcher: sends a signed-in member to the main screen and anyone else to the registration
 * wizard
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isSignedIn = RegistryUtil.contains(RestClientImpl.REGISTRY_TOKEN_KEY)
                && ContactService.isRegistered(ContactService.getInnerContact());
        Intent intent = new Intent(this, isSignedIn ? MainActivity.class : RegistrationActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
