/*
 * Shows an enrolled course's curriculum as a sectioned list of chapter rows and section headers,
 * and tracks how much of the course is complete. The list of course items and the index of the
 * open row are static. The static methods openNextLecture and openPreviousLecture use them to step
 * from one lecture or quiz to the next. onCreate reads the fragment arguments, then onCreateView
 * and onResume each request the subscribed curriculum. onResume's response updates the completion
 * bar, the certificate button and the quiz status. Tapping a chapter row records its index and
 * opens a quiz or lecture screen, and a row's download button enqueues the file while a background
 * thread mirrors its progress.
 */
package app.courses;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.android.volley.VolleyError;

import model.CourseActivityCallback;
import model.CourseItem;
import app.request2.ApiCallback;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.util.AppColors;
import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.Utils.PinnedSectionListView;
import com.velmeto.guru.activity.CertificateActivity;
import com.velmeto.guru.activity.EnrolledCourseDetailActivity;
import com.velmeto.guru.activity.LectureDetailActivity;
import com.velmeto.guru.activity.QuizActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields outlive any one instance and hold whatever the most recently run instance wrote;
 * instance fields belong to a single screen.
 */
public class EnrolledCourseFragment extends ListFragment {

    /**
     * Set from the arguments in onCreate and read by the static navigation methods, so the course
     * of the most recently created fragment applies.
     */
    public static String courseId;
    public static CourseAdapter courseAdapter;
    /**
     * Backs both the adapter and the static navigation; the adapter keeps a reference to this same
     * list rather than a copy.
     */
    public static ArrayList<CourseItem> lectureItems = new ArrayList<>();
    /**
     * Index of the last opened row; -1 means none is open, which makes hasNextLecture return
     * false.
     */
    public static int currentPosition = -1;
    public int position;
    public Intent selfIntent;
    public CourseActivityCallback detailListener = null;
    public ProgressBar loadingProgress;
    public ProgressBar completionProgress;
    public ArrayList<String> urlList;
    public ArrayList<String> nameList;
    public ArrayList<String> typeList;
    public String coursePercentage;
    public int courseCompleted;
    /**
     * Written by each successful onResume response and read when the certificate button is
     * clicked, so a click uses the latest stored value.
     */
    public static String certificateUrl;
    public DownloadManager downloadManager;
    /**
     * ID returned by DownloadManager.enqueue, which the polling thread queries on every pass.
     */
    public long downloadId;
    /**
     * Completion percentage passed in the arguments, shown on the bar before any network response
     * arrives.
     */
    public float progressPercentage;
    public SharedPreferences prefs;
    public int tabIndex = 1;
    public Typeface typeface;
    public TextView progressText;
    public TextView emptyText;
    public RelativeLayout toolbarContainer;

    static {
        new ArrayList<>();
    }

    /**
     * Steps forward from currentPosition and skips one extra row when the next item's type is
     * empty; e.g. at 3 with an empty type at 4, the target is 5. A quiz opens QuizActivity, and
     * any other type opens LectureDetailActivity with the same extras a row tap sends.
     * currentPosition then moves to the target.
     */
    public static void openNextLecture(Activity activity) {
        // Returns without doing anything when no row is open or the open row is the last one.
        if (!hasNextLecture()) {
            return;
        }
        try {
            int nextIndex = !TextUtils.isEmpty(lectureItems.get(currentPosition + 1).getType()) ? currentPosition + 1 : currentPosition + 2;
            Intent intent;
            if (lectureItems.get(nextIndex).getType().equalsIgnoreCase("quiz")) {
                intent = new Intent(activity, QuizActivity.class);
                intent.putExtra("course_id", courseId);
                intent.putExtra("adap_pos", nextIndex);
                intent.putExtra("lecture_id", lectureItems.get(nextIndex).lectureId);
                intent.putExtra("section_id", lectureItems.get(nextIndex).sectionId);
                intent.putExtra("status", lectureItems.get(nextIndex).status);
                currentPosition = nextIndex;
                int unused = QuizActivity.DEFAULT_ID;
                // finish() only schedules the calling activity to close, so the startActivity
                // below still launches from it and the new screen takes its place.
                activity.finish();
            } else {
                intent = new Intent(activity, LectureDetailActivity.class);
                intent.putExtra("type", lectureItems.get(nextIndex).getType());
                intent.putExtra("url", lectureItems.get(nextIndex).url);
                intent.putExtra("adap_pos", nextIndex);
                intent.putExtra("content", lectureItems.get(nextIndex).content);
                intent.putExtra("course_id", courseId);
                intent.putExtra("section_id", lectureItems.get(nextIndex).sectionId);
                intent.putExtra("lecture_id", lectureItems.get(nextIndex).lectureId);
                intent.putExtra("status", lectureItems.get(nextIndex).status);
                intent.putExtra("youtube_id", lectureItems.get(nextIndex).youtubeId);
                intent.putStringArrayListExtra("links", lectureItems.get(nextIndex).links);
                intent.putStringArrayListExtra("links_name", lectureItems.get(nextIndex).linkNames);
                intent.putStringArrayListExtra("links_type", lectureItems.get(nextIndex).linkTypes);
                currentPosition = nextIndex;
                // Only the lecture branch raises this flag; the quiz branch leaves it as it was.
                LectureDetailActivity.statusSyncPending = true;
                activity.finish();
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of openNextLecture going backward: an empty type at currentPosition - 1 makes the
     * target currentPosition - 2; e.g. from 5 with an empty type at 4, the target is 3.
     */
    public static void openPreviousLecture(Activity activity) {
        if (!hasPreviousLecture()) {
            return;
        }
        try {
            int prevIndex = !TextUtils.isEmpty(lectureItems.get(currentPosition - 1).getType()) ? currentPosition - 1 : currentPosition - 2;
            Intent intent;
            if (lectureItems.get(prevIndex).getType().equalsIgnoreCase("quiz")) {
                intent = new Intent(activity, QuizActivity.class);
                intent.putExtra("course_id", courseId);
                intent.putExtra("adap_pos", prevIndex);
                intent.putExtra("lecture_id", lectureItems.get(prevIndex).lectureId);
                intent.putExtra("section_id", lectureItems.get(prevIndex).sectionId);
                intent.putExtra("status", lectureItems.get(prevIndex).status);
                currentPosition = prevIndex;
                int unused = QuizActivity.DEFAULT_ID;
                activity.finish();
            } else {
                intent = new Intent(activity, LectureDetailActivity.class);
                intent.putExtra("type", lectureItems.get(prevIndex).getType());
                intent.putExtra("url", lectureItems.get(prevIndex).url);
                intent.putExtra("adap_pos", prevIndex);
                intent.putExtra("content", lectureItems.get(prevIndex).content);
                intent.putExtra("course_id", courseId);
                intent.putExtra("section_id", lectureItems.get(prevIndex).sectionId);
                intent.putExtra("lecture_id", lectureItems.get(prevIndex).lectureId);
                intent.putExtra("status", lectureItems.get(prevIndex).status);
                intent.putExtra("youtube_id", lectureItems.get(prevIndex).youtubeId);
                intent.putStringArrayListExtra("links", lectureItems.get(prevIndex).links);
                intent.putStringArrayListExtra("links_name", lectureItems.get(prevIndex).linkNames);
                intent.putStringArrayListExtra("links_type", lectureItems.get(prevIndex).linkTypes);
                LectureDetailActivity.statusSyncPending = true;
                currentPosition = prevIndex;
                activity.finish();
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for indices 0 through size - 2; e.g. with 10 items, index 8 can step forward but 9 and
     * -1 cannot.
     */
    public static boolean hasNextLecture() {
        return currentPosition >= 0 && currentPosition < lectureItems.size() - 1;
    }

    /**
     * True only from index 2 upward, so rows 0 and 1 never step back; e.g. at 2 the target is 1,
     * or 0 when row 1's type is empty.
     */
    public static boolean hasPreviousLecture() {
        return currentPosition > 1;
    }

    /**
     * Reads position, course_id and progress_percentage from the arguments. getArguments is
     * dereferenced without a check, so the arguments must be set. The course ID goes into the
     * static field used by navigation.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Bundle args = getArguments();
        position = args.getInt("position");
        courseId = args.getString("course_id");
        progressPercentage = args.getFloat("progress_percentage");
        selfIntent = new Intent(getActivity(), getClass());
        // The font is loaded once here and applied to every row and header the adapter builds.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    /**
     * Inflates the list layout and starts the first curriculum request, whose response goes to
     * CourseDetailResponse. It then shows the completion value from the arguments and wires up the
     * certificate button.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.enrolled_course_sectioned_list, container, false);
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.themeColor));
        completionProgress = rootView.findViewById(R.id.completion_progress);
        progressText = rootView.findViewById(R.id.progress_text);
        toolbarContainer = rootView.findViewById(R.id.container_toolbar);
        emptyText = rootView.findViewById(R.id.no_txt);
        emptyText.setTypeface(typeface);
        String courseIdStr = courseId;
        urlList = new ArrayList<>();
        nameList = new ArrayList<>();
        typeList = new ArrayList<>();
        // The request is keyed by endpoint name, course and stored user ID; a missing user ID
        // defaults to an empty string.
        ApiUrlBuilder request = new ApiUrlBuilder("SUBSCRIBED_CURRICULUM", courseIdStr, prefs.getString("user_id", ""));
        request.buildUrl();
        // This request reports its progress through CourseDetailProgressListener, bound to this
        // fragment.
        request.progressCallback = new CourseDetailProgressListener(this);
        request.method = 1;
        request.rootView = toolbarContainer;
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new CourseDetailResponse(this));
        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, AppColors.themeColor});
        // The inner round turns the float into an int and the outer one leaves it unchanged; e.g.
        // 42.6 becomes 43.
        completionProgress.setProgress(Math.round(Math.round(progressPercentage)));
        getActivity().registerReceiver(null, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        // certificateButton is a static view on the detail activity and must exist before this
        // runs. The listener reads certificateUrl only when clicked, so it uses whatever the
        // latest response stored.
        EnrolledCourseDetailActivity.certificateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent certIntent = new Intent(getActivity(), CertificateActivity.class);
                certIntent.putExtra("certi_url", certificateUrl);
                startActivity(certIntent);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        return rootView;
    }

    /**
     * Runs each time the screen resumes. It resets the link lists, fetches the curriculum again to
     * refresh completion and the certificate button, and binds a fresh adapter so rows are rebuilt
     * from the current contents of the static list.
     */
    @Override
    public final void onResume() {
        super.onResume();
        urlList = new ArrayList<>();
        nameList = new ArrayList<>();
        typeList = new ArrayList<>();
        ApiRequest request = new ApiUrlBuilder("SUBSCRIBED_CURRICULUM", courseId, prefs.getString("user_id", ""));
        // CourseCallbacks has empty show and hide methods, so this refresh drives no progress
        // indicator through the callback.
        request.progressCallback = new CourseCallbacks();
        request.method = 1;
        request.rootView = toolbarContainer;
        request.execute(getActivity(), App.getInstance().getRequestQueue(), new ApiCallback() {
            @Override
            public final void onSuccess(String response) {
                // The response can arrive after the fragment is detached; getResources and the
                // views below need it to be attached.
                if (!isAdded()) return;
                try {
                    JSONObject json = new JSONObject(response);
                    // status arrives as a string, and only a case-insensitive "true" updates
                    // anything; any other response is ignored.
                    if (json.getString("status").equalsIgnoreCase("true")) {
                        coursePercentage = json.getString("course_percentage");
                        // quiz_completed and quiz_download_url are optional: a missing key gives
                        // false and an empty URL.
                        boolean quizCompleted = json.optString("quiz_completed", "").equalsIgnoreCase("1");
                        String quizDownloadUrl = json.optString("quiz_download_url", "");
                        // course_completed and certificate_url are required. A missing key throws
                        // JSONException, which is caught below, and leaves coursePercentage
                        // already assigned.
                        courseCompleted = json.getInt("course_completed");
                        certificateUrl = json.getString("certificate_url");
                        // An empty percentage becomes "0.00" so that parseFloat below does not
                        // throw.
                        if (coursePercentage.length() == 0) {
                            coursePercentage = "0.00";
                        }
                        // 0 and 8 are View.VISIBLE and View.GONE, so the certificate button shows
                        // only when course_completed is 1.
                        if (courseCompleted == 1) {
                            EnrolledCourseDetailActivity.certificateButton.setVisibility(0);
                        } else {
                            EnrolledCourseDetailActivity.certificateButton.setVisibility(8);
                        }
                        // e.g. "57.50" parses to 57.5 and rounds to 58, giving the first status
                        // string, a space, 58, then the second status string.
                        int percentInt = Math.round(Float.parseFloat(coursePercentage));
                        if (isAdded()) {
                            progressText.setText(getResources().getString(R.string.course_compl_status1) + " " + Math.round(percentInt) + getResources().getString(R.string.course_compl_status2));
                        }
                        progressText.setSelected(true);
                        completionProgress.setProgress(Math.round(percentInt));
                        // detailListener must be a CourseDetailCallback; any other type makes the
                        // cast throw ClassCastException, which the JSONException handler does not
                        // catch.
                        if (detailListener != null) {
                            ((EnrolledCourseDetailActivity.CoursePagerAdapter.CourseDetailCallback) detailListener)
                                    .onQuizStatusLoaded(quizCompleted, quizDownloadUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onError(VolleyError error) {
                // A failed request shows a try-again snackbar on the toolbar container, and any
                // exception raised while showing it is swallowed.
                try {
                    UiUtils.showSnackbar(toolbarContainer, App.getInstance().getResources().getString(R.string.pls_try));
                } catch (Exception ignored) {
                }
            }
        });
        EnrolledCourseDetailActivity.certificateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent certIntent = new Intent(getActivity(), CertificateActivity.class);
                certIntent.putExtra("certi_url", certificateUrl);
                startActivity(certIntent);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        // Without an attached activity there is no context for the adapter, so it is rebuilt only
        // while attached; the new adapter wraps the same static list.
        if (getActivity() != null) {
            courseAdapter = new CourseAdapter(getActivity(), lectureItems);
            setListAdapter(courseAdapter);
            courseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over CourseItem rows in which itemType 0 is a chapter row and 1 is a section header.
     * It inflates a fresh view on every getView call and keeps the most recently built holder in a
     * field.
     */
    public final class CourseAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        public ArrayList<CourseItem> items;
        public LayoutInflater inflater;
        /**
         * Every entry is the same colour and only index 0 is read, so all headers share it.
         */
        public final int[] sectionColors = {
                R.color.section_color, R.color.section_color, R.color.section_color, R.color.section_color
        };
        public ViewHolder holder;

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // Only 0 and 1 produce a view; any other itemType makes getView return null.
            final int viewType = getItemViewType(position);
            holder = new ViewHolder();
            View view = null;

            if (viewType == 0) {
                view = inflater.inflate(R.layout.enrolled_course_chapter_item, null);
                holder.chapterTitle = view.findViewById(R.id.chap_title);
                holder.chapterNumber = view.findViewById(R.id.chap_number);
                holder.statusText = view.findViewById(R.id.status);
                holder.statusCircle = view.findViewById(R.id.status_circle);
                holder.durationText = view.findViewById(R.id.duration);
                holder.itemLayout = view.findViewById(R.id.item_layout);
                holder.progressBar = view.findViewById(R.id.circularprogressBar);
                holder.downloadButton = view.findViewById(R.id.download);

                ((GradientDrawable) holder.progressBar.getProgressDrawable()).setColor(AppColors.themeColor);
                holder.chapterTitle.setTypeface(typeface);
                holder.chapterNumber.setTypeface(typeface);
                holder.chapterNumber.setBackgroundColor(AppColors.themeColor);
                holder.statusText.setTypeface(typeface);
                holder.durationText.setTypeface(typeface);
                view.setTag(holder);
            }

            if (viewType == 1) {
                view = inflater.inflate(R.layout.section_listview_header, null);
                holder.sectionTitle = view.findViewById(R.id.textSeparator);
                holder.sectionTitle.setTypeface(typeface, Typeface.BOLD);
                view.setTag(holder);
            }

            if (viewType == 0) {
                // e.g. label "Lecture 3" and title "Intro" render as a bold "Lecture 3:" followed
                // by " Intro".
                String title = "<b>" + items.get(position).label + ":</b> " + items.get(position).title;
                holder.chapterTitle.setText(Html.fromHtml(title));
                holder.chapterNumber.setText(String.valueOf(items.get(position).chapterNumber));

                // The type chooses the subtitle; e.g. "mp3" with duration "4:10" reads "Audio
                // 4:10", and a type matching no branch, such as "pdf" with "12", reads "Pdf 12
                // pages".
                if (items.get(position).getType().equalsIgnoreCase("youtube")) {
                    holder.durationText.setText("Youtube video " + items.get(position).duration);
                } else if (items.get(position).getType().equalsIgnoreCase("video")) {
                    holder.durationText.setText("Video " + items.get(position).duration);
                } else if (items.get(position).getType().equalsIgnoreCase("mp3") || items.get(position).getType().equalsIgnoreCase("wav")) {
                    holder.durationText.setText("Audio " + items.get(position).duration);
                } else if (items.get(position).getType().equalsIgnoreCase("txt") || items.get(position).getType().equalsIgnoreCase("text")) {
                    holder.durationText.setText("Text " + items.get(position).duration);
                } else if (items.get(position).getType().equals("Quiz")) {
                    holder.durationText.setText("Quiz");
                } else if (items.get(position).getType().equalsIgnoreCase("htmlVideo")) {
                    holder.durationText.setText("HTML Video");
                } else {
                    holder.durationText.setText("Pdf " + items.get(position).duration + " pages");
                }

                // The status picks the icon, ignoring case: "Restart" gives a full circle,
                // "Resume" a half-filled one, and anything else an empty one.
                if (items.get(position).status.equalsIgnoreCase("Restart")) {
                    holder.statusCircle.setBackgroundResource(R.drawable.icon_circle_full);
                } else if (items.get(position).status.equalsIgnoreCase("Resume")) {
                    holder.statusCircle.setBackgroundResource(R.drawable.icon_circle_half_filled);
                } else {
                    holder.statusCircle.setBackgroundResource(R.drawable.icon_circle_unfilled);
                }

                holder.statusText.setText(items.get(position).status.toUpperCase());

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Recording the tapped index lets openNextLecture and openPreviousLecture
                        // later step from this row.
                        currentPosition = position;
                        Intent intent;
                        // A quiz row sends only IDs and status; other types also carry the URL,
                        // content, YouTube ID and the three link lists.
                        if (items.get(position).getType().equalsIgnoreCase("quiz")) {
                            intent = new Intent(getActivity(), QuizActivity.class);
                            intent.putExtra("course_id", courseId);
                            intent.putExtra("adap_pos", position);
                            intent.putExtra("lecture_id", items.get(position).lectureId);
                            intent.putExtra("section_id", items.get(position).sectionId);
                            intent.putExtra("status", items.get(position).status);
                            int unused = QuizActivity.DEFAULT_ID;
                        } else {
                            Log.e("typee", " " + items.get(position).getType());
                            intent = new Intent(getActivity(), LectureDetailActivity.class);
                            intent.putExtra("type", items.get(position).getType());
                            intent.putExtra("url", items.get(position).url);
                            intent.putExtra("adap_pos", position);
                            intent.putExtra("status", items.get(position).status);
                            intent.putExtra("content", items.get(position).content);
                            intent.putExtra("course_id", courseId);
                            intent.putExtra("section_id", items.get(position).sectionId);
                            intent.putExtra("lecture_id", items.get(position).lectureId);
                            intent.putExtra("status", items.get(position).status);
                            intent.putExtra("youtube_id", items.get(position).youtubeId);
                            intent.putStringArrayListExtra("links", items.get(position).links);
                            intent.putStringArrayListExtra("links_name", items.get(position).linkNames);
                            intent.putStringArrayListExtra("links_type", items.get(position).linkTypes);
                        }
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                });

                // The field holds the last bound row, so the download handler keeps this row's holder.
                final ViewHolder holder = this.holder;
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Swaps this row's download icon for its progress bar before the file is
                        // enqueued.
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(items.get(position).url);
                        DownloadManager.Request downloadRequest = new DownloadManager.Request(uri);
                        downloadRequest.setDescription("Downloading lectures");
                        downloadRequest.setTitle("2131755056");
                        downloadRequest.allowScanningByMediaScanner();
                        // The system notification stays visible while the file downloads and after
                        // it completes.
                        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // The returned ID goes into the fragment field, which the polling thread
                        // reads on each pass.
                        downloadId = downloadManager.enqueue(downloadRequest);
                        selfIntent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
                        // Polls the download until it succeeds, fails or is cancelled, or the user leaves,
                        // and mirrors its progress on the UI thread
                        new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                boolean downloading = true;
                                while (downloading) {
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    query.setFilterById(downloadId);
                                    Cursor cursor = downloadManager.query(query);
                                    // A cancelled download is no longer in the manager.
                                    if (cursor.getCount() == 0) {
                                        cursor.close();
                                        break;
                                    }
                                    cursor.moveToFirst();
                                    // Each pass runs a new query and reads a fresh snapshot of the
                                    // byte counts.
                                    final int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                    final int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                    // Success or failure ends the loop after this pass, so the
                                    // final byte counts still reach the bar.
                                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                        downloading = false;
                                    }
                                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                        downloading = false;
                                    }
                                    final int progress = bytesDownloaded / totalBytes;
                                    // No activity once the user has left the screen.
                                    final Activity activity = getActivity();
                                    if (activity == null) {
                                        cursor.close();
                                        break;
                                    }
                                    // Views may only be touched on the UI thread, so the update is
                                    // posted with this pass's final copies of the counts.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // Max and progress are both scaled by 100, so their
                                            // ratio is kept; e.g. 250 of 1000 bytes gives 25000 of
                                            // 100000, a quarter-full bar.
                                            holder.progressBar.setMax(totalBytes * 100);
                                            holder.progressBar.setProgress(bytesDownloaded * 100);
                                        }
                                    });
                                    // Each pass closes its cursor before the next query opens
                                    // another.
                                    cursor.close();
                                }
                            }
                        }).start();
                    }
                });
            } else if (viewType == 1) {
                // Header rows set only a colour and a title, so the holder's chapter fields stay
                // null.
                holder.sectionTitle.setBackgroundColor(parent.getResources().getColor(sectionColors[0]));
                holder.sectionTitle.setText(items.get(position).title);
            }
            return view;
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Stores the given list itself, so it sees any later changes to the static lectureItems.
         */
        public CourseAdapter(Context context, ArrayList<CourseItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        /**
         * IDs are plain positions, which is consistent with hasStableIds returning false.
         */
        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final boolean isEmpty() {
            // Reports the adapter as non-empty even when it has zero items.
            return false;
        }

        @Override
        public final void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public final void unregisterDataSetObserver(DataSetObserver observer) {
        }

        /**
         * List-level clicks are off for every row; chapter taps go through the itemLayout listener
         * set in getView.
         */
        @Override
        public final boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public final boolean isEnabled(int position) {
            return false;
        }

        /**
         * Any failure while reading the item, such as an index out of range, falls back to 0, a
         * chapter row.
         */
        @Override
        public final int getItemViewType(int position) {
            int viewType;
            try {
                viewType = items.get(position).itemType;
            } catch (Exception e) {
                e.printStackTrace();
                viewType = 0;
            }
            return viewType;
        }

        @Override
        public final int getViewTypeCount() {
            // Must cover both itemType values, 0 and 1, that getView handles.
            return 2;
        }

        @Override
        public final boolean hasStableIds() {
            return false;
        }

        /**
         * Returns true only for the argument 1, which is the value getItemViewType gives header
         * rows.
         */
        @Override
        public final boolean isItemViewTypePinned(int position) {
            return position == 1;
        }

        /**
         * Header rows fill only sectionTitle; chapter rows fill the other fields.
         */
        public final class ViewHolder {
            public TextView sectionTitle;
            public RelativeLayout itemLayout;
            public TextView durationText;
            public TextView statusText;
            public ImageView statusCircle;
            public TextView chapterTitle;
            public TextView chapterNumber;
            public ImageView downloadButton;
            public ProgressBar progressBar;
        }
    }
}
