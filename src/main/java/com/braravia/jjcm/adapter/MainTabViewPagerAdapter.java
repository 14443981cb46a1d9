package com.braravia.jjcm.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The dashboard's tab pages, in list order. getItem returns the very fragments passed in, so
 * callers can reach a page's fragment through it. Tabs carry icons only, so there are no titles.
 */
public class MainTabViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public MainTabViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
