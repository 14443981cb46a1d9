/*
 * A horizontally scrolling strip holding one bold, upper-case tab per page of the bound ViewPager.
 * The tab text comes from the adapter's page titles. A tap moves the pager to that tab. The
 * pager's scroll and selection events feed the inner TabStrip, which draws an indicator bar under
 * the selected tab and slides it while swiping, and selection also scrolls the strip to center the
 * tab. Options such as setDistributeEvenly are read only while setViewPager builds the tabs.
 */
package com.braravia.jjcm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs, one per page title of the bound ViewPager, with a bar under the selected tab.
 * Tapping a tab moves the pager to it.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator bar's color for a tab position.
     */
    public interface TabColorizer {
        /**
         * Called on every draw with the selected position, so the bar can change color per tab.
         */
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private boolean distributeEvenly;
    private TabColorizer tabColorizer;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the visible width, which lets evenly distributed tabs
        // share the full width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only read in setViewPager, so call this before binding the pager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Each binding rebuilds the tabs from scratch. A null pager leaves the strip empty.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the bar fully onto the chosen tab, with no swipe fraction left over.
                tabStrip.onPageScrolled(position, 0f);
                View tab = tabStrip.getChildAt(position);
                if (tab != null) {
                    // Centers the tab in the view. For example, a tab with left 300 and width 100
                    // in a 400 px wide view scrolls to x = 150. HorizontalScrollView limits the
                    // scroll to its valid range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });

        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // A pager without an adapter gets no tabs.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the field, so the tab drives whichever pager is currently
                    // bound.
                    viewPager.setCurrentItem(position);
                }
            });
            // With even distribution each tab gets zero width and a weight of 1, sharing the row
            // equally. Otherwise each tab wraps its text.
            LinearLayout.LayoutParams lp = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabStrip.addView(tab, lp);
        }
        // Places the bar under the pager's current page before any page event arrives.
        tabStrip.onPageScrolled(pager.getCurrentItem(), 0f);
    }

    /**
     * The LinearLayout holding the tab views. It draws the indicator bar from the last position
     * and offset passed to onPageScrolled.
     */
    private class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so the bar would never be painted without this
            // call.
            setWillNotDraw(false);
            indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        }

        /**
         * Stores the position and swipe fraction, from 0 to 1, and redraws. The bar's geometry is
         * worked out in onDraw.
         */
        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            // While swiping, the bar slides toward the next tab by the scrolled fraction.
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Interpolates linearly. For example, with the current tab at left 0 and the next
                // tab at left 100, an offset of 0.25 puts the bar's left edge at 25.
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            // With no colorizer set, the bar is dark gray.
            indicatorPaint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(selectedPosition) : Color.DKGRAY);
            // The bar is indicatorHeight (3 dp) tall and sits on the strip's bottom edge.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
