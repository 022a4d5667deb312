/*
 * Drives the app's question-and-answer screens end to end under Robolectric, against the server
 * that TestServer provides. Each test opens the home activity and taps the drawer's Q&A row. It
 * then works the all-questions and my-questions tabs, the detail page and the ask form, and checks
 * both the views and the server's tables through row and table. login resets the server and stores
 * user 2 with a token before every test. ask seeds questions over plain HTTP, bypassing the app.
 * unreachable points chosen AppColors URL fields at a dead address, and reachable restores them
 * after each test. Tests tell when loads finish by polling the static question lists on
 * QuestionListFragment and QuestionsFragment.
 */
package com.velmeto.guru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.ques_and_ans.AskQuestionFragment;
import com.velmeto.guru.ques_and_ans.QuestionDetailPage;
import com.velmeto.guru.ques_and_ans.QuestionListFragment;

import app.questions.QuestionTabsFragment;
import app.questions.QuestionsFragment;
import app.util.AppColors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Q&A jobs: from the drawer's Q&A row (QuestionTabsFragment in container_body) on. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class QuestionsJobsTest extends TestServer {
    /**
     * Set by openTabs, so openDetail, openAsk and every test that uses home must call openTabs
     * first.
     */
    private HomeActivity home;

    @Before
    public void login() {
        // Rewinds the server to its seed rows, so counts such as two questions in all and one in
        // mine hold at the start of every test.
        reset();
        // User 2 is signed in with token t2; tests that need a signed-out viewer remove user_id
        // after this runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("first_time", "true").putString("user_id", "2").putString("access_token", "t2").commit();
    }

    /** Ana (user 3) asks a question from her own device. */
    private static void ask(String title) throws Exception { ask("3", title); }

    /**
     * Posts a form-encoded question as the given user. The title goes through Uri.encode so spaces
     * and punctuation survive, and sub_cat_id and file_ids are sent empty.
     */
    private static void ask(String user, String title) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + "submit_question").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_id=" + user + "&question_title=" + Uri.encode(title) + "&description=Some+words+here&category_id=1&sub_cat_id=&file_ids=").getBytes());
        }
        // Failing here stops a test at the seeding step, instead of later as a puzzling wrong list
        // size.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Holds the original value of each AppColors field that unreachable swapped, keyed by field
     * name. JUnit builds a new instance per test, so the map starts empty each time.
     */
    private final Map<String, Object> saved = new java.util.HashMap<>();

    /** Until the test ends, the app's requests to these AppColors URLs find no server (nothing listens on port 1). */
    private void unreachable(String... urls) {
        for (String name : urls) {
            // The original is read before the overwrite so that reachable can put it back.
            saved.put(name, ReflectionHelpers.getStaticField(AppColors.class, name));
            ReflectionHelpers.setStaticField(AppColors.class, name, "http://127.0.0.1:1/" + name);
        }
    }

    @After
    public void reachable() {
        // Runs after every test; when unreachable was not called the map is empty and nothing
        // changes.
        saved.forEach((name, url) -> ReflectionHelpers.setStaticField(AppColors.class, name, url));
    }

    /** Pulls the list of f down, as a user does to refresh it. */
    private static SwipeRefreshLayout refresh(androidx.fragment.app.Fragment f) {
        // Throws a NullPointerException if the fragment has no view yet, so f must already be
        // shown.
        SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swiperefresh);
        // The indicator is turned on first, as a real pull would do, so callers can wait for the
        // fragment to turn it off.
        swipe.setRefreshing(true);
        // Instead of simulating a drag, this reads the listener the fragment registered from the
        // layout's private mListener field and calls it directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        return swipe;
    }

    private QuestionTabsFragment openTabs() {
        // setup() runs create, start and resume, so the drawer exists before it is clicked.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clicking the Q&A row puts QuestionTabsFragment into the activity under the tag "Ques".
        home.drawer.questionLayout.performClick();
        // Waits for three things: the tabs fragment exists, it has child pages, and the static
        // all-questions list has its first page. Every caller relies on that list being filled.
        assertTrue(waitFor(() -> {
            androidx.fragment.app.Fragment tabs = home.getSupportFragmentManager().findFragmentByTag("Ques");
            return tabs != null && !tabs.getChildFragmentManager().getFragments().isEmpty() && !QuestionListFragment.questions.isEmpty();
        }));
        return (QuestionTabsFragment) home.getSupportFragmentManager().findFragmentByTag("Ques");
    }

    private static String text(RecyclerView list, int row, int id) {
        // An unmeasured RecyclerView has no children, so it is laid out 480 wide and 4000 tall
        // first. row counts from the first laid-out child, so it matches the adapter position only
        // while the list is at its top.
        list.measure(0, 0); list.layout(0, 0, 480, 4000);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String title(RecyclerView list, int row) { return text(list, row, R.id.qa_title); }

    /**
     * Reads the answer-count text of a row; the view id is spelled anser_count in the layout.
     */
    private static String count(RecyclerView list, int row) { return text(list, row, R.id.anser_count); }

    /**
     * Taps a row and builds the activity that the tap started. It waits until loading is hidden
     * and the question name is filled, but leaves the wait's result to the caller's later asserts.
     */
    private QuestionDetailPage openDetail(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.root_lay).performClick();
        // getNextStartedActivity consumes the recorded intent, so each tap can be opened this way
        // only once.
        QuestionDetailPage page = Robolectric.buildActivity(QuestionDetailPage.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> page.loadingProgress.getVisibility() == View.GONE && page.questionNameView.length() > 0);
        return page;
    }

    /**
     * Finds the my-questions page among the tab's children. get() throws NoSuchElementException
     * when it is absent, as for a signed-out user who gets only one tab.
     */
    private static QuestionsFragment mine(QuestionTabsFragment tabs) {
        return (QuestionsFragment) tabs.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof QuestionsFragment).findFirst().get();
    }

    /**
     * Both tab pages and the tabs fragment itself expose a questions_list, and the tabs fragment's
     * list is the all-questions one.
     */
    private static RecyclerView list(androidx.fragment.app.Fragment f) { return f.getView().findViewById(R.id.questions_list); }

    @Test
    public void drawerRowOpensBothTabsAndARowOpensItsDetail() {
        QuestionTabsFragment tabs = openTabs();
        // A signed-in user gets two pages, and the second is the my-questions page.
        assertEquals(2, tabs.pager.getAdapter().getCount());
        assertEquals(home.getString(R.string.my_ques), tabs.pager.getAdapter().getPageTitle(1));
        RecyclerView all = list(tabs);
        assertEquals("Which colours go together?", title(all, 0));
        assertEquals("How do I read a file in Java?", title(all, 1));
        // User 2 owns one seeded question, so the my-questions list settles at size 1.
        assertTrue(waitFor(() -> QuestionsFragment.questions != null && QuestionsFragment.questions.size() == 1));
        assertEquals("How do I read a file in Java?", title(list(mine(tabs)), 0));

        QuestionDetailPage page = openDetail(all, 1);
        waitFor(() -> page.answerItems.size() == 2);
        assertEquals("How do I read a file in Java?", page.questionNameView.getText().toString());
        assertEquals("2 " + page.getString(R.string.ans_txt), QuestionDetailPage.answerCountView.getText().toString());
        // The edit layout shows because the viewer, user 2, owns this question.
        assertEquals(View.VISIBLE, page.updateQuestionLayout.getVisibility());
        // Opening the detail must bring question 1's view_count on the server to 4.
        assertTrue(waitFor(() -> "4".equals(row("questions", "question_id", "1").get("view_count"))));
    }

    @Test
    public void loggedOutSeesOnlyAllQuestionsAndNoAnswerButton() {
        // With user_id gone, the app treats the viewer as signed out.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("user_id").commit();
        QuestionTabsFragment tabs = openTabs();
        // Only the all-questions page is offered, which is why mine() would fail here.
        assertEquals(1, tabs.pager.getAdapter().getCount());
        QuestionDetailPage page = openDetail(list(tabs), 1);
        // The answer button and the edit layout are hidden for a signed-out viewer.
        assertEquals(View.GONE, page.addAnswerButton.getVisibility());
        assertEquals(View.GONE, page.updateQuestionLayout.getVisibility());
    }

    @Test
    public void allQuestionsPageOnScrollRefreshAndSearch() throws Exception {
        // Eleven more questions by user 3 make 13 in total, more than one page of 10.
        for (int i = 1; i <= 11; i++) ask("Extra question " + i);
        QuestionTabsFragment tabs = openTabs();
        RecyclerView all = list(tabs);
        // Reading a title lays the list out, and the scroll below needs laid-out children to move.
        title(all, 0);
        all.scrollBy(0, 20000);
        // After scrolling to the end, the list holds 13 entries: the first page of 10 plus the 3
        // left.
        assertTrue(waitFor(() -> QuestionListFragment.questions.size() == 13));
        // The seeded question that was shown second now sits last, at index 12.
        assertEquals("How do I read a file in Java?", QuestionListFragment.questions.get(12).title);

        // This makes 14 questions on the server.
        ask("A fresh question");
        QuestionListFragment fragment = (QuestionListFragment) tabs.getChildFragmentManager().getFragments().get(0);
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swiperefresh);
        // Refreshes the same way as refresh(), spelled out inline.
        swipe.setRefreshing(true);
        org.robolectric.util.ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // A refresh replaces the list with a fresh first page of 10 and turns the indicator off.
        assertTrue(waitFor(() -> QuestionListFragment.questions.size() == 10 && !swipe.isRefreshing()));
        assertEquals("A fresh question", title(all, 0));
        all.scrollBy(0, 20000);
        // Scrolling again loads the remaining 4, giving 10 + 4 = 14.
        assertTrue(waitFor(() -> QuestionListFragment.questions.size() == 14));

        SearchView search = fragment.getView().findViewById(R.id.search_txtview);
        // Submitting a query asks the server, and only one title contains "colours".
        search.setQuery("colours", true);
        assertTrue(waitFor(() -> QuestionListFragment.questions.size() == 1));
        assertEquals("Which colours go together?", title(all, 0));
        search.setQuery("no such words", true);
        TextView empty = fragment.getView().findViewById(R.id.empty_text);
        // When no title matches, the empty-text view shows this message.
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals("No Questions found", empty.getText().toString());
        // Clearing the text without submitting still brings back the first page of 10.
        search.setQuery("", false);
        assertTrue(waitFor(() -> QuestionListFragment.questions.size() == 10));
    }

    @Test
    public void bothListsAskForOnePageAtATime() throws Exception {
        // Twenty-one questions by user 2 give that user 22 and the all list 23, so each list has
        // more than two pages.
        for (int i = 1; i <= 21; i++) ask("2", "My extra question " + i);
        QuestionTabsFragment tabs = openTabs();
        assertTrue(waitFor(() -> QuestionsFragment.questions.size() == 10));
        RecyclerView all = list(tabs), mine = list(mine(tabs));
        // all questions reach their end offline first: no page is asked for then
        network(false);
        all.scrollBy(0, 20000);
        network(true);
        // each list is at its end, and a second scroll comes while the next page is loading
        all.scrollBy(0, -1);
        all.scrollBy(0, -1);
        mine.scrollBy(0, 20000);
        mine.scrollBy(0, -1);
        // Exactly 20 on each list means one more page of 10 was added: none was skipped and none
        // was loaded twice.
        assertTrue(waitFor(() -> QuestionListFragment.questions.size() == 20 && QuestionsFragment.questions.size() == 20));
    }

    @Test
    public void aFailedRefreshStopsItsIndicatorsAndTheEmptiedListsStillScroll() throws Exception {
        // With two more questions, user 2 owns 3.
        ask("2", "My second question");
        ask("2", "My third question");
        QuestionTabsFragment tabs = openTabs();
        assertTrue(waitFor(() -> QuestionsFragment.questions.size() == 3));
        // Both list endpoints now fail to connect, so each refresh below ends in an error.
        unreachable("questionListUrl", "questionsUrl");
        for (androidx.fragment.app.Fragment f : tabs.getChildFragmentManager().getFragments()) {
            RecyclerView rows = list(f);
            SwipeRefreshLayout swipe = refresh(f);
            // Idling the main looper runs the failure callbacks that were posted before the
            // scroll.
            shadowOf(home.getMainLooper()).idle();
            // Scrolling an emptied list must not leave the bottom loader showing or crash.
            rows.scrollBy(0, 2000);
            assertTrue(waitFor(() -> !swipe.isRefreshing() && f.getView().findViewById(R.id.loading_progress).getVisibility() == View.GONE));
        }
        // The failure is reported with the pls_try snackbar on the my-questions page.
        assertEquals(home.getString(R.string.pls_try), snackbarText(list(mine(tabs))));
        // Dismisses the snackbar before the offline step.
        letSnackbarGo();
        network(false);
        SwipeRefreshLayout swipe = refresh(tabs.getChildFragmentManager().getFragments().get(0));
        shadowOf(home.getMainLooper()).idle();
        // Offline, the refresh ends without a wait: one idle of the looper is enough to turn the
        // indicator off.
        assertFalse(swipe.isRefreshing());
    }

    /**
     * The add_question button lives on the my-questions page, and the form is added to the home
     * activity under the tag "AddQuestion".
     */
    private AskQuestionFragment openAsk(QuestionTabsFragment tabs) {
        mine(tabs).getView().findViewById(R.id.add_question).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("AddQuestion") != null);
        return (AskQuestionFragment) home.getSupportFragmentManager().findFragmentByTag("AddQuestion");
    }

    /**
     * Opens a category chooser with the given view and taps row row in the dialog it shows.
     */
    private static void pick(AskQuestionFragment ask, int view, int row) {
        ask.getView().findViewById(view).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView rows = d.findViewById(R.id.listcategory);
        // Categories come from the server, so this waits until the adapter holds more than row
        // entries.
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > row));
        // The dialog's list has no children until it is measured and laid out.
        rows.measure(0, 0); rows.layout(0, 0, 480, 2000);
        rows.getChildAt(row).findViewById(R.id.textview).performClick();
    }

    @Test
    public void askAQuestionWithCategoryAndSubCategoryFromTheServer() {
        QuestionTabsFragment tabs = openTabs();
        waitFor(() -> QuestionsFragment.questions.size() == 1);
        AskQuestionFragment ask = openAsk(tabs);
        // An empty form is refused with the less_qn_title snackbar.
        ask.askQuestionButton.performClick();
        assertTrue(waitFor(() -> home.getString(R.string.less_qn_title).equals(snackbarText(home.getWindow().getDecorView()))));
        letSnackbarGo();
        // Choosing a subcategory before a category is refused with select_category.
        ask.selectSubCategoryText.performClick();
        assertTrue(waitFor(() -> home.getString(R.string.select_category).equals(snackbarText(home.getWindow().getDecorView()))));

        // The server's categories put Design at row 1, and Colour is the first subcategory under
        // it.
        pick(ask, R.id.select_category_type, 1);
        assertEquals("Design", ask.selectCategoryText.getText().toString());
        pick(ask, R.id.select_sub_category_type, 0);
        assertEquals("Colour", ask.selectSubCategoryText.getText().toString());
        ask.questionInput.setText("Is teal a blue?");
        ask.descriptionInput.setText("Or is it a green, really?");
        ask.askQuestionButton.performClick();
        assertTrue(waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("AddQuestion") == null));
        // The saved row carries user 2 and the server ids for Design (2) and Colour (3).
        Map<String, Object> q = row("questions", "question_title", "Is teal a blue?");
        assertEquals("2", q.get("user_id"));
        assertEquals("2", q.get("category_id"));
        assertEquals("3", q.get("sub_cat_id"));
        // The new question heads both lists, and my questions grows from 1 to 2.
        assertEquals("Is teal a blue?", title(list(tabs), 0));
        assertEquals("Is teal a blue?", title(list(mine(tabs)), 0));
        assertEquals(2, QuestionsFragment.questions.size());
    }

    @Test
    public void postEditAndDeleteOwnAnswerWithTheCountsOnBothListsFollowing() {
        QuestionTabsFragment tabs = openTabs();
        waitFor(() -> QuestionsFragment.questions.size() == 1);
        RecyclerView all = list(tabs), mine = list(mine(tabs));
        QuestionDetailPage page = openDetail(all, 1);
        // The answer dialog is first submitted with an empty answer.
        page.addAnswerButton.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.reply_ques).performClick();
        // The wait uses a condition that never holds, so it runs its whole course and its result
        // is not checked. The asserts after it then show that nothing was added: still 2 answers
        // on the page and 3 rows in the answers table.
        waitFor(() -> false);
        assertEquals(2, page.answerItems.size());
        assertEquals(3, table("answers").size());
        page.addAnswerButton.performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.your_answer)).setText("Files.lines(path) streams them.");
        d.findViewById(R.id.reply_ques).performClick();
        // With text entered, the answer posts and the page shows 3 answers.
        assertTrue(waitFor(() -> page.answerItems.size() == 3));
        String three = "3 " + page.getString(R.string.ans_txt);
        assertEquals(three, QuestionDetailPage.answerCountView.getText().toString());
        // The count follows on the detail page and on the question's rows in both lists: row 1 in
        // all and row 0 in mine.
        assertEquals(three, count(all, 1));
        assertEquals(three, count(mine, 0));

        // The answer list must be laid out before its children can be read.
        page.answerList.measure(0, 0); page.answerList.layout(0, 0, 480, 4000);
        // The first answer is not user 2's, so its edit and delete layout is hidden.
        assertEquals(View.GONE, page.answerList.getChildAt(0).findViewById(R.id.update_question_lay).getVisibility());
        // Child 2 is the answer just posted, which belongs to the viewer.
        page.answerList.getChildAt(2).findViewById(R.id.edit).performClick();
        d = ShadowDialog.getLatestDialog();
        // The edit dialog opens already filled with the current answer text.
        assertEquals("Files.lines(path) streams them.", ((EditText) d.findViewById(R.id.your_answer)).getText().toString());
        ((EditText) d.findViewById(R.id.your_answer)).setText("Files.lines(path) streams the lines.");
        d.findViewById(R.id.reply_ques).performClick();
        assertTrue(waitFor(() -> "Files.lines(path) streams the lines.".equals(page.answerItems.get(2).description)));
        // The new answer was stored as answer_id 4, after the three seeded answers.
        assertEquals("Files.lines(path) streams the lines.", row("answers", "answer_id", "4").get("answer_text"));

        page.answerList.getChildAt(2).findViewById(R.id.delete).performClick();
        assertTrue(waitFor(() -> page.answerItems.size() == 2));
        // Deleting removes the row on the server as well as on the page.
        assertNull(row("answers", "answer_id", "4"));
        String two = "2 " + page.getString(R.string.ans_txt);
        assertEquals(two, QuestionDetailPage.answerCountView.getText().toString());
        assertEquals(two, count(all, 1));
        assertEquals(two, count(mine, 0));
    }

    @Test
    public void answersLoadTheirNextPageOnScroll() throws Exception {
        // Eleven answers by user 3 are posted through GET post_answer, giving question 1 thirteen
        // answers.
        for (int i = 0; i < 11; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + "post_answer?user_id=3&question_id=1&reply_text=Answer+" + i).openConnection();
            assertEquals(200, c.getResponseCode());
        }
        QuestionDetailPage page = openDetail(list(openTabs()), 1);
        // The detail page loads a first page of 10 answers.
        assertTrue(waitFor(() -> page.answerItems.size() == 10));
        // The scroll view is laid out 800 tall so that scrolling to the bottom has room to move.
        page.rootScroll.measure(0, 0); page.rootScroll.layout(0, 0, 480, 800);
        page.rootScroll.scrollTo(0, 100000);
        // Reaching the bottom loads the remaining 3 answers.
        assertTrue(waitFor(() -> page.answerItems.size() == 13));
    }

    @Test
    public void theDetailPageIsNotLeftBlockedWhenTheServerCannotBeReached() {
        RecyclerView all = list(openTabs());
        // Lays the list out before the endpoints are swapped, so row 1 is there to tap.
        title(all, 1);
        unreachable("questionDetailUrl", "answerListUrl");
        all.getChildAt(1).findViewById(R.id.root_lay).performClick();
        QuestionDetailPage page = Robolectric.buildActivity(QuestionDetailPage.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Both loads fail, yet the loader is hidden and scrolling is re-enabled.
        assertTrue(waitFor(() -> page.loadingProgress.getVisibility() == View.GONE && page.rootScroll.isEnabled()));
    }

    @Test
    public void editAndDeleteOwnQuestionWithListsAndDetailFollowing() {
        QuestionTabsFragment tabs = openTabs();
        waitFor(() -> QuestionsFragment.questions.size() == 1);
        QuestionDetailPage page = openDetail(list(tabs), 1);
        page.editButton.performClick();
        // Edit adds an AskQuestionFragment to the detail page's own fragment manager, not to
        // home's.
        waitFor(() -> page.getSupportFragmentManager().getFragments().size() > 0);
        AskQuestionFragment edit = (AskQuestionFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The form is filled from the server, including the category and subcategory names.
        assertTrue(waitFor(() -> edit.questionInput.length() > 0));
        assertEquals("Programming", edit.selectCategoryText.getText().toString());
        assertEquals("Java", edit.selectSubCategoryText.getText().toString());
        edit.questionInput.setText("How do I read a whole file in Java?");
        edit.askQuestionButton.performClick();
        // A saved edit removes the form and updates the title shown on the detail page.
        assertTrue(waitFor(() -> page.getSupportFragmentManager().getFragments().isEmpty()
                && page.questionNameView.getText().toString().startsWith("How do I read a whole")));
        assertEquals("How do I read a whole file in Java?", row("questions", "question_id", "1").get("question_title"));
        assertEquals("How do I read a whole file in Java?", title(list(mine(tabs)), 0));
        // The all list reloads and shows the new title.
        assertTrue(waitFor(() -> QuestionListFragment.questions.size() == 2));
        assertEquals("How do I read a whole file in Java?", title(list(tabs), 1));

        page.deleteButton.performClick();
        // Deleting closes the detail page, and both lists drop the question.
        assertTrue(waitFor(page::isFinishing));
        assertNull(row("questions", "question_id", "1"));
        assertEquals(0, QuestionsFragment.questions.size());
        assertEquals(1, QuestionListFragment.questions.size());
    }

    /**
     * Builds a 40 by 30 PNG filled with one colour. PNG is lossless, so the quality argument of
     * 100 does not change the output.
     */
    private static byte[] png(int colour) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Picks row `row` of the attachment dialog and answers the picker it starts with `picked`. */
    private void attach(AskQuestionFragment ask, int row, Uri picked, byte[] bytes) {
        // The size is read before the pick, so the wait below sees exactly one more entry once the
        // upload finishes.
        int before = ask.uploadFiles.size();
        choose(ask, row, picked, bytes);
        assertTrue(waitFor(() -> ask.uploadFiles.size() == before + 1));
    }

    /** The same, without waiting for the upload. */
    private void choose(AskQuestionFragment ask, int row, Uri picked, byte[] bytes) {
        // The bytes must be registered before the fragment opens the Uri that the picker result
        // hands back.
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(bytes));
        ask.addFileTitleLayout.performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // In the attachment dialog, row 1 picks an image and row 2 picks a document; row 0 is the
        // camera.
        options.getListView().performItemClick(null, row, row);
        // Completes the picker the row started with RESULT_OK and the chosen Uri as its data.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole body, used to compare stored files with what was sent.
        try (java.io.InputStream in = new URL(url).openStream()) { return in.readAllBytes(); }
    }

    @Test
    public void attachImagesAndAPdfRemoveOneThenOpenThemOnTheDetail() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        QuestionTabsFragment tabs = openTabs();
        waitFor(() -> QuestionsFragment.questions.size() == 1);
        AskQuestionFragment ask = openAsk(tabs);
        // The red picture is picked first, then the PDF, then the green picture, so the three
        // server rows are ids 1, 2 and 3 in that order.
        attach(ask, 1, Uri.parse("content://media/external/images/media/7"), png(0xffff0000));
        byte[] pdf = "%PDF-1.4 a small test document".getBytes();
        attach(ask, 2, Uri.parse("content://docs/document/report.pdf"), pdf);
        attach(ask, 1, Uri.parse("content://media/external/images/media/8"), png(0xff00ff00));
        assertEquals(3, table("qa_files").size());
        // The server keeps the PDF byte for byte at the path recorded in its row.
        assertArrayEquals(pdf, get(rootUrl() + row("qa_files", "filename", "report.pdf").get("path")));

        ask.uploadFilesList.measure(0, 0); ask.uploadFilesList.layout(0, 0, 480, 2000);
        // Removes the first upload, the red picture.
        ask.uploadFilesList.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        assertTrue(waitFor(() -> ask.uploadFiles.size() == 2));
        assertNull(row("qa_files", "file_id", "1"));
        // The ids still to attach to the question are 2 and 3.
        assertEquals(java.util.Arrays.asList("2", "3"), AskQuestionFragment.selectedTags);

        pick(ask, R.id.select_category_type, 0);
        ask.questionInput.setText("What is in these files?");
        ask.descriptionInput.setText("A report and a green picture.");
        ask.askQuestionButton.performClick();
        assertTrue(waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("AddQuestion") == null));

        // The new question heads the all list, so row 0 opens it.
        QuestionDetailPage page = openDetail(list(tabs), 0);
        assertEquals(2, page.files.size());
        page.filesList.measure(0, 0); page.filesList.layout(0, 0, 480, 2000);
        // The first file is the PDF, and tapping it starts an ACTION_VIEW intent for its URL.
        page.filesList.getChildAt(0).findViewById(R.id.file_lay).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("report.pdf"));
        // With read-only storage the second file, the green picture, cannot be saved, and a toast
        // says so.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED_READ_ONLY);
        page.filesList.getChildAt(1).findViewById(R.id.file_lay).performClick();
        assertTrue(waitFor(() -> page.getString(R.string.no_external_storage).equals(ShadowToast.getTextOfLatestToast())));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        page.filesList.getChildAt(1).findViewById(R.id.file_lay).performClick();
        assertTrue(waitFor(() -> page.getString(R.string.saved_successfully).equals(ShadowToast.getTextOfLatestToast())));
        // Once storage is mounted the file is written under QuestionsFile in the app's external
        // files directory.
        java.io.File saved = new java.io.File(page.getExternalFilesDir(null), "QuestionsFile/8");
        assertTrue(saved.length() > 0);
    }

    /** The device's media store, as CameraPreview uses it to keep the picture. */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * For example, .../media/5 maps to media-5.jpg in the cache directory.
         */
        java.io.File file(Uri uri) { return new java.io.File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment() + ".jpg"); }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return Uri.withAppendedPath(uri, "5"); }
        @Override public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The cursor's columns are the caller's projection, so that projection must name two
            // columns to match the row added below.
            android.database.MatrixCursor c = new android.database.MatrixCursor(p);
            c.addRow(new Object[] {file(uri).getPath(), 0});
            return c;
        }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 1; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    @Test
    public void cameraPreviewHandsThePictureBackForUpload() throws Exception {
        QuestionTabsFragment tabs = openTabs();
        waitFor(() -> QuestionsFragment.questions.size() == 1);
        // Installs the provider for the authority "media".
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // This is the Uri that insert returns for the images table.
        Uri stored = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "5");
        // Writes to that Uri land in the provider's cache file.
        shadowOf(home.getContentResolver()).registerOutputStreamSupplier(stored, () -> { try { return new java.io.FileOutputStream(media.file(stored)); } catch (java.io.IOException e) { throw new IllegalStateException(e); } });
        AskQuestionFragment ask = openAsk(tabs);
        ask.addFileTitleLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Row 0 of the attachment dialog asks for the camera permission first.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // -1 is PackageManager.PERMISSION_DENIED, so both requested permissions are refused.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1, -1});
        // refused: the last screen started is the permission request itself, no camera preview
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        ask.addFileTitleLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // 0 is PERMISSION_GRANTED, and the grant is also recorded in the shadow so later checks
        // pass.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        Intent camera = shadowOf(home).getNextStartedActivity();
        com.velmeto.guru.activity.CameraPreview preview = Robolectric.buildActivity(com.velmeto.guru.activity.CameraPreview.class, camera).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 300 by 200 JPEG serves as the picture the camera took.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The surface must be created before a picture is delivered, since onPictureTaken is
        // handed preview.camera.
        preview.surfaceCreated(preview.surfaceView.getHolder());
        preview.onPictureTaken(jpeg.toByteArray(), preview.camera);
        // The preview closes itself and hands the picture back, and the form uploads it.
        assertTrue(preview.isFinishing());
        assertTrue(waitFor(() -> ask.uploadFiles.size() == 1));
        assertEquals(1, table("qa_files").size());
        // The first id waiting to be attached is the file row the server made for user 2.
        assertEquals(String.valueOf(AskQuestionFragment.selectedTags.get(0)), row("qa_files", "user_id", "2").get("file_id"));

        // With the permission granted, the camera app writes the photo into the helper's file.
        ask.addFileTitleLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo is written into the helper's cameraFile before the result arrives, because the
        // result carries no data.
        try (OutputStream out = new java.io.FileOutputStream(ask.fileHelper.cameraFile)) { out.write(jpeg.toByteArray()); }
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        // The second upload adds a second server row.
        assertTrue(waitFor(() -> ask.uploadFiles.size() == 2));
        assertEquals(2, table("qa_files").size());
    }

    @Test
    public void aPictureThatCannotBeSentGivesTheFormBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        QuestionTabsFragment tabs = openTabs();
        waitFor(() -> QuestionsFragment.questions.size() == 1);
        AskQuestionFragment ask = openAsk(tabs);
        // a damaged picture: the device's decoder cannot read it
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        choose(ask, 1, Uri.parse("content://media/external/images/media/7"), "not a picture".getBytes());
        // The failure shows pls_try, closes the progress dialog and re-enables the submit button.
        assertTrue(waitFor(() -> home.getString(R.string.pls_try).equals(snackbarText(ask.getView()))));
        assertFalse(ask.progressDialog.isShowing());
        assertTrue(ask.askQuestionButton.isEnabled());
        letSnackbarGo();
        // Offline, a valid picture also leaves the form usable, and nothing reaches the server.
        network(false);
        choose(ask, 1, Uri.parse("content://media/external/images/media/8"), png(0xff00ff00));
        assertTrue(waitFor(() -> !ask.progressDialog.isShowing() && ask.loadingProgress.getVisibility() == View.GONE && ask.askQuestionButton.isEnabled()));
        assertEquals(0, table("qa_files").size());
    }

    @Test
    public void theFormsChecksAndARefusedSubmitKeepTheForm() {
        QuestionTabsFragment tabs = openTabs();
        waitFor(() -> QuestionsFragment.questions.size() == 1);
        AskQuestionFragment ask = openAsk(tabs);
        ask.questionInput.setText("Is teal a blue?");
        // "Too short" is refused as a description that is too short.
        ask.descriptionInput.setText("Too short");
        ask.askQuestionButton.performClick();
        assertTrue(waitFor(() -> home.getString(R.string.less_descp_title).equals(snackbarText(home.getWindow().getDecorView()))));
        letSnackbarGo();
        ask.descriptionInput.setText("Or is it a green, really?");
        ask.askQuestionButton.performClick();
        // With title and description accepted, the missing category is reported next.
        assertTrue(waitFor(() -> home.getString(R.string.err_pls_enter_all).equals(snackbarText(home.getWindow().getDecorView()))));

        pick(ask, R.id.select_category_type, 0);
        // With user_id 99 the server refuses the submit, as the asserts below show: a pls_try
        // toast, no stored row, and the form left open.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("user_id", "99").commit();
        ask.askQuestionButton.performClick();
        assertTrue(waitFor(() -> home.getString(R.string.pls_try).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(row("questions", "question_title", "Is teal a blue?"));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("AddQuestion"));
    }
}
