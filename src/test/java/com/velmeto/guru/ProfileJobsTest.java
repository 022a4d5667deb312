/*
 * Robolectric tests that drive the profile screen against the test server and check each outcome
 * in the server's users table, in the screen's views, toasts and snackbars, or by signing in
 * again. Each test seeds the default preferences with a signed-in user and opens home. It then
 * reaches ViewProfileActivity from the drawer avatar, the menu, or home's own redirect, and edits
 * fields or presses buttons. The helpers must run in order: home writes the preferences before
 * building the activity, and profileFrom takes the queued intent and waits until the form is
 * filled. The picture tests chain the chooser, permission callbacks, a faked picker result and the
 * cropper. reset runs before every test and again once after the class.
 */
package com.velmeto.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velmeto.guru.Utils.App;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.SigninActivity;
import com.velmeto.guru.activity.StartupActivity;
import com.velmeto.guru.activity.ViewProfileActivity;
import com.velmeto.guru.fragments.FragmentDrawer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

import e8.MenuFragment;

/** The profile screen: load, update, password, email, delete and picture (activities.md §1 job 20). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends TestServer {

    /**
     * The application's default preferences, the same store the app reads, so values written here
     * are what HomeActivity and the profile code see.
     */
    static SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()); }

    /** Signed in as SigninCallback leaves it, then home opens. */
    static HomeActivity home(String userId, int age, String phone) {
        // clear() drops keys left by an earlier test, such as IMAGE_URL, and commit() writes
        // synchronously so the values are in place before HomeActivity is created on the next
        // line.
        prefs().edit().clear().putString("user_id", userId).putString("userName", "user" + userId)
                .putString("access_token", "t").putInt("age", age).putString("phone", phone).commit();
        return open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class), HomeActivity.class);
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        // setup() drives the activity to resumed, and visible() attaches its window so that
        // isShown in find can be true for its views.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The profile screen that from started, once it has loaded. */
    static ViewProfileActivity profileFrom(Activity from) {
        // The profile is started only after the server answers, so the test waits until an intent
        // is queued; peek leaves it queued for the get that follows.
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started intents without creating the activities, so the profile
        // screen is built by hand from that intent.
        ViewProfileActivity screen = open(next, ViewProfileActivity.class);
        // A non-empty first name is the sign that the server's record has been loaded into the
        // form, so callers can read or overwrite fields safely.
        assertTrue(waitFor(() -> screen.firstNameEdit.getText().length() > 0));
        return screen;
    }

    /** A complete profile's user opens the profile from the drawer's avatar. */
    static ViewProfileActivity profile(String userId) {
        // With both age and phone set, home does not start the profile on its own (the first test
        // asserts nothing is started), so the avatar click below is what opens it.
        HomeActivity home = home(userId, 28, "5550102");
        FragmentDrawer.profileImage.performClick();
        return profileFrom(home);
    }

    @Before
    public void fresh() { reset(); }

    @AfterClass
    public static void restore() { reset(); } // user 2 is deleted or changed here

    /**
     * Reaches the profile by the second path, the menu's settings row, and checks that every field
     * shows the server's record for user 2.
     */
    @Test
    public void homeMenuOpensTheProfileWithTheServersRecord() {
        HomeActivity home = home("2", 28, "5550102");
        // A complete profile passes home's gate, so nothing is queued before the menu is used.
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(home).clickMenuItem(R.id.context_menu);
        // Idling the main looper lets the menu fragment's transaction commit, so findFragmentByTag
        // returns it with a view to search.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) find(home.getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG).getView(), home.getString(R.string.settings)).getParent()).performClick();
        ViewProfileActivity sam = profileFrom(home);
        // The six values are joined with bars so that one assertion covers them all and a failure
        // prints every field at once.
        assertEquals("Sam|Lee|sam|28|5550102|sam@example.com", sam.firstNameEdit.getText() + "|" + sam.lastNameEdit.getText() + "|"
                + sam.userNameEdit.getText() + "|" + sam.ageEdit.getText() + "|" + sam.phoneEdit.getText() + "|" + sam.emailView.getText());
        assertTrue(sam.announcementCheckBox.isChecked() && sam.promotionCheckBox.isChecked());
    }

    @Test
    public void updateProfileStoresItAndTheGateLetsTheUserThrough() {
        // User 3 opens home with an empty phone, and home then starts the profile itself, so
        // profileFrom is given home with no click.
        ViewProfileActivity screen = profileFrom(home("3", 33, "")); // the gate: no phone yet
        assertFalse(screen.announcementCheckBox.isChecked());
        screen.firstNameEdit.setText("Anna");
        screen.lastNameEdit.setText("Silva Costa");
        screen.phoneEdit.setText("5550103999");
        screen.announcementCheckBox.setChecked(true);
        screen.saveButton.performClick();
        // A successful save finishes the screen, which is the signal that the server has answered.
        assertTrue(waitFor(screen::isFinishing));
        Map<String, Object> ana = row("users", "id", "3");
        // The checked announcement box is stored as 1, and age 33 is kept from the form as loaded.
        assertEquals("Anna|Silva Costa|33|5550103999|1", ana.get("first_name") + "|" + ana.get("last_name") + "|" + ana.get("age") + "|" + ana.get("phone") + "|" + ana.get("announcement"));
        // The drawer header picks up the new full name, first and last joined by a space.
        assertEquals("Anna Silva Costa", FragmentDrawer.loginSignupText.getText().toString());
        HomeActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class), HomeActivity.class);
        // Opening home again now starts nothing, because the profile that held the gate now has a
        // phone.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Each broken field is corrected before the next one is broken, so every click reports only
     * the one error under test: an empty last name, age 0, then the six-digit phone 555010.
     */
    @Test
    public void updateProfileChecksNamesAgeAndPhoneBeforeSending() {
        ViewProfileActivity screen = profile("2");
        screen.lastNameEdit.setText("");
        screen.saveButton.performClick();
        assertEquals(screen.getString(R.string.err_msg_last_name), screen.lastNameEdit.getError().toString());
        screen.lastNameEdit.setText("Lee");
        screen.ageEdit.setText("0");
        screen.saveButton.performClick();
        assertEquals(screen.getString(R.string.err_msg_valid_age), screen.ageEdit.getError().toString());
        screen.ageEdit.setText("29");
        screen.phoneEdit.setText("555010");
        screen.saveButton.performClick();
        assertEquals(screen.getString(R.string.err_msg_valid_phone), screen.phoneEdit.getError().toString());
        assertNull(screen.progressDialog); // nothing was sent
    }

    /** The shown text view under view that reads text (a snackbar's, a menu row's), or null. */
    static TextView find(View view, String text) {
        // Depth-first search in child order that returns the first match; views that are not shown
        // are skipped, and a leaf that does not match falls through the loop to null.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Searches the whole decor view, which includes snackbars attached to the screen's content.
     */
    static boolean shows(Activity screen, String text) { return find(screen.getWindow().getDecorView(), text) != null; }

    /** Signs in through the sign-in screen: true when home opens. */
    static boolean signIn(String email, String password) {
        // A fresh sign-in screen is built on each call, so one test can try several credentials in
        // a row.
        SigninActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), SigninActivity.class), SigninActivity.class);
        ((EditText) screen.findViewById(R.id.signin_email)).setText(email);
        ((EditText) screen.findViewById(R.id.signin_pwd)).setText(password);
        screen.findViewById(R.id.signin_btn).performClick();
        // Waits for either outcome and ignores waitFor's result, because tests also expect
        // refusals; success is decided from the queued intent below.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || shows(screen, "These credentials do not match our records."));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // True only when the next started screen is home; an error message leaves nothing queued,
        // so next is null.
        return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void changePasswordSwapsTheSignInPassword() {
        ViewProfileActivity screen = profile("2");
        screen.passwordEdit.setText("secret123");
        screen.newPasswordEdit.setText("newpass99");
        screen.retypePasswordEdit.setText("newpass99");
        screen.changePasswordButton.performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertEquals(screen.getString(R.string.msg_pwd_changed), ShadowToast.getTextOfLatestToast());
        // Both directions are checked: the new password now signs in and the old one no longer
        // does.
        assertTrue(signIn("sam@example.com", "newpass99"));
        assertFalse(signIn("sam@example.com", "secret123"));
    }

    @Test
    public void changePasswordChecksMatchLengthAndTheCurrentPassword() {
        ViewProfileActivity screen = profile("2");
        screen.passwordEdit.setText("secret123");
        screen.newPasswordEdit.setText("newpass99");
        screen.retypePasswordEdit.setText("newpass98");
        screen.changePasswordButton.performClick();
        // A mismatched retype is refused with a snackbar; letSnackbarGo then clears it before the
        // next step.
        assertTrue(waitFor(() -> shows(screen, screen.getString(R.string.err_msg_confrom_password_mismatch))));
        letSnackbarGo();
        screen.newPasswordEdit.setText("abc");
        screen.retypePasswordEdit.setText("abc");
        screen.changePasswordButton.performClick();
        // The three-letter password abc fails the local length check and gets a field error, so no
        // request is sent.
        assertEquals(screen.getString(R.string.err_pwd_length), screen.newPasswordEdit.getError().toString());
        assertNull(screen.progressDialog); // nothing was sent
        screen.passwordEdit.setText("wrong1234");
        screen.newPasswordEdit.setText("newpass99");
        screen.retypePasswordEdit.setText("newpass99");
        screen.changePasswordButton.performClick();
        assertTrue(waitFor(() -> shows(screen, "The current password is incorrect.")));
        // After the server refuses the wrong current password, the stored password is unchanged
        // and the screen stays open.
        assertEquals("secret123", row("users", "id", "2").get("password"));
        assertFalse(screen.isFinishing());
    }

    static Dialog emailDialog(ViewProfileActivity screen, String email, String password) {
        // Clicking the email text opens the change-email dialog, and getLatestDialog returns it;
        // the dialog is handed back so callers can check whether it closed.
        screen.emailView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_id)).setText(email);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.change_email).performClick();
        return dialog;
    }

    @Test
    public void changeEmailStoresTheNewEmail() {
        ViewProfileActivity screen = profile("2");
        Dialog dialog = emailDialog(screen, "sam.lee@example.com", "secret123");
        // The dialog closes only after the server accepts the change; the text view and the users
        // row then both hold the new address.
        assertTrue(waitFor(() -> !dialog.isShowing()));
        assertEquals("sam.lee@example.com", screen.emailView.getText().toString());
        assertEquals("sam.lee@example.com", row("users", "id", "2").get("email"));
    }

    @Test
    public void changeEmailChecksTheFieldsAndShowsTheServersRefusal() {
        ViewProfileActivity screen = profile("2");
        Dialog dialog = emailDialog(screen, "", "secret123");
        // An empty email is refused locally with a field error on the dialog's own EditText.
        assertEquals(screen.getString(R.string.err_msg_email_value), ((EditText) dialog.findViewById(R.id.email_id)).getError().toString());
        // Dismissing the first dialog makes the next click open a new one, so getLatestDialog in
        // emailDialog returns the second.
        dialog.dismiss();
        Dialog second = emailDialog(screen, "ana@example.com", "secret123");
        assertTrue(waitFor(() -> shows(screen, "The email has already been taken.")));
        assertTrue(second.isShowing());
        assertEquals("sam@example.com", row("users", "id", "2").get("email"));
    }

    @Test
    public void deleteAccountEndsTheSessionAndTheOldSignIn() {
        ViewProfileActivity screen = profile("2");
        screen.deleteAccountButton.performClick();
        // The No button of the confirm dialog changes nothing, which the unchanged email row
        // shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_btn).performClick();
        assertEquals("sam@example.com", row("users", "id", "2").get("email"));
        screen.deleteAccountButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_btn).performClick();
        // Removal is asynchronous; the screen then starts StartupActivity with page=logout, the
        // session is logged out, the row is gone and the old credentials are refused.
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logout", next.getStringExtra("page"));
        assertFalse(App.getSession().isLoggedIn());
        assertNull(row("users", "id", "2"));
        assertFalse(signIn("sam@example.com", "secret123"));
    }

    /** Writes a 300x200 image where the camera or the gallery would keep it. */
    static File photo(File file) throws Exception {
        // try-with-resources closes the stream before the file is read, so the PNG at quality 100
        // is complete on disk.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Whether Picasso has put a loaded image into view. */
    static boolean loaded(ImageView view) { return view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); }

    /** Picks item (0 camera, 1 gallery) in the picture chooser, answers the picker with data, crops. */
    static void pickAndCrop(ViewProfileActivity screen, int item, Intent data) throws Exception {
        // Granting both permissions up front lets the chooser go straight to the picker without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
        screen.updateImgView.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, item, item);
        // The camera or gallery intent the screen started for a result, answered below with
        // receiveResult.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (item == 0) { // the camera writes its output; Java 17 keeps Robolectric from opening the provider's descriptor
            File shot = photo(new File(screen.getFilesDir(), "tmp_avatar.jpg"));
            // Reads from the camera's output content URI are served from the written file, so the
            // screen finds an image there when the result arrives.
            shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picker.getParcelableExtra("output"), () -> {
                try { return new FileInputStream(shot); } catch (Exception e) { throw new IllegalStateException(e); }
            });
        }
        // Camera results pass null data because the image sits at the output URI; gallery results
        // carry the picked file's URI.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, data);
        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity crop = open(cropIntent, CropImageActivity.class);
        // Walks the cropper's fixed view tree to the second child of the second child of its
        // content root and clicks it, after which the cropper holds a result code and intent.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) crop.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick();
        // Robolectric does not route results between activities, so the cropper's result is handed
        // to the profile screen by hand.
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void cameraPictureIsCroppedUploadedAndShown() throws Exception {
        ViewProfileActivity screen = profile("2");
        // Before any upload the drawer avatar does not yet hold an image loaded by Picasso.
        assertFalse(loaded(FragmentDrawer.profileImage));
        screen.updateImgView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        while (shadowOf(screen).getNextStartedActivityForResult() != null) continue; // the permission prompt, the screen's own start
        // -1 is PERMISSION_DENIED for both permissions, so the camera is not started; 0,
        // PERMISSION_GRANTED, on the next call starts it.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1, -1});
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        Uri output = shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra("output");
        assertEquals("content", output.getScheme()); // a file:// URI may not leave the app
        // pickAndCrop opens the chooser again and picks the camera, this time with permissions
        // already granted.
        pickAndCrop(screen, 0, null);
        assertTrue(waitFor(() -> shows(screen, screen.getString(R.string.msg_pic_updated))));
        String stored = (String) row("users", "id", "2").get("user_image");
        // The server stores the upload under /files/, and IMAGE_URL is rootUrl() followed by that
        // same path.
        assertTrue(stored, stored.startsWith("/files/"));
        assertEquals(rootUrl() + stored, prefs().getString("IMAGE_URL", ""));
        // The drawer avatar then loads the new picture through Picasso.
        assertTrue(waitFor(() -> loaded(FragmentDrawer.profileImage)));
    }

    @Test
    public void galleryAsksForPermissionThenUploadsThePickedPicture() throws Exception {
        ViewProfileActivity screen = profile("3");
        screen.updateImgView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Removes the permission prompt from the queue, so the getNextStartedActivityForResult in
        // pickAndCrop returns the gallery picker.
        shadowOf(screen).getNextStartedActivityForResult(); // the system's permission prompt
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        // Denying the single gallery permission only shows a toast; pickAndCrop then grants it and
        // picks a PNG written to the cache directory.
        assertEquals("Gallery permission not granted", ShadowToast.getTextOfLatestToast());
        pickAndCrop(screen, 1, new Intent().setData(Uri.fromFile(photo(new File(screen.getCacheDir(), "pick.png")))));
        assertTrue(waitFor(() -> shows(screen, screen.getString(R.string.msg_pic_updated))));
        assertTrue(((String) row("users", "id", "3").get("user_image")).startsWith("/files/"));
    }
}
