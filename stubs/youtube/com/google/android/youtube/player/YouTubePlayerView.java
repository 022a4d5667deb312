// Stand-in for the YouTube Android Player API's YouTubePlayerView (not served by any registry):
// initialize() reports success with a player that records the cued video and shows its id; no video is played.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * initialize() calls back success at once, with wasRestored false, where the real view connects to
 * the YouTube app first and may fail; its player only records state and labels the cued id.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public final TextView label;
    public final RecordingPlayer player = new RecordingPlayer();

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        listener.onInitializationSuccess(this, player, false);
    }

    /** Keeps the state the app sets; plays nothing. */
    public final class RecordingPlayer implements YouTubePlayer {
        public String cuedVideoId;
        public boolean playing;
        public PlayerStateChangeListener stateListener;

        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
            playing = false;
            label.setText("YouTube video " + videoId);
            if (stateListener != null) {
                stateListener.onLoaded(videoId);
            }
        }

        @Override
        public void play() {
            playing = cuedVideoId != null;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }
    }
}
