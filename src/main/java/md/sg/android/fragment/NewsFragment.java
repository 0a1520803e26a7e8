/*
 * Shows the stored news list in a ListView backed by a cursor from NewsService, and opens
 * NewsDetailsV2 when a row is tapped or when the fragment arguments carry a DIGEST_ID. init finds
 * the views, builds the adapter from a first cursor and prepared query, then buildGUI sets the
 * loading indicator and initLogic wires the click handlers and a sync receiver. onResume and the
 * receiver's newsReceived callback both requery, hand the new cursor and query to the adapter
 * together, and call setView to toggle the loading and empty-state containers. onStop clears the
 * arguments, and onDestroyView releases the receiver.
 */
package md.sg.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.stmt.PreparedQuery;

import java.util.ArrayList;
import java.util.List;

import md.sg.android.R;
import md.sg.android.activity.NewsCategoriesActivity;
import md.sg.android.activity.NewsDetailsV2;
import md.sg.android.adapter.NewsAdapter;
import md.sg.android.app.MainApp;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.model.News;
import md.sg.android.service.CategoryService;
import md.sg.android.service.NewsService;
import md.sg.android.service.SyncBroadcastReceiverKt;
import md.sg.android.service.SyncEventListener;

public class NewsFragment extends WzFragment {

    private static final String TAG = NewsFragment.class.getName();

    private ListView containerNotEmptyListView;
    private LinearLayout loadingNewsContainer,
            containerCategories,
            youUnsubscribesContainer;
    private TextView titleTextView;

    private BroadcastReceiver syncReceiver;

    private PreparedQuery<News> preparedQuery;
    private Cursor cursor;
    private NewsAdapter newsAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Opened with a specific digest: jump straight to its details
        Bundle arguments = getArguments();
        // This runs before the layout is inflated, and the fragment still inflates and initialises
        // its own view afterwards, so the details screen is started on top of a fully built news
        // list.
        if (arguments != null && arguments.containsKey("DIGEST_ID")) {
            Integer newsId = arguments.getInt("DIGEST_ID");
            forwardToDetails(newsId);
        }

        View view = inflater.inflate(R.layout.news_fragment, container, false);
        init(view);
        return view;
    }


    /**
     * Sends the same DIGEST_ID and DIGEST_HTML extras as the row click handler, so NewsDetailsV2
     * gets the same input whichever path opened it; here the HTML comes from the stored News found
     * by its remote id rather than from a cursor row.
     */
    private void forwardToDetails(int newsId) {
        Log.d(TAG, "forwardToDetails: newsId = " + newsId);

        Intent intent = new Intent(getWzManager().getContext(), NewsDetailsV2.class);
        News digest = NewsService.getByRemoteId(getActivity(), newsId);

        intent.putExtra("DIGEST_ID", newsId);
        intent.putExtra("DIGEST_HTML", digest.getMdContent());

        startActivity(intent);
        MainApp.initGC();
    }

    private void initLogic() {

        // Without an excluded-categories list the listener is removed, so tapping the categories
        // container does nothing; with one, the tap opens NewsCategoriesActivity with the current
        // excluded ids.
        boolean itIsExistExcludedCategoriesIDList = CategoryService.hasExcludedCategoriesIDList();
        if (!itIsExistExcludedCategoriesIDList) {
            containerCategories.setOnClickListener(null);
        } else {
            containerCategories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newsCategories = new Intent(getActivity(), NewsCategoriesActivity.class);
                    List<Integer> newsExcludedCategoriesIDList = CategoryService.getExcludedCategoriesIDList();
                    // The raw ArrayList cast selects the putExtra overload for lists and needs
                    // getExcludedCategoriesIDList to return an ArrayList at runtime; any other
                    // List type makes the cast throw ClassCastException.
                    newsCategories.putExtra(NewsCategoriesActivity.NEWS_EXCLUDED_CATEGORIES_ID_LIST, (ArrayList) newsExcludedCategoriesIDList);
                    startActivity(newsCategories);
                }
            });
        }
        containerNotEmptyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Cursor newsCursor = (Cursor) containerNotEmptyListView.getItemAtPosition((int) id);
                // The cursor is moved explicitly to the tapped position, so the row whose
                // mdcontent and id columns are read is chosen by position; the columns are looked
                // up by name.
                newsCursor.moveToPosition(position);
                String digest_html = newsCursor.getString(newsCursor.getColumnIndex("mdcontent"));
                Integer digest_id = newsCursor.getInt(newsCursor.getColumnIndex("id"));

                Intent intent = new Intent(getWzManager().getContext(), NewsDetailsV2.class);
                intent.putExtra("DIGEST_ID", digest_id);
                intent.putExtra("DIGEST_HTML", digest_html);
                startActivity(intent);
                MainApp.initGC();
            }
        });


        // The returned receiver is kept in syncReceiver so onDestroyView can unregister it. Only
        // newsReceived acts; the other sync events are received and ignored.
        syncReceiver = SyncBroadcastReceiverKt.registerBroadcastReceiver(getContext(), new SyncEventListener() {
            @Override
            public void newsReceived() {
                preparedQuery = NewsService.getPreparedQuery(getWzManager().getContext());
                // Each sync creates a new local cursor for the adapter, while the cursor field
                // keeps the one opened in init.
                Cursor cursor = NewsService.getCursor(getWzManager().getContext());
                newsAdapter.changeCursor(cursor, preparedQuery);
                setView(cursor);
            }

            @Override
            public void messagesReceived() {

            }

            @Override
            public void messagesAreRead() {

            }

            @Override
            public void newsAreRead() {

            }

            @Override
            public void secretaryUpdated() {

            }

            @Override
            public void contactsUpdated() {

            }

            @Override
            public void contactUpdateFailed() {

            }

        });
    }

    /**
     * The loading container is visible only when the exists flag is true and the loaded flag is
     * false. For example, exists=true and loaded=false gives VISIBLE, exists=true and loaded=true
     * gives GONE, and exists=false gives GONE whatever the loaded flag says.
     */
    private void buildGUI() {
        titleTextView.setText(getString(R.string.news));
        if (MainApp.isExistLoadedNewsAtLeastOnce()) {
            if (!MainApp.isLoadedNewsAtLeastOnce()) {
                loadingNewsContainer.setVisibility(View.VISIBLE);
            } else {
                loadingNewsContainer.setVisibility(View.GONE);
            }
        } else {
            loadingNewsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Views must be found before the adapter is attached and before buildGUI and initLogic use
     * them. The adapter is created here, so it already exists when onResume later calls
     * changeCursor on it.
     */
    private void init(View view) {
        containerNotEmptyListView = view.findViewById(R.id.containerNotEmptyListView);

        loadingNewsContainer = view.findViewById(R.id.loadingNewsContainer);
        youUnsubscribesContainer = view.findViewById(R.id.youUnsubscribesContainer);
        titleTextView = view.findViewById(R.id.titleTextView);
        containerCategories = view.findViewById(R.id.containerCategories);

       // The prepared query and the cursor are fetched together and passed to the adapter as a
       // pair, the same way onResume and newsReceived refresh it.
       preparedQuery = NewsService.getPreparedQuery(getWzManager().getContext());
       cursor = NewsService.getCursor(getWzManager().getContext());
       newsAdapter = new NewsAdapter(getWzManager().getContext());
       newsAdapter.changeCursor(cursor, preparedQuery);


        containerNotEmptyListView.setAdapter(newsAdapter);


        buildGUI();
        initLogic();
    }

    @Override
    public void onResume() {
        super.onResume();
        preparedQuery = NewsService.getPreparedQuery(getWzManager().getContext());
        Cursor cursor = NewsService.getCursor(getWzManager().getContext());
        newsAdapter.changeCursor(cursor, preparedQuery);
        setView(cursor);
    }

    /**
     * The empty-state message is hidden first and shown again only when the cursor has zero rows
     * and either loading has finished or the exists flag is false. With exists=true and
     * loaded=false, neither container is touched, so the empty message stays hidden even with 0
     * rows.
     */
    private void setView(Cursor cursor) {
        youUnsubscribesContainer.setVisibility(View.GONE);
        if (MainApp.isExistLoadedNewsAtLeastOnce()) {
            if (MainApp.isLoadedNewsAtLeastOnce()) {
                loadingNewsContainer.setVisibility(View.GONE);
                if (cursor.getCount() == 0) {
                    youUnsubscribesContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            loadingNewsContainer.setVisibility(View.GONE);
            if (cursor.getCount() == 0) {
                youUnsubscribesContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the arguments removes DIGEST_ID, so a later onCreateView of this same fragment
        // does not jump to the same digest again.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            arguments.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver stored by initLogic is unregistered through LocalBroadcastManager when the
        // view goes away, so newsReceived no longer touches views of the destroyed layout.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        broadcastManager.unregisterReceiver(syncReceiver);
    }
}
