package app.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Remembers the window's system UI state from before full screen, and re-hides the system bars
 * when hideRunnable runs.
 */
public final class ImmersiveModeHelper {
    public static final int IMMERSIVE_FLAGS = 5894;
    public static final long HIDE_DELAY_MS = 3000;

    public final Activity activity;
    public final int savedUiVisibility;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    };

    public ImmersiveModeHelper(Activity activity) {
        this.activity = activity;
        this.savedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
    }
}
