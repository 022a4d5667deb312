/*
 * Shows one course's discussions and lets the user add, edit, delete and search discussions, and
 * read, post, edit and delete replies, each in a full-screen dialog. loadDiscussions fills the
 * static discussions and lectures lists from the server and builds discussionAdapter and
 * searchAdapter, both over that same discussions list. Row buttons create listener objects that
 * open dialogs and call back into addReply, loadReplies, editDiscussion and deleteItem. Opening a
 * dialog stores its views in this fragment's public fields, so those methods act on the most
 * recently opened dialog. onCreate must run first because courseId, typeface and preferences are
 * set there; the first load starts when the page becomes visible.
 */
package app.courses;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.RequestCreator;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import model.Discussion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.NoOpCallback;
import app.message.MessageUtil;
import app.model.Reply;
import app.request2.ApiCallback;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.request2.ProgressCallback;
import app.util.AppColors;
import app.util.CircleCropTransformation;
import app.util.ToastHelper;
import app.util.UiUtils;

/**
 * The ListFragment's own list shows discussionAdapter through setListAdapter. The search dialog
 * and the reply dialog each show their own ListView.
 */
public class CourseDiscussionFragment extends ListFragment
{
    /**
     * replyProgress belongs to the reply dialog and searchProgress to the search dialog, and both
     * are reassigned each time such a dialog is built. loadingProgress belongs to the fragment
     * layout and shows page-level loads, edits and discussion deletes.
     */
    public MaterialProgressBar replyProgress, loadingProgress, searchProgress;
    /**
     * Each field holds the most recently created dialog of its kind. The close listeners dismiss
     * whatever the field holds when they run.
     */
    public Dialog detailDialog, addDiscussionDialog, viewAllDialog;
    /**
     * Source of the lecture spinner. loadDiscussions rebuilds it with a prompt entry at index 0,
     * followed by one entry per lecture that the server returns.
     */
    public ArrayList<Discussion>lectures=new ArrayList<>();
    public FloatingActionButton newDiscussionFab, addDiscussionFab, searchDiscussionFab;
    public TextView noResultsText;
    public FloatingActionsMenu fabMenu;
    /**
     * titleEdit and contentEdit come from the add-discussion dialog. replyEdit comes from the
     * reply dialog and is shared by posting and by editing a reply.
     */
    public EditText titleEdit, contentEdit, replyEdit;
    public Spinner lectureSpinner;
    /**
     * Written by the spinner's item listener and read by the post button when a new discussion is
     * submitted.
     */
    public String selectedLectureId, selectedLectureName, selectedLectureOrder;
    public Button postButton, editReplyButton;
    public RelativeLayout rootLayout, addDialogToolbar, actionBarLayout, detailRootLayout;
    public Typeface typeface;
    public TextView emptyText;
    /**
     * Static, so it is shared by every instance of this fragment and by the adapters that load
     * builds. loadDiscussions clears it and refills it in place, so adapters holding this list see
     * the new rows after a notify.
     */
    public static ArrayList<Discussion> discussions = new ArrayList<Discussion>();
    /**
     * Replaced with a new list each time a search query is submitted, before the search request is
     * sent.
     */
    public static ArrayList<Discussion> searchResults;
    /**
     * Replaced by loadReplies and handed to ReplyAdapter as its items. addReply appends to this
     * same object, so a notify on replyAdapter shows the new reply.
     */
    public ArrayList<Reply> replies;
    /**
     * The list of the adapter that opened the detail dialog; ReplyAdapter's position indexes it.
     */
    public ArrayList<Discussion> replyDiscussions = discussions;
    /**
     * repliesList is set by whichever reply dialog opened last. discussionListView is set by the
     * search dialog and receives searchAdapter.
     */
    public ListView repliesList, discussionListView;
    /**
     * Built only when a replies response succeeds. Until then it still refers to the previous
     * dialog's adapter, or is null if no replies have loaded yet.
     */
    public ReplyAdapter replyAdapter;
    /**
     * Static, and created together with searchAdapter on each successful load. addReply,
     * deleteItem, the Save listeners and the delete buttons notify both adapters without a null
     * check, so they rely on one earlier successful load.
     */
    public static DiscussionListAdapter discussionAdapter;
    /**
     * Created in loadDiscussions over discussions, and replaced again over discussions whenever
     * the search query is cleared.
     */
    public static SearchResultAdapter searchAdapter;
    public String courseId;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Default preferences hold the current user's user_id, userName and IMAGE_URL. Requests,
     * ownership checks and locally built replies all read them.
     */
    public SharedPreferences preferences;
    /**
     * Both fields are reassigned by whichever dialog opened last: the reply dialog sets both, and
     * the add dialog sets actionBarText.
     */
    public TextView replyButton, actionBarText;
    /**
     * Set to true right after the first load is queued, not when it succeeds. Later visibility
     * changes then do not reload, but swipe refresh and closing the search dialog still do.
     */
    public boolean discussionsLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Reads the arguments that newInstance stores. getArguments() is dereferenced directly, so
        // the fragment must be created with an arguments bundle.
        super.onCreate(savedInstanceState);
        getArguments().getInt("position");
        courseId = getArguments().getString("course_id");
        // Loaded once per fragment. Every adapter row and dialog text applies this typeface.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    // post reply to discussion
    public void addReply(String courseId, String discussionId, final String reply)
    {
        // The user id comes from preferences, and becomes an empty string if none is stored. The
        // reply text is sent exactly as typed.
        ApiRequest request = new ApiUrlBuilder("ADD_REPLY", courseId, preferences.getString("user_id", ""), discussionId, reply);
        request.method = 1;
        // The spinner shown is the reply dialog's replyProgress, so a reply dialog must have been
        // opened first.
        request.progressCallback = new ProgressCallback()
        {
            @Override public void showProgress() { replyProgress.setVisibility(View.VISIBLE); }
            @Override public void hideProgress() { replyProgress.setVisibility(View.GONE); }
        };
        request.rootView = rootLayout;
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    String status = json.getString("status");
                    // Only a status equal to "true", ignoring case, updates the UI. Any other
                    // value does nothing, and a missing key throws JSONException, which is caught
                    // and printed.
                    if (status.equalsIgnoreCase("true")) {
                        JSONArray resultArray = json.getJSONArray("result");
                        // The id comes from the first object of result. It is stored on the new
                        // Reply so that a later edit or delete of that row targets the server's
                        // record.
                        String replyId = resultArray.getJSONObject(0).getString("reply_id");
                        // The reply is built locally from the stored name, image and user id, with
                        // a fixed "Just now" time, instead of reloading the list. The
                        // Post*ReplyClickListener already raised the discussion's reply count
                        // before this request.
                        replies.add(new Reply(preferences.getString("userName", ""), preferences.getString("IMAGE_URL", ""), reply, "Just now", preferences.getString("user_id", ""), replyId));
                        replyAdapter.notifyDataSetChanged();
                        ToastHelper.showToast(R.string.reply_added);
                        // Both list adapters are redrawn so that the reply count raised before the
                        // request appears in their rows.
                        discussionAdapter.notifyDataSetChanged();
                        searchAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(VolleyError error) {
                ToastHelper.showToast(R.string.pls_try);
            }
        });
    }

    // delete a discussion or a reply
    public void deleteItem(String itemId, final String type)
    {
        // Callers pass either "reply" or "discussion" as type. Both the request and the choice of
        // progress bar depend on it.
        ApiRequest request = new ApiUrlBuilder("DEL_DIS_REPLY", type, preferences.getString("user_id", ""), itemId);
        request.method = 1;
        request.progressCallback = new ProgressCallback()
        {
            // A type containing "reply" uses the reply dialog's spinner; anything else uses the
            // page's loadingProgress.
            @Override public void showProgress() { (type.contains("reply") ? replyProgress : loadingProgress).setVisibility(View.VISIBLE); }
            @Override public void hideProgress() { (type.contains("reply") ? replyProgress : loadingProgress).setVisibility(View.GONE); }
        };
        request.rootView = rootLayout;
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback()
        {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    String status = json.getString("status");
                    // Local lists are not changed here. Each caller removes the row and notifies
                    // before this response arrives, so success only adds a toast and another
                    // redraw.
                    if (status.equalsIgnoreCase("true")) {
                        (type.contains("reply") ? replyProgress : loadingProgress).setVisibility(View.GONE);
                        ToastHelper.showToast(R.string.delete_success);
                        discussionAdapter.notifyDataSetChanged();
                        searchAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(VolleyError error) {
                ToastHelper.showToast(R.string.pls_try);
            }
        });
    }

    // edit discussion
    public void editDiscussion(String courseId, String title, String content, String discussionId)
    {
        // Save*DiscussionEditListener has already written the new title and content into the item
        // and redrawn the lists. This request only sends them, and a success only shows a
        // snackbar.
        ApiRequest request = new ApiUrlBuilder("EDIT_DISCUSSION", courseId, preferences.getString("user_id", ""), title, content, discussionId);
        request.method = 1;
        request.progressCallback = new ProgressCallback()
        {
            @Override public void showProgress() { loadingProgress.setVisibility(View.VISIBLE); }
            @Override public void hideProgress() { loadingProgress.setVisibility(View.GONE); }
        };
        request.rootView = rootLayout;
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback()
        {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    String status = json.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        UiUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.discussion_edited));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(VolleyError error) {
                MessageUtil.show(R.string.pls_try, rootLayout);
            }
        });
    }

    // load replies
    public void loadReplies(String courseId, String discussionId, final int position)
    {
        // A new list for each opened discussion, so replies from an earlier dialog are not mixed
        // in. addReply appends to whichever list this call created last.
        replies = new ArrayList<>();
        ApiRequest request = new ApiUrlBuilder("VIEW_REPLY", courseId, discussionId);
        request.method = 1;
        request.rootView = rootLayout;
        // The spinner is the replyProgress of the dialog that is calling, which is why the
        // Open*DiscussionDetailListener classes assign it before they call this method.
        request.progressCallback = new ProgressCallback()
        {
            @Override public void showProgress() { replyProgress.setVisibility(View.VISIBLE); }
            @Override public void hideProgress() { replyProgress.setVisibility(View.GONE); }
        };
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback()
        {
            @Override
            public void onSuccess(String body) {
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                    String status = json.getString("status");
                    if (status.equalsIgnoreCase("true")) {
                        String result = json.getString("result");
                        // result is read as a string and then parsed as an array. A result that is
                        // not an array text throws and leaves the list without an adapter.
                        JSONArray resultArray = new JSONArray(result);
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject resultObject = resultArray.getJSONObject(i);
                            String user_id = resultObject.getString("user_id");
                            String user_name = resultObject.getString("user_name");
                            String user_image = resultObject.getString("user_image");
                            String reply_txt = resultObject.getString("reply_txt");
                            String reply_id = resultObject.getString("reply_id");
                            String reply_time = resultObject.getString("reply_time");
                            replies.add(new Reply(user_name, user_image, reply_txt, reply_time, user_id, reply_id));
                        }
                        // position is the row in the opener's list. ReplyAdapter keeps it as
                        // discussionPosition so that deleting a reply can lower the count in
                        // replyDiscussions.
                        replyAdapter = new ReplyAdapter(getActivity(), replies, position);
                        repliesList.setAdapter(replyAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(VolleyError error) {
                MessageUtil.show(R.string.pls_try, rootLayout);
            }
        });
    }

    /**
     * With refresh set to true, the swipe indicator is the visible progress, so loadingProgress
     * stays hidden while the request is in flight.
     */
    public void loadDiscussions(String courseId, final boolean refresh)
    {
        ApiRequest request = new ApiUrlBuilder("VIEW_DISCUSSIONS", courseId, preferences.getString("user_id", ""));
        request.progressCallback = new ProgressCallback()
        {
            // For a swipe refresh, the request's progress start keeps the centre spinner hidden,
            // so that two indicators never show at once.
            @Override public void showProgress() { loadingProgress.setVisibility(refresh ? View.GONE : View.VISIBLE); }
            @Override public void hideProgress() { loadingProgress.setVisibility(View.GONE); }
        };
        request.method = 1;
        request.rootView = rootLayout;
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback()
        {
            @Override
            public void onSuccess(String body) {
                // The response can arrive after the fragment has left its activity. It is then
                // ignored completely, and views and resources are not touched.
                if (isAdded()) {
                    swipeRefresh.setRefreshing(false);
                    // The list is cleared before parsing. A status other than "true", or any parse
                    // error, leaves it empty, and the block after the try redraws the lists as
                    // empty.
                    discussions.clear();
                    try {
                        JSONObject json = new JSONObject(body);
                        String status = json.getString("status");
                        if (status.equalsIgnoreCase("true")) {
                            String result = json.getString("result");
                            // The lecture array is read before any discussion is added. A missing
                            // "lecture" key throws at this point and leaves both lists empty.
                            JSONArray lecResultArray = json.getJSONArray("lecture");
                            JSONArray resultArray = new JSONArray(result);
                            // An empty result shows the empty-text message. The message is hidden
                            // again as soon as any discussion exists.
                            if (resultArray.length() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject resultObject = resultArray.getJSONObject(i);
                                String user_id = resultObject.getString("user_id");
                                String user_name = resultObject.getString("user_name");
                                String user_image = resultObject.getString("user_image");
                                String discussionId = resultObject.getString("discussion_id");
                                String discussionTitle = resultObject.getString("discussion_title");
                                String discussionCmt = resultObject.getString("discussion_cmt");
                                String addedDate = resultObject.getString("added_date");
                                String replyCount = resultObject.getString("reply_count");
                                resultObject.getString("lecture_number");
                                String lectureOrder = resultObject.getString("lecture_order");
                                discussions.add(new Discussion(user_id, user_name, user_image, discussionId, discussionTitle, discussionCmt, addedDate, replyCount, lectureOrder));
                            }
                            // Index 0 is a prompt entry built from the sel_lec string. Two
                            // lectures from the server therefore give three entries, and spinner
                            // positions 1 and 2 map to them.
                            lectures.clear();
                            lectures.add(new Discussion("", getResources().getString(R.string.sel_lec), ""));
                            for (int i = 0; i < lecResultArray.length(); i++) {
                                JSONObject lecObject = lecResultArray.getJSONObject(i);
                                String lec_id = lecObject.getString("lecture_id");
                                String lec_name = lecObject.getString("lecture_name");
                                String lec_order = lecObject.getString("lecture_order");
                                lectures.add(new Discussion(lec_id, lec_name, lec_order));
                            }
                            // Both adapters are rebuilt over the same discussions list. An edit
                            // made through either adapter therefore changes the same objects, and
                            // a notify on both shows the change everywhere.
                            if (getActivity() != null) {
                                discussionAdapter = new DiscussionListAdapter(getActivity(), discussions);
                                searchAdapter = new SearchResultAdapter(getActivity(), discussions);
                                setListAdapter(discussionAdapter);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The list may have been emptied above without new adapters: the shown ones must know.
                    if (discussionAdapter != null) {
                        discussionAdapter.notifyDataSetChanged();
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                // Only stops the swipe indicator and shows a message. discussions keeps whatever
                // it held before.
                swipeRefresh.setRefreshing(false);
                MessageUtil.show(R.string.pls_try, rootLayout);
            }
        });
    }

    // get a reference object of this fragment
    public static CourseDiscussionFragment newInstance(int position, String courseId) {
        // These bundle keys must match the ones onCreate reads.
        CourseDiscussionFragment f = new CourseDiscussionFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("course_id", courseId);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Every view found below belongs to the fragment layout. The dialogs find their own views
        // later, when each dialog is built.
        final View rootView = inflater.inflate(R.layout.enrolled_course_discussion, container, false);
        newDiscussionFab = (FloatingActionButton) rootView.findViewById(R.id.add_discussion);
        newDiscussionFab.setColorNormal(AppColors.fabColor);
        newDiscussionFab.setColorPressed(AppColors.fabPressedColor);
        TextView viewAllText = (TextView) rootView.findViewById(R.id.view_all);
        loadingProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
        addDiscussionFab = (FloatingActionButton) rootView.findViewById(R.id.addDiscussion);
        searchDiscussionFab = (FloatingActionButton) rootView.findViewById(R.id.searchDiscussion);
        fabMenu = (FloatingActionsMenu) rootView.findViewById(R.id.right_labels);
        addDiscussionFab.setColorNormal(AppColors.accentColor);
        addDiscussionFab.setColorPressed(AppColors.accentColor);
        searchDiscussionFab.setColorNormal(AppColors.accentColor);
        searchDiscussionFab.setColorPressed(AppColors.accentColor);
        emptyText = (TextView)rootView.findViewById(R.id.empty_text);
        rootLayout = (RelativeLayout)rootView.findViewById(R.id.root_layout);
        emptyText.setTypeface(typeface);

        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);

        // Each tap builds a new search dialog and reassigns viewAllDialog, discussionListView,
        // actionBarLayout, noResultsText and searchProgress.
        searchDiscussionFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The FAB menu is collapsed without animation before the full-screen dialog covers
                // it.
                fabMenu.collapseImmediately();
                viewAllDialog = new Dialog(getActivity(), R.style.MyMaterialTheme);
                viewAllDialog.setContentView(R.layout.view_all_discussion_dialog);
                final Window window = viewAllDialog.getWindow();
                window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                // The keyboard starts hidden even though the search field is expanded just below.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                discussionListView = (ListView) viewAllDialog.findViewById(R.id.dis_listview);
                actionBarLayout = (RelativeLayout) viewAllDialog.findViewById(R.id.action_bar_layout);
                noResultsText = (TextView) viewAllDialog.findViewById(R.id.no_results_text);
                actionBarLayout.setBackgroundColor(AppColors.primaryColor);

                ImageButton backImg = (ImageButton) viewAllDialog.findViewById(R.id.back_btn);
                final SearchView searchView=(SearchView)viewAllDialog.findViewById(R.id.search_txt);
                searchProgress=(MaterialProgressBar)viewAllDialog.findViewById(R.id.loading_progress);
                searchProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
                searchView.setSubmitButtonEnabled(true);
                // Opens the search field in its expanded state, as if its icon had already been
                // tapped.
                searchView.onActionViewExpanded();

                // The platform's internal view ids are looked up by name. getIdentifier returns 0
                // when the name is unknown, and the lookup can find no view, so each result is
                // checked for null before it is colored.
                int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
                View searchPlateView = searchView.findViewById(id);
                if (searchPlateView != null)
                {
                    // The search field's background is set to a fixed color.
                    searchPlateView.setBackgroundColor(Color.parseColor("#c8c8c8"));
                }

                int submit_bar_id = searchView.getContext().getResources().getIdentifier("android:id/submit_area", null, null);
                View submit_area = searchView.findViewById(submit_bar_id);
                if (submit_area != null)
                {
                    submit_area.setBackgroundColor(Color.parseColor("#c8c8c8"));
                }

                // Search Query
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
                {
                    @Override
                    public boolean onQueryTextSubmit(String query)
                    {
                        if (getActivity() != null)
                        {
                            InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // The list is replaced before the request, so results from an earlier
                        // query are not reused.
                        searchResults = new ArrayList<>();
                        ApiRequest searchRequest = new ApiUrlBuilder("SEARCH_DISCUSSIONS", courseId, preferences.getString("user_id", ""), query);
                        searchRequest.method = 1;
                        // The progress display and the search response are handled by helper
                        // objects that receive this fragment.
                        searchRequest.progressCallback = new CourseListVisibility(CourseDiscussionFragment.this);
                        searchRequest.rootView = rootLayout;
                        searchRequest.execute(getActivity(), App.getInstance().getRequestQueue(), new DiscussionListResponse(CourseDiscussionFragment.this));
                        // Returning false lets SearchView also run its default submit handling.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query)
                    {
                        if (searchView.getQuery().length() == 0)
                        {
                            discussionListView.setVisibility(View.VISIBLE);
                            noResultsText.setVisibility(View.GONE);
                            searchAdapter = new SearchResultAdapter(getActivity(), discussions);
                            discussionListView.setAdapter(searchAdapter);
                        }
                        return false;
                    }
                });


                // Reloads from the server before closing, so edits and deletes made in the search
                // dialog are reflected in the main list.
                backImg.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Refresh discussions
                        loadDiscussions(courseId, false);
                        viewAllDialog.dismiss();
                    }
                });

                // Dismissing with the system back key triggers cancel, and reloads just as the
                // back image does.
                viewAllDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        loadDiscussions(courseId, false);
                        viewAllDialog.dismiss();
                    }
                });
                // searchAdapter is null until the first successful load. In that case the dialog
                // opens with an empty list until a search runs.
                if (searchAdapter != null)
                {
                    discussionListView.setAdapter(searchAdapter);
                }
                viewAllDialog.show();
            }
        });

        // Swipe Refresh Layout event listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Posting runs the body after the current frame. The indicator is set and the
                // reload starts from there.
                swipeRefresh.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        swipeRefresh.setRefreshing(true);
                        swipeRefresh.setRefreshing(true);
                        // Refresh discussions
                        loadDiscussions(courseId, true);
                    }
                });
            }
        });

        // Each tap builds a new add-discussion dialog and reassigns titleEdit, contentEdit,
        // postButton, lectureSpinner, addDialogToolbar, actionBarText and actionBarLayout.
        addDiscussionFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fabMenu.collapse();
                addDiscussionDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                final Window window = addDiscussionDialog.getWindow();
                window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addDiscussionDialog.setContentView(R.layout.add_discussion);
                addDialogToolbar = (RelativeLayout) addDiscussionDialog.findViewById(R.id.container_toolbar);
                actionBarText = (TextView) addDiscussionDialog.findViewById(R.id.actionbar_text);
                actionBarLayout= (RelativeLayout) addDiscussionDialog.findViewById(R.id.action_bar_layout);
                actionBarLayout.setBackgroundColor(AppColors.primaryColor);
                titleEdit = (EditText)addDiscussionDialog.findViewById(R.id.dis_title);
                contentEdit = (EditText)addDiscussionDialog.findViewById(R.id.dis_content);
                postButton = (Button)addDiscussionDialog.findViewById(R.id.post_btn);
                postButton.setBackgroundColor(AppColors.accentColor);
                lectureSpinner = (Spinner)addDiscussionDialog.findViewById(R.id.lectures);
                final ImageView back_button=(ImageView)addDiscussionDialog.findViewById(R.id.back_btn);
                TextInputLayout titleWidget = (TextInputLayout) addDiscussionDialog.findViewById(R.id.dis_title_widget);
                titleEdit.setTypeface(typeface);
                contentEdit.setTypeface(typeface);
                postButton.setTypeface(typeface);
                actionBarText.setTypeface(typeface);
                back_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDiscussionDialog.dismiss();
                    }
                });
                // After any successful load, lectures holds at least the prompt entry, so an empty
                // list means lectures never loaded. The post button's click listener is attached
                // only in LectureAdapter.getView, so posting needs this adapter to have drawn a
                // row.
                if (lectures.size() != 0)
                {
                    LectureAdapter adapter=new LectureAdapter(getActivity());
                    lectureSpinner.setAdapter(adapter);
                }
                else
                {
                    // Without lecture data the spinner gets no adapter, only a prompt text.
                    lectureSpinner.setPrompt("Lectures");
                }
                addDiscussionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                addDiscussionDialog.show();
            }
        });
        return rootView;
    }

    /**
     * Spinner adapter over the fragment's lectures list. Besides drawing rows, getView wires the
     * spinner's selection listener and the post button, because both need the dialog views that
     * exist while the spinner draws.
     */
    public class LectureAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        class LectureViewHolder
        {
            TextView lectureName ;
        } private LectureViewHolder holder;


        public LectureAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return lectures.size();
        }

        @Override
        public Object getItem(int position)
        {
            return lectures.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if (convertView==null)
            {
                convertView = inflater.inflate(R.layout.lecture_repeat_item, parent, false);
                holder = new LectureViewHolder();
                holder.lectureName = (TextView) convertView.findViewById(R.id.lecture_name);
                holder.lectureName.setTypeface(typeface);
                convertView.setTag(holder);
            }
            else
            {
                holder = (LectureViewHolder) convertView.getTag();
            }
            // The prompt entry at index 0 shows only its name. Other rows show lectureLabel and
            // lectureName joined by a colon, so label 3 and name Intro display as 3:Intro.
            if (position == 0)
            {
                holder.lectureName.setText(lectures.get(position).lectureName) ;
            }
            else
                {
                holder.lectureName.setText(lectures.get(position).lectureLabel + ":" + lectures.get(position).lectureName) ;
            }

            // The listener is set again on every row bind, and each new one replaces the last with
            // the same logic. Selecting the prompt entry copies its fields, so no real lecture
            // counts as chosen.
            lectureSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
                {
                    selectedLectureId = lectures.get(pos).lectureId;
                    selectedLectureName = lectures.get(pos).lectureName;
                    selectedLectureOrder = lectures.get(pos).lectureLabel;
                }
                @Override public void onNothingSelected(AdapterView<?> parent) {}
            });
            postButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Posting needs a non-empty title, non-empty content and a non-null
                    // selectedLectureId that is not the empty literal.
                    if (titleEdit.getText().toString().length() != 0 && contentEdit.getText().toString().length() != 0 && (selectedLectureId != null && selectedLectureId != "")) {
                        // Values are copied now, before the dialog is dismissed. The lecture name,
                        // order and course id also go to the response handler.
                        final String courseId = CourseDiscussionFragment.this.courseId;
                        final String title = titleEdit.getText().toString();
                        final String content = contentEdit.getText().toString();
                        final String lectureId = selectedLectureId;
                        final String lectureName = selectedLectureName;
                        final String course_id = courseId;
                        final String lecture_order = selectedLectureOrder;
                        ApiRequest addRequest = new ApiUrlBuilder("ADD_DISCUSSION", courseId, preferences.getString("user_id", ""), title, content, lectureId);
                        addRequest.method = 1;
                        addRequest.progressCallback = new SecondaryLoaderVisibility(CourseDiscussionFragment.this);
                        addRequest.rootView = rootLayout;
                        addRequest.execute(getActivity(), App.getInstance().getRequestQueue(), new DiscussionPostHandler(CourseDiscussionFragment.this, lectureName, lecture_order, course_id));
                        // The dialog closes as soon as the request is queued, without waiting for
                        // the server. The response handler receives the fragment and does the
                        // follow-up work.
                        addDiscussionDialog.dismiss();
                    } else {
                        // The error is anchored to the add dialog's toolbar, so it shows over the
                        // dialog rather than the page.
                        MessageUtil.show(R.string.err_pls_enter_all, addDialogToolbar);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Lists the replies of one discussion. discussionPosition indexes the opener's replyDiscussions
     * when a reply is deleted, so that list's count can be lowered.
     */
    public class ReplyAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        /**
         * Replaced by the constructor with the fragment's replies list, so appends made by
         * addReply show up here.
         */
        ArrayList<Reply> items = new ArrayList<Reply>();
        /**
         * selectedPosition is set when a row's edit icon is tapped, and read when the shared edit
         * button saves.
         */
        int selectedPosition, discussionPosition ;

        class ReplyViewHolder
        {
            TextView username, dateTime, reply ;
            ImageView profileImg, deleteButton, editButton;
        } private ReplyViewHolder holder;

        public ReplyAdapter(Context context, ArrayList<Reply> results, int position)
        {
            inflater = LayoutInflater.from(context);
            items = results;
            discussionPosition = position;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.replies_repeat_item, parent, false);
                holder = new ReplyViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.reply = (TextView) convertView.findViewById(R.id.reply);
                holder.profileImg = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.editButton = (ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.reply.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }
            holder.username.setText(items.get(position).userName);
            holder.dateTime.setText(items.get(position).time);
            holder.reply.setText(items.get(position).text);
            String image = items.get(position).imageUrl;
            // An empty image URL skips loading: the row shows the default image, not the one it showed
            // before.
            if (image.length() != 0) {
                RequestCreator imageRequest = App.getImageLoader().load(image);
                imageRequest.transform(new CircleCropTransformation());
                imageRequest.into(holder.profileImg, null);
            } else {
                // Cancels any load still aimed at this recycled view. Without it, an image from an
                // earlier row could arrive after the default image is set.
                App.getImageLoader().cancelRequest(holder.profileImg);
                holder.profileImg.setImageResource(R.drawable.defaul_user_img);
            }

            // Switches the bottom bar to edit mode: the edit button shows, the reply button hides,
            // and the field is filled with this reply's text.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editReplyButton.setVisibility(View.VISIBLE);
                    replyButton.setVisibility(View.INVISIBLE);
                    replyEdit.setText(items.get(position).text);
                    selectedPosition = position;
                }
            });

            // Every row bind sets the same handler on the one editReplyButton. It acts on
            // selectedPosition, not on the row that set it.
            editReplyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends editing as if the keyboard's Done key had been pressed. The call after
                    // it toggles the soft keyboard.
                    replyEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    if (replyEdit.getText().toString().length() == 0) {
                        MessageUtil.show(R.string.short_discussions, detailRootLayout);
                    } else {
                        // The row's text is changed locally before the request is sent.
                        // NoOpCallback ignores the response, so the local text stays whether or
                        // not the server accepts the edit.
                        items.get(selectedPosition).text = replyEdit.getText().toString();
                        String course_id = courseId;
                        String reply_id = items.get(selectedPosition).replyId;
                        String reply_text = replyEdit.getText().toString();
                        ApiRequest editReplyRequest = new ApiUrlBuilder("EDIT_REPLY", course_id, preferences.getString("user_id", ""), reply_id, reply_text);
                        editReplyRequest.progressCallback = new MainLoaderVisibility(CourseDiscussionFragment.this);
                        editReplyRequest.method = 1;
                        editReplyRequest.execute(getActivity(), App.getInstance().getRequestQueue(), new NoOpCallback());
                        replyAdapter.notifyDataSetChanged();
                        replyEdit.setText("");
                        replyEdit.setHint("Type in your reply");
                    }
                }
            });

            // The server delete is queued, then the row is removed locally at once. The opener's
            // reply count is lowered from replyDiscussions at discussionPosition.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(items.get(position).replyId, "reply");
                    items.remove(position);
                    replyAdapter.notifyDataSetChanged();
                    String oldString = replyDiscussions.get(discussionPosition).replyCount;
                    // The count is stored as text, so "4" becomes 3 and is stored back as "3". A
                    // count that is not a number makes parseInt throw.
                    int value = Integer.parseInt(oldString) - 1;
                    replyDiscussions.get(discussionPosition).replyCount = String.valueOf(value);
                    discussionAdapter.notifyDataSetChanged();
                    searchAdapter.notifyDataSetChanged();
                }
            });
            // Edit and delete icons show only on rows whose userId equals the stored user id,
            // ignoring case. INVISIBLE keeps the row layout the same size.
            if (items.get(position).userId.equalsIgnoreCase(preferences.getString("user_id", ""))) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.editButton.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Discussion row adapter whose edit and reply taps go to EditDiscussionClickListener and
     * OpenDiscussionDetailListener. Those listeners read items at the position captured during
     * binding.
     */
    public class CourseDiscussionAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        ArrayList<Discussion> items = new ArrayList<Discussion>();

        class CourseDiscussionHolder
        {
            TextView username, dateTime, discussionTitle, discussionContent, reply ;
            ImageView profileImg, deleteButton, editButton;
        } private CourseDiscussionHolder holder;


        public CourseDiscussionAdapter(Context context, ArrayList<Discussion> results)
        {
            inflater = LayoutInflater.from(context);
            items = results;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if (convertView==null)
            {
                convertView = inflater.inflate(R.layout.enrolled_course_discussion_item, parent, false);
                holder = new CourseDiscussionHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.discussionTitle = (TextView) convertView.findViewById(R.id.discussion_title);
                holder.discussionContent = (TextView) convertView.findViewById(R.id.discussion_content);
                holder.reply = (TextView) convertView.findViewById(R.id.reply);
                holder.reply.setTextColor(AppColors.accentColor);
                holder.profileImg = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.editButton = (ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.discussionTitle.setTypeface(typeface, Typeface.BOLD);
                holder.discussionContent.setTypeface(typeface);
                holder.reply.setTypeface(typeface, Typeface.BOLD);
                holder.discussionTitle.setTextColor(AppColors.primaryColor);
                convertView.setTag(holder);
            }
            else
            {
                holder = (CourseDiscussionHolder) convertView.getTag();
            }
            holder.dateTime.setText(items.get(position).date);
            holder.discussionTitle.setText(items.get(position).title);
            holder.discussionContent.setText(items.get(position).content);
            // For example, a replyCount of "3" is shown as 3 followed by a space and the replies
            // string.
            String repliesString = items.get(position).replyCount + " " + getResources().getString(R.string.replies);
            holder.reply.setText(repliesString);
            String image=items.get(position).imageUrl;
            // An empty URL shows the default avatar and cancels any pending load into the recycled
            // view.
            if ( image.length() != 0)
            {
                RequestCreator imageRequest = App.getImageLoader().load(image);
                imageRequest.transform(new CircleCropTransformation());
                imageRequest.into(holder.profileImg, null);
            }
            else
            {
                App.getImageLoader().cancelRequest(holder.profileImg);
                holder.profileImg.setImageResource(R.drawable.defaul_user_img);
            }
            // The HTML line shows the author in the primary color and the lecture label in black,
            // each in bold, around the posted_in text.
            String postedIn= "<font color='" + AppColors.primaryColor + "'><b>" + items.get(position).userName + "</b></font>  " +
                    getResources().getString(R.string.posted_in) + "  <font color='#000000'><b>" + items.get(position).lectureLabel + "" +
                    "</b></font>";

            holder.username.setText(Html.fromHtml(postedIn));
            // The position is fixed when the row is bound. The listener later reads items at that
            // index.
            holder.editButton.setOnClickListener(new EditDiscussionClickListener(CourseDiscussionAdapter.this, position));
            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    deleteItem(items.get(position).discussionId, "discussion");
                    // items is the list the adapter was built with: the search results, so this
                    // adapter is redrawn along with both adapters over discussions.
                    items.remove(position);
                    notifyDataSetChanged();
                    discussionAdapter.notifyDataSetChanged();
                    searchAdapter.notifyDataSetChanged();
                }
            });
            if(items.get(position).userId.equalsIgnoreCase(preferences.getString("user_id", "")))
            {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.editButton.setVisibility(View.INVISIBLE);
            }
            // Tapping the reply count opens the reply dialog for this row's discussion.
            holder.reply.setOnClickListener(new OpenDiscussionDetailListener(CourseDiscussionAdapter.this, position));
            return convertView;
        }

        /**
         * Gives listeners in other files access to the fragment's fields and request methods.
         */
        final CourseDiscussionFragment outerFragment()
        {
            return CourseDiscussionFragment.this;
        }
    }

    /**
     * Adapter for the search dialog's list. It is built over discussions by loadDiscussions and
     * when the query is cleared, and its row taps go to the Search listener classes.
     */
    public class SearchResultAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        ArrayList<Discussion> items = new ArrayList<Discussion>();

        class CourseDiscussionHolder
        {
            TextView username, dateTime, discussionTitle, discussionContent, reply ;
            ImageView profileImg, deleteButton, editButton ;
        } private CourseDiscussionHolder holder;


        public SearchResultAdapter(Context context, ArrayList<Discussion> results)
        {
            inflater = LayoutInflater.from(context);
            items = results;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if (convertView==null)
            {
                convertView = inflater.inflate(R.layout.enrolled_course_discussion_item, parent, false);
                holder = new CourseDiscussionHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.discussionTitle = (TextView) convertView.findViewById(R.id.discussion_title);
                holder.discussionContent = (TextView) convertView.findViewById(R.id.discussion_content);
                holder.reply = (TextView) convertView.findViewById(R.id.reply);
                holder.reply.setTextColor(AppColors.accentColor);
                holder.profileImg = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.editButton = (ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.discussionTitle.setTypeface(typeface, Typeface.BOLD);
                holder.discussionContent.setTypeface(typeface);
                holder.reply.setTypeface(typeface, Typeface.BOLD);
                holder.discussionTitle.setTextColor(AppColors.primaryColor);
                convertView.setTag(holder);
            }
            else
            {
                holder = (CourseDiscussionHolder) convertView.getTag();
            }
            holder.dateTime.setText(items.get(position).date);
            holder.discussionTitle.setText(items.get(position).title);
            holder.discussionContent.setText(items.get(position).content);
            String repliesString = items.get(position).replyCount + " " + getResources().getString(R.string.replies);
            holder.reply.setText(repliesString);
            String image=items.get(position).imageUrl;
            if ( image.length() != 0)
            {
                RequestCreator imageRequest = App.getImageLoader().load(image);
                imageRequest.transform(new CircleCropTransformation());
                imageRequest.into(holder.profileImg, null);
            }
            else
            {
                App.getImageLoader().cancelRequest(holder.profileImg);
                holder.profileImg.setImageResource(R.drawable.defaul_user_img);
            }
            String postedIn= "<font color='" + AppColors.primaryColor + "'><b>" + items.get(position).userName + "</b></font>  " +
                    getResources().getString(R.string.posted_in) + "  <font color='#000000'><b>" + items.get(position).lectureLabel + "" +
                    "</b></font>";

            holder.username.setText(Html.fromHtml(postedIn));
            holder.editButton.setOnClickListener(new EditSearchDiscussionClickListener(SearchResultAdapter.this, position));
            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    deleteItem(items.get(position).discussionId, "discussion");
                    // Removes the row from this adapter's own items. When items is the discussions
                    // list, the row also leaves the main list, and both notifies redraw it.
                    items.remove(position);
                    discussionAdapter.notifyDataSetChanged();
                    searchAdapter.notifyDataSetChanged();
                }
            });
            if(items.get(position).userId.equalsIgnoreCase(preferences.getString("user_id", "")))
            {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.editButton.setVisibility(View.INVISIBLE);
            }
            // Opens the reply dialog. That dialog's posts raise the count in this adapter's items.
            holder.reply.setOnClickListener(new OpenSearchDiscussionDetailListener(SearchResultAdapter.this, position));
            return convertView;
        }

        /**
         * Gives the Search listener classes access to the fragment.
         */
        final CourseDiscussionFragment outerFragment()
        {
            return CourseDiscussionFragment.this;
        }
    }

    /**
     * Adapter for the fragment's own list, built over discussions on each successful load. Its row
     * taps go to the List listener classes.
     */
    public class DiscussionListAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        ArrayList<Discussion> items = new ArrayList<Discussion>();
        class DiscussionListViewHolder
        {
            TextView username, dateTime, discussionTitle, discussionContent, reply;
            ImageView profileImg, deleteButton, editButton;
        } private DiscussionListViewHolder holder;

        public DiscussionListAdapter(Context context, ArrayList<Discussion> results)
        {
            inflater = LayoutInflater.from(context);
            items = results;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.enrolled_course_discussion_item, parent, false);
                holder = new DiscussionListViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.discussionTitle = (TextView) convertView.findViewById(R.id.discussion_title);
                holder.discussionContent = (TextView) convertView.findViewById(R.id.discussion_content);
                holder.reply = (TextView) convertView.findViewById(R.id.reply);
                holder.reply.setTextColor(AppColors.accentColor);
                holder.profileImg = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.editButton = (ImageView) convertView.findViewById(R.id.edit);
                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.discussionTitle.setTypeface(typeface, Typeface.BOLD);
                holder.discussionTitle.setTextColor(AppColors.primaryColor);
                holder.discussionContent.setTypeface(typeface);
                holder.reply.setTypeface(typeface, Typeface.BOLD);
                convertView.setTag(holder);
            } else {
                holder = (DiscussionListViewHolder) convertView.getTag();
            }
            // The HTML line combines the author's name in the primary color, the posted_in text
            // and the lecture label in black.
            String name= "<font color='" + AppColors.primaryColor + "'><b>" + items.get(position).userName + "</b></font>  " +
                    getResources().getString(R.string.posted_in) + "  <font color='#000000'><b>" + items.get(position).lectureLabel + "" +
                    "</b></font>";
            holder.username.setText(Html.fromHtml(name));
            holder.dateTime.setText(items.get(position).date);
            holder.discussionTitle.setText(items.get(position).title);
            holder.discussionContent.setText(items.get(position).content);
            String repliesString = items.get(position).replyCount + " " + getResources().getString(R.string.replies);
            holder.reply.setText(repliesString);
            String image = items.get(position).imageUrl;
            // An empty URL resets the view to the default avatar. The cancel stops an earlier
            // row's image from arriving later.
            if (image.length() != 0)
            {
                RequestCreator imageRequest = App.getImageLoader().load(image);
                imageRequest.transform(new CircleCropTransformation());
                imageRequest.into(holder.profileImg, null);
            }
            else
            {
                App.getImageLoader().cancelRequest(holder.profileImg);
                holder.profileImg.setImageResource(R.drawable.defaul_user_img);
            }
            // The edit listener keeps this adapter and the bound position, and opens an edit
            // dialog filled from items.
            holder.editButton.setOnClickListener(new EditDiscussionListClickListener(DiscussionListAdapter.this, position));

            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    // The server delete is queued and the row is removed from discussions at once.
                    // searchAdapter shares that list, so both adapters are notified.
                    deleteItem(items.get(position).discussionId, "discussion");
                    items.remove(position);
                    discussionAdapter.notifyDataSetChanged();
                    searchAdapter.notifyDataSetChanged();
                }
            });
            if(items.get(position).userId.equalsIgnoreCase(preferences.getString("user_id", "")))
            {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.editButton.setVisibility(View.INVISIBLE);
            }
            // Opens the reply dialog for this row. Its posts and deletes change this adapter's
            // items.
            holder.reply.setOnClickListener(new OpenListDiscussionDetailListener(DiscussionListAdapter.this, position));
            return convertView;
        }

        /**
         * Gives the List listener classes access to the fragment.
         */
        final CourseDiscussionFragment outerFragment()
        {
            return CourseDiscussionFragment.this;
        }
    }

    /**
     * The host calls this when the page's visibility to the user changes. Discussions load on the
     * first visible call rather than when the fragment is created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible call loads. Later refreshes come from swipe refresh and from
        // closing the search dialog.
        if (isVisibleToUser && !discussionsLoaded)
        {
            loadDiscussions(courseId, false);
            discussionsLoaded = true;
        }
    }
}
