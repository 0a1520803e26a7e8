/*
 * Drives the chat screens of a signed-in member against the local test server: each test signs in
 * as member 2 (phone +37360000002), opens MainActivity or ChatActivity through Robolectric and
 * waits for the rows that the app fills once its requests answer. Results are checked on screen,
 * in the local message table through storedMessage, and on the server through serverState and
 * admin calls, with row helpers shared with ContactsTest.
 */
package md.sg.android;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.chat.Message;
import com.dradevik.chat.MessageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;

import md.sg.android.activity.ChatActivity;
import md.sg.android.activity.MainActivity;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.service.ContactService;
import md.sg.android.service.MessageService;
import md.sg.android.service.SyncModuleKt;

import static md.sg.android.ContactsTest.awaitNames;
import static md.sg.android.ContactsTest.open;
import static md.sg.android.ContactsTest.names;
import static md.sg.android.ContactsTest.swipeAndTap;
import static md.sg.android.ContactsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11, 12 and 13 and the messages part of sync (20): the chats list, a chat and the
 * secretary tab, against the server.
 */
@Config(qualifiers = "w360dp-h800dp")
public class ChatsTest extends AppTest {

    /**
     * Builds MainActivity through create, start and resume, switches to that footer tab and lets
     * the looper run briefly so the tab's fragment is in place.
     */
    static MainActivity mainAt(int footerButton) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(footerButton).performClick();
        settle();
        return main;
    }

    /**
     * getChildAt counts only the children laid out now, so row 0 is the first row on screen.
     */
    static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Looks the message up by its exact text through the ORMLite DAO and returns the first match,
     * or null when none is stored yet.
     */
    static Message storedMessage(String text) {
        try {
            for (Message message : MessageService.getMessageDao(app()).queryForEq("Text", text)) {
                return message;
            }
            return null;
        } catch (java.sql.SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With the seeded data, Maria Ceban's conversation lists first with her last text and one
     * unread message, above Elena Rusu's.
     */
    @Test
    public void chatsListShowsUnreadCountsAndLastTextsSearchesAndDeletesAConversation() {
        signIn("+37360000002");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.footerChats).performClick();
        settle();
        ListView list = main.findViewById(R.id.containerNotEmptyListView);
        awaitNames(list, "Maria Ceban", "Elena Rusu");
        assertEquals("Da, sigur.", rowText(list, 0, R.id.positionAndCompanyTextView));
        assertEquals("1", rowText(list, 0, R.id.countUnreadTextView));
        assertEquals("Bine ați venit în club!", rowText(list, 1, R.id.positionAndCompanyTextView));

        ((SearchView) main.findViewById(R.id.searchView)).setQuery("rusu", false);
        // "rusu" matches "Rusu", so the search ignores case.
        awaitNames(list, "Elena Rusu");
        // away to a chat and back: the list is as it was last filled
        controller.pause().stop().restart().resume();
        settle();
        awaitNames(list, "Elena Rusu");
        ((SearchView) main.findViewById(R.id.searchView)).setQuery("", false);
        // Clearing the query brings both conversations back in the same order.
        awaitNames(list, "Maria Ceban", "Elena Rusu");

        // The delete goes through a confirmation dialog whose message is checked before its
        // positive button is pressed.
        swipeAndTap(list, "Maria Ceban", main.getString(R.string.remove_conversation));
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.confirm_delete_conversation), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitNames(list, "Elena Rusu");
        // The server keeps the message and records member 2 in its deletedFor list.
        assertTrue(serverState().getAsJsonArray("messages").toString().contains("\"deletedFor\":[2]"));
    }

    @Test
    public void chatShowsHistoryWithDateHeadersAndSendsAMessageThatTheServerNumbers() {
        signIn("+37360000002");
        MainActivity main = mainAt(R.id.footerChats);
        ListView list = main.findViewById(R.id.containerNotEmptyListView);
        awaitNames(list, "Maria Ceban", "Elena Rusu");
        // Robolectric records the started intent without launching it, so the test builds
        // ChatActivity from that intent itself.
        shadowOf(list).performItemClick(0);
        Intent chatIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        ListView messages = chat.findViewById(R.id.messageListview);
        // Her chat holds two earlier messages; a header on row 0 and none on row 1 means one date
        // header covers both.
        await(() -> messages.getChildCount() == 2);
        assertEquals("Bună ziua, ne vedem la întâlnire?", rowText(messages, 0, R.id.textTextView));
        assertEquals(View.VISIBLE, messages.getChildAt(0).findViewById(R.id.sendDateTextView).getVisibility());
        assertEquals(View.GONE, messages.getChildAt(1).findViewById(R.id.sendDateTextView).getVisibility());
        // Opening the chat read Maria Ceban's one unread message; with the secretary's still
        // unread the total is 1, so count minus 1 is 0.
        assertEquals(0, MessageService.getUnreadCount() - 1); // the secretary's message is still unread

        ((EditText) chat.findViewById(R.id.messageEditText)).setText("Ne vedem la ora 10.");
        chat.findViewById(R.id.sendButton).performClick();
        // The sent text shows as a third row first; its externalId is set later from the server's
        // answer, so that is awaited separately.
        await(() -> messages.getChildCount() == 3);
        assertEquals("Ne vedem la ora 10.", rowText(messages, 2, R.id.textTextView));
        await(() -> storedMessage("Ne vedem la ora 10.").getExternalId() != null);
        Message sent = storedMessage("Ne vedem la ora 10.");
        // The trailing comma pins the whole id: for externalId 10 the check cannot match an id of
        // 100.
        assertTrue(serverState().getAsJsonArray("messages").toString().contains("\"id\":" + sent.getExternalId() + ","));
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
    }

    @Test
    public void aStoredMessageWithoutItsSendFlagShowsAsReceived() {
        signIn("+37360000002");
        // Stored straight through addList with external id 99, from member 3 to member 2 and no
        // send flag set.
        Message stored = new Message();
        stored.setExternalId(99);
        stored.setFrom(3);
        stored.setTo(2);
        stored.setText("Mulțumesc!");
        stored.setCreate(new Date());
        MessageService.addList(app(), Collections.singletonList(stored));

        // The chat is opened for member 3 by that contact's local database id, not the server id.
        ChatActivity chat = open(ChatActivity.class, ChatActivity.SELECTED_CONTACT_DB_ID, ContactService.getContactByRemoteID(app(), 3).getDbId());
        ListView messages = chat.findViewById(R.id.messageListview);
        await(() -> messages.getChildCount() == 3);
        assertEquals("Mulțumesc!", rowText(messages, 2, R.id.textTextView));
        // The row's ViewHolder, kept as its tag, carries isSend; false means the message is drawn
        // as received.
        assertFalse(((MessageAdapter.ViewHolder) messages.getChildAt(2).getTag()).isSend);
    }

    @Test
    public void secretaryTabShowsTheCardCallsAndChats() {
        // Telephony and the CALL_PHONE permission are granted so that tapping the card's first
        // item starts an ACTION_CALL intent.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        signIn("+37360000002");
        MainActivity main = mainAt(R.id.footerSecretary);
        assertEquals("Rusu Elena", text(main, R.id.fullNameTextView));
        assertEquals("+37360000001", text(main, R.id.gsmTextView));

        main.findViewById(R.id.firstItem).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+37360000001", call.getDataString());

        ListView messages = main.findViewById(R.id.messageListview);
        await(() -> messages.getAdapter().getCount() == 1);
        ((EditText) main.findViewById(R.id.messageEditText)).setText("Am o întrebare.");
        main.findViewById(R.id.sendButton).performClick();
        // Both the second row and the server's id for the new message must appear before the
        // server state is read.
        await(() -> messages.getAdapter().getCount() == 2 && storedMessage("Am o întrebare.").getExternalId() != null);
        assertTrue(serverState().getAsJsonArray("messages").toString().contains("Am o întrebare."));
    }

    @Test
    public void aMessageFromAnotherMemberArrivesThroughSync() {
        signIn("+37360000002");
        MainActivity main = mainAt(R.id.footerChats);
        ListView list = main.findViewById(R.id.containerNotEmptyListView);
        awaitNames(list, "Maria Ceban", "Elena Rusu");

        // Member 4, Andrei Lungu, writes "Salut!" to this member's phone from outside the app; %2B
        // and %21 are the URL-encoded + and !.
        admin("POST", "/admin/message?from=4&phone=%2B37360000002&text=Salut%21", null);
        // syncMessages stores it with isSend false, since from 4 is not the own id, and with no
        // stored copy isRead false, which gives the unread count of 1 below.
        SyncModuleKt.syncMessages(new WzManager(app(), null, null));
        // The new conversation lists first, above the older two.
        awaitNames(list, "Andrei Lungu", "Maria Ceban", "Elena Rusu");
        assertEquals("Salut!", rowText(list, 0, R.id.positionAndCompanyTextView));
        assertEquals("1", rowText(list, 0, R.id.countUnreadTextView));
    }
}
