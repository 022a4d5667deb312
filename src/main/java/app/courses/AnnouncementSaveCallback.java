/*
 * Handles the reply to saving an announcement for one course. A reply whose status field reads
 * "true", in any letter case, makes the owning AnnouncementFragment reload that course's
 * announcements and shows a snackbar saying the announcement was added. A network error shows a
 * retry message in the fragment's toolbar container instead.
 */
package app.courses;

import android.view.View;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import org.json.JSONException;
import org.json.JSONObject;

import app.message.MessageUtil;
import com.android.volley.VolleyError;
import app.request2.ApiCallback;
import app.util.UiUtils;

public final class AnnouncementSaveCallback implements ApiCallback {
    public final AnnouncementFragment fragment;
    public final String courseId;

    public AnnouncementSaveCallback(AnnouncementFragment fragment, String courseId) {
        this.fragment = fragment;
        this.courseId = courseId;
    }

    @Override
    public void onSuccess(String response) {
        // The empty-state text is hidden before parsing, so it stays hidden even when the status
        // is not true or the JSON fails to parse.
        fragment.emptyText.setVisibility(View.GONE);
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equalsIgnoreCase("true")) {
                fragment.loadAnnouncements(courseId);
                UiUtils.showSnackbar(fragment.toolbarContainer, App.getInstance().getResources().getString(R.string.announcement_added));
            }
        } catch (JSONException e) {
            // Parse failures, including a missing status key, are only logged; the user sees no
            // message.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        MessageUtil.show(R.string.pls_try, fragment.toolbarContainer);
    }
}
