/*
 * Shows the signed-in user's own profile inside the wizard, built from the database row of
 * ContactService's inner contact. buildGUI reads one cursor into three views: common info,
 * recommendations and contact info. Recommendation IDs and the scroll offset are saved to the
 * bundle, read back in onCreateView, and applied when the views are built, with the scroll
 * restored after a short delay.
 */
package md.sg.android.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import md.sg.android.R;
import md.sg.android.activity.ContactDetailsActivity;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.model.Contact;
import md.sg.android.service.ContactService;
import md.sg.android.service.DBHelper;
import md.sg.android.ui.ContactDetailsCommonInfoView;
import md.sg.android.ui.ContactDetailsContactInfoView;
import md.sg.android.ui.ContactRecommendationView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.my_contact_details_layout)
public class MyContactFragment extends WzFragment {
    private static final String TAG = MyContactFragment.class.getName();
    /**
     * Bundle key for the scroll offset, prefixed with the class name to keep it apart from other
     * keys in the same bundle.
     */
    private static final String SCROLL_Y = MyContactFragment.class.getName() + "_SCROLL_Y";

    @ViewById
    TextView titleTextView;

    @ViewById
    LinearLayout containerCommonInfo;

    @ViewById
    LinearLayout outerContainerRecommendation;

    @ViewById
    ScrollView scrollView;

    @ViewById
    LinearLayout myContactContainerContacts;

    /**
     * Null until restored from a saved bundle; passed as is to ContactRecommendationView.
     */
    private List<Integer> recommendationIDList;
    /**
     * Defaults to 0, so a fresh screen is scrolled to the top.
     */
    private int scrollY;
    private ContactRecommendationView contactRecommendationView;

    /**
     * The cursor is closed only after all three views and the "ID" read have used it, so new reads
     * must come before the close.
     */
    private void buildGUI(int dbId) {
        Cursor cursor = ContactService.getCursorByContactDb_Id(getContext(), dbId);
        titleTextView.setText(getString(R.string.my_profile));

        String contactSurname = DBHelper.getColumnStringValue(cursor, "Surname");
        String contactName = DBHelper.getColumnStringValue(cursor, "Name");
        String title = contactSurname + " " + contactName;

        ContactDetailsCommonInfoView contactDetailsCommonInfoView = new ContactDetailsCommonInfoView(getContext(), cursor);
        containerCommonInfo.addView(contactDetailsCommonInfoView);

        // The recommendation view gets this "ID" column value, not the dbId used to load the row.
        int contactID = cursor.getInt(cursor.getColumnIndex("ID"));
        contactRecommendationView = new ContactRecommendationView(getActivity(), getWzManager(), contactID, recommendationIDList);
        outerContainerRecommendation.addView(contactRecommendationView);

        ContactDetailsContactInfoView contactDetailsContactInfoView = new ContactDetailsContactInfoView(getActivity(), cursor);
        myContactContainerContacts.addView(contactDetailsContactInfoView);
        cursor.close();

        // The scroll is applied 200 ms later, after the views are added. The null check covers a
        // view that is already gone by then.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    scrollView.scrollTo(0, scrollY);
                }
            }
        }, 200);
    }

    @AfterViews
    void init() {
        Contact contact = ContactService.getInnerContact();
        buildGUI(contact.getDbId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // State is restored here, before the @AfterViews init runs. Returning null lets the
        // @EFragment-generated subclass inflate my_contact_details_layout.
        if (savedInstanceState != null) {
            recommendationIDList = savedInstanceState.getIntegerArrayList(ContactDetailsActivity.RECOMMENDATION_ID_LIST);
            scrollY = savedInstanceState.getInt(SCROLL_Y);
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Nothing is saved until buildGUI has created the recommendation view. The live scroll
        // offset is preferred, falling back to the last restored value.
        if (contactRecommendationView != null) {
            List<Integer> recommendationIDList = contactRecommendationView.getRecommendationIDList();
            savedInstanceState.putIntegerArrayList(ContactDetailsActivity.RECOMMENDATION_ID_LIST, (ArrayList<Integer>) recommendationIDList);

            savedInstanceState.putInt(SCROLL_Y, scrollView != null ? scrollView.getScrollY() : scrollY);
        }
    }
}
