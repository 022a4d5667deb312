/*
 * Builds the app's navigation drawer. onCreateView inflates the menu, styles its icons and labels,
 * and fills the header from saved preferences. It also starts the categories request, whose
 * handler installs a CategoryAdapter over the static categoryList. Every menu click closes the
 * drawer first. Many clicks then wait on a Handler before they start an activity or add a fragment
 * to container_body with a back stack entry. The business and membership entries go through
 * checkMembership, whose DrawerNavigator reads the server's plan flags and posts the matching
 * screen launcher.
 */
package com.velmeto.guru.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.RequestCreator;

import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.Utils.NonScrollListView;
import com.velmeto.guru.activity.LeaderBoardActivity;
import com.velmeto.guru.activity.StartupActivity;
import com.velmeto.guru.activity.ViewProfileActivity;
import com.velmeto.guru.business_package.BusinessPackage;

import app.courses.CourseListFragment;
import app.courses.DrawerSlideToggle;
import app.courses.DrawerVisibility;
import app.courses.HomeFragment;
import app.courses.TrendingFragment;

import fonts.IconFontLoader;

import java.util.ArrayList;

import model.Category;

import org.json.JSONObject;

import app.questions.QuestionTabsFragment;

import app.util.AppColors;
import app.util.CircleCropTransformation;

public class FragmentDrawer extends Fragment {
    /**
     * Static, so every FragmentDrawer instance shares it. onCreateView empties it, and
     * CategoriesResultHandler replaces it with the parsed server list.
     */
    public static ArrayList<Category> categoryList;
    /**
     * Static like loginSignupText, so each call to onCreateView points it at that call's header
     * view.
     */
    public static ImageView profileImage;
    /**
     * Default shared preferences, set in onCreate. Read for userName, IMAGE_URL and user_id.
     */
    public SharedPreferences prefs;
    public ScrollView scrollView;
    /**
     * Starts as the drawer layout's progress bar, but checkMembership reassigns it to the loader
     * dialog's bar.
     */
    public ProgressBar loadingProgress;
    /**
     * Loaded from assets in onCreate, which runs before onCreateView, so the labels and the
     * adapter's rows can use it.
     */
    public Typeface textTypeface;
    /**
     * Icon font for the TextViews named with Img, which act as menu icons.
     */
    public Typeface iconTypeface;
    public TextView homeImg;
    public TextView courseImg;
    public TextView questionImg;
    public TextView membershipPlanImg;
    public TextView businessPackageImg;
    public TextView catImg;
    public static TextView loginSignupText;
    public TextView homeText, headerText;
    public TextView courseText;
    public TextView questionText;
    public TextView businessPackageText;
    public TextView membershipPlanText;
    public NonScrollListView drawerList;
    public RelativeLayout businessPackageLayout;
    public RelativeLayout membershipPlansLayout;
    public RelativeLayout questionLayout;
    public RelativeLayout homeLayout;
    public RelativeLayout courseLayout;
    public RelativeLayout navHeaderContainer;
    /**
     * Every click handler closes drawerView in drawerLayout first, so both must be set before any
     * menu entry is tapped.
     */
    public DrawerLayout drawerLayout;
    public View drawerView;
    /**
     * Marks the first category whose id matches case-insensitively; categories already marked
     * keep their flag. A null or empty list, or a null name, does nothing, and any exception from
     * the lookup is printed and swallowed.
     */
    public static void selectCategory(String categoryName) {
        try {
            if (categoryList!=null && !categoryList.isEmpty() && categoryName!=null) {
                for (int i=0; i<categoryList.size(); i++) {
                    if (categoryList.get(i).getId().equalsIgnoreCase(categoryName)) {
                        categoryList.get(i).selected = true;
                        return;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each Category to a category_list_item row that shows its name. As an inner class it
     * reads the fragment's textTypeface, and its click listener uses the fragment's drawer and
     * fragment manager.
     */
    public final class CategoryAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        /**
         * Holds the holder of the row bound most recently. getView refills it on every call, so it
         * carries nothing between calls.
         */
        public CategoryViewHolder holder;
        public ArrayList<Category> categories;

        public CategoryAdapter(Context context, ArrayList<Category> categories) {
            inflater = LayoutInflater.from(context);
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A view is inflated and tagged with its holder only when none is
            // passed in, and later calls reuse the tagged holder instead of looking the views up
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.category_list_item, parent, false);
                holder = new CategoryViewHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.nameText = (TextView) convertView.findViewById(R.id.catgeory_name);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            // Typeface, name and listener are set on every bind, because a recycled row may now
            // show a different category than before.
            final Category category = categories.get(position);
            holder.nameText.setTypeface(textTypeface);
            holder.nameText.setText(category.getName());
            holder.itemLayout.setOnClickListener(new CategoryClickListener(category));
            return convertView;
        }

        /**
         * Holds the tapped category. The click resets the Home label to black, closes the drawer
         * and, 350 ms later, opens a CourseListFragment for that category.
         */
        public final class CategoryClickListener implements View.OnClickListener{
            public final Category category;

            public CategoryClickListener(Category category) {
                this.category = category;
            }

            @Override
            public void onClick(View view) {
                homeText.setTextColor(Color.parseColor("#000000"));
                drawerLayout.closeDrawer(drawerView);

                // The Handler is created on the thread that delivers the click, the UI thread, so
                // the runnable runs there after the delay.
                new Handler().postDelayed(new CategoryDelayedRunnable(), 350);
            }

            /**
             * Passes the category's bundle to a new CourseListFragment and adds it over
             * container_body.
             */
            public final class CategoryDelayedRunnable implements Runnable{
                @Override
                public void run() {
                    currentFragment = new CourseListFragment();
                    currentFragment.setArguments(category.toBundle());

                    if (currentFragment != null) {
                        // getActivity() is null if the fragment was detached during the delay, and
                        // then nothing opens.
                        if (getActivity() != null) {
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            // fade transition
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            // When a fragment tagged BuyAll exists, the top back stack entry is
                            // popped before the new list is added under the same tag. For example,
                            // picking two categories in a row, with the first list still on top,
                            // pops that list's entry before the second one is added.
                            if(!(getActivity().getSupportFragmentManager().findFragmentByTag("BuyAll") == null)){
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                            // add leaves the fragment below in place, and addToBackStack lets Back
                            // remove the new one.
                            transaction.add(R.id.container_body, currentFragment, "BuyAll");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                }
            }
        }

        public final class CategoryViewHolder {
            public RelativeLayout itemLayout;
            public TextView nameText;

        }
    }


    /**
     * Fragment created by the most recent menu or category click. Each click replaces it.
     */
    public Fragment currentFragment = null;
    public DrawerSlideToggle drawerToggle;
    /**
     * Created by CategoriesResultHandler when the categories arrive, and null until then.
     */
    public CategoryAdapter categoryAdapter;
    /**
     * Created anew by each checkMembership call. The response, error and retry paths dismiss it.
     */
    public Dialog loaderDialog;
    public View leaderBoardLayout;
    public TextView leaderBoardIcon;
    public TextView leaderBoardText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks for a connected network; the result is not used.
        if (cm != null) {
            NetworkInfo[] networkInfo0 = cm.getAllNetworkInfo();
            if (networkInfo0 != null) {
                for (int i = 0; i < networkInfo0.length; i++) {
                    if (networkInfo0[i].getState() == NetworkInfo.State.CONNECTED) {
                        break;
                    }
                }
            }
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        textTypeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // categoryList is static, so it is created only once and emptied on every view creation.
        // Categories from an earlier drawer are cleared before the request below fills the list
        // again.
        if (categoryList == null) {
            categoryList = new ArrayList<>();
        }
        if (!categoryList.isEmpty()) {
            categoryList.clear();
        }
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = layout.findViewById(R.id.drawerList);
        scrollView = layout.findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0,0);
        loadingProgress = layout.findViewById(R.id.loading_progress);
        loginSignupText = layout.findViewById(R.id.login_signup);
        homeLayout = layout.findViewById(R.id.home_layout);
        courseLayout = layout.findViewById(R.id.course_layout);
        leaderBoardLayout = layout.findViewById(R.id.layoutLeaderBoard);
        leaderBoardIcon = layout.findViewById(R.id.imgLeaderBoard);
        leaderBoardText = layout.findViewById(R.id.txtLeaderBoard);
        businessPackageLayout = layout.findViewById(R.id.business_package_layout);
        navHeaderContainer = layout.findViewById(R.id.nav_header_container);
        iconTypeface = IconFontLoader.getTypeface(getActivity());
        membershipPlansLayout = layout.findViewById(R.id.membership_plans_layout);
        profileImage = layout.findViewById(R.id.profile_img);
        navHeaderContainer.setBackgroundColor(AppColors.primaryColor);
        homeImg = layout.findViewById(R.id.home_img);
        courseImg = layout.findViewById(R.id.course_img);
        questionImg = layout.findViewById(R.id.question_img);
        membershipPlanImg = layout.findViewById(R.id.membership_plan_img);
        businessPackageImg = layout.findViewById(R.id.business_package_img);
        catImg = layout.findViewById(R.id.cat_img);
        homeText = layout.findViewById(R.id.home);
        headerText = layout.findViewById(R.id.txt);
        courseText = layout.findViewById(R.id.course);
        membershipPlanText = layout.findViewById(R.id.membership_plan);
        questionLayout = layout.findViewById(R.id.question_layout);
        // The Questions entry starts hidden, but its click handler is still set below.
        questionLayout.setVisibility(View.GONE);
        questionText = layout.findViewById(R.id.question);
        businessPackageText = layout.findViewById(R.id.business_package);

        // The Img views are TextViews drawn with the icon font and tinted with the primary color.
        homeImg.setTextColor(AppColors.primaryColor);
        homeImg.setTypeface(iconTypeface);
        leaderBoardIcon.setTextColor(AppColors.primaryColor);
        leaderBoardIcon.setTypeface(iconTypeface);
        courseImg.setTextColor(AppColors.primaryColor);
        courseImg.setTypeface(iconTypeface);
        questionImg.setTextColor(AppColors.primaryColor);
        questionImg.setTypeface(iconTypeface);
        membershipPlanImg.setTextColor(AppColors.primaryColor);
        membershipPlanImg.setTypeface(iconTypeface);
        businessPackageImg.setTextColor(AppColors.primaryColor);
        businessPackageImg.setTypeface(iconTypeface);
        catImg.setTextColor(AppColors.primaryColor);
        catImg.setTypeface(iconTypeface);

        homeText.setTypeface(textTypeface);
        leaderBoardText.setTypeface(textTypeface);
        courseText.setTypeface(textTypeface);
        loginSignupText.setTypeface(textTypeface);
        headerText.setTypeface(textTypeface, Typeface.BOLD);
        businessPackageText.setTypeface(textTypeface);
        membershipPlanText.setTypeface(textTypeface);
        questionText.setTypeface(textTypeface);

        // A missing or empty userName hides the leaderboard entry.
        String username = prefs.getString("userName", "");
        leaderBoardLayout.setVisibility(TextUtils.isEmpty(username) ? View.GONE : View.VISIBLE);
        leaderBoardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception while closing the drawer or starting LeaderBoardActivity is
                    // printed and swallowed.
                    drawerLayout.closeDrawer(drawerView);
                    Context context = drawerView.getContext();
                    Intent intent = new Intent(context, LeaderBoardActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // DrawerVisibility receives this fragment as the progress callback.
        // CategoriesResultHandler fills categoryList and sets the list adapter when the response
        // arrives, so the list shows nothing until then.
        ApiRequest apiRequest = new ApiUrlBuilder("CATEGORIES_LIST");
        apiRequest.progressCallback = new DrawerVisibility(this);
        apiRequest.execute(getActivity(), App.getInstance().getRequestQueue(),
                new CategoriesResultHandler(this));
        // The profile image is tinted with the accent color first. The tint is cleared only when a
        // saved IMAGE_URL is loaded into a circle-cropped, fitted image with a default
        // placeholder.
        profileImage.setColorFilter(AppColors.accentColor);
        if(!TextUtils.isEmpty(prefs.getString("IMAGE_URL", ""))) {
            RequestCreator imageRequest = App.getImageLoader().load(prefs.getString("IMAGE_URL", ""));
            imageRequest.placeholder(R.drawable.defaul_user_img);
            imageRequest.transform(new CircleCropTransformation());
            imageRequest.fit();
            imageRequest.into(profileImage, null);
            profileImage.setColorFilter(null);
        }
        // With a saved userName, the label shows that name. The resource default given to
        // getString is not used, because the key was just found non-empty.
        if(!TextUtils.isEmpty(prefs.getString("userName", ""))) {
            loginSignupText.setText(prefs.getString("userName", getResources().getString(R.string.side_bar_acc_setup)));
        }
        else{
            loginSignupText.setText(R.string.side_bar_acc_setup);
        }
        // The branch depends on the label's text. If it equals either literal, ignoring case, taps
        // on the label or the photo start StartupActivity with page "logout". Any other text makes
        // the same taps open ViewProfileActivity.
        if (loginSignupText.getText().toString().equalsIgnoreCase("Login/Signup") || loginSignupText.getText().toString().equalsIgnoreCase("Masuk/Daftar")) {
            loginSignupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(drawerView);
                    // In this branch the label waits 100 ms and the photo waits 350 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), StartupActivity.class);
                            intent.putExtra("page", "logout");
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // current task, so Back cannot return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    }, 100);
                }
            });
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(drawerView);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), StartupActivity.class);
                            intent.putExtra("page", "logout");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    }, 350);
                }
            });
        } else {
            // Both taps open ViewProfileActivity after 350 ms and keep the current task.
            loginSignupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(drawerView);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(getActivity(), ViewProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    }, 350);
                }
            });
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(drawerView);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(getActivity(), ViewProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    }, 350);
                }
            });
        }

        businessPackageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                // A non-empty user_id sends the tap through checkMembership(false). Without one,
                // BusinessPackage opens at once.
                if(!TextUtils.isEmpty(prefs.getString("user_id", ""))){
                    checkMembership(false);
                } else {
                    Intent intent = new Intent(getActivity(), BusinessPackage.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });

        // The membership entry starts hidden. Its handler calls checkMembership(true).
        membershipPlansLayout.setVisibility(View.GONE);
        membershipPlansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                checkMembership(true);
            }
        });
        questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // QuestionTabsFragment is added under tag "Ques" with a fade and a back
                        // stack entry, the same way Home and Courses are added below.
                        currentFragment = new QuestionTabsFragment();
                        if (currentFragment != null) {
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            // fade transition
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            transaction.add(R.id.container_body, currentFragment, "Ques");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                }, 350);
            }
        });
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentFragment = new HomeFragment();
                        if (currentFragment != null) {
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            // fade transition
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            // Home is added with no tag, so a tag lookup cannot find it later.
                            transaction.add(R.id.container_body, currentFragment, null);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                }, 350);
            }
        });
        courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentFragment = new TrendingFragment();
                        if (currentFragment != null) {
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            // fade transition
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            // The Courses entry adds TrendingFragment under tag "TrendingFrag".
                            transaction.add(R.id.container_body, currentFragment, "TrendingFrag");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                }, 350);
            }
        });
        return layout;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }



    /**
     * Shows a non-cancelable loader, then asks the membership endpoint about the saved user_id.
     * DrawerNavigator handles the reply, with openMemPlan choosing between the membership screens
     * and the business screens.
     */
    public final void checkMembership(boolean openMemPlan) {
        loaderDialog = new Dialog(getActivity(), R.style.NewDialog);
        loaderDialog.setContentView(R.layout.loader_layout);
        // Reassigns the loadingProgress field to the dialog's bar and tints that bar with the
        // primary color.
        loadingProgress = loaderDialog.findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        loaderDialog.getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loaderDialog.setCancelable(false);
        loaderDialog.show();
        // user_id is appended as it is stored. For user_id 42 the query is ?user_id=42, and an
        // empty id gives ?user_id= with nothing after it.
        String url = AppColors.membershipUrl + "?user_id=" + prefs.getString("user_id","");
        Request<String> request = new StringRequest(Request.Method.GET, url,
                new DrawerNavigator(openMemPlan), new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // A failed request only closes the loader, so no screen opens and the drawer stays
                // closed.
                loaderDialog.dismiss();
            }
        });
        App.getInstance().getRequestQueue().add(request);
        // Each attempt gets a 30,000 ms timeout.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public final int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public final void retry(VolleyError error) throws VolleyError {
                // retry closes the loader, if it is still showing, from a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (loaderDialog != null && loaderDialog.isShowing()) {
                            loaderDialog.dismiss();
                        }
                    }
                }).start();
                // Rethrowing makes Volley stop retrying and deliver the error to the error
                // listener above. So the count of 10000 from getCurrentRetryCount never brings
                // another attempt.
                throw error;
            }

            @Override
            public final int getCurrentRetryCount() {
                return 10000;
            }
        });
    }

    // Opens the membership or business package screen from the membership status response.
    public final class DrawerNavigator implements Response.Listener<String> {
        /**
         * Exposes the enclosing fragment, so the launcher runnables in other files can start
         * activities through it.
         */
        public final FragmentDrawer drawer;
        /**
         * True when called from the membership entry and false when called from the business
         * package entry.
         */
        private final boolean openMemPlan;

        public DrawerNavigator(boolean openMemPlan) {
            this.drawer = FragmentDrawer.this;
            this.openMemPlan = openMemPlan;
        }

        @Override
        public final void onResponse(String response) {
            String p = (String) response;
            // The loader closes before parsing, so it goes away even when the JSON is malformed or
            // the status is false.
            loaderDialog.dismiss();
            try{
                JSONObject jsonObject = new JSONObject(p);
                // getBoolean accepts a JSON boolean or the text "true" or "false", and a false
                // status opens nothing. Both membership and business_plan must be present. If
                // either is missing, getString throws, the catch below swallows it and nothing
                // opens.
                if(jsonObject.getBoolean("status")){
                    String membershipPlan = jsonObject.getString("membership");
                    String businessPlan = jsonObject.getString("business_plan");
                    if(openMemPlan){
                        // A membership value of "0" posts MembershipPlanRunnable with no delay.
                        // Any other value posts MembershipDetailsRunnable after 350 ms.
                        if(membershipPlan.equalsIgnoreCase("0")){
                            drawerLayout.closeDrawer(drawerView);
                            new Handler().postDelayed(new MembershipPlanRunnable(this), 0);
                        } else{
                            drawerLayout.closeDrawer(drawerView);
                            new Handler().postDelayed(new MembershipDetailsRunnable(this), 350);
                        }
                    } else {
                        // Same rule for business_plan: "0" runs BusinessPackageLauncher and any other
                        // value runs UserListLauncher, both after 350 ms.
                        if(businessPlan.equalsIgnoreCase("0")){
                            drawerLayout.closeDrawer(drawerView);
                            new Handler().postDelayed(new BusinessPackageLauncher(this), 350);
                        } else {
                            drawerLayout.closeDrawer(drawerView);
                            new Handler().postDelayed(new UserListLauncher(this), 350);
                        }
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
