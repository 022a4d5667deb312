/*
 * Turns the course reviews reply into Review objects for ReviewsFragment and binds them to its
 * list. A success is handled only while the fragment is still added. It hides the progress bar,
 * gives the fragment a new reviews list, shows or hides the no-reviews text by array size and sets
 * a ReviewAdapter on that list. On a network error it clears the fragment's loaded flag, so the
 * request is sent again the next time the tab becomes visible, and shows a retry message.
 */
package app.courses;

import android.view.View;

import com.velmeto.guru.R;

import java.util.ArrayList;

import app.request2.ApiCallback;
import app.message.MessageUtil;
import model.Review;
import com.android.volley.VolleyError;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReviewResponseHandler implements ApiCallback {
    public final ReviewsFragment fragment;

    public ReviewResponseHandler(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(String response) {
        // A reply that arrives after the fragment was detached is ignored, so no view of a
        // detached fragment is touched.
        if (fragment.isAdded()) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.reviews = new ArrayList<>();
                    // The result field is read as a string and then parsed again as a JSON array.
                    String result = jsonObject.getString("result");
                    JSONArray jsonArray = new JSONArray(result);
                    fragment.reviews.clear();

                    // With an empty array the loop below never runs, so no adapter is set and only
                    // the no-reviews message is shown.
                    if (jsonArray.length() == 0) {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                        fragment.emptyView.setText(R.string.msg_no_reviews);
                    } else {
                        fragment.emptyView.setVisibility(View.GONE);
                        fragment.emptyView.setText("");
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String reviewUser = object.getString("user_name");
                        String reviewPic = object.getString("user_image");
                        String review = object.getString("review_desc");
                        // The rating stays a string here; the adapter turns it into a float when a
                        // row is bound.
                        String ratingStr = object.getString("rating");
                        String dateTime = object.getString("review_date");

                        fragment.reviews.add(new Review(reviewUser, reviewPic, review, ratingStr, dateTime));

                        // An adapter needs a context, so it is set only while the fragment has an
                        // activity.
                        if (fragment.getActivity() != null) {
                            fragment.adapter = fragment.new ReviewAdapter(fragment.getActivity(), fragment.reviews);
                            fragment.reviewList.setAdapter(fragment.adapter);
                        }
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public final void onError(VolleyError error) {
        fragment.loaded = false;
        MessageUtil.show(R.string.pls_try, fragment.toolbarContainer);
    }
}
