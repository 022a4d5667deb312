package files;

/** Told whether the permissions the helper asked for were granted. */
public interface PermissionResultListener {
    void onGranted();

    void onDenied();
}
