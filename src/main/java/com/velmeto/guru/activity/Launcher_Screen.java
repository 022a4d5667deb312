/*
 * Shows the startup screen with a tinted loading spinner and checks whether any network reports a
 * connected state. If none does, it shows a no-internet toast and stops there. Otherwise it sends
 * a "CURRENCY" API request on the app's shared request queue, and LauncherResponseHandler handles
 * the reply with this activity.
 */
package com.velmeto.guru.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import app.screens.LauncherResponseHandler;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class Launcher_Screen extends AppCompatActivity {
    /**
     * Boxed flag that stays false until a network in the CONNECTED state is found.
     */
    public Boolean isConnected = Boolean.FALSE;
    public SharedPreferences preferences;
    public Intent startIntent;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_screen);

        new Intent(Intent.ACTION_SEND);


        getWindow();


        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A null manager or a null info array leaves the flag false. The loop stops at the first
        // connected network.
        if (cm != null) {
            //noinspection deprecation
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos != null) for (int i = 0; i < networkInfos.length; i++)
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    isConnected = true;
                    break;
                }
        }
        RelativeLayout root_lay = (RelativeLayout) findViewById(R.id.root_lay);

        MaterialProgressBar loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#158d8e")));


        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Offline, only the toast is shown; no request is sent, so the spinner keeps running.
        if (!isConnected) {
            Toast.makeText(Launcher_Screen.this, getResources().getString(R.string.err_no_internet), Toast.LENGTH_LONG).show();
        } else {

            // The request is built from the "CURRENCY" key and executed with this activity, the
            // app's request queue and a handler that receives this activity.
            ApiRequest req = new ApiUrlBuilder("CURRENCY");
            req.execute(this, App.getInstance().getRequestQueue(), new LauncherResponseHandler(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
