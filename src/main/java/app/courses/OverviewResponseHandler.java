/*
 * Applies the course overview response to CourseOverviewFragment. It fills the text views, rating
 * and price, toggles the free-lectures bar and the wishlist icons, stores the video fields on the
 * fragment, and sets up the cover for a direct video or a YouTube video. Parsing stops at the
 * first missing field, because getString throws JSONException, which is printed and leaves the
 * remaining views as they were. On a network error a retry message is shown in the overview
 * container.
 */
package app.courses;

import android.net.Uri;
import android.text.Html;
import android.view.View;

import app.message.MessageUtil;
import app.request2.ApiCallback;
import app.util.AppColors;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.CourseDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OverviewResponseHandler implements ApiCallback {

    public final CourseOverviewFragment fragment;

    public OverviewResponseHandler(final CourseOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final String response) {
        // only update ui if fragment is currently added
        if (!fragment.isAdded()) return;

        // show basic ui elements
        fragment.ratingBar.setVisibility(View.VISIBLE);
        fragment.divider1.setVisibility(View.VISIBLE);
        fragment.divider2.setVisibility(View.VISIBLE);

        try {
            final JSONObject json = new JSONObject(response);
            // getString also returns "true" for a JSON boolean, so both a boolean and a string
            // status pass this check.
            if (!json.getString("status").equalsIgnoreCase("true")) return;

            // Parsing the string form accepts a result that is either an array or a string holding
            // array text.
            final JSONArray resultArray = new JSONArray(json.getString("result"));

            // Each entry writes to the same views, so with several entries the last one wins.
            for (int i = 0; i < resultArray.length(); i++) {
                final JSONObject obj = resultArray.getJSONObject(i);

                // course fields
                final String courseName = obj.getString("course_name");
                final String courseImage = obj.getString("course_image");
                final String rating = obj.getString("rating");
                final String price = obj.getString("price");
                final String author = obj.getString("author");
                final String totalRatings = obj.getString("all_reviews");
                final String enrolled = obj.getString("total_student_enrolled");
                final String isWishlisted = obj.getString("is_add_to_wishlist");

                // free lectures availability
                final boolean hasFreeLectures = obj.optBoolean("hasFreeLectures", false);

                // The bar is only ever shown here. A false or missing flag leaves the hidden state
                // set in onCreateView.
                if (hasFreeLectures) {
                    fragment.freeLecturesView.setVisibility(View.VISIBLE);
                    fragment.bottomBg.setVisibility(View.VISIBLE);
                }

                // wishlist state handling
                final String userId = fragment.preferences.getString("user_id", "");

                // A stored user id decides the path. With one, the detail activity's static add
                // and remove wishlist views are toggled by is_add_to_wishlist. Without one, the
                // static icons from newInstance are hidden, each checked for null first.
                if (!userId.equals("")) {
                    if (isWishlisted.equalsIgnoreCase("1")) {
                        CourseDetailActivity.wishlist_remove.setVisibility(View.VISIBLE);
                        CourseDetailActivity.wishlist_add.setVisibility(View.GONE);
                    } else {
                        CourseDetailActivity.wishlist_remove.setVisibility(View.GONE);
                        CourseDetailActivity.wishlist_add.setVisibility(View.VISIBLE);
                    }
                } else {
                    // hide wishlist icons if user not logged in
                    if (CourseOverviewFragment.primaryIcon != null) {
                        CourseOverviewFragment.primaryIcon.setVisibility(View.GONE);
                    }
                    if (CourseOverviewFragment.secondaryIcon != null) {
                        CourseOverviewFragment.secondaryIcon.setVisibility(View.GONE);
                    }
                }

                // video data
                obj.getString("video_image");
                final String videoUrl = obj.getString("video_url");
                fragment.videoUrl = videoUrl;
                final String videoType = obj.getString("type");
                fragment.videoType = videoType;
                fragment.youtubeId = obj.getString("youtube_id");
                // The thumbnail address is built from youtube_id and points to the high-quality
                // default image. It is used when the type is youtube.
                fragment.thumbnailUrl =
                        "http://img.youtube.com/vi/" + fragment.youtubeId + "/hqdefault.jpg";

                // The marker --txt-- stands for a line break, so "Intro--txt--Part 2" becomes two
                // lines once Html.fromHtml renders it.
                final String overviewHtml = obj.getString("course_overview")
                        .replace("--txt--", "<br>");

                // set basic texts
                fragment.titleText.setText(courseName);

                // A price of exactly "0" shows the free label. Otherwise the currency and price
                // are joined by a space, so "49" becomes "$ 49" when the currency is "$".
                if (price.equalsIgnoreCase("0")) {
                    fragment.priceText.setText(R.string.free_txt);
                } else {
                    fragment.priceText.setText(AppColors.currency + " " + price);
                }

                fragment.authorText.setText(author);
                fragment.overviewText.setText(Html.fromHtml(overviewHtml));
                fragment.ratingBar.setRating(Float.parseFloat(rating));

                // resource strings are only used while the fragment is added
                final boolean added = fragment.isAdded();

                if (added) {
                    fragment.enrolledText.setText(
                            enrolled + "  " +
                                    fragment.getResources().getString(R.string.msg_stud_enrlled)
                    );
                    fragment.ratingsCountText.setText(
                            totalRatings + " " +
                                    fragment.getResources().getString(R.string.msg_ratings)
                    );
                } else {
                    fragment.enrolledText.setText(enrolled + "  Students enrolled");
                    fragment.ratingsCountText.setText(totalRatings + " Ratings");
                }

                // image/video setup
                if (!videoUrl.equalsIgnoreCase("") &&
                        videoType.equalsIgnoreCase("video")) {

                    // A direct video needs a non-empty video_url. Its cover shows the course image
                    // over videoView until play, with the YouTube view hidden. An empty URL with
                    // type video matches neither branch and leaves the cover unchanged.
                    fragment.coverImageContainer.setVisibility(View.VISIBLE);

                    Uri.parse(videoUrl);

                    fragment.videoView.setVisibility(View.VISIBLE);
                    fragment.videoImage.setVisibility(View.VISIBLE);
                    fragment.youtubePlayerFragment.getView().setVisibility(View.GONE);

                    App.getImageLoader()
                            .load(courseImage)
                            .into(fragment.videoImage, null);

                } else if (videoType.equalsIgnoreCase("youtube")) {

                    // For YouTube the cover shows the thumbnail instead. Both players stay hidden
                    // until the play icon is tapped, and the video spinner is cleared.
                    fragment.coverImageContainer.setVisibility(View.VISIBLE);
                    fragment.videoView.setVisibility(View.GONE);
                    fragment.youtubePlayerFragment.getView().setVisibility(View.GONE);
                    fragment.videoImage.setVisibility(View.VISIBLE);

                    // load youtube thumbnail
                    App.getImageLoader()
                            .load(fragment.thumbnailUrl)
                            .into(fragment.videoImage, null);

                    fragment.videoProgress.setVisibility(View.GONE);
                }

            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(final com.android.volley.VolleyError error) {
        // Shows the retry string in overviewContainer. The fragment's video fields stay unset, so
        // a later play tap has no video data.
        MessageUtil.show(R.string.pls_try, fragment.overviewContainer);
    }
}
