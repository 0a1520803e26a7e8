/*
 * Tracks the app's activities by counting lifecycle callbacks once its singleton is registered
 * with the Application. created counts live activities, started counts visible ones and resumed
 * counts those in the foreground. The static queries read these counters from the shared instance,
 * so they reflect only callbacks delivered after registration.
 */
package md.sg.android.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppLifecycleService implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = AppLifecycleService.class.getName();

    private static AppLifecycleService instance;

    private boolean isVisible = false;
    private boolean isInForeground = false;

    private AppLifecycleService() {}

    /**
     * Creates the single instance on the first call, and every static query goes through it.
     */
    public static AppLifecycleService getInstance() {
        if (instance == null) {
            instance = new AppLifecycleService();
        }
        return instance;
    }

    private int created;
    private int resumed;
    private int started;
    private boolean isSaveInstanceState;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        created ++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        created --;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;

        setForeground(resumed > 0);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed--;

        setForeground(resumed > 0);
    }

    /**
     * Set when an activity saves its state and cleared by the next activity start, so it stays
     * true only between a state save and the following start.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        isSaveInstanceState = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        isSaveInstanceState = false;

        setVisible(started > 0);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;

        setVisible(started > 0);
    }

    private void setVisible(boolean isVisible) {
        if(this.isVisible != isVisible) {
            this.isVisible = isVisible;
        }
    }

    private void setForeground(boolean isInForeground) {
        if(this.isInForeground != isInForeground) {
            this.isInForeground = isInForeground;
        }
    }

    /**
     * Reports not running only when no activity exists and no state save is pending. For example,
     * zero created activities right after onSaveInstanceState still counts as running.
     */
    public static boolean isApplicationRunning() {
        boolean isApplicationRunning = true;

        if (getCountCreatedActvities() == 0 && !isSaveInstanceState()) {
            isApplicationRunning = false;
        }

        return isApplicationRunning;
    }
    public static boolean isSaveInstanceState() {
        return getInstance().isSaveInstanceState;
    }

    public static int getCountCreatedActvities() {
        return getInstance().created;
    }

    public static int getCountResumedActvities() {
        return getInstance().resumed;
    }

    public static int getCountStartedActvities() {
        return getInstance().started;
    }

    /**
     * Both visibility queries read the counters directly rather than the isVisible and
     * isInForeground fields.
     */
    public static boolean isApplicationVisible() {
        return getInstance().started > 0;
    }

    public static boolean isApplicationInForeground() {
        return getInstance().resumed > 0;
    }
}
