/*
 * Shows a screen of four horizontal course rows (trending, new, staff picks and digital), all
 * filled from one server response. onAttach stores the context, and onCreate loads the typeface
 * and the default preferences before onCreateView binds and themes the views, builds a blocking
 * loading dialog and calls loadCourses. loadCourses sends a "TRENDING" request for the stored user
 * id. On success it rebuilds every row with createCourseItem, hides empty sections and shows a
 * row's view-all button only when the row has more than maxVisibleItems courses. Each view-all
 * button pushes a CourseListFragment carrying a type key, and two static callbacks let
 * CourseDetailActivity and BuyPaidCourses run loadCourses again.
 */
package app.courses;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.balysv.materialripple.MaterialRippleLayout;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.BuyPaidCourses;
import com.velmeto.guru.activity.CourseDetailActivity;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import app.request2.ApiCallback;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.request2.ProgressCallback;
import app.request2.VoidCallback;
import app.util.AppColors;
import app.util.UiUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.ScrollViewOverScrollDecorAdapter;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingFragment extends Fragment {
    public Context context;
    public SharedPreferences prefs;
    public HorizontalScrollView trendingScroll, staffScroll, newScroll, digitalScroll;
    /**
     * itemLayout, coverImage, courseTitle, courseAuthor, priceText and ratingBar are scratch
     * references that createCourseItem overwrites for every card, so after a load they point at
     * the last card built.
     */
    public RelativeLayout itemLayout, trendingLayout, newLayout, staffLayout, digitalLayout, rootLayout;
    public LinearLayout trendingLinear, staffLinear, newLinear, digitalLinear;
    public ImageView coverImage;
    public TextView courseTitle, courseAuthor, priceText, emptyText, digitalTitle, trendingTitle, newTitle, staffTitle, trendingViewAll, newViewAll, staffViewAll, digitalViewAll;
    public SimpleRatingBar ratingBar;
    public Typeface typeface;
    public Dialog loadingDialog;
    public CourseListFragment listFragment;
    public ScrollView rootScroll;
    public MaterialRippleLayout trendingRipple, newRipple, staffRipple, digitalRipple;
    public CoordinatorLayout coordinatorRoot;
    /**
     * Threshold for the view-all buttons: a row with more courses than this shows its button. With
     * 4, a row of 5 shows it, a row of 4 leaves it INVISIBLE (still taking space), and an empty
     * row hides the whole section.
     */
    public int maxVisibleItems = 4;

    /**
     * Builds one course card and returns it for the caller to add to a row; returns null when the
     * fragment has no activity. It writes the card's child views into the fragment's shared
     * fields, fills them, starts the cover image load and attaches a click listener that receives
     * the raw values.
     */
    public static View createCourseItem(TrendingFragment trendingFragment, String title, String author, String price, String imageUrl, String courseId, String rating, String isMap, String isCart, String shareUrl) {
        View courseView = null;
        if (trendingFragment.getActivity() != null) {
            LayoutInflater inflater = (LayoutInflater) trendingFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the card root's layout_ attributes are ignored and the
            // row's LinearLayout supplies default params when the card is added.
            courseView = inflater.inflate(R.layout.horizontal_course_item, null);

            trendingFragment.itemLayout = courseView.findViewById(R.id.item_layout);
            trendingFragment.priceText = courseView.findViewById(R.id.original_price);
            trendingFragment.coverImage = courseView.findViewById(R.id.course_cover_image);
            trendingFragment.courseTitle = courseView.findViewById(R.id.course_title);
            trendingFragment.courseAuthor = courseView.findViewById(R.id.course_author);
            trendingFragment.ratingBar = courseView.findViewById(R.id.course_rating);

            if (trendingFragment.courseTitle != null)
                trendingFragment.courseTitle.setTypeface(trendingFragment.typeface, Typeface.BOLD);
            if (trendingFragment.courseAuthor != null)
                trendingFragment.courseAuthor.setTypeface(trendingFragment.typeface);
            if (trendingFragment.priceText != null)
                trendingFragment.priceText.setTypeface(trendingFragment.typeface);

            trendingFragment.courseTitle.setText(title);
            trendingFragment.courseAuthor.setText(author);
            // Only the exact strings "0" and "0.00" count as free; any other value, e.g. "49.99",
            // is shown as the currency symbol, a space and the raw string, with no reformatting.
            if (price.equalsIgnoreCase("0") || price.equalsIgnoreCase("0.00")) {
                trendingFragment.priceText.setText(R.string.free_txt);
            } else {
                trendingFragment.priceText.setText(AppColors.currencySymbol + " " + price);
            }
            // Parses the rating string, e.g. "4.5" becomes 4.5; an unparseable or empty value
            // throws and is swallowed, leaving the bar at its layout default.
            try {
                trendingFragment.ratingBar.setRating(Float.parseFloat(rating));
            } catch (Exception ignored) {
            }
            // The cover loads asynchronously through the Picasso request; each card gets its own
            // transform instance, and the null callback means load failures are not reported here.
            RequestCreator imageRequest = App.getImageLoader().load(imageUrl);
            imageRequest.transform(trendingFragment.new RoundedCornerTransform());
            imageRequest.into(trendingFragment.coverImage, null);

            // The listener receives the values themselves rather than reading the shared fields,
            // which later cards overwrite.
            trendingFragment.itemLayout.setOnClickListener(new CourseClickListener(trendingFragment, isMap, courseId, isCart, title, author, imageUrl, shareUrl, price));
        }
        return courseView;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.trending_fragment, container, false);

        // The outer vertical scroll gets a bounce overscroll effect; each horizontal row below
        // gets one through OverScrollDecoratorHelper.
        rootScroll = rootView.findViewById(R.id.scroll_root);
        // constructed only for its effect on the scroll view
        new VerticalOverScrollBounceEffectDecorator(new ScrollViewOverScrollDecorAdapter(rootScroll));
        coordinatorRoot = rootView.findViewById(R.id.trending_root);
        rootLayout = rootView.findViewById(R.id.root_layout);
        emptyText = rootView.findViewById(R.id.no_courses_txt);
        // Content stays hidden on a plain white background until the first successful response
        // reveals it in loadCourses.
        rootLayout.setVisibility(View.GONE);
        rootScroll.setBackgroundColor(Color.WHITE);
        trendingScroll = rootView.findViewById(R.id.trending_hs_scroll);
        trendingLinear = rootView.findViewById(R.id.trending_linear);
        OverScrollDecoratorHelper.setUpOverScroll(trendingScroll);
        staffScroll = rootView.findViewById(R.id.staff_viewed_hs_scroll);
        staffLinear = rootView.findViewById(R.id.staff_viewed_linear);
        OverScrollDecoratorHelper.setUpOverScroll(staffScroll);
        newScroll = rootView.findViewById(R.id.new_hs_scroll);
        newLinear = rootView.findViewById(R.id.new_linear);
        OverScrollDecoratorHelper.setUpOverScroll(newScroll);
        digitalScroll = rootView.findViewById(R.id.digital_viewed_hs_scroll);
        digitalLinear = rootView.findViewById(R.id.digital_viewed_linear);
        OverScrollDecoratorHelper.setUpOverScroll(digitalScroll);
        trendingLayout = rootView.findViewById(R.id.trending_layout);
        newLayout = rootView.findViewById(R.id.new_layout);
        digitalLayout = rootView.findViewById(R.id.digital_viewed_layout);
        staffLayout = rootView.findViewById(R.id.staff_viewed_layout);

        trendingTitle = rootView.findViewById(R.id.trending_course_text);
        newTitle = rootView.findViewById(R.id.new_course_text);
        staffTitle = rootView.findViewById(R.id.staff_viewed_course_text);
        digitalTitle = rootView.findViewById(R.id.digital_viewed_course_text);

        trendingViewAll = rootView.findViewById(R.id.trending_view_all);
        newViewAll = rootView.findViewById(R.id.new_view_all);
        staffViewAll = rootView.findViewById(R.id.staff_viewed_view_all);
        digitalViewAll = rootView.findViewById(R.id.digital_viewed_view_all);


        // Each view-all background must be a GradientDrawable or this cast throws; a 1 px stroke
        // and the fill both use the theme color, so the button is drawn as a solid theme-colored
        // shape.
        GradientDrawable trendingDrawable = (GradientDrawable) trendingViewAll.getBackground();
        trendingDrawable.setStroke(1, AppColors.themeColor);
        trendingDrawable.setColor(AppColors.themeColor);

        GradientDrawable newDrawable = (GradientDrawable) newViewAll.getBackground();
        newDrawable.setStroke(1, AppColors.themeColor);
        newDrawable.setColor(AppColors.themeColor);


        GradientDrawable staffDrawable = (GradientDrawable) staffViewAll.getBackground();
        staffDrawable.setStroke(1, AppColors.themeColor);
        staffDrawable.setColor(AppColors.themeColor);


        GradientDrawable digitalDrawable = (GradientDrawable) digitalViewAll.getBackground();
        digitalDrawable.setStroke(1, AppColors.themeColor);
        digitalDrawable.setColor(AppColors.themeColor);

        trendingRipple = rootView.findViewById(R.id.trending_ripple);
        newRipple = rootView.findViewById(R.id.new_ripple);
        staffRipple = rootView.findViewById(R.id.staff_viewed_ripple);
        digitalRipple = rootView.findViewById(R.id.digital_viewed_ripple);

        // The ripple wrappers around the view-all buttons are tinted to the same theme color.
        trendingRipple.setBackgroundColor(AppColors.themeColor);
        newRipple.setBackgroundColor(AppColors.themeColor);
        digitalRipple.setBackgroundColor(AppColors.themeColor);
        staffRipple.setBackgroundColor(AppColors.themeColor);

        // The section titles use the bold style of the typeface that onCreate loaded; the view-all
        // labels and the empty message use the regular style.
        if (trendingTitle != null)
            trendingTitle.setTypeface(typeface, Typeface.BOLD);

        if (newTitle != null)
            newTitle.setTypeface(typeface, Typeface.BOLD);

        if (staffTitle != null)
            staffTitle.setTypeface(typeface, Typeface.BOLD);

        if (digitalTitle != null)
            digitalTitle.setTypeface(typeface, Typeface.BOLD);

        if (digitalViewAll != null)
            digitalViewAll.setTypeface(typeface);

        if (trendingViewAll != null)
            trendingViewAll.setTypeface(typeface);

        if (newViewAll != null)
            newViewAll.setTypeface(typeface);

        if (staffViewAll != null)
            staffViewAll.setTypeface(typeface);

        if (emptyText != null)
            emptyText.setTypeface(typeface);

        // Full-screen translucent dialog holding a theme-tinted indeterminate progress bar,
        // centered at wrap-content size. It is not cancelable, so back cannot dismiss it while a
        // request runs; loadCourses's progress callback shows and dismisses it.
        loadingDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.setContentView(R.layout.loader_layout);
        MaterialProgressBar progressBar = loadingDialog.findViewById(R.id.loading_progress);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));
        progressBar.setVisibility(View.VISIBLE);
        Window window = loadingDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        loadingDialog.setCancelable(false);
        // Called only after every view is bound, because the success handler writes to all of
        // them; prefs and context come from onCreate and onAttach, which run earlier in the
        // lifecycle.
        loadCourses();

        // Each view-all handler builds arguments with a list "type" ("trending" here),
        // "which_list" set to "courses" and a localized title, then opens a new
        // CourseListFragment.
        trendingRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "trending");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.trending));
                listFragment = new CourseListFragment();
                listFragment.setArguments(bundle);
                if (listFragment != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // fade transition
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    // add rather than replace keeps this fragment under the list in
                    // container_body; together with addToBackStack, back removes the list and
                    // shows these rows again.
                    transaction.add(R.id.container_body, listFragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // Same flow with type "staff_picks"; this handler also checks getActivity() before using
        // the fragment manager.
        staffRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "staff_picks");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.staff_picks));
                listFragment = new CourseListFragment();
                listFragment.setArguments(bundle);
                if (listFragment != null && getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // fade transition
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.add(R.id.container_body, listFragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // Same flow with type "digital_marketing" and the digital marketing title.
        digitalRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "digital_marketing");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.digi_marketing));
                listFragment = new CourseListFragment();
                listFragment.setArguments(bundle);
                if (listFragment != null && getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // fade transition
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.add(R.id.container_body, listFragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // Same flow with type "note_worthy" for the new-and-noteworthy row.
        newRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "note_worthy");
                bundle.putString("which_list", "courses");
                bundle.putString("title", getResources().getString(R.string.new_noteworthy));
                listFragment = new CourseListFragment();
                listFragment.setArguments(bundle);
                if (listFragment != null && getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // fade transition
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.add(R.id.container_body, listFragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // Static hooks that CourseDetailActivity and BuyPaidCourses can call to reload these rows.
        // They are reassigned on each onCreateView, so the latest view of this fragment receives
        // the reload, and each anonymous callback holds a reference to this fragment.
        CourseDetailActivity.courseRequest = new VoidCallback() {
            @Override
            public void call() {
                loadCourses();
            }
        };

        BuyPaidCourses.paymentCallback = new VoidCallback() {
            @Override
            public void call() {
                loadCourses();
            }
        };
        return rootView;
    }

    @Override
    public final void onDetach() {
        // sets the base class's lifecycle flag
        super.onDetach();
        // Clears the context stored by onAttach; loadCourses passes this field to execute, so a
        // load started after detach gets null.
        context = null;
    }

    /**
     * Requests the four course lists for the user id in prefs, or "" when none is stored, and
     * rebuilds the rows from the reply. The loading dialog follows the request through the
     * progress callback, and coordinatorRoot is given to the request as its root view.
     */
    public final void loadCourses() {
        ApiRequest req = new ApiUrlBuilder("TRENDING", prefs.getString("user_id", ""));
        req.progressCallback = new ProgressCallback() {
            @Override
            public void showProgress() {
                loadingDialog.show();
            }

            @Override
            public void hideProgress() {
                loadingDialog.dismiss();
            }
        };
        req.rootView = coordinatorRoot;
        req.execute(context, App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                // Errors show a retry snackbar on the coordinator without checking isAdded, unlike
                // the success path.
                UiUtils.showSnackbar(coordinatorRoot, App.getInstance().getResources().getString(R.string.pls_try));
            }

            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the fragment is removed; without this check the view
                // updates below would run on a detached fragment. Because it is attached,
                // getActivity is non-null, so createCourseItem returns a card for every item.
                if (isAdded()) {
                    // Content is revealed before parsing, so a status other than "true" or a parse
                    // error still leaves the sections visible with whatever cards they held
                    // before.
                    rootScroll.setBackgroundColor(Color.parseColor("#f5f5f5"));
                    rootLayout.setVisibility(View.VISIBLE);
                    trendingTitle.setVisibility(View.VISIBLE);
                    newTitle.setVisibility(View.VISIBLE);
                    staffTitle.setVisibility(View.VISIBLE);
                    digitalTitle.setVisibility(View.VISIBLE);
                    staffRipple.setVisibility(View.VISIBLE);
                    digitalRipple.setVisibility(View.VISIBLE);
                    newRipple.setVisibility(View.VISIBLE);
                    trendingRipple.setVisibility(View.VISIBLE);

                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        // Only a "true" status, compared without regard to case, rebuilds the
                        // rows; any other status leaves the screen unchanged.
                        if (status.equalsIgnoreCase("true")) {
                            // "result" is read as a string and parsed again; org.json's getString
                            // returns a nested object's JSON text, so this works whether the
                            // server sends an object or a string holding one. The four arrays
                            // below are read the same way.
                            String result = obj.getString("result");
                            JSONObject subObj = new JSONObject(result);

                            String trendingString = subObj.getString("trending");
                            JSONArray trendingArr = new JSONArray(trendingString);
                            // Per-section rule shared by all four rows: 0 items hide the section
                            // (GONE), 1 to maxVisibleItems items keep it with the button
                            // INVISIBLE, and more items show the button.
                            if (trendingArr.length() == 0) {
                                trendingLayout.setVisibility(View.GONE);
                            } else {
                                trendingLayout.setVisibility(View.VISIBLE);
                                if (trendingArr.length() > maxVisibleItems) {
                                    trendingRipple.setVisibility(View.VISIBLE);
                                } else {
                                    trendingRipple.setVisibility(View.INVISIBLE);
                                }
                            }
                            // All four rows are cleared once, here, before any refill, so a reload
                            // never duplicates cards. If a later key is missing, the parse stops
                            // and the rows not yet refilled stay empty.
                            trendingLinear.removeAllViews();
                            newLinear.removeAllViews();
                            staffLinear.removeAllViews();
                            digitalLinear.removeAllViews();
                            // Every item must carry all nine keys; a missing key makes getString
                            // throw, which ends the whole parse, so later items and rows are not
                            // built and the empty message keeps its previous state.
                            for (int i = 0; i < trendingArr.length(); i++) {
                                String title, imageUrl, rating, price, courseId, author, isMap, isCart, shareUrl;
                                JSONObject itemObj = trendingArr.getJSONObject(i);
                                courseId = itemObj.getString("course_id");
                                title = itemObj.getString("course_name");
                                imageUrl = itemObj.getString("course_image");
                                rating = itemObj.getString("rating");
                                price = itemObj.getString("price");
                                author = itemObj.getString("author");
                                isMap = itemObj.getString("is_subscribed");
                                isCart = itemObj.getString("is_wishlist");
                                shareUrl = itemObj.getString("share_url");
                                trendingLinear.addView(createCourseItem(TrendingFragment.this, title, author, price, imageUrl, courseId, rating, isMap, isCart, shareUrl));
                            }

                            // The "news" array feeds the new-courses row through newLayout,
                            // newRipple and newLinear.
                            String newsString = subObj.getString("news");
                            JSONArray newsArr = new JSONArray(newsString);
                            if (newsArr.length() == 0) {
                                newLayout.setVisibility(View.GONE);
                            } else {
                                newLayout.setVisibility(View.VISIBLE);
                                if (newsArr.length() > maxVisibleItems) {
                                    newRipple.setVisibility(View.VISIBLE);
                                } else {
                                    newRipple.setVisibility(View.INVISIBLE);
                                }
                            }
                            for (int i = 0; i < newsArr.length(); i++) {
                                String title, imageUrl, rating, price, courseId, author, isMap, isCart, shareUrl;
                                JSONObject itemObj = newsArr.getJSONObject(i);
                                courseId = itemObj.getString("course_id");
                                title = itemObj.getString("course_name");
                                imageUrl = itemObj.getString("course_image");
                                rating = itemObj.getString("rating");
                                price = itemObj.getString("price");
                                author = itemObj.getString("author");
                                isMap = itemObj.getString("is_subscribed");
                                isCart = itemObj.getString("is_wishlist");
                                shareUrl = itemObj.getString("share_url");
                                newLinear.addView(createCourseItem(TrendingFragment.this, title, author, price, imageUrl, courseId, rating, isMap, isCart, shareUrl));
                            }
                            // The "staff_picks" array feeds the staff row in the same way.
                            String staffString = subObj.getString("staff_picks");
                            JSONArray staffArr = new JSONArray(staffString);
                            if (staffArr.length() == 0) {
                                staffLayout.setVisibility(View.GONE);
                            } else {
                                staffLayout.setVisibility(View.VISIBLE);
                                if (staffArr.length() > maxVisibleItems) {
                                    staffRipple.setVisibility(View.VISIBLE);
                                } else {
                                    staffRipple.setVisibility(View.INVISIBLE);
                                }
                            }
                            for (int i = 0; i < staffArr.length(); i++) {
                                String title, imageUrl, rating, price, courseId, author, isMap, isCart, shareUrl;
                                JSONObject itemObj = staffArr.getJSONObject(i);
                                courseId = itemObj.getString("course_id");
                                title = itemObj.getString("course_name");
                                imageUrl = itemObj.getString("course_image");
                                rating = itemObj.getString("rating");
                                price = itemObj.getString("price");
                                author = itemObj.getString("author");
                                isMap = itemObj.getString("is_subscribed");
                                isCart = itemObj.getString("is_wishlist");
                                shareUrl = itemObj.getString("share_url");
                                staffLinear.addView(createCourseItem(TrendingFragment.this, title, author, price, imageUrl, courseId, rating, isMap, isCart, shareUrl));
                            }
                            // The "digital" array feeds the digital row in the same way.
                            String digitalString = subObj.getString("digital");
                            JSONArray digitalArr = new JSONArray(digitalString);
                            if (digitalArr.length() == 0) {
                                digitalLayout.setVisibility(View.GONE);
                            } else {
                                digitalLayout.setVisibility(View.VISIBLE);
                                if (digitalArr.length() > maxVisibleItems) {
                                    digitalRipple.setVisibility(View.VISIBLE);
                                } else {
                                    digitalRipple.setVisibility(View.INVISIBLE);
                                }
                            }
                            for (int i = 0; i < digitalArr.length(); i++) {
                                String title, imageUrl, rating, price, courseId, author, isMap, isCart, shareUrl;
                                JSONObject itemObj = digitalArr.getJSONObject(i);
                                courseId = itemObj.getString("course_id");
                                title = itemObj.getString("course_name");
                                imageUrl = itemObj.getString("course_image");
                                rating = itemObj.getString("rating");
                                price = itemObj.getString("price");
                                author = itemObj.getString("author");
                                isMap = itemObj.getString("is_subscribed");
                                isCart = itemObj.getString("is_wishlist");
                                shareUrl = itemObj.getString("share_url");
                                digitalLinear.addView(createCourseItem(TrendingFragment.this, title, author, price, imageUrl, courseId, rating, isMap, isCart, shareUrl));
                            }
                            // The empty message appears only when all four arrays are empty:
                            // counts 0, 0, 0, 0 show it, while 0, 2, 0, 0 hide it.
                            if (trendingArr.length() == 0 && newsArr.length() == 0 && staffArr.length() == 0 && digitalArr.length() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged; whatever the rows held by then stays on
                        // screen.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment creation, before onCreateView, which styles the titles with it;
        // createCourseItem reuses it for every card.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        // Holds the "user_id" that loadCourses sends with each request.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public final void onResume() {
        // sets the base class's lifecycle flag
        super.onResume();
    }

    // Rounds the corners; the lower half is also drawn square, so only the top corners look rounded.
    public final class RoundedCornerTransform implements Transformation {

        /**
         * Picasso caches transformed bitmaps under this key, so it must change whenever the
         * drawing changes; it repeats the radius of 12 and the zero margin used in transform.
         */
        @Override
        public String key() {
            return "rounded(radius=" + 12 + ", margin=" + 0 + ")";
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawRect(new Rect(0, source.getHeight() / 2, source.getWidth(), source.getHeight()), paint);
            RectF rect = new RectF(0 + 0, 0 + 0, source.getWidth() - 0, source.getHeight() - 0);
            int radius = 12;
            // The rounded rect covers the whole bitmap because the margin terms are zero; the
            // corner radius is 12 px on both axes.
            canvas.drawRoundRect(rect, radius, radius, paint);
            // Picasso expects a transformation to recycle its input when it returns a different
            // bitmap; output is always newly created here.
            if (source != output) {
                source.recycle();
            }
            return output;
        }
    }
}
