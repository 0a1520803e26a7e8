/*
 * Lets the user pick tags from the server's tag list and returns the picks to the caller. onCreate
 * reads the already selected tags from the intent, fetches the cloud id on a worker thread, then
 * loads tags through RestClientImpl. On success init builds the list; on failure a retry view
 * appears whose button reloads. selectedTagsList is shared by the click listener, which toggles
 * membership, and TagAdapter, which marks rows from it. The navigation icon sorts the selection by
 * name and returns it as the result; both lists go into saved state once the tags are loaded, so
 * recreation then needs no network call.
 */
package md.sg.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.Tag;
import md.sg.android.service.AppLanguageService;
import md.sg.android.service.CloudService;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AndroidUtil;
import md.sg.android.util.GenericComparator;

public class TagsActivity extends AppCompatActivity {

    /**
     * Key for the full tag list in saved state.
     */
    public static final String ALL_TAGS = TagsActivity.class.getName() + "_ALL_TAGS";
    /**
     * Key for the initial selection in the launching intent, for the result intent and for saved
     * state.
     */
    public static final String SELECTED_TAGS = TagsActivity.class.getName() + "_SELECTED_TAGS";

    private static final String TAG = TagsActivity.class.getName();

    // views
    private ListView allTagsListView;
    private View listLayout;
    private View retryLayout;
    /**
     * Shows and hides the progress indicator while tags load and is handed to the REST callback.
     */
    private WzManager wzManager;

    // data
    private List<Tag> selectedTagsList = new ArrayList<>();

    private void initLogic(final List<Tag> allTagsList) {
        allTagsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes allTagsList directly, which matches the rows because init built
                // the adapter on the same list.
                Tag selectedTag = allTagsList.get(position);

                ImageView unMarkImageView = (ImageView) view.findViewById(R.id.unMarkImageView);
                ImageView markImageView = (ImageView) view.findViewById(R.id.markImageView);

                // The row's icon visibility is the toggle state: an unmarked row becomes marked
                // and its tag is added, a marked one is cleared and its tag removed; remove, like
                // contains in TagAdapter, depends on Tag equality.
                if (unMarkImageView.getVisibility() == View.VISIBLE) {
                    unMarkImageView.setVisibility(View.GONE);
                    markImageView.setVisibility(View.VISIBLE);
                    selectedTagsList.add(selectedTag);
                } else {
                    unMarkImageView.setVisibility(View.VISIBLE);
                    markImageView.setVisibility(View.GONE);
                    selectedTagsList.remove(selectedTag);
                }
            }
        });

        // Leaving through this icon is the only path here that sets a result.
        TagsActivity.this.findViewById(R.id.nav_Icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNavigatIcon(v);
            }
        });
    }

    // build the content
    private void init(List<Tag> allTagsList) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        allTagsListView = (ListView) findViewById(R.id.tagsListView);

        // The adapter and the click listener share the same list object.
        ArrayAdapter<Tag> adapter = new TagAdapter(this, allTagsList);
        allTagsListView.setAdapter(adapter);
        initLogic(allTagsList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set language
        AppLanguageService.updateAppLocale(this);

        // set the task description for recents menu
        AndroidUtil.setTaskDescription(this);

        Bundle extras = getIntent().getExtras();
        List<Tag> allTagsList = new ArrayList<>();

        if (extras != null) {
            selectedTagsList = (List<Tag>) extras.getSerializable(SELECTED_TAGS);
        }

        setContentView(R.layout.tags_activity);

        AndroidUtil.correctToolBarContainerHeight(this, (LinearLayout) findViewById(R.id.mainToolBarContainer));
        ((TextView) (findViewById(R.id.textViewNext))).setText(R.string.retry);

        findViewById(R.id.containerNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadTags();
            }
        });

        wzManager = new WzManager(this, findViewById(R.id.layout_root), getSupportFragmentManager());
        listLayout = findViewById(R.id.tagsListView);
        retryLayout = findViewById(R.id.retryLayout);

        if (savedInstanceState != null && savedInstanceState.get(ALL_TAGS) != null) {
            // Restored lists replace the intent's selection, so toggles made before recreation are
            // kept and the full list is rebuilt without reloading; a screen saved before the tags
            // came loads them again.
            selectedTagsList = (List<Tag>) savedInstanceState.get(SELECTED_TAGS);
            allTagsList = (List<Tag>) savedInstanceState.get(ALL_TAGS);
            init(allTagsList);
            switchToList();
        } else {
            // obtain the cloud id in background, then load the tags on the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CloudService.getCloudId(getApplicationContext());
                    // Posting through a view runs tryLoadTags on the main thread, which it needs
                    // because it changes views; it starts only after getCloudId returns.
                    findViewById(R.id.layout_root).post(new Runnable() {
                        @Override
                        public void run() {
                            tryLoadTags();
                        }
                    });
                }
            }).start();
        }
    }

    private void switchToReload() {
        // listLayout stays hidden, as tryLoadTags left it, while the retry layout appears.
        retryLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.img_logo).setVisibility(View.GONE);
        wzManager.hideProgress();
    }

    private void switchToList() {
        findViewById(R.id.img_logo).setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        wzManager.hideProgress();
    }

    // try to load tags from server
    private void tryLoadTags() {
        // Resets to a loading state with list and retry hidden and logo and progress shown, until
        // one callback switches away.
        listLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        findViewById(R.id.img_logo).setVisibility(View.VISIBLE);
        wzManager.showProgress();

        RestClientCallback getTagsCallback = new RestClientCallback(wzManager) {
            @Override
            public void onSuccess(TransportResponse transportResponse) {
                // The response body is parsed into a collection of Tag, using the empty Tag passed
                // in.
                List<Tag> tagList = (List<Tag>) transportResponse.getMessageAsObject(Collection.class, new Tag());

                init(tagList);
                switchToList();
            }

            @Override
            public void onError(VolleyError error) {
                switchToReload();
            }
        };
        RestClientImpl.getTags(getTagsCallback);
    }

    public void onClickNavigatIcon(View v) {
        Intent intent = new Intent(this, TagsActivity.class);

        // Sorts in place by name; selections made as "b" then "a" come back as "a", "b".
        Collections.sort(selectedTagsList, GenericComparator.createComparator(Tag.NAME_COMPARATOR));

        // The cast needs an ArrayList; the intent names this class but only carries the result
        // data.
        intent.putExtra(SELECTED_TAGS, (ArrayList<Tag>) selectedTagsList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // ALL_TAGS is taken from the adapter so the restored screen shows the loaded tags without
        // a network call; while they load or the retry view shows there is no list yet.
        outState.putSerializable(SELECTED_TAGS, (ArrayList<Tag>) selectedTagsList);
        if (allTagsListView != null) {
            outState.putSerializable(ALL_TAGS, (ArrayList<Tag>) ((TagAdapter) allTagsListView.getAdapter()).getTagList());
        }
        super.onSaveInstanceState(outState);
    }

    private class TagAdapter extends ArrayAdapter<Tag> {

        /**
         * The same list object given to the ArrayAdapter superclass, returned for saving state.
         */
        private List<Tag> tagList;

        public List<Tag> getTagList() {
            return tagList;
        }

        public TagAdapter(Context context, List<Tag> tagsList) {
            super(context, R.layout.tag_item, tagsList);
            this.tagList = tagsList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            Tag tag = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.tag_item, parent, false);
            }

            ImageView unMarkImageView = (ImageView) convertView.findViewById(R.id.unMarkImageView);
            ImageView markImageView = (ImageView) convertView.findViewById(R.id.markImageView);
            TextView tagNameTextView = (TextView) convertView.findViewById(R.id.tagNameTextView);

            // Both icons are reset before the selection is applied, because a recycled convertView
            // may still show a previous row's state.
            unMarkImageView.setVisibility(View.VISIBLE);
            markImageView.setVisibility(View.GONE);

            // The mark comes from selectedTagsList, so it survives scrolling and recreation.
            if (selectedTagsList.contains(tag)) {
                unMarkImageView.setVisibility(View.GONE);
                markImageView.setVisibility(View.VISIBLE);
            }

            tagNameTextView.setText(tag.getName());

            // Return the completed view to render on screen
            return convertView;

        }
    }
}
