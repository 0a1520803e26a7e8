/*
 * Keeps chat messages in a local ORMLite table and talks to the server's Message endpoints. Every
 * database method gets the DAO through getMessageDao, which takes a counted helper from
 * OpenHelperManager, and hands it back with releaseHelper in its own finally block. Outgoing text
 * is first saved as a local row with a random InnerId and no server ID, and then sent by the sync
 * module. sendMessage posts one row and writes the server's ID and Create time back into it.
 * LAST_MSG_ID in the registry holds the newest server message ID, which getMessageList sends so
 * the server returns only newer messages.
 */
package md.sg.android.service;

import android.content.Context;
import android.database.Cursor;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.DatabaseResults;
import com.dradevik.chat.Message;
import com.kt.DateHelperKt;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import md.sg.android.R;
import md.sg.android.app.MainApp;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.Contact;
import md.sg.android.model.Gender;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AnyPersistService;
import md.sg.android.util.DateUtil;
import md.sg.android.util.JsonUtil;
import md.sg.android.util.RegistryUtil;

public class MessageService {

    private static final String TAG = MessageService.class.getName();
    /**
     * Built lazily by getPreperedQuery and then shared by every caller for the life of the
     * process; it has no WHERE clause, so it selects every message row.
     */
    private static PreparedQuery<Message> messagePreparedQuery;
    /**
     * Registry key for the highest server message ID seen; read by getMessageList and written by
     * updateLastMsgId and updateLastMsgIdWithCompare.
     */
    public static final String LAST_MSG_ID = "LAST_MSG_ID";
    /**
     * Used both to format outgoing InnerTime and to parse the server's Create; the pattern has no
     * milliseconds and no zone, so sub-second precision is lost in both directions.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Each call takes one usage of the shared OpenHelperManager helper, so the caller must make
     * exactly one matching releaseHelper call. A null context falls back to the application
     * context. On SQLException this returns null.
     */
    public static Dao<Message, Integer> getMessageDao(Context context) {
        Dao<Message, Integer> messageDao = null;
        try {
            // OpenHelperManager counts getHelper and releaseHelper calls and closes the database
            // when the count drops back to zero, which is why every method here releases in
            // finally.
            DBHelper dbHelper = OpenHelperManager.getHelper(context == null ? MainApp.getAppContext() : context, DBHelper.class);

            messageDao = dbHelper.getMessageDao();

        } catch (SQLException e) {
        }
        return messageDao;
    }

    /**
     * The context argument is not used; the DAO always comes from the application context. Returns
     * null when no row has that local primary key.
     */
    public static Message getMessage(Context context, int message_db_ID) {
        Message message = null;
        try {
            Dao<Message, Integer> msgDao = getMessageDao(MainApp.getAppContext());
            message = msgDao.queryForId(message_db_ID);
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return message;
    }

    /**
     * callBatchTasks runs all the creates as one batch on the connection, which is faster than
     * committing each row on its own; any failure is caught and nothing is reported.
     */
    public static void addList(Context context, final List<Message> messageList) {
        try {
            final Dao<Message, Integer> messageDao = getMessageDao(context);
            messageDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Message message : messageList) {
                        messageDao.create(message);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Returns the raw Android Cursor over the contact's thread, ordered oldest first, so it can be
     * handed straight to a CursorAdapter.
     */
    public static Cursor getCursor(Context context, Integer contactId) {
        Cursor resultCursor = null;
        try {
            final Dao<Message, Integer> messageDao = getMessageDao(context);
            QueryBuilder<Message, Integer> qb = messageDao.queryBuilder();

            // ORMLite chains these left to right, which gives From = contact or To = contact, then
            // AND Delete = false, so soft-deleted rows are hidden.
            qb.where().eq("From", contactId).
                    or().
                    eq("To", contactId).
                    and().
                    eq("Delete", false);

            qb.orderBy("Create", true);
            // Second sort key: rows with the same Create timestamp keep their local insertion
            // order.
            qb.orderBy("_id", true);

            CloseableIterator<Message> iterator = messageDao.iterator(qb.prepare());

            DatabaseResults databaseResults = iterator.getRawResults();
            // The cast holds because the DAO comes from an Android OpenHelper, whose iterators
            // return AndroidDatabaseResults.
            AndroidDatabaseResults results = (AndroidDatabaseResults) databaseResults;
            // the cursor is left open for the caller
            resultCursor = results.getRawCursor();

        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return resultCursor;
    }

    /**
     * Only the first call builds the query; later calls return the cached object without touching
     * the database. If the first prepare fails, the field stays null and the next call tries
     * again.
     */
    public static PreparedQuery<Message> getPreperedQuery(Context context) {
        if (messagePreparedQuery != null) return messagePreparedQuery;
        final Dao<Message, Integer> messageDao = getMessageDao(context);
        try {
            messagePreparedQuery = messageDao.queryBuilder().prepare();
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return messagePreparedQuery;
    }

    /**
     * Hard-deletes local rows in either direction with this correspondent, soft-deleted ones
     * included. Returns the number of rows removed, or 0 on failure.
     */
    public static int deleteMessages(Context context, int correspondentID) {
        int rowDelete = 0;
        try {
            final Dao<Message, Integer> messageDao = getMessageDao(context);

            DeleteBuilder<Message, Integer> deleteBuilder = messageDao.deleteBuilder();
            deleteBuilder.
                    where().
                    eq("To", correspondentID).
                    or().
                    eq("From", correspondentID);
            rowDelete = deleteBuilder.delete();
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return rowDelete;
    }

    /**
     * Walks every row and keeps nothing. Throwable is caught, and the iterator is closed in
     * finally so its cursor is released even if the walk throws.
     */
    public static void dumpDb(Context context) {
        CloseableIterator<Message>   iterator = null;
        try {
            final Dao<Message, Integer> messageDao = getMessageDao(context);
            iterator = messageDao.iterator();
            while(iterator.hasNext()) {
                Message message = iterator.next();
            }
        } catch (Throwable e) {
        } finally {
            if (iterator != null) iterator.closeQuietly();
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * With nothing stored, the ID defaults to 0L, so the server is asked for the full list. The
     * request sends {"ID":n} JSON-encoded in the "value" URL parameter.
     */
    public static void getMessageList(RestClientCallback restClientCallback) {
        Long id = RegistryUtil.getLong(LAST_MSG_ID, 0L);
        Map<String,String> paramsUrl = new HashMap<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ID", id);
        paramsUrl.put("value", jsonObject.toString());
        RestClientImpl.exec(Request.Method.GET, "Message/List", paramsUrl, restClientCallback);
    }

    public static void deleteMessages(List<Integer> ids, RestClientCallback restClientCallback) {
        Map<String,String> paramsUrl = new HashMap<>();
        JsonObject jsonObject = new JsonObject();

        // The TypeToken makes Gson serialise the list as a JSON array of integers, so the payload
        // becomes {"ID":[1,2,3]} for ids 1, 2 and 3.
        jsonObject.add("ID", JsonUtil.gson.toJsonTree(ids, new TypeToken<List<Integer>>() {}.getType()));
        paramsUrl.put("value", jsonObject.toString());
        RestClientImpl.exec(Request.Method.POST, "Message/Delete", paramsUrl, restClientCallback);
    }

    /**
     * Same endpoint as the list form, but selects by correspondent and an upper server ID.
     * getMessageMaxID gives a matching MaxID from local rows.
     */
    public static void deleteMessages(int correspondentID, long maxID, RestClientCallback restClientCallback) {
        Map<String,String> paramsUrl = new HashMap<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Correspondent", correspondentID);
        jsonObject.addProperty("MaxID", maxID);
        paramsUrl.put("value", jsonObject.toString());
        RestClientImpl.exec(Request.Method.POST, "Message/Delete", paramsUrl, restClientCallback);
    }

    /**
     * Reads the user's own profile to choose the gendered wording. A null gender uses the male
     * string, and a gender that is neither leaves autoMessage at its initial value.
     */
    public static void sendYouVisitCard(Context context, Contact to, RestClientCallback restClientCallback) {
        String autoMessage = "";

        Contact myProfile = AnyPersistService.getSingleItem(new Contact());

        final Gender gender = myProfile.getGender();
        if (gender == null || gender.equals(Gender.MALE)) {
            autoMessage = context.getString(R.string.ive_sent_you_vcard_male);
        } else if (gender.equals(Gender.FEMALE)) {
            autoMessage = context.getString(R.string.ive_sent_you_vcard_female);
        }
        MessageService.saveAndSendMessage(autoMessage, to, restClientCallback);

    }

    /**
     * The message is only stored locally and then handed to the sync module, so onSuccess(null) is
     * called as soon as sending starts, not once the server has accepted it.
     */
    public static void saveAndSendMessage(String text, Contact to, RestClientCallback restClientCallback) {
        Contact innerContact = ContactService.getInnerContact();
        // InnerTime and Create both start as this UTC time; sendMessage later replaces Create with
        // the server's time.
        final Date innerDate = DateHelperKt.getUTCDate();
        // The random UUID is the client-side key; getMsgByLocalID looks the row up by it, and it
        // is sent to the server as InnerId.
        final String innerId = UUID.randomUUID().toString();
        final Message dbMessage = new Message();
        dbMessage.setText(text);
        dbMessage.setInnerTime(innerDate);
        dbMessage.setCreate(innerDate);
        dbMessage.setFromName(innerContact.getName() + " " + innerContact.getSurname());
        dbMessage.setFrom(innerContact.getId());
        dbMessage.setFromImage(innerContact.getImage());
        dbMessage.setSend(true);
        dbMessage.setInnerId(innerId);
        // With no recipient, To stays unset; sendMessage later fills it with the secretary
        // contact.
        if (to != null) {
            dbMessage.setTo(to.getId());
            dbMessage.setToName(to.getName() + " " + to.getSurname());
            dbMessage.setToImage(to.getImage());
        }
        // The user's own outgoing message counts as read, so it never adds to getUnreadCount.
        dbMessage.setRead(true);

        try {
            final Dao<Message, Integer> messageDao = MessageService.getMessageDao(restClientCallback.getWzManager().getContext());
            messageDao.create(dbMessage);
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
        // Runs after the row is saved, so the undelivered-message query can see it.
        SyncModuleKt.sendUndeliveredMessages(restClientCallback.getWzManager().getContext());
        restClientCallback.onSuccess(null);
    }

    /**
     * Changes the passed message in place: it sets the secretary as recipient when To is null, and
     * sets the server ID and Create when the reply arrives. If no secretary exists, it returns
     * without sending anything.
     */
    public static void sendMessage(final Message message, Context context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("InnerId", message.getInnerId());
        jsonObject.addProperty("Text", message.getText());
        String innerTime = DateUtil.getDateAsString(message.getInnerTime(), DATE_TIME_FORMAT);
        jsonObject.addProperty("InnerTime", innerTime);
        if (message.getTo() == null) {
            // no recipient: fall back to the secretary
            Contact secretary = ContactService.getSecretaryContact();
            if (secretary == null) {
                return;
            }
            message.setTo(secretary.getId());
            message.setToName(secretary.getName() + " " + secretary.getSurname());
            message.setToImage(secretary.getImage());
        }
        jsonObject.addProperty("To", message.getTo());
        WzManager wzManager = new WzManager(context, null, null);
        // The JSON goes as the request body here, unlike the list and delete calls, which put it
        // in a "value" URL parameter.
        RestClientImpl.exec(Request.Method.POST, "Message/CreateJson", jsonObject.toString(), new RestClientCallback(wzManager) {
            @Override
            public void onSuccess(TransportResponse transportResponse) {
                JsonObject createdMessage;
                try {
                    // Expects the reply to be a JSON array whose first element is the created
                    // message. Any other shape, or an empty array, throws, and the reply is then
                    // ignored.
                    createdMessage = transportResponse.getMessageAsJson().getAsJsonArray().get(0).getAsJsonObject();
                } catch (Throwable t) {
                    return;
                }
                // Both fields are needed before the local row is updated; a reply without either
                // one leaves the row without an external ID.
                if (createdMessage.has("Create") && createdMessage.has("ID")) {

                    String remoteDateStr = createdMessage.get("Create").getAsString();
                    int remoteId = createdMessage.get("ID").getAsInt();
                    Date remoteDate = DateUtil.stringToDate(remoteDateStr, DATE_TIME_FORMAT);

                    message.setExternalId(remoteId);

                    // use the creation date from the server
                    message.setCreate(remoteDate);

                    // The save runs on a new thread because this callback may run on the main
                    // thread. createOrUpdate matches the existing row by its local primary key, so
                    // the saved row is updated rather than duplicated.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Passing null makes getMessageDao use the application context,
                                // since the WzManager context is not used on this thread.
                                Dao<Message, Integer> msgDao = getMessageDao(null);
                                msgDao.createOrUpdate(message);
                            } catch (SQLException e) {
                            } finally {
                                OpenHelperManager.releaseHelper();
                            }
                        }
                    }).start();

                }

            }

            // Errors are ignored; the row keeps no external ID, so it stays in the undelivered set
            // for a later attempt.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Returns the newest non-deleted message time in this thread plus 10 ms; for example, a Create
     * of t ms gives t + 10 ms. With no matching row, get(0) throws and the method returns null.
     */
    public static Date getNewMsgDate(Integer contactId) {
        Date dateResult = null;
        try {
            Dao<Message, Integer> msgDao = getMessageDao(null);
            QueryBuilder<Message,Integer> qb = msgDao.queryBuilder();
            qb.where().eq("From", contactId).
                    or().
                    eq("To", contactId).
                    and().
                    eq("Delete", false);

            qb.orderBy("Create", false);
            qb.limit(1L);
            PreparedQuery<Message> newestMessageQuery = qb.prepare();
            Message msg = msgDao.query(newestMessageQuery).get(0);
            Date msgExtDate = msg.getCreate();
            dateResult =new Date(msgExtDate.getTime() + 10L);
            return dateResult;
        } catch (Throwable e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    /**
     * Takes the row with the highest ID column and stores its external ID under LAST_MSG_ID. An
     * empty table, or a null external ID on that row, leaves the stored value as it was.
     */
    public static void updateLastMsgId(Context context) {
        try {

            Dao<Message, Integer> msgDao = getMessageDao(context);
            PreparedQuery<Message> newestMessageQuery = msgDao.queryBuilder().
                    orderBy("ID", false).limit(1L).prepare();
            List<Message> newest = msgDao.query(newestMessageQuery);
            if (!newest.isEmpty() && newest.get(0).getExternalId() != null) {
                RegistryUtil.setLong(LAST_MSG_ID, newest.get(0).getExternalId());
            }

        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Only moves the stored ID forward: with 120 stored, 100 is ignored and 130 replaces it.
     */
    public static void updateLastMsgIdWithCompare(long newId) {
        long currentId = RegistryUtil.getLong(LAST_MSG_ID);
        if (newId > currentId) {
            RegistryUtil.setLong(LAST_MSG_ID, newId);
        }
    }

    /**
     * Returns the external ID of the thread's row with the highest ID column. It returns 0 when
     * the thread is empty, when that row has no external ID, or when the query fails.
     */
    public static Long getMessageMaxID(Context context, int correspondentId) {
        Long maxID = 0L;
        try {
            Dao<Message, Integer> msgDao = getMessageDao(context);
            PreparedQuery<Message> newestMessageQuery = msgDao.queryBuilder().
                    orderBy("ID", false).
                    limit(1L).
                    where().
                    eq("From", correspondentId).or().
                    eq("To", correspondentId).
                    prepare();
            List<Message> newest = msgDao.query(newestMessageQuery);
            if (!newest.isEmpty() && newest.get(0).getExternalId() != null) {
                maxID = (long) newest.get(0).getExternalId();
            }
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return maxID;
    }

    /**
     * Exactly one contact ID gives that thread's non-deleted rows with a null ID. No IDs, several
     * IDs or a null array give every row with a null ID, deleted ones included. Results are in
     * local insertion order, so messages go out in the order they were written.
     */
    public static List<Message> getUndeliveredMessages(final Context context, Integer... contactIds) {

        try {
            Dao<Message, Integer> msgDao = getMessageDao(context);
            QueryBuilder<Message, Integer> qb = msgDao.queryBuilder();
            if (contactIds != null && contactIds.length == 1) {
                qb.where()
                        .eq("From", contactIds[0])
                        .or()
                        .eq("To", contactIds[0])
                        .and()
                        .isNull("ID")
                        .and()
                        .eq("Delete", false);
            } else {
                qb.where()
                        .isNull("ID");
            }
            qb.orderBy("_id", true);
            PreparedQuery<Message> query = qb.prepare();
            List<Message> messageList = msgDao.query(query);
            return messageList;

        } catch (SQLException e) {
            return new ArrayList<>();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Rows only flagged as deleted locally. They are returned so the caller can sync the deletion
     * before removing them, for example with deleteMessageList.
     */
    public static List<Message> getDeletedMessages(final Context context) {
        try {
            Dao<Message, Integer> msgDao = getMessageDao(context);
            QueryBuilder<Message, Integer> qb = msgDao.queryBuilder();
            qb.
                    where().
                    eq("Delete", true);
            return msgDao.query(qb.prepare());
        } catch (SQLException e) {
            return new ArrayList<>();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Deletes by each entity's primary key; failures are swallowed.
     */
    public static void deleteMessageList(List<Message> msgList) {
        try {
            Dao<Message, Integer> msgDao = getMessageDao(null);
            msgDao.delete(msgList);
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Returns the first row with this InnerId, or null when there is none or the query fails.
     */
    public static Message getMsgByLocalID(Context context, String localId) {

        try {
            List<Message> result = getMessageDao(context).
                    queryBuilder().
                    where().
                    eq("InnerId", localId).
                    query();
            if (result.size() == 0) return null;
            return result.get(0);
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    /**
     * Sets isRead on every message sent to or received from this contact, whatever its Delete
     * flag.
     */
    public static void markRead(Context context, Integer remoteId) {
        try {
            Dao<Message, Integer> msgDao = getMessageDao(context);
            UpdateBuilder<Message, Integer> updBuilder = msgDao.updateBuilder();

            updBuilder.
                    updateColumnValue("isRead", true).
                    where().
                    eq("To", remoteId).
                    or().
                    eq("From", remoteId);

            msgDao.update(updBuilder.prepare());
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Soft delete by local primary key: only the Delete column changes. Returns 1 when the row
     * exists and 0 when it does not or the update fails.
     */
    public static int updateDeleted(Context context, int id, boolean isDeleted) {
        int updatedRow = 0;
        try {
            Dao<Message, Integer> msgDao = getMessageDao(context);
            UpdateBuilder<Message, Integer> updateBuilder = msgDao.updateBuilder();
            updateBuilder.
                    where().
                    eq("_id", id);
            updateBuilder.
                    updateColumnValue("Delete", isDeleted);
            updatedRow = updateBuilder.update();

        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return updatedRow;
    }

    /**
     * Counts unread rows across all threads, soft-deleted ones included; returns 0 on SQL failure.
     */
    public static long getUnreadCount() {
        try {
            final Dao<Message, Integer> messageDao = getMessageDao(MainApp.getAppContext());
            QueryBuilder<Message, Integer> qb = messageDao.queryBuilder();
            qb.where().eq("isRead", false);
            // setCountOf makes the prepared statement a SELECT COUNT(*), which is what countOf
            // needs.
            qb.setCountOf(true);
            return messageDao.countOf(qb.prepare());
        } catch (SQLException e) {
            return 0L;
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
