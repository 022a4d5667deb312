/*
 * Shows a course's reviews as a list inside a tab. onCreate reads the course id and loads the
 * font, and onCreateView inflates the shared list layout and keeps its views in public fields. The
 * first time the tab becomes visible, a REVIEW request for the course is queued with
 * ReviewResponseHandler, which fills reviews and sets the adapter. The inner ReviewAdapter binds
 * each Review to a recycled row through a ViewHolder, parsing the rating and loading the profile
 * image.
 */
package app.courses;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import java.util.ArrayList;

import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.util.AppColors;
import app.util.CircleCropTransformation;
import com.squareup.picasso.RequestCreator;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import model.Review;

public class ReviewsFragment extends Fragment {

    /**
     * Read from the arguments in onCreate and passed to the REVIEW request.
     */
    public String courseId;
    public MaterialProgressBar progressBar;
    public RelativeLayout toolbarContainer;
    public TextView emptyView;
    public boolean loaded = false;
    /**
     * Null until the first successful reply; ReviewResponseHandler then replaces it with a new
     * list.
     */
    public ArrayList<Review> reviews;
    public ListView reviewList;
    /**
     * Created by ReviewResponseHandler once reviews arrive, and built over the reviews list.
     */
    public ReviewAdapter adapter;
    /**
     * Loaded in onCreate and applied to the empty-state text and to each row's text views.
     */
    public Typeface typeface;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("position");
        // The fragment must be created with an arguments bundle; a missing course_id leaves
        // courseId null.
        courseId = getArguments().getString("course_id");
        // Loaded here, before onCreateView runs, because onCreateView applies it to emptyView.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // loaded blocks a repeat request when the tab is shown again. It is set once the request
        // is queued, not on success; a failed load clears it, so switching tabs retries.
        if (isVisibleToUser && !loaded) {
            ApiRequest request = new ApiUrlBuilder("REVIEW", courseId);
            request.progressCallback = new InfoLoadingListener(this);
            request.rootView = toolbarContainer;
            request.execute(getActivity(), App.getInstance().getRequestQueue(), new ReviewResponseHandler(this));
            loaded = true;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_listview, container, false);
        reviewList = (ListView) root.findViewById(R.id.listView);
        emptyView = (TextView) root.findViewById(R.id.txtEmpty);
        TextView addButton = (TextView) root.findViewById(R.id.add_announcement);
        // The shared list layout includes an add button; it is hidden on this screen.
        addButton.setVisibility(View.GONE);
        progressBar = (MaterialProgressBar) root.findViewById(R.id.progress);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));
        toolbarContainer = (RelativeLayout) root.findViewById(R.id.container_toolbar);

        emptyView.setTypeface(typeface);

        return root;
    }

    /**
     * An inner, non-static class, so rows can use the fragment's typeface; it is created through a
     * fragment instance. It keeps the list it is given rather than a copy.
     */
    public final class ReviewAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<Review> reviews;
        /**
         * Holds the row most recently bound; getView reassigns it on each call, so it is valid
         * only within that call.
         */
        public ViewHolder holder;

        public ReviewAdapter(Context context, ArrayList<Review> reviews) {
            this.inflater = LayoutInflater.from(context);
            this.reviews = reviews;
        }

        @Override
        public final int getCount() {
            return this.reviews.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.reviews.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Positions double as ids, so an id does not stay with its review if the list changes.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in; its child views and fonts
            // are looked up once and stored in the view's tag.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.course_review_list_item, parent, false);
                this.holder = new ViewHolder();
                this.holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_img);
                this.holder.username = (TextView) convertView.findViewById(R.id.username);
                this.holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                this.holder.reviewContent = (TextView) convertView.findViewById(R.id.review_content);
                this.holder.ratingBar = (SimpleRatingBar) convertView.findViewById(R.id.course_rating);
                this.holder.username.setTypeface(typeface, Typeface.BOLD);
                this.holder.dateTime.setTypeface(typeface);
                this.holder.reviewContent.setTypeface(typeface);
                convertView.setTag(this.holder);
            } else {
                this.holder = (ViewHolder) convertView.getTag();
            }
            this.holder.username.setText(this.reviews.get(position).userName);
            this.holder.dateTime.setText(this.reviews.get(position).date);
            this.holder.reviewContent.setText(this.reviews.get(position).description);
            // A null or empty rating shows zero; otherwise the string is parsed, so "4.5" becomes
            // 4.5f, and a non-numeric string makes parseFloat throw NumberFormatException.
            if (!TextUtils.isEmpty(this.reviews.get(position).rating)) {
                this.holder.ratingBar.setRating(Float.parseFloat(this.reviews.get(position).rating));
            } else {
                this.holder.ratingBar.setRating(0.0F);
            }

            // The profile image is loaded and circle-cropped on every bind, including for recycled
            // rows.
            // An empty address, which the image loader refuses, shows the default image instead.
            if (!TextUtils.isEmpty(reviews.get(position).userImage)) {
                RequestCreator imageRequest = App.getImageLoader().load(reviews.get(position).userImage);
                imageRequest.transform(new CircleCropTransformation());
                imageRequest.into(holder.profileImage, null);
            } else {
                // Any pending load for this recycled image view is cancelled first, so an earlier
                // row's image cannot arrive and replace the default.
                App.getImageLoader().cancelRequest(holder.profileImage);
                holder.profileImage.setImageResource(R.drawable.defaul_user_img);
            }

            return convertView;
        }

        /**
         * Caches a row's child views so that binding a recycled row skips findViewById.
         */
        public final class ViewHolder {
            public ImageView profileImage;
            public TextView username;
            public TextView dateTime;
            public TextView reviewContent;
            public SimpleRatingBar ratingBar;
        }
    }
}
