/*
 * Displays a certificate whose address comes from the "certi_url" extra and lets the user save it
 * to the public Downloads folder. The WebView loads that address through an embedded online
 * document viewer. CertificateWebViewClient reloads the viewer when the page comes back empty,
 * then restyles it with injected scripts. The download button checks the storage permission,
 * possibly through onRequestPermissionsResult, before startDownload queues a DownloadManager
 * request and stores its id under "downloadId" in the default shared preferences. downloadReceiver
 * is registered in onCreate and removed in onDestroy; it reads that id to report the download's
 * status.
 */
package com.velmeto.guru.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.screens.DownloadProgressPoller;
import app.util.AppColors;
import app.util.UiUtils;

import base.BaseActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.velmeto.guru.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CertificateActivity extends BaseActivity {
    /**
     * Zero serves both as the empty content height that triggers a reload and as the fallback
     * download id.
     */
    public static final int DEFAULT_STATE = 0;
    public RelativeLayout toolbarContainer;
    public MaterialProgressBar loadingProgress;
    public View downloadButton;

    public WebView certificateWebView;
    public SharedPreferences prefs;
    public DownloadManager downloadManager;
    public DownloadManager.Request downloadRequest;
    public MaterialToolbar toolbar;
    public SharedPreferences.Editor prefsEditor;
    public BroadcastReceiver downloadReceiver;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certificate);
        Typeface openSansRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        getWindow().setStatusBarColor(AppColors.statusBarColor);

        certificateWebView = findViewById(R.id.web_view);
        downloadButton = findViewById(R.id.download);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(AppColors.primaryColor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        toolbarContainer = findViewById(R.id.container_toolbar);

        certificateWebView.getSettings().setJavaScriptEnabled(true);
        loadingProgress = findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                if(ContextCompat.checkSelfPermission(CertificateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                } else {
                    // Both branches ask for the permission with request code 12, and the answer
                    // continues in onRequestPermissionsResult.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(CertificateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(CertificateActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 12);
                    } else {
                        ActivityCompat.requestPermissions(CertificateActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 12);
                    }
                }
            }
        });

        // The launching intent must carry extras holding "certi_url"; the address is encoded so it
        // travels as a single query value of the viewer URL.
        String Path = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(getIntent().getExtras().getString("certi_url"));
        certificateWebView.loadUrl(Path);
        String url = getIntent().getExtras().getString("certi_url");
        certificateWebView.getSettings().setLoadWithOverviewMode(true);
        certificateWebView.getSettings().setUseWideViewPort(true);
        certificateWebView.getSettings().setBuiltInZoomControls(true);
        certificateWebView.getSettings().setAllowFileAccess(true);
        certificateWebView.getSettings().setDomStorageEnabled(true);
        certificateWebView.setWebViewClient(new CertificateWebViewClient());
        certificateWebView.requestFocusFromTouch();
        certificateWebView.setWebChromeClient(new WebChromeClient());
        // The download's end is reported through downloadReceiver until the screen is destroyed.
        // The broadcast comes from the system's download service, so the receiver is exported where the flag exists.
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(downloadReceiver, downloadFilter, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(downloadReceiver, downloadFilter);
    }

    @Override public final void onDestroy() {
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    public final void startDownload() {
        // Create a request
        UiUtils.showSnackbar(toolbarContainer, getResources().getString(R.string.msg_donloading));
        // The same "certi_url" address is downloaded directly, not through the viewer.
        downloadRequest = new DownloadManager.Request(Uri.parse(getIntent().getExtras().getString("certi_url")));
        downloadRequest.setDescription(getResources().getString(R.string.msg_downld_certi));
        downloadRequest.setTitle(getResources().getString(R.string.app_name));
        downloadRequest.allowScanningByMediaScanner();
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved as Certificate.pdf in the public Downloads folder, which is why the
        // storage permission is checked before this runs.
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Certificate.pdf");

        //Get DownloadManager
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        //Enqueue a new download
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // The id is stored because the receiver only learns that some download finished and must
        // look this one up by id.
        long downloadId = downloadManager.enqueue(downloadRequest);
        prefsEditor.putLong("downloadId", downloadId);
        prefsEditor.apply();
    }

    @Override public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override public final void onRequestPermissionsResult(
        final int requestCode,
        final String[] permissions,
        final int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Before Android 10 the public Downloads folder needs the permission, so a refusal ends here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) return;

        // Any request code reaches this call, and from Android 10 on the download starts whatever
        // the grant result.
        startDownload();
    }

    public final class CertificateWebViewClient extends WebViewClient {
        @Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links open inside the same WebView, so the viewer stays on this screen.
            view.loadUrl(url);
            return true;
        }

        @Override public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A page that finishes with content height 0 loads the viewer address again; the
            // scripts below still run on the empty page.
            if (view.getContentHeight() == DEFAULT_STATE) {
                String Path = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(getIntent().getExtras().getString("certi_url"));
                certificateWebView.loadUrl(Path);
            }

            // The first script hides the first element with this class list, and the second sets
            // the background of the first element with the other class. Each affects only that
            // first match, and a missing element just makes the script throw inside the page.
            view.loadUrl("javascript:(function() { " +
                "document.getElementsByClassName('ndfHFb-c4YZDc-GSQQnc-LgbsSe ndfHFb-c4YZDc-to915-LgbsSe VIpgJd-TzA9Ye-eEGnhe ndfHFb-c4YZDc-LgbsSe')[0].style.display='none'; " +
                "})()");

            view.loadUrl("javascript:(function() { " +
                "document.getElementsByClassName('ndfHFb-c4YZDc-Wrql6b')[0].style.background='#D1D1D1'; " +
                "})()");
            // The spinner is hidden after every finished page, including one that triggers a
            // reload.
            loadingProgress.setVisibility(View.GONE);
        }

        @Override public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    {
        // The receiver is built in an instance initializer, which runs before onCreate, so it is
        // non-null when onCreate registers it.
        downloadReceiver = new BroadcastReceiver() {
            public final void onReceive(Context ctxt, Intent intent) {
                // No download was started from this screen yet.
                if (downloadManager == null) return;
                DownloadManager.Query query = new DownloadManager.Query();
                // Every completion broadcast is answered by querying the stored id, whichever
                // download the broadcast is about; if the key is missing the query uses id 0.
                query.setFilterById(prefs.getLong("downloadId", DEFAULT_STATE));
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            // A download still in progress is handed, with its cursor, to a
                            // DownloadProgressPoller on a new thread; the cursor is not closed
                            // here.
                            Thread thread = new Thread(new DownloadProgressPoller(CertificateActivity.this, c));
                            thread.start();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            UiUtils.showSnackbar(toolbarContainer, getResources().getString(R.string.msg_downld_success));
                            break;
                        case DownloadManager.STATUS_FAILED: {
                            // A failed download is removed from the download service and its
                            // stored id dropped, so later broadcasts query id 0 instead.
                            downloadManager.remove(prefs.getLong("downloadId", DEFAULT_STATE));
                            prefs.edit().remove("downloadId").apply();
                            break;
                        }
                    }
                }
            }
        };
    }
}
