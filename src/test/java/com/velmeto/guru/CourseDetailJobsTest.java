/*
 * Opens CourseDetailActivity directly with the extras a course card passes, and checks its tabs,
 * promo video, lecture preview, wishlist buttons, sharing and buy button for both guests and
 * logged-in users. It reuses CatalogueJobsTest's text helpers, login and next, and calls reset
 * before each test. Tab checks move the view pager and wait for a shown text that starts with the
 * tab's expected content.
 */
package com.velmeto.guru;

import static com.velmeto.guru.CatalogueJobsTest.find;
import static com.velmeto.guru.CatalogueJobsTest.login;
import static com.velmeto.guru.CatalogueJobsTest.next;
import static com.velmeto.guru.CatalogueJobsTest.tap;
import static com.velmeto.guru.CatalogueJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.velmeto.guru.activity.BuyFreeCourses;
import com.velmeto.guru.activity.CourseDetailActivity;
import com.velmeto.guru.activity.EnrolledCourseDetailActivity;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.LectureDetailActivity;
import com.velmeto.guru.activity.StartupActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The course detail page (not enrolled): its four tabs, wishlist, share, buy, and free enrolment. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailJobsTest extends TestServer {

    @Before
    public void fresh() { reset(); }

    /** Opens the page as a course card does, with the card's extras. */
    static CourseDetailActivity open(String id, String name, String price, String wished) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("course_id", id).putExtra("course_name", name).putExtra("price", price).putExtra("is_wishlisted", wished)
                .putExtra("course_author", "Maya Rao").putExtra("course_image", rootUrl() + "/img/1565c0.png")
                .putExtra("share_url", rootUrl() + "/course/" + id).putExtra("page_course", "trending");
        CourseDetailActivity page = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> texts(page).contains(name)));
        return page;
    }

    /**
     * Moves the pager, then waits for any shown text starting with shows. The failure message is
     * built before the wait runs, so it lists the texts from just after the move.
     */
    static void tab(CourseDetailActivity page, int position, String shows) {
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(position);
        assertTrue(texts(page).toString(), waitFor(() -> texts(page).stream().anyMatch(t -> t.startsWith(shows))));
    }

    @Test
    public void tabsShowOverviewCurriculumReviewsAndAuthor() {
        login("2", "sam");
        // A wishlisted flag of "1" shows the remove button, and the price label ends with a space
        // and 49.99.
        CourseDetailActivity page = open("2", "Android Apps", "49.99", "1");
        assertTrue(texts(page).stream().anyMatch(t -> t.startsWith("Activities, layouts and lists.")));
        assertTrue(texts(page).toString(), texts(page).stream().anyMatch(t -> t.endsWith(" 49.99")));
        assertEquals(View.VISIBLE, page.findViewById(R.id.wishlist_remove).getVisibility());
        // Play must load the promo video from the server's media path. The wait is not asserted;
        // the URI is checked after it.
        page.findViewById(R.id.play_icon).performClick();
        waitFor(() -> shadowOf((VideoView) page.findViewById(R.id.video_view)).getVideoURIString() != null);
        assertEquals(rootUrl() + "/media/android-promo.mp4", shadowOf((VideoView) page.findViewById(R.id.video_view)).getVideoURIString());

        assertEquals(View.VISIBLE, page.findViewById(R.id.freeLectures).getVisibility());
        // The free-lectures link switches the pager to the curriculum tab, index 1.
        page.findViewById(R.id.freeLectures).performClick();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem());
        tab(page, 1, "SECTION 2 : Check");
        assertTrue(texts(page).toString(), texts(page).containsAll(java.util.List.of("SECTION 1 : Setup", "Lecture 1: Your first screen", "Lecture 3: Android quiz")));
        // The lecture label's parent row holds its preview button, which opens
        // LectureDetailActivity with from set to preview.
        View row = (View) find(page.getWindow().getDecorView(), "Lecture 1: Your first screen").getParent();
        row.findViewById(R.id.preview).performClick();
        Intent lecture = next(page);
        assertEquals(LectureDetailActivity.class.getName(), lecture.getComponent().getClassName());
        assertEquals("preview", lecture.getStringExtra("from"));

        tab(page, 2, "Good, a bit fast.");
        tab(page, 3, "Maya has taught programming and design for fifteen years.");
    }

    @Test
    public void aCurriculumThatFailedToLoadLoadsWhenItsTabIsShownAgain() {
        // No user is stored for this test.
        CourseDetailActivity page = open("2", "Android Apps", "49.99", "0");
        // curriculumUrl is a static field, so its value is kept and restored in finally, even when
        // the assertion fails, so later loads point at the server again.
        String url = app.util.AppColors.curriculumUrl;
        app.util.AppColors.curriculumUrl = "http://127.0.0.1:1/curriculum"; // no network: nothing answers there
        try {
            ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
            assertTrue(waitFor(() -> page.getString(R.string.pls_try).equals(snackbarText(page.getWindow().getDecorView()))));
        } finally {
            app.util.AppColors.curriculumUrl = url;
        }
        // The snackbar is let go before the later text checks.
        letSnackbarGo();
        // Showing reviews and then the curriculum again must request the curriculum anew and list
        // its sections.
        tab(page, 2, "Good, a bit fast.");
        tab(page, 1, "SECTION 2 : Check");
    }

    @Test
    public void freeCourseShowsFreeAndAGuestGetsNoWishlistButtonsAndIsSentToLogIn() throws Exception {
        // A price of "0" shows the free label. With no user stored, both wishlist buttons are
        // gone.
        CourseDetailActivity page = open("4", "Growth Marketing", "0", "0");
        assertTrue(texts(page).contains(page.getString(R.string.free_txt)));
        assertEquals(View.GONE, page.findViewById(R.id.wishlist_add).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.wishlist_remove).getVisibility());

        // The guest's buy tap opens StartupActivity with the course as JSON in courseJson, and
        // shows the please-log-in toast.
        page.findViewById(R.id.buy_button).performClick();
        Intent startup = next(page);
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        assertEquals("4", new JSONObject(startup.getStringExtra("courseJson")).getString("course_id"));
        assertEquals(page.getString(R.string.msg_pls_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wishlistAddAndRemoveChangeTheServer() {
        login("2", "sam");
        CourseDetailActivity page = open("3", "Logo Design", "19", "0");
        page.findViewById(R.id.wishlist_add).performClick();
        // The add tap must create a wishlist row for user 2 and course 3 on the server and switch
        // the page to the remove button. Remove must delete that row.
        assertTrue(waitFor(() -> table("wishlist").stream().anyMatch(w -> "2".equals(w.get("user_id")) && "3".equals(w.get("course_id")))));
        assertEquals(View.VISIBLE, page.findViewById(R.id.wishlist_remove).getVisibility());
        page.findViewById(R.id.wishlist_remove).performClick();
        assertTrue(waitFor(() -> table("wishlist").stream().noneMatch(w -> "2".equals(w.get("user_id")) && "3".equals(w.get("course_id")))));
    }

    @Test
    public void shareOffersTheCourseLink() {
        // Registers one app that handles plain-text ACTION_SEND, so the share has a target. The
        // chooser's wrapped intent must carry the course's share URL and be aimed at that app's
        // package.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.mail";
        app.activityInfo.name = "org.example.mail.Send";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app);
        CourseDetailActivity page = open("3", "Logo Design", "19", "0");
        page.findViewById(R.id.share_button).performClick();
        Intent chooser = next(page);
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(rootUrl() + "/course/3", offered.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("org.example.mail", offered.getPackage());
    }

    @Test
    public void buyingAFreeCourseEnrolsAndGoToOpensTheEnrolledCourse() {
        login("2", "sam");
        // User 2 has no enrolment in course 4 before buying.
        assertNull(CatalogueJobsTest.row2("4"));
        CourseDetailActivity page = open("4", "Growth Marketing", "0", "0");
        // Buying a free course enrols at once: the enrolment row already exists when
        // BuyFreeCourses starts.
        page.findViewById(R.id.buy_button).performClick();
        Intent congrats = next(page);
        assertEquals(BuyFreeCourses.class.getName(), congrats.getComponent().getClassName());
        assertNotNull(CatalogueJobsTest.row2("4"));

        BuyFreeCourses done = Robolectric.buildActivity(BuyFreeCourses.class, congrats).setup().get();
        // The congratulations screen's go_to button opens the enrolled page for course 4.
        done.findViewById(R.id.go_to).performClick();
        Intent enrolled = next(done);
        assertEquals(EnrolledCourseDetailActivity.class.getName(), enrolled.getComponent().getClassName());
        assertEquals("4", enrolled.getStringExtra("course_id"));

        // A fresh home screen now lists the course under my courses.
        HomeActivity home = CatalogueJobsTest.home();
        CatalogueJobsTest.menu(home, home.getString(R.string.my_courses));
        assertTrue(waitFor(() -> CatalogueJobsTest.names(home).contains("Growth Marketing")));
    }
}
