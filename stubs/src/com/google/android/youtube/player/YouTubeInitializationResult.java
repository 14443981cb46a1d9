// Stand-in for the YouTube Android Player API (video player, not served): why a player could not start (this player always starts).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
