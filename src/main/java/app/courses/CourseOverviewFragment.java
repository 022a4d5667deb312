/*
 * Shows a course's overview page: title, author, price, rating, enrollment counts, an HTML
 * description and a cover that plays either a direct video file or a YouTube video. onCreateView
 * binds and styles the views, sizes the cover from the screen width, then sends the overview
 * request. OverviewResponseHandler fills the views and the videoUrl, videoType and youtubeId
 * fields, while OverviewLoadingListener toggles loadingProgress. A tap on the play icon reads
 * those fields to choose the player, so playback works only after the response has arrived.
 */
package app.courses;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.util.AspectSettings;
import app.util.AppColors;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import model.Callback;

public class CourseOverviewFragment extends androidx.fragment.app.Fragment implements MediaPlayer.OnCompletionListener {

    /* -------------------- player state -------------------- */

    public VideoView videoView;
    /**
     * Attached to videoView only when the play icon is tapped.
     */
    public MediaController mediaController;

    /* -------------------- views -------------------- */

    public ScrollView scrollView;

    public RelativeLayout overviewContainer;
    public CoordinatorLayout rootLayout;

    public TextView titleText;
    public TextView authorText;
    public TextView priceText;
    public TextView overviewText;

    public TextView enrolledText;
    public TextView ratingsCountText;

    public TextView playIcon;

    public SimpleRatingBar ratingBar;

    public FrameLayout coverImageContainer;
    public ImageView videoImage;

    /**
     * videoProgress tracks video buffering after a play tap, while loadingProgress tracks the
     * overview request through OverviewLoadingListener.
     */
    public MaterialProgressBar videoProgress;
    public MaterialProgressBar loadingProgress;

    /**
     * Placed into the layout's fragment_youtube_player slot in onCreateView. Its view stays hidden
     * until a YouTube video is played.
     */
    public YouTubePlayerSupportFragment youtubePlayerFragment;

    // bottom bar
    public View bottomBg;
    public View freeLecturesView;

    /* -------------------- dividers -------------------- */

    public View divider1;
    public View divider2;

    /* -------------------- callbacks -------------------- */

    public Callback<Void> freeClickCallback = null;

    /* -------------------- dynamic values -------------------- */

    public String courseId;
    /**
     * Filled from the overview response and null until it arrives. The play-icon handler reads
     * them to pick and start the player.
     */
    public String videoUrl;
    public String videoType;
    public String youtubeId;
    public String thumbnailUrl;

    /* -------------------- shared preferences -------------------- */

    public SharedPreferences preferences;

    /* -------------------- static icons -------------------- */

    public static ImageView primaryIcon;
    /**
     * These are static, so across all instances they hold the icons passed to the most recent
     * newInstance call. OverviewResponseHandler hides them when no user id is stored.
     */
    public static ImageView secondaryIcon;

    /* -------------------- fonts -------------------- */

    public Typeface typeface;

    /* -------------------- lifecycle -------------------- */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here; newInstance supplies the bundle with course_id.
        Bundle args = getArguments();

        args.getInt("position");

        courseId = args.getString("course_id");

        // Kept for the user_id lookups made here and by OverviewResponseHandler.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Loaded once per fragment and applied to the text views in onCreateView. This needs the
        // fragment to be attached so that getActivity() is non-null.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    /* ---------- create view ---------- */

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.course_overview_fragment, container, false);

        /* ----- page containers ----- */

        overviewContainer = (RelativeLayout) view.findViewById(R.id.course_over);
        rootLayout = (CoordinatorLayout) view.findViewById(R.id.root_layout);

        /* ----- scroll view ----- */

        scrollView = (ScrollView) view.findViewById(R.id.course_overview_scroll);

        /* ----- video player progress bar ----- */

        videoProgress = (MaterialProgressBar) view.findViewById(R.id.loading_progress);
        videoProgress.setIndeterminateTintList(
                ColorStateList.valueOf(AppColors.primaryColor));

        /* ----- text views ----- */

        titleText = (TextView) view.findViewById(R.id.course_title);

        /* ----- bottom bar ----- */

        bottomBg = view.findViewById(R.id.bottomBg);
        freeLecturesView = view.findViewById(R.id.freeLectures);

        bottomBg.setBackgroundColor(AppColors.primaryColor);

        // All four state entries map to the accent colour, and the first two alone cover every
        // enabled and disabled state. The tint is therefore the accent colour in any state.
        freeLecturesView.setBackgroundTintList(
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_enabled},
                                new int[]{-android.R.attr.state_enabled},
                                new int[]{-android.R.attr.state_checked},
                                new int[]{android.R.attr.state_pressed}
                        },
                        new int[]{
                                AppColors.accentColor,
                                AppColors.accentColor,
                                AppColors.accentColor,
                                AppColors.accentColor
                        }
                )
        );

        /* ----- other attributes ----- */

        authorText = (TextView) view.findViewById(R.id.course_author);

        ratingBar = (SimpleRatingBar) view.findViewById(R.id.course_rating);

        priceText = (TextView) view.findViewById(R.id.original_price);
        overviewText = (TextView) view.findViewById(R.id.course_overview);
        videoView = (VideoView) view.findViewById(R.id.video_view);
        ratingsCountText = (TextView) view.findViewById(R.id.total_ratings);
        enrolledText = (TextView) view.findViewById(R.id.enrolled);
        coverImageContainer = (FrameLayout) view.findViewById(R.id.course_cover_image);

        loadingProgress = (MaterialProgressBar) view.findViewById(R.id.loading_prog);

        /* ----- youtube player ----- */

        youtubePlayerFragment = new YouTubePlayerSupportFragment();

        // The child fragment manager ties the YouTube fragment's lifecycle to this fragment.
        // commit() runs asynchronously, so the player's view exists only after the transaction
        // executes, not on the next line.
        androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();

        ft.replace(
                R.id.fragment_youtube_player,
                youtubePlayerFragment
        );

        ft.commit();

        loadingProgress.setIndeterminateTintList(
                ColorStateList.valueOf(AppColors.primaryColor)
        );

        /* ----- image + play icon ----- */

        videoImage = (ImageView) view.findViewById(R.id.video_image);
        playIcon = (TextView) view.findViewById(R.id.play_icon);

        /* ----- dividers ----- */

        divider1 = view.findViewById(R.id.div1);
        divider2 = view.findViewById(R.id.div2);

        /* ----- icons + fonts ----- */

        playIcon.setTextColor(AppColors.primaryColor);

        playIcon.setTypeface(
                Typeface.createFromAsset(
                        requireContext().getAssets(),
                        "fonts/fontawesome-webfont.ttf"
                )
        );

        titleText.setTypeface(typeface, Typeface.BOLD);

        authorText.setTypeface(typeface);
        priceText.setTypeface(typeface);
        overviewText.setTypeface(typeface);
        ratingsCountText.setTypeface(typeface);
        enrolledText.setTypeface(typeface);

        /* ----- cover image size ----- */

        AspectSettings aspectSettings = new AspectSettings();

        // Uses the full display width from system resources rather than the container's width, so
        // the height matches a cover spanning the whole screen.
        int windowWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Height follows the aspect settings. With divideByRatio true and aspectRatio 2, a
        // 1080-pixel width gives 540; with it false the width is multiplied instead, and
        // Math.floor drops any fraction.
        int calculatedImageHeight = (int) Math.floor(aspectSettings.divideByRatio
                ? windowWidth / aspectSettings.aspectRatio
                : windowWidth * aspectSettings.aspectRatio);

        // Changing the existing layout params before the first layout pass takes effect without a
        // requestLayout call.
        coverImageContainer.getLayoutParams().height = calculatedImageHeight;

        /* ---------- api loading ---------- */

        final ApiRequest request = new ApiUrlBuilder(
                "COURSE_OVERVIEW",
                courseId,
                preferences.getString("user_id", ""));
        request.method = 1;
        // Both hooks are assigned before execute. The progress listener toggles loadingProgress,
        // and the response handler later writes into the views bound above, so those bindings must
        // come first.
        request.rootView = rootLayout;
        request.progressCallback = new OverviewLoadingListener(this);

        // The user id falls back to an empty string when none is stored. The response goes to
        // OverviewResponseHandler, which ignores it if the fragment is no longer added.
        request.execute(getActivity(),
                App.getInstance().getRequestQueue(),
                new OverviewResponseHandler(this));

        // The null check keeps one controller per fragment instance when the view is recreated.
        if (mediaController == null) {
            mediaController = new MediaController(getActivity());
        }

        // hide media controller while scrolling
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // The listener reads the field at scroll time, so it relies on
                        // mediaController having been created just above. Hiding it keeps the
                        // controller from sitting over content that has scrolled away.
                        mediaController.hide();
                    }
                });

        /* ---------- play icon click ---------- */

        playIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap while videoView is playing does nothing. Both branches below hide the play
                // icon, which stops further taps.
                if (!videoView.isPlaying()) {

                    videoProgress.setVisibility(View.VISIBLE);

                    try {
                        videoView.setMediaController(mediaController);

                        // videoType is null until the overview response arrives. In that case
                        // equalsIgnoreCase throws, the catch below prints the error, and
                        // videoProgress stays visible. A type other than "video" or "youtube" sets
                        // nothing and also leaves the spinner shown.
                        if (videoType.equalsIgnoreCase("video")) {

                            Uri video = Uri.parse(videoUrl);

                            videoImage.setVisibility(View.GONE);
                            // Setting the URI starts asynchronous preparation. The prepared
                            // listener registered below then hides the spinner and starts
                            // playback.
                            videoView.setVideoURI(video);
                            playIcon.setVisibility(View.GONE);

                        } else if (videoType.equalsIgnoreCase("youtube")) {

                            playIcon.setVisibility(View.GONE);
                            videoProgress.setVisibility(View.GONE);
                            // getView() is non-null only once the child transaction from
                            // onCreateView has run.
                            youtubePlayerFragment.getView().setVisibility(View.VISIBLE);

                            // initialize connects to the YouTube service with the app's key. The
                            // video is cued and played only in the success callback.
                            youtubePlayerFragment.initialize(
                                    AppColors.youtubeApiKey,
                                    new YouTubePlayer.OnInitializedListener() {
                                        @Override
                                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
                                            String id = youtubeId;
                                            player.cueVideo(id);
                                            player.play();
                                        }

                                        @Override
                                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                                            boolean recoverable;
                                            // Only these three results are treated as fixable by
                                            // the user, who gets the library's error dialog with
                                            // request code 1. Any other result is reported in a
                                            // long toast with its name.
                                            switch (result) {
                                                case SERVICE_MISSING:
                                                case SERVICE_VERSION_UPDATE_REQUIRED:
                                                case SERVICE_DISABLED:
                                                    recoverable = true;
                                                    break;
                                                default:
                                                    recoverable = false;
                                                    break;
                                            }
                                            if (recoverable) {
                                                result.getErrorDialog(getActivity(), 1).show();
                                            } else {
                                                String message =
                                                        "YouTubePlayer.onInitializationFailure(): " + result.toString();
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                            );
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Both listeners are registered after the try, so they apply to either branch.
                    // For YouTube they have no effect, because no URI is set on videoView there.
                    videoView.requestFocus();

                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {

                            videoProgress.setVisibility(View.GONE);
                            // Seeking to 0 starts the file from its beginning each time
                            // preparation completes.
                            videoView.seekTo(0);
                            videoView.start();
                        }
                    });

                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

                            String msg = App.getInstance()
                                    .getResources()
                                    .getString(R.string.video_processing);

                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            // Returning true marks the error as handled, so the MediaPlayer does
                            // not go on to call an OnCompletionListener.
                            return true;
                        }
                    });
                }
            }
        });

        /* ----- free lectures click ----- */

        freeLecturesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CourseDetailActivity's pager adapter assigns freeClickCallback.
                if (freeClickCallback != null) {
                    freeClickCallback.onItemClick(null);
                }
            }
        });

        // Both stay hidden until OverviewResponseHandler finds hasFreeLectures true in the
        // response.
        freeLecturesView.setVisibility(View.GONE);
        bottomBg.setVisibility(View.GONE);

        return view;
    }

    /* -------------------- static factory -------------------- */

    public static CourseOverviewFragment newInstance(
            int position,
            String courseId,
            ImageView primary,
            ImageView secondary) {

        CourseOverviewFragment fragment = new CourseOverviewFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("course_id", courseId);

        fragment.setArguments(args);

        // Assigns the shared static icons as a side effect. A later call for another course
        // replaces them for every live instance.
        primaryIcon = primary;
        secondaryIcon = secondary;

        return fragment;
    }

    /* -------------------- lifecycle callbacks -------------------- */

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Records the current playback position in milliseconds under the key "Position", then
        // pauses videoView.
        outState.putInt("Position", videoView.getCurrentPosition());
        videoView.pause();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }
}
