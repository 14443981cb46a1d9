package com.braravia.jjcm.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braravia.jjcm.fragment.BaseArticleFragment;

import java.util.List;

/**
 * The booking pages (upcoming, history). Each page's tab title is the title set on its fragment.
 */
public class BookingViewPagerAdapter extends MainTabViewPagerAdapter {

    public BookingViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((BaseArticleFragment) getItem(position)).getFragmentTitle();
    }
}
