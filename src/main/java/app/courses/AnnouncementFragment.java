/*
 * Shows a course's announcements in a list and lets owners add, edit and delete them. onCreate
 * reads the course id and font, and onCreateView binds the views and wires the add dialog.
 * setUserVisibleHint starts loadAnnouncements, whose callback rebuilds the announcements list and
 * the AnnouncementAdapter. The adapter's rows open an edit dialog or send a delete request, and
 * they change the shared list in place before the server replies. Every request reads prefs,
 * toolbarContainer and the progress bars, which are assigned in onCreateView, so loading depends
 * on the view having been created.
 */
package app.courses;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.squareup.picasso.RequestCreator;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.message.MessageUtil;
import app.model.Announcement;
import app.request2.ApiCallback;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.request2.ProgressCallback;
import app.util.AppColors;
import app.util.CircleCropTransformation;

public class AnnouncementFragment extends Fragment {
    /**
     * The list built by the latest successful load; the adapter is given this same list object, so
     * edits and removals made in the adapter also change it.
     */
    public ArrayList<Announcement> announcements;
    public ListView listView;
    public Typeface typeface;
    public AnnouncementAdapter adapter;
    public TextView emptyText, addButton;
    public String courseId;
    public MaterialProgressBar progressBar, deleteProgressBar;
    /**
     * The dialog fields below are reassigned each time the add or edit dialog opens, so they refer
     * to whichever dialog was created last.
     */
    public Dialog addDialog;
    public EditText titleEdit;
    public Button postButton;
    public SharedPreferences prefs;
    /**
     * Holds the is_owner value of the last announcement parsed; loadAnnouncements uses it to
     * decide whether addButton is shown.
     */
    public String isOwner;
    public RelativeLayout dialogToolbar, dialogActionBar, toolbarContainer;
    public TextView dialogTitleText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("position");
        courseId = getArguments().getString("course_id");
        // Loaded once per fragment and reused by the list's text views, both dialogs and every
        // row.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_listview, container, false);
        // Every request reads "user_id" from these preferences and sends "" when none is stored.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        listView = (ListView) v.findViewById(R.id.listView);
        progressBar = (MaterialProgressBar) v.findViewById(R.id.progress);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primary));
        emptyText = (TextView) v.findViewById(R.id.txtEmpty);
        addButton = (TextView) v.findViewById(R.id.add_announcement);
        // Starts hidden; only a successful non-empty load can show it.
        addButton.setVisibility(View.GONE);
        // Looked up by the same id as progressBar, so add and delete progress show on the same bar
        // that the list load uses.
        deleteProgressBar = (MaterialProgressBar) v.findViewById(R.id.progress);
        deleteProgressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primary));
        toolbarContainer = (RelativeLayout) v.findViewById(R.id.container_toolbar);
        emptyText.setTypeface(typeface);

        // A new full-screen dialog is built on every tap rather than reusing an earlier one.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                addDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                addDialog.setContentView(R.layout.add_announcement);
                dialogToolbar = (RelativeLayout) addDialog.findViewById(R.id.container_toolbar);
                dialogActionBar = (RelativeLayout) addDialog.findViewById(R.id.action_bar_layout);
                dialogActionBar.setBackgroundColor(AppColors.primary);

                dialogTitleText = (TextView) addDialog.findViewById(R.id.actionbar_text);
                titleEdit = (EditText) addDialog.findViewById(R.id.dis_title);
                postButton = (Button) addDialog.findViewById(R.id.post_btn);
                ImageButton backButton = (ImageButton) addDialog.findViewById(R.id.back_btn);

                postButton.setTypeface(typeface);
                dialogTitleText.setTypeface(typeface);
                titleEdit.setTypeface(typeface);

                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addDialog.dismiss();
                    }
                });
                postButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty text shows a message on the dialog's own toolbar and keeps the
                        // dialog open; no request is sent.
                        if(titleEdit.getText().toString().length()==0){
                            MessageUtil.show(R.string.pls_add_announcement, dialogToolbar);
                        }else{
                            // The request arguments go in order: course id, user id, announcement
                            // text.
                            ApiRequest request = new ApiUrlBuilder("ADD_ANNOUNCEMENT",
                                    courseId,
                                    prefs.getString("user_id", ""),
                                    titleEdit.getText().toString());
                            request.progressCallback = new AddProgressListener(AnnouncementFragment.this);
                            request.method = 1;
                            request.rootView = toolbarContainer;
                            request.execute(getActivity(), App.getInstance().getRequestQueue(), new AnnouncementSaveCallback(AnnouncementFragment.this, courseId));
                            // The dialog closes as soon as the request is queued, without waiting
                            // for the reply; progress shows through AddProgressListener.
                            addDialog.dismiss();
                        }
                    }
                });
                // Keeps the soft keyboard from opening by itself when the dialog appears.
                addDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                addDialog.show();
            }
        });
        return v;
    }

    /**
     * Set on the first visible call, so the list loads once per fragment instance and later
     * visibility changes don't reload it, unless the load failed.
     */
    public boolean loaded = false;
    /**
     * loaded is set right after the request is queued, not on success, so another visible call
     * while the request is pending does not start a second load.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded) {
            loadAnnouncements(courseId);
            loaded = true;
        }
    }

    /**
     * Requests the course's announcements and, on success, replaces the announcements list and the
     * adapter. An inline ProgressCallback toggles progressBar. The request uses the courseId
     * parameter, not the field.
     */
    public final void loadAnnouncements(String courseId) {
        ApiRequest request = new ApiUrlBuilder("ANNOUNCEMENTS", courseId, prefs.getString("user_id", ""));
        request.progressCallback = new ProgressCallback() {
            @Override
            public void showProgress() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                progressBar.setVisibility(View.GONE);
            }
        };
        request.method = 1;
        request.rootView = toolbarContainer;
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                loaded = false;
                MessageUtil.show(R.string.pls_try, toolbarContainer);
            }

            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the fragment is detached; isAdded guards the
                // getResources and view calls below, so a detached fragment drops the reply.
                if (isAdded()) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        String status = jo.getString("status");
                        // Any status other than "true" (in any case) leaves the list, the empty
                        // text and the button untouched.
                        if (status.equalsIgnoreCase("true")) {
                            // A new list is created, so an adapter from an earlier load keeps its
                            // old list until the loop below replaces that adapter.
                            announcements = new ArrayList<>();

                            String resultData = jo.getString("result");
                            JSONArray ja = new JSONArray(resultData);
                            announcements.clear();

                            // With an empty result the loop sets no adapter, so the list view
                            // keeps whatever adapter it already had.
                            if (ja.length() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getResources().getString(R.string.no_ann));
                            } else {
                                emptyText.setVisibility(View.GONE);
                                emptyText.setText("");
                            }

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo2 = ja.getJSONObject(i);
                                String username = jo2.getString("user_name");
                                String userImage = jo2.getString("user_image");
                                String description = jo2.getString("description");
                                // Overwritten for each item, so after the loop it holds the last
                                // item's value.
                                isOwner = jo2.getString("is_owner");
                                String dateTime = jo2.getString("data");
                                String announcementId = jo2.getString("announcement_id");
                                Announcement ann = new Announcement(username, userImage, description, isOwner, dateTime, announcementId);
                                announcements.add(ann);
                                // The adapter is rebuilt and reattached on each pass while an
                                // activity is attached; after the loop the list view shows an
                                // adapter over the full list.
                                if (getActivity() != null) {
                                    adapter = new AnnouncementAdapter(getActivity(), announcements);
                                    listView.setAdapter(adapter);
                                }
                            }

                            // For an empty result the button keeps its previous visibility;
                            // otherwise it follows the last item's is_owner: "1" shows it and "0"
                            // hides it.
                            if (ja.length() != 0) {
                                if (isOwner.equalsIgnoreCase("1")) {
                                    addButton.setVisibility(View.VISIBLE);

                                } else {
                                    addButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A missing key or bad JSON stops parsing here. Items added so far stay in
                        // the list and in the attached adapter, and loaded stays true, so no
                        // reload follows.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds each Announcement to an enrolled_course_discussion_item row and reuses rows through
     * ViewHolder tags. Its items list is the fragment's announcements list, so edits and removals
     * made here change that list.
     */
    public final class AnnouncementAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public ArrayList<Announcement> items;
        /**
         * One shared field, rewritten on every getView call; it is only valid for the row
         * currently being bound.
         */
        public ViewHolder holder;


        public AnnouncementAdapter(Context context, ArrayList<Announcement> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The id is the position, so it changes when an earlier item is removed.
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {

            // A new row has its views looked up and styled once; a recycled row reuses the holder
            // stored in its tag, so only content and listeners are set again below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.enrolled_course_discussion_item, parent, false);
                holder = new ViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.title = (TextView) convertView.findViewById(R.id.discussion_title);
                holder.content = (TextView) convertView.findViewById(R.id.discussion_content);
                holder.reply = (TextView) convertView.findViewById(R.id.reply);
                holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.editButton = (ImageView) convertView.findViewById(R.id.edit);

                holder.username.setTypeface(typeface, Typeface.BOLD);
                holder.dateTime.setTypeface(typeface);
                holder.title.setTypeface(typeface, Typeface.BOLD);
                holder.title.setBackgroundColor(AppColors.primary);
                holder.content.setTypeface(typeface);
                holder.reply.setTypeface(typeface, Typeface.BOLD);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Puts the user name in bold black, followed by the posted_an_ann string.
            String string = "<font color='#000000'><b>" + items.get(position).userName + "</b></font> " + getResources().getString(R.string.posted_an_ann);
            holder.username.setText(Html.fromHtml(string));
            holder.dateTime.setText(items.get(position).dateTime);
            // The title and reply views of the shared row layout are hidden for announcements.
            holder.title.setVisibility(View.GONE);
            holder.content.setText(items.get(position).description);
            holder.reply.setVisibility(View.GONE);
            // A non-empty image URL is loaded through the app's image loader and cropped to a
            // circle.
            if(items.get(position).userImage.length()!=0){
                RequestCreator imageRequest = App.getImageLoader().load(items.get(position).userImage);
                imageRequest.transform(new CircleCropTransformation());
                imageRequest.into(holder.profileImage, null);
            } else {
                // Cancelling first stops a pending load started for an earlier item in this
                // recycled row from later replacing the default image.
                App.getImageLoader().cancelRequest(holder.profileImage);
                holder.profileImage.setImageResource(R.drawable.defaul_user_img);
            }

            // The listeners are replaced on every bind, so each one uses the position from this
            // call.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the add_announcement layout with the button relabelled and the text
                    // prefilled with the current description, and points the fragment's dialog
                    // fields at this dialog's views.
                    final Dialog dialog = new Dialog(getActivity(), R.style.MyMaterialTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(R.layout.add_announcement);
                    dialogToolbar = (RelativeLayout) dialog.findViewById(R.id.container_toolbar);
                    dialogActionBar = (RelativeLayout) dialog.findViewById(R.id.action_bar_layout);
                    dialogActionBar.setBackgroundColor(AppColors.primary);

                    dialogTitleText = (TextView) dialog.findViewById(R.id.actionbar_text);
                    titleEdit = (EditText) dialog.findViewById(R.id.dis_title);
                    postButton = (Button) dialog.findViewById(R.id.post_btn);
                    postButton.setText(getResources().getString(R.string.upd_ann));
                    ImageButton backButton = (ImageButton) dialog.findViewById(R.id.back_btn);
                    postButton.setTypeface(typeface);
                    dialogTitleText.setTypeface(typeface);
                    titleEdit.setTypeface(typeface);
                    titleEdit.setText(items.get(position).description);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    postButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The description is changed locally and the list redrawn before the
                            // request is sent, so the row shows the new text whatever the server
                            // replies.
                            items.get(position).description = titleEdit.getText().toString();
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();

                            String domain = "EDIT_ANNOUNCEMENT";
                            // The arguments go in order: course id, user id, new text,
                            // announcement id.
                            ApiRequest request = new ApiUrlBuilder(domain, courseId, prefs.getString("user_id", ""), titleEdit.getText().toString(), items.get(position).announcementId);
                            request.progressCallback = new ProgressVisibilityListener(AnnouncementFragment.this);
                            request.method = 1;
                            request.rootView = toolbarContainer;
                            request.execute(getActivity(), App.getInstance().getRequestQueue(), new AnnouncementEditCallback(AnnouncementFragment.this));

                        }
                    });
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    dialog.show();
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the announcement id and user id, then removes the row at once without
                    // waiting for the reply; DeleteResponse only reports the result and redraws.
                    String domain = "DEL_ANNOUNCEMENT";
                    ApiRequest request = new ApiUrlBuilder(domain, items.get(position).announcementId, prefs.getString("user_id", ""));
                    request.progressCallback = new DeleteProgressListener(AnnouncementFragment.this);
                    request.method = 1;
                    request.rootView = toolbarContainer;
                    request.execute(getActivity(), App.getInstance().getRequestQueue(), new DeleteResponse(AnnouncementFragment.this));

                    // This removes by index, so the items after it shift down by one.
                    items.remove(position);
                    adapter.notifyDataSetChanged();
                }

            });

            // Owners get the edit and delete icons. Others get INVISIBLE rather than GONE, so the
            // icons still take up their space and every row keeps the same layout.
            if(items.get(position).isOwner.equalsIgnoreCase("1")){
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            }else{
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.editButton.setVisibility(View.INVISIBLE);
            }



            return convertView;

        }

        /**
         * Caches a row's views in the row's tag so that recycled rows skip findViewById.
         */
        public final class ViewHolder {
            public TextView username;
            public TextView dateTime;
            public TextView title;
            public TextView content;
            public TextView reply;
            public ImageView profileImage;
            public ImageView deleteButton;
            public ImageView editButton;
        }
    }


}
