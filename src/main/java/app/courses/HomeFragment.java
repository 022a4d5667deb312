/*
 * Home screen that fetches banner images and course categories in one request, shows the banners
 * in an auto-scrolling pager sized from the screen height, and lists the categories in a
 * RecyclerView. onCreate loads the preferences that supply the user id; onCreateView sizes the
 * pager, creates the loader dialog and calls loadHomeData, whose progress callback shows a
 * blocking dialog and whose success handler refills both lists. Tapping a category opens a
 * CourseListFragment for it, and onCreateView also stores loadHomeData callbacks in static fields
 * of CourseDetailActivity and BuyPaidCourses.
 */
package app.courses;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.VolleyError;
import com.squareup.picasso.RequestCreator;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.BuyPaidCourses;
import com.velmeto.guru.activity.CourseDetailActivity;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.request2.ApiCallback;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.request2.ProgressCallback;
import app.request2.VoidCallback;
import app.ui.adapter.CategoryAdapter;
import app.util.AppColors;
import app.util.UiUtils;
import model.Callback;
import model.Category;

public class HomeFragment extends Fragment {
    /**
     * Static, so it outlives any single fragment; setPurchased flags entries in it and
     * onCreateView empties it.
     */
    public static ArrayList<Category> categories = new ArrayList<>();

    public AutoScrollViewPager banners;
    /**
     * Filled in step with bannerTitles: each image adds one empty title, so the two lists keep
     * equal length.
     */
    public ArrayList<String> bannerImages = new ArrayList();
    public ArrayList<String> bannerTitles = new ArrayList();
    public BannerPagerAdapter bannerAdapter;

    public SharedPreferences prefs;
    public CategoryAdapter categoryAdapter;
    public TextView noCoursesText;
    public Dialog loaderDialog;
    public MaterialProgressBar loadingProgress;

    public HomeFragment() {
    }

    /**
     * Marks only the first category whose id equals categoryId ignoring case, then stops; no
     * match, a null id or an empty list changes nothing. Any exception during the scan, such as
     * from a category with a null id, is caught and printed.
     */
    public static void setPurchased(String categoryId) {
        try {
            if (HomeFragment.categories != null && !HomeFragment.categories.isEmpty() && categoryId != null) {
                for (int i = 0; i < HomeFragment.categories.size(); i++) {
                    if (HomeFragment.categories.get(i).getId().equalsIgnoreCase(categoryId)) {
                        HomeFragment.categories.get(i).purchased = true;
                        return;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        if (HomeFragment.categories == null) {
            HomeFragment.categories = new ArrayList<>();
        }
        // The shared list is emptied each time a view is made; its contents come back through
        // loadHomeData.
        if (!HomeFragment.categories.isEmpty()) {
            HomeFragment.categories.clear();
        }


        rootView = v.findViewById(R.id.root_layout);

        layout = (RelativeLayout) v.findViewById(R.id.layout);
        layout.setVisibility(View.GONE);


        noCoursesText = v.findViewById(R.id.no_courses_txt);
        RecyclerView recyclerView = v.findViewById(R.id.recycler);

        // A click on a category is routed to buyAllCatCourses.
        categoryAdapter = new CategoryAdapter(recyclerView, categories);
        categoryAdapter.listener = new Callback<Category>() {
            @Override
            public final void onItemClick(Category category) {
                buyAllCatCourses(category);
            }
        };

        banners = v.findViewById(R.id.pager);

        // Full display size from system resources; the height is then reduced by the action bar,
        // navigation bar and status bar before sizing the pager.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;


        //Calculate ActionBar height
        TypedValue tv = new TypedValue();
        // resolveAttribute returns false when the theme lacks actionBarSize, and then no action
        // bar height is subtracted.
        if (this.getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            height -= actionBarHeight;
        }

        //Now we need to calculate the NavBar height
        Resources resources = getResources();
        // getIdentifier returns 0 when the platform dimension does not exist, so the > 0 checks
        // skip that subtraction.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            int nabBarHeight = resources.getDimensionPixelSize(resourceId);
            height -= nabBarHeight;
        }

        int resourceIdStatusBar = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceIdStatusBar > 0) {
            height -= getResources().getDimensionPixelSize(resourceIdStatusBar);
        }


        float mHeightFactor = 2.8f;
        // The pager takes 2.8 quarters (70%) of the remaining height. Example: 1920 pixels minus
        // 168 action bar, 126 navigation bar and 72 status bar leaves 1554; 1554 / 4 * 2.8 =
        // 1087.8, truncated to 1087.
        int pagerHeight = (int) (height / 4.0f * mHeightFactor);


        banners.getLayoutParams().width = width;
        banners.getLayoutParams().height = pagerHeight;
        banners.requestLayout();

        // 4000 ms between automatic page changes.
        banners.setInterval(4000);
        // start auto scrolling after the configured interval
        banners.startAutoScroll();
        banners.setBorderAnimation(false);

        // The dialog must exist before loadHomeData, which configures and shows it; any exception
        // here is swallowed, leaving the home data unloaded.
        try {
            loaderDialog = new Dialog(getActivity(), R.style.NewDialog);
            loadHomeData();
        } catch (Exception e) {

        }

        // Each new view reassigns these static callbacks, so they point at the loadHomeData of the
        // most recently created HomeFragment.
        CourseDetailActivity.courseRequest = new VoidCallback() {
            @Override
            public final void call() {
                loadHomeData();
            }
        };

        BuyPaidCourses.paymentCallback = new VoidCallback() {
            @Override
            public final void call() {
                loadHomeData();
            }
        };


        return v;
    }

    public View rootView;
    public RelativeLayout layout;


    /**
     * Reconfigures the loader dialog, then sends the home request for the stored user id, an empty
     * string when none is saved. The progress callback shows and dismisses the dialog; onSuccess
     * reveals the content layout and rebuilds the banner adapter and the category list.
     */
    public final void loadHomeData() {
        // Content is set again on every call, so loadingProgress is looked up afresh in the
        // dialog's new views.
        loaderDialog.setContentView(R.layout.loader_layout);

        loadingProgress = loaderDialog.findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));
        loaderDialog.getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A non-cancelable dialog cannot be dismissed by back press or an outside touch, so it
        // stays until hideProgress runs.
        loaderDialog.setCancelable(false);

        // prefs is set in onCreate, which runs before onCreateView calls this.
        ApiRequest request = new ApiUrlBuilder("FEAT_MOST_LATEST", prefs.getString("user_id", ""));
        request.rootView = rootView;
        request.progressCallback = new ProgressCallback() {
            @Override
            public final void showProgress() {

                loadingProgress.setVisibility(View.VISIBLE);
                loaderDialog.show();
            }

            @Override
            public final void hideProgress() {

                loadingProgress.setVisibility(View.GONE);
                loaderDialog.dismiss();
            }
        };

        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public final void onError(VolleyError error) {
                UiUtils.showSnackbar(rootView, App.getInstance().getResources().getString(R.string.pls_try));
            }

            @Override
            public final void onSuccess(String response) {
                // Shown before parsing, so the layout becomes visible even when the status is not
                // true or the JSON is malformed.
                layout.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        JSONObject resultObject = jsonObject.getJSONObject("result");
                        JSONArray bannerArray = resultObject.getJSONArray("banner_image_url");
                        // Cleared first so a reload replaces the banners instead of appending to
                        // them.
                        bannerImages.clear();
                        bannerTitles.clear();
                        for (int i = 0; i < bannerArray.length(); i++) {
                            JSONObject obj = bannerArray.getJSONObject(i);
                            String imgLink = obj.getString("banner_image");
                            bannerImages.add(imgLink);
                            bannerTitles.add("");
                        }


                        // The adapter needs a context, so a detached fragment gets no new banners
                        // although the lists were still refilled.
                        if (getActivity() != null) {
                            bannerAdapter = new BannerPagerAdapter(getActivity(), bannerImages);
                            banners.setAdapter(bannerAdapter);

                        }


                        // optJSONArray yields null for a missing or non-array categories key; the
                        // empty array then leads to the no-courses text.
                        JSONArray categoryArray = resultObject.optJSONArray("categories");
                        if (categoryArray == null) {
                            categoryArray = new JSONArray();
                        }
                        ArrayList<Category> response_categories = Category.fromJson(categoryArray);

                        if (categoryAdapter.categories == null) {
                            categoryAdapter.categories = new ArrayList<>();
                        }
                        // Refilled in place and notified, so the adapter keeps the same list
                        // object.
                        categoryAdapter.categories.clear();
                        categoryAdapter.categories.size();
                        categoryAdapter.categories.addAll(response_categories);
                        categoryAdapter.notifyDataSetChanged();


                        noCoursesText.setVisibility(response_categories.isEmpty() ? View.VISIBLE : View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens a CourseListFragment for the category, added over container_body with a fade and a
     * back-stack entry so Back returns home.
     */
    private void buyAllCatCourses(Category cat) {
        Fragment courseListFragment = new CourseListFragment();
        courseListFragment.setArguments(cat.toBundle());

        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // fade transition
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // When a fragment tagged BuyAll is already present, the top back-stack entry is popped
            // first; popBackStack is asynchronous and queued like the commit below.
            if (getActivity().getSupportFragmentManager().findFragmentByTag("BuyAll") != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            ft.add(R.id.container_body, courseListFragment, "BuyAll");
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Pager adapter whose page objects are the inflated views themselves, which is why
     * isViewFromObject compares identity.
     */
    public final class BannerPagerAdapter extends PagerAdapter {
        public ArrayList<String> imageUrls;
        public LayoutInflater inflater;

        public BannerPagerAdapter(Context context, ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.pager_item, container, false);
            RelativeLayout layoutImage = imageLayout
                    .findViewById(R.id.layoutImage);


            ImageView imageView = imageLayout
                    .findViewById(R.id.slider_bg);


            View progress = imageLayout.findViewById(R.id.progress);

            // The spinner stays until Picasso reports success or failure, when BannerImageCallback
            // hides it.
            progress.setVisibility(View.VISIBLE);
            RequestCreator request = App.getImageLoader().load(imageUrls.get(position));
            request.fit();
            request.centerCrop();
            // A failed load shows the light gray color resource instead of an image.
            request.error(R.color.litegraybg);


            request.into(imageView, new BannerImageCallback(progress));

            // A PagerAdapter must add each instantiated page to the container itself.
            container.addView(imageLayout);


            imageView.setOnClickListener(new BannerClickListener());

            return imageLayout;
        }

        public final class BannerClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {


            }
        }

        /**
         * Hides the given progress view in both outcomes, so a failed image never leaves a spinner
         * running.
         */
        public final class BannerImageCallback implements com.squareup.picasso.Callback {
            public final View view;

            public BannerImageCallback(View view) {
                this.view = view;
            }

            @Override
            public void onError(Exception e) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                view.setVisibility(View.GONE);
            }
        }

    }

}
