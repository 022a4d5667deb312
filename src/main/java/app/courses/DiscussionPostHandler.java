/*
 * Handles the server reply to posting a new discussion. On a "true" status it builds a Discussion
 * from the saved user profile, the fragment's title and content fields and the id the server
 * returned. It appends that Discussion to the fragment's shared static discussions list, reloads
 * the tab named by tabKey and shows a confirmation snackbar. Any other status, or a reply that
 * fails to parse, adds nothing, and a network error only shows a retry message.
 */
package app.courses;

import android.view.View;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.request2.ApiCallback;
import app.util.UiUtils;
import app.message.MessageUtil;
import model.Discussion;
import com.android.volley.VolleyError;

public final class DiscussionPostHandler implements ApiCallback {
    public final CourseDiscussionFragment fragment;
    public final String topicId;
    public final String parentId;
    public final String tabKey;

    public DiscussionPostHandler(CourseDiscussionFragment fragment, String topicId, String parentId, String tabKey) {
        this.fragment = fragment;
        this.topicId = topicId;
        this.parentId = parentId;
        this.tabKey = tabKey;
    }

    @Override
    public final void onSuccess(String response) {
        // The empty-state text is hidden before parsing, so it stays hidden even when the status
        // is not "true".
        fragment.emptyText.setVisibility(View.GONE);
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equalsIgnoreCase("true")) {
                JSONArray result = object.getJSONArray("result");
                // Only the first element of result is read; an empty array throws JSONException,
                // which is caught below, so nothing is added.
                JSONObject resultObject = result.getJSONObject(0);
                String id = resultObject.getString("discussion_id");
                // The title and content come from the edit fields when the reply arrives, so those
                // fields must still hold the posted text at that point.
                CourseDiscussionFragment.discussions.add(new Discussion(
                        fragment.preferences.getString("user_id", ""),
                        fragment.preferences.getString("userName", ""),
                        fragment.preferences.getString("IMAGE_URL", ""),
                        id, fragment.titleEdit.getText().toString(),
                        fragment.contentEdit.getText().toString(), "Just now", "0", parentId)
                );
                // The reload runs after the add, so the refreshed tab already includes the new
                // entry.
                fragment.loadDiscussions(tabKey, false);
                UiUtils.showSnackbar(fragment.rootLayout, App.getInstance().getResources().getString(R.string.discussion_added));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
        MessageUtil.show(R.string.pls_try, fragment.rootLayout);
    }
}
