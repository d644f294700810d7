package com.cv.mobile.m.play.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * The pages are Fragment instances held by the caller, not created on demand.
 */
public class DetailPagerAdapter extends FragmentStateAdapter {
    /**
     * The list is not copied, so the caller's list is the page list and changes to it need
     * notifyDataSetChanged.
     */
    private final List<Fragment> mFragments;

    public DetailPagerAdapter(FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        mFragments = fragments;
    }

    // the held page itself: callers push data into the live page through it
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }

    // ids name the held pages: pages restored after a recreation are not held, so the held ones replace them
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    /**
     * Must agree with getItemId: an id counts only while its Fragment is still in the list.
     */
    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : mFragments) {
            if (System.identityHashCode(fragment) == itemId) {
                return true;
            }
        }
        return false;
    }
}
