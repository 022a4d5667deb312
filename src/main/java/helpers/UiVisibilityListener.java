package helpers;

import android.view.View;

import app.util.ImmersiveModeHelper;

/**
 * In full screen, hides the system bars again a little after the user brings them back.
 */
public final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final ImmersiveModeHelper helper;
    public final View decorView;

    public UiVisibilityListener(ImmersiveModeHelper helper, View decorView) {
        this.helper = helper;
        this.decorView = decorView;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            helper.handler.removeCallbacks(helper.hideRunnable);
            helper.handler.postDelayed(helper.hideRunnable, ImmersiveModeHelper.HIDE_DELAY_MS);
        }
    }
}
