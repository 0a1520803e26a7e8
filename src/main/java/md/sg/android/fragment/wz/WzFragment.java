/*
 * Base class for wizard steps that keeps only a weak link back to the WzManager driving the
 * wizard.
 */
package md.sg.android.fragment.wz;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Wizard fragment base class
 */
public class WzFragment extends Fragment {

    private WeakReference<WzManager> wzManagerRef;

    public void setWzManger(WzManager wzManager) {
        wzManagerRef = new WeakReference<>(wzManager);
    }

    /**
     * setWzManger must have been called first, and this returns null once the manager is
     * collected.
     */
    public WzManager getWzManager() {
        return wzManagerRef.get();
    }
}
