/*
 * Shows one user's profile and assigned courses, with buttons to assign a course, edit the user or
 * delete them. The user and business ids arrive as intent extras in onCreate, which also binds the
 * views and wires every click and scroll listener. onResume then clears the course list and
 * requests page 0 along with the profile, and later pages are requested as the list scrolls.
 * Network replies go to listener classes built with this activity, and the views, lists and
 * adapters are public fields. Two inner adapter and holder pairs render AssignedCourse and
 * PopupCourse items.
 */
package com.velmeto.guru.business_package;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.k_2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.user.net.DismissDialogClickListener;
import app.user.net.NoOpErrorListener;
import app.user.net.ShowErrorListener;
import app.user.net.UserDetailErrorListener;
import app.user.net.UserDetailRequest;
import app.util.AppColors;
import app.util.EndlessScrollListener;

import policy.DeleteRetryPolicy;

import retry.CourseListRetryPolicy;
import retry.PageRetryPolicy;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import model.AssignedCourse;
import model.PopupCourse;

public class User_Detail_Activity extends AppCompatActivity {
    /**
     * Backing list for assignedAdapter. The adapter keeps this same object, so clearing it here
     * empties what the list shows.
     */
    public ArrayList<AssignedCourse> assignedCourses;
    public AssignedCourseAdapter assignedAdapter;
    public RecyclerView assignedCourseList;
    public FloatingActionButton assignCourseButton;
    public MaterialProgressBar loadingProgress, bottomProgress, popupLoadingProgress;
    public MaterialProgressBar popupProgress;
    public ArrayList<PopupCourse> popupCourses;
    public ImageView backButton,userImage;
    public RecyclerView popupRecyclerList;
    public RelativeLayout popupParentLayout,rootLayout;
    public SharedPreferences preferences;
    public Dialog popupDialog;
    public PopupCourseAdapter popupAdapter;
    public TextView userName,userEmail,activeStatus,statusText,assignedGroupsText,editButton,deleteButton;
    public Toolbar toolbar;
    public Intent intent;
    /**
     * The intent extras replace these defaults. getStringExtra yields null for a missing extra,
     * and Integer.parseInt in loadAssignedCourses rejects null with a NumberFormatException.
     */
    public String userId = "", businessId = "";
    public EndlessScrollListener paginationListener;
    /**
     * currentPage is set to one past the page last requested on scroll. passPosition comes from
     * the intent, defaults to 1, and is passed unchanged to the edit screen.
     */
    public int  currentPage = 0,passPosition;
    public TextView noCoursesText;

    /**
     * Binds every view and listener before any request is sent, because the reply to
     * loadUserProfile writes straight into these views.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail_page);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppColors.primaryColor);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        getWindow().setStatusBarColor(AppColors.primaryDarkColor);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Calling overridePendingTransition right after finish makes this close use the enter and
        // exit animations instead of the default transition.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        assignedCourses = new ArrayList<>();
        intent = getIntent();
        // Reads the same three keys that the edit button writes, so the edit screen receives the
        // same user and position.
        if(intent != null){
            businessId = intent.getStringExtra("business_id");
            userId = intent.getStringExtra("business_userid");
            passPosition = intent.getIntExtra("pass_position",1);
        }

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.user_main_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        userImage = (ImageView) findViewById(R.id.user_img);
        userName = (TextView) findViewById(R.id.user_name);
        userEmail = (TextView) findViewById(R.id.user_email);
        activeStatus = (TextView) findViewById(R.id.active_status);
        statusText = (TextView) findViewById(R.id.status_txt);
        assignedGroupsText = (TextView) findViewById(R.id.assigned_groups_txt);
        assignCourseButton = (FloatingActionButton) findViewById(R.id.assign_course_btn);
        editButton  = (TextView) findViewById(R.id.edit_btn);
        editButton.setBackgroundColor(AppColors.lightColor);
        deleteButton  = (TextView) findViewById(R.id.delete_btn);
        deleteButton.setBackgroundColor(AppColors.lightColor);
        loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        bottomProgress = (MaterialProgressBar) findViewById(R.id.bottom_progress);
        bottomProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        noCoursesText = (TextView) findViewById(R.id.no_courses_txt);

        activeStatus.setTextColor(AppColors.primaryColor);
        assignedGroupsText.setTextColor(AppColors.primaryColor);
        assignCourseButton.setBackgroundColor(AppColors.primaryColor);
        assignedGroupsText.setTypeface(k_2.b(this), Typeface.BOLD);
        userName.setTypeface(k_2.b(this), Typeface.BOLD);
        userEmail.setTypeface(k_2.b(this));
        activeStatus.setTypeface(k_2.b(this), Typeface.BOLD);
        statusText.setTypeface(k_2.b(this), Typeface.BOLD);
        editButton.setTypeface(k_2.b(this));
        deleteButton.setTypeface(k_2.b(this));

        assignedCourseList = (RecyclerView) findViewById(R.id.assigned_course_recycler_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        assignedCourseList.setLayoutManager(layoutManager);
        // Fixed size lets RecyclerView skip measuring itself again when items change. The adapter
        // is built on assignedCourses itself, not on a copy.
        assignedCourseList.setHasFixedSize(true);
        assignedAdapter = new AssignedCourseAdapter(assignedCourses);
        assignedCourseList.setAdapter(assignedAdapter);

        assignCourseButton.setColorNormal(AppColors.accentColor);
        assignCourseButton.setColorPressed(AppColors.primaryDarkColor);


        // The scroll listener supplies the page number. The footer spinner is shown before the
        // request, and currentPage records page + 1, so page 3 stores 4.
        paginationListener = new EndlessScrollListener(layoutManager) {
            @Override
            public final void onLoadMore(int page) {
                bottomProgress.setVisibility(View.VISIBLE);
                currentPage = page + 1;
                loadAssignedCourses(page);
            }
        };
        assignedCourseList.addOnScrollListener(paginationListener);

        assignCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A new dialog, course list and adapter are built on every tap, so nothing from an
                // earlier popup is reused. The dim amount of 0.7 only takes effect because
                // FLAG_DIM_BEHIND is added.
                popupDialog = new Dialog(User_Detail_Activity.this, R.style.NewDialog);
                popupDialog.getWindow();
                popupDialog.getWindow().getAttributes().dimAmount = 0.7f;
                popupDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                popupDialog.setContentView(R.layout.course_list_popup);
                popupRecyclerList = (RecyclerView) popupDialog.findViewById(R.id.business_recycler_list);
                popupParentLayout = (RelativeLayout) popupDialog.findViewById(R.id.parent_relative);
                RelativeLayout faqHeader = (RelativeLayout) popupDialog.findViewById(R.id.upper_layout);
                faqHeader.setBackgroundColor(AppColors.primaryColor);
                // The cast needs the parent layout's background to be a GradientDrawable, or it
                // throws ClassCastException. The 2-pixel stroke takes the primary colour.
                GradientDrawable gradientDrawable = (GradientDrawable) popupParentLayout.getBackground();
                gradientDrawable.setStroke(2, AppColors.primaryColor);
                popupLoadingProgress = (MaterialProgressBar) popupDialog.findViewById(R.id.loading_progress);
                popupLoadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
                popupLoadingProgress.setVisibility(View.VISIBLE);
                // popupProgress and popupLoadingProgress refer to the same spinner view.
                popupProgress = popupLoadingProgress;
                popupCourses = new ArrayList<PopupCourse>();
                RequestQueue coursesQueue = App.getInstance().getRequestQueue();
                // The business_id parameter comes from the stored preference key user_id, or an
                // empty string when that key is unset. The reply goes to CourseListListener with
                // this activity, and errors go to NoOpErrorListener.
                String coursesUrl = AppColors.businessCoursesUrl + "?business_id=" + preferences.getString("user_id", "");
                Request coursesRequest = new StringRequest(Request.Method.GET, coursesUrl, new CourseListListener(User_Detail_Activity.this), new NoOpErrorListener());
                coursesQueue.add(coursesRequest);
                coursesRequest.setRetryPolicy(new CourseListRetryPolicy());
                LinearLayoutManager layoutManager = new LinearLayoutManager(User_Detail_Activity.this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                popupRecyclerList.setLayoutManager(layoutManager);
                popupAdapter = new PopupCourseAdapter(popupCourses);
                backButton = (ImageView) popupDialog.findViewById(R.id.back_btn);
                popupDialog.show();

                // The back button listener receives this activity, whose popupDialog field holds
                // the dialog just shown.
                backButton.setOnClickListener(new DismissDialogClickListener(User_Detail_Activity.this));
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Starts the edit screen with from set to edit and with the same business_userid
                // and pass_position keys this activity reads, so it opens on this user.
                Intent editIntent = new Intent(User_Detail_Activity.this, AddUsersActivity.class);
                editIntent.putExtra("from","edit");
                editIntent.putExtra("business_userid",userId);
                editIntent.putExtra("pass_position",passPosition);
                startActivity(editIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The full-screen spinner appears before the request is queued. UserDetailRequest,
                // DeleteUserListener and ShowErrorListener each receive this activity, and the
                // delete URL has no query string added here.
                loadingProgress.setVisibility(View.VISIBLE);
                String deleteUrl = AppColors.deleteUserUrl ;
                Request deleteRequest = new UserDetailRequest(User_Detail_Activity.this, deleteUrl, new DeleteUserListener(User_Detail_Activity.this), new ShowErrorListener(User_Detail_Activity.this));
                RequestQueue deleteQueue = App.getInstance().getRequestQueue();
                deleteQueue.add(deleteRequest);
                deleteRequest.setRetryPolicy(new DeleteRetryPolicy());
            }
        });
        // Loads the profile once at creation. onResume, which follows onCreate, requests it again
        // along with page 0 of the courses.
        loadUserProfile();

    }


    /**
     * Requests one page of assigned courses. Page 0 is the first load and uses the full-screen
     * spinner; any other page keeps the list visible and uses the footer spinner.
     */
    public final void loadAssignedCourses(int page) {
        if (page == 0) {
            loadingProgress.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.VISIBLE);
        }
        // Both ids are parsed to int, so a null or non-numeric extra throws NumberFormatException
        // before any request is made. With businessId "5", userId "12" and page 2 the query is
        // ?business_id=5&user_id=12&page_no=2.
        String coursesUrl = AppColors.assignedCoursesUrl + "?business_id=" + Integer.parseInt(businessId) + "&user_id=" + Integer.parseInt(userId) + "&page_no=" + page;
        // Replies go to UserCoursesListener and failures to UserDetailErrorListener, both given
        // this activity. The retry policy is attached after the request is queued.
        Request coursesRequest = new StringRequest(Request.Method.GET, coursesUrl, new UserCoursesListener(this), new UserDetailErrorListener(this));
        RequestQueue coursesQueue = App.getInstance().getRequestQueue();
        coursesQueue.add(coursesRequest);
        coursesRequest.setRetryPolicy(new PageRetryPolicy());
    }


    /**
     * Fetches the user's profile and fills in the name, email, active status, course button
     * visibility and picture.
     */
    public final void loadUserProfile() {
        loadingProgress.setVisibility(View.VISIBLE);
        String baseUrl = AppColors.baseUrl;
        String profileUrl = baseUrl + "profileinfo?user_id=" + userId;
        // Method 0 is Volley's GET. Volley delivers the response callback on the main thread, so
        // it can update views directly.
        Request profileRequest = new StringRequest(0, profileUrl,  new Response.Listener<String>() {
            @Override
            public final void onResponse(String response) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    // Only a status of "true" updates the screen; any other value leaves the views
                    // unchanged.
                    if (mainObject.getString("status").equals("true")) {
                        JSONObject resultObject = mainObject.getJSONObject("result");
                        // Each getString throws JSONException when its key is missing, so id,
                        // first_name and last_name must be present even though only later fields
                        // reach the views. On a missing key the catch skips every view update.
                        resultObject.getString("id");
                        resultObject.getString("first_name");
                        resultObject.getString("last_name");
                        String username = resultObject.getString("username");
                        String email = resultObject.getString("email");
                        String userImgUrl = resultObject.getString("user_image");
                        String activeStatusString = resultObject.getString("active_status");

                        // Upper-cases the first character and lower-cases the rest. For example,
                        // "jOHN" becomes "John", and a one-character "a" becomes "A" because
                        // substring(1, 1) is empty.
                        if (!TextUtils.isEmpty(username))
                            userName.setText(username.substring(0, 1).toUpperCase() + username.substring(1,username.length()).toLowerCase());
                        else
                            userName.setText("");
                            // Runs whether or not the username was empty, because only the line
                            // before it belongs to the else.
                            userEmail.setText(email);

                        // Only "1" counts as active and shows the assign-course button. Any other
                        // value hides the button, so the course popup cannot be opened for that
                        // user.
                        if (activeStatusString.equalsIgnoreCase("1")) {
                            activeStatus.setText("Active");
                            assignCourseButton.setVisibility(View.VISIBLE);
                        } else {
                            activeStatus.setText("Inactive");
                            assignCourseButton.setVisibility(View.GONE);
                        }

                        // An empty URL shows the bundled default picture directly. Otherwise the
                        // image loader falls back to that picture if loading fails.
                        if (!TextUtils.isEmpty(userImgUrl)) {
                            RequestCreator request = App.getImageLoader().load(userImgUrl);
                            request.error(R.drawable.defaul_user_img);
                            request.into(userImage, null);
                        } else
                            userImage.setImageResource(R.drawable.defaul_user_img);
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

        }, new ProfileErrorListener());
        RequestQueue profileQueue = App.getInstance().getRequestQueue();
        profileQueue.add(profileRequest);
        // ProfileRetryPolicy rethrows the first error, so a failed profile request is not sent
        // again and goes straight to ProfileErrorListener.
        profileRequest.setRetryPolicy(new ProfileRetryPolicy());

    }


    /**
     * Uses the same enter and exit animation as the toolbar's back arrow.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }


    /**
     * Runs after onCreate and on each return to this screen, such as from the edit screen. The
     * shared list is cleared and the adapter notified before page 0 is requested, so the screen
     * starts empty while the first page loads.
     */
    @Override
    public final void onResume(){
        super.onResume();
        assignedCourses.clear();
        assignedAdapter.notifyDataSetChanged();
        loadAssignedCourses(0);
        loadUserProfile();
    }


    /**
     * Renders the courses offered in the assign-course popup. A tap on a row goes to
     * AssignCourseListener with this adapter and the row's position.
     */
    public final class PopupCourseAdapter extends RecyclerView.Adapter {
        /**
         * Reference to the outer activity, exposed to code that receives this adapter.
         */
        public final User_Detail_Activity activity = User_Detail_Activity.this;
        public ArrayList<PopupCourse> courses;
        public PopupCourseAdapter(ArrayList<PopupCourse> courses) {
            this.courses = courses;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.courselist_popup_items, null);
            return new PopupCourseViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PopupCourseViewHolder popupHolder = ((PopupCourseViewHolder) holder);
            popupHolder.courseTitle.setText(courses.get(position).title);
            // No error drawable is set here, unlike the assigned-course rows.
            RequestCreator imgRequest = App.getImageLoader().load(courses.get(position).imageUrl);
            imgRequest.into(popupHolder.courseImage, null);

            // The position is captured when the row is bound, so a new listener replaces the old
            // one on every bind.
            popupHolder.itemLayout.setOnClickListener(new AssignCourseListener(this,position));
        }

        @Override
        public final int getItemCount() {
            return courses.size();
        }
    }

    /**
     * Holds one popup row. The constructor looks up its views once, so binding only sets their
     * content.
     */
    public final class PopupCourseViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView courseImage;
        public TextView courseTitle;
        public PopupCourseViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            courseImage = (ImageView) itemView.findViewById(R.id.course_img);
            courseTitle = (TextView) itemView.findViewById(R.id.course_title_txt);
            courseTitle.setTypeface(k_2.b(User_Detail_Activity.this));
        }


    }


    /**
     * Renders the user's assigned courses from the list it shares with the activity.
     */
    public final class AssignedCourseAdapter extends RecyclerView.Adapter {
        public ArrayList<AssignedCourse> courses;
        public AssignedCourseAdapter(ArrayList<AssignedCourse> courses) {
            this.courses = courses;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assigned_course_list_repeat_item, null);
            return new AssignedCourseViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AssignedCourseViewHolder assignedHolder = ((AssignedCourseViewHolder) holder);
            assignedHolder.courseName.setText(courses.get(position).name);
            // Progress is shown as a percentage; for example, a progress of 40 displays 40%.
            assignedHolder.progressValue.setText(courses.get(position).progress + "%");
            assignedHolder.assignedTimeValue.setText(courses.get(position).assignedTime);
            assignedHolder.descriptionText.setText(courses.get(position).description);
            // A null or empty image URL shows the default picture directly. Otherwise the loader
            // shows that picture only if loading fails.
            if(TextUtils.isEmpty(courses.get(position).imageUrl)){
                assignedHolder.courseImage.setImageResource(R.drawable.defaul_user_img);
            }else {
                RequestCreator imgRequest = App.getImageLoader().load(courses.get(position).imageUrl);
                imgRequest.error(R.drawable.defaul_user_img);
                imgRequest.into(assignedHolder.courseImage, null);
            }
        }


        @Override
        public final int getItemCount() {
            return courses.size();
        }
    }

    /**
     * Looks up each row view once and gives the progress and assigned-time labels and values the
     * primary colour.
     */
    public final class AssignedCourseViewHolder extends RecyclerView.ViewHolder {
        public TextView courseName, progressValue, assignedTimeValue, descriptionText, courseNameText, progressLabel, assignedTimeLabel;
        public ImageView courseImage;
        public AssignedCourseViewHolder(View itemView) {
            super(itemView);
            RelativeLayout mainLayout = (RelativeLayout) itemView.findViewById(R.id.user_main_layout);
            courseImage = (ImageView) itemView.findViewById(R.id.course_img);
            courseNameText = (TextView) itemView.findViewById(R.id.course_name_txt);
            courseName = (TextView) itemView.findViewById(R.id.course_name);
            progressLabel = (TextView) itemView.findViewById(R.id.progress_txt);
            progressValue = (TextView) itemView.findViewById(R.id.progress_value);
            assignedTimeLabel = (TextView) itemView.findViewById(R.id.assigned_time_txt);
            assignedTimeValue = (TextView) itemView.findViewById(R.id.assigned_time_value);
            descriptionText = (TextView) itemView.findViewById(R.id.description_txt);
            progressLabel.setTextColor(AppColors.primaryColor);
            progressValue.setTextColor(AppColors.primaryColor);
            assignedTimeLabel.setTextColor(AppColors.primaryColor);
            assignedTimeValue.setTextColor(AppColors.primaryColor);
            courseNameText.setTypeface(k_2.b(User_Detail_Activity.this));
            courseName.setTypeface(k_2.b(User_Detail_Activity.this));
            progressLabel.setTypeface(k_2.b(User_Detail_Activity.this), Typeface.BOLD);
            progressValue.setTypeface(k_2.b(User_Detail_Activity.this), Typeface.BOLD);
            assignedTimeLabel.setTypeface(k_2.b(User_Detail_Activity.this), Typeface.BOLD);
            assignedTimeValue.setTypeface(k_2.b(User_Detail_Activity.this), Typeface.BOLD);
            descriptionText.setTypeface(k_2.b(User_Detail_Activity.this), Typeface.BOLD);
        }


    }

}
