/*
 * WebChromeClient with no overrides, so every callback keeps the platform default.
 */
package browser;

import android.webkit.WebChromeClient;

public final class BrowserChromeClient extends WebChromeClient {
}
