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
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.velmeto.guru.activity.CourseDetailActivity;
import com.velmeto.guru.activity.Forgot_Password;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.SigninActivity;
import com.velmeto.guru.activity.SignupActivity;
import com.velmeto.guru.activity.StartupActivity;
import com.velmeto.guru.activity.ViewProfileActivity;

import e8.MenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: startup screen, sign in, sign up, forgot password, the home gate and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends TestServer {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences, where sign-in stores user_id and access_token and logout removes them.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void fresh() {
        reset();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views can be typed into
     * and clicked at once.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits until the activity has started another one and then consumes that intent, so
     * successive calls return successive starts; if none appears before waitFor gives up, the
     * result is null.
     */
    private static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Waits for a shown snackbar text view in the activity's window and returns its text, or null
     * if none appears in time.
     */
    private static String snackbar(Activity activity) {
        waitFor(() -> find(activity.getWindow().getDecorView()) != null);
        TextView text = find(activity.getWindow().getDecorView());
        return text == null ? null : text.getText().toString();
    }

    /**
     * Depth-first search for a shown snackbar text view; a later match replaces an earlier one, so
     * the last one in view order is returned.
     */
    private static TextView find(View view) {
        TextView found = null;
        if (view.getId() == R.id.snackbar_text && view.isShown()) found = (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView inner = find(((ViewGroup) view).getChildAt(i));
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the sign-in screen with the given intent, fills both fields and presses the button;
     * callers read the outcome through next or snackbar.
     */
    private SigninActivity signin(Intent intent, String email, String password) {
        SigninActivity screen = open(SigninActivity.class, intent);
        type(screen, R.id.signin_email, email);
        type(screen, R.id.signin_pwd, password);
        screen.findViewById(R.id.signin_btn).performClick();
        return screen;
    }

    @Test
    public void startupLeadsToSignInSignUpAndHome() {
        // An empty page extra gives the pager two pages, while page logout below gives one.
        StartupActivity first = open(StartupActivity.class, new Intent(app, StartupActivity.class).putExtra("page", ""));
        assertEquals(2, first.viewPager.getAdapter().getCount());
        Intent logout = new Intent(app, StartupActivity.class).putExtra("page", "logout").putExtra("courseJson", "{\"course_id\":\"2\"}");
        StartupActivity startup = open(StartupActivity.class, logout);
        assertEquals(1, startup.viewPager.getAdapter().getCount());
        startup.findViewById(R.id.signin_btn).performClick();
        Intent signin = next(startup);
        assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
        // The courseJson extra of the startup intent is passed on unchanged to the sign-in screen.
        assertEquals("{\"course_id\":\"2\"}", signin.getStringExtra("courseJson"));
        startup.findViewById(R.id.signup_btn).performClick();
        Intent signup = next(startup);
        assertEquals(SignupActivity.class.getName(), signup.getComponent().getClassName());
        // The sign-up intent carries type mail; each next call consumes one start, so the three
        // clicks are checked in order.
        assertEquals("mail", signup.getStringExtra("type"));
        startup.findViewById(R.id.home_btn).performClick();
        assertEquals(HomeActivity.class.getName(), next(startup).getComponent().getClassName());
    }

    @Test
    public void retryShowsLoadingThenThePagesOnceOnline() {
        // With the network off, the flipper settles on child 1.
        network(false);
        StartupActivity startup = open(StartupActivity.class, new Intent(app, StartupActivity.class).putExtra("page", "logout"));
        ViewFlipper flip = (ViewFlipper) startup.findViewById(R.id.flip_view);
        waitFor(() -> flip.getDisplayedChild() == 1);
        assertEquals(1, flip.getDisplayedChild());
        network(true);
        startup.findViewById(R.id.retry_btn).performClick();
        // Right after the retry click, with no waiting, child 3 is shown; child 0 follows once
        // loading completes.
        assertEquals(3, flip.getDisplayedChild());
        assertTrue(waitFor(() -> flip.getDisplayedChild() == 0));
    }

    @Test
    public void signInStoresTheSessionAndOpensTheCarriedCourse() {
        String course = "{\"course_id\":\"2\",\"course_name\":\"Paid course\",\"price\":\"20\"}";
        // The course JSON rides along into sign-in so that home can open that course after login.
        SigninActivity screen = signin(new Intent(app, SigninActivity.class).putExtra("courseJson", course), "sam@example.com", "secret123");
        Intent home = next(screen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Exact equality: the home intent carries these two flags and no others, clearing the task
        // behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals("2", prefs.getString("user_id", null));
        // The stored token must equal the one in user 2's server row.
        assertEquals(row("users", "id", "2").get("access_token"), prefs.getString("access_token", null));
        HomeActivity homeScreen = open(HomeActivity.class, home);
        Intent detail = next(homeScreen);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Home takes course_id 2 from the carried JSON and opens that course's detail screen.
        assertEquals("2", detail.getStringExtra("course_id"));
    }

    @Test
    public void signInRejectsEmptyFieldsAndAWrongPassword() {
        SigninActivity empty = signin(new Intent(app, SigninActivity.class), "sam@example.com", "");
        assertEquals(empty.getString(R.string.err_pls_enter_all), snackbar(empty));
        letSnackbarGo();
        SigninActivity wrong = signin(new Intent(app, SigninActivity.class), "sam@example.com", "wrong-pass");
        assertEquals("These credentials do not match our records.", snackbar(wrong));
        // After the rejected login the button is usable again, nothing was started and no session
        // was stored.
        assertTrue(wrong.signinButton.isEnabled());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertNull(prefs.getString("user_id", null));
    }

    /**
     * Fills every sign-up field with fixed values, varying only email and phone, and submits.
     */
    private SignupActivity signup(String email, String phone) {
        SignupActivity screen = open(SignupActivity.class, new Intent(app, SignupActivity.class).putExtra("type", "mail"));
        type(screen, R.id.signup_fname, "Lia");
        type(screen, R.id.signup_lname, "Moss");
        type(screen, R.id.signup_uname, "lia");
        type(screen, R.id.signup_email, email);
        type(screen, R.id.signup_pwd, "newpass1");
        type(screen, R.id.signup_age, "22");
        type(screen, R.id.signup_phone, phone);
        screen.findViewById(R.id.signup_btn).performClick();
        return screen;
    }

    @Test
    public void signUpRegistersAndTheNewUserCanSignIn() {
        Intent signin = next(signup("lia@example.com", "5550109999"));
        assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
        // Sign-up hands over to sign-in with from_page register, and the new row holds the age as
        // the string 22.
        assertEquals("register", signin.getStringExtra("from_page"));
        assertEquals("22", row("users", "email", "lia@example.com").get("age"));
        SigninActivity screen = signin(signin, "lia@example.com", "newpass1");
        assertEquals(HomeActivity.class.getName(), next(screen).getComponent().getClassName());
        // The session user_id is the id that the server gave the new row.
        assertEquals(row("users", "email", "lia@example.com").get("id"), prefs.getString("user_id", null));
    }

    @Test
    public void signUpChecksThePhoneAndTheServerRefusesATakenEmail() {
        SignupActivity shortPhone = signup("lia@example.com", "555");
        // A three-digit phone is refused on the form itself: the error sits on the phone field,
        // not in a snackbar.
        assertEquals(shortPhone.getString(R.string.err_msg_valid_phone), shortPhone.phoneInput.getError().toString());
        SignupActivity taken = signup("sam@example.com", "5550109999");
        assertEquals("The email has already been taken.", snackbar(taken));
        // No row with username lia exists after either attempt.
        assertNull(row("users", "username", "lia"));
    }

    @Test
    public void forgotPasswordRecordsTheResetAndCloses() {
        Forgot_Password screen = open(Forgot_Password.class, new Intent(app, Forgot_Password.class));
        type(screen, R.id.email, "ana@example.com");
        screen.findViewById(R.id.reset_pwd).performClick();
        assertEquals(screen.getString(R.string.forgot_pwd_reset_link), snackbar(screen));
        // Besides the snackbar, the reset is stored as a password_resets row, and the screen then
        // finishes by itself.
        assertNotNull(row("password_resets", "email", "ana@example.com"));
        assertTrue(waitFor(screen::isFinishing));
    }

    @Test
    public void forgotPasswordWantsAKnownEmail() {
        Forgot_Password empty = open(Forgot_Password.class, new Intent(app, Forgot_Password.class));
        empty.findViewById(R.id.reset_pwd).performClick();
        // An empty field gives the email-value message; an unknown address gets the server's
        // message, keeps the screen open and stores no reset row.
        assertEquals(empty.getString(R.string.err_msg_email_value), snackbar(empty));
        letSnackbarGo();
        Forgot_Password unknown = open(Forgot_Password.class, new Intent(app, Forgot_Password.class));
        type(unknown, R.id.email, "nobody@example.com");
        unknown.findViewById(R.id.reset_pwd).performClick();
        assertEquals("We can't find a user with that email address.", snackbar(unknown));
        assertFalse(unknown.isFinishing());
        assertTrue(table("password_resets").isEmpty());
    }

    @Test
    public void homeSendsAUserWithoutAPhoneToTheProfile() {
        SigninActivity screen = signin(new Intent(app, SigninActivity.class), "ana@example.com", "secret123");
        HomeActivity home = open(HomeActivity.class, next(screen));
        // Signing in as ana leads from home straight to the profile screen, with the
        // complete-profile toast.
        assertEquals(ViewProfileActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals(home.getString(R.string.str_plz_complete_profile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromTheMenuEndsTheSessionAndTheDrawerOffersLoginAgain() {
        SigninActivity screen = signin(new Intent(app, SigninActivity.class), "sam@example.com", "secret123");
        HomeActivity home = open(HomeActivity.class, next(screen));
        TextView label = (TextView) home.findViewById(R.id.login_signup);
        // A signed-in drawer label shows the username, sam.
        assertEquals("sam", label.getText().toString());
        shadowOf(home).clickMenuItem(R.id.context_menu);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG) != null);
        Fragment menu = home.getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG);
        // The logout entry is found by its text and clicked through its parent view.
        click(menu.getView(), home.getString(R.string.logout));
        Intent startup = next(home);
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        assertEquals("logout", startup.getStringExtra("page"));
        assertNull(prefs.getString("user_id", null));
        // Logout removes both session values from the preferences.
        assertNull(prefs.getString("access_token", null));
        HomeActivity guest = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        TextView guestLabel = (TextView) guest.findViewById(R.id.login_signup);
        assertEquals("Login/Signup", guestLabel.getText().toString());
        assertNull(shadowOf(guest).peekNextStartedActivity()); // a guest stays on home
        guestLabel.performClick();
        assertEquals(StartupActivity.class.getName(), next(guest).getComponent().getClassName());
    }

    /**
     * Depth-first search for a text view whose text equals text, then clicks its parent. The
     * parent's performClick result decides, so a match whose parent handles no click lets the
     * search go on to later views.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return ((View) view.getParent()).performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
