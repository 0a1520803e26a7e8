/*
 * Shows the user's conversations as a searchable, swipeable list built from a cursor that
 * ContactService returns for the current ContactFilter. The cursor field is replaced from several
 * paths: the loader callback, the sync broadcast listener, search text changes and a RESULT_OK
 * return from the chat screen. Each path hands the new cursor to the adapter with changeCursor.
 * buildGUI decides whether the list and search bar or the empty view is shown. A conversation is
 * deleted in two steps: a swipe stores its ID, then the dialog's positive button deletes it on the
 * server and, after success, locally.
 */
package md.sg.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import md.sg.android.R;
import md.sg.android.activity.ChatActivity;
import md.sg.android.adapter.ContactAdapter;
import md.sg.android.app.MainApp;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.model.ContactFilter;
import md.sg.android.service.ContactService;
import md.sg.android.service.MessageService;
import md.sg.android.service.SyncBroadcastReceiverKt;
import md.sg.android.service.SyncEventListener;
import md.sg.android.service.SyncModuleKt;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AndroidUtil;

public class ChatsFragment extends WzFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, AlertDialogFragment.DialogClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores the filter and onCreateView reads it back.
     */
    private static final String CONTENT_FILTER = ChatsFragment.class.getName() + "_CONTENT_FILTER";
    private static final String TAG = ChatsFragment.class.getName();
    /**
     * The cursor the screen currently works with; buildGUI reads its row count and the swipe
     * handler reads rows from it, so every reload path writes this field before using it.
     */
    private Cursor cursor;
    private ContactAdapter contactAdapter;
    private TextView titleTextView;
    private LinearLayout searchContainer;
    private SearchView searchView;
    private LinearLayout containerEmptyView;
    private SwipeMenuListView containerNotEmptyListView;
    private BroadcastReceiver syncReceiver;

    /**
     * The same object is passed to the loader in onCreateLoader, so filter text set later in
     * onQueryTextChange is seen by that loader's later background loads; onCreateView replaces it
     * from saved state before init runs.
     */
    private ContactFilter contactFilter = new ContactFilter();

    private static final int LOADER_ID = 1;

    static final int PICK_CONTACT_REQUEST = 1;
    /**
     * Holds the "ID" column of the swiped row from the swipe handler until the dialog's positive
     * button uses it.
     */
    private int selectedCorrespondentID;

    /**
     * Re-queries on the calling thread and swaps the adapter's cursor without touching view
     * visibility, unlike buildGUI.
     */
    private void updateAdapter() {
        cursor = ContactService.getCursor(getWzManager().getContext(), contactFilter, false);
        contactAdapter.changeCursor(cursor);
    }

    private void initLogic() {
        searchView.setOnQueryTextListener(this);

        // Expanding the search view on any touch opens the whole field, not only its icon;
        // returning false lets the view still handle the touch itself.
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                searchView.setIconified(false);
                return false;
            }
        });

        containerNotEmptyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's "_id" is read by moving the adapter's cursor to the clicked position,
                // and the cursor is then put back so the adapter's own positioning is not
                // disturbed.
                Cursor cursor = (Cursor) containerNotEmptyListView.getItemAtPosition((int) id);
                int currentCursorPosition = cursor.getPosition();
                cursor.moveToPosition(position);
                int contactDB_ID = cursor.getInt(cursor.getColumnIndex("_id"));
                cursor.moveToPosition(currentCursorPosition);

                Intent intent = new Intent(getWzManager().getContext(), ChatActivity.class);
                intent.putExtra(ChatActivity.SELECTED_CONTACT_DB_ID, contactDB_ID);
                // Started for a result so that onActivityResult can reload the list when the chat
                // screen returns RESULT_OK.
                startActivityForResult(intent, PICK_CONTACT_REQUEST);
                MainApp.initGC();
            }
        });

        containerNotEmptyListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
                // Uses the field cursor and reads the "ID" column, not the "_id" used for opening
                // a chat, then restores the cursor position.
                int currentCursorPosition = cursor.getPosition();
                cursor.moveToPosition(position);
                selectedCorrespondentID = cursor.getInt(cursor.getColumnIndex("ID"));
                cursor.moveToPosition(currentCursorPosition);

                AlertDialogFragment.showMessageDialog(getActivity(), ChatsFragment.this, getActivity().getSupportFragmentManager(), getString(R.string.confirm_delete_conversation), AlertDialogFragment.MessageType.WARNING_MESSAGE, AlertDialogFragment.OptionType.YES_NO_OPTION);
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_CONTACT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                updateAdapter();
            }
        }
    }

    /**
     * The order matters: the list view must exist before the adapter is set, and the title, search
     * and empty views must be found before buildGUI and initLogic use them. The adapter starts
     * with no cursor and empty from/to mappings; buildGUI gives it the first cursor.
     */
    private void init(View rootView) {
        containerNotEmptyListView = (SwipeMenuListView) rootView.findViewById(R.id.containerNotEmptyListView);

        cursor = ContactService.getCursor(getWzManager().getContext(), contactFilter, false);
        String[] from = new String[]{};
        int[] to = new int[]{};
        contactAdapter = new ContactAdapter(getActivity(), ContactAdapter.Mode.CHAT, R.layout.contact_list_item, null, from, to, 0);
        containerNotEmptyListView.setAdapter(contactAdapter);
        getLoaderManager().initLoader(LOADER_ID, null, this);

        // Registered here and unregistered in onDestroyView, so the listener lives only as long as
        // the view. Contact and message events reload the cursor, rebuild the view and hide the
        // progress shown by onClick or a delete; a failed contact update only hides the progress.
        syncReceiver = SyncBroadcastReceiverKt.registerBroadcastReceiver(getContext(), new SyncEventListener() {
            @Override
            public void contactsUpdated() {
                cursor = ContactService.getCursor(getWzManager().getContext(), contactFilter, false);
                buildGUI();
                getWzManager().hideProgress();
            }

            @Override
            public void contactUpdateFailed() {
                getWzManager().hideProgress();
            }

            @Override
            public void messagesReceived() {
                cursor = ContactService.getCursor(getWzManager().getContext(), contactFilter, false);
                buildGUI();
                getWzManager().hideProgress();
            }

            @Override
            public void messagesAreRead() {
                cursor = ContactService.getCursor(getWzManager().getContext(), contactFilter, false);
                buildGUI();
                getWzManager().hideProgress();
            }

            // Secretary and news events do not change this list.
            @Override
            public void secretaryUpdated() {
            }

            @Override
            public void newsReceived() {
            }

            @Override
            public void newsAreRead() {
            }
        });

        titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);
        searchContainer = (LinearLayout) rootView.findViewById(R.id.searchContainer);
        searchView = (SearchView) rootView.findViewById(R.id.searchView);
        containerEmptyView = (LinearLayout) rootView.findViewById(R.id.containerEmptyView);
        buildGUI();
        initLogic();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chats_fragment, container, false);
        // The filter is restored before init so that the first query and the loader both use the
        // saved search text.
        if (savedInstanceState != null) {
            contactFilter = (ContactFilter) savedInstanceState.getSerializable(CONTENT_FILTER);
        }
        init(rootView);
        return rootView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Nothing is done on submit because the list is already filtered on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Leading and trailing spaces are dropped, so "  ann " filters as "ann"; the list is
        // re-queried on each keystroke.
        contactFilter.setFilterText(newText.trim());
        updateAdapter();
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.containerNext) {
            getWzManager().showProgress();
            // The progress shown here is hidden by the sync listener on success or failure.
            SyncModuleKt.sync(getWzManager());
        }
    }

    /**
     * The two conditions below are exact opposites, so exactly one branch runs. With filter text
     * "x" and zero matches, the list and search bar stay visible so the search can still be
     * edited; with no filter and zero rows, the empty view is shown and search is hidden. The
     * activity check skips the work when the fragment is detached, for example when a broadcast
     * arrives late.
     */
    private void buildGUI() {
        titleTextView.setText(getString(R.string.chats));

        if (getActivity() != null) {
            if (contactFilter.hasFilter() || (!contactFilter.hasFilter() && cursor.getCount() > 0)) {
                containerNotEmptyListView.setVisibility(View.VISIBLE);
                containerEmptyView.setVisibility(View.GONE);
                containerNotEmptyListView.setMenuCreator(swipeMenuCreator);
                searchContainer.setVisibility(View.VISIBLE);
            }

            if (!contactFilter.hasFilter() && cursor.getCount() == 0) {
                containerNotEmptyListView.setVisibility(View.GONE);
                containerEmptyView.setVisibility(View.VISIBLE);
                searchContainer.setVisibility(View.GONE);
            }
            contactAdapter.changeCursor(cursor);
        }
    }

    /**
     * Builds a single delete item for each row; its width is twice the configured dp value
     * converted to pixels, e.g. 40 becomes 80 dp.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getWzManager().getContext());
            deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.bg_swipe_menu_item_block_color)));
            deleteItem.setWidth(AndroidUtil.dpToPx(getWzManager().getContext(), getWzManager().getContext().getResources().getInteger(R.integer.swipe_menu_item_width_dp) * 2));
            deleteItem.setTitle(getString(R.string.remove_conversation));
            deleteItem.setTitleSize(getWzManager().getContext().getResources().getInteger(R.integer.swipe_menu_item_unblock_title_size_sp));
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops sync events from touching views that no longer exist.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(CONTENT_FILTER, contactFilter);
    }

    /**
     * The loader keeps the fragment's filter object, not a copy made here.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new ContactsCursorLoader(getWzManager().getContext(), contactFilter);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_ID:
                if (cursor.isClosed()) {
                    // the loader hands its first cursor again on coming back: the list keeps the one it has now
                    break;
                }
                // Also stored in the field so that buildGUI counts and swipe lookups use the
                // loaded cursor.
                this.cursor = cursor;
                contactAdapter.changeCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter drops its cursor before the loader closes it.
        contactAdapter.changeCursor(null);
    }

    /**
     * Replaces CursorLoader's content-resolver query with ContactService.getCursor, run on the
     * loader's background thread.
     */
    private static class ContactsCursorLoader extends CursorLoader {
        private Context context;
        private ContactFilter contactFilter;

        public ContactsCursorLoader(Context context, ContactFilter contactFilter) {
            super(context);
            this.context = context;
            this.contactFilter = contactFilter;
        }

        @Override
        public Cursor loadInBackground() {
            return ContactService.getCursor(context, contactFilter, false);
        }
    }

    /**
     * Cancelling does nothing; selectedCorrespondentID is overwritten by the next swipe.
     */
    @Override
    public void onButtonNegativeClick() {
    }

    @Override
    public void onButtonPositiveClick() {
        getWzManager().showProgress();
        // The highest local message ID is read before the request, so the server deletes messages
        // up to that ID; local messages are removed only after the server succeeds.
        Long maxID = MessageService.getMessageMaxID(getWzManager().getContext(), selectedCorrespondentID);
        MessageService.deleteMessages(selectedCorrespondentID, maxID, new RestClientCallback(getWzManager()) {
            @Override
            public void onSuccess(TransportResponse transportResponse) {
                super.onSuccess(transportResponse);
                MessageService.deleteMessages(getWzManager().getContext(), selectedCorrespondentID);
                SyncModuleKt.fireBroadcast(getWzManager().getContext(), "MESSAGES_ARE_READ");
            }
        });
    }
}
