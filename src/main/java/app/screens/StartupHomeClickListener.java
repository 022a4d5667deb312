/*
 * Click handler from the startup pager that opens HomeActivity with the open_next/close_main
 * transition, using the adapter's context to launch it.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.StartupActivity;

import java.util.Objects;

public final class StartupHomeClickListener implements View.OnClickListener {
    public final StartupActivity.PageAdapter owner;

    public StartupHomeClickListener(StartupActivity.PageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        StartupActivity.PageAdapter adapter = owner;
        // Throws NullPointerException at once if the listener was built without an adapter.
        Objects.requireNonNull(adapter);

        final Intent homeIntent = new Intent(adapter.context, HomeActivity.class);
        adapter.context.startActivity(homeIntent);

        // The adapter's context must be an Activity. Any other context throws ClassCastException
        // after HomeActivity has already been started.
        final Activity appActivity = (Activity) adapter.context;
        appActivity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }
}
