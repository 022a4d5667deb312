package files;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Checks the photo of a camera request once its result is OK and reports it to the helper's
 * callback on the main thread. Results of other requests are ignored.
 */
public class ActivityResultTask implements Runnable {
    private final FileHelper helper;
    private final int requestCode;

    public ActivityResultTask(FileHelper helper, int requestCode) {
        this.helper = helper;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        if (requestCode != FileHelper.CAMERA_REQUEST_CODE) {
            return;
        }
        final File file = helper.cameraFile;
        final boolean ok = file != null && file.exists() && file.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FileHelper.Callback callback = helper.callback;
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onFileSelected(new FileResult(Uri.fromFile(file)));
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
