/*
 * Keeps a local ORMLite table of news items in step with the server. Static methods query, insert,
 * delete and flag rows through the News DAO, and send JSON-encoded requests through
 * RestClientImpl. Every DAO method takes the helper from OpenHelperManager and releases it in its
 * finally block, so each getHelper is matched by a releaseHelper even when a query fails. Read
 * state moves both ways: markRead flags a row locally, then syncReadNews posts unsynced read ids
 * and pulls ids read elsewhere since a stored time mark. Registry keys hold the highest seen news
 * id, that time mark and a saved list of read ids.
 */
package md.sg.android.service;

import android.content.Context;
import android.database.Cursor;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import md.sg.android.app.MainApp;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.News;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.AnyPersistService;
import md.sg.android.util.JsonUtil;
import md.sg.android.util.RegistryUtil;

public class NewsService {

    /**
     * Date pattern with day, abbreviated month name and four-digit year.
     */
    public static final String DATE_FORMAT = "dd MMM yyyy";

    private static final String TAG = NewsService.class.getName();

    /**
     * Registry key for the highest remote news id passed to setLastId.
     */
    public static final String NEWS_LAST_ID = "SG_NEWS_LAST_ID";

    /**
     * Registry key under which saveBulkReadState stores ids and from which
     * bulkRestoreNewsReadState reads and then removes them.
     */
    public static String NEWS_READ_IDS = "NEWS_READ_IDS";

    /**
     * Registry key for the time mark returned by NewsGroup/UpdateList; it is sent back on the next
     * sync and read as 0 when absent.
     */
    public static String NEWS_READ_TIME_MARK = "NEWS_READ_TIME_MARK";

    /**
     * Each call acquires the helper, so the caller must call OpenHelperManager.releaseHelper once
     * afterwards; every method here does so in its finally block.
     */
    public static Dao<News, Integer> getNewsDao(final Context context) throws SQLException {
        DBHelper helper = OpenHelperManager.getHelper(context, DBHelper.class);
        return helper.getNewsDao();
    }

    /**
     * Builds the list query: rows whose category_id is outside the excluded categories, highest
     * remote id first. Returns null if the DAO or the query cannot be prepared.
     */
    public static PreparedQuery<News> getPreparedQuery(final Context context) {
        PreparedQuery<News> preparedQuery = null;
        try {
            final Dao<News, Integer> newsDao = getNewsDao(context);
            QueryBuilder<News, Integer> qb = newsDao.queryBuilder();
            List<Integer> excludedCategories = CategoryService.getExcludedCategoriesIDList();
            // The notIn clause is added only when something is excluded; with an empty list every
            // row is kept.
            if (!excludedCategories.isEmpty()){
                qb.where().notIn("category_id", excludedCategories);
            }
            // Sorts descending on the remote id column, not the local _id.
            qb.orderBy("id", false);
            preparedQuery = qb.prepare();
        } catch (SQLException ve) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
        return preparedQuery;
    }

    /**
     * Runs the prepared list query and unwraps the Android cursor behind ORMLite's iterator. The
     * iterator is not closed here, so the cursor stays open and the caller owns it and must close
     * it. Returns null when the query fails.
     */
    public static Cursor getCursor(final Context context) {
        Cursor cursor = null;
        try {
            final Dao<News, Integer> newsDao = getNewsDao(context);
            // getPreparedQuery takes and releases its own helper reference; the reference taken on
            // the line above is balanced by the finally below.
            PreparedQuery<News> preparedQuery = getPreparedQuery(context);
            DatabaseResults databaseResults = newsDao.iterator(preparedQuery).getRawResults();
            AndroidDatabaseResults results = (AndroidDatabaseResults)databaseResults;
            cursor = results.getRawCursor();
        } catch (SQLException ve) {

        } finally {
           OpenHelperManager.releaseHelper();
        }
        return cursor;
    }

    /**
     * Only moves the stored id upward: with 40 saved, setLastId(35) leaves 40 and setLastId(50)
     * stores 50.
     */
    public static void setLastId(long newsId) {
        long savedValue = RegistryUtil.getLong(NEWS_LAST_ID);
        if (savedValue < newsId) {
            RegistryUtil.setLong(NEWS_LAST_ID, newsId);
        }
    }

    public static long getLastId() {
        return RegistryUtil.getLong(NEWS_LAST_ID);
    }

    /**
     * Requests one page of news groups. Parameters travel as a JSON string in the value query
     * parameter, e.g. {"ID":-1,"Page":2,"PageSize":20,"IgnoreLanguage":false}. The result arrives
     * only through the callback.
     */
    public static void getNews(int page, int pageSize, boolean ignoreLanguage, RestClientCallback callback) {

        Map<String, String> paramsUrl = new HashMap<>();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ID", -1);
        jsonObject.addProperty("Page", page);
        jsonObject.addProperty("PageSize", pageSize);
        jsonObject.addProperty("IgnoreLanguage", ignoreLanguage);

        paramsUrl.put("value", jsonObject.toString());
        RestClientImpl.exec(Request.Method.GET, "News/GroupList", paramsUrl, callback);
    }

    /**
     * Asks NewsGroup/List, passing as ID the highest id recorded by setLastId.
     */
    public static void getPublishedNews(RestClientCallback restCallback) {

        long lastNewsId = getLastId();

        Map<String, String> paramsUrl = new HashMap<>();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ID", lastNewsId);

        paramsUrl.put("value", jsonObject.toString());
        RestClientImpl.exec(Request.Method.GET, "NewsGroup/List", paramsUrl, restCallback);
    }

    /**
     * Same request shape as getNews, but for one group's items: ID is the group and Type is fixed
     * to MarkDown.
     */
    public static void getNewsDetails(int id, int page, int pageSize, boolean ignoreLanguage, final RestClientCallback callback) {

        Map<String, String> paramsUrl = new HashMap<>();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ID", id);
        jsonObject.addProperty("Page", page);
        jsonObject.addProperty("PageSize", pageSize);
        jsonObject.addProperty("Type", "MarkDown");
        jsonObject.addProperty("IgnoreLanguage", ignoreLanguage);

        paramsUrl.put("value", jsonObject.toString());
        RestClientImpl.exec(Request.Method.GET, "News/GroupNews", paramsUrl, callback);
    }

    /**
     * Deletes every row whose _id is set. An SQLException ends the call without being rethrown.
     */
    public static void clear(final Context context) {
        try {
            Dao<News, Integer> newsDao = getNewsDao(context);
            DeleteBuilder<News, Integer> dbBuilder = newsDao.deleteBuilder();
            dbBuilder.where().isNotNull("_id");
            dbBuilder.delete();
        } catch (SQLException e) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Inserts all items inside one callBatchTasks call, so the creates run as a single batch. An
     * exception from any create stops the loop, leaves the rest uninserted and is caught here.
     */
    public static void addList(final Context context, final List<News> newsList) {
        try {
            final Dao<News, Integer> newsDao = getNewsDao(context);
            newsDao.callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    for (News news : newsList) {
                        newsDao.create(news);
                    }
                    return null;
                }
            });
        } catch (Exception ex) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Walks every row through a closeable iterator. The finally closes the iterator before the
     * helper is released, including when iteration throws.
     */
    public static void dumpDb(final Context context) {
        CloseableIterator<News> iterator = null;
        try {
            Dao<News, Integer> newsDao = getNewsDao(context);
            iterator = newsDao.iterator();
            while (iterator.hasNext()) {
                News news = iterator.next();
            }
        } catch (Throwable t) {
        } finally {
            if (iterator != null) iterator.closeQuietly();
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Looks up by local primary key. Returns null when no row has that key, or the blank News
     * created above if the DAO call throws before the assignment.
     */
    public static News getNews(final Context context, int newsDB_ID) {
        News news = new News();
        try {
            Dao<News, Integer> newsDao = getNewsDao(context);
            news = newsDao.queryForId(newsDB_ID);
        } catch (SQLException e) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
        return news;
    }

    /**
     * Finds a row by its remote id column. Returns the first match, or null when there is none or
     * the query fails.
     */
    public static News getByRemoteId(final Context context, int remoteId) {
        List<News> result = new ArrayList<>();
        try {
            Dao<News, Integer> newsDao = getNewsDao(context);

            QueryBuilder<News, Integer> queryBuilder = newsDao.queryBuilder();
            queryBuilder.where().eq("id", remoteId);
            result = queryBuilder.query();
            if (result.size() > 0) {
                return result.get(0);
            }
        } catch (SQLException v) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    /**
     * Deletes every row whose remote id is not in remoteIdList, keeping only the listed items.
     */
    public static void purgeExceptOf(final Context context, List<Integer> remoteIdList){
        try {
            Dao<News, Integer> newsDao = getNewsDao(context);
            DeleteBuilder<News, Integer> newsDelete = newsDao.deleteBuilder();
            newsDelete.where().notIn("id", remoteIdList);
            newsDao.delete(newsDelete.prepare());
        } catch (SQLException v) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Same row selection as clear, but runs the delete through a prepared statement on the DAO.
     */
    public static void purgeAll(final Context context){
        try {
            Dao<News, Integer> newsDao = getNewsDao(context);
            DeleteBuilder<News, Integer> newsDelete = newsDao.deleteBuilder();
            newsDelete.where().isNotNull("_id");
            newsDao.delete(newsDelete.prepare());
        } catch (SQLException v) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Counts rows with isRead false through a COUNT query and returns 0 when the query fails. Gets
     * the helper directly instead of through getNewsDao, but releases it the same way.
     */
    public static long getUnreadCount(final Context context) {
        long count = 0;
        try {
            DBHelper dbHelper = OpenHelperManager.getHelper(context, DBHelper.class);
            Dao<News, Integer> newsDao = dbHelper.getNewsDao();
            QueryBuilder<News, Integer> qb = newsDao.queryBuilder();
            qb.where().eq("isRead", false);
            qb.setCountOf(true);
            count = newsDao.countOf(qb.prepare());
        } catch (SQLException sql) {

        } finally {
            OpenHelperManager.releaseHelper();
        }
        return count;
    }

    /**
     * Sets isRead on rows with the given remote id, then pushes pending read ids to the server.
     * syncReadNews waits for its POST to finish, so this call blocks too.
     */
    public static void markRead(Context context, int newsId) {
        try {
            Dao<News, Integer> newsDao = getNewsDao(context);
            UpdateBuilder<News, Integer> updBuilder = newsDao.updateBuilder();
            updBuilder.updateColumnValue("isRead", true).where().eq("id", newsId);
            PreparedUpdate<News> update = updBuilder.prepare();
            newsDao.update(update);

            syncReadNews();
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Two-step read-state sync. First it collects ids with isRead=1 and read_sync=0, posts them to
     * NewsGroup/MarkRead and, on success, sets read_sync on exactly those ids; on error they stay
     * unsynced and are sent again next time. Then it asks NewsGroup/UpdateList for ids read since
     * the stored time mark and applies them on a worker thread.
     */
    public static void syncReadNews() {

        // Set by either POST callback, or at once when nothing is pending; the wait loop below
        // polls it.
        final AtomicBoolean isSendComplete = new AtomicBoolean(false);
        final Dao<News, Integer> newsDao;
        try {
            newsDao = getNewsDao(MainApp.getAppContext());
            // Raw SQL returns one String[] per row, with the id in column 0.
            String query = "SELECT id FROM news WHERE read_sync=0 AND isRead=1";
            GenericRawResults<String[]> rawResults = newsDao.queryRaw(query);

            ArrayList<Integer> newsIdList = new ArrayList<>();
            for (String[] resultArray : rawResults) {
                int newsId = Integer.valueOf(resultArray[0]);
                newsIdList.add(newsId);
            }

            Map<String, String> paramsUrl = new HashMap<>();
            JsonObject jsonObject = new JsonObject();

            if (newsIdList.isEmpty()) {
                isSendComplete.set(true);
            } else {
                jsonObject.add("ID", JsonUtil.gson.toJsonTree(newsIdList));
                paramsUrl.put("value", jsonObject.toString());
                // The update is prepared with the id list now, so rows marked read while the
                // request is in flight are not flagged as synced.
                UpdateBuilder<News, Integer> updBuilder = newsDao.updateBuilder();
                updBuilder.updateColumnValue("read_sync", true).where().in("id", newsIdList);
                final PreparedUpdate<News> update = updBuilder.prepare();

                RestClientImpl.exec(Request.Method.POST, "NewsGroup/MarkRead", paramsUrl, new RestClientCallback(new WzManager(MainApp.getAppContext(), null, null), true) {

                    @Override
                    public void onError(VolleyError error) {
                        isSendComplete.set(true);
                    }

                    @Override
                    public void onSuccess(TransportResponse transportResponse) {
                        try {
                            newsDao.update(update);
                        } catch (SQLException e) {

                        } finally {
                            isSendComplete.set(true);
                        }
                    }
                });

            }

            // Blocks the calling thread in 200 ms steps until a callback sets the flag; the
            // callbacks must run on another thread or this never returns. An interrupt ends the
            // wait and skips the second request.
            while (!isSendComplete.get()) {
                Thread.sleep(200);
            }

            // Overwrites the value entry in the map used above. With no stored mark the request
            // carries {"time_mark":"0"}.
            JsonObject timeMarkJson = new JsonObject();
            timeMarkJson.addProperty("time_mark", Long.valueOf(RegistryUtil.getLong(NEWS_READ_TIME_MARK, 0L)).toString());
            paramsUrl.put("value", timeMarkJson.toString());

            RestClientImpl.exec(Request.Method.GET, "NewsGroup/UpdateList", paramsUrl, new RestClientCallback(new WzManager(MainApp.getAppContext(), null, null)) {

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onSuccess(final TransportResponse transportResponse) {
                    // The database update runs on a new thread, not on the thread that delivers
                    // the callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JsonObject resp = transportResponse.getMessageAsJson().getAsJsonObject();
                            JsonElement e = resp.get("time_mark");
                            // A null or empty time_mark means there is nothing to apply, and the
                            // stored mark is left as it is.
                            if (!e.isJsonNull() && !e.getAsString().isEmpty()) {
                                Long timeMark = resp.get("time_mark").getAsLong();
                                JsonArray ids = resp.get("ids").getAsJsonArray();
                                try {
                                    // Takes its own helper reference and releases it in its own
                                    // finally, independent of the outer method's reference.
                                    Dao<News, Integer> newsDao = getNewsDao(getWzManager().getContext());
                                    UpdateBuilder<News, Integer> ub = newsDao.updateBuilder();
                                    ub.updateColumnValue("read_sync", true);
                                    ub.updateColumnValue("isRead", true);
                                    ub.where().in("id", ids);
                                    newsDao.update(ub.prepare());
                                    // Saved only after the update succeeds; if the update throws,
                                    // the old mark stays and the same ids are requested again next
                                    // time.
                                    RegistryUtil.setLong(NEWS_READ_TIME_MARK, timeMark);
                                } catch (SQLException sqlE) {
                                } finally {
                                    OpenHelperManager.releaseHelper();
                                }
                            }
                        }
                    }).start();
                }
            });

        } catch (SQLException | InterruptedException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Applies a read-id list saved by saveBulkReadState: marks those rows read and removes the key
     * only after the update succeeds, so a failed attempt is retried on the next call.
     */
    public static void bulkRestoreNewsReadState(Context context) {
        if (RegistryUtil.contains(NEWS_READ_IDS)) {
            List<Integer> newsIDList = AnyPersistService.getItemNamedList(0, NEWS_READ_IDS);
            try {
                Dao<News, Integer> newsDao = getNewsDao(context);
                UpdateBuilder<News, Integer> updBuilder = newsDao.updateBuilder();
                updBuilder.updateColumnValue("isRead", true).where().in("id", newsIDList);
                PreparedUpdate<News> update = updBuilder.prepare();
                newsDao.update(update);
                RegistryUtil.removeKey(NEWS_READ_IDS);
            } catch (SQLException e) {

            } finally {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    /**
     * Stores the list under NEWS_READ_IDS for a later bulkRestoreNewsReadState; nothing touches
     * the database here.
     */
    public static void saveBulkReadState(ArrayList<Integer> newsIdList) {
        AnyPersistService.saveNamedCollection(newsIdList, NEWS_READ_IDS);
    }
}
