package app.util;

import android.app.Activity;
import android.view.View;

/**
 * Watches a screen's root view for the soft keyboard; KeyboardLayoutListener keeps keyboardVisible
 * up to date.
 */
public class KeyboardLayoutHelper {
    public Activity activity;
    public View rootView;
    public LayoutCallback callback;
    public boolean keyboardVisible;

    public interface LayoutCallback {
    }
}
