// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served by any registry):
// its view is a YouTubePlayerView; initialize() is handed on to it once the view exists.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayerView playerView;
    private String pendingKey;
    private YouTubePlayer.OnInitializedListener pendingListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(inflater.getContext());
        if (pendingListener != null) {
            initialize(pendingKey, pendingListener);
        }
        return playerView;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (playerView == null) {
            pendingKey = developerKey;
            pendingListener = listener;
            return;
        }
        pendingListener = null;
        playerView.initialize(developerKey, listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.player.pause();
        }
    }
}
