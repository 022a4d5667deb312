package app.screens;

import android.app.DownloadManager;
import android.database.Cursor;

import com.velmeto.guru.activity.CertificateActivity;

/**
 * run() does not return until the download reports success, so it blocks whichever thread calls
 * it.
 */
public final class DownloadProgressPoller implements Runnable {
    public final CertificateActivity activity;
    public final Cursor cursor;

    public DownloadProgressPoller(CertificateActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        boolean textVisible = true;

        while (textVisible) {
            this.cursor.getInt(this.cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            this.cursor.getInt(this.cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

            // Only STATUS_SUCCESSFUL ends the loop, and a post to the UI thread still follows on
            // that last pass.
            if (this.cursor.getInt(this.cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                textVisible = false;
            }

            activity.runOnUiThread(new NoOpRunnable());
        }
    }

    // does nothing.
    public static final class NoOpRunnable implements Runnable {
        @Override
        public void run() {

        }
    }
}
