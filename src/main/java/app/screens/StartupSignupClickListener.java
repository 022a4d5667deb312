/*
 * Click handler from the startup pager that opens SignupActivity with type "mail" and the startup
 * activity's courseName. It then applies the open_next/close_main transition through the adapter's
 * context.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.SignupActivity;
import com.velmeto.guru.activity.StartupActivity;

import java.util.Objects;

public final class StartupSignupClickListener implements View.OnClickListener {
    public final StartupActivity.PageAdapter owner;

    public StartupSignupClickListener(StartupActivity.PageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        StartupActivity.PageAdapter adapter = owner;
        Objects.requireNonNull(adapter);

        final Intent signupIntent = new Intent(adapter.context, SignupActivity.class);
        // The extras are type = "mail" and courseJson = startupActivity.courseName. The value is
        // passed even when it is null.
        signupIntent.putExtra("type", "mail");
        signupIntent.putExtra("courseJson", adapter.startupActivity.courseName);
        adapter.context.startActivity(signupIntent);

        // The adapter's context must be an Activity. Otherwise a ClassCastException is thrown
        // after the sign-up screen has started.
        final Activity appActivity = (Activity) adapter.context;
        appActivity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }
}
