/*
 * Robolectric tests of the app's smaller rules, each starting from the shared AppTest setup. They
 * check how Volley errors become a TransportResponse code and message, which locale the app picks,
 * which pushes raise notifications, how chat messages sync with the fake server read through
 * serverState(), how news read marks arrive, how a digest becomes Markdown and then HTML, and how
 * dates, enum sets and contacts convert. Tests that need a profile call signIn first, and sync
 * results are polled with await.
 */
package md.sg.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dradevik.chat.Message;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.Locale;

import md.sg.android.fragment.wz.WzManager;
import md.sg.android.model.Contact;
import md.sg.android.model.ContactState;
import md.sg.android.model.Tag;
import md.sg.android.model.News;
import md.sg.android.model.NewsDetails;
import md.sg.android.service.AppLanguageService;
import md.sg.android.service.DBHelper;
import md.sg.android.service.MessageService;
import md.sg.android.service.NewsService;
import md.sg.android.service.SyncModuleKt;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.TransportErrorHelper;
import md.sg.android.transport.TransportResponse;
import md.sg.android.util.DateUtil;
import md.sg.android.util.EnumSetUtil;
import md.sg.android.util.RegistryUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules and branches that the jobs rest on.
 */
public class RulesTest extends AppTest {

    /**
     * Wraps a status and a UTF-8 body in a Volley ServerError, with notModified false, zero
     * network time and no headers.
     */
    private static VolleyError serverError(int status, String body) {
        return new ServerError(new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), false, 0, new ArrayList<>()));
    }

    @Test
    public void transportErrorsGiveTheServerCodeOrTheMessageOfTheirKind() {
        // A 422 whose JSON names a known code keeps that code and passes the server's own Message
        // through.
        TransportResponse needConfirm = TransportErrorHelper.getTransportResponse(serverError(422, "{\"Code\":\"CodeNeedConfirm\",\"Message\":\"wait\"}"));
        assertEquals(TransportResponse.Code.CODE_NEED_CONFIRM, needConfirm.getCode());
        assertEquals("wait", needConfirm.getMessage());

        // A 403 keeps its code, but its message is replaced by the app's own string instead of the
        // server's text.
        TransportResponse forbidden = TransportErrorHelper.getTransportResponse(serverError(403, "{\"Code\":\"CodeForbiddenAccess\",\"Message\":\"no\"}"));
        assertEquals(TransportResponse.Code.CODE_FORBIDDEN_ACCESS, forbidden.getCode());
        assertEquals(app().getString(R.string.err_forbidden_access), forbidden.getMessage());

        // An empty JSON object, a body that is not JSON, an empty body, a timeout and a lost
        // connection all end in a null code and the no-service text.
        for (VolleyError error : Arrays.asList(serverError(500, "{}"), serverError(422, "<html>"), serverError(404, ""), new TimeoutError(), new NoConnectionError())) {
            TransportResponse response = TransportErrorHelper.getTransportResponse(error);
            assertNull(response.getCode());
            assertEquals(app().getString(R.string.err_no_service), response.getMessage());
        }

        // The network is removed only after the loop, so the NoConnectionError above still ran
        // with a network present and got no-service rather than no-network.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(app().getString(R.string.err_no_network), TransportErrorHelper.getTransportResponse(new NoConnectionError()).getMessage());
    }

    @Test
    public void anInvalidTokenReachesOnErrorWhenForced() {
        // A one-element array lets the anonymous callback record that it was called.
        boolean[] error = new boolean[1];
        new RestClientCallback(new WzManager(app(), null, null), true) {
            @Override
            public void onError(VolleyError e) {
                error[0] = true;
            }
        }.getErrorListener().onErrorResponse(serverError(401, "{\"Code\":\"CodeInvalidToken\",\"Message\":\"\"}"));
        assertTrue(error[0]);
    }

    @Test
    public void theAppLocaleFollowsTheChoiceElseTheDeviceLanguageItKnowsElseRomanian() {
        RegistryUtil.removeKey(AppLanguageService.SELECTED_LOCALE_LANGUAGE); // no choice yet
        Locale.setDefault(new Locale("ru"));
        assertEquals("ru", AppLanguageService.getAppLocale(app()).getLanguage());
        // With English as the device language, the expected fallback is Romanian.
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("ro", AppLanguageService.getAppLocale(app()).getLanguage());
        // An explicit choice wins even though the device locale is still English.
        AppLanguageService.setAppLocale(new Locale("ru"));
        assertEquals("ru", AppLanguageService.getAppLocale(app()).getLanguage());
        // Reads the string from the Russian resources given, not from the app's current
        // configuration.
        assertEquals("Секретарь клуба", AppLanguageService.getStringByLocale(app(), new Locale("ru"), R.string.secretary));
    }

    @Test
    public void pushesOtherThanTheAccessOnesNeedAProfileAndUnknownTypesDoNothing() {
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        PushTest.push("{\"type\":\"NEW_RECOMMENDATION\",\"id\":3,\"name\":\"Maria Ceban\"}");
        assertEquals(0, shadowOf(notifications).size()); // no profile yet
        signIn("+37360000002");
        // After sign-in, a push of a type the app does not handle still raises nothing.
        PushTest.push("{\"type\":\"PROMO\"}");
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * Stores a message from user 2 through the DAO. The innerId and text depend only on the
     * recipient, and a null externalId marks a message the server has not yet numbered.
     */
    private static Message storedMessage(Integer externalId, int to, boolean deleted) throws Exception {
        Message message = new Message();
        message.setExternalId(externalId);
        message.setFrom(2);
        message.setTo(to);
        message.setText("text " + to);
        message.setInnerId("inner-" + to);
        message.setInnerTime(new Date());
        message.setCreate(new Date());
        message.setDeleted(deleted);
        MessageService.getMessageDao(app()).create(message);
        return message;
    }

    @Test
    public void undeliveredMessagesAreSentAndDeletedOnesRemovedOnTheServerThenLocally() throws Exception {
        signIn("+37360000002");
        storedMessage(null, 3, false);
        storedMessage(1, 1, true);
        // Only the unsent message counts for user 3, because the deleted one is addressed to user
        // 1.
        assertEquals(1, MessageService.getUndeliveredMessages(app(), 3).size());

        SyncModuleKt.syncMessages(new WzManager(app(), null, null));
        // Both lists emptying shows that the send and the remote deletion finished and the local
        // rows were cleared.
        await(() -> MessageService.getUndeliveredMessages(app()).isEmpty() && MessageService.getDeletedMessages(app()).isEmpty());
        String messages = serverState().getAsJsonArray("messages").toString();
        assertTrue(messages.contains("\"innerId\":\"inner-3\""));
        // The deletion reached the server with deletedFor holding user 2, the sender.
        assertTrue(messages.contains("\"deletedFor\":[2]"));
    }

    @Test
    public void messagesWithoutServerIdsGiveNoLastIdAndNoneToDeleteOnTheServer() throws Exception {
        // With no messages at all, the stored last id is 0.
        MessageService.updateLastMsgId(app()); // no messages yet
        assertEquals(0, RegistryUtil.getLong(MessageService.LAST_MSG_ID));
        signIn("+37360000002");
        assertEquals(Long.valueOf(0), MessageService.getMessageMaxID(app(), 4)); // no messages with Andrei Lungu
        storedMessage(null, 4, false); // written to him, not sent yet
        // A message without an external id leaves the maximum at 0.
        assertEquals(Long.valueOf(0), MessageService.getMessageMaxID(app(), 4));
    }

    @Test
    public void readMarksComeFromTheServer() {
        signIn("+37360000002");
        // Waits for the sign-in syncs to end and for news item 1 to exist, so the read step has
        // rows to mark.
        await(() -> SyncModuleKt.getRunningSyncJobs().isEmpty() && NewsService.getByRemoteId(app(), 1) != null);
        // Runs only the read-state step, off the test thread, and the result is then polled.
        new Thread(NewsService::syncReadNews).start(); // the sync's read state part, as it runs
        await(() -> NewsService.getByRemoteId(app(), 1).isRead());
        assertFalse(NewsService.getByRemoteId(app(), 2).isRead());
        assertTrue(RegistryUtil.getLong(NewsService.NEWS_READ_TIME_MARK) > 0);
    }

    @Test
    public void aDigestBecomesMarkdownWithARuleBetweenItsEntriesAndThenHtml() {
        NewsDetails first = new NewsDetails();
        first.setId(101);
        first.setCaption("Ordinea de zi");
        first.setNews("Planul de export");
        NewsDetails last = new NewsDetails();
        last.setId(102);
        last.setNews("Sala mică");
        last.setUrl("https://club.example/map");
        last.setUrlTitle("Harta");
        // An entry that is not last gets a level-2 caption heading, its text and a --- rule, each
        // block followed by a blank line.
        assertEquals("## Ordinea de zi\n\nPlanul de export\n\n---\n\n", first.toMD(false));
        // The last entry has no rule, and its url with a title becomes a Markdown link.
        assertEquals("Sala mică\n\n[Harta](https://club.example/map)\n\n", last.toMD(true));

        News digest = new News();
        digest.setCaption("Întâlnirea lunară");
        String html = DBHelper.getMD(digest, Arrays.asList(first, last));
        assertTrue(html, html.startsWith("<h1>Întâlnirea lunară</h1>"));
        // Splitting on "<hr" gives one more piece than there are rules, so two pieces mean exactly
        // one rule between the two entries.
        assertEquals(1, html.split("<hr").length - 1);
        assertTrue(html, html.contains("<a href=\"https://club.example/map\">Harta</a>"));
    }

    @Test
    public void datesAndEnumSetsConvert() {
        // The asserted 14 equals the year and month fields alone, 2 × 12 + (0 − 10), although the
        // span is 13 months and 2 days.
        assertEquals(Integer.valueOf(14), DateUtil.getDiffMonths(new GregorianCalendar(2019, Calendar.NOVEMBER, 30).getTime(),
                new GregorianCalendar(2021, Calendar.JANUARY, 1).getTime()));
        assertEquals(Integer.valueOf(0), DateUtil.getDiffMonths(null, new Date()));
        // An invalid pattern does not throw, and the date comes back as year-month-day.
        assertEquals("2021-01-01", DateUtil.getDateAsString(new GregorianCalendar(2021, Calendar.JANUARY, 1).getTime(), "not a pattern q"));
        assertEquals("", DateUtil.getDateAsString(null, "dd.MM.yyyy"));
        // A slash-separated string is not parsed and yields null.
        assertNull(DateUtil.getDateFromString("31/12/2020"));

        EnumSet<ContactState> states = EnumSet.of(ContactState.BLOCK, ContactState.SENT_CARD);
        // 33 is 2^0 + 2^5, so the two states take two bits, and that long turns back into the same
        // set.
        assertEquals(33L, EnumSetUtil.enumSetToLong(states));
        assertEquals(states, EnumSetUtil.longToEnumSet(33L, ContactState.class));
    }

    @Test
    public void aContactsSearchStringAndHashFollowItsData() {
        Contact contact = new Contact();
        contact.setName("Ion");
        contact.setSurname("POPESCU");
        contact.setCompany("Agro");
        Tag tag = new Tag();
        tag.setName("Vinuri");
        contact.setTagsList(new ArrayList<>(Arrays.asList(tag)));
        // Built after every field is set: each part is lowercased and joined with semicolons in
        // the order name, surname, company, tags.
        contact.initSearchString();
        assertEquals("ion;popescu;agro;vinuri", contact.getSearchString());

        String hash = Contact.Companion.computeHash(contact);
        assertEquals(hash, Contact.Companion.computeHash(contact));
        contact.setFavorite(true);
        // Changing only the favorite flag changes the hash, so the flag is part of the hashed
        // data.
        assertNotEquals(hash, Contact.Companion.computeHash(contact));
    }
}
