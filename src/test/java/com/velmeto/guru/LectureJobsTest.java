/*
 * Tests the lecture detail screen that opens from an enrolled course's curriculum list. lecture
 * opens the course through EnrolledCourseJobsTest.open, waits for the list adapter to fill and
 * taps a row. tap clicks a row and passes the started intent to start, which builds the screen.
 * course and curriculum are set by lecture, or directly by a test, and tap and status read both,
 * so they must be set before either is called. progress reads user 2's status for a lecture from
 * the server's progress table, which lets tests wait for what the screen sends when it is left.
 */
package com.velmeto.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.velmeto.guru.activity.EnrolledCourseDetailActivity;
import com.velmeto.guru.activity.LectureDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The lecture viewer, opened from the enrolled course's curriculum. */
@RunWith(RobolectricTestRunner.class)
public class LectureJobsTest extends TestServer {
    /**
     * Hold the course screen and its list between calls, so a test can tap several rows of one
     * curriculum in turn.
     */
    EnrolledCourseDetailActivity course;
    ListView curriculum;

    /** Opens the course as the user and taps the curriculum row at position. */
    LectureDetailActivity lecture(String userId, String courseId, int position) {
        course = EnrolledCourseJobsTest.open(userId, courseId);
        curriculum = course.findViewById(android.R.id.list);
        // The curriculum loads asynchronously, so the wait requires both an adapter and at least
        // one row before a position is tapped.
        assertTrue(waitFor(() -> curriculum.getAdapter() != null && curriculum.getAdapter().getCount() > 0));
        return tap(position);
    }

    LectureDetailActivity tap(int position) {
        EnrolledCourseJobsTest.row(curriculum, position).findViewById(R.id.item_layout).performClick();
        // Takes the intent the course screen started; start checks that it targets
        // LectureDetailActivity.
        return start(shadowOf(course).getNextStartedActivity());
    }

    static LectureDetailActivity start(Intent intent) {
        assertEquals(LectureDetailActivity.class.getName(), intent.getComponent().getClassName());
        // visible() follows setup() so the screen is shown before tests click its player and menu
        // views.
        return Robolectric.buildActivity(LectureDetailActivity.class, intent).setup().visible().get();
    }

    String status(int position) {
        return ((TextView) EnrolledCourseJobsTest.row(curriculum, position).findViewById(R.id.status)).getText().toString();
    }

    static String progress(String lectureId) {
        // Matches only user 2's rows for the given lecture. It returns null until such a row
        // exists, so a waitFor on it keeps polling until the server has stored the status.
        Object status = table("progress").stream().filter(p -> "2".equals(p.get("user_id")) && lectureId.equals(p.get("lecture_id")))
                .map(p -> p.get("status")).findFirst().orElse(null);
        return (String) status;
    }

    @Before
    public void fresh() { reset(); }

    @Test
    public void eachLectureTypeIsShownWithItsControls() {
        // Row 1 of course 1 is a video. Mute sets the volume to 0 and shows the unmute control,
        // and unmute sets it back to 1. Fullscreen requests landscape and shrink requests
        // portrait.
        LectureDetailActivity video = lecture("2", "1", 1);
        assertEquals(View.VISIBLE, video.playerView.getVisibility());
        video.playerView.findViewById(R.id.exo_mute).performClick();
        assertEquals(0f, video.exoPlayer.getVolume(), 0f);
        assertEquals(View.VISIBLE, video.playerView.findViewById(R.id.exo_unmute).getVisibility());
        video.playerView.findViewById(R.id.exo_unmute).performClick();
        assertEquals(1f, video.exoPlayer.getVolume(), 0f);
        video.playerView.findViewById(R.id.exo_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        video.playerView.findViewById(R.id.exo_shrink).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());

        LectureDetailActivity youtube = tap(2);
        assertEquals(View.VISIBLE, youtube.youtubeFragment.getView().getVisibility());
        // Checks the video id cued on the player view, so the YouTube lecture passed its id to the
        // player.
        assertEquals("yt0000java2", ((YouTubePlayerView) youtube.youtubeFragment.getView()).player.cuedVideoId);

        LectureDetailActivity text = tap(3);
        assertEquals(View.VISIBLE, text.content.getVisibility());
        assertEquals("public class Hello { public static void main(String[] a) { System.out.println(\"Hello\"); } }",
                text.content.getText().toString().trim());

        String audioUrl = rootUrl() + "/media/naming.wav";
        // Registers a 60,000 ms clip for the audio URL so the shadow media player can prepare it.
        // Without this, the audio lecture would have no duration to seek within.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LectureDetailActivity audio = tap(5);
        assertEquals(View.VISIBLE, audio.seekBar.getVisibility());
        audio.Play_Pause.performClick();
        assertTrue(audio.mp.isPlaying());
        assertEquals(audio.getString(R.string.fa_pause), audio.Play_Pause.getText().toString());
        audio.seekBar.setProgress(50);
        // The seek is made on touch release. Progress 50 maps to about 30,000 ms of the 60,000 ms
        // clip, so the bar works as a percentage of duration, and idling runs the posted seek.
        audio.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(30_000, audio.mp.getCurrentPosition(), 1_000);
        // The start time label updates on the player's schedule, so the test waits until it reads
        // 00:3x after the seek.
        assertTrue(waitFor(() -> audio.start_time.getText().toString().matches("00:3\\d")));
        audio.Play_Pause.performClick();
        assertFalse(audio.mp.isPlaying());

        LectureDetailActivity pdf = tap(6);
        // The PDF is shown through the Google Docs viewer, with the file URL percent-encoded into
        // its url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(rootUrl() + "/media/syntax.pdf"),
                shadowOf(pdf.webView).getLastLoadedUrl());
        // offline, the viewer's load starts, fails and finishes: the page is not loaded again and again
        android.webkit.WebViewClient client = shadowOf(pdf.webView).getWebViewClient();
        // Counts reloads before replaying a start, a host-lookup error and a finish on the client.
        // An unchanged count shows that the error path does not start another load, and the
        // spinner ends up hidden.
        int reloads = shadowOf(pdf.webView).getReloadInvocations();
        client.onPageStarted(pdf.webView, shadowOf(pdf.webView).getLastLoadedUrl(), null);
        client.onReceivedError(pdf.webView, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(pdf.webView).getLastLoadedUrl());
        client.onPageFinished(pdf.webView, shadowOf(pdf.webView).getLastLoadedUrl());
        assertEquals(reloads, shadowOf(pdf.webView).getReloadInvocations());
        assertEquals(View.GONE, pdf.loading.getVisibility());

        // User 3's course 2 starts with an HTML lecture, which is loaded straight from its URL
        // rather than through the viewer.
        LectureDetailActivity html = lecture("3", "2", 1);
        assertEquals(rootUrl() + "/media/first-screen.html", shadowOf(html.webView).getLastLoadedUrl());
    }

    @Test
    public void aVideoStartsAtItsLastPosition() {
        course = EnrolledCourseJobsTest.open("2", "1");
        curriculum = course.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> curriculum.getAdapter() != null && curriculum.getAdapter().getCount() > 0));
        // Changes the static item list after the curriculum loads and before the tap, so the
        // screen reads lastPosition 12000 and the player starts at 12,000 ms.
        app.courses.EnrolledCourseFragment.lectureItems.get(1).lastPosition = "12000";
        assertEquals(12000, tap(1).exoPlayer.getCurrentPosition());
    }

    @Test
    public void aLectureOpenedWithoutResourcesHasNoDownloadItem() {
        course = EnrolledCourseJobsTest.open("2", "1");
        curriculum = course.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> curriculum.getAdapter() != null && curriculum.getAdapter().getCount() > 0));
        EnrolledCourseJobsTest.row(curriculum, 3).findViewById(R.id.item_layout).performClick();
        Intent intent = shadowOf(course).getNextStartedActivity();
        // Dropping the links extra makes the screen build its menu without resources. Idling lets
        // the menu inflate before the download item is checked for absence and notes for presence.
        intent.removeExtra("links");
        LectureDetailActivity text = start(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(text.toolbar.getMenu().findItem(R.id.download));
        assertNotNull(text.toolbar.getMenu().findItem(R.id.notes));
    }

    /** Lets a download the app polls for finish, as the system's download service would. */
    static DownloadManager.Request finishDownload(LectureDetailActivity screen) {
        // Marks the queued request successful, so code that polls the download manager sees it as
        // finished.
        DownloadManager.Request request = shadowOf(screen.downloadManager).getRequest(screen.downloadId);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return request;
    }

    @Test
    public void openingAndLeavingSendStatusAndNextPreviousStep() {
        LectureDetailActivity text = lecture("2", "1", 3);
        // Opening a lecture shows RESUME on its row straight away. The server's copy is only
        // written when the lecture is left, hence the wait after the back press.
        assertEquals("RESUME", status(3));
        text.onBackPressed();
        assertTrue(waitFor(() -> "Resume".equals(progress("3"))));

        text = tap(3);
        // Lecture 3 has a previous lecture, so the left arrow shows. The right arrow finishes this
        // screen and starts lecture 4, whose left arrow points back to 3.
        assertEquals(View.VISIBLE, text.leftImage.getVisibility());
        text.rightImage.performClick();
        assertTrue(text.isFinishing());
        Intent next = shadowOf(text).getNextStartedActivity();
        assertEquals("4", next.getStringExtra("lecture_id"));
        LectureDetailActivity audio = start(next);
        audio.leftImage.performClick();
        assertEquals("3", shadowOf(audio).getNextStartedActivity().getStringExtra("lecture_id"));
    }

    @Test
    public void resourcesDialogAndMarkingCompleteOrNot() {
        // Grants storage write permission up front, so the resource download goes ahead without a
        // permission prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LectureDetailActivity video = lecture("2", "1", 1);
        shadowOf(video).clickMenuItem(R.id.download);
        Dialog resources = ShadowDialog.getLatestDialog();
        ListView links = resources.findViewById(R.id.listview);
        // The video lecture carries two resources. The first row's view control opens its page
        // with ACTION_VIEW, and the second row's download control shows a toast and queues a
        // request for its file.
        assertEquals(2, links.getAdapter().getCount());
        View link = links.getAdapter().getView(0, null, links);
        assertEquals("Java links", ((TextView) link.findViewById(R.id.lecture_name)).getText().toString());
        link.findViewById(R.id.view).performClick();
        Intent view = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(rootUrl() + "/media/java-links.html", view.getDataString());
        links.getAdapter().getView(1, null, links).findViewById(R.id.download).performClick();
        assertEquals(video.getString(R.string.msg_donloading), ShadowToast.getTextOfLatestToast());
        assertEquals(rootUrl() + "/media/cheatsheet.pdf", shadowOf(finishDownload(video)).getUri().toString());

        // lecture 1 was completed: mark it not complete, then lecture 3 complete
        shadowOf(video).clickMenuItem(R.id.uncompleted);
        // The row label changes at once, while the server's status changes only when the lecture
        // is left.
        assertEquals("RESUME", status(1));
        video.onBackPressed();
        assertTrue(waitFor(() -> "Resume".equals(progress("1"))));
        LectureDetailActivity text = tap(3);
        shadowOf(text).clickMenuItem(R.id.completion);
        assertEquals("RESTART", status(3));
        text.onBackPressed();
        assertTrue(waitFor(() -> "Restart".equals(progress("3"))));
    }

    @Test
    public void notesAreKeptSavedDownloadedListedAndDeleted() {
        // A draft saved under the notes preference is shown when the notes dialog opens. Closing
        // with back keeps the typed text, so reopening shows "Use javac" instead of the draft.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("notes", "draft").commit();
        LectureDetailActivity text = lecture("2", "1", 3);
        shadowOf(text).clickMenuItem(R.id.notes);
        Dialog notes = ShadowDialog.getLatestDialog();
        EditText field = notes.findViewById(R.id.dis_title);
        assertEquals("draft", field.getText().toString());
        field.setText("Use javac");
        notes.findViewById(R.id.back_btn).performClick();
        assertFalse(notes.isShowing());
        shadowOf(text).clickMenuItem(R.id.notes);
        notes = ShadowDialog.getLatestDialog();
        field = notes.findViewById(R.id.dis_title);
        assertEquals("Use javac", field.getText().toString());

        notes.findViewById(R.id.save_notes).performClick();
        // Saving is asynchronous, so the test waits for the server row before checking that it
        // belongs to lecture 3. A second save adds a second note.
        assertTrue(waitFor(() -> TestServer.row("notes", "notes", "Use javac") != null));
        assertEquals("3", TestServer.row("notes", "notes", "Use javac").get("lecture_id"));
        field.setText("Then java");
        notes.findViewById(R.id.save_notes).performClick();
        assertTrue(waitFor(() -> TestServer.row("notes", "notes", "Then java") != null));
        // An empty note is refused with a toast, and nothing is sent.
        field.setText("");
        notes.findViewById(R.id.save_notes).performClick();
        assertEquals(text.getString(R.string.err_nothing), ShadowToast.getTextOfLatestToast());

        // Keeps the notes dialog in an effectively final local for the lambda. The wait ends when
        // a newer dialog, the saved-notes list, replaces it.
        Dialog typed = notes;
        notes.findViewById(R.id.download_notes).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != typed));
        assertTrue(shadowOf(finishDownload(text)).getUri().toString().endsWith("/notes/1/2/3.csv"));
        ListView saved = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Lists the two notes saved above. Tapping a row's download control removes that note from
        // the list at once and from the server after the deleted toast.
        assertEquals(2, saved.getAdapter().getCount());
        View first = saved.getAdapter().getView(0, null, saved);
        assertEquals("Use javac", ((TextView) first.findViewById(R.id.lecture_name)).getText().toString());
        first.findViewById(R.id.download).performClick();
        assertEquals(1, saved.getAdapter().getCount());
        assertTrue(waitFor(() -> text.getString(R.string.note_deleted).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(TestServer.row("notes", "notes", "Use javac"));
    }

    @Test
    public void aDiscussionIsAddedFromALecture() {
        LectureDetailActivity text = lecture("2", "1", 3);
        shadowOf(text).clickMenuItem(R.id.comments);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.post_btn).performClick();
        // Posting with empty fields only shows a toast. Once both fields are filled, the dialog
        // closes and the server gets a discussion tied to lecture 3.
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dis_title)).setText("Semicolons");
        ((EditText) dialog.findViewById(R.id.dis_content)).setText("Where are they needed?");
        dialog.findViewById(R.id.post_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(waitFor(() -> TestServer.row("discussions", "discussion_title", "Semicolons") != null));
        assertEquals("3", TestServer.row("discussions", "discussion_title", "Semicolons").get("lecture_id"));
        assertTrue(waitFor(() -> text.getString(R.string.discussion_added).equals(ShadowToast.getTextOfLatestToast())));
    }
}
