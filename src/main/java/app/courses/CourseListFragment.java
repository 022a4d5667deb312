/*
 * Shows one paged list of courses, chosen by the "which_list" argument: wishlist, a category, the
 * user's enrolled courses, a course type, a search, or a typed course list. onCreateView sets up a
 * list header holding an optional bundle price with a buy button, a course-type spinner and a
 * sort/filter dialog. It then calls one of five loaders and installs a scroll listener that asks
 * the same loader for the next page when the last row comes into view. Every loader writes into
 * the static courses list, which both inner adapters render; page 1 clears that list and builds a
 * fresh adapter, later pages append and notify. onCreate must run first, because the loaders read
 * prefs and the header and adapters use typeface and random.
 */
package app.courses;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.BuyPaidCourses;
import com.velmeto.guru.activity.CourseDetailActivity;
import com.velmeto.guru.activity.EnrolledCourseDetailActivity;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.StartupActivity;
import com.velmeto.guru.fragments.FragmentDrawer;

import model.FavoriteItem;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.request2.ApiCallback;
import app.request2.ProgressCallback;
import app.request2.VoidCallback;
import app.util.AppColors;
import app.util.UiUtils;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.Random;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging state lives in instance fields shared by every scroll listener, every loader and the
 * filter dialog. Each setOnScrollListener call replaces the previous listener on listView, so only
 * the most recently installed paging rule is active at any time.
 */
public class CourseListFragment extends Fragment {

    public ListView listView;
    public ArrayList<String> spinnerItems = new ArrayList<>();
    /**
     * Static, so there is one list for every instance of this fragment and it outlives any single
     * view. The adapters are handed this same object, which is why their getView code can index
     * either their own courses field or CourseListFragment.courses and get the same row. A second
     * instance that loads its page 1 clears the rows the first one is showing.
     */
    public static ArrayList<FavoriteItem> courses = new ArrayList<FavoriteItem>();
    public SharedPreferences prefs;
    /**
     * Static adapters, replaced on each page-1 load. The scroll listeners test them for null, so
     * no next page is requested before a first page has built an adapter. courseAdapter backs
     * every loader except loadMyCourses, which builds enrolledAdapter instead.
     */
    public static CourseAdapter courseAdapter;
    public static EnrolledCourseAdapter enrolledAdapter;
    /**
     * loadingProgress covers a first-page load and bottomProgress a next-page load; each loader's
     * ProgressCallback picks one by page number and hides both when the request ends.
     */
    public MaterialProgressBar loadingProgress, bottomProgress;
    public Typeface typeface;
    public Spinner courseTypeSpinner;
    public LinearLayout priceOptions, insLevelOptions, sortByOptions, priceTab, insLevelTab, sortTab;
    public ImageView priceIcon, insLevelIcon, sortByIcon;
    public RelativeLayout actionBarLayout;
    public TextView buyAllButton, priceText, insLevelText, sortByText, applyButton, clearButton, titleText;
    public RadioButton freeRadio, lessThanFiftyRadio, fiftyRadio, hundredRadio,
            twoHundredRadio, fourHundredRadio, appropriateRadio, beginnerRadio,
            intermediateRadio, advancedRadio, featuredRadio, freeCoursesRadio,
            topRatingRadio, topFreeRadio, topPaidRadio, mostViewedRadio;
    /**
     * Rebuilt on every press of the sort/filter button, so it only refers to the dialog of the
     * latest opening.
     */
    public Dialog filterDialog;
    /**
     * Filter values sent with FILTER_COURSELIST, where an empty string means no filter for that
     * group. They are cleared each time the dialog opens and written only by Apply, so the later
     * page requests repeat what was last applied.
     */
    public String priceFilter = "", levelFilter = "", sortFilter = "";
    public View priceLayout;
    /**
     * categoryId comes from the arguments in all_courses mode and is also the id the buy-all flow
     * hands on. courseType, searchText and courseTypeFilter are kept so that every next-page
     * request repeats the first request's key.
     */
    public String categoryId, courseType, searchText, courseTypeFilter = "";
    public DisplayMetrics displayMetrics;
    public FloatingActionButton sortFilterButton;
    public Random random;
    /**
     * lastScrollPosition holds the totalItemCount at which the last next-page request fired, so
     * repeated onScroll calls at the same bottom position do not request the same page twice; it
     * only moves once new rows make totalItemCount grow. pageNumber is the page last requested and
     * is incremented before each next-page call.
     */
    public int lastScrollPosition = 0, pageNumber = 1;
    public CoordinatorLayout rootLayout;
    /**
     * Set true by a scroll listener just before a next-page request and set back to false by the
     * matching onSuccess once the fragment is still added.
     */
    public boolean loadingMore = false;
    public TextView emptyText, fullPrice, finalPrice, categoryDesc;
    /**
     * Mode key from the "which_list" argument. Besides choosing the loader in onCreateView, it is
     * read by loadFilteredCourses to decide on the bundle buy row and by CourseAdapter's click
     * handler to tell the detail screen whether the row came from the wishlist.
     */
    public String whichList = "";

    /**
     * Builds the screen in three stages: header and bundle price from the arguments, then the
     * spinner and filter dialog handlers, then the switch on which_list that fires the first load
     * and installs paging. The header is added before any adapter is set, and it counts toward
     * totalItemCount in every scroll listener, so an empty list still reports a total of 1.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_all_courses, container, false);
        listView = view.findViewById(R.id.all_courses);
        // getLayoutInflater is preferred, with the inflater passed to this method used only if it
        // comes back null.
        LayoutInflater layoutInflater = getLayoutInflater();
        if (layoutInflater == null) {
            layoutInflater = inflater;
        }
        // Inflated without a parent, so its views are found on dummyHeader rather than on view; it
        // carries the title, category text, bundle prices, buy button and course-type spinner.
        View dummyHeader = layoutInflater.inflate(R.layout.layout_bundle_course, null);
        listView.addHeaderView(dummyHeader);
        sortFilterButton = (FloatingActionButton) view.findViewById(R.id.sort_filter);
        loadingProgress = view.findViewById(R.id.loading_progress);
        // Both progress bars take the app's primary color through a tint list instead of the theme
        // default.
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        bottomProgress = view.findViewById(R.id.bottom_progress);
        bottomProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        // Reaches into a static view on HomeActivity, so that activity must have created its
        // search view before this fragment is shown.
        HomeActivity.searchView.setVisibility(View.GONE);

        emptyText = view.findViewById(R.id.empty_text);
        rootLayout = view.findViewById(R.id.root_layout);
        // typeface is created in onCreate, which runs before this method, so it is ready for every
        // setTypeface call here and in the adapters.
        emptyText.setTypeface(typeface);

        courseTypeSpinner = dummyHeader.findViewById(R.id.course_type);

        titleText = dummyHeader.findViewById(R.id.txtTitle);
        titleText.setTypeface(typeface, Typeface.BOLD);
        priceLayout = dummyHeader.findViewById(R.id.layoutPrice);
        categoryDesc = dummyHeader.findViewById(R.id.txtCategoryDesc);
        fullPrice = dummyHeader.findViewById(R.id.txtFullPrice);
        finalPrice = dummyHeader.findViewById(R.id.txtFinalPrice);
        buyAllButton = dummyHeader.findViewById(R.id.btnBuyAll);
        // A logged-in user gets the category payment screen. The static callback is stored on
        // BuyPaidCourses before that activity starts, so the payment screen can call it later. A
        // user who is not logged in is sent to the startup screen with a login prompt.
        buyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.getSession().isLoggedIn()){
                    BuyPaidCourses.paymentCallback = new VoidCallback() {
                        @Override
                        public void call() {
                            // Passes categoryId to FragmentDrawer.selectCategory and
                            // HomeFragment.setPurchased, removes this fragment from the back
                            // stack, and adds a fresh instance in my_courses mode. The try block
                            // swallows any failure, such as getActivity() returning null when this
                            // fragment is no longer attached by the time the callback runs.
                            try {
                                FragmentDrawer.selectCategory(categoryId);
                                HomeFragment.setPurchased(categoryId);

                                // Popping first means the new my_courses list replaces this
                                // category list in the back stack instead of stacking above it.
                                getActivity().getSupportFragmentManager().popBackStack();

                                Bundle args = new Bundle();
                                args.putString("which_list", "my_courses");
                                args.putString("title", getResources().getString(R.string.my_courses));
                                Fragment fragment = new CourseListFragment();
                                fragment.setArguments(args);

                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                // add rather than replace: the new fragment is placed over
                                // whatever else is in container_body, and addToBackStack lets back
                                // navigation remove it again.
                                fragmentTransaction.add(R.id.container_body, fragment, null);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // Only the category id goes to the payment screen; the prices shown in the
                    // header are not passed on.
                    startActivity(
                            new Intent(v.getContext(), BuyPaidCourses.class)
                                    .putExtra("categoryId", categoryId)

                    );
                }else {
                    // launchLogout is called with no extra data, the enter/exit pair replaces the
                    // default transition, and a toast asks the user to log in.
                    StartupActivity.launchLogout(requireActivity(), null);
                    requireActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                    ToastHelper.showToast(R.string.msg_pls_login);
                }
            }
        });

        // Adds the strike-through flag to the full price, combined with the paint flags finalPrice
        // already has, so the full price shows crossed out next to the final price.
        fullPrice.setPaintFlags(finalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        categoryDesc.setTypeface(typeface, Typeface.NORMAL);
        fullPrice.setTypeface(typeface, Typeface.NORMAL);
        finalPrice.setTypeface(typeface, Typeface.NORMAL);
        buyAllButton.setTypeface(typeface, Typeface.NORMAL);

        // Missing arguments or keys fall back to "0", "0" and "", which leaves the bundle price
        // row hidden below.
        String fPrice = "0";
        String fnPrice = "0";
        String catDescription = "";
        if(getArguments() != null)
            fPrice = getArguments().getString("fullPrice","0");
        if(getArguments() != null)
            fnPrice = getArguments().getString("finalPrice","0");
        if(getArguments() != null)
            catDescription = getArguments().getString("catDescription","");

        // These locals shadow the fullPrice and finalPrice TextView fields until the method ends,
        // which is why the views are reached through this. further down. Text that does not parse,
        // such as "abc" or "", becomes 0f.
        float fullPrice = 0f, finalPrice = 0f;
        try{
            fullPrice = Float.parseFloat(fPrice);
        } catch (Exception e) {
            fullPrice = 0f;
        }

        try{
            finalPrice = Float.parseFloat(fnPrice);
        } catch (Exception e) {
            finalPrice = 0f;
        }



        // isPurchased defaults to false when there are no arguments or no such key.
        boolean isPurchased = false;
        if(getArguments() != null) {
            isPurchased = getArguments().getBoolean("isPurchased",false);
        }

        // The price row and buy button show only when both prices parse to non-zero and the
        // category is not yet purchased. Example: fullPrice "499", finalPrice "299" and
        // isPurchased false show them; finalPrice "0" or isPurchased true hides them. The
        // all_courses branch below hides them again, and loadFilteredCourses decides afterwards.
        boolean hasFullPrice = false;
        if(fullPrice != 0f && finalPrice != 0f){
            hasFullPrice = true;
        }
        if(hasFullPrice && !isPurchased){
            priceLayout.setVisibility(View.VISIBLE);
            buyAllButton.setVisibility(View.VISIBLE);
        }else{
            priceLayout.setVisibility(View.GONE);
            buyAllButton.setVisibility(View.GONE);
        }

        // An empty or null description hides the line entirely rather than leaving a blank gap in
        // the header.
        if(!TextUtils.isEmpty(catDescription)) {
            categoryDesc.setVisibility(View.VISIBLE);
        }else{
            categoryDesc.setVisibility(View.GONE);
        }

        // The raw argument strings are displayed, not the parsed floats, so "499.00" appears
        // exactly as given.
        this.fullPrice.setText(fPrice);
        this.finalPrice.setText(fnPrice);
        this.categoryDesc.setText(catDescription);

        // The button background in the layout must be a GradientDrawable, or this cast throws.
        // Stroke and fill both take the primary color, so the button follows AppColors without a
        // separate drawable.
        GradientDrawable btnDrawable = (GradientDrawable) buyAllButton.getBackground();
        btnDrawable.setStroke(1, AppColors.primaryColor);
        btnDrawable.setColor(AppColors.primaryColor);

        // The two spinner entries are matched by their localized text in onItemSelected, so the
        // strings here and the resource lookups there must stay the same.
        spinnerItems.clear();
        spinnerItems.add(getResources().getString(R.string.all_courses));
        spinnerItems.add(getResources().getString(R.string.compl_courses));

        sortFilterButton.setColorNormal(AppColors.accentColor);
        sortFilterButton.setColorPressed(AppColors.accentColor);

        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, spinnerItems);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        courseTypeSpinner.setAdapter(arrayAdapter);

        // Each choice restarts at page 1. Choosing "completed" also installs a scroll listener
        // that reads the spinner position on every page request. Choosing "all" keeps whatever
        // scroll listener is already installed.
        courseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                String selected = adapterView.getSelectedItem().toString();
                if(selected.equalsIgnoreCase(getResources().getString(R.string.all_courses))){
                    loadMyCourses("all", 1);
                    pageNumber = 1;
                }else if(selected.equalsIgnoreCase(getResources().getString(R.string.compl_courses))){
                    loadMyCourses("completed", 1);
                    pageNumber = 1;
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // The null test on enrolledAdapter keeps this listener idle until
                            // loadMyCourses has built an adapter; totalItemCount 0 happens before
                            // anything, even the header, is laid out.
                            if (totalItemCount == 0 || enrolledAdapter == null) {
                                return;
                            }
                            // Is Last item
                            if (lastScrollPosition == totalItemCount) {
                                // If total item is equal to the last scroll position, then return
                                return;
                            } else {
                                // Worked example: 10 rows plus the header give totalItemCount 11.
                                // With firstVisibleItem 5 and visibleItemCount 6, lastItem is 11,
                                // so lastScrollPosition becomes 11, pageNumber goes from 1 to 2
                                // and page 2 is requested. Every later call returns at the
                                // equality check until new rows raise the count above 11, and an
                                // empty page leaves the count at 11, so paging stops there.
                                int lastItem = firstVisibleItem + visibleItemCount;
                                if (lastItem == totalItemCount) {
                                    lastScrollPosition = totalItemCount;

                                    pageNumber++;
                                    loadingMore = true;
                                    // Position 0 is the all-courses entry, so the list type is
                                    // read from the spinner each time a page is requested rather
                                    // than fixed when the listener was made.
                                    loadMyCourses(courseTypeSpinner.getSelectedItemPosition() == 0 ? "all" : "completed", pageNumber);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // Loaded once per view and replayed on the dialog's right frame whenever the dialog opens
        // or a tab is chosen.
        final Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_bottom_right_in);

        // Each press builds a new full-screen dialog, so radio choices from an earlier opening are
        // not kept in the views. The three filter strings are cleared below for the same reason,
        // and only Apply turns checked radios back into filter values.
        sortFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog = new Dialog(getActivity(), R.style.DialogAnimation);
                // requestWindowFeature has to run before setContentView, which is why the title is
                // removed first; the window layout and input mode are then set on the same dialog
                // window.
                filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                filterDialog.getWindow().setStatusBarColor(AppColors.primaryDarkColor);
                filterDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                filterDialog.setContentView(R.layout.filter_layout);
                filterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                filterDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

                TextView actionBarText = filterDialog.findViewById(R.id.action_bar_txt);
                actionBarText.setTypeface(typeface);

                // Final so the three tab handlers can replay the animation on it after this method
                // has returned.
                final RelativeLayout rightFrame = filterDialog.findViewById(R.id.rightLayout);
                rightFrame.startAnimation(myAnim);

                LinearLayout menu = (LinearLayout) filterDialog.findViewById(R.id.menu);
                menu.setBackgroundColor(AppColors.primaryDarkColor);

                priceOptions = filterDialog.findViewById(R.id.price);
                insLevelOptions = filterDialog.findViewById(R.id.ins_level);
                sortByOptions = filterDialog.findViewById(R.id.sort_by);

                priceText = filterDialog.findViewById(R.id.price_txt);
                insLevelText = filterDialog.findViewById(R.id.ins_level_txt);
                sortByText = filterDialog.findViewById(R.id.sort_by_txt);
                applyButton = filterDialog.findViewById(R.id.apply);
                clearButton = filterDialog.findViewById(R.id.clear);
                ImageView backButton = filterDialog.findViewById(R.id.back_btn);

                priceTab = filterDialog.findViewById(R.id.price_layout);
                insLevelTab = filterDialog.findViewById(R.id.ins_layout);
                sortTab = filterDialog.findViewById(R.id.sort_layout);
                actionBarLayout = filterDialog.findViewById(R.id.action_bar_layout);
                // The action bar takes the primary color while the side menu above uses the darker
                // variant.
                actionBarLayout.setBackgroundColor(AppColors.primaryColor);

                LinearLayout linearLayout = filterDialog.findViewById(R.id.bottom_layout);
                priceIcon = filterDialog.findViewById(R.id.price_icon);
                insLevelIcon = filterDialog.findViewById(R.id.ins_icon);
                sortByIcon = filterDialog.findViewById(R.id.sort_by_icon);

                applyButton.setBackgroundColor(AppColors.primaryColor);
                clearButton.setBackgroundColor(AppColors.primaryColor);

                // Cleared on every opening, so a group left unchecked on Apply sends no filter
                // even if an earlier Apply had set one.
                priceFilter = "";
                levelFilter = "";
                sortFilter = "";

                freeRadio = filterDialog.findViewById(R.id.free);
                lessThanFiftyRadio = filterDialog.findViewById(R.id.lessthan_fifty);
                fiftyRadio = filterDialog.findViewById(R.id.fifty);
                hundredRadio = filterDialog.findViewById(R.id.hundred);
                twoHundredRadio = filterDialog.findViewById(R.id.two_hundred);
                fourHundredRadio = filterDialog.findViewById(R.id.four_hundred);

                appropriateRadio = filterDialog.findViewById(R.id.appropriate);
                beginnerRadio = filterDialog.findViewById(R.id.beginner);
                intermediateRadio = filterDialog.findViewById(R.id.intermediate);
                advancedRadio = filterDialog.findViewById(R.id.advanced);

                featuredRadio = filterDialog.findViewById(R.id.featured);
                freeCoursesRadio = filterDialog.findViewById(R.id.free_courses);
                topRatingRadio = filterDialog.findViewById(R.id.top_rating);
                topFreeRadio = filterDialog.findViewById(R.id.top_free);
                topPaidRadio = filterDialog.findViewById(R.id.top_paid);
                mostViewedRadio = filterDialog.findViewById(R.id.most_viewed);

                priceText.setTypeface(typeface);
                insLevelText.setTypeface(typeface);
                sortByText.setTypeface(typeface);
                applyButton.setTypeface(typeface);
                clearButton.setTypeface(typeface);
                freeRadio.setTypeface(typeface);
                lessThanFiftyRadio.setTypeface(typeface);
                fiftyRadio.setTypeface(typeface);
                hundredRadio.setTypeface(typeface);
                twoHundredRadio.setTypeface(typeface);
                fourHundredRadio.setTypeface(typeface);
                appropriateRadio.setTypeface(typeface);
                beginnerRadio.setTypeface(typeface);
                intermediateRadio.setTypeface(typeface);
                advancedRadio.setTypeface(typeface);
                featuredRadio.setTypeface(typeface);
                freeCoursesRadio.setTypeface(typeface);
                topRatingRadio.setTypeface(typeface);
                topFreeRadio.setTypeface(typeface);
                topPaidRadio.setTypeface(typeface);
                mostViewedRadio.setTypeface(typeface);

                // Labels are built at runtime so they carry the configured currency symbol. Each
                // range matches the priceFilter value Apply sends; for example fiftyRadio reads
                // "<currency> 50 - <currency> 99" and sends "50-99".
                lessThanFiftyRadio.setText(getResources().getString(R.string.less_than)+" "+AppColors.currency+" 50");
                fiftyRadio.setText(AppColors.currency + " 50 - "+AppColors.currency + " 99");
                hundredRadio.setText(AppColors.currency+ " 100 - "+AppColors.currency + " 199");
                twoHundredRadio.setText(AppColors.currency + " 200 - "+AppColors.currency+" 299");
                fourHundredRadio.setText(AppColors.currency + " 400 - "+AppColors.currency+" 499");

                // Each of the three tab handlers shows its own options panel and hides the other
                // two, gives its label the highlight color while the other labels turn white,
                // swaps in the colored icon for its tab, and replays the slide-in animation.
                priceTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        priceOptions.setVisibility(View.VISIBLE);
                        insLevelOptions.setVisibility(View.GONE);
                        sortByOptions.setVisibility(View.GONE);

                        priceText.setTextColor(Color.parseColor("#f4b044"));
                        insLevelText.setTextColor(Color.parseColor("#ffffff"));
                        sortByText.setTextColor(Color.parseColor("#ffffff"));

                        priceIcon.setImageResource(R.drawable.price_color);
                        insLevelIcon.setImageResource(R.drawable.ins_level_icon);
                        sortByIcon.setImageResource(R.drawable.sort_by_icon);

                        rightFrame.startAnimation(myAnim);
                    }
                });

                insLevelTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        priceOptions.setVisibility(View.GONE);
                        insLevelOptions.setVisibility(View.VISIBLE);
                        sortByOptions.setVisibility(View.GONE);

                        priceText.setTextColor(Color.parseColor("#ffffff"));
                        insLevelText.setTextColor(Color.parseColor("#f4b044"));
                        sortByText.setTextColor(Color.parseColor("#ffffff"));

                        priceIcon.setImageResource(R.drawable.price_icon);
                        insLevelIcon.setImageResource(R.drawable.ins_color);
                        sortByIcon.setImageResource(R.drawable.sort_by_icon);

                        rightFrame.startAnimation(myAnim);
                    }
                });

                sortTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        priceOptions.setVisibility(View.GONE);
                        insLevelOptions.setVisibility(View.GONE);
                        sortByOptions.setVisibility(View.VISIBLE);

                        priceText.setTextColor(Color.parseColor("#ffffff"));
                        insLevelText.setTextColor(Color.parseColor("#ffffff"));
                        sortByText.setTextColor(Color.parseColor("#f4b044"));

                        priceIcon.setImageResource(R.drawable.price_icon);
                        insLevelIcon.setImageResource(R.drawable.ins_level_icon);
                        sortByIcon.setImageResource(R.drawable.sort_color);

                        rightFrame.startAnimation(myAnim);
                    }
                });

                // Dismisses first, then maps checked radios to filter values. Within a group the
                // later if wins, so if both freeRadio and fiftyRadio were checked the result would
                // be "50-99". A group with nothing checked stays at "" from the opening, so Clear
                // followed by Apply sends no price, level or sort value.
                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();
                        if (freeRadio.isChecked()) priceFilter = "0-0";
                        if (lessThanFiftyRadio.isChecked()) priceFilter = "1-49";
                        if (fiftyRadio.isChecked()) priceFilter = "50-99";
                        if (hundredRadio.isChecked()) priceFilter = "100-199";
                        if (twoHundredRadio.isChecked()) priceFilter = "200-299";
                        if (fourHundredRadio.isChecked()) priceFilter = "400-499";

                        if (beginnerRadio.isChecked()) levelFilter = "beginner";
                        // The appropriate radio maps to the level value "all".
                        if (appropriateRadio.isChecked()) levelFilter = "all";
                        if (intermediateRadio.isChecked()) levelFilter = "intermediate";
                        if (advancedRadio.isChecked()) levelFilter = "advanced";

                        // The sort group fills the fourth argument of loadFilteredCourses, the
                        // same slot the type_courses mode uses for its type.
                        if (featuredRadio.isChecked()) sortFilter = "featured";
                        if (freeCoursesRadio.isChecked()) sortFilter = "freecourses";
                        if (topRatingRadio.isChecked()) sortFilter = "toprated";
                        if (topFreeRadio.isChecked()) sortFilter = "topfree";
                        if (topPaidRadio.isChecked()) sortFilter = "toppaid";
                        if (mostViewedRadio.isChecked()) sortFilter = "mostviewed";

                        // Restarts at page 1 with an empty category id and installs a listener
                        // that pages with the applied filters, replacing the mode's own paging for
                        // the rest of this view's life.
                        loadFilteredCourses("", priceFilter, levelFilter, sortFilter, 1);
                        pageNumber = 1;
                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Tests courseAdapter, which loadFilteredCourses builds on page 1,
                                // so no page 2 is asked for until the filtered first page has
                                // arrived.
                                if (totalItemCount == 0 || courseAdapter == null) {
                                    return;
                                }
                                // Is Last item
                                if (lastScrollPosition == totalItemCount) {
                                    // If total item is equal to the last scroll position, then return
                                    return;
                                } else {
                                    int lastItem = firstVisibleItem + visibleItemCount;
                                    if (lastItem == totalItemCount) {
                                        lastScrollPosition = totalItemCount;

                                        pageNumber++;
                                        loadingMore = true;
                                        loadFilteredCourses("", priceFilter, levelFilter, sortFilter, pageNumber);
                                    }
                                }
                            }
                        });
                    }
                });

                // Only unchecks the radios; the dialog stays open and the filter strings are left
                // for Apply to write.
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        freeRadio.setChecked(false);
                        lessThanFiftyRadio.setChecked(false);
                        fiftyRadio.setChecked(false);
                        hundredRadio.setChecked(false);
                        twoHundredRadio.setChecked(false);
                        fourHundredRadio.setChecked(false);

                        appropriateRadio.setChecked(false);
                        beginnerRadio.setChecked(false);
                        intermediateRadio.setChecked(false);
                        advancedRadio.setChecked(false);

                        featuredRadio.setChecked(false);
                        freeCoursesRadio.setChecked(false);
                        topRatingRadio.setChecked(false);
                        topFreeRadio.setChecked(false);
                        topPaidRadio.setChecked(false);
                        mostViewedRadio.setChecked(false);
                    }
                });

                // Leaving through the back area dismisses without applying and swaps in a fresh
                // Dialog object that has no content and is never shown.
                View backLayout = filterDialog.findViewById(R.id.layoutBack);
                backLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        filterDialog.dismiss();
                        filterDialog = new Dialog(getActivity(), R.style.DialogAnimation);
                    }
                });

                filterDialog.show();
            }
        });

        // Arguments must be present with a which_list key, or this line or the next throws. A
        // value matching none of the six branches below starts no load and installs no scroll
        // listener, leaving only the header on screen.
        whichList = getArguments().getString("which_list");

        // Wishlist mode hides sorting and the course-type spinner, takes its title from the
        // arguments, and pages through loadWishlist.
        if(whichList.equalsIgnoreCase("wishlist")){
            sortFilterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.GONE);
            titleText.setText(getArguments().getString("title"));
            loadWishlist(1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Same paging rule as the other listeners: request the next wishlist page once
                    // the last item, header included, is visible and the total has grown since the
                    // last request.
                    if (totalItemCount == 0 || courseAdapter == null) {
                        return;
                    }
                    // Is Last item
                    if (lastScrollPosition == totalItemCount) {
                        // If total item is equal to the last scroll position, then return
                        return;
                    } else {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        if (lastItem == totalItemCount) {
                            lastScrollPosition = totalItemCount;

                            pageNumber++;
                            loadingMore = true;
                            loadWishlist(pageNumber);
                        }
                    }
                }
            });
        }else if(whichList.equalsIgnoreCase("all_courses")) {
            // Category mode hides the bundle price row even when the arguments qualified it above;
            // loadFilteredCourses shows it again after a response that is not marked purchased and
            // leaves rows on screen. Paging keeps categoryId but sends no price, level or sort
            // value.
            sortFilterButton.setVisibility(View.VISIBLE);
            courseTypeSpinner.setVisibility(View.GONE);
            titleText.setText(getArguments().getString("title"));
            categoryId = getArguments().getString("selected_category_id");

            priceLayout.setVisibility(View.GONE);
            buyAllButton.setVisibility(View.GONE);

            loadFilteredCourses(categoryId, "", "", "", 1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {}
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (totalItemCount == 0 || courseAdapter == null) {
                        return;
                    }
                    // Is Last item
                    if (lastScrollPosition == totalItemCount) {
                        // If total item is equal to the last scroll position, then return
                        return;
                    } else {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        if (lastItem == totalItemCount) {
                            lastScrollPosition = totalItemCount;

                            pageNumber++;
                            loadingMore = true;
                            loadFilteredCourses(categoryId, "", "", "", pageNumber);
                        }
                    }
                }
            });
        }else if(whichList.equalsIgnoreCase("my_courses")) {
            // Enrolled-course mode shows the spinner and hides the title, which is still set from
            // the arguments. This listener always pages the "all" list; picking "completed" in the
            // spinner installs its own listener in place of this one.
            sortFilterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.VISIBLE);
            titleText.setText(getArguments().getString("title"));
            titleText.setVisibility(View.GONE);
            loadMyCourses("all", 1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {}
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Checks enrolledAdapter, the adapter loadMyCourses builds, rather than
                    // courseAdapter.
                    if (totalItemCount == 0 || enrolledAdapter == null) {
                        return;
                    }
                    // Is Last item
                    if (lastScrollPosition == totalItemCount) {
                        // If total item is equal to the last scroll position, then return
                        return;
                    } else {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        if (lastItem == totalItemCount) {
                            lastScrollPosition = totalItemCount;

                            pageNumber++;
                            loadingMore = true;
                            loadMyCourses("all", pageNumber);
                        }
                    }
                }
            });
        }else if(whichList.equalsIgnoreCase("type_courses")) {
            // Type mode sends the "type" argument in the fourth filter slot, the one the dialog's
            // sort choice uses. The filter button is hidden and this branch does not set the
            // header title.
            sortFilterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.GONE);
            courseTypeFilter = getArguments().getString("type");
            loadFilteredCourses("", "", "", courseTypeFilter, 1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {}
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (totalItemCount == 0 || courseAdapter == null) {
                        return;
                    }
                    // Is Last item
                    if (lastScrollPosition == totalItemCount) {
                        // If total item is equal to the last scroll position, then return
                        return;
                    } else {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        if (lastItem == totalItemCount) {
                            lastScrollPosition = totalItemCount;
                            pageNumber++;
                            loadingMore = true;
                            loadFilteredCourses("", "", "", courseTypeFilter, pageNumber);
                        }
                    }
                }
            });
        }else if(whichList.equalsIgnoreCase("search")) {
            // Search mode uses a fixed English title rather than a string resource and repeats the
            // same query text for every page.
            sortFilterButton.setVisibility(View.GONE);
            courseTypeSpinner.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText("Search Courses");
            searchText = getArguments().getString("search_txt");
            searchCourses(searchText, 1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {}
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (totalItemCount == 0 || courseAdapter == null) {
                        return;
                    }
                    // Is Last item
                    if (lastScrollPosition == totalItemCount) {
                        // If total item is equal to the last scroll position, then return
                        return;
                    } else {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        if (lastItem == totalItemCount) {
                            lastScrollPosition = totalItemCount;

                            pageNumber++;
                            loadingMore = true;
                            searchCourses(searchText, pageNumber);
                        }
                    }
                }
            });
        }else if(whichList.equalsIgnoreCase("courses")) {
            // Typed-list mode uses loadCourses, the only loader that sends the type as its own
            // field. The filter button is visible here, and applying a filter switches paging over
            // to loadFilteredCourses.
            sortFilterButton.setVisibility(View.VISIBLE);
            courseTypeSpinner.setVisibility(View.GONE);
            titleText.setText(getArguments().getString("title"));
            courseType = getArguments().getString("type");
            loadCourses(courseType, 1);
            pageNumber = 1;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {}
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (totalItemCount == 0 || courseAdapter == null) {
                        return;
                    }
                    // Is Last item
                    if (lastScrollPosition == totalItemCount) {
                        // If total item is equal to the last scroll position, then return
                        return;
                    } else {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        if (lastItem == totalItemCount) {
                            lastScrollPosition = totalItemCount;

                            pageNumber++;
                            loadingMore = true;
                            loadCourses(courseType, pageNumber);
                        }
                    }
                }
            });
        }

        return view;
    }

    /**
     * Requests one page of a course type for the stored user id, which is "" when none is saved,
     * and merges it into the shared list. The page number is sent as text.
     */
    public final void loadCourses(final String courseType, final int page) {
        final ApiRequest request = new ApiUrlBuilder("COURSE", courseType, prefs.getString("user_id", ""), page + "");
        request.rootView = rootLayout;
        request.progressCallback = new ProgressCallback() {
            @Override
            public void showProgress() {
                // The centre spinner covers an empty screen on page 1; later pages use the bottom
                // spinner so the rows already loaded stay visible.
                if (page == 1) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideProgress() {
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                // Errors only show a retry snackbar on rootLayout; the list, page number and
                // scroll position are left as they were.
                UiUtils.showSnackbar(rootLayout,App.getInstance().getResources().getString(R.string.pls_try));
            }

            @Override
            public void onSuccess(String response) {
                // The response can arrive after the user has left this screen; the isAdded check
                // stops the code below from touching views and resources of a detached fragment.
                if (!isAdded()) {
                    return;
                }
                boolean isLoadMore = loadingMore;
                loadingMore = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    // status is compared as text, so a JSON boolean true and the string "true"
                    // both pass; any other status leaves the list unchanged without a message.
                    // result is read as a string and reparsed, which works whether the server
                    // sends an array or a string holding one.
                    if (status.equalsIgnoreCase("true")) {
                        String res = obj.getString("result");
                        JSONArray array = new JSONArray(res);
                        // An empty page 1 shows the no-course message; an empty later page only
                        // marks the end of the list, so the message is hidden.
                        if (array.length() == 0) {
                            if (page == 1) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            emptyText.setText(R.string.no_course);
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }

                        // Page 1 replaces the shared list and later pages append to it. Each row
                        // must carry all ten keys read below, or getString throws; the catch logs
                        // it and rows parsed before the bad one stay in the list.
                        if (page == 1) {
                            courses.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject newObj = array.getJSONObject(i);

                            String course_id = newObj.getString("course_id");
                            String course_title = newObj.getString("course_name");
                            String course_image = newObj.getString("course_image");
                            String rating = newObj.getString("rating");
                            String price = newObj.getString("price");
                            String course_author = newObj.getString("author");
                            String isEnrolled = newObj.getString("is_subscribed");
                            String isWishlisted = newObj.getString("is_wishlist");
                            String share_url = newObj.getString("share_url");
                            String course_desc = newObj.getString("course_description");
                            FavoriteItem cTop2 = new FavoriteItem(course_title, course_author, price, course_image,
                                    course_id, rating, isEnrolled, isWishlisted, share_url, course_desc);
                            courses.add(cTop2);
                        }

                        // Page 1 builds a new adapter around the shared list; later pages only
                        // notify, which works because the adapter holds that same list object.
                        if (getActivity() != null) {
                            if (page == 1) {
                                courseAdapter = new CourseAdapter(getActivity(), courses);
                                listView.setAdapter(courseAdapter);
                            } else {
                                courseAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the user's enrolled courses, "all" or "completed", into the shared list for
     * EnrolledCourseAdapter. Unlike loadCourses, it decides the empty message from the list
     * contents, both in hideProgress and after parsing, so an empty later page keeps the earlier
     * rows and shows no message.
     */
    public final void loadMyCourses(final String courseType, final int page) {
        final ApiRequest request = new ApiUrlBuilder("MYCOURSE", courseType, prefs.getString("user_id", ""), page + "");
        request.rootView = rootLayout;
        request.progressCallback = new ProgressCallback() {
            @Override
            public void showProgress() {
                if (page == 1) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
                // The message is hidden while loading and reconsidered in hideProgress from the
                // list's contents.
                emptyText.setVisibility(View.GONE);
            }

            @Override
            public void hideProgress() {
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
                if (courses == null || courses.isEmpty()) {
                    emptyText.setText(R.string.no_course);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }
        };
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                // Unlike the other loaders' error handlers, this one checks isAdded before reading
                // resources through the fragment.
                if (!isAdded()) {
                    return;
                }
                UiUtils.showSnackbar(rootLayout, getResources().getString(R.string.pls_try));
            }

            @Override
            public void onSuccess(String response) {
                if (!isAdded()) {
                    return;
                }
                boolean isLoadMore = loadingMore;
                loadingMore = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        String res = obj.getString("result");
                        JSONArray array = new JSONArray(res);
                        // A page-1 response clears the list even when the status is not "true" is
                        // false here: clearing only happens inside the successful-status branch,
                        // so a failed page 1 keeps the old rows.
                        if (page == 1) {
                            courses.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject newObj = array.getJSONObject(i);

                            String course_id = newObj.getString("course_id");
                            String course_title = newObj.getString("course_name");
                            String course_image = newObj.getString("course_image");
                            // The key is read exactly as "completed %", space and percent sign
                            // included, and its value is passed in the third constructor slot.
                            String completed = newObj.getString("completed %");
                            String author = newObj.getString("author");
                            String isWishlisted = newObj.getString("is_wishlist");
                            String share_url = newObj.getString("share_url");
                            String rating = newObj.getString("rating");
                            String course_desc = newObj.getString("course_description");
                            String isFeatured = newObj.getString("is_featured");
                            // This constructor takes eleven arguments in a different order from
                            // the ten-argument one the other loaders use, with the last one passed
                            // empty.
                            FavoriteItem cTop2 = new FavoriteItem(course_title, author, String.valueOf(completed), course_image,
                                    course_id, isWishlisted, share_url, rating, course_desc, isFeatured, "");
                            courses.add(cTop2);
                        }
                        if (getActivity() != null) {
                            if (page == 1) {
                                enrolledAdapter = new EnrolledCourseAdapter(getActivity(), courses);
                                listView.setAdapter(enrolledAdapter);
                            } else {
                                enrolledAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rechecked after parsing, so the message matches this response whichever order
                // the progress callback and onSuccess run in.
                if (courses == null || courses.isEmpty()) {
                    emptyText.setText(R.string.no_course);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shared by category mode, type mode and the filter dialog; any of the category, price, level
     * and sort/type values may be empty. The response may also carry an is_purchased flag for the
     * category, kept in the callback's field and used at the end to decide on the bundle buy row.
     */
    public final void loadFilteredCourses(final String catId, final String price, final String level,
            final String featured, final int page) {
        // Argument order for this endpoint: user id, category id, price, level, sort/type, then
        // page.
        final ApiRequest request = new ApiUrlBuilder("FILTER_COURSELIST", prefs.getString("user_id", ""), catId, price, level, featured, page + "");
        request.progressCallback = new ProgressCallback() {
            @Override
            public void showProgress() {
                if (page == 1) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
                emptyText.setVisibility(View.GONE);
            }

            @Override
            public void hideProgress() {
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
                if (courses == null || courses.isEmpty()) {
                    emptyText.setText(R.string.no_course);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }
        };
        request.rootView = rootLayout;
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback() {
            public boolean isPurchased = false;
            @Override
            public void onError(VolleyError error) {
                UiUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
            }

            @Override
            public void onSuccess(String response) {
                if (isAdded()) {
                    boolean isLoadMore = loadingMore;
                    loadingMore = false;
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        if (status.equalsIgnoreCase("true")) {
                            String res = obj.getString("result");
                            // optString falls back to "false", so a response without the flag
                            // counts as not purchased.
                            isPurchased = obj.optString("is_purchased","false").equalsIgnoreCase("true");
                            JSONArray array = new JSONArray(res);
                            // As in the other loaders, page 1 replaces the shared list and later
                            // pages append; a missing key in any row aborts the rest of the page
                            // through the JSONException catch.
                            if (page == 1) {
                                courses.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject newObj = array.getJSONObject(i);

                                String course_id = newObj.getString("course_id");
                                String course_title = newObj.getString("course_name");
                                String course_image = newObj.getString("course_image");
                                String rating = newObj.getString("rating");
                                String price = newObj.getString("price");
                                String course_author = newObj.getString("author");
                                String isEnrolled = newObj.getString("is_subscribed");
                                String isWishlisted = newObj.getString("is_wishlist");
                                String share_url = newObj.getString("share_url");
                                String course_desc = newObj.getString("course_description");
                                FavoriteItem cTop2 = new FavoriteItem(course_title, course_author, price, course_image,
                                        course_id, rating, isEnrolled, isWishlisted, share_url, course_desc);
                                courses.add(cTop2);
                            }

                            if (getActivity() != null) {
                                if (page == 1) {
                                    courseAdapter = new CourseAdapter(getActivity(), courses);
                                    listView.setAdapter(courseAdapter);
                                } else {
                                    courseAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the fragment is still added. The buy row reappears only in
                // all_courses mode, for a response not marked purchased, and only while the empty
                // message is hidden; that visibility is the test for the list having rows.
                if(!isPurchased){
                    if(emptyText != null) {
                        if(emptyText.getVisibility() != View.VISIBLE) {
                            if(whichList.equalsIgnoreCase("all_courses")) {
                                priceLayout.setVisibility(View.VISIBLE);
                                buyAllButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads one page of the user's wishlist into the shared list; this builder takes the page
     * before the user id, unlike the other endpoints in this class.
     */
    public final void loadWishlist(final int page) {
        final ApiRequest request = new ApiUrlBuilder("COURSE_WISHLIST", "" + page, prefs.getString("user_id", ""));
        request.progressCallback = new ProgressCallback() {
            @Override
            public void showProgress() {
                if (page == 1) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideProgress() {
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };
        request.rootView = rootLayout;
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                UiUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
            }

            @Override
            public void onSuccess(String response) {
                if (!isAdded()) {
                    return;
                }
                boolean isLoadMore = loadingMore;
                loadingMore = false;

                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        String res = obj.getString("result");
                        JSONArray array = new JSONArray(res);
                        // An empty page 1 shows a literal "No courses" message instead of the
                        // no_course resource; an empty later page hides it.
                        if (array.length() == 0) {
                            if (page == 1) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            emptyText.setText("No courses");
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }

                        if (page == 1) {
                            courses.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject newObj = array.getJSONObject(i);

                            String course_id = newObj.getString("course_id");
                            String course_title = newObj.getString("course_name");
                            String course_image = newObj.getString("course_image");
                            String rating = newObj.getString("rating");
                            String price = newObj.getString("price");
                            String course_author = newObj.getString("author");
                            // Every row from this endpoint is on the wishlist, so the flag is
                            // fixed to "1" instead of being read from the response.
                            String isWishlisted = "1";
                            String isEnrolled = newObj.getString("is_subscribed");
                            String share_url = newObj.getString("share_url");
                            String course_desc = newObj.getString("course_description");

                            FavoriteItem cTop2 = new FavoriteItem(course_title, course_author, price, course_image,
                                    course_id, rating, isEnrolled, isWishlisted, share_url, course_desc);
                            courses.add(cTop2);
                        }

                        // Same adapter rule as the other loaders: new CourseAdapter on page 1,
                        // notify on later pages.
                        if (getActivity() != null) {
                            if (page == 1) {
                                courseAdapter = new CourseAdapter(getActivity(), courses);
                                listView.setAdapter(courseAdapter);
                            } else {
                                courseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Same flow as loadCourses for a free-text query: page 1 replaces the shared list and builds a
     * CourseAdapter, later pages append. The query is passed to the builder unchanged.
     */
    public final void searchCourses(final String query, final int page) {
        final ApiRequest request = new ApiUrlBuilder("SEARCH_COURSELIST", query, prefs.getString("user_id", ""), "" + page);
        request.progressCallback = new ProgressCallback() {
            @Override
            public void showProgress() {
                if (page == 1) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    bottomProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideProgress() {
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
            }
        };
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                UiUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
            }

            @Override
            public void onSuccess(String response) {
                if (!isAdded()) {
                    return;
                }
                boolean isLoadMore = loadingMore;
                loadingMore = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        String res = obj.getString("result");
                        JSONArray array = new JSONArray(res);
                        // A search with no results shows the no-course message only on page 1;
                        // running out of results on a later page just hides it.
                        if (array.length() == 0) {
                            if (page == 1) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            emptyText.setText(R.string.no_course);
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }

                        if (page == 1) {
                            courses.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject newObj = array.getJSONObject(i);

                            String course_id = newObj.getString("course_id");
                            String course_title = newObj.getString("course_name");
                            String course_image = newObj.getString("course_image");
                            String rating = newObj.getString("rating");
                            String price = newObj.getString("price");
                            String course_author = newObj.getString("author");
                            String isEnrolled = newObj.getString("is_subscribed");
                            String isWishlisted = newObj.getString("is_wishlist");
                            String share_url = newObj.getString("share_url");
                            String course_desc = newObj.getString("course_description");
                            FavoriteItem cTop2 = new FavoriteItem(course_title, course_author, price, course_image,
                                    course_id, rating, isEnrolled, isWishlisted, share_url, course_desc);
                            courses.add(cTop2);
                        }

                        if (getActivity() != null) {
                            if (page == 1) {
                                courseAdapter = new CourseAdapter(getActivity(), courses);
                                listView.setAdapter(courseAdapter);
                            } else {
                                courseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders priced course rows from the shared list. The single holder field is reassigned on
     * every getView call, so code that runs later for a specific row copies the holder into a
     * local first, as current does for the image callback.
     */
    public final class CourseAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        public ArrayList<FavoriteItem> courses;
        public ViewHolder holder;

        public CourseAdapter(Context context, ArrayList<FavoriteItem> courses) {
            this.context = context;
            // The inflater is created only for a non-null context; getView relies on it, so this
            // adapter must be built with a live activity, which the loaders ensure by checking
            // getActivity() first.
            if (context != null)
                inflater = LayoutInflater.from(context);
            this.courses = courses;
        }

        /**
         * Also toggles the empty message, because ListView calls getCount on every layout and data
         * change; this keeps the message in step with the list after notifyDataSetChanged. The
         * header is not counted here.
         */
        @Override
        public int getCount() {
            if (courses.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.no_course);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever page 1 reloads the list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FavoriteItem item = courses.get(position);
            // A new row view is inflated and its holder stored in the tag only when no recycled
            // view is offered; typefaces are set once here because recycled views keep them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.viewall_course_item, parent, false);
                holder = new ViewHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.title = (TextView) convertView.findViewById(R.id.course_title);
                holder.author = (TextView) convertView.findViewById(R.id.course_author);
                holder.price = (TextView) convertView.findViewById(R.id.original_price);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.course_cover_image);
                holder.ratingBar = (SimpleRatingBar) convertView.findViewById(R.id.course_rating);

                holder.author.setTypeface(typeface);
                holder.title.setTypeface(typeface, Typeface.BOLD);
                holder.price.setTypeface(typeface);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(item.getName());
            holder.author.setText(item.getAuthor());

            // Only the exact strings "0" and "0.00" count as free; "0.0" or "" would print the
            // currency followed by that text. Example: "49" shows "<currency> 49".
            if (item.getPrice().equalsIgnoreCase("0") || item.getPrice().equalsIgnoreCase("0.00")) {
                holder.price.setText(R.string.free_txt);
            } else {
                String price = AppColors.currency + " " + item.getPrice();
                holder.price.setText(price);
            }

            // A rating that is missing or not a number is skipped, which leaves the bar as it was.
            try {
                holder.ratingBar.setRating(Float.parseFloat(CourseListFragment.courses.get(position).getRating()));
            } catch (Exception e) {
                // rating bar not set
            }

            // A random muted background fills the cover while the image loads; the success
            // callback clears it so transparent parts of the image do not show it, and after an
            // error it stays.
            int color = randomColor();
            holder.coverImage.setBackgroundColor(color);
            final ViewHolder current = holder;
            RequestCreator request = App.getImageLoader().load(item.getImage());
            request.fit();
            request.into(holder.coverImage, new Callback() {
                @Override
                public void onSuccess() {
                    current.coverImage.setBackground(null);
                }

                @Override
                public void onError(Exception t) {
                    // nothing to do
                }
            });

            // Subscribed courses ("1", compared ignoring case, with null treated as "") open the
            // enrolled detail screen. All others open the course detail screen, which also gets
            // the row position, whether this list is the wishlist, and a fixed "others" page
            // value.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String course_name = item.getName();
                    String course_author = item.getAuthor();
                    String course_image = item.getImage();
                    String course_id = item.getId();
                    String isSubscribed = item.subscribed == null ? "" : item.subscribed;
                    String isWishlisted = item.getWishlisted();
                    String share_url = item.getShareUrl();
                    String price = item.getPrice();

                    if (isSubscribed.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(context, EnrolledCourseDetailActivity.class);
                        intent.putExtra("course_name", course_name);
                        intent.putExtra("course_author", course_author);
                        intent.putExtra("course_image", course_image);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("is_wishlisted", isWishlisted);
                        intent.putExtra("share_url", share_url);
                        intent.putExtra("price", price);
                        context.startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    } else {

                        Intent intent = new Intent(context, CourseDetailActivity.class);
                        intent.putExtra("is_wishlisted", isWishlisted);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("share_url", share_url);
                        intent.putExtra("course_name", course_name);
                        intent.putExtra("course_author", course_author);
                        intent.putExtra("course_image", course_image);
                        intent.putExtra("price", price);
                        intent.putExtra("pos", position);
                        intent.putExtra("from_wishlist", whichList.equalsIgnoreCase("wishlist"));
                        intent.putExtra("page_course", "others");
                        context.startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the row's views in the convertView tag so findViewById runs only when a row is
         * first inflated.
         */
        public final class ViewHolder {
            public RelativeLayout itemLayout;
            public TextView title, author, price;
            public ImageView coverImage;
            public SimpleRatingBar ratingBar;
        }
    }

    /**
     * Renders enrolled courses with a completion bar and a featured toggle where CourseAdapter
     * shows a price. The constructor calls LayoutInflater.from without a null check, so it needs a
     * non-null context.
     */
    public final class EnrolledCourseAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        public ArrayList<FavoriteItem> courses;
        public EnrolledViewHolder holder;

        public EnrolledCourseAdapter(Context context, ArrayList<FavoriteItem> courses) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.courses = courses;
        }

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Same recycling pattern as CourseAdapter, plus the completion views and the featured
            // label with its own small loader, tinted with the primary color once at inflation.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.viewall_course_item, parent, false);
                holder = new EnrolledViewHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.title = (TextView) convertView.findViewById(R.id.course_title);
                holder.author = (TextView) convertView.findViewById(R.id.course_author);
                holder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.course_cover_image);
                holder.ratingBar = (SimpleRatingBar) convertView.findViewById(R.id.course_rating);
                holder.completionProgress = (ProgressBar) convertView.findViewById(R.id.completion_progress);
                holder.completionText = (TextView) convertView.findViewById(R.id.completion_text);
                holder.featuredText = convertView.findViewById(R.id.featured_txt);
                holder.featuredLoading = convertView.findViewById(R.id.featured_loading);
                holder.featuredLoading.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));

                convertView.setTag(holder);
            } else {
                holder = (EnrolledViewHolder) convertView.getTag();
            }
            final EnrolledViewHolder current = holder;
            // Reads from the static list, the same object as this adapter's courses field.
            final FavoriteItem item = CourseListFragment.courses.get(position);

            // The featured label is always visible; a flag of "1" shows the unfeatured string and
            // anything else, null included, shows featured_txt.
            current.featuredText.setVisibility(View.VISIBLE);
            String isFeatured = item.featured;
            if(isFeatured == null)
                isFeatured = "";
            if(isFeatured.equalsIgnoreCase("1") ){
                current.featuredText.setText(R.string.unfeatured);
            }else{
                current.featuredText.setText(R.string.featured_txt);
            }

            // The tap sends the opposite flag by POST: "0" when the item is currently "1",
            // otherwise "1". The row's small loader is handed to ProgressBarVisibility as the
            // progress callback, and this fragment, the previous flag and the item go to
            // LikeToggleResponse.
            current.featuredText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String courseId = item.getId();
                    String isFeat = item.featured;
                    if(isFeat == null)
                        isFeat = "";

                    // The flag is read at tap time rather than bind time, so a second tap after
                    // the item has changed sends the new opposite value.
                    final String lastFeat = isFeat;
                    final ApiRequest req;
                    if(isFeat.equalsIgnoreCase("1")) {
                        req = new ApiUrlBuilder("SET_FEAT_UNFEAT", courseId, prefs.getString("user_id", ""), "0");
                    }else {
                        req = new ApiUrlBuilder("SET_FEAT_UNFEAT", courseId, prefs.getString("user_id", ""), "1");
                    }
                    req.progressCallback = new ProgressBarVisibility(current.featuredLoading);
                    req.method = Request.Method.POST;
                    req.execute(getActivity(), App.getInstance().getRequestQueue(),
                            new LikeToggleResponse(CourseListFragment.this, lastFeat, item));
                }
            });

            try {
                holder.ratingBar.setRating(Float.parseFloat(item.getRating()));
            } catch (Exception e) {
                // rating bar not set
            }

            // Exactly "100" shows the completed message; any other value, for example "45", shows
            // "45" followed by the percent_completed string.
            if (courses.get(position).getCompleted().equalsIgnoreCase("100")) {
                holder.completionText.setText(R.string.course_completed);
            } else {
                String comp = item.getCompleted() + getResources().getString(R.string.percent_completed);
                holder.completionText.setText(comp);
            }

            holder.completionProgress.setMax(100);
            // An empty value counts as 0; otherwise the text must parse as a number and is rounded
            // to a whole percent, so "66.7" fills 67 of 100.
            holder.completionProgress.setProgress(Math.round(Float.parseFloat(item.getCompleted().isEmpty() ? "0" : item.getCompleted())));
            holder.completionProgress.setVisibility(View.VISIBLE);
            holder.completionText.setVisibility(View.VISIBLE);

            holder.title.setText(courses.get(position).getName());
            holder.author.setText(courses.get(position).getAuthor());
            // The price view of the shared row layout shows the enrolled label instead.
            holder.originalPrice.setText(R.string.enrolled);


            int color = randomColor();
            holder.coverImage.setBackgroundColor(color);
            RequestCreator request = App.getImageLoader().load(courses.get(position).getImage());
            request.fit();
            request.into(holder.coverImage, new Callback() {
                @Override
                public void onSuccess() {
                    current.coverImage.setBackground(null);
                }

                @Override
                public void onError(Exception t) {
                    // nothing to do
                }
            });

            // Always opens the enrolled detail screen, whatever the item's subscribed value.
            // Completion goes as a float extra: an empty value becomes 0f and "45.5" becomes
            // 45.5f.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String course_name = courses.get(position).getName();
                    String course_author = courses.get(position).getAuthor();
                    String course_image = courses.get(position).getImage();
                    String course_id = courses.get(position).getId();
                    String is_wishlisted = courses.get(position).getWishlisted();
                    String share_url = courses.get(position).getShareUrl();
                    float completed = 0f;

                    if (courses.get(position).getCompleted().length() == 0)
                        completed = 0f;
                    else
                        completed = Float.parseFloat(courses.get(position).getCompleted());
                    Intent intent = new Intent(context, EnrolledCourseDetailActivity.class);
                    intent.putExtra("course_name", course_name);
                    intent.putExtra("course_author", course_author);
                    intent.putExtra("course_image", course_image);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("is_wishlisted", is_wishlisted);
                    intent.putExtra("share_url", share_url);
                    intent.putExtra("progress_percentage", completed);
                    context.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            });
            return convertView;
        }

        /**
         * Holds the extra views of the enrolled row on top of those CourseAdapter uses from the
         * same layout.
         */
        public final class EnrolledViewHolder {
            public RelativeLayout itemLayout;
            public TextView title, author, originalPrice, completionText;
            public ImageView coverImage;
            public ProgressBar completionProgress;
            public SimpleRatingBar ratingBar;
            public TextView featuredText;
            public MaterialProgressBar featuredLoading;
        }
    }

    @Override
    public final void onAttach(Context context) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        super.onAttach(context);
    }

    /**
     * Runs before onCreateView in the fragment lifecycle, so prefs, typeface and random are ready
     * when the header, the loaders and randomColor use them. The font is read from the app's
     * assets, and createFromAsset throws if the file is missing.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        random = new Random();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Each channel is (255 + r) / 4 with r from 0 to 255, so integer division keeps it between 63
     * and 127. Example: r = 101 gives (255 + 101) / 4 = 89.
     */
    public final int randomColor() {

        // Random muted color used as the cover placeholder background
        int red = Color.red(Color.WHITE);
        int green = Color.green(Color.WHITE);
        int blue = Color.blue(Color.WHITE);

        red = (red + random.nextInt(256)) / 4;
        green = (green + random.nextInt(256)) / 4;
        blue = (blue + random.nextInt(256)) / 4;

        return Color.rgb(red, green, blue);
    }
}
