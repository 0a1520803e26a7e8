/*
 * Builds the contact-actions block of the details screen. From the cursor row's ID it shows one of
 * two containers, one for the user's own contact and one for anyone else, and forwards taps on the
 * chat action to a callback. The constructor stores the context and runs init, which inflates and
 * binds the views before buildGUI reads the cursor; initLogic then registers this view as the chat
 * action's listener. The callback is read at click time, so it must be set before the user can tap
 * chat.
 */
package md.sg.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.EnumSet;

import md.sg.android.R;
import md.sg.android.model.ContactState;
import md.sg.android.service.ContactService;

public class ContactDetailsContactInfoView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ContactDetailsContactInfoView.class.getName();

    private Context context;

    private LinearLayout mainContainerMyContact;
    private LinearLayout mainContainerNotMyContact;

    /**
     * This is filled only in the not-own-contact branch of buildGUI and stays null for the user's
     * own contact.
     */
    private EnumSet<ContactState> enumSetContactState;

    private LinearLayout actionChat;

    private ContactDetailsContactInfoViewCallBack contactDetailsContactInfoViewCallBack;

    public void setContactDetailsContactInfoViewCallBack(ContactDetailsContactInfoViewCallBack contactDetailsContactInfoViewCallBack) {
        this.contactDetailsContactInfoViewCallBack = contactDetailsContactInfoViewCallBack;
    }

    public ContactDetailsContactInfoView(Context context, Cursor cursor) {
        super(context);
        this.context = context;
        init(cursor);
    }

    private void init(Cursor cursor) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.contact_details_contact_info_layout, this, true);

        mainContainerMyContact = (LinearLayout) findViewById(R.id.mainContainerMyContact);
        mainContainerNotMyContact = (LinearLayout) findViewById(R.id.mainContainerNotMyContact);

        actionChat = (LinearLayout) findViewById(R.id.actionChat);

        buildGUI(cursor);
        initLogic();
    }

    private void buildGUI(Cursor cursor) {
        // Each branch sets both containers, so exactly one of them is visible whatever the
        // layout's defaults are.
        int contactID = cursor.getInt(cursor.getColumnIndex("ID"));
        if (ContactService.isMyContactId(contactID)) {
            mainContainerMyContact.setVisibility(View.VISIBLE);
            mainContainerNotMyContact.setVisibility(View.GONE);
        } else {
            mainContainerMyContact.setVisibility(View.GONE);
            mainContainerNotMyContact.setVisibility(View.VISIBLE);

            enumSetContactState = ContactService.getEnumSetContactState(cursor);
        }
    }

    private void initLogic() {
        actionChat.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A reference comparison is enough, because this listener is registered only on
        // actionChat.
        if (view == actionChat) {
            contactDetailsContactInfoViewCallBack.onClickActionChat();
        }
    }

    public interface ContactDetailsContactInfoViewCallBack {
        void onClickActionChat();
    }
}
