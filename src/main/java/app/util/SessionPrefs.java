/*
 * Reads and writes the signed-in user's session in the default shared preferences, where a
 * non-empty user id means logged in. Construct an instance before calling any method, since every
 * method reads the static prefs that the constructor sets.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class SessionPrefs {

    /**
     * Shared by every instance; each new construction replaces it.
     */
    public static SharedPreferences prefs;

    public SessionPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId());
    }

    public String getUserId() {
        return prefs.getString("user_id", "");
    }

    public String getToken() {
        return prefs.getString("access_token", "");
    }

    /**
     * With no stored token this yields just "Bearer ".
     */
    public String getAuthToken() {
        return "Bearer " + getToken();
    }

    public void setAge(int age) {
        prefs.edit().putInt("age", age).apply();
    }

    public void setPhone(String phone) {
        prefs.edit().putString("phone", phone).apply();
    }

    /**
     * && binds tighter than ||, so a signed-in user counts as complete only with an age above 0
     * and a non-empty phone.
     */
    public boolean isProfileComplete() {
        // a guest has no profile to complete
        return !isLoggedIn() || prefs.getInt("age", 0) > 0 && !TextUtils.isEmpty(prefs.getString("phone", ""));
    }

    /**
     * Also removes email, userName and IMAGE_URL; other keys, such as notes, stay.
     */
    public void clear() {
        prefs.edit()
                .remove("user_id")
                .remove("email")
                .remove("userName")
                .remove("IMAGE_URL")
                .remove("access_token")
                .remove("age")
                .remove("phone")
                .apply();
    }
}
