/*
 * Starts with the excluded ids taken from saved state or, failing that, from the intent extras,
 * and lists CategoryService's categories in CategoryAdapter, whose switches edit
 * excludedCategoriesIDList in place. The Next container calls save, which shows progress and
 * passes a copy of the list to CategoryService.excludeCategories. Only a successful response
 * closes the screen. The list is written back to the saved state, so switch positions survive
 * recreation.
 */
package md.sg.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import md.sg.android.R;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.NewsCategory;
import md.sg.android.service.AppLanguageService;
import md.sg.android.service.CategoryService;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AndroidUtil;

/**
 * Lists the categories of the stored news, each with a switch that tells whether the member
 * receives it; saving sends the excluded ones to the server, keeps them locally and closes.
 * The excluded category ids come in NEWS_EXCLUDED_CATEGORIES_ID_LIST.
 */
public class NewsCategoriesActivity extends AppCompatActivity {

    /**
     * Key used both for the intent extra and for the saved instance state, holding a serializable
     * ArrayList of Integer ids.
     */
    public static final String NEWS_EXCLUDED_CATEGORIES_ID_LIST = NewsCategoriesActivity.class.getName() + "_NEWS_EXCLUDED_CATEGORIES_ID_LIST";

    private WzManager wzManager;
    /**
     * Ids of the categories whose switch is off; never null after onCreate.
     */
    private ArrayList<Integer> excludedCategoriesIDList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguageService.updateAppLocale(this);
        AndroidUtil.setTaskDescription(this);
        setContentView(R.layout.news_categories_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.titleTextView)).setText(R.string.news_categories);

        wzManager = new WzManager(this, findViewById(R.id.layout_root), getSupportFragmentManager());

        // Saved state wins over the intent, so edits made before recreation are not overwritten by
        // the original extras.
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (state != null && state.getSerializable(NEWS_EXCLUDED_CATEGORIES_ID_LIST) != null) {
            // Unchecked cast: the stored value is taken to be the ArrayList<Integer> written under
            // this key.
            excludedCategoriesIDList = (ArrayList<Integer>) state.getSerializable(NEWS_EXCLUDED_CATEGORIES_ID_LIST);
        } else {
            excludedCategoriesIDList = new ArrayList<>();
        }

        ListView categoriesListView = (ListView) findViewById(R.id.categoriesListView);
        categoriesListView.setAdapter(new CategoryAdapter(this, CategoryService.getCategoryList()));

        findViewById(R.id.containerNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        wzManager.showProgress();
        // The copy passed to the service does not change if the switches move while the request is
        // in flight.
        CategoryService.excludeCategories(new ArrayList<>(excludedCategoriesIDList), new RestClientCallback(wzManager) {
            @Override
            public void onSuccess(TransportResponse transportResponse) {
                super.onSuccess(transportResponse);
                // On failure the screen stays open, since finish is only reached here.
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(NEWS_EXCLUDED_CATEGORIES_ID_LIST, excludedCategoriesIDList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes without saving, so switch changes are dropped.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class CategoryAdapter extends ArrayAdapter<NewsCategory> {

        CategoryAdapter(Context context, List<NewsCategory> categoryList) {
            super(context, R.layout.news_category_item, categoryList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_category_item, parent, false);
            }
            final NewsCategory category = getItem(position);
            ((TextView) convertView.findViewById(R.id.categoryNameTextView)).setText(category.getName());

            // a recycled row keeps its old listener: drop it before showing this category's state
            SwitchCompat categorySwitch = (SwitchCompat) convertView.findViewById(R.id.categorySwitch);
            categorySwitch.setOnCheckedChangeListener(null);
            // A switch is on when its category is not excluded, so an empty list shows every
            // category switched on.
            categorySwitch.setChecked(!excludedCategoriesIDList.contains(category.getId()));
            categorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Integer.valueOf makes remove drop the id as an object rather than treat it
                    // as an index. Removing first means turning a switch off twice never stores
                    // the id twice: with ids [3], turning switch 3 on gives [], and turning it off
                    // again gives [3].
                    excludedCategoriesIDList.remove(Integer.valueOf(category.getId()));
                    if (!isChecked) {
                        excludedCategoriesIDList.add(category.getId());
                    }
                }
            });
            return convertView;
        }
    }
}
