/*
 * Application subclass that stores itself in a static field in onCreate, so the static accessors
 * and the App-wide context used by helpers work only after that point. It creates the SessionPrefs
 * there and builds the Volley queue and the Picasso instance on first request. It also makes
 * RecyclerView dividers sized in dp.
 */
package com.velmeto.guru.Utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import app.util.SessionPrefs;

public class App extends Application {

    private static App instance;

    private RequestQueue requestQueue;
    private Picasso imageLoader;
    private SessionPrefs session;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before SessionPrefs is built, so anything reading getAppContext from then on sees
        // this instance.
        instance = this;
        // This construction also sets the static prefs field in SessionPrefs.
        session = new SessionPrefs(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public void addToRequestQueue(Request<?> req, String tag) {
        // A null or empty tag becomes App, so every queued request carries a tag it can be
        // cancelled by.
        req.setTag(TextUtils.isEmpty(tag) ? "App" : tag);
        getRequestQueue().add(req);
    }

    public static Picasso getImageLoader() {
        if (instance.imageLoader == null) {
            instance.imageLoader = new Picasso.Builder(instance).build();
        }
        return instance.imageLoader;
    }

    public static SessionPrefs getSession() {
        return instance.session;
    }

    public static RecyclerView.ItemDecoration createDivider(int colorRes, float heightDp) {
        final Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(instance, colorRes));
        // Converted to pixels and held at 1 or more: 0.2 dp at density 1 rounds to 0 and becomes
        // 1, while 0.5 dp at density 3 rounds 1.5 up to 2.
        final int height = Math.max(1, Math.round(heightDp * instance.getResources().getDisplayMetrics().density));
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves the divider height below every item, including the last.
                outRect.set(0, 0, 0, height);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Paints into the gap reserved below each child, across the child's width.
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
                }
            }
        };
    }
}
