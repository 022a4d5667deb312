/*
 * Extends WebView into a JavaScript-enabled view that reports page loading to an optional
 * PageCallback and sizes itself from the page's scroll height. After each finished page it runs
 * RESIZE_SCRIPT, which calls resize through the interface exposed to scripts as "Browser". resize
 * posts a ResizeTask to the handler of the thread that built the view. PageClient tracks whether a
 * load is in progress and replaces failed main-frame loads with an error page. It decides per URL,
 * from openLinksInBrowser and initialLoad, whether to load it here, hand it to another app or drop
 * it.
 */
package com.velmeto.guru.views;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import browser.BrowserChromeClient;
import browser.BrowserDownloadListener;
import browser.ResizeTask;

import com.velmeto.guru.activity.QuizReportActivity;

public class Browser extends WebView {
    /**
     * Loaded as a URL, this runs in the current page and passes the document's full scroll height
     * to resize.
     */
    public static final String RESIZE_SCRIPT="javascript:Browser.resize(document.documentElement.scrollHeight)";

    public abstract static class PageCallback {
        public abstract void onLoadingChanged(boolean isLoading);
    }

    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);

        WebSettings settings=getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setAllowFileAccess(true);

        // Exposes each @JavascriptInterface method of this view, here resize, to page scripts as
        // the global object Browser.
        addJavascriptInterface(this,"Browser");
        setDownloadListener(new BrowserDownloadListener(this));
        setWebChromeClient(new BrowserChromeClient());

        setWebViewClient(new PageClient());
    }

    @JavascriptInterface
    public void resize(final float height) {
        // Skipped while no callback is set, so pages loaded before setCallback are not resized.
        if (callback!=null && handler!=null) {
            // called from JavaScript; the resize is posted to the handler's thread
            handler.post(new ResizeTask(this,height));
        }
    }

    public int getNavCount() {
        return 0;
    }

    public final class PageClient extends WebViewClient {
        /**
         * 0 while idle and 1 once a start has been reported; this keeps onLoadingChanged(true)
         * from firing again for further starts before the page finishes or fails.
         */
        public byte pageState=0;

        @Override
        public final void onPageFinished(final WebView view,final String url) {
            super.onPageFinished(view,url);
            pageState=0;

            // Runs after every finished page, even with no callback, though resize ignores it
            // until a callback is set.
            Browser.this.loadUrl(RESIZE_SCRIPT);


            if (callback!=null) {
                callback.onLoadingChanged(false);

                // A report page that finishes with zero content height is reloaded from the
                // activity's reportUrl. initialLoad is set first so that links and redirects
                // during the reload stay in this view.
                if(callback instanceof QuizReportActivity.ReportCallback)
                {
                    QuizReportActivity.ReportCallback completionHandler = (QuizReportActivity.ReportCallback) callback;
                    // reload the report if the page came out blank
                    if(view.getContentHeight() == 0)
                    {
                        completionHandler.activity.browser.initialLoad = true;
                        completionHandler.activity.browser.loadUrl(completionHandler.activity.reportUrl);
                    }
                }
                // Each script hides or restyles only the first element with these class names; a
                // page without them leaves the app unaffected.
                view.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('ndfHFb-c4YZDc-GSQQnc-LgbsSe ndfHFb-c4YZDc-to915-LgbsSe VIpgJd-TzA9Ye-eEGnhe ndfHFb-c4YZDc-LgbsSe')[0].style.display='none'; })()");
                view.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('ndfHFb-c4YZDc-Wrql6b')[0].style.background='#D1D1D1'; })()");
            }
        }

        @Override
        public final void onPageStarted(final WebView view,final String url,final Bitmap favicon) {
            super.onPageStarted(view,url,favicon);
            // report the loading start only once until the page finishes or fails
            if (pageState==0) {
                pageState=1;
                if (callback!=null) {
                    callback.onLoadingChanged(true);
                }
            }
        }

        @Override
        public final void onReceivedError(final WebView view,final int errorCode,final String description,final String failingUrl) {
            // Resets the state so the next onPageStarted reports loading again.
            pageState=0;
            // Replaces the failed content with an inline HTML message, then forces a redraw.
            Browser.this.loadUrl("about:blank");
            Browser.this.loadDataWithBaseURL(null,"<html><body><div align=\"center\" >Unknown error please try again</div></body>","text/html","UTF-8",null);
            Browser.this.invalidate();

            if (callback!=null) {
                new Exception("errorCode: "+errorCode+" desc: "+description+" failingUrl: "+failingUrl);
                callback.onLoadingChanged(false);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public final void onReceivedError(final WebView view,final WebResourceRequest request,final WebResourceError error) {
            // A failed sub-resource (an image, a script) leaves the loaded page as it is.
            if (!request.isForMainFrame()) return;
            // Passes the API 23 error on to the older overload so both paths share one handling.
            onReceivedError(view,error.getErrorCode(),error.getDescription().toString(),request.getUrl().toString());
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view,final WebResourceRequest request) {
            // API 24 and later requests are reduced to their URL and decided by the string
            // overload.
            return shouldOverrideUrlLoading(view,request.getUrl().toString());
        }

        @SuppressWarnings("deprecation")
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view,final String url) {
            // With openLinksInBrowser set and the initial load over, every navigation goes to an
            // app chosen for ACTION_VIEW. This view never loads it, since true is returned below.
            if(openLinksInBrowser && !initialLoad){
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    Browser.this.getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // no installed app handles the link's scheme: the page stays as it is
                }
                if (callback!=null) {
                    callback.onLoadingChanged(false);
                }
            }else {
                String scheme = Uri.parse(url).getScheme();
                // Returning false lets the WebView load http and https itself. Clearing
                // initialLoad ends the initial phase, so if openLinksInBrowser is set, later links
                // leave the view.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    initialLoad = false;
                    return false;
                } else {
                    // Other schemes, such as mailto: or tel:, are neither loaded nor handed off;
                    // only the loading state is cleared.
                    if (callback != null) {
                        callback.onLoadingChanged(false);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view, so ResizeTask runs there rather
     * than on the JavaScript bridge thread.
     */
    public Handler handler = new Handler(Looper.myLooper());


    public PageCallback callback=null;
    public boolean openLinksInBrowser = false;
    public boolean initialLoad = true; // while set, links load in this view
    /**
     * When the callback is a QuizReportActivity.ReportCallback, onPageFinished also reloads blank
     * report pages.
     */
    public void setCallback(final PageCallback callback) {
        this.callback = callback;
    }
    public void setOpenLinksInBrowser(boolean b) {
        this.openLinksInBrowser = b;
    }

}
