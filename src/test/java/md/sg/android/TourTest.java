/*
 * Drives the registration wizard into its walkthrough and checks that the pager's three pages and
 * three bubbles stay in step. A tap on the bottom container then reaches phone confirmation, and
 * after recreation that step must come back alone. idleMainLooper follows each action so that work
 * posted to the main looper has run before views are read.
 */
package md.sg.android;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import md.sg.android.activity.RegistrationActivity;
import md.sg.android.fragment.PhoneConfirmFragment;
import md.sg.android.fragment.WalkthroughFragment;
import md.sg.android.fragment.wz.WzFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The tour step: its pages with their images and bubbles, and the way on to phone confirmation. */
public class TourTest extends AppTest {

    /**
     * The current step is the fragment in the container, and the cast fails if it is not a wizard
     * fragment.
     */
    static WzFragment step(RegistrationActivity wizard) {
        return (WzFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The bubble that shows the active image, checking that it is the only one. */
    private static int activeBubble(ViewGroup bubbles) {
        // Starts at -1 for none found; a second active bubble fails the assert, and every other
        // bubble must be inactive.
        int active = -1;
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            // The shadow reports which drawable resource the image came from.
            int shown = shadowOf(((ImageView) bubbles.getChildAt(i)).getDrawable()).getCreatedFromResId();
            if (shown == R.drawable.bubble_active) {
                assertEquals(-1, active);
                active = i;
            } else {
                assertEquals(R.drawable.bubble_inactive, shown);
            }
        }
        return active;
    }

    @Test
    public void tourShowsItsPagesWithBubblesAndLeadsToPhoneConfirmation() {
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        RegistrationActivity wizard = controller.get();
        step(wizard).getWzManager().goNext(WalkthroughFragment.class);
        idleMainLooper();

        ViewPager pager = wizard.findViewById(R.id.viewPager);
        ViewGroup bubbles = wizard.findViewById(R.id.containerNavigationBubbles);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, bubbles.getChildCount());
        assertNotNull(pager.findViewWithTag("tour_page_1_ro"));
        assertEquals(0, activeBubble(bubbles));

        // Jumps without smooth scrolling, so no animation has to finish.
        pager.setCurrentItem(2, false);
        idleMainLooper();
        assertNotNull(pager.findViewWithTag("tour_page_3_ro"));
        assertEquals(2, activeBubble(bubbles));

        wizard.findViewById(R.id.containerBottom).performClick();
        idleMainLooper();
        assertTrue(step(wizard) instanceof PhoneConfirmFragment);
        assertNotNull(wizard.findViewById(R.id.authButton));
        // turned: the wizard comes back on that step, the tour's pages gone with the tour
        controller.recreate();
        // Only the one step fragment is restored; none of the tour's pages come back.
        assertTrue(step(controller.get()) instanceof PhoneConfirmFragment);
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
