package app.util;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * On every layout pass, compares the visible part of the window with the root view: a gap of more
 * than a quarter of the root's height is the soft keyboard.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardLayoutHelper helper;

    public KeyboardLayoutListener(KeyboardLayoutHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        helper.rootView.getWindowVisibleDisplayFrame(visible);
        int height = helper.rootView.getRootView().getHeight();
        helper.keyboardVisible = height - visible.height() > height / 4;
    }
}
