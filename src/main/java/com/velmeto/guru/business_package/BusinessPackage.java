/*
 * Shows the list of business packages. It colours the toolbar, header, title and progress bar with
 * the app colours and binds a vertical list to the adapter. It then shows the spinner and queues a
 * GET request for the package list. The response and any error go to listener classes that are
 * given this activity, so the outcome is handled outside this class. Leaving through the toolbar
 * arrow or the back key plays the same enter/exit animation.
 */
package com.velmeto.guru.business_package;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.k_2;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BusinessListAdapter;
import app.user.net.PackageListErrorListener;
import app.user.net.PackageListResponseListener;
import app.util.AppColors;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BusinessPackage extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView recyclerList;

    public BusinessListAdapter adapter;
    public RelativeLayout rootLayout;
    public TextView titleText;
    public MaterialProgressBar loadingProgress;
    /**
     * The backing list is handed to the adapter at creation and is raw-typed, so its elements are
     * not checked at compile time.
     */
    public ArrayList items = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.business_package_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppColors.primaryColor);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar would return null here; the
        // default title is then hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getWindow().setStatusBarColor(AppColors.statusBarColor);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // This is called right after finish so the custom transition applies to this
                // activity's exit.
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        LinearLayout upperLayout = (LinearLayout)findViewById(R.id.upper_layout);

        upperLayout.setBackgroundColor(AppColors.primaryColor);

        recyclerList = (RecyclerView) findViewById(R.id.business_recycler_list);
        titleText = (TextView) findViewById(R.id.business_package_txt);
        titleText.setTextColor(AppColors.primaryColor);
        titleText.setTypeface(k_2.b(this), Typeface.BOLD);

        loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));

        adapter = new BusinessListAdapter(this, items, rootLayout);
        LinearLayoutManager ll = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerList.setLayoutManager(ll);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        recyclerList.setAdapter(adapter);

        // The spinner is made visible before the request is queued so that it covers the wait for
        // the package list.
        loadingProgress.setVisibility(View.VISIBLE);

        // Method 0 is a GET request for the package list
        StringRequest req = new StringRequest(Request.Method.GET,
                AppColors.packageListUrl, new PackageListResponseListener(BusinessPackage.this), new PackageListErrorListener(this));

        // The request goes on the queue held by the application instance, and onCreate returns at
        // once; the result arrives later through the listeners.
        App.getInstance().addToRequestQueue(req,null);

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed so the custom animation replaces the default one for
        // the closing activity.
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }
}
