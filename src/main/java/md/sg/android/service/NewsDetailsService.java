/*
 * Keeps news detail rows in a local ORMLite table and offers batch insert, lookup by group or by
 * ID, and removal of all rows. Each method takes the DAO through getNewsDetailsDao and calls
 * releaseHelper in finally, so every getHelper call is matched once.
 */
package md.sg.android.service;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import md.sg.android.model.NewsDetails;

public class NewsDetailsService {

    private static final String TAG = NewsDetailsService.class.getName();

    /**
     * Unlike MessageService.getMessageDao, this throws SQLException and has no null-context
     * fallback. Each call takes one counted helper usage that the caller must release.
     */
    public static Dao<NewsDetails, Integer> getNewsDetailsDao(Context context) throws SQLException {
        DBHelper dbHelper = OpenHelperManager.getHelper(context, DBHelper.class);
        return dbHelper.getNewsDetailsDao();
    }

    /**
     * All inserts run as one batch; any exception is swallowed, so the caller cannot tell how many
     * rows were stored.
     */
    public static void addList(Context context, final List<NewsDetails> newsDetailsList) {
        try {
            final Dao<NewsDetails, Integer> newsDetailsDao = getNewsDetailsDao(context);
            newsDetailsDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (NewsDetails newsDetails : newsDetailsList) {
                        newsDetailsDao.create(newsDetails);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    public static void clear(Context context) {
        try {
            Dao<NewsDetails,Integer> newsDetailsDao = getNewsDetailsDao(context);
            DeleteBuilder<NewsDetails,Integer> deleteBuilder = newsDetailsDao.deleteBuilder();
            // Every row has a non-null _id, so this condition selects the whole table.
            deleteBuilder.where().isNotNull("_id");
            deleteBuilder.delete();
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Returns an empty list when the group has no rows or the query fails.
     */
    public static List<NewsDetails> getNewsDetailsList(Context context, int groupId) {
        List<NewsDetails> newsDetailsList = new ArrayList<>();
        try {
            Dao<NewsDetails, Integer> newsDetailsDao = getNewsDetailsDao(context);
            newsDetailsList = newsDetailsDao.queryBuilder().where().eq("groupID", groupId).query();
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return newsDetailsList;
    }

    /**
     * Walks every row and keeps nothing; the iterator is closed in finally so its cursor is
     * released.
     */
    public static void dumpDb(Context context) {
        CloseableIterator<NewsDetails> iterator = null;
        try {
            final Dao<NewsDetails, Integer> newsDetailsDao = getNewsDetailsDao(context);
            iterator = newsDetailsDao.iterator();
            while(iterator.hasNext()) {
                NewsDetails details = iterator.next();
            }
        } catch (Throwable e) {
        } finally {
            if (iterator != null) iterator.closeQuietly();
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Matches on the "id" column rather than the local _id and returns the first hit, or null.
     */
    public static NewsDetails getNewsDetailByRemoteId(Context context, int remoteId) {
        List<NewsDetails> newsDetailsList = new ArrayList<>();
        try {
            Dao<NewsDetails, Integer> newsDetailsDao = getNewsDetailsDao(context);
            newsDetailsList = newsDetailsDao.queryBuilder().where().eq("id", remoteId).query();
            if (newsDetailsList.size() > 0) {
                return newsDetailsList.get(0);

            }
        } catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    public static void purgeAll(Context context) {
        try {
            Dao<NewsDetails, Integer> dao = getNewsDetailsDao(context);
            DeleteBuilder<NewsDetails, Integer> newsDelete = dao.deleteBuilder();
            newsDelete.where().isNotNull("_id");

            // Does the same as clear, but passes a prepared delete to the DAO instead of calling
            // delete on the builder.
            dao.delete(newsDelete.prepare());
        }
        catch (SQLException e) {
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

}
