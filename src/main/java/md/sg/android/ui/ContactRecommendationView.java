/*
 * Contact version of RecommendationView: it provides the contact-specific server calls for
 * loading, adding and removing recommendations of the selected contact, and the empty-state text.
 * It works on state inherited from RecommendationView: progressContainer,
 * recommendationContactList, myContact, myContactPos, wzManager, selectedEntityID and context.
 * Each server call goes through ContactService with a RestClientCallback bound to wzManager. After
 * a successful recommend or unrecommend, the local list is patched in place and reload redraws it.
 */
package md.sg.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.android.volley.VolleyError;

import java.util.Collection;
import java.util.List;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.service.ContactService;
import md.sg.android.service.DBHelper;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportResponse;

public class ContactRecommendationView extends RecommendationView {

    public ContactRecommendationView(Context context) {
        super(context);
    }

    public ContactRecommendationView(Context context, WzManager wzManager, long selectedEntityID, List<Integer> recommendationIDList) {
        super(context, wzManager, selectedEntityID, recommendationIDList);
        // TAG is an inherited field that is reassigned only after super() returns, so it holds
        // this class's name from then on.
        TAG = ContactRecommendationView.class.getName();
    }

    @Override
    protected void getRecommendationIdListAndBuildGUI() {
        hideContentContainers();
        progressContainer.setVisibility(View.VISIBLE);
        // The selected id is a long and is narrowed to int for this call.
        ContactService.getRecommendationIDList((int)selectedEntityID, new RestClientCallback(wzManager) {
            @Override
            public void onSuccess(TransportResponse result) {
                progressContainer.setVisibility(View.GONE);

                // On CODE_SUCCESS the message is read as a list of Integer ids, using
                // Collection.class with an Integer sample, and turned into contacts. On any other
                // code, or on a transport error, the GUI is still built from whatever list was
                // already there.
                if (result.getCode() != null && result.getCode().equals(TransportResponse.Code.CODE_SUCCESS)) {
                    List<Integer> recommendationIDList = (List<Integer>) result.getMessageAsObject(Collection.class, new Integer(0));
                    recommendationContactList = createRecommendationContactList(recommendationIDList);
                }

                buildRecommendationGUI();
            }
            @Override
            public void onError(VolleyError error) {
                progressContainer.setVisibility(View.GONE);

                buildRecommendationGUI();
            }
        });
    }

    @Override
    protected void removeRecommendation() {
        wzManager.showProgress();
        ContactService.unrecommend(selectedEntityID, new RestClientCallback(wzManager) {
            @Override
            public void onSuccess(TransportResponse result) {
                super.onSuccess(result);

                // The local list changes only when the server reports CODE_SUCCESS. Remove and add
                // both use the myContactPos index, and reload then redraws from the patched list.
                if (result.getCode() != null && result.getCode().equals(TransportResponse.Code.CODE_SUCCESS)) {
                    recommendationContactList.remove(myContactPos);
                    reload();
                }
            }
        });
    }

    @Override
    protected void recommend() {
        wzManager.showProgress();
        ContactService.recommend(selectedEntityID, new RestClientCallback(wzManager) {
            @Override
            public void onSuccess(TransportResponse result) {
                super.onSuccess(result);

                if (result.getCode() != null && result.getCode().equals(TransportResponse.Code.CODE_SUCCESS)) {
                    recommendationContactList.add(myContactPos, myContact);
                    reload();
                }
            }
        });
    }

    @Override
    protected boolean isMyEntityId(long selectedEntityID) {
        return ContactService.isMyContactId(selectedEntityID);
    }

    /**
     * A cursor for the selected contact is opened only to build "Surname Name" and is closed
     * before formatting. The user's own profile gets no_recommendations_for_user, anyone else gets
     * recommend_first_user, and the name fills each format's placeholder.
     */
    @Override
    protected String getNoRecommendationsText() {
        Cursor cursor = ContactService.getCursorByContactId(context, selectedEntityID);

        String surName = DBHelper.getColumnStringValue(cursor, "Surname");
        String name = DBHelper.getColumnStringValue(cursor, "Name");
        String ownerName = surName + " " + name;
        cursor.close();

        return ContactService.isMyContactId(selectedEntityID) ? String.format(context.getString(R.string.no_recommendations_for_user), ownerName)
                : String.format(context.getString(R.string.recommend_first_user), ownerName);
    }
}
