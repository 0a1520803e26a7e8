/*
 * Manages the member's own profile, the local contacts table and the server's contact, profile and
 * news-category calls. Each method that reads or writes the table gets a DAO through
 * getContactDao, which takes the shared ORMLite helper, and releases that helper itself in a
 * finally block. The own profile is kept by AnyPersistService apart from the table, and
 * updateMyProfile writes to both. Server calls go through RestClientImpl.exec with at most one
 * value parameter from getValueParams. getContact and editBigProfile wrap the caller's callback so
 * that the answer is stored before the caller hears of it.
 */
package md.sg.android.service;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.dradevik.chat.Message;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import md.sg.android.R;
import md.sg.android.app.MainApp;
import md.sg.android.model.Contact;
import md.sg.android.model.ContactFilter;
import md.sg.android.model.ContactState;
import md.sg.android.model.Gender;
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

    /**
     * Takes a helper reference and leaves its release to the caller, so every call must be
     * followed by OpenHelperManager.releaseHelper; on SQLException the answer is null.
     */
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
            // Using the remote id as the local key makes createOrUpdate replace the row of the
            // same server contact, so contact 42 is always row 42 and is never duplicated.
            contact.setDbId(contact.getId());
            // The search string is built before the write so the LIKE filter in getCursor can
            // match the new values.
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
        // A single stored item, not a row of the contacts table; the guest and own-id checks below
        // read it.
        return AnyPersistService.getSingleItem(new Contact());
    }

    /**
     * The club's secretary, as the last sync stored it
     */
    public static Contact getSecretaryContact() {
        Contact secretary = null;
        try {
            // The first row whose secretary flag is set; null when there is none or when the query
            // fails.
            secretary = getContactDao(MainApp.getAppContext()).queryBuilder().where()
                    .eq(Contact.SECRETARY_COLUMN_NAME, true).queryForFirst();
        } catch (SQLException ve) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
        return secretary;
    }

    public static void updateMyProfile(Context context, Contact myProfile) {
        // The table is written first, then the stored item is deleted before it is added, so
        // getInnerContact finds only the new profile.
        saveContact(context, myProfile);
        AnyPersistService.deleteEntries(myProfile);
        AnyPersistService.addItem(myProfile);
    }

    public static boolean isRegistered(Contact contact) {
        // Registered means the contact has a non-empty name; a null contact counts as not
        // registered.
        return contact != null && !TextUtils.isEmpty(contact.getName());
    }

    /**
     * Whether the member is a guest (invited, not yet a full member)
     */
    public static boolean isInnerContactGuest() {
        Contact innerContact = getInnerContact();
        return innerContact != null && innerContact.getGuest();
    }

    /**
     * Whether the remote id is the member's own
     */
    public static boolean isMyContactId(long contactId) {
        Contact innerContact = getInnerContact();
        // The id is unboxed for the comparison, so the null checks must come first.
        return innerContact != null && innerContact.getId() != null && innerContact.getId() == contactId;
    }

    /**
     * The contacts for a list, with the virtual columns countUnread (unread messages from the
     * contact), lastUnreadText and lastUnreadDate (the conversation's last message), narrowed by the
     * filter's state, search text and id list. allContacts: every contact (the contacts list),
     * secretary and MrOne first, then by name; otherwise only the contacts with a conversation,
     * newest first (the chats list). The member's own row shows only when the id list names it.
     */
    public static Cursor getCursor(Context context, ContactFilter contactFilter, boolean allContacts) {
        // Shared tail of the last-text and last-date subqueries: the non-deleted messages sent by
        // or to the contact.
        String conversation = " FROM " + Message.TABLE_NAME + " m WHERE (m.\"From\" = c.ID OR m.\"To\" = c.ID) AND m.\"Delete\" = 0";
        // The inner select adds the three virtual columns to each contact, and the outer select
        // wraps it so that the WHERE and ORDER BY clauses can use those aliases; the unread count
        // covers only messages from the contact.
        StringBuilder sql = new StringBuilder("SELECT * FROM (SELECT c.*, "
                + "(SELECT COUNT(*) FROM " + Message.TABLE_NAME + " m WHERE m.\"From\" = c.ID AND m.isRead = 0 AND m.\"Delete\" = 0) AS "
                + Contact.COUNT_UNREAD_VIRTUAL_COLUMN_NAME + ", "
                + "(SELECT m.Text" + conversation + " ORDER BY m.\"Create\" DESC, m._id DESC LIMIT 1) AS "
                + Contact.LAST_UNREAD_TEXT_VIRTUAL_COLUMN_NAME + ", "
                + "(SELECT MAX(m.\"Create\")" + conversation + ") AS " + Contact.LAST_UNREAD_DATE_VIRTUAL_COLUMN_NAME
                + " FROM " + Contact.TABLE_NAME + " c) WHERE " + Contact.DELETED_COLUMN_NAME + " = 0");
        List<String> args = new ArrayList<>();
        // A null filter acts as an empty filter: no id list, no state, no text.
        ContactFilter filter = contactFilter == null ? new ContactFilter() : contactFilter;
        if (filter.getContactList() != null) {
            // The leading 0 keeps the IN list valid SQL when the list is empty; ids [5, 9] give
            // "IN (0, ?, ?)" bound to "5" and "9", and an empty list gives "IN (0)".
            sql.append(" AND ").append(Contact.ID_COLUMN_NAME).append(" IN (0");
            for (Integer id : filter.getContactList()) {
                sql.append(", ?");
                args.add(String.valueOf(id));
            }
            sql.append(")");
        } else {
            // With no id list, the member's own row is left out whenever their id is known.
            Contact innerContact = getInnerContact();
            if (innerContact != null && innerContact.getId() != null) {
                sql.append(" AND ").append(Contact.ID_COLUMN_NAME).append(" <> ?");
                args.add(String.valueOf(innerContact.getId()));
            }
        }
        if (filter.getContactState() != null) {
            // The state chooses one boolean column through getStateColumn, and only rows where it
            // is 1 pass.
            sql.append(" AND \"").append(getStateColumn(filter.getContactState())).append("\" = 1");
        }
        if (!TextUtils.isEmpty(filter.getFilterText())) {
            sql.append(" AND ").append(Contact.SEARCH_STRING_COLUMN_NAME).append(" LIKE ?");
            // A contains match with a bound pattern, so "Ana" becomes "%ana%".
            args.add("%" + filter.getFilterText().toLowerCase(Locale.getDefault()) + "%");
        }
        if (allContacts) {
            // Rows with the secretary flag come first, then those with the MrOne flag, then the
            // rest by name and surname, ignoring case.
            sql.append(" ORDER BY " + Contact.SECRETARY_COLUMN_NAME + " DESC, " + Contact.MR_ONE_COLUMN_NAME + " DESC, "
                    + Contact.NAME_COLUMN_NAME + " COLLATE NOCASE, " + Contact.SURNAME_COLUMN_NAME + " COLLATE NOCASE");
        } else {
            // Contacts without a conversation get NULL from MAX over no messages and are dropped;
            // the rest are ordered by their newest message.
            sql.append(" AND " + Contact.LAST_UNREAD_DATE_VIRTUAL_COLUMN_NAME + " IS NOT NULL ORDER BY "
                    + Contact.LAST_UNREAD_DATE_VIRTUAL_COLUMN_NAME + " DESC");
        }
        Cursor cursor = null;
        try {
            DBHelper helper = OpenHelperManager.getHelper(context, DBHelper.class);
            // The bound values follow the order of the ? marks: the id list or own id first, then
            // the search pattern; query errors are not caught here and reach the caller after the
            // helper is released.
            cursor = helper.getReadableDatabase().rawQuery(sql.toString(), args.toArray(new String[0]));
            // read the rows now: the release below may close the database
            cursor.getCount();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return cursor;
    }

    private static String getStateColumn(ContactState contactState) {
        // Each state maps to one boolean column; any state not listed maps to the vCard-sent
        // column.
        switch (contactState) {
            case BLOCK:
                return Contact.BLOCKED_COLUMN_NAME;
            case FAVORITE:
                return Contact.FAVORITE_COLUMN_NAME;
            case MRONE:
                return Contact.MR_ONE_COLUMN_NAME;
            case OPEN:
                return Contact.OPEN_COLUMN_NAME;
            case SECREATARY:
                return Contact.SECRETARY_COLUMN_NAME;
            default:
                return Contact.VCARDSENT_COLUMN_NAME;
        }
    }

    /**
     * The row with this local id, the cursor on it
     */
    public static Cursor getCursorByContactDb_Id(Context context, int contactDB_ID) {
        return getCursorByColumn(context, Contact._ID_COLUMN_NAME, contactDB_ID);
    }

    /**
     * The row with this remote id, the cursor on it
     */
    public static Cursor getCursorByContactId(Context context, long contactID) {
        return getCursorByColumn(context, Contact.ID_COLUMN_NAME, contactID);
    }

    /**
     * Runs the query through an ORMLite iterator and returns its underlying Android cursor,
     * already moved to the first row; when nothing matches, the cursor is empty and moveToFirst
     * has returned false, and on SQLException the answer is null.
     */
    private static Cursor getCursorByColumn(Context context, String columnName, long value) {
        Cursor cursor = null;
        try {
            Dao<Contact, Integer> contactDao = getContactDao(context);
            AndroidDatabaseResults results = (AndroidDatabaseResults) contactDao.iterator(
                    contactDao.queryBuilder().where().eq(columnName, value).prepare()).getRawResults();
            cursor = results.getRawCursor();
            cursor.moveToFirst();
        } catch (SQLException ve) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
        return cursor;
    }

    public static Contact getDBContact(Context context, int contactDB_ID) {
        Contact contact = null;
        try {
            // Looks up by the local _id; null when absent or on error.
            contact = getContactDao(context).queryForId(contactDB_ID);
        } catch (SQLException ve) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
        return contact;
    }

    public static Contact getContactByRemoteID(Context context, int contactID) {
        Contact contact = null;
        try {
            // Looks up by the remote id; the first match or null.
            contact = getContactDao(context).queryBuilder().where().eq(Contact.ID_COLUMN_NAME, contactID).queryForFirst();
        } catch (SQLException ve) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
        return contact;
    }

    /**
     * The states of the contact on the cursor's row
     */
    public static EnumSet<ContactState> getEnumSetContactState(Cursor cursor) {
        // The cursor must sit on a row; each state whose column reads true is added, so a row with
        // favorite and blocked set gives {BLOCK, FAVORITE}.
        EnumSet<ContactState> states = EnumSet.noneOf(ContactState.class);
        for (ContactState state : ContactState.values()) {
            if (DBHelper.getBoolean(cursor, cursor.getColumnIndex(getStateColumn(state)))) {
                states.add(state);
            }
        }
        return states;
    }

    public static int getDefaultAvatar(Cursor cursor) {
        String gender = cursor.getString(cursor.getColumnIndex(Contact.GENDER_COLUMN_NAME));
        // Only a stored value equal to the constant name "FEMALE" gives the female avatar; null or
        // any other text gives the male one.
        return getDefaultAvatar(null, Gender.FEMALE.name().equals(gender) ? Gender.FEMALE : Gender.MALE);
    }

    /**
     * The placeholder avatar for the gender (no context needed: it is a resource id)
     */
    public static int getDefaultAvatar(Context context, Gender gender) {
        // A null gender gives the male avatar.
        return Gender.FEMALE.equals(gender) ? R.drawable.default_avatar_female : R.drawable.default_avatar_male;
    }

    /**
     * Sets a boolean column of the contact with this remote id; answers the rows changed
     */
    public static int updateColumn(Context context, int contactID, String columnName, boolean value) {
        int updatedRows = 0;
        try {
            UpdateBuilder<Contact, Integer> updateBuilder = getContactDao(context).updateBuilder();
            // The column name is the caller's; the value is set on every row with this remote id.
            updateBuilder.updateColumnValue(columnName, value).where().eq(Contact.ID_COLUMN_NAME, contactID);
            // Stays 0 when the update fails, just as when no row matches.
            updatedRows = updateBuilder.update();
        } catch (SQLException ve) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
        return updatedRows;
    }

    private static Map<String, String> getValueParams(String value) {
        // The single value parameter carries each call's payload, so favoriteContact(7) sends the
        // value "7".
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
        // The tags are added as a JSON array tree, then the whole object is sent as one string.
        RestClientImpl.exec(Request.Method.POST, "Profile/Edit", getValueParams(jsonObject.toString()), restClientCallback);
    }

    /**
     * Sends the short profile (name, surname, company) of an invited member and keeps the profile
     * that the server answers
     */
    public static void editBigProfile(Contact myProfile, final RestClientCallback restClientCallback) {
        // The wrapper shares the caller's WzManager; a non-null profile in the answer is stored
        // through updateMyProfile before the caller's onSuccess runs, and a null one still reports
        // success.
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
                        // Errors pass through unchanged.
                        restClientCallback.onError(error);
                    }
                });
    }

    public static void getContactList(long timeMark, RestClientCallback restClientCallback) {
        JsonObject jsonObject = new JsonObject();
        // The time mark is sent as the TimeMark field of a JSON object in the value parameter.
        jsonObject.addProperty("TimeMark", timeMark);
        RestClientImpl.exec(Request.Method.GET, "Contact/List", getValueParams(jsonObject.toString()), restClientCallback);
    }

    public static void getSecretary(RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.GET, "Secretary/Get", new HashMap<String, String>(), restClientCallback);
    }

    /**
     * Toggles the contact's favorite mark on the server
     */
    public static void favoriteContact(int contactID, RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.POST, "Contact/Favorite", getValueParams(String.valueOf(contactID)), restClientCallback);
    }

    /**
     * Toggles the contact's block on the server
     */
    public static void blockContact(int contactID, RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.POST, "Contact/Block", getValueParams(String.valueOf(contactID)), restClientCallback);
    }

    /**
     * Sends the member's visit card to the contact
     */
    public static void shareProfile(int contactID, RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.POST, "Contact/Share", getValueParams(String.valueOf(contactID)), restClientCallback);
    }

    /**
     * Loads one contact from the server and stores it, before the callback hears of it
     */
    public static void getContact(int contactID, final RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.GET, "Contact/Get", getValueParams(String.valueOf(contactID)),
                new RestClientCallback(restClientCallback.getWzManager()) {
                    @Override
                    public void onSuccess(TransportResponse transportResponse) {
                        Contact contact = (Contact) transportResponse.getMessageAsObject(Contact.class);
                        // Only a non-null contact that passes isMinimallyValid is stored; the
                        // caller's onSuccess runs either way.
                        if (contact != null && contact.isMinimallyValid()) {
                            saveContact(getWzManager().getContext(), contact);
                        }
                        restClientCallback.onSuccess(transportResponse);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        restClientCallback.onError(error);
                    }
                });
    }

    /**
     * Recommends the contact; the server answers the ids of its recommenders
     */
    public static void recommend(long contactID, RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.POST, "Contact/Recommend", getValueParams(String.valueOf(contactID)), restClientCallback);
    }

    public static void unrecommend(long contactID, RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.POST, "Contact/Unrecommend", getValueParams(String.valueOf(contactID)), restClientCallback);
    }

    /**
     * The ids of the contact's recommenders
     */
    public static void getRecommendationIDList(int contactID, RestClientCallback restClientCallback) {
        RestClientImpl.exec(Request.Method.GET, "Contact/Recommendations", getValueParams(String.valueOf(contactID)), restClientCallback);
    }

    public static void getExcludedCategories(RestClientCallback restClientCallback) {
        // Same path as excludeCategories; the HTTP method tells reading from writing.
        RestClientImpl.exec(Request.Method.GET, "NewsCategory/Exclude", new HashMap<String, String>(), restClientCallback);
    }

    public static void excludeCategories(List<Integer> categoryIDList, RestClientCallback restClientCallback) {
        // The ids go out as a JSON array, so [3, 5] is sent as "[3,5]".
        RestClientImpl.exec(Request.Method.POST, "NewsCategory/Exclude", getValueParams(JsonUtil.gson.toJson(categoryIDList)), restClientCallback);
    }
}
