package com.braravia.jjcm.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.braravia.jjcm.fragment.BaseArticleFragment;

import java.util.List;

/**
 * The booking pages (upcoming, history). Each page's tab title is the title set on its fragment.
 */
public class BookingViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public BookingViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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

    @Override
    public CharSequence getPageTitle(int position) {
        return ((BaseArticleFragment) fragments.get(position)).getFragmentTitle();
    }
}
