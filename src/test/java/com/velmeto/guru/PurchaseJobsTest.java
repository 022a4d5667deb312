/*
 * Robolectric tests for checkout screens that take payment in a WebView: BuyPaidCourses for a
 * course or a whole category, BuyMembership for a plan, plus the plan list and the membership
 * details screens. Robolectric's WebView renders nothing, so reach loads an address and calls the
 * screen's WebViewClient.onPageFinished by hand, and each screen reacts only to the address. Tests
 * reach the checkout page first and check that nothing happens, then store the payment with
 * recordPayment and reach the success address. setUp resets the server and signs in as user 2 by
 * writing only the user_id preference; a test switches users with login.
 */
package com.velmeto.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velmeto.guru.activity.BuyPaidCourses;
import com.velmeto.guru.activity.CourseDetailActivity;
import com.velmeto.guru.activity.EnrolledCourseDetailActivity;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.membership_package.BuyMembership;
import com.velmeto.guru.membership_package.Membership_Details_Activity;
import com.velmeto.guru.membership_package.Membership_Plan_Activity;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.courses.CourseListFragment;
import app.util.AppColors;
import model.FavoriteItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Paid course, whole-category and membership checkout, membership details; payments only by recordPayment. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest extends TestServer {

    static Context app() { return RuntimeEnvironment.getApplication(); }

    static void login(String userId) {
        // Writes user_id without clearing other keys; login("") is used below for a guest.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("user_id", userId).commit();
    }

    /** The checkout WebView finishes loading an address (Robolectric's WebView renders no page). */
    static void reach(WebView web, String url) {
        web.loadUrl(url);
        // The page-finished callback is where the screens inspect the address; loadUrl alone only
        // records it as the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    static String started(Activity a) {
        // Peeking leaves the intent queued, so a later getNextStartedActivity still returns it;
        // null means no screen was started.
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Waits for a snackbar with this text in the screen. */
    static boolean snackbar(Activity a, String text) {
        return waitFor(() -> {
            // an earlier snackbar may still be on its way out: look at every one shown
            java.util.ArrayList<View> shown = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT can also match other views that show the text, so only views
            // with the snackbar's text id count.
            a.getWindow().getDecorView().findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
            return shown.stream().anyMatch(v -> v.getId() == com.google.android.material.R.id.snackbar_text);
        });
    }

    @Before
    public void setUp() {
        reset();
        login("2");
    }

    private static BuyPaidCourses checkout(Intent extras) {
        // setClass points the caller's extras intent at BuyPaidCourses, and setup() runs onCreate,
        // which loads the first checkout address.
        return Robolectric.buildActivity(BuyPaidCourses.class, extras.setClass(app(), BuyPaidCourses.class)).setup().get();
    }

    @Test
    public void paidCourseOpensEnrolledOnlyAfterTheRecordedPaymentReachesSuccess() {
        FavoriteItem first = new FavoriteItem(), row = new FavoriteItem();
        row.subscribed = "0";
        for (FavoriteItem course : new FavoriteItem[] {first, row}) { course.price = "49.99"; course.rating = "4"; }
        CourseListFragment.courses.clear();
        CourseListFragment.courses.add(first);
        // The checkout updates the entry of CourseListFragment.courses at the position extra, here
        // 1, the entry named row, whose subscribed flag starts at "0".
        CourseListFragment.courses.add(row);
        BuyPaidCourses buy = checkout(new Intent().putExtra("course_id", "2").putExtra("course_name", "Android Apps")
                .putExtra("price", "49.99").putExtra("position", 1).putExtra("page_course", "others"));
        String page = shadowOf(buy.checkoutWebView).getLastLoadedUrl();
        // The course address ends in course id then user id: course 2 for user 2 gives "2/2".
        assertEquals(AppColors.coursePurchaseUrl + "2/2", page);
        reach(buy.checkoutWebView, page);
        assertFalse(buy.isFinishing());
        assertNull(started(buy));
        // Reaching the checkout page itself finishes nothing, starts nothing and leaves the list
        // entry unsubscribed.
        assertEquals("0", row.subscribed);

        recordPayment("2", "course", "2");
        reach(buy.checkoutWebView, page + "/stripemobile");
        // The address ending in /stripemobile marks the purchase: the entry at position 1 becomes
        // subscribed and paymentCompleted is set.
        assertEquals("1", row.subscribed);
        assertTrue(buy.paymentCompleted);
        reach(buy.checkoutWebView, page + "/paymentsucess");
        Intent next = shadowOf(buy).getNextStartedActivity();
        // The success address then opens the enrolled course detail for course 2 and finishes the
        // checkout.
        assertEquals(EnrolledCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("course_id"));
        assertTrue(buy.isFinishing());
    }

    @Test
    public void categoryCheckoutLoadsItsPageAndClosesOnSuccessOrPending() {
        BuyPaidCourses buy = checkout(new Intent().putExtra("categoryId", "1"));
        String page = shadowOf(buy.checkoutWebView).getLastLoadedUrl();
        // With only a categoryId extra the category address is used: category 1 for user 2 gives
        // "1/2".
        assertEquals(AppColors.categoryPurchaseUrl + "1/2", page);
        reach(buy.checkoutWebView, page);
        assertFalse(buy.isFinishing());

        recordPayment("2", "category", "1");
        reach(buy.checkoutWebView, page + "/paymentsucess");
        assertTrue(buy.isFinishing());
        // A category success closes the checkout without opening any course screen.
        assertNull(started(buy));

        BuyPaidCourses pending = checkout(new Intent().putExtra("course_id", "3"));
        // The paymentpending address also closes the checkout, here one opened for course 3 with
        // no other extras.
        reach(pending.checkoutWebView, AppColors.coursePurchaseUrl + "3/2/paymentpending");
        assertTrue(pending.isFinishing());
        assertNull(started(pending));
    }

    @Test
    public void backBeforePaymentReturnsToTheCourseAndFromACategoryJustCloses() {
        BuyPaidCourses buy = checkout(new Intent().putExtra("course_id", "3").putExtra("price", "19").putExtra("position", 2));
        buy.backButton.performClick();
        Intent detail = shadowOf(buy).getNextStartedActivity();
        // Back from a course checkout reopens the course detail with the course id, page_course
        // "others" although none was passed, and the position as pos.
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("course_id"));
        assertEquals("others", detail.getStringExtra("page_course"));
        assertEquals(2, detail.getIntExtra("pos", -1));
        assertTrue(buy.isFinishing());

        BuyPaidCourses category = checkout(new Intent().putExtra("categoryId", "2"));
        category.onBackPressed();
        // Back from a category checkout only finishes.
        assertTrue(category.isFinishing());
        assertNull(started(category));
    }

    /** A drawer row (the membership one stays hidden): the server's membership / business_plan picks the screen. */
    static Intent drawerRow(String userId, boolean membershipRow, Class<?> expected) {
        login(userId);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The membership row is GONE in the drawer, yet performClick still runs its listener,
        // which the tests rely on.
        assertEquals(View.GONE, home.drawer.membershipPlansLayout.getVisibility());
        (membershipRow ? home.drawer.membershipPlansLayout : home.drawer.businessPackageLayout).performClick();
        Intent next;
        // Other screens may be started first, so queued intents are consumed until one targets the
        // expected class; next ends null if the queue runs out.
        do {
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !expected.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        return next;
    }

    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(0, 0);
        // Without a measure and a layout, here 480 by 2000 pixels, the RecyclerView binds no
        // holders and findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void membershipPlanCheckoutSucceedsOnlyAtTheCourseListAddressAfterPayment() {
        Intent plansIntent = drawerRow("2", true, Membership_Plan_Activity.class);
        Membership_Plan_Activity plans = Robolectric.buildActivity(Membership_Plan_Activity.class, plansIntent).setup().get();
        // The plans arrive from the server asynchronously, two in all, with the yearly plan at
        // position 1.
        assertTrue(waitFor(() -> plans.plans.size() == 2));
        Membership_Plan_Activity.PlanAdapter.PlanViewHolder yearly = (Membership_Plan_Activity.PlanAdapter.PlanViewHolder) holder(plans.recyclerView, 1);
        assertEquals("Yearly", yearly.headingText.getText().toString());
        yearly.continueButton.performClick();
        Intent buyIntent = shadowOf(plans).getNextStartedActivity();
        // Continue on the yearly plan starts BuyMembership with pkgID 2.
        assertEquals("2", buyIntent.getStringExtra("pkgID"));

        BuyMembership buy = Robolectric.buildActivity(BuyMembership.class, buyIntent).setup().get();
        String page = shadowOf(buy.webView).getLastLoadedUrl();
        // The membership address ends in package id then user id: package 2 for user 2 gives
        // "2/2".
        assertEquals(AppColors.buyMembershipUrl + "2/2", page);
        reach(buy.webView, page);
        assertFalse(buy.isFinishing());
        recordPayment("2", "membership", "2");
        // Success is the course-list address under /membership; it opens the details screen with
        // mem_details_drawer false, checked against a default of true so the extra must be
        // present.
        reach(buy.webView, rootUrl() + "/membership/courselist");
        Intent details = shadowOf(buy).getNextStartedActivity();
        assertEquals(Membership_Details_Activity.class.getName(), details.getComponent().getClassName());
        assertFalse(details.getBooleanExtra("mem_details_drawer", true));
        assertTrue(buy.isFinishing());
        Membership_Details_Activity bought = Robolectric.buildActivity(Membership_Details_Activity.class, details).setup().get();
        assertTrue(waitFor(() -> "Yearly".equals(bought.memberView.getText().toString())));
        bought.onBackPressed();
        // Opened from a purchase rather than the drawer, back from the details starts
        // HomeActivity.
        assertEquals(HomeActivity.class.getName(), started(bought));
    }

    @Test
    public void membershipDetailsCancelSendsTheShownMembershipAndTheServerDropsIt() {
        Intent detailsIntent = drawerRow("3", true, Membership_Details_Activity.class);
        Membership_Details_Activity details = Robolectric.buildActivity(Membership_Details_Activity.class, detailsIntent).setup().get();
        // User 3 holds the monthly membership, shown with id 1.
        assertTrue(waitFor(() -> "Monthly".equals(details.memberView.getText().toString())));
        assertEquals("1", details.memberIdView.getText().toString());
        details.changeButton.performClick();
        assertEquals(Membership_Plan_Activity.class.getName(), started(details));
        details.cancelButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm dialog's positive button, the server sets the user's membership to "0"
        // and records membership id 1 in cancellations; the screen then finishes.
        assertTrue(waitFor(() -> "0".equals(row("users", "id", "3").get("membership"))));
        assertEquals("1", row("cancellations", "user_id", "3").get("membership_id"));
        assertTrue(waitFor(details::isFinishing));
    }

    @Test
    public void planBuyNeedsALoginAndANonMemberAndDetailsNeedAMembership() {
        login("");
        Membership_Plan_Activity guest = Robolectric.buildActivity(Membership_Plan_Activity.class).setup().get();
        assertTrue(waitFor(() -> guest.plans.size() == 2));
        ((Membership_Plan_Activity.PlanAdapter.PlanViewHolder) holder(guest.recyclerView, 0)).continueButton.performClick();
        // A guest pressing continue is asked to sign in, and no screen starts.
        assertTrue(snackbar(guest, guest.getString(R.string.msg_pls_login)));
        letSnackbarGo();
        assertNull(started(guest));

        login("3");
        Membership_Plan_Activity member = Robolectric.buildActivity(Membership_Plan_Activity.class).setup().get();
        assertTrue(waitFor(() -> member.plans.size() == 2));
        // Status "1" marks user 3's current plan, so continuing on it shows the
        // current-subscription snackbar instead of a checkout.
        assertEquals("1", member.plans.get(0).status);
        ((Membership_Plan_Activity.PlanAdapter.PlanViewHolder) holder(member.recyclerView, 0)).continueButton.performClick();
        assertTrue(snackbar(member, member.getString(R.string.current_subscription)));
        letSnackbarGo();
        assertNull(started(member));

        BuyMembership toLogin = Robolectric.buildActivity(BuyMembership.class, new Intent().putExtra("pkgID", "2")).setup().get();
        reach(toLogin.webView, rootUrl() + "/login");
        // Reaching the login address closes the membership checkout without starting another
        // screen.
        assertTrue(toLogin.isFinishing());
        assertNull(started(toLogin));

        login("2");
        Membership_Details_Activity none = Robolectric.buildActivity(Membership_Details_Activity.class,
                new Intent().putExtra("mem_details_drawer", true)).setup().get();
        // User 2 has no membership, so the details screen shows a try-again snackbar and leaves
        // the member name empty.
        assertTrue(snackbar(none, none.getString(R.string.pls_try)));
        assertEquals("", none.memberView.getText().toString());
    }
}
