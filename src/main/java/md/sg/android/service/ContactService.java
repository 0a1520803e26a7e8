package md.sg.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import md.sg.android.app.MainApp;
import md.sg.android.model.Contact;
import md.sg.android.model.Tag;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AnyPersistService;
import md.sg.android.util.JsonUtil;

/**
 * Contacts: the member's own profile, the contacts table and the contact calls of the server
 */
public class ContactService {

    private static final String TAG = ContactService.class.getName();

    public static Dao<Contact, Integer> getContactDao(final Context context) {
        Dao<Contact, Integer> contactDao = null;
        try {
            DBHelper helper = OpenHelperManager.getHelper(context, DBHelper.class);
            contactDao = helper.getContactDao();
        } catch (SQLException ve) {

        }
        return contactDao;
    }

    /**
     * Stores a contact from the server as a row of the contacts table, under its remote id
     */
    public static void saveContact(Context context, Contact contact) {
        try {
            contact.setDbId(contact.getId());
            contact.initSearchString();
            getContactDao(context).createOrUpdate(contact);
        } catch (SQLException ve) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * The member's own profile
     */
    public static Contact getInnerContact() {
        return AnyPersistService.getSingleItem(new Contact());
    }

    /**
     * The club's secretary, as the last sync stored it
     */
    public static Contact getSecretaryContact() {
        Contact secretary = null;
        try {
            secretary = getContactDao(MainApp.getAppContext()).queryBuilder().where()
                    .eq(Contact.SECRETARY_COLUMN_NAME, true).queryForFirst();
        } catch (SQLException ve) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
        return secretary;
    }

    public static void updateMyProfile(Context context, Contact myProfile) {
        AnyPersistService.deleteEntries(myProfile);
        AnyPersistService.addItem(myProfile);
        saveContact(context, myProfile);
    }

    public static boolean isRegistered(Contact contact) {
        return contact != null && !TextUtils.isEmpty(contact.getName());
    }

    private static Map<String, String> getValueParams(String value) {
        Map<String, String> paramsUrl = new HashMap<>();
        paramsUrl.put(RestClientImpl.PARAM_VALUE_NAME, value);
        return paramsUrl;
    }

    public static void getProfile(RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.GET, "Profile/Get", new HashMap<String, String>(), restClientCallback);
    }

    /**
     * Sends the full profile of a new member
     */
    public static void editProfile(String image, String avatar, String name, String surname, String gender, String company,
                                   String position, String email, List<Tag> tags, RestClientCallback restClientCallback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(Contact.IMAGE_COLUMN_NAME, image);
        jsonObject.addProperty(Contact.AVATAR_COLUMN_NAME, avatar);
        jsonObject.addProperty(Contact.NAME_COLUMN_NAME, name);
        jsonObject.addProperty(Contact.SURNAME_COLUMN_NAME, surname);
        jsonObject.addProperty(Contact.GENDER_COLUMN_NAME, gender);
        jsonObject.addProperty(Contact.COMPANY_COLUMN_NAME, company);
        jsonObject.addProperty(Contact.POSITION_COLUMN_NAME, position);
        jsonObject.addProperty(Contact.EMAIL_COLUMN_NAME, email);
        jsonObject.add(Contact.TAGS_COLUMN_NAME, JsonUtil.gson.toJsonTree(tags));
        RestClientImpl.exec(Request.Method.POST, "Profile/Edit", getValueParams(jsonObject.toString()), restClientCallback);
    }

    /**
     * Sends the short profile (name, surname, company) of an invited member and keeps the profile
     * that the server answers
     */
    public static void editBigProfile(Contact myProfile, final RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.POST, "Profile/EditShort", getValueParams(JsonUtil.gson.toJson(myProfile)),
                new RestClientCallback(restClientCallback.getWzManager()) {
                    @Override
                    public void onSuccess(TransportResponse transportResponse) {
                        Contact profile = (Contact) transportResponse.getMessageAsObject(Contact.class);
                        if (profile != null) {
                            updateMyProfile(getWzManager().getContext(), profile);
                        }
                        restClientCallback.onSuccess(transportResponse);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        restClientCallback.onError(error);
                    }
                });
    }

    public static void getContactList(long timeMark, RestClientCallback restClientCallback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("TimeMark", timeMark);
        RestClientImpl.exec(Request.Method.GET, "Contact/List", getValueParams(jsonObject.toString()), restClientCallback);
    }

    public static void getSecretary(RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.GET, "Secretary/Get", new HashMap<String, String>(), restClientCallback);
    }

    public static void getExcludedCategories(RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.GET, "NewsCategory/Exclude", new HashMap<String, String>(), restClientCallback);
    }

    public static void excludeCategories(List<Integer> categoryIDList, RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.POST, "NewsCategory/Exclude", getValueParams(JsonUtil.gson.toJson(categoryIDList)), restClientCallback);
    }
}
