/*
 * Lists organizations marked ready from the default Realm, sorted by name, and filters them as the
 * user types in a SearchView. init runs after AndroidAnnotations injects the views: it opens the
 * Realm, queries the base results, binds the adapter, then calls buildGUI and initLogic. Each text
 * change hands the adapter a fresh query result, and a change listener on the base results
 * refreshes the list when Realm data changes. onDestroyView removes the listeners and closes the
 * Realm opened in init.
 */
package md.sg.android.fragment;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import md.sg.android.R;
import md.sg.android.activity.OrganizationDetailsActivity;
import md.sg.android.adapter.OrganizationsAdapter;
import md.sg.android.fragment.wz.WzFragment;
import md.sg.android.model.Organization;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(value = R.layout.organizations_fragment)
public class OrganizationsFragment extends WzFragment implements SearchView.OnQueryTextListener {

    private static final String TAG = OrganizationsFragment.class.getName();


    /**
     * AndroidAnnotations injects these fields from the view ids that match their names, so they
     * are still null until the views exist and init runs.
     */
    @ViewById
    ListView notEmptytsListView;
    @ViewById
    SearchView searchView;
    @ViewById
    TextView titleTextView;


    private OrganizationsAdapter organizationsAdapter;
    private Realm realm;
    private RealmResults<Organization> organizationsRealmResults;

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text restores the full ready list with a new query. Other text is trimmed and
        // matched case-insensitively against the name or the translated specialization, about and
        // tag values, with any single match enough. For example, typing "  bank " matches an
        // organization named "Central Bank".
        if (TextUtils.isEmpty(newText)) {
            organizationsAdapter.updateData(realm.where(Organization.class).equalTo("ready", true).findAllSorted("name"));
        } else {

            organizationsAdapter.updateData(organizationsRealmResults.where()
                    .contains("name",
                            newText.trim(), Case.INSENSITIVE)
                    .or().contains("specialization.translations.value",
                            newText.trim(), Case.INSENSITIVE)
                    .or().contains("about.translations.value",
                            newText.trim(), Case.INSENSITIVE)
                    .or().contains("tags.translations.value",
                            newText.trim(), Case.INSENSITIVE).findAllSorted("name"));
        }

        // Called after every filter so the list is hidden when the query matches nothing.
        buildGUI();

        return false;
    }

    @AfterViews
    void init() {
        realm = Realm.getDefaultInstance();
        organizationsRealmResults = realm.where(Organization.class).equalTo("ready", true).findAllSorted("name");
        organizationsAdapter = new OrganizationsAdapter(getWzManager().getContext(), organizationsRealmResults);
        notEmptytsListView.setAdapter(organizationsAdapter);

        titleTextView.setText(getString(R.string.companies));

        buildGUI();
        initLogic();
    }

    /**
     * The list is made visible first and then hidden only if the adapter is empty; the null checks
     * cover calls made before the view has been injected.
     */
    private void buildGUI() {
        if (notEmptytsListView != null) {
            notEmptytsListView.setVisibility(View.VISIBLE);
        }

        if (organizationsAdapter.isEmpty() && notEmptytsListView != null) {
            notEmptytsListView.setVisibility(View.GONE);
        }
    }

    private void initLogic() {
        searchView.setOnQueryTextListener(this);
        // Touching anywhere on the search view expands it. Returning false lets the touch go on to
        // the view's normal handling.
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchView.setIconified(false);
                return false;
            }
        });

        // The listener watches only the base results from init, not the filtered results handed to
        // the adapter during a search.
        organizationsRealmResults.addChangeListener(new RealmChangeListener<RealmResults<Organization>>() {
            @Override
            public void onChange(RealmResults<Organization> organizations) {
                organizationsAdapter.notifyDataSetChanged();
                buildGUI();
            }
        });


        notEmptytsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The organization is taken from the adapter at the tapped position, and only its
                // id is passed to the details activity.
                Organization clickedOrganization = organizationsAdapter.getItem(position);

                Intent intent = new Intent(getWzManager().getContext(), OrganizationDetailsActivity.class);
                intent.putExtra(OrganizationDetailsActivity.SELECTED_ORGANIZATION_ID, clickedOrganization.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Listeners are removed before the Realm is closed, the reverse of their setup in init and
        // initLogic.
        realm.removeAllChangeListeners();
        realm.close();
    }
}
