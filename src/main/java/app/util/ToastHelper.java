/*
 * Static UI helpers that use the App-wide context: short toasts, hiding every ProgressBar in a
 * view tree, wrapping and tinting drawables, and turning a Uri into a File. Content Uris are
 * copied into the cache directory, so the returned File can be read without the content resolver.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.velmeto.guru.Utils.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(int resId) {
        Toast.makeText(App.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Walks the tree depth-first; only ProgressBars are hidden, and other views keep their
     * visibility.
     */
    public static void hideLoading(View view) {
        if (view instanceof ProgressBar) {
            view.setVisibility(View.GONE);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hideLoading(group.getChildAt(i));
            }
        }
    }

    public static Drawable wrapDrawable(Drawable drawable) {
        // mutate() gives the wrapper its own state, so a later tint does not change other
        // drawables loaded from the same resource.
        return DrawableCompat.wrap(drawable).mutate();
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static File getFileFromUri(Uri uri) throws IOException {
        // A file Uri already names a local path and is returned without copying.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Context context = App.getAppContext();
        // getName() keeps only the part after the last slash, and a Uri with no path segment is
        // saved as upload; a second Uri with the same name overwrites the earlier copy.
        String name = uri.getLastPathSegment() == null ? "upload" : new File(uri.getLastPathSegment()).getName();
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null instead of throwing, and that case is reported as an
            // IOException.
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
