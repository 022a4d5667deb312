/*
 * Turns a discussion-list reply into Discussion objects in CourseDiscussionFragment's static
 * searchResults, then swaps between the list and a no-results message and attaches a fresh
 * adapter. On a network error it shows a retry message in the fragment's root layout.
 */
package app.courses;

import android.view.View;

import com.velmeto.guru.R;

import app.request2.ApiCallback;
import app.message.MessageUtil;
import model.Discussion;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DiscussionListResponse implements ApiCallback {
    public final CourseDiscussionFragment fragment;

    public DiscussionListResponse(CourseDiscussionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only a status string equal to "true", ignoring case, is handled; any other status
            // leaves the list, its views and the adapter untouched.
            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                String result = jsonObject.getString("result");
                JSONArray jsonArray = new JSONArray(result);


                // Every key is required; a missing one throws JSONException mid-loop, so rows
                // already read stay in searchResults and the views below are not updated.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject resultObject = jsonArray.getJSONObject(i);
                    String user_id = resultObject.getString("user_id");
                    String user_name = resultObject.getString("user_name");
                    String user_image = resultObject.getString("user_image");
                    String discussion_id = resultObject.getString("discussion_id");
                    String discussion_title = resultObject.getString("discussion_title");
                    String discussion_cmt = resultObject.getString("discussion_cmt");
                    String added_date = resultObject.getString("added_date");
                    String reply_count = resultObject.getString("reply_count");
                    String lecture_name = resultObject.getString("lecture_name");
                    String order = resultObject.getString("lecture_order");

                    // Rows are appended and the static list is not cleared here, so entries from
                    // earlier replies stay ahead of these.
                    CourseDiscussionFragment.searchResults.add(new Discussion(user_id, user_name, user_image, discussion_id, discussion_title, discussion_cmt, added_date, reply_count, order));

                }
                // Decided by this reply alone: an empty array hides the list even if searchResults
                // still holds earlier rows.
                if (jsonArray.length() == 0) {
                    fragment.discussionListView.setVisibility(View.GONE);
                    fragment.noResultsText.setVisibility(View.VISIBLE);

                } else {
                    fragment.discussionListView.setVisibility(View.VISIBLE);
                    fragment.noResultsText.setVisibility(View.GONE);
                }

                // getActivity is null once the fragment is detached, and the adapter needs a
                // context, so it is built only while attached; the inner adapter class needs an
                // enclosing fragment, hence fragment.new.
                if (fragment.getActivity() != null) {
                    CourseDiscussionFragment.CourseDiscussionAdapter adapter = fragment.new CourseDiscussionAdapter(fragment.getActivity(), CourseDiscussionFragment.searchResults);
                    fragment.discussionListView.setAdapter(adapter);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        MessageUtil.show(R.string.pls_try, fragment.rootLayout);
    }
}
