/*
 * Organization version of the recommendation view: it supplies the organization's stored
 * recommender IDs, the empty-state text with the organization's name, and the server calls that
 * add or remove the logged-in contact's recommendation. Guests get an access error instead of a
 * request. After a request returns a success code, the stored ID list is changed inside a Realm
 * transaction. The shared contact list is then changed at myContactPos and the view is redrawn
 * through reload. If the stored list already matches, the ID list, the contact list and the screen
 * are all left unchanged.
 */
package md.sg.android.ui;

import android.content.Context;

import io.realm.Realm;

import java.util.List;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.Contact;
import md.sg.android.model.Organization;
import md.sg.android.service.ContactService;
import md.sg.android.service.OrganizationService;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportResponse;

public class OrganizationRecommendationView extends RecommendationView {

    public OrganizationRecommendationView(Context context) {
        super(context);
    }

    public OrganizationRecommendationView(Context context, WzManager wzManager, long selectedEntityID, List<Integer> recommendationIDList) {
        super(context, wzManager, selectedEntityID, recommendationIDList);

        // TAG is static in the base class, so this assignment changes it for every recommendation
        // view; it runs only after the base constructor has built the whole view.
        TAG = OrganizationRecommendationView.class.getName();
    }

    @Override
    protected void getRecommendationIdListAndBuildGUI() {
        hideContentContainers();
        // Rereads the IDs stored for the organization instead of using the list given to the
        // constructor; the repeat button and buildGUI with a null list both lead here.
        List<Integer> recommendationIDsList = OrganizationService.getRecommendationsIds(selectedEntityID);
        recommendationContactList = createRecommendationContactList(recommendationIDsList);
        buildRecommendationGUI();
    }

    @Override
    protected void removeRecommendation() {
        // The guest check comes before any progress or request, so guests never reach the server.
        if (ContactService.isInnerContactGuest()) {
            // only registered users may access this feature
            wzManager.showError(context.getString(R.string.err_forbidden_access));
        } else {
            wzManager.showProgress();

            // get inner logged in contact
            Contact contact = ContactService.getInnerContact();
            // Kept final so that the anonymous callback and transaction below can capture it.
            final int myContactId = contact.getId();

            // Remove recommendation for selected organization
            OrganizationService.removeRecommendation(myContactId, selectedEntityID, new RestClientCallback(wzManager) {
                @Override
                public void onSuccess(TransportResponse transportResponse) {
                    super.onSuccess(transportResponse);

                    // Checking for null first keeps equals from failing on a response without a
                    // code; any other code leaves the stored IDs and the screen unchanged.
                    if (transportResponse.getCode() != null && transportResponse.getCode().equals(TransportResponse.Code.CODE_SUCCESS)) {
                        // The default Realm is opened for this one transaction and closed in the
                        // finally block, even if the transaction throws.
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    List<Integer> recommendationIDsList = OrganizationService.getRecommendationsIds(selectedEntityID);
                                    // The contains check stops a repeated success from removing
                                    // the contact twice.
                                    if (recommendationIDsList.contains(myContactId)) {
                                        // The cast makes List.remove take the ID as a value: for
                                        // IDs [7, 42] and my ID 42 it removes the 42, while
                                        // remove(42) without the cast would remove by index and
                                        // fail.
                                        recommendationIDsList.remove((Integer) myContactId);
                                        OrganizationService.setRecommendationsIds(selectedEntityID, recommendationIDsList);
                                        // My contact is kept at index myContactPos by
                                        // createRecommendationContactList and by recommend, so
                                        // removing that index drops it from the displayed list.
                                        recommendationContactList.remove(myContactPos);
                                        reload();
                                    }
                                }
                            });
                        } finally {
                            realm.close();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void recommend() {
        if (ContactService.isInnerContactGuest()) {
            // only registered users may access this feature
            wzManager.showError(context.getString(R.string.err_forbidden_access));
        } else {
            wzManager.showProgress();

            // get inner logged in contact
            Contact contact = ContactService.getInnerContact();
            final int myContactId = contact.getId();

            // recommend organization
            OrganizationService.recommend(myContactId, selectedEntityID, new RestClientCallback(wzManager) {
                @Override
                public void onSuccess(TransportResponse transportResponse) {
                    super.onSuccess(transportResponse);

                    if (transportResponse.getCode() != null && transportResponse.getCode().equals(TransportResponse.Code.CODE_SUCCESS)) {
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    List<Integer> recommendationIDsList = OrganizationService.getRecommendationsIds(selectedEntityID);
                                    // As in removal, the contains check keeps a repeated success
                                    // from adding the ID twice.
                                    if (!recommendationIDsList.contains(myContactId)) {
                                        recommendationIDsList.add(myContactId);
                                        OrganizationService.setRecommendationsIds(selectedEntityID, recommendationIDsList);
                                        // The ID goes to the end of the stored list, but the
                                        // contact goes in at myContactPos, so the displayed order
                                        // matches what createRecommendationContactList would build
                                        // from the new IDs.
                                        recommendationContactList.add(myContactPos, myContact);
                                        reload();

                                    }
                                }
                            });
                        } finally {
                            realm.close();
                        }
                    }
                }
            });
        }

    }

    @Override
    protected boolean isMyEntityId(long selectedEntityID) {
        // The base class calls this during construction to pick the own-entity or the normal
        // container set.
        return OrganizationService.isMyOrganizationId(selectedEntityID);
    }

    @Override
    protected String getNoRecommendationsText() {
        // Called from the base constructor, before this class's constructor body runs, so it may
        // only use context and selectedEntityID, which the base sets first.
        Organization organization = OrganizationService.getOrganization(selectedEntityID);
        String orgName = organization.getName();
        return String.format(context.getString(R.string.recommend_first_organization), orgName);
    }
}
