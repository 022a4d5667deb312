/*
 * Displays a quiz report whose address arrives as the "url" extra, loading it through a hosted
 * document viewer inside a Browser view. The download button saves the same file with
 * DownloadManager. A progress bar follows the Browser's loading callback. The download button
 * first checks storage write permission and asks for it when missing; onRequestPermissionsResult
 * then starts the download unless a refusal blocks it on older Android versions.
 */
package com.velmeto.guru.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.AppColors;
import app.util.UiUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.velmeto.guru.R;
import com.velmeto.guru.views.Browser;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class QuizReportActivity extends AppCompatActivity {
    public static final int DEFAULT_ID = 0;
    public MaterialToolbar toolbar;
    public RelativeLayout containerToolbar;

    public MaterialProgressBar p;
    public Browser browser;
    public View download;
    /**
     * Stays empty when the intent has no "url" extra. downloadReport parses it as the download
     * source.
     */
    public String url ="";
    public String reportUrl ="";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : "";
        // Uri.encode escapes the report address so that it can sit as the url query parameter of
        // the viewer address.
        reportUrl="https://docs.google.com/gview?embedded=true&url="+Uri.encode(url);
        setContentView(R.layout.activity_quiz_report);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        getWindow().setStatusBarColor(AppColors.statusBar);


        browser=  findViewById(R.id.web_view);
        download =findViewById(R.id.download);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(AppColors.primaryColor);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuizReportActivity.this.finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        containerToolbar=findViewById(R.id.container_toolbar);
        p = findViewById(R.id.loading_progress);
        p.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));

        browser.setOpenLinksInBrowser(true);
        // Shows the progress bar while Browser reports loading and removes it from layout
        // otherwise.
        browser.setCallback(new ReportCallback() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                p.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Downloads at once when write permission is held; otherwise it asks for the
                // permission with request code 12, and the download follows in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(QuizReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    downloadReport();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(QuizReportActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    }
                    ActivityCompat.requestPermissions(QuizReportActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},12);
                }


            }
        });


        // Overview mode together with a wide viewport fits the viewer page to the screen width,
        // and built-in zoom allows pinching.
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.getSettings().setBuiltInZoomControls(true);
        browser.requestFocusFromTouch();
        browser.initialLoad = true;
        browser.loadUrl(reportUrl);
    }

    public final void downloadReport(){
        UiUtils.showSnackbar(containerToolbar,QuizReportActivity.this.getResources().getString(R.string.msg_donloading));
        // Saves the file to the public Downloads folder as AssessmentReport.pdf. The system
        // notification stays visible after the download completes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(QuizReportActivity.this.getResources().getString(R.string.msg_donloading_report));
        request.setTitle(QuizReportActivity.this.getResources().getString(R.string.app_name));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        String filname="AssessmentReport.pdf";
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filname);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }



    /**
     * The viewer page's callback type; Browser reloads the report through activity when the page
     * comes out blank.
     */
    public abstract class ReportCallback extends Browser.PageCallback {
        public final QuizReportActivity activity = QuizReportActivity.this;
    }

    /**
     * Keeps the default back handling and adds the enter/exit transition.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Before Android 10 the public Downloads folder needs the permission, so a refusal ends here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) return;
        // From Android 10 on, the download runs whatever the permission result was.
        downloadReport();
    }

}
