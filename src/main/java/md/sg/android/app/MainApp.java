/*
 * onCreate stores the application context for the static getter, initialises Realm, registers
 * AppLifecycleService for activity callbacks and applies the app locale. The static flags last
 * only as long as the process. Contacts loading is a plain boolean, while news loading is a
 * nullable Boolean whose null means never set. Sign-in results are stored by firebaseCallback once
 * it is registered with FirebaseAuth.
 */
package md.sg.android.app;

import android.app.Application;
import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import io.realm.Realm;

import md.sg.android.fragment.PhoneConfirmFragment;
import md.sg.android.service.AppLanguageService;
import md.sg.android.service.AppLifecycleService;
import md.sg.android.transport.RestClientImpl;
import md.sg.android.util.RegistryUtil;

/**
 * The application: keeps the app context, the "loaded at least once" flags and the phone sign-in
 * listener
 */
public class MainApp extends Application {

    private static Context appContext;
    private static boolean loadedContactsAtLeastOnce = false;
    /**
     * Null until setLoadedNewsAtLeastOnce is called. isExistLoadedNewsAtLeastOnce tells whether it
     * was ever set, and isLoadedNewsAtLeastOnce reads null as false.
     */
    private static Boolean loadedNewsAtLeastOnce;

    /**
     * Keeps a signed-in user's phone number and marks the phone confirmation as done; the
     * confirmation step acts on the mark when it resumes.
     */
    public final FirebaseAuth.AuthStateListener firebaseCallback = new FirebaseAuth.AuthStateListener() {
        @Override
        public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            // A signed-out state with a null user changes nothing, and the stored phone and
            // confirmation mark are not cleared.
            if (user != null) {
                RegistryUtil.setString(RestClientImpl.PHONE_ENTRY, user.getPhoneNumber());
                RegistryUtil.setBoolean(PhoneConfirmFragment.PHONE_CONFIRM_SUCCESS, true);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Realm.init(this);
        registerActivityLifecycleCallbacks(AppLifecycleService.getInstance());
        AppLanguageService.updateAppLocale(this);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static void initGC() {
        // Only asks the VM for a collection, which may not run at once.
        System.gc();
    }

    public static boolean isLoadedContactsAtLeastOnce() {
        return loadedContactsAtLeastOnce;
    }

    public static void setLoadedContactsAtLeastOnce() {
        loadedContactsAtLeastOnce = true;
    }

    public static boolean isExistLoadedNewsAtLeastOnce() {
        return loadedNewsAtLeastOnce != null;
    }

    public static boolean isLoadedNewsAtLeastOnce() {
        return Boolean.TRUE.equals(loadedNewsAtLeastOnce);
    }

    public static void setLoadedNewsAtLeastOnce() {
        loadedNewsAtLeastOnce = true;
    }
}
