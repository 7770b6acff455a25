package com.galbetia.magiccollection.app;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Activity that shows fragments over its own content (agreement pages, signing).
 */
public abstract class AppFragmentActivity extends AppActivity {

    /**
     * Shows the fragment in the container, in place of any fragment there.
     */
    public void replaceFragment(@IdRes int containerId, Fragment fragment) {
        // The replace goes through even after state is saved, but it may be lost if the activity
        // is then recreated.
        getFragmentTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * The first added, not hidden fragment of one of the given classes; null when none is shown.
     */
    @SafeVarargs
    public final Fragment getShowFragment(Class<? extends Fragment>... types) {
        // Fragments are checked in the manager's order and each one against all types, so the
        // first matching fragment wins, not the first type. No types gives null.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (!fragment.isAdded() || fragment.isHidden()) {
                continue;
            }
            for (Class<? extends Fragment> type : types) {
                if (type.isInstance(fragment)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public FragmentTransaction getFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }
}
