/*
 * Exercises EnrolledCourseDetailActivity: the curriculum list with lecture status, progress and
 * certificate, then the discussions, announcements and students tabs. open stores a user and
 * builds the screen visible, tab moves the view pager and returns the fragment of the wanted type,
 * and row builds a list row from the adapter so its fields can be read. Dialog actions go through
 * the latest dialog. Results are checked both on screen and in the server's tables through
 * TestServer.row.
 */
package com.velmeto.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeto.guru.activity.CertificateActivity;
import com.velmeto.guru.activity.EnrolledCourseDetailActivity;

import java.net.URL;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;

import app.courses.AnnouncementFragment;
import app.courses.CourseDiscussionFragment;
import app.courses.StudentsFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The enrolled course screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class EnrolledCourseJobsTest extends TestServer {

    /**
     * Stores the user id, a name and the token "t", then builds the screen for courseId; visible()
     * also makes its window visible. Calling it again within a test switches the stored user, as
     * the announcements and students tests do.
     */
    static EnrolledCourseDetailActivity open(String userId, String courseId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_id", userId).putString("userName", "Sam").putString("access_token", "t").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnrolledCourseDetailActivity.class)
                .putExtra("course_id", courseId).putExtra("course_name", "Java").putExtra("share_url", "http://x/course/" + courseId);
        return Robolectric.buildActivity(EnrolledCourseDetailActivity.class, intent).setup().visible().get();
    }

    /** Runs the main looper half a second on, then until the app's requests are answered. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> true);
    }

    /** The fragment of tab, after the pager has shown it. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(EnrolledCourseDetailActivity screen, int index, Class<T> type) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(index);
        // Idling lets the pager create the page's fragment before the manager is searched. get
        // throws when no fragment of the type is present.
        idle();
        return (T) screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    static View row(ListView list, int position) {
        // getView with no view to recycle binds a new row from the adapter's current data. That is
        // why rows are fetched again after every change instead of being kept.
        View row = list.getAdapter().getView(position, null, list);
        return row;
    }

    @Before
    public void fresh() { reset(); }

    @Test
    public void curriculumShowsSectionsLecturesStatusProgressAndCertificate() throws Exception {
        // User 2 on course 1 gets eight rows of sections and lectures.
        EnrolledCourseDetailActivity screen = open("2", "1");
        ListView list = screen.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8));
        // Row 0 is a section separator. Rows 1 and 2 carry the status labels RESTART and RESUME,
        // row 2 also shows a YouTube duration, and row 7 is a quiz.
        assertEquals("SECTION 1 : Getting started", ((TextView) row(list, 0).findViewById(R.id.textSeparator)).getText().toString());
        assertEquals("RESTART", ((TextView) row(list, 1).findViewById(R.id.status)).getText().toString());
        assertEquals("RESUME", ((TextView) row(list, 2).findViewById(R.id.status)).getText().toString());
        assertEquals("Youtube video 05:00", ((TextView) row(list, 2).findViewById(R.id.duration)).getText().toString());
        assertEquals("Quiz", ((TextView) row(list, 7).findViewById(R.id.duration)).getText().toString());
        TextView progress = screen.findViewById(R.id.progress_text);
        // The progress text and the progress bar must both show 16.
        assertTrue(waitFor(() -> progress.getText().toString().contains(" 16")));
        assertEquals(16, ((ProgressBar) screen.findViewById(R.id.completion_progress)).getProgress());
        assertEquals(View.GONE, screen.findViewById(R.id.certificate).getVisibility());

        // a completed course offers its certificate
        recordPayment("2", "course", "4");
        // Marks lectures 12 and 13 of course 4 as done for user 2 by calling the server's
        // status_update directly, with status 1.
        for (String lecture : new String[] {"12", "13"}) {
            new URL(baseUrl() + "status_update?course_id=4&user_id=2&status=1&lecture_id=" + lecture).openStream().close();
        }
        EnrolledCourseDetailActivity done = open("2", "4");
        View certificate = done.findViewById(R.id.certificate);
        // The certificate and the completed label both show. The certificate opens
        // CertificateActivity with a URL ending in course id 4, then user id 2.
        assertTrue(waitFor(() -> certificate.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, done.findViewById(R.id.completed).getVisibility());
        certificate.performClick();
        Intent next = shadowOf(done).getNextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("certi_url").endsWith("/certificate/4/2.pdf"));
    }

    @Test
    public void discussionsListAddSearchEditDeleteAndReplies() {
        EnrolledCourseDetailActivity screen = open("2", "1");
        CourseDiscussionFragment tab = tab(screen, 1, CourseDiscussionFragment.class);
        ListView list = tab.getListView();
        // User 2 sees two discussions on course 1. Row 0 is their own and shows edit; row 1 is
        // someone else's and its delete is invisible.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View own = row(list, 0);
        assertEquals("JDK on Windows", ((TextView) own.findViewById(R.id.discussion_title)).getText().toString());
        // The reply label reads as the count, a space, then the replies string.
        assertEquals("2 " + screen.getString(R.string.replies), ((TextView) own.findViewById(R.id.reply)).getText().toString());
        assertEquals(View.VISIBLE, own.findViewById(R.id.edit).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.delete).getVisibility());

        // add: empty fields are refused, then a titled post on lecture 3 is stored and listed
        tab.getView().findViewById(R.id.addDiscussion).performClick();
        // The add dialog is the latest dialog; idle runs pending work before its lectures spinner
        // is used.
        Dialog add = ShadowDialog.getLatestDialog();
        idle();
        Spinner lectures = add.findViewById(R.id.lectures);
        // Posting with empty fields shows err_pls_enter_all in the snackbar found from the post
        // button.
        add.findViewById(R.id.post_btn).performClick();
        View post = add.findViewById(R.id.post_btn);
        assertTrue(waitFor(() -> screen.getString(R.string.err_pls_enter_all).equals(snackbarText(post))));
        letSnackbarGo();
        ((EditText) add.findViewById(R.id.dis_title)).setText("Loops");
        ((EditText) add.findViewById(R.id.dis_content)).setText("For or while?");
        // Spinner position 3 is stored as lecture_id 3.
        lectures.setSelection(3);
        idle();
        add.findViewById(R.id.post_btn).performClick();
        assertTrue(waitFor(() -> TestServer.row("discussions", "discussion_title", "Loops") != null));
        assertEquals("3", TestServer.row("discussions", "discussion_title", "Loops").get("lecture_id"));
        // The list grows to three, and the discussion_added snackbar shows.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
        assertTrue(waitFor(() -> screen.getString(R.string.discussion_added).equals(snackbarText(list))));
        letSnackbarGo();

        // search: the server's matches are listed
        tab.getView().findViewById(R.id.searchDiscussion).performClick();
        // Search opens another dialog. Its query is submitted, and its own list must show the
        // single match, Class name.
        Dialog search = ShadowDialog.getLatestDialog();
        ((SearchView) search.findViewById(R.id.search_txt)).setQuery("class", true);
        ListView found = search.findViewById(R.id.dis_listview);
        assertTrue(waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1));
        assertEquals("Class name", ((TextView) row(found, 0).findViewById(R.id.discussion_title)).getText().toString());
        search.findViewById(R.id.back_btn).performClick();
        idle();

        // edit own
        row(list, 0).findViewById(R.id.edit).performClick();
        // Editing row 0 changes its title both on the server and in a freshly built row.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.discussion_title)).setText("JDK on Linux");
        edit.findViewById(R.id.post_discussion).performClick();
        assertTrue(waitFor(() -> TestServer.row("discussions", "discussion_title", "JDK on Linux") != null));
        assertEquals("JDK on Linux", ((TextView) row(list, 0).findViewById(R.id.discussion_title)).getText().toString());

        // replies: open, post (empty refused), edit own, delete own; the count follows
        row(list, 0).findViewById(R.id.reply).performClick();
        // The reply label opens the discussion's detail dialog, which holds two replies.
        Dialog detail = ShadowDialog.getLatestDialog();
        ListView replies = detail.findViewById(R.id.replies_list);
        assertTrue(waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 2));
        View send = detail.findViewById(R.id.reply_btn);
        // An empty reply is refused with the short_discussions snackbar.
        send.performClick();
        assertTrue(waitFor(() -> screen.getString(R.string.short_discussions).equals(snackbarText(send))));
        ((EditText) detail.findViewById(R.id.reply_edit_txt)).setText("Thanks!");
        send.performClick();
        // The new reply is third, and the discussion row's label becomes 3 replies. Only the new
        // reply offers edit; row 0's edit is invisible.
        assertTrue(waitFor(() -> replies.getAdapter().getCount() == 3));
        assertEquals("Thanks!", TestServer.row("replies", "reply_txt", "Thanks!").get("reply_txt"));
        assertEquals("3 " + screen.getString(R.string.replies), ((TextView) row(list, 0).findViewById(R.id.reply)).getText().toString());
        View mine = row(replies, 2);
        assertEquals(View.INVISIBLE, row(replies, 0).findViewById(R.id.edit).getVisibility());
        mine.findViewById(R.id.edit).performClick();
        ((EditText) detail.findViewById(R.id.reply_edit_txt)).setText("Thanks a lot!");
        // edit_reply_btn saves the edited text. Deleting that reply removes it from the server and
        // returns the label to 2 replies.
        detail.findViewById(R.id.edit_reply_btn).performClick();
        assertTrue(waitFor(() -> TestServer.row("replies", "reply_txt", "Thanks a lot!") != null));
        row(replies, 2).findViewById(R.id.delete).performClick();
        assertTrue(waitFor(() -> TestServer.row("replies", "reply_txt", "Thanks a lot!") == null));
        assertEquals("2 " + screen.getString(R.string.replies), ((TextView) row(list, 0).findViewById(R.id.reply)).getText().toString());
        detail.findViewById(R.id.back_btn).performClick();

        // delete own
        row(list, 0).findViewById(R.id.delete).performClick();
        // Deleting row 0, discussion 1, toasts delete_success, and the list goes from three back
        // to two.
        assertTrue(waitFor(() -> screen.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(TestServer.row("discussions", "discussion_id", "1"));
        assertEquals(2, list.getAdapter().getCount());

        // a refresh the server refuses stops the spinner
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("user_id", "99").commit();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout's listener is read from its private mListener field and called
        // directly, in place of a pull gesture.
        org.robolectric.util.ReflectionHelpers.<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(waitFor(() -> screen.getString(R.string.pls_try).equals(snackbarText(list))));
        // Once the pls_try snackbar shows, the refresh indicator must be off.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void announcementsListAndTheOwnerAddsEditsDeletes() {
        // As student user 2, the announcements tab lists two announcements, hides add and leaves
        // edit invisible.
        AnnouncementFragment student = tab(open("2", "1"), 2, AnnouncementFragment.class);
        ListView seen = student.getView().findViewById(R.id.listView);
        assertTrue(waitFor(() -> seen.getAdapter() != null && seen.getAdapter().getCount() == 2));
        assertEquals("A new quiz is up.", ((TextView) row(seen, 0).findViewById(R.id.discussion_content)).getText().toString());
        assertEquals(View.GONE, student.getView().findViewById(R.id.add_announcement).getVisibility());
        assertEquals(View.INVISIBLE, row(seen, 0).findViewById(R.id.edit).getVisibility());

        // User 1 on the same course gets the add button, so the owner controls follow the stored
        // user id.
        EnrolledCourseDetailActivity screen = open("1", "1");
        AnnouncementFragment owner = tab(screen, 2, AnnouncementFragment.class);
        ListView list = owner.getView().findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View add = owner.getView().findViewById(R.id.add_announcement);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View post = dialog.findViewById(R.id.post_btn);
        // An empty announcement is refused with the pls_add_announcement snackbar.
        post.performClick();
        assertTrue(waitFor(() -> screen.getString(R.string.pls_add_announcement).equals(snackbarText(post))));
        ((EditText) dialog.findViewById(R.id.dis_title)).setText("Exam on Friday");
        post.performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
        // The new announcement is listed first, at row 0.
        assertEquals("Exam on Friday", ((TextView) row(list, 0).findViewById(R.id.discussion_content)).getText().toString());

        // Editing row 0 to Monday updates the server row and the rebuilt row.
        row(list, 0).findViewById(R.id.edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dis_title)).setText("Exam on Monday");
        dialog.findViewById(R.id.post_btn).performClick();
        assertTrue(waitFor(() -> TestServer.row("announcements", "description", "Exam on Monday") != null));
        assertEquals("Exam on Monday", ((TextView) row(list, 0).findViewById(R.id.discussion_content)).getText().toString());

        // Deleting it removes the server row and leaves two announcements.
        row(list, 0).findViewById(R.id.delete).performClick();
        assertTrue(waitFor(() -> TestServer.row("announcements", "description", "Exam on Monday") == null));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void studentsTabListsTheEnrolledOrNoStudents() {
        // User 2 on course 1 sees two students, with Sam Lee first.
        StudentsFragment tab = tab(open("2", "1"), 3, StudentsFragment.class);
        ListView list = tab.getView().findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("Sam Lee", ((TextView) row(list, 0).findViewById(R.id.author_name)).getText().toString());

        // User 1 on course 4 gets the empty text No Students instead of a list.
        StudentsFragment none = tab(open("1", "4"), 3, StudentsFragment.class);
        TextView empty = none.getView().findViewById(R.id.txtEmpty);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals("No Students", empty.getText().toString());
    }
}
