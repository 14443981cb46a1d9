/*
 * Pages through tutorial images, building a new TutorialFragment for each image resource id, one
 * page per list entry in list order.
 */
package com.braravia.jjcm.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.fragment.TutorialFragment;

import java.util.List;

/**
 * One TutorialFragment per image resource in imageResList, in list order.
 */
public class TutorialAdapter extends FragmentStatePagerAdapter{
    
    private List<Integer> imageResList;
    
    public TutorialAdapter(FragmentManager fragmentManager, List<Integer> imageResList) {
        super(fragmentManager);
        this.imageResList = imageResList;
    }

    /**
     * Casts the page object to View and the container to ViewPager, then removes that view from
     * the pager.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        View view = (View) object;
        ViewPager vp = (ViewPager) container;
        vp.removeView(view);
    }

    @Override
    public Fragment getItem(int position) {
        return TutorialFragment.newInstance(imageResList.get(position));
    }

    @Override
    public int getCount() {
        return imageResList.size();
    }

    /**
     * Returning POSITION_NONE marks every page as changed, so the pager rebuilds its pages
     * whenever notifyDataSetChanged is called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
