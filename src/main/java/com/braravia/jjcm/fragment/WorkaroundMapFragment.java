/*
 * Map fragment that tells its owner when the user touches the map. onCreateView puts a full-size
 * transparent TouchableWrapper over the map's own view. The wrapper calls the listener on each
 * down and up event, then lets the event continue so the map still responds to gestures.
 */
package com.braravia.jjcm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Extends {@link SupportMapFragment} with a transparent wrapper that reports
 * touch down and up events to the registered {@link OnTouchListener}.
 */
public class WorkaroundMapFragment extends SupportMapFragment {
	/**
	 * Called without a null check on touch, so it has to be set through setListener before the
	 * user touches the map.
	 */
	private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    	// The map's content view is cast to ViewGroup so the wrapper can be added as its last,
    	// topmost child.
    	View mOriginalContentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        TouchableWrapper mTouchView = new TouchableWrapper(getActivity());
        mTouchView.setBackgroundColor(
    			getResources().getColor(android.R.color.transparent));

        ((ViewGroup) mOriginalContentView).addView(mTouchView,
        		new ViewGroup.LayoutParams(
        				ViewGroup.LayoutParams.MATCH_PARENT,
        				ViewGroup.LayoutParams.MATCH_PARENT));
        return mOriginalContentView;
    }

    public void setListener(OnTouchListener listener) {
    	mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }


    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Move events are ignored, so a drag produces exactly two callbacks: one at down and
            // one at up.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	mListener.onTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            	mListener.onTouch();
            }
            // The event is not consumed here and goes on through FrameLayout's normal dispatch.
            return super.dispatchTouchEvent(event);
        }
    }
}
