/*
 * Walks the quiz flow under Robolectric against the TestServer. course opens an enrolled course
 * screen and waits for its lectures. openQuiz taps the first quiz row and builds the QuizActivity
 * that tap starts. choose taps an option on the page shown now. Tests check the extras sent to the
 * results, report and certificate screens, and the server's quiz_results and progress rows through
 * row2. signIn resets the server and signs in user 2 before each test, and some tests switch to
 * user 3 with login. assertDownload checks that a download button queues exactly one request for
 * the expected URL.
 */
package com.velmeto.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeto.guru.activity.CertificateActivity;
import com.velmeto.guru.activity.CourseDetailActivity;
import com.velmeto.guru.activity.EnrolledCourseDetailActivity;
import com.velmeto.guru.activity.QuizActivity;
import com.velmeto.guru.activity.QuizReportActivity;
import com.velmeto.guru.activity.QuizResultsActivity;

import com.velmeto.guru.Utils.App;

import app.courses.EnrolledCourseFragment;
import app.network.ApiResponseListener;
import app.request2.ApiUrlBuilder;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/** Quiz, results, assessment report and certificate, as the enrolled course opens them. */
@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest extends TestServer {

    @Before
    public void signIn() {
        // Rewinds the server to its seed rows before signing in.
        reset();
        login("2");
    }

    /**
     * Stores the user id and a token built from it; for example, "3" gives t3.
     */
    static void login(String userId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_id", userId).putString("access_token", "t" + userId).commit();
    }

    /** The enrolled course's screen with its lectures loaded. */
    static EnrolledCourseDetailActivity course(String courseId) {
        // lectureItems is static, so it is cleared first; otherwise the wait below could pass on a
        // previous screen's lectures.
        EnrolledCourseFragment.lectureItems.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnrolledCourseDetailActivity.class)
                .putExtra("course_id", courseId).putExtra("course_name", "Course");
        EnrolledCourseDetailActivity screen = Robolectric.buildActivity(EnrolledCourseDetailActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> !EnrolledCourseFragment.lectureItems.isEmpty()));
        return screen;
    }

    /** Taps the quiz row of the lectures tab and opens the quiz it starts. */
    static QuizActivity openQuiz(String courseId) {
        EnrolledCourseDetailActivity screen = course(courseId);
        EnrolledCourseFragment.CourseAdapter adapter = EnrolledCourseFragment.courseAdapter;
        int row = 0;
        while (!"quiz".equalsIgnoreCase(adapter.items.get(row).getType())) row++;
        // getView builds a fresh row for that position, and clicking its item_layout starts the
        // quiz.
        adapter.getView(row, null, null).findViewById(R.id.item_layout).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), started.getComponent().getClassName());
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, started).setup().get();
        // Waits until the pager has an adapter and at least one laid-out page.
        assertTrue(waitFor(() -> quiz.quizList.getAdapter() != null && quiz.quizList.getChildCount() > 0));
        return quiz;
    }

    /** Picks option `index` on the page shown now. */
    static void choose(QuizActivity quiz, int index) {
        // Idling lets the list lay out the current page; findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder page = quiz.quizList.findViewHolderForAdapterPosition(quiz.currentIndex);
        ((RadioGroup) page.itemView.findViewById(R.id.mRadioGroup)).getChildAt(index).performClick();
    }

    @Test
    public void quizFromTheCurriculumPagesThroughQuestionsAndTheServerScoresTheAnswers() {
        QuizActivity quiz = openQuiz("1");
        assertEquals(2, quiz.questions.size());
        assertEquals(3, ((RadioGroup) quiz.quizList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mRadioGroup)).getChildCount());
        // Opening the quiz writes a progress row for lecture 6 with status Resume.
        assertTrue(waitFor(() -> row2("progress", "6") != null));
        assertEquals("Resume", row2("progress", "6").get("status"));
        choose(quiz, 0);
        quiz.nextText.performClick();
        assertEquals(1, quiz.currentIndex);
        // On the last of the two questions, the next button reads FINISH.
        assertEquals("FINISH", quiz.nextText.getText().toString());
        quiz.previousText.performClick();
        assertEquals(0, quiz.currentIndex);
        quiz.nextText.performClick();
        choose(quiz, 1);
        // FINISH on the last page submits the quiz and opens the results.
        quiz.nextText.performClick();

        Intent results = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizResultsActivity.class.getName(), results.getComponent().getClassName());
        // Question ids and chosen answer ids are sent comma-joined, in page order.
        assertEquals("1,2", results.getStringExtra("ques_code"));
        assertEquals("1,5", results.getStringExtra("ans_code"));
        assertEquals(0, results.getIntExtra("skipped_count", -1));
        assertTrue(quiz.isFinishing());
        // The server scores both answers correct.
        assertTrue(waitFor(() -> "2".equals(row2("quiz_results", "6").get("correct"))));
        assertEquals("0", row2("quiz_results", "6").get("incorrect"));
    }

    /**
     * Returns user 2's first row in the table for the lecture, or null when there is none.
     */
    private static Map<String, Object> row2(String table, String lectureId) {
        return table(table).stream().filter(m -> "2".equals(m.get("user_id")) && lectureId.equals(m.get("lecture_id"))).findFirst().orElse(null);
    }

    @Test
    public void aQuestionPageThatFailsToLoadIsShownWithoutReloading() {
        QuizActivity quiz = openQuiz("1");
        android.webkit.WebView page = quiz.quizList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quizWebview);
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // Counts reloads before the simulated load, so the assert can show that none was added.
        int reloads = shadowOf(page).getReloadInvocations();
        // the device is offline: the load starts, fails and finishes
        String url = shadowOf(page).getLastLoadedUrl();
        // Plays an offline load by hand: it starts, fails on the host lookup and finishes.
        client.onPageStarted(page, url, null);
        client.onReceivedError(page, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        client.onPageFinished(page, url);
        assertEquals(reloads, shadowOf(page).getReloadInvocations());
        // The loader closes even though the page failed.
        assertFalse(quiz.loaderDialog.isShowing());
    }

    @Test
    public void submittingWithNoAnswerAsksToAttendTheQuizAndSendsNothing() {
        QuizActivity quiz = openQuiz("1");
        // Submitting with no option chosen shows a snackbar, sends nothing and opens no screen.
        quiz.findViewById(R.id.submit1).performClick();
        assertTrue(waitFor(() -> snackbarText(quiz.getWindow().getDecorView()) != null));
        assertEquals(quiz.getString(R.string.err_pls_attend_quiz), snackbarText(quiz.getWindow().getDecorView()));
        assertNull(shadowOf(quiz).getNextStartedActivity());
        // The wait's condition never holds, so it runs its whole course; the row checked after it
        // is still at 1 correct and 1 incorrect.
        waitFor(() -> false);
        assertEquals("1", row2("quiz_results", "6").get("correct"));
        assertEquals("1", row2("quiz_results", "6").get("incorrect"));
    }

    @Test
    public void aPreviewQuizOfACourseNotBoughtWritesNoProgressAndOpensNoResults() {
        // Opens course 2, which user 2 has not bought, and taps the preview of its quiz lecture.
        CourseDetailActivity page = CourseDetailJobsTest.open("2", "Android Apps", "49.99", "0");
        CourseDetailJobsTest.tab(page, 1, "SECTION 2 : Check");
        ((View) CatalogueJobsTest.find(page.getWindow().getDecorView(), "Lecture 3: Android quiz").getParent()).findViewById(R.id.preview).performClick();
        Intent intent = CatalogueJobsTest.next(page);
        assertEquals("preview", intent.getStringExtra("from"));
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> quiz.quizList.getChildCount() > 0));
        choose(quiz, 0);
        quiz.findViewById(R.id.submit1).performClick();
        // Submitting a preview closes the quiz without opening results; the server gets a result
        // for lecture 9 but no progress row.
        assertTrue(quiz.isFinishing());
        assertNull(shadowOf(quiz).getNextStartedActivity());
        assertTrue(waitFor(() -> row2("quiz_results", "9") != null && "0".equals(row2("quiz_results", "9").get("incorrect"))));
        assertNull(row2("progress", "9"));
    }

    @Test
    public void resultsShowTheServersScoreAndRetakeReopensTheQuiz() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizResultsActivity.class)
                .putExtra("ques_code", "3,4").putExtra("ans_code", "6,9").putExtra("course_id", "2")
                .putExtra("lecture_id", "9").putExtra("pos", 4).putExtra("total_question", 3).putExtra("skipped_count", 1);
        // The viewer is switched to user 3 before the screen is built, so its score request goes
        // out as that user.
        login("3");
        QuizResultsActivity results = Robolectric.buildActivity(QuizResultsActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> results.parentLayout.getVisibility() == View.VISIBLE));
        assertEquals("1", results.correctView.getText().toString());
        assertEquals("1", results.incorrectView.getText().toString());
        assertEquals("1", results.skippedView.getText().toString());
        // One correct out of total_question 3 gives 33%.
        assertEquals("33%", results.averageView.getText().toString());
        results.retakeButton.performClick();
        Intent retake = shadowOf(results).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), retake.getComponent().getClassName());
        assertEquals("9", retake.getStringExtra("lecture_id"));
        // Retaking reopens the quiz for the same lecture with status Restart.
        assertEquals("Restart", retake.getStringExtra("status"));
    }

    @Test
    public void aCompletedQuizOffersTheAssessmentReportAndItsDownload() {
        login("3");
        EnrolledCourseDetailActivity screen = course("1");
        View report = screen.findViewById(R.id.report);
        assertTrue(waitFor(() -> report.getVisibility() == View.VISIBLE));
        report.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuizReportActivity.class.getName(), started.getComponent().getClassName());
        // The report URL ends in the viewer's id, here 3.
        assertEquals(rootUrl() + "/report/3.pdf", started.getStringExtra("url"));
        QuizReportActivity page = Robolectric.buildActivity(QuizReportActivity.class, started).setup().get();
        // The browser loads a viewer page whose url parameter is the encoded report URL.
        assertTrue(shadowOf(page.browser).getLastLoadedUrl().endsWith("url=" + Uri.encode(rootUrl() + "/report/3.pdf")));
        assertDownload(page, R.id.download, rootUrl() + "/report/3.pdf");

        // the loaded viewer stays when one of its images fails, or a link has no app to open it
        WebViewClient client = shadowOf(page.browser).getWebViewClient();
        // Stands in for a failed image request: getUrl returns the image Uri and every other
        // method returns false.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(rootUrl() + "/img/none.png") : false);
        client.onReceivedError(page.browser, image, new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            @Override public CharSequence getDescription() { return "not found"; }
        });
        // A failed sub-resource must not replace the page with loaded data.
        assertNull(shadowOf(page.browser).getLastLoadDataWithBaseURL());
        assertFalse(client.shouldOverrideUrlLoading(page.browser, shadowOf(page.browser).getLastLoadedUrl()));
        // With this on, Robolectric fails a startActivity call that no app can resolve, so the
        // link below has no app to open it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A link with no app to open it is still reported as handled, and the viewer stays.
        assertTrue(client.shouldOverrideUrlLoading(page.browser, "mailto:help@example.com"));
    }

    @Test
    public void aCourseInProgressOffersNoReportNorCertificate() {
        // User 2 is part-way through course 3, so neither button may appear once the progress
        // percentage has loaded.
        EnrolledCourseDetailActivity screen = course("3");
        assertTrue(waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EnrolledCourseFragment && ((EnrolledCourseFragment) f).coursePercentage != null)));
        assertEquals(View.GONE, screen.findViewById(R.id.report).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.certificate).getVisibility());
    }

    @Test
    public void theCompletedCoursesCertificateShowsItsPageAndDownloads() {
        login("3");
        // Marks each of the six lectures of course 1 done for user 3, as the lecture screens do.
        for (int i = 1; i <= 6; i++) {
            // every lecture of course 1 done, as the lecture screens report it
            new ApiUrlBuilder("STATUS_UPDATE", "1", "3", "1", String.valueOf(i))
                    .execute(RuntimeEnvironment.getApplication(), App.getInstance().getRequestQueue(), new ApiResponseListener());
        }
        // The wait ends when all six progress rows read Restart.
        assertTrue(waitFor(() -> table("progress").stream().filter(m -> "3".equals(m.get("user_id")) && "Restart".equals(m.get("status"))).count() == 6));
        EnrolledCourseDetailActivity screen = course("1");
        View button = screen.findViewById(R.id.certificate);
        assertTrue(waitFor(() -> button.getVisibility() == View.VISIBLE));
        button.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), started.getComponent().getClassName());
        String url = rootUrl() + "/certificate/1/3.pdf";
        assertEquals(url, started.getStringExtra("certi_url"));
        CertificateActivity page = Robolectric.buildActivity(CertificateActivity.class, started).setup().get();
        // The certificate is shown through the Google Docs viewer, with its URL encoded into the
        // query.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url), shadowOf(page.certificateWebView).getLastLoadedUrl());
        assertDownload(page, R.id.download, url);
        // the download service reports the end of the download
        ShadowDownloadManager downloads = shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE));
        // The download id is read from the page's prefs; -1 stands for no id. That request is then
        // marked as finished.
        shadowOf(downloads.getRequest(page.prefs.getLong("downloadId", -1))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast is what makes the page show its success snackbar.
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        assertTrue(waitFor(() -> page.getString(R.string.msg_downld_success).equals(snackbarText(page.getWindow().getDecorView()))));
    }

    static void assertDownload(Activity page, int buttonId, String url) {
        // Write permission is granted first so that the tap goes straight to queuing the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(buttonId).performClick();
        DownloadManager manager = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // Exactly one request is queued, and the last one carries the expected URL.
        assertEquals(1, shadow.getRequestCount());
        assertEquals(Uri.parse(url), shadowOf(shadow.getRequest(shadow.getRequestCount() - 1)).getUri());
    }
}
