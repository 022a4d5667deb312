/*
 * Main-thread handler for a successful leaderboard response, posted by ResponseListener. It logs
 * the body and, when a listener is given, parses the JSON. If "status" is true, the Sections in
 * result.list replace or extend the activity's adapter items, the report url is taken once, and
 * the download button is shown or hidden. Finally the loading state is turned off through
 * applyVisibility(false).
 */
package app.api;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.velmeto.guru.activity.LeaderBoardActivity;

import java.util.ArrayList;

import model.Section;

import org.json.JSONObject;

import app.screens.LeaderBoardViewUpdater;

import app.ui.adapter.LeaderboardAdapter;

public final class LeaderBoardResponseTask implements Runnable {

    public final String tag;
    public final String body;
    public final VisibilityListener listener;

    public LeaderBoardResponseTask(String tag, String body, VisibilityListener listener) {
        this.tag = tag;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public final void run() {

        final String tag = this.tag;
        final String body = this.body;
        final VisibilityListener listener = this.listener;

        if (BaseApiRequest.DEBUG)
            Log.d("API", tag + "\t" + body);

        // Without a listener the body is only logged and never parsed.
        if (listener != null) {

            // Precondition: the listener must be a LeaderBoardViewUpdater. The cast is outside the
            // try, so a mismatch is not caught.
            LeaderBoardViewUpdater viewUpdater = (LeaderBoardViewUpdater) listener;

            try {

                JSONObject object = new JSONObject(body);

                if (object.optBoolean("status", false)) {

                    JSONObject result = object.getJSONObject("result");

                    String reportUrl = result.optString("dowloadUrl", "");
                    ArrayList<Section> list = Section.parseList(result.getJSONArray("list"));

                    LeaderboardAdapter adapter = viewUpdater.activity.adapter;

                    // Position 1 means a fresh first page: items are cleared and the whole list is
                    // redrawn. For example, with 10 items loaded and page 2 returning 5, index is
                    // 10 and notifyItemRangeInserted(10, 5) animates only the new rows.
                    boolean reload = viewUpdater.position == 1;

                    if (adapter.items == null) adapter.items = new ArrayList<>();

                    if (reload) {
                        adapter.items.clear();
                    }

                    int index = adapter.items.size();
                    adapter.items.addAll(list);

                    if (reload) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRangeInserted(index, list.size());
                    }

                    LeaderBoardActivity activity = viewUpdater.activity;

                    // The report url is kept from the first response that supplies one; later
                    // pages do not overwrite it.
                    if (TextUtils.isEmpty(activity.reportUrl))
                        activity.reportUrl = reportUrl;

                    activity.downloadButton.setVisibility(TextUtils.isEmpty(activity.reportUrl) ? View.GONE : View.VISIBLE);
                }

            } catch (Exception e) {
                // Any parse error is printed and swallowed, and applyVisibility(false) below still
                // runs, so the loading state is always reset.
                e.printStackTrace();
            }

            viewUpdater.applyVisibility(false);
        }
    }
}
