/*
 * Holds the activity and state for the helper's permission requests. hasRationale returns true as
 * soon as any permission needs a rationale, and false for an empty array.
 */
package files;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** State of the helper's own permission requests, which use REQUEST_CODE. */
public class PermissionHelper {
    public static int REQUEST_CODE = 1004;

    public final Activity activity;
    public boolean permanentlyDenied;
    public FilePermissionCallback callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasRationale(String[] perms) {
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }
}
