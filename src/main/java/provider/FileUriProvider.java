package provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider (authority: package name + ".fileprovider", paths in res/xml/file_paths.xml),
 * and a helper that turns one of the app's files into a content URI another app may write to.
 */
public class FileUriProvider extends FileProvider {
    private Context context;

    public FileUriProvider() {
    }

    public FileUriProvider(Context context) {
        this.context = context;
    }

    public Uri getUri(File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
