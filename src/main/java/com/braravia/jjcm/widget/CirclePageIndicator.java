/*
 * Draws one dot per page of the bound ViewPager and fills the dot of the current page in the
 * highlight color. It sizes itself from the adapter's page count. It registers itself as the
 * pager's page-change listener, updates the highlighted dot on each selection, and forwards all
 * three page callbacks to an optional outside listener. Call setViewPager before relying on the
 * dots, since with no pager or adapter the count is 0 and nothing is drawn.
 */
package com.braravia.jjcm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.R;

/**
 * A row of dots, one per page of the bound ViewPager, with the current page's dot filled. Page
 * changes are passed on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean centered;
    private int currentPage;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp radius converted to pixels, so dots are 8 dp across at any screen density.
        radius = 4 * getResources().getDisplayMetrics().density;
        pageFill.setColor(Color.LTGRAY);
        currentFill.setColor(getResources().getColor(R.color.dark_orange));
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /**
     * Rebinding first detaches this view from the previous pager, so old page events cannot move
     * the highlight.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Takes the pager's current item so the right dot is filled before any page event arrives.
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A missing pager or adapter yields 0 pages, which onDraw treats as nothing to draw.
     */
    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The row is count dots of 2r plus (count - 1) gaps of 2r, which is (4 * count - 2) * r.
        // For example, with 3 pages and r = 4 px that is 40 px plus padding. The trailing + 1
        // keeps the truncating int cast from shaving off a pixel.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, 4 * count - 2) * radius) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        // resolveSize keeps the wanted size unless the parent's spec forces or caps it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Dots are 2 * radius wide with a gap of 2 * radius between them.
        float step = 4 * radius;
        // Equals the width used in onMeasure. It only matters when centering the row in a wider
        // view.
        float rowWidth = count * 2 * radius + (count - 1) * 2 * radius;
        float left = getPaddingLeft();
        if (centered) {
            // Centers the row inside the padded area. For example, a 100 px wide view with no
            // padding and a 40 px row starts the first dot at x = 30.
            left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Dot i is centered at left + r + i * 4r, so with r = 4 the centers fall at left + 4,
            // 20, 36 and so on.
            canvas.drawCircle(left + radius + i * step, cy, radius, i == currentPage ? currentFill : pageFill);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the highlight. Scroll callbacks are forwarded but do not redraw.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
