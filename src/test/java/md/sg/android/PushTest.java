/*
 * Checks how the app handles push messages and what device data the main screen reports. The push
 * helper hands the app the broadcast that carries a push, with its JSON in the "data" extra, and
 * waits for the work to settle. Each test then reads the posted notification back from the
 * notification manager. It checks the title and text and the intent that a tap would fire, and may
 * replay that intent through the activities to see where it lands. Several tests first seed the
 * server through admin calls so the sync that a push starts has data to fetch. Registry flags and
 * local broadcasts are checked for the confirmation and guest-access pushes.
 */
package md.sg.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import md.sg.android.activity.ContactDetailsPreloadActivity;
import md.sg.android.activity.MainActivity;
import md.sg.android.activity.NewsDetailsV2;
import md.sg.android.activity.SplashActivity;
import md.sg.android.service.ContactService;
import md.sg.android.service.MessageService;
import md.sg.android.service.NewsService;
import md.sg.android.service.SyncModuleKt;
import md.sg.android.util.RegistryUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 21 (pushes, started as the system starts them) and the device context of job 22.
 */
@Config(qualifiers = "w360dp-h800dp")
public class PushTest extends AppTest {

    /** Plays the system's part: hands the push receiver an intent whose "data" extra holds the JSON. */
    static void push(String json) {
        // setPackage limits the broadcast to this app's own receivers; settle afterwards lets the
        // handling run before callers read notifications or flags.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName()).putExtra("data", json));
        settle();
    }

    /**
     * Returns the notification posted under that id, read from the shadow notification manager
     * rather than the status bar; the tests expect null-free results, so a wrong id shows up as a
     * NullPointerException in the helpers below.
     */
    static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /**
     * Calling toString on a missing extra throws NullPointerException, so this helper only suits
     * notifications that set a title.
     */
    static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The activity that a tap on the notification starts, with what it carries. */
    static Intent tap(Notification notification) {
        // The saved intent is the one wrapped in the notification's PendingIntent, so tests can
        // inspect or replay the tap without firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls read two different
     * starts; with none started this throws NullPointerException.
     */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMainScreenSendsTheDeviceContext() {
        signIn("+37360000002");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The context field starts out not being a JSON object; polling until it is one means the
        // main screen's upload has reached the server.
        await(() -> serverState().getAsJsonObject("members").getAsJsonObject("2").get("context").isJsonObject());
        JsonObject context = serverState().getAsJsonObject("members").getAsJsonObject("2").getAsJsonObject("context");
        assertEquals(Build.VERSION.RELEASE, context.get("OsVersion").getAsString());
        // AppBuild is compared with 1, the build number this test setup expects.
        assertEquals(1, context.get("AppBuild").getAsInt());
    }

    @Test
    public void aMessagePushSyncsTheMessagesAndItsTapOpensTheMainScreen() {
        signIn("+37360000002");
        // Seeds the server with a message from member 3 to this phone before the push, so the sync
        // that the push triggers has something to fetch; %2B, %20 and %3F are the URL encodings of
        // '+', space and '?'.
        admin("POST", "/admin/message?from=3&phone=%2B37360000002&text=Ai%20primit%20oferta%3F", null);
        push("{\"type\":\"new_message_received_extended\",\"from\":\"Maria Ceban: \",\"text\":\"Ai primit oferta?\"}");
        // Waiting on the unread count shows that the sync finished, not only that the notification
        // was posted.
        await(() -> MessageService.getUnreadCount() == 3);

        Notification notification = notification(1);
        assertEquals(app().getString(R.string.you_have_new_message), title(notification));
        // The text is the "from" field, then the "text" field, then a newline: "Maria Ceban: " +
        // "Ai primit oferta?" + "\n".
        assertEquals("Maria Ceban: Ai primit oferta?\n", text(notification));
        assertEquals(MainActivity.class.getName(), tap(notification).getComponent().getClassName());
    }

    @Test
    public void aDigestPushSyncsTheNewsAndItsTapOpensTheDigest() {
        signIn("+37360000002");
        await(() -> SyncModuleKt.getRunningSyncJobs().isEmpty()); // a news sync part is not started twice
        // Publishes a digest through the admin API and takes its id from Message.id in the JSON
        // reply, so the push names a digest the server really has.
        int id = new com.google.gson.JsonParser().parse(admin("POST", "/admin/publish",
                "{\"category_id\":1,\"type\":1,\"caption\":{\"ro\":\"Seara de networking\"},\"news\":{\"ro\":\"Vineri\"},\"details\":[]}"))
                .getAsJsonObject().getAsJsonObject("Message").get("id").getAsInt();
        push("{\"type\":\"NEW_DIGEST_RECEIVED\",\"id\":" + id + ",\"title\":\"Seara de networking\"}");
        // The digest must be stored locally under the server's id before the tap is replayed,
        // since the main screen opens it by that id.
        await(() -> NewsService.getByRemoteId(app(), id) != null);

        Notification notification = notification(2);
        assertEquals(app().getString(R.string.new_digest_received), title(notification));
        assertEquals("Seara de networking", text(notification));
        // Replays the tap: the main screen built from that intent must go on at once to the digest
        // screen, passing the id as DIGEST_ID.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap(notification)).setup().get();
        Intent digest = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailsV2.class.getName(), digest.getComponent().getClassName());
        assertEquals(id, digest.getIntExtra("DIGEST_ID", 0));
    }

    @Test
    public void aNewMemberPushSyncsAndItsTapOpensTheMember() {
        signIn("+37360000002");
        // Confirms member 5 on the server first, so the sync started by the push can store that
        // contact locally.
        admin("POST", "/admin/confirm?phone=%2B37360000005", null);
        push("{\"type\":\"NEW_MEMBER_REGISTERED\",\"id\":5,\"name\":\"Victor Moraru\"}");
        await(() -> ContactService.getContactByRemoteID(app(), 5) != null);

        Notification notification = notification(1);
        assertEquals("Un membru nou în club: Victor Moraru\n", text(notification));
        // A member tap enters through the splash screen; its forwarded intent is replayed into the
        // main screen, which then opens the contact with SELECTED_CONTACT_ID 5.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap(notification)).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent member = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactDetailsPreloadActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(5, member.getIntExtra(ContactDetailsPreloadActivity.SELECTED_CONTACT_ID, 0));
    }

    @Test
    public void aRecommendationPushItsTapOpensTheRecommender() {
        signIn("+37360000002");
        push("{\"type\":\"NEW_DIGEST_RECEIVED\",\"id\":1,\"title\":\"Întâlnirea\"}"); // each tap its own target
        push("{\"type\":\"new_message_received_extended\",\"from\":\"Maria Ceban: \",\"text\":\"Bună\"}");
        // The three pushes are of different types, sent in a row without waiting on any sync, so
        // only the notifications and tap targets are checked here.
        push("{\"type\":\"NEW_RECOMMENDATION\",\"id\":3,\"name\":\"Maria Ceban\"}");

        assertEquals("Întâlnirea", text(notification(2))); // and its own notification
        Notification notification = notification(3);
        assertEquals(app().getString(R.string.new_recommendation_received), title(notification));
        assertEquals("Maria Ceban v-a recomandat în SG", text(notification));
        // The recommendation text is short, so no expanded big-text body is set.
        assertNull(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap(notification)).setup().get();
        assertEquals(ContactDetailsPreloadActivity.class.getName(), started(main));
    }

    @Test
    public void anAcceptedConfirmationMarksItAndRestartsTheApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Clears the splash screen's own starts so the only start found afterwards is the one the
        // push causes.
        shadowOf(app()).clearNextStartedActivities();
        push("{\"type\":\"ACCEPTED_CONFIRMATION_REQUEST\"}");
        assertTrue(RegistryUtil.getBoolean("SECRETARY_ACCEPTED_MARK"));
        // An accepted confirmation both sets the SECRETARY_ACCEPTED_MARK flag and starts the
        // splash screen again, and its notification's tap leads there too.
        assertEquals(SplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        Notification notification = notification(1);
        // Text is the secretary label, newline, the accepted message, newline.
        assertEquals(app().getString(R.string.secretary) + "\n" + app().getString(R.string.accepted_confirmation_request) + "\n", text(notification));
        assertEquals(SplashActivity.class.getName(), tap(notification).getComponent().getClassName());
    }

    @Test
    public void anAcceptedConfirmationDoesNotOpenAnAppClosedAfterARotation() {
        // Recreating the splash screen as on a rotation, then tearing it down fully, leaves no
        // screen open; the push must then start nothing.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate().pause().stop().destroy();
        shadowOf(app()).clearNextStartedActivities();
        push("{\"type\":\"ACCEPTED_CONFIRMATION_REQUEST\"}");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void grantedGuestAccessMarksItAndTellsTheStatusCheck() {
        // A one-element array lets the anonymous receiver record the result, since a local
        // variable it captures must be effectively final.
        boolean[] received = new boolean[1];
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast on SYNC_ACTION overwrites the flag, so the assertion reflects the
                // last event type received before the check.
                received[0] = "MESSAGES_RECEIVED".equals(intent.getStringExtra("SYNC_EVENT_TYPE"));
            }
        }, new IntentFilter("SYNC_ACTION"));
        push("{\"type\":\"GUEST_ACCESS_GRANTED\"}");
        assertTrue(RegistryUtil.getBoolean("SECRETARY_ACCEPTED_MARK"));
        assertTrue(received[0]);
        // Only the end of the text is checked, the guest-access message followed by a newline.
        assertTrue(text(notification(1)).endsWith(app().getString(R.string.guest_access_granted) + "\n"));
    }

    @Test
    public void dismissedGuestAccessRestartsTheAppWithoutTheMark() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(app()).clearNextStartedActivities();
        push("{\"type\":\"GUEST_ACCESS_DISMISSED\"}");
        // Unlike acceptance, a dismissal leaves SECRETARY_ACCEPTED_MARK false while still
        // restarting the app at the splash screen.
        assertFalse(RegistryUtil.getBoolean("SECRETARY_ACCEPTED_MARK"));
        assertEquals(SplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(text(notification(1)).endsWith(app().getString(R.string.guest_access_dismissed) + "\n"));
    }
}
