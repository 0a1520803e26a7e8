/*
 * Displays who has recommended an entity as a row of avatars, with add and remove actions and a
 * link to the full list; subclasses supply the data source and the server calls. The constructor
 * stores the context, manager and entity ID, then init inflates the layout. Init picks one of two
 * parallel container sets by isMyEntityId, turns the incoming IDs into Contact objects, draws the
 * view and wires the buttons. recommendationContactList is the shared model: null means the data
 * is missing and leads to the error container and a subclass refetch, while empty means no
 * recommendations. Subclasses change that list and call reload to redraw it.
 */
package md.sg.android.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import md.sg.android.R;
import md.sg.android.activity.ContactDetailsPreloadActivity;
import md.sg.android.activity.RecommendationsActivity;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.Contact;
import md.sg.android.service.ContactService;
import md.sg.android.transport.TransportService;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.StringUtil;

public abstract class RecommendationView extends LinearLayout {

    /**
     * Static, so it is shared by every instance and holds whatever the most recently built
     * subclass wrote into it.
     */
    protected static String TAG;

    protected Context context;
    protected WzManager wzManager;

    /**
     * The logged-in contact, read in init before the ID list is converted, since the conversion
     * compares each ID with its ID.
     */
    protected Contact myContact;
    /**
     * Index where the logged-in contact is kept in recommendationContactList; 0 puts it first, and
     * the subclasses insert and remove it at this index.
     */
    protected int myContactPos = 0;

    protected long selectedEntityID;
    protected List<Contact> recommendationContactList;

    protected LinearLayout progressContainer;

    // ------ results -------
    private LinearLayout resultNoRecommendationContainer;
    /**
     * Together with the fields around it, these aliases point to whichever container set init
     * chose, and all later show and hide calls go through them.
     */
    private LinearLayout resultHasRecommendationsContainer;
    private LinearLayout resultRecomendationsAvatarsContainer;
    private LinearLayout resultForwardToRecommendationsListContainer;
    private TextView resultNoRecommendationsTextView;

    private LinearLayout actionAddRecommendation;

    private LinearLayout errorContainer;

    private LinearLayout containerRepeat; // also acts as button

    private LinearLayout actionRemoveRecommendation;
    private LinearLayout actionAddRecommendation2;

    private TextView recommendationsTextView;


    /**
     * Inflates nothing and leaves every field unset; only the four-argument constructor builds a
     * working view.
     */
    public RecommendationView(Context context) {
        super(context);
    }

    public RecommendationView(Context context, WzManager wzManager, long selectedEntityID, List<Integer> recommendationIDList) {
        super(context);
        this.wzManager = wzManager;
        this.context = context;
        this.selectedEntityID = selectedEntityID;

        // init calls abstract methods, so subclass overrides run before the subclass constructor
        // body and can rely only on the fields set above.
        init(recommendationIDList);
    }

    private void init(List<Integer> recommendationIDList) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.recommendation_layout, this, true);

        // Must come before createRecommendationContactList below, which reads myContact's ID.
        myContact = ContactService.getInnerContact();
        boolean isMyEntityId = isMyEntityId(selectedEntityID);

        // --------------- necessary containers for different data representation ------------

        // containers for Interface without my contact
        LinearLayout recomendationsAvatarsContainer = (LinearLayout) findViewById(R.id.recomendationsAvatarsContainer);
        LinearLayout noRecommendationContainer = (LinearLayout) findViewById(R.id.noRecommendationContainer);
        LinearLayout hasRecommendationsContainer = (LinearLayout) findViewById(R.id.hasRecommendationsContainer);
        LinearLayout forwardToRecommendationsListContainer = (LinearLayout) findViewById(R.id.forwardToRecommendationsListContainer);
        TextView recommendFirstTextView = (TextView) findViewById(R.id.recommendFirstTextView);

        LinearLayout myContactNoRecommendationContainer = (LinearLayout) findViewById(R.id.myContactNoRecommendationContainer);
        LinearLayout myContactHasRecommendationsContainer = (LinearLayout) findViewById(R.id.myContactHasRecommendationsContainer);
        LinearLayout myContactRecomendationsAvatarsContainer = (LinearLayout) findViewById(R.id.myContactRecomendationsAvatarsContainer);
        LinearLayout myContactForwardToRecommendationsListContainer = (LinearLayout) findViewById(R.id.myContactForwardToRecommendationsListContainer);
        TextView myContactRecommendFirstTextView = (TextView) findViewById(R.id.myContactRecommendFirstTextView);

        // main result method, depending on current entityId
        if (isMyEntityId) {
            this.resultNoRecommendationContainer = myContactNoRecommendationContainer;
            this.resultHasRecommendationsContainer = myContactHasRecommendationsContainer;
            this.resultRecomendationsAvatarsContainer = myContactRecomendationsAvatarsContainer;
            this.resultForwardToRecommendationsListContainer = myContactForwardToRecommendationsListContainer;
            this.resultNoRecommendationsTextView = myContactRecommendFirstTextView;

            String noRecommendationsText = getNoRecommendationsText();
            this.resultNoRecommendationsTextView.setText(noRecommendationsText);
            recomendationsAvatarsContainer.setVisibility(GONE);
            myContactRecomendationsAvatarsContainer.setVisibility(VISIBLE);
            noRecommendationContainer.setVisibility(GONE);
            myContactNoRecommendationContainer.setVisibility(VISIBLE);
            hasRecommendationsContainer.setVisibility(GONE);
            myContactHasRecommendationsContainer.setVisibility(VISIBLE);

        } else {    // the normal recommendation view
            this.resultNoRecommendationContainer = noRecommendationContainer;
            this.resultHasRecommendationsContainer = hasRecommendationsContainer;
            this.resultRecomendationsAvatarsContainer = recomendationsAvatarsContainer;
            this.resultForwardToRecommendationsListContainer = forwardToRecommendationsListContainer;
            this.resultNoRecommendationsTextView = recommendFirstTextView;

            String noRecommendationsText = getNoRecommendationsText();
            this.resultNoRecommendationsTextView.setText(noRecommendationsText);
            recomendationsAvatarsContainer.setVisibility(VISIBLE);
            myContactRecomendationsAvatarsContainer.setVisibility(GONE);
            noRecommendationContainer.setVisibility(VISIBLE);
            myContactNoRecommendationContainer.setVisibility(GONE);
            hasRecommendationsContainer.setVisibility(VISIBLE);
            myContactHasRecommendationsContainer.setVisibility(GONE);
        }

        // -----------------------------------------------------------------------------------
        this.progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
        this.actionAddRecommendation = (LinearLayout) findViewById(R.id.actionAddRecommendation);
        this.errorContainer = (LinearLayout) findViewById(R.id.errorContainer);

        // container repeat acts also as button
        this.containerRepeat = (LinearLayout) findViewById(R.id.containerRepeat);

        this.actionRemoveRecommendation = (LinearLayout) findViewById(R.id.actionRemoveRecommendation);
        this.actionAddRecommendation2 = (LinearLayout) findViewById(R.id.actionAddRecommendation2);
        this.recommendationsTextView = (TextView) findViewById(R.id.recommendationsTextView);

        // Converted before buildGUI, which branches on whether this list is null.
        this.recommendationContactList = createRecommendationContactList(recommendationIDList);

        buildGUI();
        initLogic();
    }


    /**
     * create new Contact List from incoming ID List
     *
     * @return customized Recommendation Contact List (instead of Organization Recommendations Ids Incoming List)
     */
    protected List<Contact> createRecommendationContactList(List<Integer> idList) {
        // Stays null when idList is null, which buildRecommendationGUI shows as the error state.
        List<Contact> contactsList = null;
        if (idList != null) {
            contactsList = new ArrayList<>();
            for (int currentID : idList) {
                if (currentID == myContact.getId()) {
                    // Inserted at myContactPos rather than appended: IDs [5, 9, 3] with my ID 9
                    // give [me, c5] after the second ID and [me, c5, c3] at the end.
                    contactsList.add(myContactPos, myContact);
                } else {
                    // IDs with no local contact are dropped, so the result can be shorter than
                    // idList; a repeated ID adds a repeated entry.
                    Contact currentContact = ContactService.getContactByRemoteID(context, currentID);
                    if (currentContact != null) {
                        contactsList.add(currentContact);
                    }
                }
            }
        }
        return contactsList;
    }

    /**
     * Create new LIST with Recommendation Contact ID's
     *
     * @return List with Recommendation ID's
     */
    public List<Integer> getRecommendationIDList() {
        // Built from the contacts, so the order matches the display with my ID at myContactPos,
        // and unresolved IDs are absent; a new ArrayList is returned, so the cast in the forward
        // listener holds.
        List<Integer> recommendationIDList;
        if (recommendationContactList == null) {
            recommendationIDList = null;
        } else {
            recommendationIDList = new ArrayList<>();
            for (Contact currentContact : recommendationContactList) {
                recommendationIDList.add(currentContact.getId());
            }
        }

        return recommendationIDList;
    }


    /**
     * Get count of visible avatars to display
     *
     * @return count of avatars for a screen width
     */
    private int getCountOfVisibleAvatars() {
        int wholeVisibleWidthPx = AndroidUtil.getVisibleWidthPx(resultRecomendationsAvatarsContainer);
        int wholeDeltaWidthPx = AndroidUtil.dpToPx(context, 160); // 160 dp means, all additional margins, paddings and etc

        int recomendationsAvatarsContainerWidth = wholeVisibleWidthPx - wholeDeltaWidthPx; // clean width - dp: left and right

        int recommendation_avatars_separator_widthPx = (int) getResources().getDimension(R.dimen.recommendation_avatars_separator_width);
        int contact_avatar_widthPx = (int) getResources().getDimension(R.dimen.contact_avatar_width);
        // Integer division rounds down: for example, with 1080 visible px, 480 px of delta, a 120
        // px avatar and a 30 px separator, 600 / 150 gives 4; a width at or below the delta gives
        // zero or less, and then no avatars are drawn.
        return recomendationsAvatarsContainerWidth / (contact_avatar_widthPx + recommendation_avatars_separator_widthPx);
    }


    /**
     * Hide all content containers
     */
    protected void hideContentContainers() {
        // The avatar row and the action buttons are left as they are; buildRecommendationGUI
        // resets those itself.
        this.resultNoRecommendationContainer.setVisibility(GONE);
        this.resultHasRecommendationsContainer.setVisibility(GONE);
        this.resultForwardToRecommendationsListContainer.setVisibility(GONE);
        this.errorContainer.setVisibility(GONE);
    }


    /**
     * Main method for building Recommendation views
     */
    protected void buildRecommendationGUI() {
        // Three states follow: a null list shows the error container, an empty list shows the
        // no-recommendations container, and anything else shows the avatars.
        hideContentContainers();

        if (this.recommendationContactList == null) {
            this.errorContainer.setVisibility(VISIBLE);
        } else if (this.recommendationContactList.isEmpty()) {

            this.recommendationsTextView.setText(R.string.recommandants);

            // show that there are no recommendations
            this.resultNoRecommendationContainer.setVisibility(VISIBLE);

        } else {

            // For three contacts the header reads the recommenders label followed by " (3)".
            this.recommendationsTextView.setText(context.getString(R.string.recommandants) + " (" + this.recommendationContactList.size() + ")");
            //show recommendations
            this.resultHasRecommendationsContainer.setVisibility(VISIBLE);

            // remove all views before rebuild avatars
            this.resultRecomendationsAvatarsContainer.removeAllViews();

            // Both actions are hidden first so that exactly one is shown below, depending on
            // whether the logged-in contact is in the list.
            this.actionRemoveRecommendation.setVisibility(GONE);
            this.actionAddRecommendation2.setVisibility(GONE);

            this.resultForwardToRecommendationsListContainer.setVisibility(GONE);

            // The list holds the same myContact object that init and recommend insert, so this
            // matches it even without an equals override.
            if (recommendationContactList.contains(myContact)) {
                this.actionRemoveRecommendation.setVisibility(VISIBLE);
                if (this.recommendationContactList.size() > 0) {
                    this.resultForwardToRecommendationsListContainer.setVisibility(VISIBLE);
                }
            } else {
                this.actionAddRecommendation2.setVisibility(VISIBLE);
                this.resultForwardToRecommendationsListContainer.setVisibility(VISIBLE);
            }

            // For example, with 7 contacts and room for 4, only the first 4 are drawn; the rest
            // are reached through the forward container.
            int lastVisibleItemsIndex = this.recommendationContactList.size();

            // avoid to many avatars at once
            int countOfVisibleAvatars = getCountOfVisibleAvatars();
            if (this.recommendationContactList.size() > countOfVisibleAvatars) {
                lastVisibleItemsIndex = countOfVisibleAvatars;
            }

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < lastVisibleItemsIndex; i++) {
                // Passing this with attachToRoot false gives the avatar layout params without
                // attaching it; it is added to the avatar row below.
                View contactAvatarLayout = layoutInflater.inflate(R.layout.contact_avatar_layout, this, false);
                AndroidUtil.setCircleImageViewBgColor(context, (ImageView) contactAvatarLayout.findViewById(R.id.circleImageView), R.color.bg_recommendations_color);
                // A separator follows every avatar, including the last one.
                View recommendationAvatarsSeparator = layoutInflater.inflate(R.layout.recommendation_avatars_separator, this, false);

                resultRecomendationsAvatarsContainer.addView(contactAvatarLayout);
                resultRecomendationsAvatarsContainer.addView(recommendationAvatarsSeparator);

                Contact currentContact = this.recommendationContactList.get(i);

                String imageUrl = currentContact.getImage();

                String imageUrlEncode = null;

                // An empty URL is treated like a missing one, so it is never encoded or requested.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    imageUrlEncode = StringUtil.urlEncodeQueryString(imageUrl);
                }

                int defaultAvatar = ContactService.getDefaultAvatar(null, currentContact.getGender());

                NetworkImageView imageAvatar = (NetworkImageView) contactAvatarLayout.findViewById(R.id.imageAvatar);

                // With a URL the gender default is shown only if loading fails; without one it is
                // set as the default image.
                if (imageUrlEncode != null && !imageUrlEncode.isEmpty()) {
                    ImageLoader imageLoader = TransportService.getInstance(context).getImageLoader();

                    imageAvatar.setImageUrl(imageUrlEncode, imageLoader);
                    imageAvatar.setErrorImageResId(defaultAvatar);
                } else {
                    imageAvatar.setDefaultImageResId(defaultAvatar);
                }

                // The tag carries the contact's DB ID, which the click handler reads back from the
                // tapped view to open that contact's details.
                imageAvatar.setTag(currentContact.getDbId());
                imageAvatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int contactDB_ID = (int) view.getTag();

                        Intent intent = new Intent(context, ContactDetailsPreloadActivity.class);
                        intent.putExtra(ContactDetailsPreloadActivity.SELECTED_CONTACT_DB_ID, contactDB_ID);

                        context.startActivity(intent);
                    }
                });
            }
        }
    }


    /**
     * Main Action Logic for Buttons and etc
     */
    private void initLogic() {
        this.containerRepeat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refetches through the subclass, which rebuilds the list and redraws.
                getRecommendationIdListAndBuildGUI();
            }
        });

        // Both add buttons trigger the same subclass recommend call.
        this.actionAddRecommendation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recommend();
            }
        });

        this.actionRemoveRecommendation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeRecommendation();
            }
        });

        this.actionAddRecommendation2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recommend();
            }
        });

        this.resultForwardToRecommendationsListContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecommendationsActivity.class);
                // Passes the current IDs, so the full list shows the same contacts as this view,
                // apart from any IDs that were dropped as unresolved.
                intent.putIntegerArrayListExtra(ContactDetailsPreloadActivity.RECOMMENDATION_ID_LIST, (ArrayList<Integer>) getRecommendationIDList());
                context.startActivity(intent);
            }
        });

    }


    /**
     * Main Logic for Building new recommendations
     */
    protected void reload() {
        // Redraws from the current list, or refetches first if the list is null.
        buildGUI();
    }

    private void buildGUI() {
        if (recommendationContactList == null) {
            getRecommendationIdListAndBuildGUI();
        } else {
            buildRecommendationGUI();
        }
    }

    // implemented by each concrete recommendation view
    protected abstract void getRecommendationIdListAndBuildGUI();

    /**
     * Implementations change recommendationContactList at myContactPos and call reload once the
     * server confirms the change.
     */
    protected abstract void removeRecommendation();

    protected abstract void recommend();

    /**
     * Called during construction, before the subclass constructor body runs.
     */
    protected abstract boolean isMyEntityId(long selectedEntityID);

    /**
     * Also called during construction, so it must not depend on subclass fields.
     */
    protected abstract String getNoRecommendationsText();
}
