/*
 * Click handler from the startup pager that opens SigninActivity. It passes extras naming the
 * startup page as the source and carries the startup activity's courseName, then applies the
 * open_next/close_main transition through the adapter's context.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.SigninActivity;
import com.velmeto.guru.activity.StartupActivity;

import java.util.Objects;

public final class StartupSigninClickListener implements View.OnClickListener {
    public final StartupActivity.PageAdapter owner;

    public StartupSigninClickListener(StartupActivity.PageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        StartupActivity.PageAdapter adapter = owner;
        Objects.requireNonNull(adapter);

        final Intent signinIntent = new Intent(adapter.context, SigninActivity.class);
        // The extras from_page = "startup" and courseJson = startupActivity.courseName are read by
        // SigninActivity. courseJson may be null if courseName was never set.
        signinIntent.putExtra("from_page", "startup");
        signinIntent.putExtra("courseJson", adapter.startupActivity.courseName);
        adapter.context.startActivity(signinIntent);

        // The adapter's context must be an Activity. Otherwise a ClassCastException is thrown
        // after the sign-in screen has started.
        final Activity appActivity = (Activity) adapter.context;
        appActivity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }
}
