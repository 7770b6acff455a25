/*
 * ViewPager adapter over fragments kept in the order they are added, with each fragment's position
 * equal to its list index. It is built with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so the base
 * class holds pages that are not current at STARTED. Lazy mode keeps that behaviour. Otherwise
 * setPrimaryItem is skipped and finishUpdate lifts every added page that is not resumed to RESUMED
 * in one transaction.
 */
package com.kevin.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over a list of fragments. In lazy mode only the shown page is resumed; otherwise
 * every page the pager holds is resumed.
 */
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<F> mFragmentSet = new ArrayList<>();

    private final FragmentManager mManager;

    /** 是否懒加载 */
    private boolean mLazyMode = true;

    public FragmentPagerAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public FragmentPagerAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    private FragmentPagerAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mManager = manager;
    }

    @NonNull
    @Override
    public F getItem(int position) {
        // Returns the stored instance itself; the adapter never creates a fragment.
        return mFragmentSet.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentSet.size();
    }

    public void addFragment(F fragment) {
        mFragmentSet.add(fragment);
        // Tells the pager to read the new count.
        notifyDataSetChanged();
    }

    /** 获取 Fragment 的位置，找不到时为 -1 */
    public int getFragmentIndex(Class<? extends Fragment> clazz) {
        for (int i = 0; i < mFragmentSet.size(); i++) {
            // Compares exact classes and returns the first match.
            if (mFragmentSet.get(i).getClass() == clazz) {
                return i;
            }
        }
        return -1;
    }

    public void setLazyMode(boolean lazy) {
        mLazyMode = lazy;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 非懒加载时不把其他页面降回 STARTED
        if (mLazyMode) {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        if (mLazyMode) {
            return;
        }
        // 新加入的页面都是 STARTED，这里全部放到 RESUMED
        FragmentTransaction transaction = null;
        for (F fragment : mFragmentSet) {
            if (fragment.isAdded() && !fragment.isResumed()) {
                if (transaction == null) {
                    // One transaction is created on first need and collects all changes; none is
                    // created when every page is already resumed.
                    transaction = mManager.beginTransaction();
                }
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            }
        }
        if (transaction != null) {
            // Commits synchronously. Allowing state loss avoids an exception when this runs after
            // the state has been saved.
            transaction.commitNowAllowingStateLoss();
        }
    }
}
