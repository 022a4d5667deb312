package app.screens;

import android.app.DownloadManager;
import android.database.Cursor;

import com.velmeto.guru.activity.CertificateActivity;

/**
 * run() does not return until the download ends or is gone, so it blocks whichever thread calls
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
            // Reads the download's row anew on each pass; a download that was removed ends the loop.
            if (!this.cursor.requery() || !this.cursor.moveToFirst()) break;
            this.cursor.getInt(this.cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            this.cursor.getInt(this.cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

            // Success or failure ends the loop, and a post to the UI thread still follows on
            // that last pass.
            if (this.cursor.getInt(this.cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                textVisible = false;
            }
            if (this.cursor.getInt(this.cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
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
