/*
 * Checks the news section against the server after sign-in. openNews waits for the sync, builds
 * the main screen and taps the news footer. tap clicks a row and builds the digest screen from the
 * intent that click records, while member and shownHtml read the server's stored state and the
 * HTML a WebView was given. The tests cover hidden excluded categories, captions coloured as read,
 * read notes reaching the server, digest links, sync parts ending after a local failure or an
 * expired token, category switches, and upgrades from version 1, including failed ones that must
 * keep the old version.
 */
package md.sg.android;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import md.sg.android.activity.ContactDetailsActivity;
import md.sg.android.activity.ContactDetailsPreloadActivity;
import md.sg.android.activity.MainActivity;
import md.sg.android.activity.NewsCategoriesActivity;
import md.sg.android.activity.NewsDetailsActivity;
import md.sg.android.activity.NewsDetailsV2;
import md.sg.android.fragment.wz.WzManager;
import md.sg.android.service.CategoryService;
import md.sg.android.service.DBHelper;
import md.sg.android.service.NewsService;
import md.sg.android.service.SyncModuleKt;
import md.sg.android.transport.RestClientImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 15-17 and the database upgrade of job 22: the news list, the digest screens and the news
 * categories, run against the server.
 */
public class NewsTest extends AppTest {

    /** Signs the member in, waits for the news sync and opens the news section. */
    private static ActivityController<MainActivity> openNews(String phone) {
        signIn(phone);
        // Waits for both the excluded category list and digest 2, so the list is not built from a
        // sync that is only half done.
        await(() -> CategoryService.hasExcludedCategoriesIDList() && NewsService.getByRemoteId(app(), 2) != null);
        // Built only after the sync, so its news list loads from data already stored.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.footerNews).performClick();
        settle();
        return main;
    }

    private static ListView newsList(Activity main) {
        // Rows are then read as laid-out children, so only rows on screen can be reached.
        return main.findViewById(R.id.containerNotEmptyListView);
    }

    private static TextView caption(ListView list, int position) {
        // getChildAt counts from the first row on screen, so position matches the adapter position
        // only while the list is at its top.
        return list.getChildAt(position).findViewById(R.id.captionTextView);
    }

    private static boolean looksRead(TextView caption) {
        // The read state shows only through the caption colour, so it is compared with the
        // resolved read colour.
        return caption.getCurrentTextColor() == ContextCompat.getColor(app(), R.color.news_read_caption_text_color);
    }

    /** Taps the row and opens the digest screen that the tap starts. */
    private static NewsDetailsV2 tap(Activity main, int position) {
        ListView list = newsList(main);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // Robolectric records the intent instead of starting the screen, and each call takes the
        // next recorded intent.
        Intent details = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailsV2.class, details).setup().get();
    }

    private static JsonObject member(String id) {
        return serverState().getAsJsonObject("members").getAsJsonObject(id);
    }

    private static String shownHtml(WebView webView) {
        // Returns the data of the last loadDataWithBaseURL call, which is the digest HTML the
        // screen rendered.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void newsListHidesExcludedCategoriesAndShowsReadDigests() {
        ActivityController<MainActivity> main = openNews("+37360000004");
        ListView list = newsList(main.get());
        // Only two rows show, because the member's excluded category keeps its digests out of the
        // list.
        assertEquals(2, list.getCount());
        assertEquals("Noutăți economice", caption(list, 0).getText().toString());
        assertEquals("Întâlnirea lunară a clubului", caption(list, 1).getText().toString());
        assertTrue(!looksRead(caption(list, 0)) && !looksRead(caption(list, 1)));

        tap(main.get(), 1);
        // Waits for the local read flag, then pauses and resumes the screen so the rows are drawn
        // again with it.
        await(() -> NewsService.getByRemoteId(app(), 1).isRead());
        main.pause().resume();
        settle();
        assertTrue(looksRead(caption(list, 1)) && !looksRead(caption(list, 0)));
    }

    @Test
    public void digestIsMarkedReadAndItsLinksOpenContactOrBrowser() {
        ActivityController<MainActivity> main = openNews("+37360000002");
        NewsDetailsV2 details = tap(main.get(), 1);
        // The WebView is the second child of the content root's first child, so this path depends
        // on the screen's layout order.
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(shownHtml(webView).contains("Leul rămâne stabil față de euro."));
        // Waits until the server has digest 2 in member 2's read news, then checks that the local
        // flag is set as well.
        await(() -> member("2").getAsJsonObject("readNews").has("2"));
        assertTrue(NewsService.getByRemoteId(app(), 2).isRead());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "usr://3");
        Intent contact = shadowOf(details).getNextStartedActivity();
        assertEquals(ContactDetailsPreloadActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(3, contact.getIntExtra(ContactDetailsActivity.SELECTED_CONTACT_ID, 0));

        // Any other link becomes an ACTION_VIEW intent for the same address.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://club.example/map");
        Intent browser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://club.example/map", browser.getDataString());
    }

    @Test
    public void theNewsSyncPartsEndWhenTheLocalNoteFailsOrTheSessionEnded() {
        signIn("+37360000002");
        await(() -> NewsService.getByRemoteId(app(), 2) != null);
        // the local database refuses the read-sync note
        OpenHelperManager.getHelper(app(), DBHelper.class).getWritableDatabase().execSQL(
                "CREATE TRIGGER read_sync_fails BEFORE UPDATE OF read_sync ON news BEGIN SELECT RAISE(FAIL, 'disk full'); END");
        // The trigger raises FAIL on any update of read_sync, so the local note of the read sync
        // fails on this thread.
        Thread read = new Thread(() -> NewsService.markRead(app(), 2)); // as the digest screen does
        read.start();
        await(() -> !read.isAlive());
        // The server still records the read, so the failing local note does not undo the server
        // call.
        assertTrue(member("2").getAsJsonObject("readNews").has("2"));

        // With the token set to expired, the server calls are refused. The checks that follow pass
        // only if each thread and sync job ends anyway.
        RestClientImpl.setToken("expired");
        Thread again = new Thread(NewsService::syncReadNews);
        again.start();
        await(() -> !again.isAlive());
        SyncModuleKt.syncNews(new WzManager(app(), null, null)); // and so do the news and excluded categories parts
        // Waits until no sync job is left running.
        await(() -> SyncModuleKt.getRunningSyncJobs().isEmpty());
    }

    @Test
    public void olderDetailsScreenShowsDigestByIdAndMarksItRead() {
        signIn("+37360000003");
        await(() -> NewsService.getByRemoteId(app(), 1) != null);
        // The digest must start unread so that the read at the end comes from opening this screen.
        assertTrue(!NewsService.getByRemoteId(app(), 1).isRead());
        Intent intent = new Intent(app(), NewsDetailsActivity.class).putExtra(NewsDetailsActivity.SELECTED_NEWS_ID, 1);
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
        String html = shownHtml(webView);
        assertTrue(html.contains("Discutăm planul de export pentru anul curent."));
        // A leftover ${ would mean a template placeholder was not filled in.
        assertTrue(!html.contains("${"));
        await(() -> member("3").getAsJsonObject("readNews").has("1"));
        assertTrue(NewsService.getByRemoteId(app(), 1).isRead());
    }

    @Test
    public void categorySwitchedOffAndOnIsSavedAndTheListFollows() {
        ActivityController<MainActivity> main = openNews("+37360000004");
        main.get().findViewById(R.id.containerCategories).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        NewsCategoriesActivity categories = Robolectric.buildActivity(NewsCategoriesActivity.class, intent).setup().get();
        ListView rows = categories.findViewById(R.id.categoriesListView);
        // sorted by name: Anunțuri (3, excluded), Economie (2), Evenimente (1)
        View announcements = rows.getChildAt(0);
        assertEquals("Anunțuri", ((TextView) announcements.findViewById(R.id.categoryNameTextView)).getText().toString());
        // The excluded category starts with its switch off.
        assertTrue(!((Checkable) announcements.findViewById(R.id.categorySwitch)).isChecked());

        // Switching Anunțuri on and the next row, Economie, off leaves category 2 as the only
        // excluded one.
        announcements.findViewById(R.id.categorySwitch).performClick();
        rows.getChildAt(1).findViewById(R.id.categorySwitch).performClick();
        categories.findViewById(R.id.containerNext).performClick();
        // The screen finishes after saving, so the server state below can be read only after that.
        await(categories::isFinishing);
        assertEquals("[2]", member("4").get("excluded").toString());

        // Pause and resume make the list load again with the new exclusions.
        main.pause().resume();
        settle();
        ListView list = newsList(main.get());
        assertEquals(2, list.getCount());
        assertEquals("Program de vară al secretariatului", caption(list, 0).getText().toString());
        assertEquals("Întâlnirea lunară a clubului", caption(list, 1).getText().toString());
    }

    @Test
    public void upgradeFromVersionOneKeepsReadDigests() throws ReflectiveOperationException {
        // a member who has the news up to the last one, in a version 1 database: news without the
        // category, content and read-sync columns
        signIn("+37360000003");
        // closeDatabase is called before a separate helper opens the same file.
        closeDatabase();
        SQLiteDatabase db = new DBHelper(app()).getWritableDatabase();
        // Drops the columns that version 1 did not have, so the file matches the old schema.
        for (String column : new String[]{"mdcontent", "category_name", "category_id", "read_sync"}) {
            db.execSQL("ALTER TABLE news DROP COLUMN " + column);
        }
        db.execSQL("ALTER TABLE contacts DROP COLUMN Guest");
        db.execSQL("DELETE FROM news");
        // Digest 2 is read and digest 1 unread. Setting version 1 makes the next open run the
        // upgrade.
        db.execSQL("INSERT INTO news (_id, id, caption, isRead) VALUES (1, 1, 'Întâlnirea', 0), (2, 2, 'Noutăți', 1)");
        db.setVersion(1);
        db.close();

        // the app's first start after the upgrade
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.footerNews).performClick();
        settle();
        ListView list = newsList(main.get());
        // The sync adds a third digest after the upgrade, so the check waits for three rows.
        await(() -> list.getCount() == 3);
        settle();
        // Only the middle row looks read, so the read flag stored before the upgrade survived it.
        assertTrue(!looksRead(caption(list, 0)) && looksRead(caption(list, 1)) && !looksRead(caption(list, 2)));
    }

    /** Opens the database as the app does, which must fail, and returns the version the file keeps. */
    private static int versionAfterFailedOpen() {
        try {
            new DBHelper(app()).getWritableDatabase();
            // fail throws an AssertionError, which the RuntimeException catch does not take, so an
            // open that succeeds fails the test.
            fail("the database opened");
        } catch (RuntimeException expected) {
        }
        // Flag 0 opens the file read-write without the helper, so no create or upgrade step runs
        // before the version is read.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("sg.db").getPath(), null, 0);
        int version = db.getVersion();
        db.close();
        return version;
    }

    @Test
    public void failedCreationOrUpgradeIsNotTakenForDone() throws ReflectiveOperationException {
        // a version 1 database whose upgrade stops at its first step: the news already have the content column
        closeDatabase();
        SQLiteDatabase db = new DBHelper(app()).getWritableDatabase();
        // Only Guest is dropped, so the news table still has the content column and the upgrade's
        // first step fails on it.
        db.execSQL("ALTER TABLE contacts DROP COLUMN Guest");
        db.setVersion(1);
        db.close();
        // The failed upgrade must leave version 1, so the next start tries the upgrade again.
        assertEquals(1, versionAfterFailedOpen());

        // a new database whose tables cannot all be made: a news table is there already
        app().deleteDatabase("sg.db");
        db = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("sg.db"), null);
        // A news table already present makes the creation of the tables fail.
        db.execSQL("CREATE TABLE news (id INTEGER)");
        db.close();
        // Version 0 means the failed creation was not recorded as done.
        assertEquals(0, versionAfterFailedOpen());
    }
}
