/*
 * Shows a business's users in a paged, scrolling list. onCreate builds the views, starts loading
 * page 0 and binds UserAdapter. Later pages are requested through loadUsers when
 * EndlessScrollListener reports the end of the list is near. Replies go to UserListLoadListener,
 * which appends to the static users list. That list, noUsersText, userRecycler and userAdapter are
 * static so the add, edit and delete reply handlers on other screens can change the rows and the
 * empty state directly. Those handlers therefore reach whichever instance ran onCreate last.
 * onResume notifies the adapter again so those changes show on return.
 */
package com.velmeto.guru.business_package;

import retry.RequestRetryPolicy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.k_2;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.user.net.UserListErrorListener;
import app.util.AppColors;
import app.util.EndlessScrollListener;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import com.android.volley.Request;

import com.android.volley.toolbox.StringRequest;

import model.UserItem;

public class User_List_Activity extends AppCompatActivity {
    /**
     * A new list is created in each onCreate, and the same object is handed to UserAdapter.
     * Listeners on other screens add, remove and edit its rows.
     */
    public static ArrayList<UserItem> users;
    public SharedPreferences prefs;
    public SearchView searchView;
    public static TextView noUsersText;
    public FloatingActionButton addUserButton;
    public Toolbar toolbar;
    public static RecyclerView userRecycler;
    /**
     * It is set near the end of onCreate, and the reply listeners call it.
     */
    public static UserAdapter userAdapter;
    public EndlessScrollListener scrollListener;
    /**
     * onLoadMore sets this to one more than the page being requested.
     */
    public int pageNumber = 0;
    public RelativeLayout rootLayout;
    public MaterialProgressBar loadingProgress, bottomProgress;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.added_users_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppColors.primaryColor);
        setSupportActionBar(toolbar);
        // The toolbar shows no title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getWindow().setStatusBarColor(AppColors.statusBarColor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // This must exist before loadUsers(0) and before the adapter is built, because the reply
        // listener appends to it and the adapter keeps this same reference.
        users = new ArrayList<>();
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        searchView = (SearchView) findViewById(R.id.search_txt);
        // The search field starts hidden, and its close listener hides it again.
        searchView.setVisibility(View.GONE);
        searchView.setSubmitButtonEnabled(true);

        addUserButton = (FloatingActionButton) findViewById(R.id.add_user_btn);
        addUserButton.setColorNormal(AppColors.accentColor);
        addUserButton.setColorPressed(AppColors.accentColor);
        noUsersText = (TextView) findViewById(R.id.no_users_txt);
        bottomProgress = (MaterialProgressBar) findViewById(R.id.bottom_progress);
        bottomProgress.setIndeterminateTintList(
                ColorStateList.valueOf(AppColors.primaryColor));
        loadingProgress = (MaterialProgressBar) findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(
                ColorStateList.valueOf(AppColors.primaryColor));

        userRecycler = (RecyclerView) findViewById(R.id
                .users_recycler_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        // The constructor already made the layout vertical, and this sets it once more.
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        userRecycler.setLayoutManager(linearLayoutManager);
        // Fixed size tells the RecyclerView that adapter changes don't alter its own dimensions.
        userRecycler.setHasFixedSize(true);
        userRecycler.setNestedScrollingEnabled(false);

        noUsersText.setTypeface(k_2.b(this), Typeface.BOLD);

        // EndlessScrollListener calls onLoadMore with the page to fetch as the user scrolls toward
        // the end.
        scrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                bottomProgress.setVisibility(View.VISIBLE);
                // For example, page 1 stores pageNumber 2 and requests page_no=1.
                pageNumber = page + 1;
                loadUsers(page);

            }
        };

        userRecycler.addOnScrollListener(scrollListener);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the search field's window token.
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setVisibility(View.GONE);
                // Returning false lets SearchView also run its default close handling.
                return false;
            }
        });

        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(User_List_Activity.this,
                        AddUsersActivity.class);
                // The "from" extra set to "add" tells AddUsersActivity how it was opened.
                addIntent.putExtra("from", "add");
                startActivity(addIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // This overrides the normal colour set above, while the pressed colour stays the accent
        // colour.
        addUserButton.setColorNormal(AppColors.primaryColor);

        // Volley delivers replies on the main thread after onCreate returns, so userAdapter is
        // already set when UserListLoadListener notifies it.
        loadUsers(0);

        userAdapter = new UserAdapter(users);

        userRecycler.setAdapter(userAdapter);
    }

    /**
     * Sends a GET for one page of users. Page 0 shows the full-screen progress bar, and later
     * pages show the bottom one instead. The reply and any error go to listeners that update the
     * static list and the empty state.
     */
    public final void loadUsers(int page) {

        if (page == 0) {
            loadingProgress.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.VISIBLE);
        }

        // For example, a stored user_id of 7 and page 2 give
        // USER_LIST_URL?business_id=7&page_no=2.
        String url = AppColors.USER_LIST_URL + "?business_id=" +
                prefs.getString("user_id", "") + "&page_no="
                + page ;

        Request<String> listRequest = new StringRequest(Request.Method.GET, url,
                new UserListLoadListener(this, page), new UserListErrorListener
                (this));

        App.getInstance().getRequestQueue().add(listRequest);
        // This sets the retry policy this request uses in place of the queue's default.
        listRequest.setRetryPolicy(new RequestRetryPolicy());

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Binds the users list to rows. items is the same list object as the static users field, so
     * changes made by the listeners show after a notify call.
     */
    public final class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {
        // Outer activity, used by UserClickListener
        public final User_List_Activity activity = User_List_Activity.this;
        public ArrayList<UserItem> items;
        /**
         * This holds the most recently bound holder and is reassigned on every bind.
         */
        public UserViewHolder holder;

        public UserAdapter(ArrayList<UserItem> userItem) {
            this.items = userItem;
        }

        @Override public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View listView =
                    LayoutInflater.from(parent.getContext()).inflate(R
                            .layout.users_list_repeat_item, null);
            return new UserViewHolder(listView);
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder1, final int
                position) {
            holder = holder1;
            // The first letter is upper-cased and the rest lower-cased, so "aNNA SMITH" becomes
            // "Anna smith". A null or empty name gives blank text.
            if (!TextUtils.isEmpty(items.get(position).name)) {
                String name = items.get(position).name;
                String upperCase = name.substring(0,1).toUpperCase();
                String rest = name.substring(1,name.length()).toLowerCase();
                holder.userName.setText(upperCase+rest);
            }else {
                holder.userName.setText("");
            }
            holder.userEmail.setText(items.get(position).email);
            // Only "0", compared ignoring case, shows inactive. Any other value, "" included,
            // shows active.
            if(items.get(position).status.equalsIgnoreCase("0")) {
                holder.activeStatus.setText(getResources().getString(R
                        .string.in_active_txt));
            } else {
                holder.activeStatus.setText(getResources().getString(R
                        .string.active_txt));
            }
            // A null or empty image uses the default picture. Otherwise Picasso loads the URL and
            // falls back to the same picture on error.
            if (TextUtils.isEmpty(items.get(position).image)) {
                holder.userImage.setImageResource(R.drawable.defaul_user_img);
            } else {

                final RequestCreator request = App.getImageLoader()
                        .load
                                (items.get(position).image);
                request.error(R.drawable.defaul_user_img);
                request.into(holder.userImage, null);
            }

            // A new listener is created on each bind, so it carries the position this row
            // currently has.
            holder.mainLayout.setOnClickListener(new UserClickListener
                    (this, position));
        }

        @Override
        public int getItemCount() {

            return items.size();

        }
    }



    /**
     * Looks up one row's views once when the row is created and applies the theme colour and
     * typefaces to them.
     */
    public final class UserViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mainLayout;
        public ImageView userImage;
        public TextView userName, userEmail, activeStatus, statusText;

        public UserViewHolder(View itemView) {
            super(itemView);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id
                    .user_main_layout);
            userImage = (ImageView) itemView.findViewById(R.id.user_img);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userEmail = (TextView) itemView.findViewById(R.id.user_email);
            activeStatus = (TextView) itemView.findViewById(R.id
                    .active_status);
            statusText = (TextView) itemView.findViewById(R.id.status_txt);
            activeStatus.setTextColor(AppColors.primaryColor);
            userName.setTypeface(k_2.b(User_List_Activity.this), Typeface.BOLD);
            userEmail.setTypeface(k_2.b(User_List_Activity.this));
            activeStatus.setTypeface(k_2.b(User_List_Activity.this), Typeface.BOLD);
            statusText.setTypeface(k_2.b(User_List_Activity.this), Typeface.BOLD);

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws the rows after the add, edit or detail screens have changed the static list
        // while this screen was in the background.
        userAdapter.notifyDataSetChanged();
    }
}
