/*
 * Plays one YouTube video in a YouTubePlayerSupportFragment placed directly into the activity's
 * content root, with no layout of its own. start() puts the video id into the intent, onCreate
 * reads it back and initializes the fragment with this activity as the listener, and
 * onInitializationSuccess loads that id into the player.
 */
package com.braravia.jjcm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YoutubeActivity extends BaseActivity implements YouTubePlayer.OnInitializedListener {	
	
    /**
     * Extra key shared by start(), which writes it, and onCreate, which reads it.
     */
    private static final String KEY_YOUTUBE_ID = "youtubeVideoId";
    /**
     * Lets onCreate find the fragment that the fragment manager restores after the activity is
     * recreated.
     */
    private static final String TAG_YOUTUBE = "YOUTUBE";

	private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
	
	private YouTubePlayerSupportFragment mYoutubeFragment;
    protected String mYoutubeVideoId;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
              
    	Intent youtubeIntent = getIntent();
    	
    	if(youtubeIntent != null){
    		mYoutubeVideoId = youtubeIntent.getStringExtra(KEY_YOUTUBE_ID);
    	}	
        
        mYoutubeFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentByTag(TAG_YOUTUBE);
        if(mYoutubeFragment == null) {
            mYoutubeFragment = YouTubePlayerSupportFragment.newInstance();
        }        
        // Called on every onCreate, including for a reused fragment, so the listener is always the
        // current activity instance.
        mYoutubeFragment.initialize(DEVELOPER_KEY, this);     
        
        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // tagged fragment, and adding it again would be redundant.
        if (savedInstanceState == null) {
        	getSupportFragmentManager().beginTransaction()
        			.replace(android.R.id.content, mYoutubeFragment, TAG_YOUTUBE)
        			.commit();
        }
    }
    
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,	boolean wasRestored) {
		// Loads and starts playback. The id is whatever onCreate read, and is null if the extra
		// was absent. A restored player keeps its video and position.
		if (!wasRestored) {
			youTubePlayer.loadVideo(mYoutubeVideoId);
		}
	}
	
	public static void start(Context context, String videoId) {
		Intent intent = new Intent(context, YoutubeActivity.class);
		intent.putExtra(KEY_YOUTUBE_ID, videoId);
		context.startActivity(intent);
	}
}
