// Stand-in for Mike Ortiz's TouchImageView (not served): an ImageView with pinch zoom (up to the max
// zoom) and, while zoomed, one-finger panning, both through the image matrix.
package com.mikeortiz.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private float maxZoom = 3f;
    private float zoom = 1f;
    private float lastX, lastY;
    private ScaleGestureDetector detector;

    public TouchImageView(Context context) { super(context); init(context); }

    public TouchImageView(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

    private void init(Context context) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // Starts from the fitted image the current scale type drew.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                    zoom = 1f;
                }
                float next = Math.max(1f, Math.min(maxZoom, zoom * d.getScaleFactor()));
                matrix.postScale(next / zoom, next / zoom, d.getFocusX(), d.getFocusY());
                zoom = next;
                keepInView();
                return true;
            }
        });
    }

    public void setMaxZoom(float max) { maxZoom = max; }

    // Centres the image where it is smaller than the view, else keeps the view covered.
    private void keepInView() {
        if (getDrawable() != null) {
            RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            matrix.mapRect(r);
            matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoom > 1f && event.getPointerCount() == 1 && !detector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInView();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
        }
        // While zoomed the pager around this view must not take the drag.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        return true;
    }
}
