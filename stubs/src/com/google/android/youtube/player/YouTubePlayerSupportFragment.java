// Stand-in for the YouTube Android Player API (video player, not served): an androidx Fragment whose player shows the loaded
// video id as text.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView videoView;
    private String videoId;

    public static YouTubePlayerSupportFragment newInstance() { return new YouTubePlayerSupportFragment(); }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // This always succeeds at once and ignores developerKey, whereas the real API can report
        // failure and plays the video instead of showing its id.
        listener.onInitializationSuccess(this, id -> { videoId = id; show(); }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new TextView(inflater.getContext());
        videoView.setGravity(Gravity.CENTER);
        show();
        return videoView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView = null;
    }

    private void show() {
        if (videoView != null) videoView.setText(videoId);
    }
}
