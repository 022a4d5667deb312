/*
 * YouTube player state-change listener that declares no handlers of its own.
 */
package app.screens;

public final class YouTubePlayerNoOpListener implements com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener {
}
