/*
 * Click handler from the startup pager that switches the static flipView to child 3. It then tells
 * the startup activity's page adapter that its data changed, so the pages are rebuilt.
 */
package app.screens;

import android.view.View;

import com.velmeto.guru.activity.StartupActivity;

import java.util.Objects;

public final class StartupRetryClickListener implements View.OnClickListener {
    public final StartupActivity.PageAdapter owner;

    public StartupRetryClickListener(StartupActivity.PageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        StartupActivity.PageAdapter adapter = owner;
        Objects.requireNonNull(adapter);

        // switch the startup view's state, then refresh the pages.
        try {
            // A failure here, such as a null flipView, is only logged. The page refresh below
            // still runs.
            StartupActivity.flipView.setDisplayedChild(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final StartupActivity activity = adapter.startupActivity;
        activity.pageAdapter.notifyDataSetChanged();
    }
}
