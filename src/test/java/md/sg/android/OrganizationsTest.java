package md.sg.android;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import md.sg.android.activity.MainActivity;

import static org.junit.Assert.assertEquals;

/**
 * Issue 7: the member organizations, through the main screen's organizations section, against the server.
 */
public class OrganizationsTest extends AppTest {

    /** The names the organizations list shows, top to bottom (none while the list is hidden). */
    static List<String> shownNames(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.notEmptytsListView);
        List<String> names = new ArrayList<>();
        if (list != null && list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                names.add(((TextView) row.findViewById(R.id.organizationNameTextView)).getText().toString());
            }
        }
        return names;
    }

    /** Signs the member in and opens the organizations section once the synced organizations show. */
    static MainActivity openOrganizations(String phone) {
        signIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.footerOrganizations).performClick();
        await(() -> !shownNames(main).isEmpty());
        return main;
    }

    @Test
    public void listShowsTheReadyOrganizationsByNameAndSearchFindsThem() {
        MainActivity main = openOrganizations("+37360000002");
        assertEquals(Arrays.asList("Agro Vin SRL", "Lex Consult"), shownNames(main));
        assertEquals(main.getString(R.string.companies), ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());

        SearchView search = (SearchView) main.findViewById(R.id.searchView);
        search.setQuery("LEX", false);
        assertEquals(Collections.singletonList("Lex Consult"), shownNames(main));
        search.setQuery("vinificație", false);
        assertEquals(Collections.singletonList("Agro Vin SRL"), shownNames(main));
        search.setQuery("1995", false);
        assertEquals(Collections.singletonList("Agro Vin SRL"), shownNames(main));
        search.setQuery("contracte", false);
        assertEquals(Collections.singletonList("Lex Consult"), shownNames(main));
        // Soft Lab ("Programe la comandă") is not ready
        search.setQuery("program", false);
        assertEquals(Collections.emptyList(), shownNames(main));
        search.setQuery("", false);
        assertEquals(Arrays.asList("Agro Vin SRL", "Lex Consult"), shownNames(main));
    }
}
