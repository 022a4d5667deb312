package files;

/** Passes a permission request's outcome on to the helper's result listener. */
public class FilePermissionCallback {
    public final FileHelper helper;

    public FilePermissionCallback(FileHelper helper) {
        this.helper = helper;
    }

    public void onAllGranted() {
        if (helper.resultListener != null) {
            helper.resultListener.onGranted();
        }
    }
}
