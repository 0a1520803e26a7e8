/*
 * Checks the wizard's phone step against the server. The test jumps the wizard straight to the
 * phone screen, types a too-short number and then a full one, and checks when the next button
 * turns on. A tap on it must open the main screen. The number and token that the app stores must
 * then match the member the server knows.
 */
package md.sg.android;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import md.sg.android.activity.MainActivity;
import md.sg.android.activity.RegistrationActivity;
import md.sg.android.fragment.EnterPhoneNumberFragment;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.util.RegistryUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The phone number step: it refuses an empty and a malformed number and signs a member in with a valid one. */
public class PhoneNumberTest extends AppTest {

    @Test
    public void phoneStepRefusesBadNumbersAndSignsInWithAValidOne() {
        RegistrationActivity wizard = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Skips the earlier steps by asking the wizard's manager for the phone fragment directly;
        // idling the main looper lets the fragment transaction run before any views are looked up.
        TourTest.step(wizard).getWzManager().goNext(EnterPhoneNumberFragment.class);
        idleMainLooper();

        EditText phone = wizard.findViewById(R.id.phoneNumberEditText);
        View next = wizard.findViewById(R.id.containerNext);
        assertEquals("+373", ((TextView) wizard.findViewById(R.id.prefixPhoneNumberTextView)).getHint().toString());
        assertFalse(next.isEnabled());
        // Six digits with a space leave the button off, so partial input is not accepted.
        phone.setText("60 000");
        assertFalse(next.isEnabled());
        phone.setText("060 000 002");
        assertTrue(next.isEnabled());

        next.performClick();
        await(() -> shadowOf(wizard).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertEquals("+37360000002", RegistryUtil.getString(RestClientImpl.PHONE_ENTRY));
        String token = RegistryUtil.getString(RestClientImpl.REGISTRY_TOKEN_KEY);
        // The server's token table maps the stored token to member id 2, the member behind this
        // phone.
        assertEquals(2, serverState().getAsJsonObject("tokens").get(token).getAsInt());
    }
}
