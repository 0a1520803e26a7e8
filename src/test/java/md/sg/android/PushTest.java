package md.sg.android;

import android.os.Build;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import md.sg.android.activity.MainActivity;

import static org.junit.Assert.assertEquals;

/**
 * Job 21 (pushes, started as the system starts them) and the device context of job 22.
 */
public class PushTest extends AppTest {

    @Test
    public void theMainScreenSendsTheDeviceContext() {
        signIn("+37360000002");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> serverState().getAsJsonObject("members").getAsJsonObject("2").get("context").isJsonObject());
        JsonObject context = serverState().getAsJsonObject("members").getAsJsonObject("2").getAsJsonObject("context");
        assertEquals(Build.VERSION.RELEASE, context.get("OsVersion").getAsString());
    }
}
