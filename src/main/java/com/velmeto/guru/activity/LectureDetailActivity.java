/*
 * Shows one course lecture and picks its player from the "type" extra: ExoPlayer for video or mp4,
 * the YouTube fragment for youtube, MediaPlayer with a custom play button and seek bar for mp3 or
 * wav, HTML text for text or txt, and a WebView for htmlVideo and every other type. For an
 * enrolled lecture it writes "Resume" or "Restart" into the shared
 * EnrolledCourseFragment.lectureItems entry at adapterPosition and posts the same value through
 * updateLectureStatus when the user leaves. Resource downloads go through DownloadManager, with
 * the id kept in preferences so refreshDownloadProgress can resume polling.
 */
package com.velmeto.guru.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import fonts.IconFontLoader;

import app.courses.CurriculumFragment;
import app.courses.EnrolledCourseFragment;

import app.util.AppColors;
import app.util.FullscreenMediaController;
import app.util.ImmersiveModeHelper;
import app.util.UiUtils;
import helpers.UiVisibilityListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.screens.AddDiscussionClick;
import app.screens.DismissDialogClick;
import app.screens.DownloadNotesClick;
import app.screens.LectureProgressListener;
import app.screens.NotesDownloadTask;
import app.screens.SaveNotesClick;
import app.screens.ShareTextClick;
import app.screens.YouTubePlayerNoOpListener;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import models.FavoriteItem;

import app.ui.adapter.SectionAdapter;

import app.request2.ApiCallback;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Acts as its own listener for the play button, seek bar touches, MediaPlayer buffering and
 * completion, and YouTube player initialization, so those callbacks all read and write the fields
 * below.
 */
public class LectureDetailActivity extends AppCompatActivity implements OnClickListener, OnTouchListener,
		OnCompletionListener, OnBufferingUpdateListener, YouTubePlayer.OnInitializedListener {

	/**
	 * Static, so it outlives this instance; onDestroy checks it to post the lecture status and
	 * call saveNotes, then resets it to false.
	 */
	public static boolean statusSyncPending;

	/**
	 * Holds user_id for API requests, the notes text and the downloadId of the most recent
	 * download.
	 */
	public SharedPreferences prefs;
	/**
	 * Shared editor used to commit downloadId; commit() writes synchronously, so the id is stored
	 * before polling starts.
	 */
	public SharedPreferences.Editor prefsEditor;

	public Dialog notesDialog;

	public RelativeLayout root_layout;
	public RelativeLayout main_layout;

	public TextView Play_Pause;
	public SeekBar seekBar;
	public TextView start_time;

	/**
	 * Used only for mp3 and wav lectures, but created for every type and released in onDestroy.
	 */
	public MediaPlayer mp;
	/**
	 * Duration in milliseconds, refreshed on every play button click and read by onTouch and
	 * updateSeekProgress; it is 0 until the first click.
	 */
	public int mediaDuration;

	public LinearLayout linear;


	public String lectureTitle;

	public Toolbar toolbar;

	public MaterialProgressBar loading;
	public TextView download;
	public TextView content;
	public ProgressBar loading_progress;
	public PlayerView playerView;
	public String youtubeId;
	/**
	 * Media address for the players, or the page or document address that the WebView branches
	 * load.
	 */
	public String url;

	public YouTubePlayerSupportFragment youtubeFragment;
	public Typeface iconTypeface;
	public DownloadManager downloadManager;
	/**
	 * Id returned by the latest enqueue, also written to preferences under the same name.
	 */
	public long downloadId;
	/**
	 * Either "Resume" or "Restart" for enrolled lectures and empty in preview; updateLectureStatus
	 * maps "Restart" to "1" and anything else to "0".
	 */
	public String playbackStatus="";
	/**
	 * links, linkNames and linkTypes are parallel lists: ResourcesAdapter and startDownload read
	 * all three at the same position, so the name and type lists must be at least as long as
	 * links.
	 */
	public ArrayList<String> links;
	public ArrayList<String> linkNames;
	public ArrayList<String> linkTypes;
	/**
	 * Compared case-insensitively in onCreate, onConfigurationChanged and the back handlers to
	 * decide which player or view is in use.
	 */
	public String contentType;
	public TextView download_progress;
	public Typeface typeface;
	public String status;
	public String courseId,lectureId;
	/**
	 * Index into EnrolledCourseFragment.lectureItems, or -1 when the extra is absent; only
	 * non-preview code reads it.
	 */
	public int adapterPosition;
	public AudioManager audioManager;
	/**
	 * Registered in onResume and unregistered in onPause, so both calls must stay paired.
	 */
	public DownloadCompleteReceiver dReceiver = new DownloadCompleteReceiver();
	public DownloadManager.Request downloadRequest;
	/**
	 * Read by LectureWebViewClient.shouldOverrideUrlLoading; it is false until a web branch of
	 * onCreate sets it, so for other types every navigation stays inside the WebView.
	 */
	public boolean openLinksExternally =false;
	/**
	 * Cleared by the first intercepted navigation; while it is true, shouldOverrideUrlLoading
	 * returns false even when links open externally.
	 */
	public boolean ignoreNextUrl = true;
	/**
	 * Reads the extras, wires lecture navigation and styling, then runs exactly one content branch
	 * chosen by contentType.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each missing key falls back to an empty string, an empty list or -1, so the later
		// equalsIgnoreCase calls do not meet null for absent keys.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			adapterPosition = bundle.containsKey("adap_pos") ? bundle.getInt("adap_pos") : -1;
			status = bundle.containsKey("status") ? bundle.getString("status") : "";
			courseId = bundle.containsKey("course_id") ? bundle.getString("course_id") : "";
			lectureId = bundle.containsKey("lecture_id") ? bundle.getString("lecture_id") : "";
			youtubeId = bundle.containsKey("youtube_id") ? bundle.getString("youtube_id") : "";
			url = bundle.containsKey("url") ? bundle.getString("url") : "";
			links = bundle.containsKey("links") ? bundle.getStringArrayList("links") : new ArrayList<String>();
			linkNames = bundle.containsKey("links_name") ? bundle.getStringArrayList("links_name") : new ArrayList<String>();
			linkTypes = bundle.containsKey("links_type") ? bundle.getStringArrayList("links_type") : new ArrayList<String>();
			contentType = bundle.containsKey("type") ? bundle.getString("type") : "";
			fromScreen = bundle.containsKey("from") ? bundle.getString("from") : "";

		}
		// The "status" extra is read a second time into startFlag; the value "start" triggers the
		// immediate Resume update further down.
		if (getIntent().hasExtra("status"))
			startFlag = getIntent().getStringExtra("status");

		// The layout must be set before any findViewById call below.
		setContentView(R.layout.lecture_detail_layout);
		RelativeLayout container_toolbar = (RelativeLayout)findViewById(R.id.container_toolbarr);
		// Portrait is the default; the video and htmlVideo branches later switch to FULL_USER so
		// the player can rotate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		rightImage = findViewById(R.id.imgRight);
		leftImage = findViewById(R.id.imgLeft);
		// The arrow disables itself on the first tap, so later taps do nothing; preview lectures
		// move on through CurriculumFragment, enrolled ones through
		// EnrolledCourseFragment.openNextLecture.
		rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightImage.setEnabled(false);
				rightImage.setClickable(false);
				if(isPreview()){
					CurriculumFragment.attachActivity(LectureDetailActivity.this);

				}else{
					EnrolledCourseFragment.openNextLecture(LectureDetailActivity.this);

				}
			}

		});
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftImage.setEnabled(false);
				leftImage.setClickable(false);
				if(isPreview()){
					try {
						// In preview the previous lecture is opened through the static
						// sectionAdapter, which may be null; any failure is only printed.
						SectionAdapter navigator = CurriculumFragment.sectionAdapter;
						if (navigator != null) {
							navigator.openPreviousLecture(LectureDetailActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					EnrolledCourseFragment.openPreviousLecture(LectureDetailActivity.this);
				}
			}
		});
		// Initial arrow visibility: in preview the next arrow depends on hasCurriculum, while
		// enrolled lectures use hasNextLecture.
		if(isPreview())
		{
			if(CurriculumFragment.hasPreviousLecture()){
				leftImage.setVisibility(View.VISIBLE);
			}else{
				leftImage.setVisibility(View.GONE);
			}
			if(CurriculumFragment.hasCurriculum()){
				rightImage.setVisibility(View.VISIBLE);
			}else{
				rightImage.setVisibility(View.GONE);
			}
		}else
		{
			if(EnrolledCourseFragment.hasPreviousLecture()){
				leftImage.setVisibility(View.VISIBLE);
			}else{
				leftImage.setVisibility(View.GONE);
			}
			if(EnrolledCourseFragment.hasNextLecture()){
				rightImage.setVisibility(View.VISIBLE);
			}else{
				rightImage.setVisibility(View.GONE);
			}
		}

		// Posts the delayed menu refresh after a completion toggle.
		handler = new Handler();
		setVolumeControlStream(3);
		getWindow().setStatusBarColor(AppColors.statusBarColor);
		new Intent(this,getClass());
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		// Icon font for the play, pause, audio wave and download glyphs.
		iconTypeface = IconFontLoader.getTypeface(getApplicationContext());

		toolbar = findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(AppColors.primaryColor);

		seekBar = findViewById(R.id.seekbar);
		// Both the track and the thumb are tinted with the primary color.
		seekBar.getProgressDrawable().setColorFilter(AppColors.primaryColor, PorterDuff.Mode.SRC_IN);
		seekBar.getThumb().setColorFilter(AppColors.primaryColor, android.graphics.PorterDuff.Mode.SRC_IN);
		Play_Pause = findViewById(R.id.play_pause);
		Play_Pause.setTextColor(AppColors.primaryColor);
		Play_Pause.setTypeface(iconTypeface);
		start_time = findViewById(R.id.start_time);

		linear = findViewById(R.id.linear);
		TextView end_time = findViewById(R.id.end_time);

		// root_layout anchors snackbars and is handed to API requests as their root view.
		root_layout = findViewById(R.id.root_layout);
		main_layout = findViewById(R.id.main_layout);


		// The fragment exists in the layout for every type; each branch below hides or shows its
		// view.
		youtubeFragment = (YouTubePlayerSupportFragment)getSupportFragmentManager()
				.findFragmentById(R.id.youtube_fragment);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		loading = findViewById(R.id.loading);
		loading.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));

		static_audio_wave = findViewById(R.id.static_audio_wave);
		static_audio_wave.setTextColor(AppColors.accentColor);
		static_audio_wave.setTypeface(iconTypeface);

		// Text face used for text lectures, dialog headers and list rows.
		typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		Play_Pause.setOnClickListener(this);

		// A maximum of 99 makes progress act as a percentage; onTouch and updateSeekProgress both
		// assume this scale.
		seekBar.setMax(99);
		seekBar.setOnTouchListener(this);

		// Listeners go to this activity: buffering fills the secondary progress and completion
		// resets the play icon.
		mp = new MediaPlayer();
		mp.setOnBufferingUpdateListener(this);
		mp.setOnCompletionListener(this);


		// For an enrolled lecture opened with "start", the shared list entry becomes Resume, the
		// course list redraws and status "0" is posted at once, not only on exit.
		if(!isPreview()) {
			if (!TextUtils.isEmpty(startFlag) && startFlag.equalsIgnoreCase("start")) {
				playbackStatus = "Resume";
				EnrolledCourseFragment.lectureItems.get(adapterPosition).status = playbackStatus;
				EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
				updateLectureStatus(courseId, playbackStatus, lectureId);
			}
		}
		toolbar.setNavigationContentDescription("gggggggggggggggggggggggggggggggg");
		loading_progress = (ProgressBar) findViewById(R.id.loading_progress);
		playerView = (PlayerView) findViewById(R.id.video_view);
		download = (TextView) findViewById(R.id.download);
		download.setTextColor(AppColors.primaryColor);
		download.setTypeface(iconTypeface);
		ImageView comments = (ImageView) findViewById(R.id.comments);
		ImageView notes = (ImageView) findViewById(R.id.notes);
		download_progress = (TextView) findViewById(R.id.download_progress);
		content = (TextView) findViewById(R.id.content);
		content.setMovementMethod(new ScrollingMovementMethod());
		TextView action_bar_txt = (TextView) findViewById(R.id.chap_title);
		ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
		webView=findViewById(R.id.web_view);
        // Used by every download path and by the progress polling threads.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		loading_progress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));
		FullscreenMediaController.setCustomObjectListener(new FullscreenMediaController.LandscapeListener() {
		});
		FullscreenMediaController.setCustomObjectListenerr(new FullscreenMediaController.PortraitListener() {
		});
		FullscreenMediaController.setCustomObjectListen(new FullscreenMediaController.UnmuteListener() {
		});
		FullscreenMediaController.setCustomObjectListened(new FullscreenMediaController.MuteListener() {
		});
		// Toolbar back stops the players for video types, posts the status for enrolled lectures,
		// calls saveNotes with an empty string, then finishes with the custom transition, in the
		// same order as onBackPressed.
		toolbar.setNavigationOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				if (contentType.equalsIgnoreCase("video") || contentType.equalsIgnoreCase("mp4")) {
					mp.stop();
					if(playerView != null){
						playerView.getPlayer().stop();
					}
				}
				if(!isPreview()) {
					updateLectureStatus(courseId,playbackStatus, lectureId);
				}
				UiUtils.saveNotes(LectureDetailActivity.this, "");
				LectureDetailActivity.this.finish();
				overridePendingTransition(R.anim.enter,R.anim.exit);

			}

		});
		// Holds the activity, handler and saved system UI state that onConfigurationChanged uses.
		fullscreenHelper = new ImmersiveModeHelper(this);

		if (contentType.equalsIgnoreCase("video") || contentType.equalsIgnoreCase("mp4")) {
			// FULL_USER lets the user rotate the screen, and the screen is kept on during
			// playback.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			webView.setVisibility(View.GONE);
			playerView.setVisibility(View.VISIBLE);
			download.setVisibility(View.GONE);
			loading_progress.setVisibility(View.VISIBLE);
			static_audio_wave.setVisibility(View.GONE);
			youtubeFragment.getView().setVisibility(View.GONE);
			// Enrolled lectures keep Restart if they were completed; any other status becomes
			// Resume in the shared list and in playbackStatus. The same rule repeats in every
			// branch below.
			if (!isPreview()) {
				if (status.equalsIgnoreCase("Restart")) {
					playbackStatus="Restart";
				} else {
					EnrolledCourseFragment.lectureItems.get(adapterPosition).status = "Resume";
					EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
					playbackStatus="Resume";

				}
			}
			// The arrows never overlap the player controls: while the controller is visible both
			// are hidden, otherwise each shows only if a neighbouring lecture exists. For example,
			// a first lecture that has a next one shows only the right arrow once the controller
			// hides.
			playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
				@Override
				public void onVisibilityChange(int visibility) {
					boolean showPrevious = false;
					boolean showNext = false;
					if(isPreview()) {
						showPrevious = CurriculumFragment.hasPreviousLecture();
						showNext = CurriculumFragment.hasCurriculum();
					}else{
						showPrevious = EnrolledCourseFragment.hasPreviousLecture();
						showNext = EnrolledCourseFragment.hasNextLecture();
					}

					leftImage.setVisibility((visibility == View.VISIBLE ? View.GONE : (showPrevious ? View.VISIBLE : View.GONE)));
					rightImage.setVisibility((visibility == View.VISIBLE) ? View.GONE : (showNext ? View.VISIBLE : View.GONE));

				}
			});
			// Adaptive track selection, default renderers and default buffering build the player
			// that playerView drives.
			AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
			DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
			DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
			DefaultLoadControl loadControl = new DefaultLoadControl();
			exoPlayer = new ExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
			playerView.setPlayer(exoPlayer);

			// These buttons come from the player's control layout; only one of each pair is
			// visible at a time.
			final ImageButton mute = (ImageButton) playerView.findViewById(R.id.exo_mute);
			final ImageButton unmute = (ImageButton) playerView.findViewById(R.id.exo_unmute);
			unmute.setVisibility(View.GONE);
			// Read before any mute, so unmute restores the volume the player started with instead
			// of 0.
			savedVolume =exoPlayer.getVolume();
			mute.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mute.setVisibility(View.GONE);
					unmute.setVisibility(View.VISIBLE);
					exoPlayer.setVolume(0.0f);
				}

			});
			unmute.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					unmute.setVisibility(View.GONE);
					mute.setVisibility(View.VISIBLE);
					exoPlayer.setVolume(savedVolume);
				}

			});

			// Fullscreen forces landscape; shrink forces portrait, then after 1000 ms returns to
			// FULL_USER so the device can rotate freely again once it has left landscape.
			final ImageButton fullscreen = (ImageButton) playerView.findViewById(R.id.exo_fullscreen);
			final ImageButton shrink = (ImageButton) playerView.findViewById(R.id.exo_shrink);
			shrink.setVisibility(View.GONE);
			fullscreen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					fullscreen.setVisibility(View.GONE);
					shrink.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}

			});
			shrink.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					shrink.setVisibility(View.GONE);
					fullscreen.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					shrink.postDelayed(new Runnable() {
						@Override
						public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
						}
					}, 1000);
				}

			});
			DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
			// The user agent is built from the app label; if that lookup fails it stays empty and
			// playback still proceeds.
			String userAgent = "";
			try {
				PackageManager pm = App.getInstance().getPackageManager();
				ApplicationInfo ai = pm.getPackageInfo(App.getInstance().getPackageName(), 0).applicationInfo;
				CharSequence applicationName = ai.loadLabel(pm);
				userAgent = Util.getUserAgent(App.getInstance(), applicationName.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
			// The whole url feeds a progressive source, so it must point at a single media file
			// rather than a streaming manifest.
			Uri mp4VideoUri = Uri.parse(url);
			MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(mp4VideoUri));
			exoPlayer.addListener(new Player.Listener() {
				@Override
				public void onPlayerError(PlaybackException e) {

				}

				// Only states 2 and 3 are handled; every other state leaves the spinner as it is.
				@Override
				public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

					switch (playbackState) {
						case 2:
							// Buffering while paused: restore the playback position instead of showing the spinner
							if (!playWhenReady) {
								if(!isPreview()){
									// A lastPosition of "00:00:00" means start from 0; any other
									// value is parsed as an integer number of milliseconds, so
									// "45000" seeks to 45 s.
									if(EnrolledCourseFragment.lectureItems.get(adapterPosition).lastPosition.equalsIgnoreCase("00:00:00")){
										long change = 0;
										exoPlayer.seekTo(change);
									}else {
										long change = Integer.parseInt(EnrolledCourseFragment.lectureItems.get(adapterPosition).lastPosition);
										exoPlayer.seekTo(change);
									}

								}
								// A position saved by onPause overrides lastPosition: pausing at
								// 90000 ms and coming back seeks to 90000.
								if(savedPlayerPosition == 0)
								{
									long change = 0;
									// With nothing saved, an enrolled lecture stays at the lastPosition just applied.
									if(isPreview())
										exoPlayer.seekTo(change);
								}
								else {
									exoPlayer.seekTo(savedPlayerPosition);
								}
								// Returning here keeps the spinner hidden for this paused
								// buffering state.
								return;
							}
							// Buffering while playing shows the spinner; state 3 hides it again.
							loading_progress.setVisibility(View.VISIBLE);
							break;
						case 3:
							loading_progress.setVisibility(View.GONE);
							break;
						default:
							break;
					}
				}

				@Override
				public void onIsLoadingChanged(boolean isLoading) {

				}
			});
			// Passing true resets the position to the start; prepare then loads the source and
			// playWhenReady begins playback as soon as it is ready.
			exoPlayer.setMediaSource(videoSource, true);
			exoPlayer.prepare();
			exoPlayer.setPlayWhenReady(true);

		} else if(contentType.equalsIgnoreCase("youtube")){
			webView.setVisibility(View.GONE);
			playerView.setVisibility(View.VISIBLE);
			download.setVisibility(View.GONE);
			loading_progress.setVisibility(View.VISIBLE);
			static_audio_wave.setVisibility(View.GONE);
			linear.setVisibility(View.GONE);
			playerView.setVisibility(View.GONE);
			youtubeFragment.getView().setVisibility(View.VISIBLE);
			loading_progress.setVisibility(View.GONE);
			// The result comes back through onInitializationSuccess or onInitializationFailure.
			youtubeFragment.initialize(AppColors.youtubeApiKey, this);
			if(!isPreview()) {
				if (status.equalsIgnoreCase("Restart")) {
					playbackStatus = "Restart";
				} else {
					EnrolledCourseFragment.lectureItems.get(adapterPosition).status = "Resume";
					EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
					playbackStatus = "Resume";
				}
			}
		} else if(contentType.equalsIgnoreCase("mp3") || contentType.equalsIgnoreCase("wav")){
			// prepareAsync() loads the file off the main thread. A failure is only printed and leaves mp
			// unprepared, while the play button is still shown.
			try {
				// An empty url leaves mp without a source; the play button also checks url and
				// then does nothing.
				if(!TextUtils.isEmpty(url)) {
					mp.setDataSource(url);
					mp.prepareAsync();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			webView.setVisibility(View.GONE);
			playerView.setVisibility(View.GONE);
			download.setVisibility(View.GONE);
			loading_progress.setVisibility(View.GONE);
			youtubeFragment.getView().setVisibility(View.GONE);
			Play_Pause.setVisibility(View.VISIBLE);
			seekBar.setVisibility(View.VISIBLE);
			static_audio_wave.setVisibility(View.VISIBLE);
			main_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			if(!isPreview()) {
				if (status.equalsIgnoreCase("Restart")) {
					playbackStatus="Restart";
				} else {
					EnrolledCourseFragment.lectureItems.get(adapterPosition).status = "Resume";
					EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
					playbackStatus="Resume";

				}
			}
		} else if(contentType.equalsIgnoreCase("text") || contentType.equalsIgnoreCase("txt")){
			linear.setBackgroundColor(Color.parseColor("#ffffff"));
			webView.setVisibility(View.GONE);
			playerView.setVisibility(View.GONE);
			download.setVisibility(View.GONE);
			loading_progress.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			static_audio_wave.setVisibility(View.GONE);
			youtubeFragment.getView().setVisibility(View.GONE);
			content.setTypeface(typeface);

			String mCourseContent = getIntent().getExtras().getString("content");

			Spanned mCourseContentDes = Html.fromHtml(mCourseContent);
			content.setText(mCourseContentDes);
			if(!isPreview()) {
				if (status.equalsIgnoreCase("Restart")) {
					playbackStatus="Restart";
				} else {
					EnrolledCourseFragment.lectureItems.get(adapterPosition).status = "Resume";
					EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
					playbackStatus="Resume";

				}
			}
		} else if(contentType.equalsIgnoreCase("htmlVideo")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			webView.setVisibility(View.VISIBLE);
			playerView.setVisibility(View.GONE);
			download.setVisibility(View.VISIBLE);
			loading_progress.setVisibility(View.GONE);
			// This spinner stays until LectureWebViewClient.onPageFinished hides it.
			loading.setVisibility(View.VISIBLE);
			static_audio_wave.setVisibility(View.GONE);
			youtubeFragment.getView().setVisibility(View.GONE);
			WebSettings websettings = webView.getSettings();
			websettings.setJavaScriptEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setDisplayZoomControls(true);
			webView.setWebViewClient(new LectureWebViewClient());
			webView.setWebChromeClient(new LectureWebChromeClient());
			if(!isPreview()) {
				if (status.equalsIgnoreCase("Restart")) {
					playbackStatus="Restart";
				} else {
					EnrolledCourseFragment.lectureItems.get(adapterPosition).status = "Resume";
					EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
					playbackStatus="Resume";
				}
			}

			String url = this.url;
			// The first URL stays in the WebView; later link clicks open externally.
			ignoreNextUrl = true;
			openLinksExternally = true;
			webView.loadUrl(url);
		}else{
			webView.setVisibility(View.VISIBLE);
			playerView .setVisibility(View.GONE);
			download.setVisibility(View.VISIBLE);
			loading_progress.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			static_audio_wave.setVisibility(View.GONE);
			youtubeFragment.getView().setVisibility(View.GONE);
			WebSettings websettings = webView.getSettings();
			websettings.setJavaScriptEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setDisplayZoomControls(true);
			webView.setWebViewClient(new LectureWebViewClient());
			webView.setWebChromeClient(new LectureWebChromeClient());
			if(!isPreview()) {
				if (status.equalsIgnoreCase("Restart")) {
					playbackStatus="Restart";
				} else {
					EnrolledCourseFragment.lectureItems.get(adapterPosition).status = "Resume";
					EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
					playbackStatus="Resume";
				}
			}

			// Other types are shown through the Google Docs embedded viewer, with this.url
			// encoded as the url= parameter, so its own query stays whole.
			String url = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(this.url);
			// The first URL stays in the WebView; later link clicks open externally.
			ignoreNextUrl = true;
			openLinksExternally = true;
			webView.loadUrl(url);
		}

		download_progress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadManager.Query query=new DownloadManager.Query();
				query.setFilterById(2L);
				downloadManager.query(query).close();
			}

		});
	}
	/**
	 * Downloads links[position] into the public Downloads folder under a fixed name and shows
	 * percentage text in place of the download icon. The extension comes from linkNames: "pdf" is
	 * checked before "doc", so a name containing both gets Lecture.pdf.
	 */
	public final void startDownload(final int position) {

		download.setVisibility(View.GONE);
		download_progress.setVisibility(View.VISIBLE);

		downloadRequest=new DownloadManager.Request(Uri.parse(links.get(position)));
		downloadRequest.setDescription(getResources().getString(R.string.msg_donloading));
		downloadRequest.setTitle(getResources().getString(R.string.app_name));
		downloadRequest.allowScanningByMediaScanner();
		downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		if(linkNames.get(position).contains("pdf")){
			downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.pdf");
		} else if(linkNames.get(position).contains("doc")){
			downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.doc");
		} else {
			downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Lecture.docx");
		}
		// Storing the id lets refreshDownloadProgress find this download after the activity is
		// paused or recreated.
		downloadId = downloadManager.enqueue(downloadRequest);
		prefsEditor.putLong("downloadId", downloadId);
		prefsEditor.commit();

		// Polls until the download succeeds, fails or is gone. The text update goes through
		// runOnUiThread because views may only be touched on the main thread.
		new Thread(new Runnable() {
			@Override public void run() {
				boolean downloading = true;
				while (downloading) {
					DownloadManager.Query q = new DownloadManager.Query();
					q.setFilterById(downloadId);
					Cursor cursor = downloadManager.query(q);
					// An empty cursor means the download no longer exists, which ends the loop.
					if (!cursor.moveToFirst()) {
						cursor.close();
						break;
					}
					final int bytes_downloaded = cursor.getInt(cursor
							.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					final int bytes_total = cursor.getInt(cursor
							.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
						downloading = false;
					}
					if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
						downloading = false;
					}
					// Progress as a whole percentage: 2500000 of 10000000 bytes gives 25.
					final int dl_progress = (int) ((double) bytes_downloaded / (double) bytes_total * 100f);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							download_progress.setText(dl_progress + "%");
						}
					});
					cursor.close();
				}
			}
		}).start();
	}

	/**
	 * Reacts to any completion broadcast by rechecking the stored download id, not the id carried
	 * in the intent.
	 */
	private class DownloadCompleteReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshDownloadProgress();
		}
	}

	/**
	 * Looks up the stored download id (0 when none) and acts on its state: pending, paused or
	 * running hides the icon and restarts polling, success changes nothing, and failure removes
	 * the download and the stored id. An empty cursor does nothing.
	 */
	public final void refreshDownloadProgress(){
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(prefs.getLong("downloadId", 0));
		final Cursor statusCursor = downloadManager.query(q);
		if (statusCursor.moveToFirst()) {
			int status = statusCursor.getInt(statusCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
				case DownloadManager.STATUS_PAUSED:
				case DownloadManager.STATUS_PENDING:
				case DownloadManager.STATUS_RUNNING:
					download.setVisibility(View.GONE);
					download_progress.setVisibility(View.VISIBLE);
					// Copied into a final local so the polling thread keeps the id as it is at
					// this moment.
					final long id = prefs.getLong("downloadId", 0);
					new Thread(new Runnable(){
						@Override
						public void run() {
							boolean downloading = true;
							while (downloading) {
								DownloadManager.Query progressQuery = new DownloadManager.Query();
								progressQuery.setFilterById(id);
								Cursor cursor = downloadManager.query(progressQuery);
								if (!cursor.moveToFirst()) {
									cursor.close();
									break;
								}
								final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
								final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
								if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
									downloading = false;
								}
								if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
									downloading = false;
								}
								final int dl_progress = (int) ((double) bytes_downloaded / (double) bytes_total * 100f);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										download_progress.setText(dl_progress + "%");
									}
								});
								cursor.close();
							}
						}
					}).start();
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					break;
				case DownloadManager.STATUS_FAILED:
					// Failed downloads are removed from the system queue and forgotten, so
					// onResume stops refreshing them.
					downloadManager.remove(prefs.getLong("downloadId", 0));
					prefs.edit().remove("downloadId").commit();
					break;
			}

		}
	}

	/**
	 * Posts the lecture status: "Restart" becomes "1" and anything else "0", sent under
	 * STATUS_UPDATE with courseId, the stored user_id and lectureId. A network error shows the
	 * pls_try snackbar; success changes nothing on screen and a malformed response is only
	 * printed.
	 */
	public final void updateLectureStatus(String courseId, String status, String lectureId) {
		try {
			if (status.equalsIgnoreCase("Restart")) {
				status = "1";
			} else {
				status = "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiUrlBuilder("STATUS_UPDATE", courseId, prefs.getString("user_id", ""), status, lectureId);
		request.method = 1;
		request.rootView = root_layout;
		request.execute(this, App.getInstance().getRequestQueue(), new ApiCallback() {
			@Override
			public void onError(VolleyError error) {
				UiUtils.showSnackbar(root_layout, getResources().getString(R.string.pls_try));
			}

			@Override
			public void onSuccess(String response) {
				try {
					new JSONObject(response).getString("status").equalsIgnoreCase("true");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Called once the YouTube player is initialized; a restored player is not cued again.
	 */
	@Override
	public final void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// cueVideo loads the lecture video without starting it, so playback waits for the user.
		if (!wasRestored) {
			// Cue the lecture video and register the player state listener
			player.cueVideo(youtubeId);
			YouTubePlayerNoOpListener listener = new YouTubePlayerNoOpListener();
			player.setPlayerStateChangeListener(listener);
		}
	}

	/**
	 * Missing, outdated or disabled YouTube services count as recoverable and get the platform
	 * dialog with request code 1, which onActivityResult answers by initializing again; any other
	 * reason shows its name in a long toast.
	 */
	@Override
	public final void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		boolean userRecoverable;
		switch (errorReason) {
			case SERVICE_MISSING:
			case SERVICE_VERSION_UPDATE_REQUIRED:
			case SERVICE_DISABLED:
				userRecoverable = true;
				break;
			default:
				userRecoverable = false;
				break;
		}
		if (userRecoverable){
			Dialog error = errorReason.getErrorDialog(this, 1);
			error.show();
		} else {
			String errorMessage = String.format(
					getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * After the recovery dialog, request code 1 retries initialization with the same key, whatever
	 * the result code.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			YouTubePlayerView youTubePlayerView =
					findViewById(R.id.youtube_fragment);
			String developerKey = AppColors.youtubeApiKey;
			youTubePlayerView.initialize(developerKey, this);
		}
	}

	/**
	 * Player volume captured before muting and restored by unmute.
	 */
	public float savedVolume;
	public ExoPlayer exoPlayer;
	public TextView static_audio_wave;
	public Handler handler;
	public ImmersiveModeHelper fullscreenHelper;

	/**
	 * For the three video-like types, landscape hides the toolbar and the arrows (htmlVideo keeps
	 * its arrows) and enters full screen; any other orientation restores the toolbar, arrows,
	 * system UI and fullscreen buttons.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (contentType.equalsIgnoreCase("video") || contentType.equalsIgnoreCase("htmlVideo") || contentType.equalsIgnoreCase("mp4")) {
			// The fullscreen buttons may be absent, hence the null checks before toggling them.
			final ImageButton fullscreen = (ImageButton) playerView.findViewById(R.id.exo_fullscreen);
			final ImageButton shrink = (ImageButton) playerView.findViewById(R.id.exo_shrink);
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (!contentType.equalsIgnoreCase("htmlVideo")) {
					leftImage.setVisibility(View.GONE);
					rightImage.setVisibility(View.GONE);
				}
				toolbar.setVisibility(View.GONE);
				// Immersive full screen while in landscape
				ImmersiveModeHelper helper = fullscreenHelper;
				helper.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				View decorView = helper.activity.getWindow().getDecorView();
				decorView.setSystemUiVisibility(5894);
				decorView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(helper, decorView));
				if(fullscreen!=null)
					fullscreen.setVisibility(View.GONE);
				if(shrink!=null)
					shrink.setVisibility(View.VISIBLE);
			} else {
				boolean showPrevious = false;
				boolean showNext = false;

				if(isPreview()){
					showPrevious = CurriculumFragment.hasPreviousLecture();
					showNext = CurriculumFragment.hasCurriculum();
				}else{
					showPrevious = EnrolledCourseFragment.hasPreviousLecture();
					showNext = EnrolledCourseFragment.hasNextLecture();
				}

				// Arrows stay hidden while the ExoPlayer controller is showing, matching the
				// controller visibility listener.
				boolean controllerVisible = playerView.isControllerVisible();
				leftImage.setVisibility(showPrevious && !controllerVisible ? View.VISIBLE : View.GONE);
				rightImage.setVisibility(showNext && !controllerVisible ? View.VISIBLE : View.GONE);
				toolbar.setVisibility(View.VISIBLE);
				// Leave full screen and restore the saved system UI state
				ImmersiveModeHelper helper = fullscreenHelper;
				helper.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				View decorView = helper.activity.getWindow().getDecorView();
				decorView.setSystemUiVisibility(helper.savedUiVisibility);
				// Removing helper.hideRunnable keeps it from running after full screen has been
				// left.
				helper.handler.removeCallbacks(helper.hideRunnable);
				decorView.setOnSystemUiVisibilityChangeListener(null);
				if(fullscreen!=null)
					fullscreen.setVisibility(View.VISIBLE);
				if(shrink!=null)
					shrink.setVisibility(View.GONE);

			}
		}
	}

	public int seekPosition = 0;
	/**
	 * ExoPlayer position saved by onPause and read when buffering while paused; 0 means nothing
	 * was saved.
	 */
	public long savedPlayerPosition = 0;
	/**
	 * Pauses every player, remembers the ExoPlayer position, pauses the WebView and unregisters
	 * dReceiver; unregistering a receiver that is not registered throws, so this must stay paired
	 * with onResume.
	 */
	@Override
	public final void onPause() {
		try {
			// Any exception here is ignored so the remaining pause steps still run.
			mp.pause();
			Play_Pause.setText(R.string.fa_play);
		}catch (Exception e){
		}try {
			if(playerView != null && playerView.getVisibility() == View.VISIBLE) {
				savedPlayerPosition = exoPlayer.getCurrentPosition();
				// ExoPlayer is paused only when it is set to play and is neither idle nor ended.
				if(exoPlayer != null && exoPlayer.getPlaybackState() != Player.STATE_ENDED && exoPlayer.getPlaybackState() != Player.STATE_IDLE && exoPlayer.getPlayWhenReady()) {
					exoPlayer.setPlayWhenReady(false);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		if(webView != null){
			webView.onPause();
		}
		unregisterReceiver(dReceiver);
		super.onPause();
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onStop() {

		super.onStop();
	}

	/**
	 * Restarts polling for a stored download, resumes the WebView and registers dReceiver before
	 * redrawing the enrolled course list.
	 */
	@Override
	public final void onResume() {
		try {
			if(playerView != null && playerView.getVisibility() == View.VISIBLE) {
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// The key exists only after a download was enqueued and until a failed one is cleared.
		if(prefs.contains("downloadId")) {
			refreshDownloadProgress();
		}
		if(webView != null){
			webView.onResume();
		}
		// Registered on every resume; onPause unregisters it.
		// The broadcast comes from the system's download service, so the receiver is exported where the flag exists.
		IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			registerReceiver(dReceiver, downloadFilter, Context.RECEIVER_EXPORTED);
		else
			registerReceiver(dReceiver, downloadFilter);
		if(!isPreview()) {
			EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
		}
		super.onResume();

	}

	/**
	 * i is the buffered percentage, shown as secondary progress on the 0 to 99 scale.
	 */
	@Override
	public final void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
		seekBar.setSecondaryProgress(i);
	}

	/**
	 * While audio plays, touching the bar seeks to progress × (duration / 100): for a 200000 ms
	 * track t is 2000, and progress 50 seeks to 100000 ms. Returning false lets the seek bar
	 * handle the touch as usual.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.seekbar) {
			if (mp.isPlaying()) {
				SeekBar s = (SeekBar) v;
				int t = mediaDuration / 100;
				mp.seekTo(s.getProgress() * t);
			}
		}
		return false;
	}

	private Handler mHandler = new Handler();

	/**
	 * Sets progress to position / duration × 100, so 30000 ms of 120000 ms gives 25, and
	 * reschedules itself every 100 ms for as long as audio plays.
	 */
	public final void updateSeekProgress() {
		seekBar.setProgress((int) (((float) mp.getCurrentPosition() / mediaDuration) * 100));
		if (mp.isPlaying()) {
			Runnable notification = new Runnable() {
				@Override
				public void run() {
					updateSeekProgress();
				}
			};
			new Handler().postDelayed(notification, 100);
		}
	}

	/**
	 * Toggles the audio lecture: a press while stopped starts mp and a one-second timer that
	 * writes mm:ss into start_time, a press while playing pauses. Nothing happens when url is
	 * empty, and exceptions from the player are printed.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.play_pause:
				if (!TextUtils.isEmpty(url)) {
					try {
						mediaDuration = mp.getDuration();

						if (!mp.isPlaying()) {
							mp.start();
							Play_Pause.setText(R.string.fa_pause);
							final Timer t = new Timer();
							t.scheduleAtFixedRate(new TimerTask() {

								@Override
								public void run() {

									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (mp != null && mp.isPlaying()) {
												start_time.post(new Runnable() {

													@Override
													public void run() {
														// Minutes are taken within the hour: 754000 ms is
														// 754 s, giving 12 minutes and 34 seconds, shown as
														// "12:34".
														int minutes = (mp.getCurrentPosition() / 1000 % 3600) / 60;
														int seconds = mp.getCurrentPosition() / 1000 % 60;
														start_time.setText("" + String.format("%02d:%02d", minutes, seconds));
													}

												});
											} else {
												// Once playback stops the timer cancels itself, so
												// each start builds a new one.
												t.cancel();
												t.purge();
											}

										}
									});
								}
							}, 0, 1000);

						} else {
							mp.pause();
							Play_Pause.setText(R.string.fa_play);
						}
						// Runs after both branches so the seek bar matches the current position;
						// its loop continues only while playing.
						updateSeekProgress();


					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;

		}
	}

	/**
	 * Resets the icon; the elapsed-time timer sees that playback stopped on its next tick and
	 * cancels itself.
	 */
	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		Play_Pause.setText(R.string.fa_play);
	}

	/**
	 * Releases both players, ignoring failures, then posts the status and calls saveNotes only
	 * when statusSyncPending is set, clearing the flag afterwards.
	 */
	@Override
	public final void onDestroy() {
		try {
			mp.stop();
			mp.release();
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			if(playerView != null && playerView.getPlayer()!=null) {
				playerView.getPlayer().stop();
				playerView.getPlayer().release();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		if(statusSyncPending) {
			try{
				updateLectureStatus(courseId,playbackStatus, lectureId);
				UiUtils.saveNotes(LectureDetailActivity.this, "");
			}catch (Exception e){
				e.printStackTrace();
			}
			statusSyncPending = false;
		}
		super.onDestroy();
	}

	/**
	 * Preview lectures get no menu, since false is returned. Enrolled lectures inflate the
	 * completed menu when the shared status is Restart and the normal one otherwise, and lose the
	 * download item when there are no links.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		if(!isPreview()) {
			if (links.size() == 0) {
				if(EnrolledCourseFragment.lectureItems.get(adapterPosition).status.equalsIgnoreCase("Restart")){
					LectureDetailActivity.this.getMenuInflater().inflate(R.menu.lecture_detail_menu_completed,menu);
				} else {
					LectureDetailActivity.this.getMenuInflater().inflate(R.menu.lecture_detail_menu,menu);
				}
				menu.removeItem(R.id.download);
			} else {
				if (EnrolledCourseFragment.lectureItems.get(adapterPosition).status.equalsIgnoreCase("Restart")) {
					LectureDetailActivity.this.getMenuInflater().inflate(R.menu.lecture_detail_menu_completed, menu);
				} else {
					LectureDetailActivity.this.getMenuInflater().inflate(R.menu.lecture_detail_menu, menu);
				}
			}
		}
		return !isPreview();
	}

	/**
	 * Returning true keeps the inflated menu shown unchanged.
	 */
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Each of the five handled items pauses every player, each inside its own try block, so a type
	 * without that player does not stop the rest.
	 */
	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		if(item.getItemId()==R.id.download){
			// Full-screen translucent dialog listing resources through ResourcesAdapter; its own
			// download button is hidden because each row has one.
			resourcesDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			resourcesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			resourcesDialog.getWindow().setLayout(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			resourcesDialog.setContentView(R.layout.download_resources_dialog);

			final ListView listView = (ListView) resourcesDialog.findViewById(R.id.listview);
			final TextView header = (TextView) resourcesDialog.findViewById(R.id.action_bar_txt);
			TextView dwn_btn = (TextView) resourcesDialog.findViewById(R.id.download);
			View bg = resourcesDialog.findViewById(R.id.upper_layout);
			bg.setBackgroundColor(AppColors.primaryColor);
			dwn_btn.setVisibility(View.GONE);
			header.setTypeface(typeface);
			ImageView close = (ImageView) resourcesDialog.findViewById(R.id.close_btn);
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					resourcesDialog.dismiss();
				}

			});
			header.setText(getResources().getString(R.string.download_header_txt));
			final ResourcesAdapter resourceAdapter = new ResourcesAdapter(this);
			listView.setAdapter(resourceAdapter);
			resourcesDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// Dims the activity behind the dialog by 70 percent.
			resourcesDialog.getWindow().getAttributes().dimAmount = 0.7f;
			resourcesDialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			resourcesDialog.show();
			try {
				mp.pause();
			} catch (Exception e) {
			}
			try {
				youtubeFragment.onPause();
			} catch (Exception e) {
			}
			try {
				if(exoPlayer!=null) {
					exoPlayer.setPlayWhenReady(false);
				}
			} catch (Exception e) {
			}
			try {
				Play_Pause.setText(R.string.fa_play);
			} catch (Exception e) {
			}

			return true;
		}
		if(item.getItemId()==R.id.completion){
			// Marks the lecture completed locally; the server hears of it only when the status is
			// posted on exit.
			EnrolledCourseFragment.lectureItems.get(adapterPosition).status = "Restart";
			EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
			playbackStatus="Restart";
			// After 500 ms the menu is rebuilt, so onCreateOptionsMenu reads the new status and
			// inflates the other menu.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					invalidateOptionsMenu();
				}
			},500);
			try {
				mp.pause();
			} catch (Exception e) {
			}
			try {
				youtubeFragment.onPause();
			} catch (Exception e) {
			}
			try {
				exoPlayer.setPlayWhenReady(false);
			} catch (Exception e) {
			}
			try {
				Play_Pause.setText(R.string.fa_play);
			} catch (Exception e) {
			}

			return true;
		}
		if(item.getItemId()==R.id.notes){
			// Notes editor seeded from the "notes" preference; the back, save and download buttons
			// are handled by the click classes it is given.
			Dialog notesDialog = new Dialog(this, R.style.DialogSlideAnim);
			notesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			notesDialog.getWindow().setLayout(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			notesDialog.setContentView(R.layout.notes);

			final EditText notes = notesDialog.findViewById(R.id.dis_title);
			ImageButton back_btn = notesDialog.findViewById(R.id.back_btn);
			final ImageView download_notes = notesDialog.findViewById(R.id.download_notes);
			final ImageView save_notes = notesDialog.findViewById(R.id.save_notes);
			notesDialog.findViewById(R.id.container_toolbar);

			notesLoadingBar = (MaterialProgressBar)notesDialog.findViewById(R.id.loading);
			notesLoadingBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.primaryColor));

			notesDialog.findViewById(R.id.action_bar_layout).setBackgroundColor(AppColors.primaryColor);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(notes, InputMethodManager.SHOW_IMPLICIT);
			notes.setText(PreferenceManager.getDefaultSharedPreferences(LectureDetailActivity.this).getString("notes",""));
			back_btn.setOnClickListener(new ShareTextClick(this,notes, notesDialog));
			save_notes.setOnClickListener(new SaveNotesClick(this,notes));
			download_notes.setOnClickListener(new DownloadNotesClick(this,notes));
			notesDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			notesDialog.show();
			notesDialog.setCancelable(true);
			try {
				mp.pause();
			} catch (Exception e) {
			}
			try {
				youtubeFragment.onPause();
			} catch (Exception e) {
			}
			try {
				exoPlayer.setPlayWhenReady(false);
			} catch (Exception e) {
			}
			try {
				Play_Pause.setText(R.string.fa_play);
			} catch (Exception e) {
			}

			return true;
		}
		if(item.getItemId()==R.id.comments){
			try {
				mp.pause();
			} catch (Exception e) {
			}
			try {
				if(exoPlayer!=null)
				exoPlayer.setPlayWhenReady(false);
			} catch (Exception e) {
			}
			try {
				youtubeFragment.onPause();
			} catch (Exception e) {

			}
			try {
				Play_Pause.setText(R.string.fa_play);
			} catch (Exception e) {

			}
			// Discussion dialog whose lecture picker row is hidden; posting goes through
			// AddDiscussionClick with the title and content fields.
			Dialog discussionDialog = new Dialog(this, R.style.DialogSlideAnim);
			discussionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			discussionDialog.getWindow().setLayout(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			discussionDialog.setContentView(R.layout.add_discussion);

			final EditText title = discussionDialog.findViewById(R.id.dis_title);
			final EditText content = discussionDialog.findViewById(R.id.dis_content);
			ImageView close1 = discussionDialog.findViewById(R.id.back_btn);
			discussionDialog.findViewById(R.id.action_bar_layout).setBackgroundColor(AppColors.primaryColor);
			RelativeLayout container_toolbar = (RelativeLayout)discussionDialog.findViewById(R.id.container_toolbar);
			close1.setImageResource(R.drawable.close_icon);
			Button post_btn = (Button) discussionDialog.findViewById(R.id.post_btn);
			post_btn.setBackgroundColor(AppColors.buttonColor);

			Spinner lectureSpinner = (Spinner) discussionDialog.findViewById(R.id.lectures);
			final RelativeLayout spinner_layout = (RelativeLayout)discussionDialog.findViewById(R.id.spinner_layout);
			spinner_layout.setVisibility(View.GONE);
			close1.setOnClickListener(new DismissDialogClick(discussionDialog));
			post_btn.setOnClickListener(new AddDiscussionClick(this,title, content, discussionDialog));

			discussionDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			discussionDialog.show();

			return true;
		}
		if(item.getItemId()==R.id.uncompleted){
			try {
				mp.pause();
			} catch (Exception e) {
			}
			try {
				youtubeFragment.onPause();
			} catch (Exception e) {

			}
			try {
				exoPlayer.setPlayWhenReady(false);
			} catch (Exception e) {

			}
			try {
				Play_Pause.setText(R.string.fa_play);
			} catch (Exception e) {

			}
			// Reverses completion: the status goes back to Resume and the menu is rebuilt after
			// 500 ms.
			EnrolledCourseFragment.lectureItems.get(adapterPosition).status = "Resume";
			playbackStatus="Resume";
			EnrolledCourseFragment.courseAdapter.notifyDataSetChanged();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					invalidateOptionsMenu();
				}
			},500);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public Dialog resourcesDialog;

	/**
	 * One row per link. Rows whose linkTypes entry is "true" open the link with ACTION_VIEW, the
	 * others download it, and tapping the title leads to the same action as the row's button.
	 */
	public final class ResourcesAdapter extends BaseAdapter {

		public LayoutInflater inflater;
		/**
		 * Shared holder reassigned on every getView call before use, so it refers to the row being
		 * bound.
		 */
		public ResourceViewHolder holder;

		public ResourcesAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public final class ResourceViewHolder{
			public TextView titleView;
			public TextView downloadButton;
			public TextView viewButton;
		}

		@Override
		public int getCount() {
			return links.size();
		}

		@Override
		public Object getItem(int position) {
			return links.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lecture_repeat_item, parent, false);
				holder = new ResourceViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.lecture_name);
				holder.downloadButton = (TextView) convertView.findViewById(R.id.download);
				holder.viewButton = (TextView) convertView.findViewById(R.id.view);
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.titleView.setTypeface(typeface);
				convertView.setTag(holder);
			} else {
				holder = (ResourceViewHolder) convertView.getTag();
			}
			if (linkTypes.get(position).toString().equalsIgnoreCase("true")) {
				holder.downloadButton.setVisibility(View.GONE);
				holder.viewButton.setVisibility(View.VISIBLE);
			}
			else {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.viewButton.setVisibility(View.GONE);
			}
			holder.titleView.setText(linkNames.get(position).toString());
			holder.titleView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Remembered so a permission grant can resume this download.
					pendingLinkIndex = position;
					if (linkTypes.get(position).toString().equalsIgnoreCase("true")) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position).toString()));
						startActivity(i);
					} else {

						requestDownload(position);
						resourcesDialog.dismiss();
					}
				}
			});
			holder.downloadButton.setTextColor(AppColors.primaryColor);
			holder.downloadButton.setTypeface(IconFontLoader.getTypeface(getApplicationContext()));
			holder.downloadButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					resourcesDialog.dismiss();
					requestDownload(position);
				}
			});
			holder.viewButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position).toString()));
					startActivity(i);
					resourcesDialog.dismiss();
				}
			});
			return convertView;
		}
	}

	public int pendingLinkIndex;

	/**
	 * On API 23 and later, without storage permission it asks with request code 17 and stops, and
	 * onRequestPermissionsResult restarts from pendingLinkIndex; otherwise it shows a toast and
	 * downloads at once.
	 */
	public final void requestDownload(int index) {
		pendingLinkIndex = index;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)  {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
				return;
			}
		}
		Toast.makeText(this, getResources().getString(R.string.msg_donloading), Toast.LENGTH_LONG).show();
		startDownload(index);
	}

	/**
	 * Same enqueue as startDownload but saving Notes.csv and polling in NotesDownloadTask. It
	 * overwrites downloadId in the field and in preferences, so refreshDownloadProgress then
	 * tracks the notes file.
	 */
	public static void startNotesDownload(LectureDetailActivity activity, String url) {

		activity.download.setVisibility(View.GONE);
		activity.download_progress.setVisibility(View.VISIBLE);

		activity.downloadRequest=new DownloadManager.Request(Uri.parse(url));
		activity.downloadRequest.setDescription(activity.getResources().getString(R.string.msg_donloading));
		activity.downloadRequest.setTitle(activity.getResources().getString(R.string.app_name));
		activity.downloadRequest.allowScanningByMediaScanner();
		activity.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		activity.downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Notes.csv");

		activity.downloadId = activity.downloadManager.enqueue(activity.downloadRequest);
		activity.prefsEditor.putLong("downloadId", activity.downloadId);
		activity.prefsEditor.commit();

		new Thread(new NotesDownloadTask(activity)).start();
	}

	/**
	 * Only request 17 with its first permission granted starts the pending download; a denial does
	 * nothing.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 17) {
			Toast.makeText(this, getResources().getString(R.string.msg_donloading), Toast.LENGTH_LONG).show();
			startDownload(pendingLinkIndex);

		}
	}

	/**
	 * The note delete handler refreshes this field, so it must point at the adapter whose rows are
	 * shown.
	 */
	public NotesAdapter notesAdapter;
	/**
	 * True only when the "from" extra equals "preview" ignoring case; before the extras are read
	 * it is false.
	 */
	public final boolean isPreview() {
		return !TextUtils.isEmpty(fromScreen) && fromScreen.equalsIgnoreCase("preview");
	}

	/**
	 * Lists saved notes by name with a trash icon per row. Delete sends DELETE_NOTES with the note
	 * id and user_id, then removes the row at once without waiting for the response.
	 */
	public final class NotesAdapter extends BaseAdapter {

		public LayoutInflater inflater;
		public ArrayList<FavoriteItem> notes;
		public NoteViewHolder holder;

		public NotesAdapter(Context context, ArrayList<FavoriteItem> articles) {
			inflater = LayoutInflater.from(context);
			this.notes = articles;
		}

		public final class NoteViewHolder{
			public TextView nameView;
			public TextView deleteButton;
		}

		@Override
		public int getCount() {
			return notes.size();
		}

		@Override
		public Object getItem(int position) {
			return notes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lecture_repeat_item, parent, false);
				holder = new NoteViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.lecture_name);
				holder.deleteButton = (TextView) convertView.findViewById(R.id.download);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setText(R.string.fa_trash);
				Typeface iconTypeface = IconFontLoader.getTypeface(LectureDetailActivity.this);
				holder.deleteButton.setTypeface(iconTypeface);
				holder.nameView.setTypeface(typeface);
				convertView.setTag(holder);
			} else {
				holder = (NoteViewHolder) convertView.getTag();
			}
			holder.nameView.setText(notes.get(position).name.toString());
			holder.deleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delete this note
					String noteId = notes.get(position).id;
					final ApiRequest request = new ApiUrlBuilder("DELETE_NOTES", noteId, LectureDetailActivity.this.prefs.getString("user_id", ""));
					request.progressCallback = new LectureProgressListener(LectureDetailActivity.this);
					request.method = 1;
					request.rootView = LectureDetailActivity.this.root_layout;
					request.execute(LectureDetailActivity.this, App.getInstance().getRequestQueue(), new DeleteCallback(LectureDetailActivity.this));

					// Removal uses the position captured when the row was bound;
					// notifyDataSetChanged rebinds the rows so later deletes see the new
					// positions.
					notes.remove(position);
					notesAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Same steps as the toolbar back action, with player stopping wrapped in try; super is not
	 * called, and finish closes the activity before the custom transition.
	 */
	@Override
	public final void onBackPressed() {
		try {
			if (contentType.equalsIgnoreCase("video") || contentType.equalsIgnoreCase("mp4")) {
				mp.stop();
				if(playerView != null){
					playerView.getPlayer().stop();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		if(!isPreview()) {
			updateLectureStatus(courseId,playbackStatus, lectureId);
		}
		UiUtils.saveNotes(LectureDetailActivity.this, "");
		finish();
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}
	public WebView webView;
	public MaterialProgressBar notesLoadingBar;

	public View rightImage;
	public View leftImage;

	/**
	 * Decides for each navigation whether it stays in the WebView, and reloads a page that
	 * finishes without having started.
	 */
	public final class LectureWebViewClient extends WebViewClient {

		public boolean pageStarted = false;
		// Set by either error callback. The finish that follows ends that load without a reload.
		public boolean loadFailed = false;

		/**
		 * On API 24 and later this request form is called; it forwards the URL so both forms share
		 * one rule.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();

			return shouldOverrideUrlLoading(view, url);
		}

		/**
		 * Returning true cancels the in-view load after handing the URL to another app; returning
		 * false lets the WebView load it and clears ignoreNextUrl, so only one navigation is let
		 * through.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (openLinksExternally && !ignoreNextUrl) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			} else {
				ignoreNextUrl = false;
			}

			return false;
		}

		/**
		 * Marks that a real load began, which onPageFinished needs in order to accept the finish
		 * without reloading.
		 */
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
			super.onPageStarted(webView, url, bitmap);
			pageStarted = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loading.setVisibility(View.GONE);
			if (loadFailed) {
				loadFailed = false;
				return;
			}
			// A finish with no start before it, and not after an error, reloads the
			// page and shows the spinner again.
			if (!pageStarted) {
				view.reload();
				LectureDetailActivity.this.loading.setVisibility(View.VISIBLE);
			}
			// Reset so the next finish needs its own start.
			pageStarted = false;
		}

		/**
		 * Since API 23 this reports errors for any resource, including subresources, so one failed
		 * image also suppresses the reload.
		 */
		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
			int code = error.getErrorCode();

			String errorMessage = error.getDescription().toString();
			String url = request.getUrl().toString();

			// The next onPageFinished ends this load without reloading the page.
			pageStarted = false;
			loadFailed = true;
		}

		/**
		 * Older callback for page errors, setting the same flags.
		 */
		@Override
		public void onReceivedError(WebView webView, int errorCode, String errorMessage, String url) {
			pageStarted = false;
			loadFailed = true;
		}

	}
	/**
	 * Copy of the "status" extra, checked for "start" in onCreate.
	 */
	public String startFlag="";
	/**
	 * The "from" extra read by isPreview; an empty value means the lecture is not a preview.
	 */
	public String fromScreen= "";
}
