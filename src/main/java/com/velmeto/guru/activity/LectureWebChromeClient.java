/*
 * Chrome client for the lecture WebView that leaves JavaScript alerts to the default
 * WebChromeClient handling.
 */
package com.velmeto.guru.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class LectureWebChromeClient extends WebChromeClient {

	@Override
	public final boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
		return super.onJsAlert(webView, url, message, result);
	}
}
