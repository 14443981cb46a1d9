package com.braravia.jjcm.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of banner ad fragments, in list order.
 */
public class AdsPagerAdapter extends MainTabViewPagerAdapter {

    public AdsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
