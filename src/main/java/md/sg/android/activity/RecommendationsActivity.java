/*
 * Shows a searchable list of contacts limited to the recommendation IDs passed in the launching
 * intent. onCreate seeds or restores a ContactFilter, then init loads a cursor from
 * ContactService, binds it to a ContactAdapter, and buildGUI chooses between the list and the
 * empty view. Typing in the SearchView updates the filter text and swaps in a fresh cursor.
 * Tapping a row opens ContactDetailsPreloadActivity for that contact's database id. The filter and
 * the first visible row survive recreation through the saved-state bundle.
 */
package md.sg.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.List;

import md.sg.android.R;
import md.sg.android.adapter.ContactAdapter;
import md.sg.android.model.ContactFilter;
import md.sg.android.service.AppLanguageService;
import md.sg.android.service.ContactService;
import md.sg.android.util.AndroidUtil;

public class RecommendationsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private static final String TAG = RecommendationsActivity.class.getName();
    private static final String SELECTION_POSITION = RecommendationsActivity.class.getName()+"_SELECTION_POSITION";
    private static final String CONTENT_FILTER = RecommendationsActivity.class.getName() + "_CONTENT_FILTER";

    // views
    private SwipeMenuListView containerNotEmptyListView;
    private LinearLayout containerEmptyView;
    private LinearLayout searchContainer;

    //data's
    private ContactFilter contactFilter = new ContactFilter();
    private ContactAdapter contactAdapter;
    /**
     * Cursor currently bound to contactAdapter; init sets it first and every search text change
     * replaces it.
     */
    private Cursor cursor;

    // other
    private TextView titleTextView;
    private SearchView searchView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set language
        AppLanguageService.updateAppLocale(this);

        // set the task description for recents menu
        AndroidUtil.setTaskDescription(this);

        Bundle extras = getIntent().getExtras();
        // A fresh start opens at the top of the list; only recreation supplies another position.
        int selectionPos = 0;

        setContentView(R.layout.chats_fragment);

        // Without extras init is never called, so no views are linked, no cursor is loaded and no
        // listeners are set.
        if (extras != null) {

            List<Integer> recommendationIDList = extras.getIntegerArrayList(ContactDetailsPreloadActivity.RECOMMENDATION_ID_LIST);

            // On recreation the saved filter replaces the fresh one, since it already holds the
            // recommendation IDs and any search text, so the intent's list is only applied on a
            // first start.
            if (savedInstanceState != null) {
                contactFilter = (ContactFilter) savedInstanceState.getSerializable(CONTENT_FILTER);
                selectionPos = savedInstanceState.getInt(SELECTION_POSITION);
            } else {
                contactFilter.setContactList(recommendationIDList);
            }

            init(selectionPos);
        }
    }

    private void updateAdapter() {
        // Requeries with the current filter and swaps the new cursor into the adapter, so the list
        // follows the search text.
        cursor = ContactService.getCursor(getApplicationContext(), contactFilter, true);
        contactAdapter.changeCursor(cursor);
    }

    private void initLogic() {
        searchView.setOnQueryTextListener(this);

        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Expands the search field as soon as it is touched; returning false lets the
                // touch go on to the view's own handling.
                searchView.setIconified(false);
                return false;
            }
        });

        containerNotEmptyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cursor is moved to the clicked row only long enough to read its _id, then
                // put back where it was, so the adapter's cursor position is unchanged.
                Cursor cursor = (Cursor) containerNotEmptyListView.getItemAtPosition((int) id);

                int currentCursorPosition = cursor.getPosition();

                cursor.moveToPosition(position);
                int contactDB_ID = cursor.getInt(cursor.getColumnIndex("_id"));

                cursor.moveToPosition(currentCursorPosition);

                Intent intent = new Intent(getApplicationContext(), ContactDetailsPreloadActivity.class);
                intent.putExtra(ContactDetailsPreloadActivity.SELECTED_CONTACT_DB_ID, contactDB_ID);
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; the list is filtered on
        // every text change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Trimming keeps surrounding spaces out of the query, e.g. "  ann " filters as "ann";
        // returning false keeps the default handling.
        contactFilter.setFilterText(newText.trim());
        updateAdapter();
        return false;
    }

    private void init(int selectionPos) {
        // link views
        containerNotEmptyListView = (SwipeMenuListView) findViewById(R.id.containerNotEmptyListView);
        // init
        cursor = ContactService.getCursor(getApplicationContext(), contactFilter, true);
        // The adapter starts with a null cursor and empty column mappings; buildGUI binds the
        // cursor loaded just above.
        contactAdapter = new ContactAdapter(getApplicationContext(), ContactAdapter.Mode.RECOMMANDS, R.layout.contact_list_item, null, new String[]{}, new int[]{}, 0);
        containerNotEmptyListView.setAdapter(contactAdapter);
        // Restores the first visible row saved in onSaveInstanceState, or 0 on a fresh start.
        containerNotEmptyListView.setSelection(selectionPos);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        searchContainer = (LinearLayout) findViewById(R.id.searchContainer);
        searchView = (SearchView) findViewById(R.id.searchView);
        containerEmptyView = (LinearLayout) findViewById(R.id.containerEmptyView);

        // Must run after the views are found, because buildGUI sets their visibility and initLogic
        // needs searchView and the list.
        buildGUI();
        initLogic();
    }

    private void buildGUI() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleTextView.setText(getString(R.string.recommandants));

        // logic for views visibility

        // a filter is set or there are records to show
        if(contactFilter.hasFilter() || (!contactFilter.hasFilter() && cursor.getCount() > 0)){

            // show list
            containerNotEmptyListView.setVisibility(View.VISIBLE);

            // hide empty label
            containerEmptyView.setVisibility(View.GONE);

            // remove swipe edit menu
            containerNotEmptyListView.setMenuCreator(null);

            searchContainer.setVisibility(View.VISIBLE);
        }

        // not filter
        if(!contactFilter.hasFilter() && cursor.getCount() == 0){

            // hide list
            containerNotEmptyListView.setVisibility(View.GONE);

            // show empty label
            containerEmptyView.setVisibility(View.VISIBLE);

            // hide filter
            searchContainer.setVisibility(View.GONE);
        }

        // The cursor is bound after visibility is decided, whichever branch ran.
        contactAdapter.changeCursor(cursor);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(CONTENT_FILTER, contactFilter);
        // Only the first visible position is kept, not the scroll offset inside that row; without
        // extras init never ran and there is no list.
        if (containerNotEmptyListView != null) {
            outState.putInt(SELECTION_POSITION, containerNotEmptyListView.getFirstVisiblePosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        boolean result;
        // The Up arrow enabled in buildGUI acts like Back and returns to whichever screen started
        // this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return  result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }
}
