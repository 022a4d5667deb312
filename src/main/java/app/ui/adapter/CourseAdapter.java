/*
 * Binds courses into horizontal cards inside a RecyclerView. The constructor sets a horizontal
 * layout manager and attaches itself; the public courses list is then filled from outside, as
 * CategoryAdapter does. Each bind sets name, author, price, rating and a rounded cover image
 * loaded through the app's Picasso loader. It then attaches a CourseClickListener that opens the
 * matching detail screen.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import app.util.AppColors;
import app.util.RoundedCornersTransformation;

import model.Course;

public final class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by all instances and loaded from assets only by the first constructor call that finds
     * it null.
     */
    public static Typeface typeface;
    public final Context context;
    public ArrayList<Course> courses;


    /**
     * Makes the given RecyclerView a horizontal list with nested scrolling off and attaches this
     * adapter, so callers only need to set courses and notify.
     */
    public CourseAdapter(RecyclerView view) {
        context = view.getContext();
        view.getContext();
        // orientation 0: horizontal
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        view.setNestedScrollingEnabled(false);
        view.setLayoutManager(layoutManager);
        view.setHasFixedSize(true);
        view.setAdapter(this);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), "OpenSans-Regular.ttf");
        }
    }

    @Override
    public int getItemCount() {
        // courses is never set here, so until a caller assigns it, a null list counts as zero
        // items.
        return (courses != null) ? courses.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.horizontal_course_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CourseViewHolder holder = (CourseViewHolder) viewHolder;
        Course course = courses.get(position);

        // Typefaces are set on every bind, so recycled cards keep the shared font and the bold
        // title.
        holder.titleView.setTypeface(typeface, Typeface.BOLD);
        holder.authorView.setTypeface(typeface);
        holder.priceView.setTypeface(typeface);

        holder.titleView.setText(course.getName());
        holder.authorView.setText(course.getAuthor());

        // Only the exact strings "0" and "0.00" count as free. For example, "0.0" falls through
        // and shows as the currency symbol, a space, then "0.0".
        if (course.getPrice().equalsIgnoreCase("0") || course.getPrice().equalsIgnoreCase("0.00")) {
            holder.priceView.setText(R.string.free_txt);
        } else {
            holder.priceView.setText(AppColors.currencySymbol + " " + course.getPrice());
        }

        // A null or empty rating is read as "0", and text that Float.valueOf cannot parse leaves
        // the rating at 0. So "4.5" gives 4.5, while "n/a" gives 0.
        float rating = 0;
        try {
            rating = Float.valueOf(!TextUtils.isEmpty(course.rating) ? course.rating : "0");
        } catch (Exception ignored) {
        }
        holder.ratingBar.setRating(rating);

        // The cover is loaded asynchronously, with rounded corners applied before it is placed
        // into the image view. The null argument passes no completion callback.
        RequestCreator request = App.getImageLoader().load(course.getImage());
        request.transform(new RoundedCornersTransformation());
        request.into(holder.coverImage, null);
        // A new listener per bind captures this holder and course, so a recycled card opens the
        // course it currently shows.
        holder.itemView.setOnClickListener(new CourseClickListener(holder, course));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static final class CourseViewHolder extends RecyclerView.ViewHolder {
        public final TextView priceView;
        public final ImageView coverImage;
        public final TextView titleView;
        public final TextView authorView;
        public final SimpleRatingBar ratingBar;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public CourseViewHolder(View v) {
            super(v);
            v.findViewById(R.id.item_layout);
            priceView = v.findViewById(R.id.original_price);
            coverImage = v.findViewById(R.id.course_cover_image);
            titleView = v.findViewById(R.id.course_title);
            authorView = v.findViewById(R.id.course_author);
            ratingBar = v.findViewById(R.id.course_rating);
        }
    }
}
