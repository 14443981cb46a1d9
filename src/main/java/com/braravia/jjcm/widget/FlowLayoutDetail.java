package com.braravia.jjcm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The wrapping tag layout of the restaurant page, with its own LayoutParams type.
 */
public class FlowLayoutDetail extends FlowLayout {

    public FlowLayoutDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
