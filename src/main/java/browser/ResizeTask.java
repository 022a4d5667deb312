package browser;

import android.view.ViewGroup;

import com.velmeto.guru.views.Browser;

/**
 * Sets the view's height to the page height reported by the page (CSS pixels).
 */
public final class ResizeTask implements Runnable {
    public final Browser browser;
    public final float height;

    public ResizeTask(Browser browser, float height) {
        this.browser = browser;
        this.height = height;
    }

    @Override
    public final void run() {
        ViewGroup.LayoutParams params = browser.getLayoutParams();
        if (params != null) {
            params.height = (int) (height * browser.getResources().getDisplayMetrics().density);
            browser.setLayoutParams(params);
        }
    }
}
