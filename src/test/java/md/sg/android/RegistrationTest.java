/*
 * Walks registration by phone through the wizard against the test server. A helper taps through
 * the welcome screens and drives the phone sign-in screen with a given number. It then resumes the
 * wizard until the wizard shows the step that the server's member state selects. From there the
 * tests fill forms, run the avatar crop and tag picker screens, and pass their results back into
 * the wizard. Then they check what the server stored. Other tests point the API URL system
 * property at an address that fails and check the error and retry paths. They put the saved URL
 * back before the steps that need the server.
 */
package md.sg.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.ui.auth.PhoneSignInActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import md.sg.android.activity.CropActivity;
import md.sg.android.activity.MainActivity;
import md.sg.android.activity.RegistrationActivity;
import md.sg.android.activity.TagsActivity;
import md.sg.android.fragment.EnterUserDataFragment;
import md.sg.android.fragment.ErrFragment;
import md.sg.android.fragment.GuestAccessFragment_;
import md.sg.android.fragment.PhoneConfirmFragment;
import md.sg.android.fragment.RegistrationFragment_;
import md.sg.android.fragment.StatusCheckFragment;
import md.sg.android.model.Tag;
import md.sg.android.transport.RestClientImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3, 4, 5, 6 and 7: registration by phone through the wizard's screens, against the server.
 */
public class RegistrationTest extends AppTest {

    /**
     * The wizard shows each step as the fragment in fragment_container; the cast fails with
     * ClassCastException for activities that are not AppCompatActivity.
     */
    static Fragment step(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the error layer is not visible, so callers can both wait for an error and
     * compare its text.
     */
    static String shownError(Activity activity) {
        return activity.findViewById(R.id.error_layer).getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.error_text)).getText().toString() : null;
    }

    /** Welcome, sign-in screen with the phone typed, back in the wizard until it shows a step. */
    static ActivityController<RegistrationActivity> signInThroughWizard(String phone) {
        // Each click below is followed by settle so the next view exists before it is looked up.
        ActivityController<RegistrationActivity> wizard = Robolectric.buildActivity(RegistrationActivity.class).setup();
        RegistrationActivity activity = wizard.get();
        activity.findViewById(R.id.containerNext).performClick();
        settle();
        activity.findViewById(R.id.textViewNext).performClick();
        settle();
        activity.findViewById(R.id.authButton).performClick();
        // Takes the sign-in intent the auth button started, then pauses and stops the wizard as if
        // the sign-in screen covered it.
        Intent signInIntent = shadowOf(activity).getNextStartedActivity();
        wizard.pause().stop();
        PhoneSignInActivity signIn = Robolectric.buildActivity(PhoneSignInActivity.class, signInIntent).setup().get();
        ((EditText) signIn.findViewById(PhoneSignInActivity.PHONE_FIELD_ID)).setText(phone);
        signIn.findViewById(PhoneSignInActivity.SIGN_IN_BUTTON_ID).performClick();
        // A sign-in screen that finishes shows the phone was accepted; the wizard is then
        // restarted and resumed to pick up the result.
        assertTrue(signIn.isFinishing());
        wizard.restart().resume();
        // Waits until the wizard has left phone confirmation or has started another activity,
        // whichever the server's state for this number leads to.
        await(() -> !(step(activity) instanceof PhoneConfirmFragment) || shadowOf(activity).peekNextStartedActivity() != null);
        // The controller is returned rather than the activity so tests can drive its lifecycle
        // further, as the status check test does.
        return wizard;
    }

    @Test
    public void phoneSignInOpensTheStepThatTheServerNames() {
        // An unknown number is registered on the server as member 8 and lands on the full profile
        // form.
        RegistrationActivity wizard = signInThroughWizard("+37360000099").get();
        assertTrue(step(wizard) instanceof EnterUserDataFragment);
        assertEquals("+37360000099", serverMember(8).get("phone").getAsString());
    }

    @Test
    public void shortProfileGivesGuestAccessAndThenTheMainScreen() {
        // This number lands on the short form, whose completion yields guest access instead of a
        // review.
        RegistrationActivity wizard = signInThroughWizard("+37360000006").get();
        assertTrue(step(wizard) instanceof RegistrationFragment_);
        type(wizard, R.id.editTextName, "Ana");
        type(wizard, R.id.editTextSurName, "Munteanu");
        type(wizard, R.id.editTextCompany, "Vinuri SRL");
        wizard.findViewById(R.id.containerNextBottom).performClick();
        await(() -> step(wizard) instanceof GuestAccessFragment_);

        wizard.findViewById(R.id.containerNext).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ana", serverMember(6).getAsJsonObject("profile").get("Name").getAsString());
        assertTrue(serverMember(6).get("guest").getAsBoolean());
    }

    @Test
    public void fullProfileWithAvatarTagsAndUploadWaitsForTheSecretary() throws Exception {
        RegistrationActivity wizard = signInThroughWizard("+37360000099").get();
        EnterUserDataFragment form = (EnterUserDataFragment) step(wizard);

        wizard.findViewById(R.id.containerNext).performClick();
        // Tapping next on the empty form shows the incomplete-data error.
        assertEquals(wizard.getString(R.string.err_profile_data_incomplete), shownError(wizard));

        // an image that needs the storage permission goes to the crop once the permission is granted
        wizard.findViewById(R.id.containerAvatar).performClick();
        Uri gallery = Uri.parse("content://media/external/images/media/1");
        // The gallery pick is answered first; the permission is granted afterwards, and the result
        // callback is called by hand with the request code the activity asked with, so the crop
        // starts only after the grant.
        shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(gallery));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        wizard.onRequestPermissionsResult(shadowOf(wizard).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(gallery, shadowOf(wizard).getNextStartedActivityForResult().intent.getParcelableExtra(CropActivity.IMAGE_URI));

        // avatar: picked, then cropped
        wizard.findViewById(R.id.containerAvatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(wizard).getNextStartedActivityForResult();
        // A real 300 by 300 PNG is written to the cache so the crop screen has an image it can
        // decode.
        File photo = new File(wizard.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(wizard).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = shadowOf(wizard).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        settle();
        crop.findViewById(R.id.btn_crop).performClick();
        await(crop::isFinishing);
        // The crop returns with no data intent; the wizard still has to accept it as a successful
        // crop.
        shadowOf(wizard).receiveResult(cropIntent, Activity.RESULT_OK, null);

        // tags: picked in the tags screen
        wizard.findViewById(R.id.containerTags).performClick();
        Intent tagsIntent = shadowOf(wizard).getNextStartedActivityForResult().intent;
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, tagsIntent).setup().get();
        ListView tagsList = tags.findViewById(R.id.tagsListView);
        // The list fills after an asynchronous load, so the test waits for it to be visible with
        // at least one row before tapping.
        await(() -> tagsList.getVisibility() == View.VISIBLE && tagsList.getChildCount() > 0);
        shadowOf(tagsList).performItemClick(0);
        tags.findViewById(R.id.nav_Icon).performClick();
        // The picker's result intent is passed back to the wizard as the answer to the request
        // that started the picker.
        shadowOf(wizard).receiveResult(tagsIntent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());

        type(wizard, R.id.firstNameEditText, "Victor");
        type(wizard, R.id.lastNameEditText, "Ceban");
        type(wizard, R.id.companyEditText, "Agro Grup");
        type(wizard, R.id.positionEditText, "Director");
        // An address without a domain suffix keeps the form incomplete, as the error at the next
        // check shows.
        type(wizard, R.id.emailEditText, "victor@agro");
        // The error layer is tapped before the next attempt, so the error read afterwards comes
        // from that attempt.
        wizard.findViewById(R.id.error_layer).performClick();
        wizard.findViewById(R.id.containerNext).performClick();
        assertEquals(wizard.getString(R.string.err_profile_data_incomplete), shownError(wizard));
        type(wizard, R.id.emailEditText, "victor@agro.md");
        wizard.findViewById(R.id.containerNext).performClick();
        await(() -> step(wizard) instanceof StatusCheckFragment);

        JsonObject member = serverMember(8).getAsJsonObject("profile");
        assertEquals("Victor", member.get("Name").getAsString());
        assertEquals(1, member.getAsJsonArray("Tags").size());
        String avatar = member.get("Avatar").getAsString();
        // The avatar must be an uploaded file served by the local server; the message argument
        // prints the actual value on failure.
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:") && avatar.contains("/uploads/"));
    }

    @Test
    public void tagsPickerRetriesAfterAFailedLoadAndReturnsTheTagsSorted() {
        signIn("+37360000002");
        // Saves the working API URL, then points the app at an address where the load is expected
        // to fail, which produces the retry view.
        String server = System.getProperty(RestClientImpl.API_URL_SETTING);
        System.setProperty(RestClientImpl.API_URL_SETTING, "http://127.0.0.1:9/api/");
        ActivityController<TagsActivity> controller = Robolectric.buildActivity(TagsActivity.class, new Intent(app(), TagsActivity.class)).setup();
        await(() -> controller.get().findViewById(R.id.retryLayout).getVisibility() == View.VISIBLE);
        // turned while the retry view shows: the new screen loads the tags again
        TagsActivity tags = controller.recreate().get();
        await(() -> tags.findViewById(R.id.retryLayout).getVisibility() == View.VISIBLE);

        // The URL is put back before retry, so this load succeeds.
        System.setProperty(RestClientImpl.API_URL_SETTING, server);
        tags.findViewById(R.id.containerNext).performClick();
        ListView tagsList = tags.findViewById(R.id.tagsListView);
        await(() -> tagsList.getVisibility() == View.VISIBLE && tagsList.getChildCount() > 2);
        shadowOf(tagsList).performItemClick(2);
        // Picks rows 2 and 0 in that order; the two-item result must still come back sorted by
        // name.
        shadowOf(tagsList).performItemClick(0);
        tags.findViewById(R.id.nav_Icon).performClick();

        ArrayList<Tag> picked = (ArrayList<Tag>) shadowOf(tags).getResultIntent().getSerializableExtra(TagsActivity.SELECTED_TAGS);
        assertEquals(2, picked.size());
        assertTrue(picked.get(0).getName().compareTo(picked.get(1).getName()) < 0);
    }

    @Test
    public void statusCheckMovesOnOnceTheSecretaryConfirms() {
        // This number lands on the status check, where the member waits for confirmation.
        ActivityController<RegistrationActivity> controller = signInThroughWizard("+37360000005");
        RegistrationActivity wizard = controller.get();
        assertTrue(step(wizard) instanceof StatusCheckFragment);

        admin("POST", "/admin/confirm?phone=%2B37360000005", null);
        // Pausing and resuming makes the status check ask the server again, now after the admin
        // confirmation.
        controller.pause().resume();
        await(() -> shadowOf(wizard).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServiceShowsTheErrorScreenWhoseRetryGoesOn() {
        signIn("+37360000002");
        String server = System.getProperty(RestClientImpl.API_URL_SETTING);
        System.setProperty(RestClientImpl.API_URL_SETTING, "http://127.0.0.1:9/api/");
        RegistrationActivity wizard = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // With the service unreachable, the wizard shows its error fragment with the no-service
        // text.
        await(() -> step(wizard) instanceof ErrFragment);
        assertEquals(wizard.getString(R.string.err_no_service), ((TextView) wizard.findViewById(R.id.errDescr)).getText().toString());

        System.setProperty(RestClientImpl.API_URL_SETTING, server);
        // The retry button must go on to the main screen once the URL works again.
        wizard.findViewById(R.id.containerNext).performClick();
        await(() -> shadowOf(wizard).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invalidTokenSendsTheMemberBackToPhoneConfirmation() {
        // An expired token makes the wizard start itself again with IS_INVALID_TOKEN set, and that
        // intent opens phone confirmation.
        RestClientImpl.setToken("expired");
        RegistrationActivity wizard = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        await(() -> shadowOf(wizard).peekNextStartedActivity() != null);
        Intent again = shadowOf(wizard).getNextStartedActivity();
        assertTrue(again.getBooleanExtra(RegistrationActivity.IS_INVALID_TOKEN, false));

        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class, again).setup();
        RegistrationActivity confirmation = controller.get();
        assertTrue(step(confirmation) instanceof PhoneConfirmFragment);

        // signing in again while the service is out of reach ends with its error
        String server = System.getProperty(RestClientImpl.API_URL_SETTING);
        System.setProperty(RestClientImpl.API_URL_SETTING, "http://127.0.0.1:9/api/");
        confirmation.findViewById(R.id.authButton).performClick();
        PhoneSignInActivity signIn = Robolectric.buildActivity(PhoneSignInActivity.class, shadowOf(confirmation).getNextStartedActivity()).setup().get();
        ((EditText) signIn.findViewById(PhoneSignInActivity.PHONE_FIELD_ID)).setText("+37360000002");
        signIn.findViewById(PhoneSignInActivity.SIGN_IN_BUTTON_ID).performClick();
        // Pause and resume deliver the sign-in result to the confirmation screen while the server
        // is unreachable.
        controller.pause().resume();
        await(() -> shownError(confirmation) != null);
        // The URL is restored before the asserts; the error and the hidden progress layer are
        // already on screen by then.
        System.setProperty(RestClientImpl.API_URL_SETTING, server);
        assertEquals(confirmation.getString(R.string.err_no_service), shownError(confirmation));
        // After the failure the progress layer is GONE and no longer covers the error.
        assertEquals(View.GONE, confirmation.findViewById(R.id.progress_layer).getVisibility());
    }

    /**
     * Members in the server state are keyed by id as a string, such as "8".
     */
    static JsonObject serverMember(int id) {
        return serverState().getAsJsonObject("members").getAsJsonObject(String.valueOf(id));
    }
}
