/*
 * Shows the user's contacts in a swipeable list backed by a database cursor and filtered by a
 * ContactFilter that the toolbar buttons and the search box change. Each filter change re-queries
 * ContactService.getCursor and hands the new cursor to ContactAdapter. A CursorLoader also
 * delivers a background load, and a sync broadcast listener rebuilds the screen when contacts are
 * updated or fail to update. Swipe-menu actions call a remote ContactService operation; on success
 * they update one local column and re-query. The shared cursor field is replaced by all of these
 * paths and read by the swipe handler to turn a list position into a contact ID.
 */
package md.sg.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.EnumSet;

import md.sg.android.R;
import md.sg.android.activity.ContactDetailsPreloadActivity;
import md.sg.android.adapter.ContactAdapter;
import md.sg.android.app.MainApp;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.model.Contact;
import md.sg.android.model.ContactFilter;
import md.sg.android.model.ContactOperation;
import md.sg.android.model.ContactState;
import md.sg.android.service.ContactService;
import md.sg.android.service.MessageService;
import md.sg.android.service.SyncBroadcastReceiverKt;
import md.sg.android.service.SyncEventListener;
import md.sg.android.service.SyncModuleKt;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.EnumSetUtil;

public class ContactsFragment extends WzFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {

    /**
     * Loader id; onLoadFinished only acts on results carrying this id.
     */
    private static final int LOADER_ID = 1;
    /**
     * Request code for the contact details screen; onActivityResult matches it before refreshing
     * the list.
     */
    static final int PICK_CONTACT_REQUEST = 1;

    /**
     * Bundle key for saving contactFilter in onSaveInstanceState and reading it back in
     * onCreateView; the class-name prefix keeps it apart from other keys in the same bundle.
     */
    private static final String CONTENT_FILTER = ContactsFragment.class.getName() + "_CONTENT_FILTER";

    private static final String TAG = ContactsFragment.class.getName();

    private LinearLayout containerAll;

    /**
     * Rows the list currently shows; replaced by updateAdapter, onLoadFinished and the sync
     * listener, and read by the swipe handler, so it must stay the same cursor the adapter holds.
     */
    private Cursor cursor;

    private ContactAdapter contactAdapter;

    private LinearLayout containerEmptyView;
    private LinearLayout containerFavorite;
    private LinearLayout containerOpen;
    private LinearLayout containerRepeat;
    private LinearLayout searchContainer;

    private ImageView allImageView;
    private ImageView favoriteImageView;
    private ImageView openImageView;

    private TextView allTextView;
    private TextView favoriteTextView;
    private TextView openTextView;
    private TextView textViewRepeat;

    private SearchView searchView;
    private SwipeMenuListView containerNotEmptyListView;

    private BroadcastReceiver syncReceiver;

    /**
     * Filter state shared by every query: the toolbar sets its contact state, the search box sets
     * its text, and the loader keeps this same instance.
     */
    private ContactFilter contactFilter = new ContactFilter();


    /**
     * Builds each row's swipe menu from the row's view type. Both items are added with defaults
     * first, then the branches below adjust or remove them in priority order: secretary or MRONE,
     * then blocked, then sent card or open, then everything else. Example: a row whose states are
     * {OPEN, FAVORITE} misses the first two tests, matches OPEN, and the nested FAVORITE test
     * turns the first item into "remove from favorites".
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            int viewType = menu.getViewType();
            // The adapter's view type carries the row's ContactState flags as a number, so
            // EnumSetUtil decodes it back into a set.
            EnumSet<ContactState> enumSetContactState = EnumSetUtil.longToEnumSet(viewType, ContactState.class);

            // first action, configured below depending on the contact state
            SwipeMenuItem firstItem = new SwipeMenuItem(getWzManager().getContext());
            // The first item gets its id, title and icon only in the branches below; that id is
            // the ContactOperation ordinal onMenuItemClick reads back.
            firstItem.setBackground(new ColorDrawable(getResources().getColor(R.color.bg_swipe_menu_item_send_visit_card_color)));
            firstItem.setWidth(AndroidUtil.dpToPx(getWzManager().getContext(), getWzManager().getContext().getResources().getInteger(R.integer.swipe_menu_item_width_dp)));
            firstItem.setTitleSize(getWzManager().getContext().getResources().getInteger(R.integer.swipe_menu_item_send_visit_card_title_size_sp));
            firstItem.setTitleColor(Color.WHITE);

            menu.addMenuItem(firstItem);

            // block user
            SwipeMenuItem secondItem = new SwipeMenuItem(getWzManager().getContext());
            // The id is an ordinal, so onMenuItemClick maps it back through
            // ContactOperation.values(); both sides depend on the enum's declaration order.
            secondItem.setId(ContactOperation.BLOCK_USER.ordinal());
            secondItem.setBackground(new ColorDrawable(getResources().getColor(R.color.bg_swipe_menu_item_block_color)));
            secondItem.setWidth(AndroidUtil.dpToPx(getWzManager().getContext(), getWzManager().getContext().getResources().getInteger(R.integer.swipe_menu_item_width_dp)));
            secondItem.setIcon(R.drawable.ic_swipe_action_block);
            secondItem.setTitleSize(getWzManager().getContext().getResources().getInteger(R.integer.swipe_menu_item_block_title_size_sp));
            secondItem.setTitleColor(Color.WHITE);
            secondItem.setTitle(getString(R.string.block_user));
            menu.addMenuItem(secondItem);

            // Secretary and MRONE rows lose both items, leaving them with no swipe actions.
            if (enumSetContactState.contains(ContactState.SECREATARY) || enumSetContactState.contains(ContactState.MRONE)) {
                menu.removeMenuItem(firstItem);
                menu.removeMenuItem(secondItem);
            } else if (enumSetContactState.contains(ContactState.BLOCK)) {
                firstItem.setId(ContactOperation.UNBLOCK_USER.ordinal());
                firstItem.setBackground(new ColorDrawable(getResources().getColor(R.color.bg_swipe_menu_item_unblock_color)));
                // A blocked row keeps only the unblock item, so it is given twice the configured
                // width to fill the space left by the removed block item.
                firstItem.setWidth(AndroidUtil.dpToPx(getWzManager().getContext(), getWzManager().getContext().getResources().getInteger(R.integer.swipe_menu_item_width_dp) * 2));
                firstItem.setTitle(getString(R.string.unblock_user));
                firstItem.setTitleSize(getWzManager().getContext().getResources().getInteger(R.integer.swipe_menu_item_unblock_title_size_sp));
                menu.removeMenuItem(secondItem);
            } else if (enumSetContactState.contains(ContactState.SENT_CARD) || enumSetContactState.contains(ContactState.OPEN)) {
                firstItem.setId(ContactOperation.ADD_TO_FAVORITES.ordinal());
                firstItem.setBackground(new ColorDrawable(getResources().getColor(R.color.bg_swipe_menu_item_add_to_favorite_color)));
                firstItem.setIcon(R.drawable.ic_swipe_action_add_favorite);
                firstItem.setTitle(getString(R.string.add_to_favorites));
                // Reached only for sent-card or open rows that are not blocked; a blocked favorite
                // is caught by the BLOCK branch first.
                if (enumSetContactState.contains(ContactState.FAVORITE)) {
                    firstItem.setId(ContactOperation.REMOVE_FROM_FAVORITES.ordinal());
                    firstItem.setIcon(R.drawable.ic_swipe_action_add_favorite);
                    firstItem.setTitle(getString(R.string.remove_from_favorites));
                    firstItem.setBackground(new ColorDrawable(getResources().getColor(R.color.bg_swipe_menu_item_remove_from_favorite_color)));
                }
            } else {
                // Rows that are neither blocked, sent-card nor open are offered sending a visit
                // card, alongside the block item.
                firstItem.setId(ContactOperation.SEND_VISIT_CARD.ordinal());
                firstItem.setBackground(new ColorDrawable(getResources().getColor(R.color.bg_swipe_menu_item_send_visit_card_color)));
                firstItem.setIcon(R.drawable.ic_swipe_action_send_vc);
                firstItem.setTitle(getString(R.string.send_visit_card));
            }
        }
    };

    /**
     * Runs the query directly with the current filter, not through the loader, and updates both
     * the field and the adapter so the swipe handler reads the rows the list shows.
     */
    private void updateAdapter() {
        cursor = ContactService.getCursor(getWzManager().getContext(), contactFilter, true);
        contactAdapter.changeCursor(cursor);
    }

    private void initLogic() {
        containerRepeat.setOnClickListener(this);
        containerFavorite.setOnClickListener(this);
        containerOpen.setOnClickListener(this);
        containerAll.setOnClickListener(this);

        searchView.setOnQueryTextListener(this);

        // Any touch on the search view expands it; returning false lets the view still handle the
        // touch itself.
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchView.setIconified(false);
                return false;
            }
        });

        containerNotEmptyListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int indexMenu) {
                SwipeMenuItem clickMenuItem = menu.getMenuItem(indexMenu);
                final ContactOperation selectContactOperation = ContactOperation.values()[clickMenuItem.getId()];

                // take item
                int currentCursorPosition = cursor.getPosition();
                cursor.moveToPosition(position);
                // Uses the "ID" column, which is what the remote calls and getContactByRemoteID
                // take; the item click below uses the local BaseColumns._ID instead.
                final int selectedContactID = cursor.getInt(cursor.getColumnIndex("ID"));
                cursor.moveToPosition(currentCursorPosition);

                if (selectContactOperation.equals(ContactOperation.ADD_TO_FAVORITES) || selectContactOperation.equals(ContactOperation.REMOVE_FROM_FAVORITES)) {
                    getWzManager().showProgress();
                    ContactService.favoriteContact(selectedContactID, new RestClientCallback(getWzManager()) {
                        @Override
                        public void onSuccess(TransportResponse transportResponse) {
                            super.onSuccess(transportResponse);
                            if (transportResponse.getCode() != null) {
                                if (transportResponse.getCode().equals(TransportResponse.Code.CODE_SUCCESS)) {
                                    // Both favorite operations use the same request; the local
                                    // flag comes from the chosen operation: true for
                                    // ADD_TO_FAVORITES, flipped to false for
                                    // REMOVE_FROM_FAVORITES.
                                    boolean isAddToFavorite = true;
                                    if (selectContactOperation.equals(ContactOperation.REMOVE_FROM_FAVORITES)) {
                                        isAddToFavorite = !isAddToFavorite;
                                    }

                                    // The response can arrive after the fragment has lost its
                                    // host; without a context the local row is left unchanged.
                                    if (getWzManager().getContext() != null) {
                                        int updatedRow = ContactService.updateColumn(getWzManager().getContext(), selectedContactID, "Favorite", isAddToFavorite);
                                        // A result of 0 (no matching local contact) or more than
                                        // one leaves the list as it is.
                                        if (updatedRow == 1) {
                                            updateAdapter();
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else if (selectContactOperation.equals(ContactOperation.BLOCK_USER) || selectContactOperation.equals(ContactOperation.UNBLOCK_USER)) {
                    getWzManager().showProgress();
                    ContactService.blockContact(selectedContactID, new RestClientCallback(getWzManager()) {
                        @Override
                        public void onSuccess(TransportResponse transportResponse) {
                            super.onSuccess(transportResponse);
                            if (transportResponse.getCode() != null) {
                                if (transportResponse.getCode().equals(TransportResponse.Code.CODE_SUCCESS)) {
                                    // Same pattern as favorites: true for BLOCK_USER, flipped to
                                    // false for UNBLOCK_USER, written to the "Blocked" column.
                                    boolean isBlock = true;
                                    if (selectContactOperation.equals(ContactOperation.UNBLOCK_USER)) {
                                        isBlock = !isBlock;
                                    }
                                    if (getWzManager().getContext() != null) {
                                        int updatedRow = ContactService.updateColumn(getWzManager().getContext(), selectedContactID, "Blocked", isBlock);
                                        if (updatedRow == 1) {
                                            updateAdapter();
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else if (selectContactOperation.equals(ContactOperation.SEND_VISIT_CARD)) {
                    getWzManager().showProgress();
                    ContactService.shareProfile(selectedContactID, new RestClientCallback(getWzManager()) {
                        @Override
                        public void onSuccess(TransportResponse transportResponse) {
                            super.onSuccess(transportResponse);
                            if (transportResponse.getCode() != null) {
                                if (transportResponse.getCode().equals(TransportResponse.Code.CODE_SUCCESS)) {
                                    if (getWzManager().getContext() != null) {
                                        // Marks the card as sent locally; the follow-up visit-card
                                        // message below is sent whether or not exactly one row was
                                        // updated.
                                        int updatedRow = ContactService.updateColumn(getWzManager().getContext(), selectedContactID, "VCardSent", true);
                                        if (updatedRow == 1) {
                                            updateAdapter();
                                        }
                                        Contact contact = ContactService.getContactByRemoteID(ContactsFragment.this.getContext(), selectedContactID);
                                        // A second request sends the visit-card message for the
                                        // contact looked up by its remote ID; its callback only
                                        // runs the base handling.
                                        MessageService.sendYouVisitCard(getWzManager().getContext(), contact, new RestClientCallback(getWzManager()) {
                                            @Override
                                            public void onSuccess(TransportResponse transportResponse) {
                                                super.onSuccess(transportResponse);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
                }

                // Returning false lets the swipe list close the menu after the click.
                return false;
            }
        });

        containerNotEmptyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the adapter's cursor, moves it to the tapped position to read the local
                // _ID, then restores its position before opening the details screen for that row.
                Cursor cursor = (Cursor) containerNotEmptyListView.getItemAtPosition((int) id);
                int currentCursorPosition = cursor.getPosition();
                cursor.moveToPosition(position);
                //users choice
                final int contactDB_ID = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                cursor.moveToPosition(currentCursorPosition);

                Intent intent = new Intent(getWzManager().getContext(), ContactDetailsPreloadActivity.class);
                intent.putExtra(ContactDetailsPreloadActivity.SELECTED_CONTACT_DB_ID, contactDB_ID);
                // Started for a result so that onActivityResult can refresh the list when the
                // details screen reports a change.
                startActivityForResult(intent, PICK_CONTACT_REQUEST);
                MainApp.initGC();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == PICK_CONTACT_REQUEST) {
            // Only RESULT_OK refreshes; a cancelled details screen leaves the list as it is.
            if (resultCode == Activity.RESULT_OK) {
                updateAdapter();
            }
        }
    }

    /**
     * Sets up the list, adapter, loader and sync listener, then finds the toolbar, search and
     * empty views, and calls buildGUI and initLogic, both of which need those views.
     */
    private void init(View rootView) {

        containerNotEmptyListView = (SwipeMenuListView) rootView.findViewById(R.id.containerNotEmptyListView);

        // Queried here so buildGUI has a row count before the loader delivers; the adapter starts
        // with no cursor and receives this one in buildGUI.
        cursor = ContactService.getCursor(getWzManager().getContext(), contactFilter, true);
        contactAdapter = new ContactAdapter(getActivity(), ContactAdapter.Mode.CONTACT_LIST, R.layout.contact_list_item, null, new String[]{}, new int[]{}, 0);

        containerNotEmptyListView.setAdapter(contactAdapter);
        LoaderManager loaderManager = getLoaderManager();
        // Starts or reconnects the ContactsCursorLoader; its results arrive in onLoadFinished.
        loaderManager.initLoader(LOADER_ID, null, this);

        // Listens for sync events until onDestroyView unregisters it; only the contact callbacks
        // act.
        syncReceiver = SyncBroadcastReceiverKt.registerBroadcastReceiver(getContext(), new SyncEventListener() {
            @Override
            public void newsAreRead() {

            }

            @Override
            public void newsReceived() {

            }

            @Override
            public void messagesAreRead() {

            }

            @Override
            public void secretaryUpdated() {
                // do nothing;
            }

            @Override
            public void messagesReceived() {

            }

            @Override
            public void contactsUpdated() {
                // Marks contacts as loaded, which moves buildGUI out of its loading state, then
                // re-queries and rebuilds the screen.
                MainApp.setLoadedContactsAtLeastOnce();
                cursor = ContactService.getCursor(getWzManager().getContext(), contactFilter, true);
                buildGUI();
                getWzManager().hideProgress();
            }

            @Override
            public void contactUpdateFailed() {
                // The retry screen appears only if contacts were never loaded; otherwise the
                // current list stays.
                if (!MainApp.isLoadedContactsAtLeastOnce()) {
                    showContainerEmptyView();
                }
                getWzManager().hideProgress();
            }
        });


        // The retry button is the R.id.containerNext view; onClick checks that id to start a sync.
        containerRepeat = (LinearLayout) rootView.findViewById(R.id.containerNext);
        containerFavorite = (LinearLayout) rootView.findViewById(R.id.containerFavorite);

        favoriteImageView = (ImageView) rootView.findViewById(R.id.favoriteImageView);
        favoriteTextView = (TextView) rootView.findViewById(R.id.favoriteTextView);

        containerOpen = (LinearLayout) rootView.findViewById(R.id.containerOpen);

        openImageView = (ImageView) rootView.findViewById(R.id.openImageView);
        openTextView = (TextView) rootView.findViewById(R.id.openTextView);

        containerAll = (LinearLayout) rootView.findViewById(R.id.containerAll);

        allImageView = (ImageView) rootView.findViewById(R.id.allImageView);
        allTextView = (TextView) rootView.findViewById(R.id.allTextView);

        searchContainer = (LinearLayout) rootView.findViewById(R.id.searchContainer);
        searchView = (SearchView) rootView.findViewById(R.id.searchView);

        containerEmptyView = (LinearLayout) rootView.findViewById(R.id.containerEmptyView);
        textViewRepeat = (TextView) rootView.findViewById(R.id.textViewNext);

        // Runs before initLogic; both rely on the views found above.
        buildGUI();
        initLogic();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contacts_fragment, container, false);
        // The saved filter is restored before init so the first query and the loader both use it.
        if (savedInstanceState != null) {
            contactFilter = (ContactFilter) savedInstanceState.getSerializable(CONTENT_FILTER);
        }
        init(rootView);
        return rootView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke trims the text, stores it in the filter and re-queries; " ann " becomes
        // "ann".
        contactFilter.setFilterText(newText.trim());
        updateAdapter();
        return false;
    }

    @Override
    public void onClick(View view) {
        // The three toolbar buttons set the state filter (null meaning all) and keep the search
        // text. The retry button shows progress and starts a sync, whose result comes back through
        // contactsUpdated or contactUpdateFailed, both of which hide the progress.
        if (view.getId() == R.id.containerFavorite) {
            contactFilter.setContactState(ContactState.FAVORITE);
            updateAdapter();
            selectToolBarItem(contactFilter);
        } else if (view.getId() == R.id.containerOpen) {
            contactFilter.setContactState(ContactState.OPEN);
            updateAdapter();
            selectToolBarItem(contactFilter);
        } else if (view.getId() == R.id.containerAll) {
            contactFilter.setContactState(null);
            updateAdapter();
            selectToolBarItem(contactFilter);
        } else if (view.getId() == R.id.containerNext) {
            getWzManager().showProgress();
            SyncModuleKt.sync(getWzManager());
        }
    }

    /**
     * Chooses one of three screens. Before any contacts have loaded it hides everything and shows
     * progress. Once loaded, it shows the list when a filter is active or rows exist, and the
     * retry screen otherwise. Nothing happens without an activity, as when a sync event arrives
     * after detaching.
     */
    private void buildGUI() {
        if (getActivity() != null) {
            if (MainApp.isLoadedContactsAtLeastOnce()) {
                // Reduces to hasFilter() or a non-empty cursor, so a filter with zero matches
                // still shows the empty list and search box rather than the retry screen.
                if (contactFilter.hasFilter() || !contactFilter.hasFilter() && cursor.getCount() > 0) {
                    containerFavorite.setEnabled(true);
                    containerOpen.setEnabled(true);
                    containerAll.setEnabled(true);
                    containerNotEmptyListView.setVisibility(View.VISIBLE);
                    containerEmptyView.setVisibility(View.GONE);
                    containerNotEmptyListView.setMenuCreator(swipeMenuCreator);
                    searchContainer.setVisibility(View.VISIBLE);
                    selectToolBarItem(contactFilter);
                }
                // The exact complement of the condition above, so once contacts are loaded one of
                // the two always applies.
                if (!contactFilter.hasFilter() && cursor.getCount() == 0) {
                    showContainerEmptyView();
                }
            } else {
                containerFavorite.setEnabled(false);
                containerOpen.setEnabled(false);
                containerAll.setEnabled(false);
                containerNotEmptyListView.setVisibility(View.GONE);
                containerEmptyView.setVisibility(View.GONE);
                searchContainer.setVisibility(View.GONE);
                getWzManager().showProgress();
            }
            // Runs in both branches, so the adapter gets the cursor even while still loading.
            contactAdapter.changeCursor(cursor);
        }
    }

    private void showContainerEmptyView() {
        containerFavorite.setEnabled(false);
        containerOpen.setEnabled(false);
        containerAll.setEnabled(false);
        containerNotEmptyListView.setVisibility(View.GONE);
        containerEmptyView.setVisibility(View.VISIBLE);
        searchContainer.setVisibility(View.GONE);
        textViewRepeat.setText(R.string.retry);
    }

    private void selectToolBarItem(ContactFilter contactFilter) {
        // Highlights the button matching the filter's state and dims the other two; a state other
        // than null, FAVORITE or OPEN changes nothing.
        if (contactFilter.getContactState() == null) {
            allTextView.setTextColor(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_selected_color));
            // MULTIPLY tints the icon by multiplying its pixels with the color, so white areas
            // take on the full color.
            allImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_selected_color), PorterDuff.Mode.MULTIPLY));
            allImageView.setImageDrawable(allImageView.getDrawable());

            favoriteTextView.setTextColor(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color));
            favoriteImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color), PorterDuff.Mode.MULTIPLY));
            favoriteImageView.setImageDrawable(favoriteImageView.getDrawable());

            openTextView.setTextColor(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color));
            openImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color), PorterDuff.Mode.MULTIPLY));
            openImageView.setImageDrawable(openImageView.getDrawable());
        } else if (contactFilter.getContactState().equals(ContactState.FAVORITE)) {
            favoriteTextView.setTextColor(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_selected_color));
            favoriteImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_selected_color), PorterDuff.Mode.MULTIPLY));
            favoriteImageView.setImageDrawable(favoriteImageView.getDrawable());

            openTextView.setTextColor(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color));
            openImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color), PorterDuff.Mode.MULTIPLY));
            openImageView.setImageDrawable(openImageView.getDrawable());

            allTextView.setTextColor(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color));
            allImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color), PorterDuff.Mode.MULTIPLY));
            allImageView.setImageDrawable(allImageView.getDrawable());
        } else if (contactFilter.getContactState().equals(ContactState.OPEN)) {
            openTextView.setTextColor(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_selected_color));
            openImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_selected_color), PorterDuff.Mode.MULTIPLY));
            openImageView.setImageDrawable(openImageView.getDrawable());

            favoriteTextView.setTextColor(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color));
            favoriteImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color), PorterDuff.Mode.MULTIPLY));
            favoriteImageView.setImageDrawable(favoriteImageView.getDrawable());

            allTextView.setTextColor(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color));
            allImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getWzManager().getContext(), R.color.toolbar_item_not_selected_color), PorterDuff.Mode.MULTIPLY));
            allImageView.setImageDrawable(allImageView.getDrawable());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in init, so each created view has exactly one live receiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The filter is saved so the chosen state and search text survive the fragment being
        // recreated.
        outState.putSerializable(CONTENT_FILTER, contactFilter);
    }

    // Contact Loading
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader gets the fragment's own filter instance, so it sees later changes to it.
        return new ContactsFragment.ContactsCursorLoader(getWzManager().getContext(), contactFilter);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_ID:
                if (cursor.isClosed()) {
                    // the loader hands its first cursor again on coming back: the list keeps the one it has now
                    break;
                }
                // An open delivered cursor replaces the field as well, keeping swipe lookups in
                // line with the list.
                this.cursor = cursor;
                contactAdapter.changeCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // A reset loader's data must no longer be used, so the adapter drops its cursor.
        contactAdapter.changeCursor(null);
    }

    /**
     * CursorLoader that replaces the content-provider query with ContactService.getCursor, run in
     * loadInBackground on the loader's worker thread; CursorLoader still delivers the result to
     * the fragment.
     */
    private static class ContactsCursorLoader extends CursorLoader {
        private Context context;
        /**
         * A reference to the fragment's filter, not a copy, so each load uses its current values.
         */
        private ContactFilter contactFilter;

        public ContactsCursorLoader(Context context, ContactFilter contactFilter) {
            super(context);
            this.context = context;
            this.contactFilter = contactFilter;
        }

        @Override
        public Cursor loadInBackground() {
            return ContactService.getCursor(context, contactFilter, true);
        }
    }
}
