/*
 * Tests the leader board screen for a user seeded in preferences before each test. open builds the
 * board from an intent and waits until its request has finished, the refresh spinner has stopped
 * and rows are laid out. text reads one TextView from a row. The first test reaches the board from
 * both the drawer and the home menu, posts a quiz result through QuizResultsActivity to add a
 * second category, and then checks ranks, expanding a row and the report download. The other tests
 * cover paging with refresh, and a user who has no results.
 */
package com.velmeto.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.LeaderBoardActivity;
import com.velmeto.guru.activity.QuizResultsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The leader board: opened from the drawer and the home menu, scores computed from quiz results. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardJobsTest extends TestServer {

    @Before
    public void signIn() {
        // Calls reset before the preferences are written, so each test starts from the server's
        // initial data. The counts asserted below (one row, then two after a posted result) depend
        // on this.
        reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_id", "2").putString("access_token", "t2").putString("userName", "Sam")
                .putInt("age", 30).putString("phone", "5550100").commit();
    }

    static LeaderBoardActivity open(Intent intent) {
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
        // All three conditions are needed, because a finished request can come before the refresh
        // stops or the rows are laid out. Reading rows earlier would find an empty recycler.
        assertTrue(waitFor(() -> !board.request.loading && !board.refreshLayout.isRefreshing() && board.recyclerView.getChildCount() > 0));
        return board;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerAndHomeMenuOpenTheBoardWithRowsFromQuizResults() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layoutLeaderBoard).performClick();
        Intent fromDrawer = shadowOf(home).getNextStartedActivity();
        assertEquals(LeaderBoardActivity.class.getName(), fromDrawer.getComponent().getClassName());
        // Passes a null view with position 3. The wait that follows is needed because this path
        // starts the board asynchronously, unlike the drawer click.
        home.onMenuItemClick(null, 3);
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        assertEquals(LeaderBoardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a second category's score: sam's result for the marketing quiz (lecture 13, question 5)
        Intent result = new Intent(home, QuizResultsActivity.class).putExtra("ques_code", "5").putExtra("ans_code", "10")
                .putExtra("course_id", "4").putExtra("lecture_id", "13").putExtra("total_question", 1);
        QuizResultsActivity results = Robolectric.buildActivity(QuizResultsActivity.class, result).setup().get();
        // The results layout becoming visible marks the submitted result. Only after that point
        // does the board built below list Marketing as a second row.
        assertTrue(waitFor(() -> results.parentLayout.getVisibility() == View.VISIBLE));

        LeaderBoardActivity board = open(fromDrawer);
        assertEquals(2, board.adapter.getItemCount());
        View first = board.recyclerView.getChildAt(0);
        assertEquals("Programming", text(first, R.id.txtCategoryName));
        assertEquals("1", text(first, R.id.txtScore));
        // Ranks are per category. With a Programming score of 1, the user ranks 2 there, and ranks
        // 1 in Marketing.
        assertEquals("2", text(first, R.id.txtRank));
        View second = board.recyclerView.getChildAt(1);
        assertEquals("Marketing", text(second, R.id.txtCategoryName));
        assertEquals("1", text(second, R.id.txtRank));
        assertEquals(View.GONE, first.findViewById(R.id.layoutContent).getVisibility());
        first.performClick();
        // Idling the main looper runs the rebind posted by the click, so the row is fetched again
        // from the recycler instead of reusing the old view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, board.recyclerView.getChildAt(0).findViewById(R.id.layoutContent).getVisibility());

        assertEquals(View.VISIBLE, board.downloadButton.getVisibility());
        QuizJobsTest.assertDownload(board, R.id.download, rootUrl() + "/report/2.pdf");
    }

    @Test
    public void scrollAsksForTheNextPageAndRefreshReloadsTheFirst() {
        LeaderBoardActivity board = open(new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class));
        // A downward scroll of 10 moves the listener to page 2. The item count stays at 1
        // afterwards, so that page added no rows, and refresh sets the page back to 1 and reloads
        // it.
        board.scrollListener.onScrolled(board.recyclerView, 0, 10);
        assertEquals(2, board.scrollListener.currentPage);
        assertTrue(waitFor(() -> !board.request.loading));
        assertEquals(1, board.adapter.getItemCount());
        board.refreshListener.onRefresh();
        assertEquals(1, board.scrollListener.currentPage);
        assertTrue(waitFor(() -> !board.request.loading && !board.refreshLayout.isRefreshing()));
        assertEquals(1, board.adapter.getItemCount());
        assertEquals("Programming", text(board.recyclerView.getChildAt(0), R.id.txtCategoryName));
    }

    @Test
    public void aUserWithNoQuizResultSeesTheEmptyBoardAndNoDownload() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_id", "4").commit();
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(waitFor(() -> !board.request.loading && !board.refreshLayout.isRefreshing()));
        assertEquals(0, board.adapter.getItemCount());
        assertEquals(View.VISIBLE, board.emptyView.getVisibility());
        assertEquals(View.GONE, board.downloadButton.getVisibility());
        // The click still runs while the button is hidden. A request count of 0 shows that no
        // download is queued for a user with no results.
        board.downloadButton.performClick();
        assertEquals(0, shadowOf((android.app.DownloadManager) board.getSystemService(android.content.Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
