// Stand-in for the YouTube Android Player API's YouTubePlayer (not served by any registry).
package com.google.android.youtube.player;

/**
 * Listener methods default to no-ops here; the real listener's methods are abstract.
 */
public interface YouTubePlayer {
    void cueVideo(String videoId);

    void play();

    void pause();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        default void onLoading() {
        }

        default void onLoaded(String videoId) {
        }

        default void onError(String reason) {
        }
    }
}
