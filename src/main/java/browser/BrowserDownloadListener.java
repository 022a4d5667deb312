/*
 * Opens each WebView download link through an ACTION_VIEW intent started from the Browser view's
 * context.
 */
package browser;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.velmeto.guru.views.Browser;

/**
 * Hands a download link to another app.
 */
public final class BrowserDownloadListener implements DownloadListener {
    public final Browser browser;

    public BrowserDownloadListener(Browser browser) {
        this.browser = browser;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is used; user agent, content disposition, MIME type and length are ignored,
        // and startActivity throws if no app handles the Uri.
        browser.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
