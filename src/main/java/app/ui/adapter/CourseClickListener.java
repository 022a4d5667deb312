/*
 * Opens a course detail screen when a course card is clicked, choosing the enrolled screen or the
 * general one from the course's enrolled flag. Both intents carry the course id, name, author,
 * image, share URL and a wishlist flag. The general one also carries the price and a page_course
 * tag.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.velmeto.guru.activity.CourseDetailActivity;
import com.velmeto.guru.activity.EnrolledCourseDetailActivity;

import model.Course;

public final class CourseClickListener implements View.OnClickListener {
    public final CourseAdapter.CourseViewHolder holder;
    public final Course course;

    public CourseClickListener(CourseAdapter.CourseViewHolder holder, Course course) {
        this.holder = holder;
        this.course = course;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String pageCourse;
        // Enrolled courses go to the enrolled screen and get neither the price nor the page_course
        // extra.
        if (course.enrolled) {
            // clicked course is enrolled in
            intent = new Intent(holder.itemView.getContext(), EnrolledCourseDetailActivity.class);
            intent.putExtra("course_id", course.getId());
            // The wishlist flag travels as the string "1" or "0", not a boolean, so the receiving
            // screen has to read it as a string extra.
            intent.putExtra("is_wishlisted", course.wishlisted ? "1" : "0");
            intent.putExtra("course_name", course.getName());
            intent.putExtra("course_author", course.getAuthor());
            intent.putExtra("course_image", course.getImage());
            intent.putExtra("share_url", course.getShareUrl());

        } else {
            intent = new Intent(holder.itemView.getContext(), CourseDetailActivity.class);
            intent.putExtra("course_id", course.getId());
            intent.putExtra("is_wishlisted", course.wishlisted ? "1" : "0");
            intent.putExtra("course_name", course.getName());
            intent.putExtra("course_author", course.getAuthor());
            intent.putExtra("course_image", course.getImage());
            intent.putExtra("share_url", course.getShareUrl());
            intent.putExtra("price", course.getPrice());
            // The tag is always "trending", whichever list the card came from.
            pageCourse = "trending";
            intent.putExtra("page_course", pageCourse);
        }
        // The card's own item view supplies the context used to start the screen.
        holder.itemView.getContext().startActivity(intent);
    }
}
