package md.sg.android;

import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import md.sg.android.fragment.wz.WzManager;
import md.sg.android.service.AppLifecycleService;
import md.sg.android.service.CloudService;
import md.sg.android.service.ContactService;
import md.sg.android.service.DBHelper;
import md.sg.android.service.NotificationsDrawerService;
import md.sg.android.service.SyncModuleKt;
import md.sg.android.model.Contact;
import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.transport.TransportResponse;
import md.sg.android.transport.TransportService;
import md.sg.android.util.RegistryUtil;
import sgserver.Server;

import static org.junit.Assert.fail;

/**
 * The base of the tests that run against the backend replacement: it starts the server on this
 * machine once, points the app's server settings at it and re-seeds it before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static int port;

    private Set<Thread> busyBefore;

    @BeforeClass
    public static void startServer() {
        if (port == 0) {
            port = Server.start(0);
        }
        System.setProperty(RestClientImpl.API_URL_SETTING, "http://127.0.0.1:" + port + "/api/");
        System.setProperty(RestClientImpl.ORGANIZATION_API_URL_SETTING, "http://127.0.0.1:" + port + "/os/api/");
    }

    @Before
    public void resetServer() throws ReflectiveOperationException {
        Server.reset();
        // each test has new app data: what an earlier test left in static fields of the shared
        // sandbox (the sync parts, the requests, the local broadcasts' receivers, the notifications
        // drawn) does not carry over
        SyncModuleKt.getRunningSyncJobs().clear();
        // (a request queue whose request was cancelled holds later requests of the same address
        // back: the next test has a queue of its own)
        Object transport = field(TransportService.class, "instance").get(null);
        if (transport != null) {
            RequestQueue queue = (RequestQueue) field(TransportService.class, "requestQueue").get(transport);
            queue.cancelAll(request -> true);
            queue.stop();
            field(TransportService.class, "instance").set(null, null);
        }
        field(LocalBroadcastManager.class, "mInstance").set(null, null);
        field(NotificationsDrawerService.class, "instance").set(null, null);
        // (nor the activities that it left created: they count as a running app)
        field(AppLifecycleService.class, "created").setInt(AppLifecycleService.getInstance(), 0);
        // and the database helper is this test's before a late thread of an earlier test makes one
        // for its own database
        OpenHelperManager.setHelper(new DBHelper(app()));
        busyBefore = busyThreads();
    }

    /**
     * Lets the news sync that the test started end within it, as far as its answers come, and the
     * threads that the app started (they hold the test's database helper for a while).
     */
    public void finishSync() {
        long end = System.currentTimeMillis() + 10000;
        await(() -> SyncModuleKt.getRunningSyncJobs().isEmpty() && SyncModuleKt.getNewsJobCount().get() <= 0
                && busyBefore.containsAll(busyThreads())
                || System.currentTimeMillis() > end);
    }

    /** The threads other than this one that are in the app's code (a pool's thread too). */
    private static Set<Thread> busyThreads() {
        Set<Thread> busy = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, frames) -> {
            if (thread != Thread.currentThread() && Arrays.stream(frames).anyMatch(frame -> frame.getClassName().startsWith("md.sg.android"))) {
                busy.add(thread);
            }
        });
        return busy;
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Lets go of the database helper that the code kept, so that the next test opens its own database. */
    @After
    public void closeDatabase() throws ReflectiveOperationException {
        finishSync();
        Field instanceCount = field(OpenHelperManager.class, "instanceCount");
        while (instanceCount.getInt(null) > 0) {
            OpenHelperManager.releaseHelper();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run, as the device does, until the condition holds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the main looper run for a while, for work whose end shows nowhere. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Signs a member in as the wizard does after the phone confirmation: login, profile and sync,
     * through the app's own calls.
     */
    static Contact signIn(String phone) {
        RegistryUtil.setString(RestClientImpl.PHONE_ENTRY, phone);
        CloudService.getCloudId(app());
        WzManager wzManager = new WzManager(app(), null, null);
        RestClientImpl.login(new RestClientCallback(wzManager) {
            @Override
            public void onSuccess(TransportResponse transportResponse) {
                RestClientImpl.setToken(transportResponse.getMessage().toString());
            }
        });
        await(() -> RegistryUtil.contains(RestClientImpl.REGISTRY_TOKEN_KEY));
        ContactService.getProfile(new RestClientCallback(wzManager) {
            @Override
            public void onSuccess(TransportResponse transportResponse) {
                ContactService.updateMyProfile(app(), (Contact) transportResponse.getMessageAsObject(Contact.class));
            }
        });
        await(() -> ContactService.getInnerContact() != null);
        SyncModuleKt.sync(wzManager);
        await(() -> RegistryUtil.contains(SyncModuleKt.CONTACTS_TIME_MARK) && ContactService.getSecretaryContact() != null);
        return ContactService.getInnerContact();
    }

    /** Calls an admin path of the server (what happens outside the app) and returns its answer. */
    static String admin(String method, String pathAndQuery, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + pathAndQuery).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The server's whole state, for checks of what reached it. */
    static JsonObject serverState() {
        return JsonParser.parseString(admin("GET", "/admin/state", null)).getAsJsonObject().getAsJsonObject("Message");
    }
}
