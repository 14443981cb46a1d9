package com.braravia.jjcm.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.fragment.TutorialFragment;

import java.util.List;

/**
 * One TutorialFragment per integer in launchInfoList, in list order.
 */
public class TutorialAdapter extends FragmentStatePagerAdapter{
    
    private List<Integer> launchInfoList;
    
    public TutorialAdapter(FragmentManager fragmentManager, List<Integer> launchInfoList) {
        super(fragmentManager);
        this.launchInfoList = launchInfoList;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View view = (View) object;
        ViewPager vp = (ViewPager) container;
        vp.removeView(view);
    }

    @Override
    public Fragment getItem(int position) {
        return TutorialFragment.newInstance(launchInfoList.get(position));
    }

    @Override
    public int getCount() {
        return launchInfoList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
        // called.
        return POSITION_NONE;
    }
}
