/*
 * Drives the organizations section of the main screen against the server. openOrganizations signs
 * in, taps the footer and waits until shownNames reads rows. openDetails clicks a row and builds
 * the details screen from the recorded intent, and serverRecommenders reads an organization's
 * recommender list from the server's stored state. The tests check the list order and its search,
 * logos with their default, every section of the details with links to news and an employee,
 * adding and taking back a recommendation, and the refusal for guests.
 */
package md.sg.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import md.sg.android.activity.ContactDetailsPreloadActivity;
import md.sg.android.activity.MainActivity;
import md.sg.android.activity.NewsDetailsV2;
import md.sg.android.activity.OrganizationDetailsActivity;
import md.sg.android.model.Organization;
import md.sg.android.service.OrganizationService;

import static md.sg.android.ContactsTest.avatar;
import static md.sg.android.ContactsTest.showsPicture;
import static md.sg.android.ContactsTest.uploadedPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member organizations, through the main screen's organizations section, against the server.
 */
public class OrganizationsTest extends AppTest {

    /** The names the organizations list shows, top to bottom (none while the list is hidden). */
    static List<String> shownNames(Activity activity) {
        // The list may be missing or hidden; then the result is an empty list.
        ListView list = (ListView) activity.findViewById(R.id.notEmptytsListView);
        List<String> names = new ArrayList<>();
        if (list != null && list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built from the adapter with no recycled view, so every item is read,
                // not only rows on screen.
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
        // Waits until at least one synced organization shows.
        await(() -> !shownNames(main).isEmpty());
        return main;
    }

    @Test
    public void listShowsTheReadyOrganizationsByNameAndSearchFindsThem() throws Exception {
        MainActivity main = openOrganizations("+37360000002");
        // Names come sorted; an organization that is not ready is left out.
        assertEquals(Arrays.asList("Agro Vin SRL", "Lex Consult"), shownNames(main));
        assertEquals(main.getString(R.string.companies), ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());

        SearchView search = (SearchView) main.findViewById(R.id.searchView);
        // Passing false filters without submitting the query. LEX still finds its name, so case
        // does not matter.
        search.setQuery("LEX", false);
        assertEquals(Collections.singletonList("Lex Consult"), shownNames(main));
        // This query matches no name, so the search also looks at other text of the organizations.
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

        // the first row shows its logo; the organization without a logo found then shows the default
        String logo = uploadedPicture();
        // The logo fields are changed in the local Realm store that the list reads.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(stored -> {
            // The first organization gets the uploaded picture.
            stored.where(Organization.class).equalTo("id", 1L).findFirst().realmSet$logo_url_string(logo);
            // The second organization gets no logo, so it must fall back to the default picture.
            stored.where(Organization.class).equalTo("id", 2L).findFirst().realmSet$logo_url_string(null);
        });
        realm.close();
        ListView list = (ListView) main.findViewById(R.id.notEmptytsListView);
        // Waits until the first row shows the uploaded logo.
        await(() -> showsPicture(avatar(list, 0)));
        // The filter leaves only the second organization, so row 0 is now the one without a logo.
        search.setQuery("lex", false);
        settle();
        assertEquals(Collections.singletonList("Lex Consult"), shownNames(main));
        // The default is not a bitmap, so any BitmapDrawable here would mean a picture was loaded.
        assertTrue(!(avatar(list, 0).getDrawable() instanceof BitmapDrawable));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the details of the organization at a position of the list. */
    static OrganizationDetailsActivity openDetails(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.notEmptytsListView);
        // The row view comes from the adapter, and the position is passed as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(OrganizationDetailsActivity.class, open).setup().get();
    }

    @Test
    public void detailsShowEverySectionAndOpenTheLastNewsAndTheEmployees() {
        OrganizationDetailsActivity details = openDetails(openOrganizations("+37360000003"), 0);
        View root = details.findViewById(R.id.organizationScrollView);
        assertEquals("Agro Vin SRL", text(root, R.id.nameTextView));
        assertEquals("Vinificație", text(root, R.id.textViewSpecializationValue));
        assertEquals("10% pentru membrii clubului", text(root, R.id.textViewDiscountsValue));
        assertEquals("Producem vinuri din 1995.", text(root, R.id.textViewAboutValue));
        assertEquals("str. Viilor 1, Cricova", text(root, R.id.textViewAddressValue));
        assertEquals("+37322000001", text(root, R.id.textViewPhoneValue));
        assertEquals("office@agrovin.example", text(root, R.id.textViewEmailValue));
        assertEquals("agrovin.example/ro", text(root, R.id.textViewWebValue));
        assertEquals("agrovin", text(root, R.id.textViewFacebookValue));
        assertEquals("Luni - vineri 8-17", text(root, R.id.textViewWorkScheduleValue));
        assertEquals("vin, export", text(root, R.id.textViewTagsValue));
        assertEquals(details.getString(R.string.recommandants) + " (2)", text(root, R.id.recommendationsTextView));
        View logo = details.findViewById(R.id.organizationImageViewLogo);
        assertEquals(logo.getHeight(), logo.getWidth()); // the logo's width is the height it is given: a square

        // the last three of the four news, newest first; each opens in the news screen
        ViewGroup news = (ViewGroup) details.findViewById(R.id.outerContainerNewsData);
        // Only three of the organization's four news are shown.
        assertEquals(3, news.getChildCount());
        assertEquals("Târg de vinuri", text(news.getChildAt(0), R.id.organizationNewsCaptionTextView));
        assertEquals("Degustare", text(news.getChildAt(1), R.id.organizationNewsCaptionTextView));
        assertEquals("Recolta nouă", text(news.getChildAt(2), R.id.organizationNewsCaptionTextView));
        news.getChildAt(1).findViewById(R.id.forwardToContainer).performClick();
        Intent newsIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(NewsDetailsV2.class.getName(), newsIntent.getComponent().getClassName());
        // The news screen gets the digest HTML as an extra rather than an id.
        assertEquals("Degustare gratuită sâmbătă.", newsIntent.getStringExtra(NewsDetailsV2.DIGEST_HTML));

        // the employee (member 2) opens the contact
        ViewGroup members = (ViewGroup) details.findViewById(R.id.organizationOuterContainerMembers);
        // Member 2 is the only employee listed.
        assertEquals(1, members.getChildCount());
        members.getChildAt(0).findViewById(R.id.containerMain).performClick();
        Intent contactIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(ContactDetailsPreloadActivity.class.getName(), contactIntent.getComponent().getClassName());
        assertEquals(2, contactIntent.getIntExtra(ContactDetailsPreloadActivity.SELECTED_CONTACT_ID, 0));
    }

    /** The ids of the organization's recommenders on the server. */
    static String serverRecommenders(int organizationId) {
        // The id is turned into a string key. toString gives compact JSON, so the lists compare as
        // text such as [2,4].
        return serverState().getAsJsonObject("organizations").getAsJsonObject("" + organizationId).get("recommendations").toString();
    }

    @Test
    public void membersRecommendAndTakeBackTheRecommendation() {
        // Row 1 is the organization the checks below read as id 2, which member 2 already
        // recommends.
        OrganizationDetailsActivity details = openDetails(openOrganizations("+37360000004"), 1);
        details.findViewById(R.id.actionAddRecommendation2).performClick();
        // Waits until the local list holds both recommenders; the new one, member 4, comes after
        // 2.
        await(() -> OrganizationService.getRecommendationsIds(2).size() == 2);
        assertEquals(Arrays.asList(2, 4), OrganizationService.getRecommendationsIds(2));
        assertEquals("[2,4]", serverRecommenders(2));
        assertEquals(details.getString(R.string.recommandants) + " (2)", text(details.findViewById(R.id.organizationScrollView), R.id.recommendationsTextView));

        // Taking the recommendation back must remove member 4 both locally and on the server.
        details.findViewById(R.id.actionRemoveRecommendation).performClick();
        await(() -> OrganizationService.getRecommendationsIds(2).size() == 1);
        assertEquals(Collections.singletonList(2), OrganizationService.getRecommendationsIds(2));
        assertEquals("[2]", serverRecommenders(2));
        assertEquals(details.getString(R.string.recommandants) + " (1)", text(details.findViewById(R.id.organizationScrollView), R.id.recommendationsTextView));
    }

    /** The refusal half of the recommendations job (one sign-in a test). */
    @Test
    public void guestsMayNotRecommend() {
        // The member signing in here is a guest.
        OrganizationDetailsActivity details = openDetails(openOrganizations("+37360000007"), 1);
        details.findViewById(R.id.actionAddRecommendation2).performClick();
        // The refusal shows the error layer with the forbidden-access text.
        assertEquals(View.VISIBLE, details.findViewById(R.id.error_layer).getVisibility());
        assertEquals(details.getString(R.string.err_forbidden_access), text(details.findViewById(R.id.error_layer), R.id.error_text));
        // The server list is unchanged, so nothing was sent for the refused recommendation.
        assertEquals("[2]", serverRecommenders(2));
    }
}
