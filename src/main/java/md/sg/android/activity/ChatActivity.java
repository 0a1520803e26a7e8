/*
 * Loads the contact named by the int extra from the local database, titles the screen with surname
 * and name, and binds a MessageCursorAdapter to the list. Three paths call showMessages: the end
 * of onCreate, a successful send through MessageService, and the sync's messagesReceived
 * broadcast. Each call marks the contact's messages read, swaps in a fresh cursor and scrolls to
 * the last row. The sync receiver registered in onCreate is unregistered in onDestroy.
 */
package md.sg.android.activity;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.chat.MessageCursorAdapter;
import com.dradevik.chat.MessageInputToolBox;
import com.dradevik.chat.OnOperationListener;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.Contact;
import md.sg.android.service.AppLanguageService;
import md.sg.android.service.ContactService;
import md.sg.android.service.MessageService;
import md.sg.android.service.SyncBroadcastReceiverKt;
import md.sg.android.service.SyncEventListener;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportResponse;
import md.sg.android.transport.TransportService;

/**
 * The conversation with one contact, opened with the contact's local database id: its history,
 * read on opening, and what the member types sent through MessageService
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * Intent extra key holding the contact's local database id; a missing extra reads as 0.
     */
    public static final String SELECTED_CONTACT_DB_ID = ChatActivity.class.getName() + "_SELECTED_CONTACT_DB_ID";

    private Contact contact;
    private ListView listView;
    private MessageCursorAdapter adapter;
    private BroadcastReceiver syncReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguageService.initAppLocale(this);
        setContentView(R.layout.chat_activity);

        contact = ContactService.getDBContact(this, getIntent().getIntExtra(SELECTED_CONTACT_DB_ID, 0));
        ((TextView) findViewById(R.id.titleTextView)).setText(contact.getSurname() + " " + contact.getName());

        listView = (ListView) findViewById(R.id.messageListview);
        adapter = new MessageCursorAdapter(this);
        // Gives the adapter the image loader held by TransportService.
        adapter.setImageLoader(TransportService.getInstance(this).getImageLoader());
        listView.setAdapter(adapter);

        ((MessageInputToolBox) findViewById(R.id.messageInputToolBox)).setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                // The callback's WzManager gets no root view and no fragment manager; on success
                // the list is rebuilt from the database.
                MessageService.saveAndSendMessage(content, contact, new RestClientCallback(new WzManager(ChatActivity.this, null, null)) {
                    @Override
                    public void onSuccess(TransportResponse transportResponse) {
                        showMessages();
                    }
                });
            }

            // Only send acts here; face and function selections are ignored.
            @Override
            public void selectedFace(String content) {
            }

            @Override
            public void selectedFunction(int index) {
            }
        });

        // Only messagesReceived acts on this screen; the other sync events are ignored.
        syncReceiver = SyncBroadcastReceiverKt.registerBroadcastReceiver(this, new SyncEventListener() {
            @Override
            public void messagesReceived() {
                showMessages();
            }

            @Override
            public void newsReceived() {
            }

            @Override
            public void contactsUpdated() {
            }

            @Override
            public void secretaryUpdated() {
            }

            @Override
            public void contactUpdateFailed() {
            }

            @Override
            public void messagesAreRead() {
            }

            @Override
            public void newsAreRead() {
            }
        });

        // the chats list refreshes on this result
        setResult(RESULT_OK);
        showMessages();
    }

    /**
     * Shows the conversation, read, with its newest message in view
     */
    private void showMessages() {
        MessageService.markRead(this, contact.getId());
        // Each call hands the adapter a new cursor over this contact's messages, together with the
        // prepared query from MessageService.
        adapter.changeCursor(MessageService.getCursor(this, contact.getId()), MessageService.getPreperedQuery(this));
        // Selecting the last index scrolls to the newest row; with no messages the index is -1.
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no broadcast reaches the activity after it
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
    }
}
