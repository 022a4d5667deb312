package files;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import provider.FileUriProvider;

/**
 * Takes a photo with the device's camera app into a file of the app. The fragment forwards its
 * activity results to an ActivityResultTask, which reports the photo to the callback.
 */
public class FileHelper {
    public static final int CAMERA_REQUEST_CODE = 1001;
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public final Activity activity;
    public final Fragment fragment;
    public final Threads threads = new Threads();
    public final PermissionHelper permissionHelper;
    public Callback callback;
    public PermissionResultListener resultListener;
    public File cameraFile;

    public FileHelper(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.permissionHelper = new PermissionHelper(activity);
    }

    public void openCamera(File target) {
        cameraFile = target;
        Uri uri = new FileUriProvider(activity).getUri(target);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    public interface Callback {
        void onFailure();

        void onCancel();

        void onFileSelected(FileResult r);
    }

    /** Where picked results are processed, off the main thread. */
    public static final class Threads {
        public final Executor executor = EXECUTOR;
    }
}
