/*
 * Shows the leaderboard as a paged RecyclerView backed by the items list. The first page loads
 * right after onCreate, further pages load through the endless scroll listener, and a swipe
 * refresh resets paging. Every load goes through the static loadLeaderBoard, which reuses one
 * LeaderBoardRequest, skips calls while it is loading, and sends results to a
 * LeaderBoardViewUpdater for the requested page. A download button, hidden at start, saves the
 * report at reportUrl as a PDF through DownloadManager, asking for storage permission first when
 * it is not granted.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.material.appbar.MaterialToolbar;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import java.util.ArrayList;

import b8.EndlessScrollListener;
import app.util.AppColors;
import app.util.NetworkReceiver;
import app.util.UiUtils;
import app.screens.LeaderBoardViewUpdater;
import app.ui.adapter.LeaderboardAdapter;
import app.request2.LeaderBoardRequest;
import app.api.BaseApiRequest;
import app.api.ErrorListener;
import app.api.JsonRequest;
import app.api.NoConnectionTask;
import app.api.SuccessResponseTask;
import app.api.ResponseListener;
import model.Section;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LeaderBoardActivity extends AppCompatActivity {

    public Typeface typeface;
    public MaterialToolbar toolbar;
    public RelativeLayout container;
    public MaterialProgressBar loadMoreProgressBar;
    public TextView emptyView;
    public View downloadButton;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * One request object for every page; loadLeaderBoard overwrites its pageNo and checks its
     * loading flag.
     */
    public LeaderBoardRequest request = new LeaderBoardRequest();
    public MaterialProgressBar progressBar;
    /**
     * An empty value makes the download click return without doing anything.
     */
    public String reportUrl = "";

    public static final int INITIAL_PAGE = 0;
    public ArrayList<Section> items = new ArrayList<>();

    public LeaderboardAdapter adapter = new LeaderboardAdapter(this.items);

    /**
     * Each page the listener asks for is passed straight to loadLeaderBoard.
     */
    public EndlessScrollListener scrollListener = new EndlessScrollListener(1) {
        @Override
        public final void onLoadMore(int page) {
            loadLeaderBoard(LeaderBoardActivity.this, page);
        }
    };

    public SwipeRefreshLayout.OnRefreshListener refreshListener
            = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            // Resets the paging first, so the reload uses the listener's reset currentPage rather
            // than the last page reached.
            scrollListener.reset();
            loadLeaderBoard(LeaderBoardActivity.this, scrollListener.currentPage);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        // Loaded once and applied to the empty-state text.
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        getWindow().setStatusBarColor(AppColors.statusBarColor);
        downloadButton = findViewById(R.id.download);
        downloadButton.setVisibility(View.GONE);
        /**
         * Toolbar initialization
         */
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(AppColors.themeColor);
        // Up navigation finishes with the same transition as Back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        container = findViewById(R.id.container_toolbar);
        progressBar = findViewById(R.id.progress);
        emptyView = findViewById(R.id.txtEmpty);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recycler);
        loadMoreProgressBar = findViewById(R.id.loadMore);

        progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));
        loadMoreProgressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));

        emptyView.setTypeface(typeface);
        /**
         * Initialization
         */
        refreshLayout.setOnRefreshListener(this.refreshListener);
        // If list setup throws, the error is only logged; the scroll listener is still attached
        // below.
        try {
            recyclerView.getContext();
            LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(App.createDivider(R.color.black10, 1.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.addOnScrollListener(scrollListener);
        // Initial state: both spinners hidden and the empty text shown until a load changes them.
        if (loadMoreProgressBar != null) loadMoreProgressBar.setVisibility(View.GONE);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If file url available download autometically
                if (TextUtils.isEmpty(reportUrl)) {
                    return;
                }
                // With the permission already granted the download starts at once; otherwise
                // request code 12 is sent and the result arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(LeaderBoardActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    downloadReport();
                } else {
                    //Set storage permission request
                    String permissionRequired = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(LeaderBoardActivity.this, permissionRequired)) {
                        ActivityCompat
                                .requestPermissions(LeaderBoardActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                    } else {
                        ActivityCompat
                                .requestPermissions(LeaderBoardActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                    }

                }
            }
        });

        // A zero delay still defers the first load to the message queue, so refreshing and loading
        // start after onCreate returns.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                scrollListener.reset();
                loadLeaderBoard(LeaderBoardActivity.this, scrollListener.currentPage);
            }
        }, 0);

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Before Android 10 the public Downloads folder needs the permission, so a refusal ends here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) return;
        // From Android 10 on, the download runs whatever the grant result was.
        downloadReport();
    }

    /**
     * Queues reportUrl with DownloadManager into the public Downloads folder as
     * AssessmentReport.pdf, always under the same name. A notification appears while it runs and
     * stays after completion. reportUrl must hold a URL when this is called, because it is parsed
     * as is.
     */
    public final void downloadReport() {
        UiUtils.showSnackbar(container, LeaderBoardActivity.this.getResources().getString(R.string.msg_donloading));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(reportUrl));
        request.setDescription(getResources().getString(R.string.msg_donloading_report));
        request.setTitle(getResources().getString(R.string.app_name));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "AssessmentReport.pdf");
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    /**
     * Loads one leaderboard page for the given activity. The page number is stored as text on the
     * shared request; while that request is loading, the call only logs and returns. Otherwise it
     * wraps the request in response and error listeners, builds a JsonRequest from buildUrl, and
     * queues it.
     */
    public static void loadLeaderBoard(final LeaderBoardActivity activity, int pageNo) {
        activity.request.pageNo = String.valueOf(pageNo);
        BaseApiRequest apiRequest = activity.request;
        RelativeLayout layout = activity.container;
        LeaderBoardViewUpdater listener = new LeaderBoardViewUpdater(activity, pageNo);
        String simpleName = apiRequest.getClass().getSimpleName();
        if (apiRequest.loading) {
            Log.e(simpleName, "apiCall already in progress");
        } else {
            ResponseListener responseListener = new ResponseListener(apiRequest, simpleName, listener);
            ErrorListener errorListener = new ErrorListener(apiRequest, simpleName, listener, layout);
            Request<String> volleyRequest = new JsonRequest(apiRequest, apiRequest.buildUrl(), responseListener, errorListener);
            // 12500 ms timeout with Volley's default retry count and backoff; with one retry and
            // multiplier 1, the second attempt waits 12500 + 12500 = 25000 ms.
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            volleyRequest.setShouldCache(false);
            // When offline, NoConnectionTask is posted to the request's handler, but the request
            // is still built and queued below.
            if (!NetworkReceiver.isOnline()) {
                Log.e(LeaderBoardRequest.class.getSimpleName(), "device offline");
                apiRequest.handler.post(new NoConnectionTask(layout, listener, simpleName));
            }
            // SuccessResponseTask is posted before the Volley request is handed to the app queue,
            // which gets the request class's simple name as its tag.
            apiRequest.handler.post(new SuccessResponseTask(apiRequest, simpleName, listener));
            App.getInstance().addToRequestQueue(volleyRequest, simpleName);
        }
    }
}
