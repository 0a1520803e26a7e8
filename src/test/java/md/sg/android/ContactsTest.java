/*
 * Exercises the contact screens against the local test server: the main screen's contacts list,
 * contact details, recommenders, my profile and calling. Most tests sign in as member 2 and one as
 * member 7, open screens through Robolectric, wait for what they show, then check the server
 * through serverState and member and the local contacts through ContactService. names, awaitNames,
 * swipeAndTap, text and open are shared with ChatsTest.
 */
package md.sg.android;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import md.sg.android.activity.ContactDetailsPreloadActivity;
import md.sg.android.activity.MainActivity;
import md.sg.android.activity.RecommendationsActivity;
import md.sg.android.fragment.MyContactFragment_;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.Contact;
import md.sg.android.service.CallService;
import md.sg.android.service.ContactService;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AndroidUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8, 9, 10, 14, the contacts part of sync (20) and calling (22): the main screen's contacts
 * and my profile, the contact details and the recommenders list, against the server.
 */
@Config(qualifiers = "w360dp-h800dp")
public class ContactsTest extends AppTest {

    /**
     * An address with no test server behind it; contactsSyncBringsWhatChangedOnRetry points the
     * API setting here so that the app's requests fail.
     */
    private static final String DOWN = "http://127.0.0.1:9/api/";

    /**
     * Only the rows laid out now are read, in screen order; rows scrolled out of view are not in
     * the list.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.fullNameTextView)).getText().toString());
        }
        return names;
    }

    /**
     * Retried by await until the list is visible and holds exactly these names in this order; an
     * extra or missing row keeps it waiting until the timeout fails the test.
     */
    static void awaitNames(ListView list, String... expected) {
        await(() -> list.getVisibility() == View.VISIBLE && names(list).equals(Arrays.asList(expected)));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ListView contacts(Activity main) {
        return main.findViewById(R.id.containerNotEmptyListView);
    }

    /**
     * The server state keeps members under their id as a string key, for example "2".
     */
    static JsonObject member(int id) {
        return serverState().getAsJsonObject("members").getAsJsonObject(String.valueOf(id));
    }

    /**
     * Word boundaries keep ids apart: for id 4 both [4] and [2,4] match, while [14] and [40] do
     * not.
     */
    static boolean has(JsonArray ids, int id) {
        return ids.toString().matches(".*\\b" + id + "\\b.*");
    }

    /**
     * setup() runs create, start and resume, so the screen is showing when this returns.
     */
    static <T extends Activity> T open(Class<T> activityClass, String extra, int id) {
        return Robolectric.buildActivity(activityClass, new Intent(app(), activityClass).putExtra(extra, id)).setup().get();
    }

    /** A picture uploaded to the server as a member's photo is; its address there. */
    static String uploadedPicture() throws Exception {
        // A 60 by 60 blank PNG is written to the cache directory as the file to upload.
        File file = new File(app().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-element array lets the callback hand the address out of the anonymous class, and
        // await polls it until the upload answers.
        String[] url = new String[1];
        RestClientImpl.imageUpload(file, new RestClientCallback(new WzManager(app(), null, null)) {
            @Override
            public void onSuccess(TransportResponse transportResponse) {
                url[0] = transportResponse.getMessageAsJson().getAsJsonObject().get("Avatar").getAsString();
            }
        });
        await(() -> url[0] != null);
        return url[0];
    }

    static ImageView avatar(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.imageAvatar);
    }

    /** Lets the time pass that the image loader waits before it hands a loaded picture over. */
    static boolean showsPicture(ImageView image) {
        // Each call advances the main looper's clock by 100 ms, so await can poll this until the
        // bitmap is set.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return image.getDrawable() instanceof BitmapDrawable;
    }

    static void setAvatar(int contactId, String url) throws Exception {
        // Changes the avatar column straight in the local table, without the server, so only the
        // app's own display is under test.
        UpdateBuilder<Contact, Integer> update = ContactService.getContactDao(app()).updateBuilder();
        update.updateColumnValue(Contact.AVATAR_COLUMN_NAME, url).where().eq(Contact.ID_COLUMN_NAME, contactId);
        update.update();
        // The helper is released after the DAO work, as the sync code does after its own.
        OpenHelperManager.releaseHelper();
    }

    /** Swipes the row of that name to the left and taps the menu button with that title. */
    static void swipeAndTap(ListView list, String name, String title) {
        ArrayList<View> found = new ArrayList<>();
        await(() -> {
            int row = names(list).indexOf(name);
            View child = list.getChildAt(row);
            // The gesture runs along the row's vertical middle, from 10 px inside the right edge
            // to the middle and then to x 10, a leftward swipe across almost the whole width
            // within 20 ms.
            float y = child.getTop() + child.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
            found.clear();
            // The menu buttons are found by content description; an attempt counts only when
            // exactly one button with that title has appeared, and otherwise await swipes again.
            child.findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return found.size() == 1;
        });
        found.get(0).performClick();
    }

    @Test
    public void contactsListFiltersAndSearches() throws Exception {
        signIn("+37360000002");
        // Contact 4, Andrei Lungu on row 1 below, gets an avatar that the test server serves.
        setAvatar(4, uploadedPicture());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = contacts(main);
        awaitNames(list, "Elena Rusu", "Andrei Lungu", "Maria Ceban", "Natalia Bivol");
        // his photo shows; once it is gone, his row shows the default avatar again
        await(() -> showsPicture(avatar(list, 1)));
        setAvatar(4, null);
        // Tapping All refills the list from the local table, where the avatar is now null.
        main.findViewById(R.id.containerAll).performClick();
        settle();
        Drawable shown = avatar(list, 1).getDrawable();
        // The row's image view must no longer hold the bitmap downloaded before.
        assertTrue(shown != null && !(shown instanceof BitmapDrawable));

        // Each filter tab shows a subset of the same four contacts: Favorite only Maria Ceban,
        // Open only Elena Rusu.
        main.findViewById(R.id.containerFavorite).performClick();
        awaitNames(list, "Maria Ceban");
        main.findViewById(R.id.containerOpen).performClick();
        awaitNames(list, "Elena Rusu");
        // The search runs within the All tab; "soft" is not in "Andrei Lungu" yet matches only
        // him, so fields beyond the name are searched.
        main.findViewById(R.id.containerAll).performClick();
        ((SearchView) main.findViewById(R.id.searchView)).setQuery("soft", false);
        awaitNames(list, "Andrei Lungu");
        // away to a contact's details and back: the list is as it was last filled
        controller.pause().stop().restart().resume();
        settle();
        awaitNames(list, "Andrei Lungu");
    }

    @Test
    public void swipeActionsReachTheServerAndTheList() {
        signIn("+37360000002");
        ListView list = contacts(Robolectric.buildActivity(MainActivity.class).setup().get());
        awaitNames(list, "Elena Rusu", "Andrei Lungu", "Maria Ceban", "Natalia Bivol");

        // Sending the business card is checked on both sides: member 2's vcards on the server list
        // 4, the card message is stored there, and the local contact is flagged.
        swipeAndTap(list, "Andrei Lungu", "Carte de vizită");
        await(() -> has(member(2).getAsJsonArray("vcards"), 4) && serverState().toString().contains("Ți-am trimis cartea mea de vizită."));
        assertTrue(ContactService.getContactByRemoteID(app(), 4).isVCardSent());

        // Favorite and block each reach member 2's lists on the server and the local contact's
        // flag; unblocking then takes 4 out of both.
        swipeAndTap(list, "Andrei Lungu", "La favoriți");
        await(() -> has(member(2).getAsJsonArray("favorites"), 4) && ContactService.getContactByRemoteID(app(), 4).isFavorite());

        swipeAndTap(list, "Andrei Lungu", "Blochează");
        await(() -> has(member(2).getAsJsonArray("blocked"), 4) && ContactService.getContactByRemoteID(app(), 4).isBlocked());
        swipeAndTap(list, "Andrei Lungu", "Deblochează");
        await(() -> !has(member(2).getAsJsonArray("blocked"), 4) && !ContactService.getContactByRemoteID(app(), 4).isBlocked());
    }

    @Test
    public void contactDetailsFavoriteAndChatRefusedToAGuest() {
        // Member 7 signs in here, and the list then includes Ion Popescu, member 2, as row 1.
        signIn("+37360000007");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = contacts(main);
        awaitNames(list, "Elena Rusu", "Ion Popescu", "Andrei Lungu", "Maria Ceban");
        shadowOf(list).performItemClick(1);
        Intent details = shadowOf(main).getNextStartedActivity();

        Activity ion = Robolectric.buildActivity(ContactDetailsPreloadActivity.class, details).setup().get();
        // The details title puts the surname first.
        assertEquals("Popescu Ion", text(ion, R.id.titleTextView));
        ion.findViewById(R.id.imageFavoriteContainer).performClick();
        // Marking a favorite from the details closes the screen, which is awaited before the
        // server and local flags are checked.
        await(ion::isFinishing);
        assertTrue(has(member(7).getAsJsonArray("favorites"), 2));
        assertTrue(ContactService.getContactByRemoteID(app(), 2).isFavorite());

        // The same intent opens the details again; for member 7 the chat action shows a
        // forbidden-access error on the error layer and starts nothing.
        Activity again = Robolectric.buildActivity(ContactDetailsPreloadActivity.class, details).setup().get();
        again.findViewById(R.id.actionChat).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.error_layer).getVisibility());
        assertEquals(again.getString(R.string.err_forbidden_access), text(again, R.id.error_text));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void recommendationsLoadChangeAndOpenTheSearchableList() {
        signIn("+37360000002");
        // Opened by local database id 3; the recommendations this screen changes are member 3's on
        // the server.
        Activity maria = open(ContactDetailsPreloadActivity.class, ContactDetailsPreloadActivity.SELECTED_CONTACT_DB_ID, 3);
        await(() -> text(maria, R.id.recommendationsTextView).equals("Recomandări (2)"));

        maria.findViewById(R.id.actionRemoveRecommendation).performClick();
        await(() -> text(maria, R.id.recommendationsTextView).equals("Recomandări (1)"));
        // Member 2's own recommendation is the one removed, leaving member 4 as the only
        // recommender; adding it back puts 2 in the list again.
        assertEquals("[4]", member(3).getAsJsonArray("recommendedBy").toString());
        maria.findViewById(R.id.actionAddRecommendation2).performClick();
        await(() -> text(maria, R.id.recommendationsTextView).equals("Recomandări (2)"));
        assertTrue(has(member(3).getAsJsonArray("recommendedBy"), 2));

        maria.findViewById(R.id.forwardToRecommendationsListContainer).performClick();
        RecommendationsActivity recommenders = Robolectric.buildActivity(RecommendationsActivity.class,
                shadowOf(maria).getNextStartedActivity()).setup().get();
        ListView list = recommenders.findViewById(R.id.containerNotEmptyListView);
        // The recommenders, members 2 and 4, are listed by name and searchable like the contacts
        // list.
        awaitNames(list, "Ion Popescu", "Andrei Lungu");
        ((SearchView) recommenders.findViewById(R.id.searchView)).setQuery("lungu", false);
        awaitNames(list, "Andrei Lungu");
        shadowOf(list).performItemClick(0);
        // Tapping the filtered row opens the details with local id 4 as the extra.
        assertEquals(4, shadowOf(recommenders).getNextStartedActivity().getIntExtra(ContactDetailsPreloadActivity.SELECTED_CONTACT_DB_ID, 0));

        // opened without a list of recommenders, then turned: the screen comes back
        Robolectric.buildActivity(RecommendationsActivity.class).setup().recreate();
    }

    @Test
    public void unknownContactIsLoadedByItsIdOnRetry() {
        signIn("+37360000002");
        // Member 5 is confirmed only after signIn, so signIn's sync did not bring him and the app
        // has no local row for him.
        admin("POST", "/admin/confirm?phone=%2B37360000005", null);
        // SELECTED_CONTACT_ID carries the server id, unlike SELECTED_CONTACT_DB_ID; with no local
        // contact the screen offers a retry button.
        Activity preload = open(ContactDetailsPreloadActivity.class, ContactDetailsPreloadActivity.SELECTED_CONTACT_ID, 5);
        assertEquals("Reîncercați", text(preload, R.id.textViewNext));

        preload.findViewById(R.id.containerNext).performClick();
        // The retry loads the contact by id, finishes this screen and starts the details, which
        // the test builds from the recorded intent.
        await(preload::isFinishing);
        Activity victor = Robolectric.buildActivity(ContactDetailsPreloadActivity.class,
                shadowOf(preload).getNextStartedActivity()).setup().get();
        assertEquals("Moraru Victor", text(victor, R.id.titleTextView));
    }

    @Test
    public void myProfileShowsTheOwnCardAndRecommenders() {
        signIn("+37360000002");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.footerMyProfile).performClick();
        // The profile fragment appears and fills its recommenders section after its own loading,
        // so both are awaited.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyContactFragment_
                && main.findViewById(R.id.myContactForwardToRecommendationsListContainer).getVisibility() == View.VISIBLE);
        assertEquals("Profilul meu", text(main, R.id.titleTextView));
        assertEquals("Popescu Ion", text(main, R.id.fullNameTextView));
        assertEquals("Recomandări (1)", text(main, R.id.recommendationsTextView));
        // The own card hides the favorite star.
        assertEquals(View.GONE, main.findViewById(R.id.imageFavoriteContainer).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainContainerMyContact).getVisibility());
        // its view let go while the section stays (as on a back stack): the screen's state is still saved
        main.getSupportFragmentManager().beginTransaction()
                .detach(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).commitNow();
        // The test passes as long as saving the state does not throw with the fragment's view
        // gone.
        controller.saveInstanceState(new Bundle());
    }

    @Test
    public void contactsSyncBringsWhatChangedOnRetry() throws Exception {
        Contact me = signIn("+37360000002");
        // Every local contact but the signed-in member is deleted, so whatever shows later can
        // only come from the retry's sync.
        DeleteBuilder<Contact, Integer> wipe = ContactService.getContactDao(app()).deleteBuilder();
        wipe.where().ne(Contact.ID_COLUMN_NAME, me.getId());
        wipe.delete();
        OpenHelperManager.releaseHelper();
        admin("POST", "/admin/confirm?phone=%2B37360000005", null);
        String server = System.getProperty(RestClientImpl.API_URL_SETTING);
        // The API address points at DOWN only while MainActivity opens, so its first load fails;
        // the real address is back before the retry.
        System.setProperty(RestClientImpl.API_URL_SETTING, DOWN);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // With no contacts and a failed request the empty view shows, and its next button retries.
        assertEquals(View.VISIBLE, main.findViewById(R.id.containerEmptyView).getVisibility());
        System.setProperty(RestClientImpl.API_URL_SETTING, server);
        main.findViewById(R.id.containerNext).performClick();
        // The contacts sync sends the time mark that signIn's sync stored, so the server returns
        // only what changed after it, here Victor Moraru, confirmed later.
        await(() -> names(contacts(main)).contains("Victor Moraru"));
        // only the contact changed since the first sync came again
        assertNull(ContactService.getContactByRemoteID(app(), 3));
    }

    @Test
    public void callingStartsTheCallIntent() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // A bare AppCompatActivity is enough to host both the call and the dialog.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        CallService.call(activity, "+37322000001");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+37322000001", call.getDataString());

        // showCallingMessage asks first in a dialog; its positive button starts the call to that
        // number and closes the dialog.
        AndroidUtil.showCallingMessage(activity, "+37322000002");
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("tel:+37322000002", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
