/*
 * Static holder with one listener slot each for landscape, portrait, unmute and mute. Each setter
 * replaces its single slot, so a later registration drops the earlier one, and passing null clears
 * it.
 */
package app.util;

/**
 * Holds the listeners a lecture screen registers for the player's landscape, portrait, mute and
 * unmute changes.
 */
public final class FullscreenMediaController {
    /**
     * The four listener interfaces declare no methods, so this class only stores the objects it is
     * given.
     */
    public interface LandscapeListener {
    }

    public interface PortraitListener {
    }

    public interface UnmuteListener {
    }

    public interface MuteListener {
    }

    public static LandscapeListener landscapeListener;
    public static PortraitListener portraitListener;
    public static UnmuteListener unmuteListener;
    public static MuteListener muteListener;

    private FullscreenMediaController() {
    }

    public static void setCustomObjectListener(LandscapeListener listener) {
        landscapeListener = listener;
    }

    public static void setCustomObjectListenerr(PortraitListener listener) {
        portraitListener = listener;
    }

    public static void setCustomObjectListen(UnmuteListener listener) {
        unmuteListener = listener;
    }

    public static void setCustomObjectListened(MuteListener listener) {
        muteListener = listener;
    }
}
