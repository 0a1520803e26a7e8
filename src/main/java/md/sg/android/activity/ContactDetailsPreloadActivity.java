/*
 * Adds a fallback to the contact details screen. After the base setup, a contact found locally
 * gets the normal details view through the base init, and otherwise this init shows a retry
 * screen. Retry asks the server for the contact by its remote id. When a minimally valid contact
 * comes back, it relaunches this activity with that id and closes the current one, so the base
 * onCreate resolves the contact again.
 */
package md.sg.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import md.sg.android.R;
import md.sg.android.model.Contact;
import md.sg.android.service.ContactService;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportResponse;

public class ContactDetailsPreloadActivity extends ContactDetailsActivity {

    private static final String TAG = ContactDetailsPreloadActivity.class.getName();

    @Override
    protected void init() {

        getWzManager().addContent(R.layout.contact_details_preload_activity);

        LinearLayout containerNext = (LinearLayout) findViewById(R.id.containerNext);
        TextView textViewNext = (TextView) findViewById(R.id.textViewNext);
        textViewNext.setText(getString(R.string.retry));

        containerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWzManager().showProgress();
                ContactService.getContact(getSelectedContactID(), new RestClientCallback(getWzManager()) {
                    @Override
                    public void onSuccess(TransportResponse transportResponse) {
                        super.onSuccess(transportResponse);
                        Contact contact = (Contact) transportResponse.getMessageAsObject(Contact.class);

                        // A null or not minimally valid response starts nothing, so the retry
                        // screen stays for another attempt.
                        if (contact != null && contact.isMinimallyValid()) {
                            Intent intent = new Intent(getWzManager().getContext(), ContactDetailsPreloadActivity.class);
                            intent.putExtra(SELECTED_CONTACT_ID, contact.getId());
                            startActivity(intent);
                            // Finishing keeps the retry screen out of the back stack behind the
                            // new instance.
                            finish();
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show the contact if it is stored locally, otherwise offer to load it
        Contact selectedContact = getSelectedContact();
        if (selectedContact != null) {
            // super.init is named explicitly because init is overridden here; a plain init call
            // would always show the retry screen.
            super.init();
        } else {
            init();
        }
    }
}
