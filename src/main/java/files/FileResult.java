package files;

import android.net.Uri;

/** A file the helper picked or captured. */
public class FileResult {
    public final Uri uri;

    public FileResult(Uri uri) {
        this.uri = uri;
    }
}
