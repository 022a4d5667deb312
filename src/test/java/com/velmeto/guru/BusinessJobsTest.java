/*
 * Drives the business-package and business-user screens against TestServer data that is reset
 * before each test. It reuses PurchaseJobsTest helpers to log in, build drawer intents, fetch
 * recycler holders, load web pages, and read snackbars and started activities. The user list keeps
 * its recycler and its users in static fields, so changes made on the detail and add screens show
 * up in that list, and the assertions read it directly. Owner 4 starts with two users: id 5, Eli,
 * at position 0 and id 6, Dee, at position 1.
 */
package com.velmeto.guru;

import static com.velmeto.guru.PurchaseJobsTest.drawerRow;
import static com.velmeto.guru.PurchaseJobsTest.login;
import static com.velmeto.guru.PurchaseJobsTest.reach;
import static com.velmeto.guru.PurchaseJobsTest.holder;
import static com.velmeto.guru.PurchaseJobsTest.snackbar;
import static com.velmeto.guru.PurchaseJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.velmeto.guru.business_package.AddUsersActivity;
import com.velmeto.guru.business_package.BusinessPackage;
import com.velmeto.guru.business_package.BuyBusinessPackage;
import com.velmeto.guru.business_package.User_Detail_Activity;
import com.velmeto.guru.business_package.User_List_Activity;

import java.time.Duration;

import app.adapter.BusinessListAdapter;
import app.util.AppColors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Business packages: package list and checkout, the owner's users, their courses. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest extends TestServer {

    @Before
    public void setUp() { reset(); }

    /**
     * Logs in as the owner, opens the user list with no intent and waits until its loading spinner
     * is gone.
     */
    private static User_List_Activity usersOf(String ownerId) {
        login(ownerId);
        User_List_Activity list = Robolectric.buildActivity(User_List_Activity.class).setup().get();
        assertTrue(waitFor(() -> list.loadingProgress.getVisibility() == View.GONE));
        return list;
    }

    /**
     * Clicks the row at position, opens the activity that click started, and waits until loading
     * has ended and the user's name is filled in.
     */
    private static User_Detail_Activity detail(User_List_Activity list, int position) {
        holder(User_List_Activity.userRecycler, position).itemView.findViewById(R.id.user_main_layout).performClick();
        User_Detail_Activity detail = Robolectric.buildActivity(User_Detail_Activity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> detail.loadingProgress.getVisibility() == View.GONE && detail.userName.length() > 0));
        return detail;
    }

    @Test
    public void packageCheckoutLeadsToTheUserListOnlyAfterTheRecordedPayment() {
        BusinessPackage packages = Robolectric.buildActivity(BusinessPackage.class, drawerRow("2", false, BusinessPackage.class)).setup().get();
        // Two packages are listed; position 1 is Team 50.
        assertTrue(waitFor(() -> packages.items.size() == 2));
        BusinessListAdapter.PackageViewHolder team50 = (BusinessListAdapter.PackageViewHolder) holder(packages.recyclerList, 1);
        assertEquals("Team 50", team50.nameText.getText().toString());
        team50.buyButton.performClick();
        BuyBusinessPackage buy = Robolectric.buildActivity(BuyBusinessPackage.class, shadowOf(packages).getNextStartedActivity()).setup().get();
        String page = shadowOf(buy.webView).getLastLoadedUrl();
        // The checkout URL is the checkout base followed by 2/2.
        assertEquals(AppColors.checkoutUrl + "2/2", page);
        reach(buy.webView, page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Reaching the checkout page and idling six seconds starts nothing.
        assertNull(started(buy));

        recordPayment("2", "business", "2");
        // Only once a payment is recorded does reaching the stripemobile return URL open the user
        // list and finish the checkout screen.
        reach(buy.webView, rootUrl() + "/payment/stripemobile");
        assertTrue(waitFor(() -> User_List_Activity.class.getName().equals(started(buy))));
        assertTrue(buy.isFinishing());
        drawerRow("2", false, User_List_Activity.class);
    }

    @Test
    public void buyingAPackageNeedsALogin() {
        login("");
        BusinessPackage packages = Robolectric.buildActivity(BusinessPackage.class).setup().get();
        assertTrue(waitFor(() -> packages.items.size() == 2));
        ((BusinessListAdapter.PackageViewHolder) holder(packages.recyclerList, 0)).buyButton.performClick();
        // The buy click shows the please-login snackbar and starts nothing.
        assertTrue(snackbar(packages, packages.getString(R.string.msg_pls_login)));
        assertNull(started(packages));
    }

    @Test
    public void ownerSeesUsersPagesAssignsACourseAndDeletesAUser() {
        User_List_Activity list = Robolectric.buildActivity(User_List_Activity.class, drawerRow("4", false, User_List_Activity.class)).setup().get();
        assertTrue(waitFor(() -> User_List_Activity.users.size() == 2));
        // The search view is hidden on this owner's list, and Dee is shown as inactive.
        assertEquals(View.GONE, list.searchView.getVisibility());
        User_List_Activity.UserViewHolder dee = (User_List_Activity.UserViewHolder) holder(User_List_Activity.userRecycler, 1);
        assertEquals("Dee fox", dee.userName.getText().toString());
        assertEquals(list.getString(R.string.in_active_txt), dee.activeStatus.getText().toString());
        // A 40-pixel scroll asks for page 2; after it loads the list still holds two users, so the
        // second page added none.
        list.scrollListener.onScrolled(User_List_Activity.userRecycler, 0, 40);
        assertEquals(2, list.pageNumber);
        assertTrue(waitFor(() -> list.bottomProgress.getVisibility() == View.GONE));
        assertEquals(2, User_List_Activity.users.size());

        User_Detail_Activity eli = detail(list, 0);
        assertEquals("Active", eli.activeStatus.getText().toString());
        // Eli, id 5, is active with one assigned course; the course popup lists more than two
        // courses, and the third has id 3.
        assertTrue(waitFor(() -> eli.assignedCourses.size() == 1));
        assertEquals("Android Apps", eli.assignedCourses.get(0).name);
        eli.assignCourseButton.performClick();
        assertTrue(waitFor(() -> eli.popupCourses.size() > 2));
        assertEquals("3", eli.popupCourses.get(2).id);
        holder(eli.popupRecyclerList, 2).itemView.findViewById(R.id.item_layout).performClick();
        // Picking course 3 adds it to the assigned list, closes the popup and stores an enrolment
        // with assigned_by 4, the owner.
        assertTrue(waitFor(() -> eli.assignedCourses.size() == 2 && !eli.popupDialog.isShowing()));
        assertTrue(table("enrolments").stream().anyMatch(e -> "5".equals(e.get("user_id")) && "3".equals(e.get("course_id")) && "4".equals(e.get("assigned_by"))));

        eli.deleteButton.performClick();
        assertTrue(waitFor(eli::isFinishing));
        assertNull(row("users", "id", "5"));
        // Deleting user 5 finishes the detail screen, removes the row and drops the user from the
        // static list, leaving id 6.
        assertEquals(1, User_List_Activity.users.size());
        assertEquals("6", User_List_Activity.users.get(0).id);
    }

    @Test
    public void addAndEditUserCheckTheFormThenShowTheServersErrors() {
        User_List_Activity list = usersOf("4");
        list.addUserButton.performClick();
        AddUsersActivity add = Robolectric.buildActivity(AddUsersActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        add.saveButton.performClick();
        // An empty form is stopped with the first-name message.
        assertTrue(snackbar(add, add.getString(R.string.err_user_first_name)));
        letSnackbarGo();
        add.firstNameField.setText("Kim");
        add.lastNameField.setText("Ng");
        add.usernameField.setText("kim");
        add.emailField.setText("eli@example.com");
        add.passwordField.setText("secret1");
        add.confirmPasswordField.setText("secret1");
        add.saveButton.performClick();
        // An email that is already taken is refused with a snackbar that names the problem.
        assertTrue(snackbar(add, "The email has already been taken."));
        letSnackbarGo();
        add.emailField.setText("kim@example.com");
        add.saveButton.performClick();
        assertTrue(waitFor(add::isFinishing));
        assertEquals(add.getString(R.string.added_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("4", row("users", "email", "kim@example.com").get("business_id"));
        assertEquals(3, User_List_Activity.users.size());
        // With a new email, saving finishes the form, stores the user under business 4 and appends
        // Kim Ng as the third list entry.
        assertEquals("Kim Ng", User_List_Activity.users.get(2).name);

        User_Detail_Activity dee = detail(list, 1);
        assertEquals("Inactive", dee.activeStatus.getText().toString());
        // For the inactive Dee, the assign-course button is hidden.
        assertEquals(View.GONE, dee.assignCourseButton.getVisibility());
        dee.editButton.performClick();
        AddUsersActivity edit = Robolectric.buildActivity(AddUsersActivity.class, shadowOf(dee).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> "Dee".equals(edit.firstNameField.getText().toString())));
        assertTrue(edit.inactiveButton.isChecked());
        // The edit form is filled from Dee's record, with inactive checked and the email field
        // locked.
        assertFalse(edit.emailField.isEnabled());
        edit.passwordField.setText("abc");
        edit.confirmPasswordField.setText("abc");
        edit.saveButton.performClick();
        assertTrue(snackbar(edit, "The password must be at least 6 characters."));
        edit.passwordField.setText("");
        // After the three-letter password is refused, both password fields are cleared and active
        // is checked, and the save then goes through.
        edit.confirmPasswordField.setText("");
        edit.activeButton.setChecked(true);
        edit.saveButton.performClick();
        assertTrue(waitFor(edit::isFinishing));
        // The new status 1 reaches both the server row and the static list entry at position 1.
        assertEquals("1", row("users", "id", "6").get("active_status"));
        assertEquals("1", User_List_Activity.users.get(1).status);
    }
}
