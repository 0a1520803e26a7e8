/*
 * Drives the app from its launcher under Robolectric. launch builds the launcher activity, takes
 * the intent it records, and builds the activity that intent names. The test checks that the
 * wizard shows both language rows and that tapping the Russian row switches the configuration
 * locale. It then checks that a second launch keeps Russian, shows a different next text and shows
 * the Russian check icon.
 */
package md.sg.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import md.sg.android.activity.RegistrationActivity;
import md.sg.android.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Job 1 (launch) and job 2 (language): the launcher opens the wizard, whose language rows switch
 * the texts, and the choice stays after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the app at its launcher and returns the activity that the launcher opens. */
    static Activity launch() throws ClassNotFoundException {
        // setup() runs the activity up to resumed, so any activity the splash starts during
        // start-up is already recorded.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This is null if the splash started nothing during setup, and the next line then fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The recorded intent is passed on so that its extras reach the built activity.
        return Robolectric.buildActivity(nextClass, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensLanguageChoiceAndTheChoiceStays() throws Exception {
        Activity wizard = launch();
        assertEquals(RegistrationActivity.class, wizard.getClass());
        assertEquals("Română", text(wizard, R.id.textViewRO));
        assertEquals("Русский", text(wizard, R.id.textViewRU));
        // Read before the switch so that it can be compared with the text after the restart.
        String romanianNext = wizard.getString(R.string.next);

        wizard.findViewById(R.id.containerLanguageRU).performClick();
        // Runs the main-thread work that the click posted, so the new locale is in place before it
        // is read.
        idleMainLooper();
        assertEquals("ru", wizard.getResources().getConfiguration().locale.getLanguage());

        // The second launch goes through the splash again, so the language must come back from
        // what was stored.
        Activity restarted = launch();
        assertEquals("ru", restarted.getResources().getConfiguration().locale.getLanguage());
        String russianNext = restarted.getString(R.string.next);
        assertEquals(false, russianNext.equals(romanianNext));
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.checkIconRU).getVisibility());
    }
}
