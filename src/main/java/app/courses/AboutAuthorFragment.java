/*
 * Shows an author's name, image and HTML description for one course, fetched the first time the
 * fragment becomes visible to the user. newInstance packs the course id into the arguments,
 * onCreate reads it back and loads the font, and onCreateView binds the views. setUserVisibleHint
 * then builds the request and hands this fragment to AuthorLoadingVisibility and
 * AuthorInfoResponse, which write straight into its public view fields.
 */
package app.courses;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.util.AppColors;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class AboutAuthorFragment extends androidx.fragment.app.Fragment {
    public ImageView authorImage;
    public TextView authorName;
    public TextView authorDesignation;
    public String courseId;
    public MaterialProgressBar loadingProgress;
    /**
     * Set true right after the request is sent, whatever its outcome, so later visibility changes
     * never send a second request.
     */
    public boolean loaded = false;
    public RelativeLayout rootLayout;

    /**
     * Both values go in the argument bundle, which is kept when the fragment is re-created;
     * onCreate reads back only course_id.
     */
    public static AboutAuthorFragment newInstance(int position, String courseId) {
        AboutAuthorFragment f = new AboutAuthorFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("course_id", courseId);
        f.setArguments(b);
        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = getArguments().getString("course_id");

        // Loaded here because onCreate runs before onCreateView, which applies this typeface to
        // the two text views.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    public Typeface typeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.about_author_fragment, container, false);
        authorImage = v.findViewById(R.id.author_img);
        authorName = v.findViewById(R.id.author_name);
        authorDesignation = v.findViewById(R.id.author_designation);

        loadingProgress = v.findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));

        ScrollView rootLayout = v.findViewById(R.id.root_layout);
        this.rootLayout = v.findViewById(R.id.root);

        authorDesignation.setTypeface(typeface);
        authorName.setTypeface(typeface, Typeface.BOLD);

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !loaded) {
            ApiRequest request = new ApiUrlBuilder("ABOUT_AUTHOR", courseId);

            request.method = 1;
            // The spinner callback and the response handler both get this fragment and reach its
            // views through its public fields.
            request.progressCallback = new AuthorLoadingVisibility(this);
            request.rootView = rootLayout;

            request.execute(getActivity(), App.getInstance().getRequestQueue(), new AuthorInfoResponse(this));
            // Flagged after execute, not on success, so a failed load is not retried by showing
            // the page again.
            loaded = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
