/*
 * Pages ShortVoiceFragment instances, one for each GetTaskList.Bean in the list handed to the
 * constructor. The adapter keeps the caller's list itself rather than a copy. Returning
 * POSITION_NONE makes the pager rebuild every page through getItem after a data-set change.
 * setPrimaryItem records which fragment is currently shown.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galbetia.magiccollection.http.api.GetTaskList;
import com.galbetia.magiccollection.ui.fragment.ShortVoiceFragment;

import java.util.List;

public class VoicePagerAdapter extends FragmentStatePagerAdapter {

    private ShortVoiceFragment mCurrentFragment;

    private final List<GetTaskList.Bean> mList;

    public VoicePagerAdapter(@NonNull FragmentManager fm, List<GetTaskList.Bean> mList) {
        super(fm);
        this.mList = mList;
    }

    public void setCurrentList(int position, String result) {
        // Stores the result on the bean at that position and puts whatever setRecordingResult
        // returns back into the same slot.
        mList.set(position, mList.get(position).setRecordingResult(result));
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return ShortVoiceFragment.newInstance(mList.get(position));
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the pager shows zero pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every existing page as gone, so after notifyDataSetChanged each page is recreated
        // from the current list.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because getItem only ever creates ShortVoiceFragment pages.
        mCurrentFragment = (ShortVoiceFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    public ShortVoiceFragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
