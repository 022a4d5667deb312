/*
 * Drives the home screen, the category and course lists, search, my courses, the wishlist, sort
 * and filter, and the navigation drawer under Robolectric, calling reset before every test. Each
 * test stores a user in the default shared preferences with login, builds HomeActivity through
 * home, and acts on views found by the text they show. It then checks the screen's texts, the
 * course names held by the all_courses list, the intent of the next started activity, or rows of
 * the server's tables. Its static helpers are imported by CourseDetailJobsTest, so changing them
 * changes that class's behaviour too.
 */
package com.velmeto.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velmeto.guru.activity.CourseDetailActivity;
import com.velmeto.guru.activity.EnrolledCourseDetailActivity;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.LeaderBoardActivity;
import com.velmeto.guru.activity.StartupActivity;
import com.velmeto.guru.business_package.BusinessPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Home, the trending screen, the course lists and the navigation drawer as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest extends TestServer {

    /**
     * Runs reset before every test. Tests such as buyAllWhileLoggedOutAsksToLogIn store no user
     * and depend on starting from that state.
     */
    @Before
    public void fresh() { reset(); }

    /**
     * Stores a logged-in user the way the app reads one: id, name, an access token of "t" plus the
     * id (user 2 gets "t2"), an image URL on the server's root, a phone number and an age. commit
     * writes synchronously, so the values are in place before the next activity is built.
     */
    static void login(String id, String name) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_id", id).putString("userName", name).putString("access_token", "t" + id)
                .putString("IMAGE_URL", rootUrl() + "/img/ff7043.png").putString("phone", "555").putInt("age", 30).commit();
    }

    /**
     * Collects the non-empty text of every TextView under view, depth first in child order;
     * buttons and edit fields are TextViews and are included. A view that is not shown, because it
     * or an ancestor is hidden or it is not attached, is skipped with its whole subtree, so gone
     * or invisible layouts contribute nothing.
     */
    static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Starts the recursive walk with a fresh list and returns what it gathered.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    /**
     * Reads the activity's whole window through its decor view, so the toolbar and any fragments
     * are included.
     */
    static List<String> texts(Activity a) { return texts(a.getWindow().getDecorView()); }

    /** Taps the shown text as a user would: the nearest enclosing view that listens for clicks. */
    static void tap(View root, String text) {
        // Uses the first shown TextView whose text matches exactly. On a miss, the assertion
        // message lists every text shown under root.
        View v = find(root, text);
        assertNotNull(text + " in " + texts(root), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Depth-first search for the first shown TextView with exactly this text. Hidden subtrees are
     * pruned as in texts, so a matching label inside a gone layout is never returned.
     */
    static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View f = find(((ViewGroup) view).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Waits until the activity has started another activity, then pops that intent.
     * getNextStartedActivity removes it from the queue, so successive calls return successive
     * starts in order. The wait's result is not asserted, so when nothing starts the call returns
     * null.
     */
    static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Builds HomeActivity through its whole setup lifecycle and waits until the category rows have
     * loaded, using the Programming row as the signal.
     */
    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(home).contains("Programming")));
        while (shadowOf(home).getNextStartedActivity() != null) continue;
        return home;
    }

    /**
     * Clicks the toolbar's context_menu item, waits for the menu fragment's dialog, and taps the
     * row with the given label inside that dialog's window. Callers pass the label already
     * resolved from string resources.
     */
    static void menu(HomeActivity home, String row) {
        shadowOf(home).clickMenuItem(R.id.context_menu);
        waitFor(() -> home.menuFragment.getDialog() != null);
        tap(home.menuFragment.getDialog().getWindow().getDecorView(), row);
    }

    /**
     * Opens the navigation drawer at the start edge without animation, then waits until the drawer
     * fragment shows the Languages category, meaning its categories have loaded. Returns the
     * drawer view for tapping.
     */
    static View drawer(HomeActivity home) {
        home.drawer.drawerLayout.openDrawer(androidx.core.view.GravityCompat.START, false);
        View drawer = home.findViewById(R.id.fragment_navigation_drawer);
        assertTrue(waitFor(() -> texts(drawer).contains("Languages")));
        return drawer;
    }

    /**
     * Null until a screen holding the all_courses list is shown; callers check for null before
     * reading its count.
     */
    static ListView list(Activity a) { return a.findViewById(R.id.all_courses); }

    /** The course names a list holds, scrolled into view or not; none while the list or its adapter is not there yet. */
    static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        // Reads the adapter rather than the visible rows, so off-screen entries count too. Entries
        // that are not FavoriteItem are skipped.
        android.widget.ListAdapter adapter = list(a) == null ? null : list(a).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof model.FavoriteItem) out.add(((model.FavoriteItem) item).getName());
        }
        return out;
    }

    @Test
    public void homeShowsBannersAndCategoryRowsAndOpensACourseOrTheEnrolledPage() {
        // User 2 owns Java Basics but not Android Apps, so the two cards must open different
        // pages.
        login("2", "sam");
        HomeActivity home = home();
        List<String> shown = texts(home);
        assertTrue(shown.containsAll(List.of("Programming", "Java Basics", "Android Apps", "Design", "Logo Design", "Languages", "Spanish Starter")));
        // The banner pager holds exactly two pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());

        // A course the user does not own opens the buy page, with the card's id and price passed
        // as string extras.
        tap(home.getWindow().getDecorView(), "Android Apps");
        Intent detail = next(home);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("course_id"));
        assertEquals("49.99", detail.getStringExtra("price"));
        // An owned course opens the enrolled page instead.
        tap(home.getWindow().getDecorView(), "Java Basics");
        Intent owned = next(home);
        assertEquals(EnrolledCourseDetailActivity.class.getName(), owned.getComponent().getClassName());
        assertEquals("1", owned.getStringExtra("course_id"));
    }

    @Test
    public void categoryViewAllListsItsCoursesWithBuyAllUntilBought() {
        login("2", "sam");
        HomeActivity home = home();
        // A category row is the parent of its title, and its layoutRipple is the view-all control.
        // It is visible for Languages and invisible for Programming.
        View languages = (View) find(home.getWindow().getDecorView(), "Languages").getParent();
        assertEquals(View.VISIBLE, languages.findViewById(R.id.layoutRipple).getVisibility());
        View programming = (View) find(home.getWindow().getDecorView(), "Programming").getParent();
        assertEquals(View.INVISIBLE, programming.findViewById(R.id.layoutRipple).getVisibility());

        languages.findViewById(R.id.layoutRipple).performClick();
        // The list counts more than seven entries while names holds exactly seven, so at least one
        // entry is not a course item.
        assertTrue(waitFor(() -> list(home) != null && list(home).getCount() > 7));
        assertTrue(texts(home).contains("Speak and write new languages."));
        assertEquals(List.of("Spanish Starter", "French Phrases", "German Grammar", "Italian Reading", "Japanese Kana", "Korean Hangul", "Latin Roots"), names(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnBuyAll).getVisibility());

        // After a category purchase is recorded for user 2, reopening Languages from the drawer
        // reloads the list, and Buy All must become gone.
        recordPayment("2", "category", "9");
        tap(drawer(home), "Languages");
        assertTrue(waitFor(() -> list(home).getCount() > 7 && home.findViewById(R.id.btnBuyAll).getVisibility() == View.GONE));
    }

    @Test
    public void buyAllWhileLoggedOutAsksToLogIn() {
        // No login here, so tapping Buy All must open StartupActivity and show the please-log-in
        // toast.
        HomeActivity home = home();
        ((View) find(home.getWindow().getDecorView(), "Languages").getParent()).findViewById(R.id.layoutRipple).performClick();
        assertTrue(waitFor(() -> list(home) != null && list(home).getCount() > 7));
        home.findViewById(R.id.btnBuyAll).performClick();
        Intent startup = next(home);
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        assertEquals(home.getString(R.string.msg_pls_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coursesScreenShowsFourRowsAndARowsViewAll() {
        login("2", "sam");
        HomeActivity home = home();
        // The drawer's courses entry shows four rows: trending, new, staff viewed and digital
        // viewed. Each row is checked by the titles it contains.
        tap(drawer(home), home.getString(R.string.drawer_courses));
        assertTrue(waitFor(() -> texts(home).contains("German Grammar")));
        View trending = home.findViewById(R.id.trending_layout);
        assertTrue(texts(trending).containsAll(List.of("Java Basics", "Android Apps", "Spanish Starter", "French Phrases", "German Grammar")));
        assertTrue(texts(home.findViewById(R.id.new_layout)).containsAll(List.of("Android Apps", "Logo Design", "Latin Roots")));
        assertTrue(texts(home.findViewById(R.id.staff_viewed_layout)).containsAll(List.of("Java Basics", "Growth Marketing")));
        assertTrue(texts(home.findViewById(R.id.digital_viewed_layout)).containsAll(List.of("Logo Design", "Growth Marketing")));
        // The staff-viewed row's view-all control is invisible.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.staff_viewed_ripple).getVisibility());

        // The trending row's View all opens the full list, in the same order as the row.
        tap(trending, "View all");
        assertTrue(waitFor(() -> list(home) != null && list(home).getCount() > 5));
        assertEquals(List.of("Java Basics", "Android Apps", "Spanish Starter", "French Phrases", "German Grammar"), names(home));
    }

    @Test
    public void searchFromTheHomeBoxListsMatchesAndPagesOnScroll() {
        login("2", "sam");
        HomeActivity home = home();
        // Clicking the search action makes HomeActivity's static searchView available; setQuery
        // with submit true then sends the query.
        shadowOf(home).clickMenuItem(R.id.action_search);
        HomeActivity.searchView.setQuery("maya", true);
        assertTrue(waitFor(() -> list(home) != null && list(home).getCount() > 10));
        ListView list = list(home);
        // Selecting the last entry scrolls the list to its end. That must load the next page and
        // bring the adapter to twelve.
        list.setSelection(list.getCount() - 1);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));

        // A query with no matches shows the no-course message.
        HomeActivity.searchView.setQuery("no such course", true);
        assertTrue(waitFor(() -> texts(home).contains(home.getString(R.string.no_course))));
    }

    @Test
    public void myCoursesListsAllOrCompletedAndFeatureTogglesOnTheServer() {
        login("2", "sam");
        HomeActivity home = home();
        // User 2's my-courses list shows Java Basics and Logo Design.
        menu(home, home.getString(R.string.my_courses));
        assertTrue(waitFor(() -> list(home) != null && list(home).getCount() > 2));
        assertTrue(texts(list(home)).containsAll(List.of("Java Basics", "Logo Design")));
        // Course 3's enrolment starts unfeatured. Tapping the featured label must store 1 on it,
        // and tapping the unfeatured label must store 0 on course 1's enrolment.
        assertEquals("0", row2("3").get("featured"));
        tap(home.getWindow().getDecorView(), home.getString(R.string.featured_txt));
        assertTrue(waitFor(() -> "1".equals(row2("3").get("featured"))));
        tap(home.getWindow().getDecorView(), home.getString(R.string.unfeatured));
        assertTrue(waitFor(() -> "0".equals(row2("1").get("featured"))));

        ((Spinner) home.findViewById(R.id.course_type)).setSelection(1);
        // Spinner position 1 leaves no course names and shows the no-course message.
        assertTrue(waitFor(() -> names(home).isEmpty() && texts(home).contains(home.getString(R.string.no_course))));

        // all again, with eleven courses: the list's end asks for all's second page
        for (String id : new String[] {"2", "4", "91", "92", "93", "94", "95", "96", "97"}) recordPayment("2", "course", id);
        ((Spinner) home.findViewById(R.id.course_type)).setSelection(0);
        // Position 0 first shows ten names.
        assertTrue(waitFor(() -> names(home).size() == 10));
        list(home).setSelection(list(home).getCount() - 1);
        assertTrue(waitFor(() -> names(home).size() == 11));
    }

    @Test
    public void myCoursesLeftBeforeTheirRequestFailsLeavesTheAppRunning() {
        login("2", "sam");
        HomeActivity home = home();
        // Stopping the app's Volley request queue keeps the my-courses request unanswered while
        // the test moves on.
        com.android.volley.RequestQueue queue = com.velmeto.guru.Utils.App.getInstance().getRequestQueue();
        queue.stop(); // the answer comes after the user has left
        // Stores the unknown user id 99 before the request is made.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("user_id", "99").commit();
        menu(home, home.getString(R.string.my_courses));
        // After a second of main-looper time, the list screen is up even though its data has not
        // come.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotNull(list(home));
        // Back leaves the list screen, so the list view is gone before the queue restarts.
        home.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(list(home));
        // Restarting lets the held request finish with no list screen waiting for it. The home
        // rows must still be shown afterwards.
        queue.start();
        assertTrue(waitFor(() -> texts(home).contains("Programming")));
    }

    /**
     * Returns user 2's first enrolment row for the course from the server's enrolments table, or
     * null when there is none. CourseDetailJobsTest uses it as well.
     */
    static java.util.Map<String, Object> row2(String course) {
        return table("enrolments").stream().filter(e -> "2".equals(e.get("user_id")) && course.equals(e.get("course_id"))).findFirst().orElse(null);
    }

    @Test
    public void wishlistFromTheContextMenuListsTheWishedCourses() {
        login("2", "sam");
        HomeActivity home = home();
        menu(home, home.getString(R.string.wishlist));
        // Android Apps is on user 2's wishlist and Java Basics is not.
        assertTrue(waitFor(() -> list(home) != null && list(home).getCount() > 1));
        assertTrue(texts(list(home)).contains("Android Apps"));
        assertFalse(texts(list(home)).contains("Java Basics"));

        // a course removed from the wishlist on its page leaves the list
        tap(list(home), "Android Apps");
        // The intent from the tap is built into a real CourseDetailActivity so its remove button
        // can be pressed. Home's list must then drop the course.
        CourseDetailActivity page = Robolectric.buildActivity(CourseDetailActivity.class, next(home)).setup().get();
        page.findViewById(R.id.wishlist_remove).performClick();
        assertTrue(waitFor(() -> !names(home).contains("Android Apps")));
    }

    @Test
    public void sortAndFilterChangesWhatTheServerReturns() {
        login("2", "sam");
        HomeActivity home = home();
        ((View) find(home.getWindow().getDecorView(), "Languages").getParent()).findViewById(R.id.layoutRipple).performClick();
        assertTrue(waitFor(() -> list(home) != null && list(home).getCount() > 7));
        home.findViewById(R.id.sort_filter).performClick();
        // The sort and filter dialog is picked as the shown dialog that is still showing and has
        // an apply button, because getShownDialogs also returns dialogs shown earlier.
        android.app.Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.apply) != null).findFirst().get();
        dialog.findViewById(R.id.free).performClick();
        dialog.findViewById(R.id.apply).performClick();
        // The free option alone gives these four courses, in this order.
        assertTrue(waitFor(() -> names(home).equals(List.of("Java Basics", "Growth Marketing", "Spanish Starter", "Korean Hangul"))));

        home.findViewById(R.id.sort_filter).performClick();
        android.app.Dialog again = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.apply) != null).findFirst().get();
        // The second dialog clicks ins_layout and then advanced, and sort_layout and then
        // most_viewed. The server must answer with exactly these three courses, in this order.
        again.findViewById(R.id.ins_layout).performClick();
        again.findViewById(R.id.advanced).performClick();
        again.findViewById(R.id.sort_layout).performClick();
        again.findViewById(R.id.most_viewed).performClick();
        again.findViewById(R.id.apply).performClick();
        assertTrue(waitFor(() -> names(home).equals(List.of("Growth Marketing", "Latin Roots", "Japanese Kana"))));
    }

    @Test
    public void drawerShowsTheUserAndRoutesBusinessPackagesByMembership() {
        // For user 4, the business-package entry opens User_List_Activity, while user 2 in the
        // next test gets BusinessPackage.
        login("4", "bo");
        HomeActivity home = home();
        View drawer = drawer(home);
        assertTrue(texts(drawer).containsAll(List.of("bo", "Programming", "Design", "Marketing")));
        // The profile image has been given a drawable.
        assertNotNull(((android.widget.ImageView) drawer.findViewById(R.id.profile_img)).getDrawable());

        drawer.findViewById(R.id.business_package_layout).performClick();
        assertEquals(com.velmeto.guru.business_package.User_List_Activity.class.getName(), next(home).getComponent().getClassName());
        drawer.findViewById(R.id.layoutLeaderBoard).performClick();
        assertEquals(LeaderBoardActivity.class.getName(), next(home).getComponent().getClassName());

        // Each drawer call opens the drawer again and waits for its rows before tapping.
        tap(drawer(home), "Design");
        assertTrue(waitFor(() -> texts(home).contains("Shapes, colour and logos.")));
        tap(drawer(home), home.getString(R.string.drawer_home));
        // The last fragment in the manager must be HomeFragment; reduce keeps the stream's last
        // element.
        assertTrue(waitFor(() -> home.getSupportFragmentManager().getFragments().stream().reduce((a, b) -> b).get() instanceof app.courses.HomeFragment));
        // Tapping the user's name in the drawer opens the profile screen.
        tap(drawer(home), "bo");
        assertEquals(com.velmeto.guru.activity.ViewProfileActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void drawerForAGuestOffersLoginAndForAStudentTheBusinessPlans() {
        login(new String(""), new String("")); // stored empty, as read back from disk: not the literal ""
        HomeActivity guest = home();
        // A guest's toolbar has no context menu item.
        assertNull(guest.toolbar.getMenu().findItem(R.id.context_menu));
        tap(drawer(guest), "Login/Signup");
        Intent startup = next(guest);
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        // The login entry starts StartupActivity with page set to logout.
        assertEquals("logout", startup.getStringExtra("page"));
        guest.findViewById(R.id.business_package_layout).performClick(); // opens at once, with no membership request
        assertEquals(BusinessPackage.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        guest.drawer.questionLayout.performClick(); // a guest has no questions of their own: one tab
        assertTrue(waitFor(() -> guest.getSupportFragmentManager().findFragmentByTag("Ques") != null));
        assertEquals(1, ((app.questions.QuestionTabsFragment) guest.getSupportFragmentManager().findFragmentByTag("Ques")).tabTitles.length);

        // Logged in as user 2, the same entry also ends at BusinessPackage, but here next has to
        // wait for it.
        login("2", "sam");
        HomeActivity home = home();
        home.findViewById(R.id.business_package_layout).performClick();
        assertEquals(BusinessPackage.class.getName(), next(home).getComponent().getClassName());
    }
}
