package app.util;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velmeto.guru.activity.BuyPaidCourses;

/**
 * Shows a page's load progress on the checkout screen's progress bar.
 */
public final class WebProgressClient extends WebChromeClient {
    public interface ActivityHost {
    }

    public final ActivityHost host;

    public WebProgressClient(ActivityHost host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ((BuyPaidCourses) host).progressBar.setProgress(newProgress);
    }
}
