// Stand-in for pixplicity's MultiViewPager (not served): a plain androidx ViewPager.
package com.pixplicity.multiviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class MultiViewPager extends ViewPager {
    public MultiViewPager(Context context, AttributeSet attrs) { super(context, attrs); }
}
