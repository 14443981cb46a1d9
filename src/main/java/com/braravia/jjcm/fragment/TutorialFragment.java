/*
 * Shows one tutorial image from a drawable resource id. The id is kept in a field set by
 * newInstance, written to the saved state and read back in onCreate, then applied to the layout's
 * ImageView in onCreateView.
 */
package com.braravia.jjcm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.braravia.jjcm.R;

public class TutorialFragment extends Fragment {

    private int count = 0;
    private int imageRes;

    /**
     * imageRes is held in a field, not in the arguments; onSaveInstanceState keeps it for an
     * instance the system recreates.
     */
    public static Fragment newInstance(int imageRes) {
        TutorialFragment fragment = new TutorialFragment();
        fragment.imageRes = imageRes;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated instance has saved state. A fresh one keeps the value newInstance
        // assigned.
        if (savedInstanceState != null) {
            imageRes = savedInstanceState.getInt("imageRes");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // No view is built while the fragment is not added to an activity.
        if (!isAdded()) {
            return null;
        }

        View view = inflater.inflate(R.layout.tutorial_content, container, false);

        ((ImageView) view.findViewById(R.id.tutorial_img)).setImageResource(imageRes);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imageRes", imageRes);
    }
}
