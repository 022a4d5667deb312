/*
 * Polls DownloadManager for the download whose id the lecture screen holds and writes the
 * percentage done into that screen's progress label. It reads activity.downloadId and
 * activity.downloadManager, so both must be set before run. Each pass reads one cursor row, closes
 * it, sleeps, then posts the percentage to the UI thread. The loop stops after a pass that sees
 * success or failure, or right away when the row is gone or the sleep is interrupted.
 */
package app.screens;

import android.app.DownloadManager;
import android.database.Cursor;

import com.velmeto.guru.activity.LectureDetailActivity;

/**
 * Polls the notes download until DownloadManager reports it successful (or forgets it), showing
 * its percentage on the lecture screen.
 */
public final class NotesDownloadTask implements Runnable {
    public final LectureDetailActivity activity;

    public NotesDownloadTask(LectureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean downloading = true;
        while (downloading) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(activity.downloadId);
            Cursor cursor = activity.downloadManager.query(query);
            // No row means the id is unknown or the download was removed, so the loop stops
            // without touching the label.
            if (!cursor.moveToFirst()) {
                cursor.close();
                break;
            }
            final int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            final int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                downloading = false;
            }
            cursor.close();
            // One look a fifth of a second: a tight loop would flood the screen's thread.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                break;
            }
            // The total size can be unknown before the server reports it, so any total that is not
            // positive shows 0. For example, 512 of 2048 bytes gives 25.
            final int progress = bytesTotal > 0 ? (int) ((double) bytesDownloaded / (double) bytesTotal * 100f) : 0;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.download_progress.setText(progress + "%");
                }
            });
        }
    }
}
