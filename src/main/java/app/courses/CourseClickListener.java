/*
 * Handles a tap on a course card by opening one of two detail screens, chosen by the enrollment
 * flag, and passing the course fields to it as intent extras. Each value is stored in the listener
 * when it is constructed, so a card keeps the data it was bound with. onClick then builds the
 * intent, starts it from the host fragment and plays a slide-up transition.
 */
package app.courses;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.CourseDetailActivity;
import com.velmeto.guru.activity.EnrolledCourseDetailActivity;

/**
 * Click listener for course cards.
 * Navigates to CourseDetailActivity for non-enrolled courses
 * or EnrolledCourseDetailActivity for enrolled courses.
 */
public final class CourseClickListener implements View.OnClickListener {

    public final Fragment host;

    /**
     * Flags arrive as strings. Only a value equal to "1" (case ignored) counts as enrolled, and a
     * null isEnrolled makes onClick throw.
     */
    public final String isEnrolled;
    public final String courseId;
    public final String isWishlisted;
    public final String courseName;
    public final String courseAuthor;
    public final String courseImage;
    public final String shareUrl;
    public final String price;

    public CourseClickListener(
            Fragment host,
            String isEnrolled,
            String courseId,
            String isWishlisted,
            String courseName,
            String courseAuthor,
            String courseImage,
            String shareUrl,
            String price) {

        this.host = host;
        this.isEnrolled = isEnrolled;
        this.courseId = courseId;
        this.isWishlisted = isWishlisted;
        this.courseName = courseName;
        this.courseAuthor = courseAuthor;
        this.courseImage = courseImage;
        this.shareUrl = shareUrl;
        this.price = price;
    }

    @Override
    public void onClick(final View view) {

        final Intent intent;

        if (isEnrolled.equalsIgnoreCase("1")) {
            intent = new Intent(host.getActivity(), EnrolledCourseDetailActivity.class);

            intent.putExtra("course_id", courseId);
            intent.putExtra("is_wishlisted", isWishlisted);
            intent.putExtra("course_name", courseName);
            intent.putExtra("course_author", courseAuthor);
            intent.putExtra("course_image", courseImage);

            intent.putExtra("share_url", shareUrl);

        } else {
            intent = new Intent(host.getActivity(), CourseDetailActivity.class);

            intent.putExtra("course_id", courseId);
            intent.putExtra("is_wishlisted", isWishlisted);
            intent.putExtra("course_name", courseName);
            intent.putExtra("course_author", courseAuthor);
            intent.putExtra("course_image", courseImage);

            intent.putExtra("share_url", shareUrl);
            // Only the non-enrolled screen receives the price and a fixed page_course value of
            // "trending". The enrolled screen gets only the six shared extras.
            intent.putExtra("price", price);

            intent.putExtra("page_course", "trending");
        }

        host.startActivity(intent);
        // The transition override follows startActivity so that it applies to that launch.
        // getActivity() returns null once the host is detached, so the click must happen while the
        // fragment is attached.
        host.getActivity().overridePendingTransition(
                R.anim.push_up_in,
                R.anim.push_up_out);

    }
}
