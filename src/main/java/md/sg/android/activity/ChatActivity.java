// Placeholder of the chat screen, only so that the contact details (which open it) compile; the chats issue
// writes the real screen in its place.
package md.sg.android.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The chat with one contact, opened with the contact's local database id
 */
public class ChatActivity extends AppCompatActivity {

    public static final String SELECTED_CONTACT_DB_ID = ChatActivity.class.getName() + "_SELECTED_CONTACT_DB_ID";
}
