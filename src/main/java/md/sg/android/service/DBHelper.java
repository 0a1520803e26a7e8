/*
 * Serves as the OrmLite SQLite helper for sg.db, which holds the Contact, Message, News and
 * NewsDetails tables. onCreate builds all four tables, and onUpgrade runs one reflective migration
 * method per version step. The DAO getters open the database on demand and cache one DAO per
 * entity until close clears them. Static helpers convert booleans to and from smallint columns,
 * read cursor strings with an empty fallback, and render a news item with its details as HTML
 * through Markdown.
 */
package md.sg.android.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dradevik.chat.Message;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import md.sg.android.model.Contact;
import md.sg.android.model.News;
import md.sg.android.model.NewsDetails;
import md.sg.android.util.RegistryUtil;

import org.markdownj.MarkdownProcessor;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DBHelper.class.getName();

    private static final String DB_NAME = "sg.db";
    private static final int DB_VER = 2;

    /**
     * Booleans are stored as 1 and 0 in smallint columns.
     */
    public static short getBooleanAsShort(boolean val) {
        return val ? (short)1 : (short)0;
    }

    /**
     * A NULL column reads as false, and any value other than 0 reads as true.
     */
    public static boolean getBoolean(Cursor data, int position) {
        return !data.isNull(position) && data.getShort(position) != DBHelper.getBooleanAsShort(false);
    }

    /**
     * Null and whitespace-only values both come back as an empty string, never null.
     */
    public static String getColumnStringValue(Cursor data, String columnName) {
        String columnValue = data.getString(data.getColumnIndex(columnName));
        if (columnValue == null || columnValue.trim().isEmpty()) {
            columnValue = "";
        }
        return columnValue;
    }

    private Dao<Message, Integer> messageDao;
    private Dao<Contact, Integer> contactDao;
    private Dao<News, Integer> newsDao;
    private Dao<NewsDetails, Integer> newsDetailsDao;
    public static MarkdownProcessor markdownProcessor = new MarkdownProcessor();

    public DBHelper() {
        super(null, DB_NAME, null, DB_VER);
    }

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        try {
            TableUtils.createTable(connectionSource, Contact.class);
            TableUtils.createTable(connectionSource, Message.class);
            TableUtils.createTable(connectionSource, News.class);
            TableUtils.createTable(connectionSource, NewsDetails.class);
        } catch (SQLException e) {
            //creation failed!!!
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {

        //for updating via data migration
        try {
            final String className = getClass().getName();
            final Class<?> cls = Class.forName(className);

            // Runs one migration per version step. Upgrading from 1 to 2 calls do1To2Migration
            // once, and from 1 to 3 would call do1To2Migration and then do2To3Migration. A missing
            // step method raises NoSuchMethodException, which is rethrown wrapped in a
            // RuntimeException like any other failure.
            for (int i = oldVer; i != newVer; i++) {
                int newV = i + 1;
                String methodName = "do" + i + "To" + newV + "Migration";
                Method m = cls.getDeclaredMethod(methodName, SQLiteDatabase.class, ConnectionSource.class);
                m.invoke(this, database, connectionSource);
            }

        } catch (Throwable e) {
            //Migration failed !!!
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the writable database first if the helper is closed, then creates the DAO once and
     * reuses it; the other DAO getters follow the same pattern.
     */
    public Dao<Message, Integer> getMessageDao() throws SQLException {
        if (!isOpen()) {
            getWritableDatabase();
        }
        if (messageDao == null) {
            messageDao = getDao(Message.class);
        }
        return messageDao;
    }

    public Dao<Contact, Integer> getContactDao() throws SQLException {
        if (!isOpen()) {
            getWritableDatabase();
        }
        if (contactDao == null) {
            contactDao = getDao(Contact.class);
        }
        return contactDao;
    }

    public Dao<News, Integer> getNewsDao() throws SQLException {
        if (!isOpen()) {
            getWritableDatabase();
        }
        if (newsDao == null) {
            newsDao = getDao(News.class);
        }
        return newsDao;
    }

    public Dao<NewsDetails, Integer> getNewsDetailsDao() throws SQLException {
        if (!isOpen()) {
            getWritableDatabase();
        }
        if (newsDetailsDao == null) {
            newsDetailsDao = getDao(NewsDetails.class);
        }
        return newsDetailsDao;
    }

    /**
     * Clearing the cached DAOs makes the next getter call fetch fresh ones after the database is
     * reopened.
     */
    @Override
    public void close() {
        super.close();
        messageDao = null;
        contactDao = null;
        newsDao = null;
        newsDetailsDao = null;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getCursor(String query) {
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        return cursor;
    }

    /**
     * Builds Markdown with the caption as a level-one heading, followed by each detail's toMD
     * output. toMD gets true only for the entry whose first index equals the last position. The
     * whole text is then converted to HTML.
     */
    public static String getMD(News digest, List<NewsDetails> details) {
        String digestMD = "#".concat(digest.getCaption()).concat("\n\n");
        for (NewsDetails entry : details) {

            digestMD = digestMD.concat(entry.toMD(details.indexOf(entry) == details.size()-1));
        }
        return markdownProcessor.markdown(digestMD);
    }

    /**
     * Adds the new columns, then collects the ids of news marked read and hands them to
     * NewsService before both news tables are emptied. The read ids must be saved first because
     * the DELETE removes the rows that hold that state. The stored SG_NEWS_LAST_ID is also reset
     * to 0.
     */
    public void do1To2Migration(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
        database.execSQL("ALTER TABLE news ADD COLUMN mdcontent varchar");
        database.execSQL("ALTER TABLE news ADD COLUMN category_name varchar");
        database.execSQL("ALTER TABLE news ADD COLUMN category_id integer");
        database.execSQL("ALTER TABLE news ADD COLUMN read_sync smallint");
        database.execSQL("ALTER TABLE contacts ADD COLUMN Guest smallint");
        //Save all localRead news before deleting them
        Dao<News, Integer> notesDao = getNewsDao();
        List<News> readNews = notesDao.queryForAll();
        ArrayList<Integer> readIds = new ArrayList<>();
        for (News digest : readNews) {
            if (digest.isRead()) {
                readIds.add(digest.getId());
            }
        }
        NewsService.saveBulkReadState(readIds);
        RegistryUtil.setLong("SG_NEWS_LAST_ID",0);
        database.execSQL("DELETE FROM news");
        database.execSQL("DELETE FROM newsdetails");
    }
}
