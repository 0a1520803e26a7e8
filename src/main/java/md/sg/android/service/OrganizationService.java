/*
 * Reads and updates Organization records in the default Realm and sends recommendation requests to
 * the server. Each lookup opens the thread's default Realm, queries Organization by its id field
 * and closes the instance in a finally block. What it returns is a detached copy made with
 * copyFromRealm, a plain Java list of values, or null, never a managed object. The current user's
 * organization is found by taking the inner contact's id and searching every organization's
 * employees list for it. The recommend and removeRecommendation calls hand their ids to
 * RestClientImpl.exec as query parameters and report through the given callback.
 */
package md.sg.android.service;

import android.text.TextUtils;

import com.android.volley.Request;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import md.sg.android.R;
import md.sg.android.model.Contact;
import md.sg.android.model.LocalizedString;
import md.sg.android.model.Organization;
import md.sg.android.model.OrganizationNews;
import md.sg.android.model.RealmInt;
import md.sg.android.model.TranslatedString;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.RestClientImpl;

public class OrganizationService {

    private static final String TAG = OrganizationService.class.getName();

    /**
     * Returns the translation for the app language; if there is none, the last translation's value.
     */
    public static String getLocalizedStringValue(LocalizedString localizedString) {
        // The result stays empty when localizedString is null or has no translations.
        String value = "";
        if (localizedString != null) {
            RealmList<TranslatedString> translations = localizedString.getTranslations();
            for (TranslatedString translatedString : translations) {
                final String locale = translatedString.getLocale();
                // The value is taken before the locale test, so when no entry matches, the loop
                // ends holding the last entry's value. For [ro:"", en:"Hi"] with app language ro,
                // the empty ro value does not stop the loop and "Hi" is returned.
                value = translatedString.getValue();

                // The locale comparison ignores case, so "RO" matches app language "ro". A match
                // whose value is empty keeps the loop going.
                if (locale.equalsIgnoreCase(AppLanguageService.getAppLang())) {
                    if (!TextUtils.isEmpty(value)) {
                        break;
                    }
                }
            }
        }

        return value;
    }

    public static Organization getOrganization(long organizationId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Organization organization = realm.where(Organization.class).equalTo("id", organizationId).findFirst();
            // The copy stays readable after the Realm is closed in the finally block; a managed
            // object would not.
            return organization != null ? realm.copyFromRealm(organization) : null;
        } finally {
            realm.close();
        }
    }

    public static List<Integer> getEmployeeIds(long organizationId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Organization organization = realm.where(Organization.class).equalTo("id", organizationId).findFirst();
            // The ints are copied into a plain list because the RealmInt wrappers cannot be read
            // once the Realm closes.
            List<Integer> employeeIdsList = new ArrayList<>();
            RealmList<RealmInt> employeeIdsRealmResult = organization.getEmployees();
            // A null employees list yields an empty list.
            if (employeeIdsRealmResult != null)
                for (RealmInt realmInt : employeeIdsRealmResult) {
                    employeeIdsList.add(realmInt.getValue());
                }
            return employeeIdsList;
        } finally {
            realm.close();
        }
    }

    public static List<Integer> getRecommendationsIds(long organizationId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Organization organization = realm.where(Organization.class).equalTo("id", organizationId).findFirst();
            final RealmList<RealmInt> recommendersIdsRealmResult = organization.getRecommendations();
            List<Integer> recommendersIdsList = new ArrayList<>();
            for (RealmInt realmInt : recommendersIdsRealmResult) {
                recommendersIdsList.add(realmInt.getValue());
            }
            return recommendersIdsList;
        } finally {
            realm.close();
        }
    }

    public static void setRecommendationsIds(long organizationId, List<Integer> recommendationIDsList) {
        // Realm allows createObject and deleteAllFromRealm only inside a write transaction, so the
        // caller must have one open on this thread's default Realm, which getDefaultInstance
        // shares.
        Realm realm = Realm.getDefaultInstance();
        try {
            Organization organization = realm.where(Organization.class).equalTo("id", organizationId).findFirst();
            final RealmList<RealmInt> recommendationsRealmList = organization.getRecommendations();
            // The old RealmInt rows are deleted from the database, not just unlinked. Then one new
            // RealmInt per id is appended, so the list ends in the order of recommendationIDsList.
            recommendationsRealmList.deleteAllFromRealm();
            for (Integer recommendationsId : recommendationIDsList) {
                RealmInt realmInt = realm.createObject(RealmInt.class);
                realmInt.setValue(recommendationsId);
                recommendationsRealmList.add(realmInt);
            }
        } finally {
            realm.close();
        }
    }

    public static List<OrganizationNews> getOrganizationNews(long organizationId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Organization organization = realm.where(Organization.class).equalTo("id", organizationId).findFirst();
            RealmList<OrganizationNews> organizationNewsRealmResults = organization.getNews();
            List<OrganizationNews> organizationNewsList = new ArrayList<>();
            if (organizationNewsRealmResults != null) {
                // The whole news list is copied in its stored order.
                organizationNewsList.addAll(realm.copyFromRealm(organizationNewsRealmResults));
            }
            return organizationNewsList;
        } finally {
            realm.close();
        }
    }

    public static List<OrganizationNews> getOrganizationNews(long organizationId, String language) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Organization organization = realm.where(Organization.class).equalTo("id", organizationId).findFirst();
            List<OrganizationNews> organizationNewsList = new ArrayList<>();
            RealmList<OrganizationNews> organizationNewsRealmList = organization.getNews();
            if (organizationNewsRealmList != null) {
                RealmResults<OrganizationNews> organizationNewsRealmResults = organizationNewsRealmList.where().findAll();
                organizationNewsList = new ArrayList<>(realm.copyFromRealm(organizationNewsRealmResults));
            }
            return organizationNewsList;
        } finally {
            realm.close();
        }
    }

    public static List<OrganizationNews> getOrganizationNews(long organizationId, String language, int countLastNews) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Organization organization = realm.where(Organization.class).equalTo("id", organizationId).findFirst();
            RealmList<OrganizationNews> organizationNewsRealmList = organization.getNews();
            RealmResults<OrganizationNews> organizationNewsSortRealmResults;
            organizationNewsSortRealmResults = organizationNewsRealmList.where()
                    .findAllSorted("date", Sort.DESCENDING);
            List<OrganizationNews> sortOrganizationNewsList = new ArrayList<>();
            // Sorting by date, newest first, puts the most recent news at the front. With 5 items
            // and countLastNews 3 the three newest are copied; with countLastNews 5 or more all
            // five are; with 0 none are.
            if (organizationNewsSortRealmResults.size() > countLastNews) {
                sortOrganizationNewsList.addAll(realm.copyFromRealm(organizationNewsSortRealmResults.subList(0, countLastNews)));
            } else {
                sortOrganizationNewsList.addAll(realm.copyFromRealm(organizationNewsSortRealmResults));
            }
            return sortOrganizationNewsList;
        } finally {
            realm.close();
        }
    }

    /*my organization*/

    /**
     * Проверка, свою организацию передавали на вход
     *
     * @param organizationID
     * @return true если организация свою
     */
    public static boolean isMyOrganizationId(long organizationID) {
        boolean isMine = false;
        Organization myOrganization = getMyOrganization();
        // The method returns false when the current user belongs to no organization.
        if (myOrganization != null) {
            final long myOrganizationID = myOrganization.getId();
            if (myOrganizationID == organizationID) {
                isMine = true;
            }
        }
        return isMine;
    }

    public static Organization getMyOrganization() {
        // The inner contact's id is what getOrganizationByContactId matches against employee ids.
        Contact myContact = ContactService.getInnerContact();
        final int myContactID = myContact.getId();
        final Organization organization = getOrganizationByContactId(myContactID);

        return organization;
    }

    public static Organization getOrganizationByContactId(int contactId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<Organization> organizations = realm.where(Organization.class).findAll();
            // The link query employees.value matches an organization when any of its employee
            // RealmInt values equals contactId. When several match, findFirst returns the first in
            // result order.
            Organization organization = organizations.where().equalTo("employees.value", contactId)
                    .findFirst();
            return organization != null ? realm.copyFromRealm(organization) : null;
        } finally {
            realm.close();
        }
    }

    public static void recommend(long user_id, long org_id, RestClientCallback restClientCallback) {
        // LinkedHashMap keeps user_id before org_id, so ids 5 and 7 give a URL ending in
        // ?user_id=5&org_id=7. getAbsoluteUrl sends this command name to the organization server,
        // not the main API.
        Map<String, String> paramsUrl = new LinkedHashMap<>();
        paramsUrl.put("user_id", "" + user_id);
        paramsUrl.put("org_id", "" + org_id);

        RestClientImpl.exec(Request.Method.POST, "organization/recommendation", paramsUrl, restClientCallback);
    }

    public static void removeRecommendation(long user_id, long org_id, RestClientCallback restClientCallback) {
        Map<String, String> paramsUrl = new LinkedHashMap<>();
        paramsUrl.put("user_id", "" + user_id);
        paramsUrl.put("org_id", "" + org_id);

        // The URL and parameters are the same as in recommend; only the HTTP method differs.
        RestClientImpl.exec(Request.Method.DELETE, "organization/recommendation", paramsUrl, restClientCallback);
    }

    public static int getDefaultAvatar() {
        return R.drawable.bg_default_cover;
    }

    public static boolean isVisibleOrganization(Organization organization) {
        // Visibility is exactly the organization's ready flag.
        return organization.getReady();
    }
}
