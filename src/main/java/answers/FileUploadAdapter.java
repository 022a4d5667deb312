/*
 * Shows a list of attachments in a RecyclerView and acts on taps. In "ask" mode each row shows a
 * delete button; otherwise tapping a row opens a PDF URL in a viewer, or downloads an image and
 * saves it as a JPEG. A delete tap queues a DeleteFileRequest whose success listener,
 * DeleteResponseListener, removes the row from items and calls notifyDataSetChanged. The
 * constructor stores its context in a static field that DeleteFileRequest also reads, so the most
 * recently built adapter's context is the one in use.
 */
package answers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.util.AppColors;
import app.util.NetworkReceiver;

import model.Attachment;

public final class FileUploadAdapter extends RecyclerView.Adapter {
    /**
     * Shared by all instances and overwritten by each constructor call. It is read for inflation,
     * for row actions and by DeleteFileRequest.getHeaders.
     */
    public static Context context;
    /**
     * Compared case-insensitively with "ask" both when binding and when a row is clicked.
     */
    public String userType;
    /**
     * Holds the caller's list by reference, so removals made by DeleteResponseListener also show
     * up in the caller's list.
     */
    public ArrayList<Attachment> items;
    /**
     * Default shared preferences for the constructor's context. DeleteFileRequest reads user_id
     * from here.
     */
    public SharedPreferences prefs;

    /**
     * Holds the three views of one row, looked up once when the row is inflated and reused across
     * binds.
     */
    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView fileName;
        public RelativeLayout fileLayout;
        public ImageView deleteButton;
        public FileViewHolder(View view) {
            super(view);
            this.fileName = (TextView) view.findViewById(R.id.file_name);
            this.deleteButton = (ImageView) view.findViewById(R.id.delete_btn);
            this.fileLayout = (RelativeLayout) view.findViewById(R.id.file_lay);
        }
    }

    // Downloads an image and stores it as JPEG in the QuestionsFile folder.
    public final class ImageDownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Shadows the adapter's static context; the progress dialog and toasts in this task use
         * this one.
         */
        public Context context;
        /**
         * Stays null when the download or the decode fails, and onPostExecute relies on that to
         * choose the failure message.
         */
        public Bitmap bitmap = null;
        /**
         * Set in doInBackground and reused there to derive the saved file name.
         */
        public URL url;
        public ProgressDialog progressDialog;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts. The dialog is not
            // cancelable, so the user waits until onPostExecute dismisses it.
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setMessage("Please wait...");
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public final String doInBackground(String... strArr) {
            InputStream inputStream = null;
            try {
                // Only spaces are percent-encoded: ".../my pic.jpg" becomes ".../my%20pic.jpg",
                // and all other characters are passed through unchanged.
                this.url = new URL(strArr[0].replace(" ", "%20"));
                HttpURLConnection httpURLConnection = (HttpURLConnection) this.url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                inputStream = httpURLConnection.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of 4 and keeps no alpha channel, which
                // halves the decoded bitmap's memory.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                this.bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String externalStorageState = Environment.getExternalStorageState();
                // "Available" includes read-only media, but saving also needs writable, so only
                // the "mounted" state passes this check.
                boolean available = "mounted".equals(externalStorageState) ? true : "mounted_ro".equals(externalStorageState);
                boolean writable = "mounted".equals(externalStorageState);
                if (available && writable) {
                    String path = this.url.getPath();
                    // The file name is the last segment of the URL path: "/uploads/q/cat.png" is
                    // saved as "cat.png" inside QuestionsFile.
                    String substring = path.substring(path.lastIndexOf('/') + 1);
                    // From API 29 the app-specific external files directory is used; older
                    // versions write under the shared external storage root.
                    File file = Build.VERSION.SDK_INT >= 29 ? App.getInstance().getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
                    file = new File(new StringBuilder(String.valueOf(file.getAbsolutePath())).append("/QuestionsFile/").toString());
                    // mkdirs returns false when the folder already exists, which is fine. If the
                    // folder cannot be created, opening the stream below throws instead.
                    file.mkdirs();
                    file = new File(file, substring);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    this.bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Registers the new file with the media scanner so gallery apps can find it;
                    // no completion callback is passed.
                    MediaScannerConnection.scanFile(this.context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
                    return file.getPath();
                } else {
                    Toast.makeText(this.context, this.context.getResources().getString(R.string.no_external_storage), 0).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the download stream whichever way the save step ended.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception unused) {
                    }
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String str) {
            // A null bitmap means nothing was downloaded or decoded, so the load-failure message
            // is shown instead of a storage message.
            if (this.bitmap == null) {
                Toast.makeText(this.context, this.context.getResources().getString(R.string.img_loading), 0).show();
                this.progressDialog.dismiss();
            } else {
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                // No path means nothing was written (no writable storage, or the write failed).
                if (str == null) {
                    Toast.makeText(this.context, this.context.getResources().getString(R.string.no_external_storage), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(this.context, this.context.getResources().getString(R.string.saved_successfully), 0).show();
            }
        }

        public ImageDownloadTask(Context context) {
            this.context = context;
        }
    }

    /**
     * Also sets the static context used by every FileUploadAdapter and by DeleteFileRequest.
     */
    public FileUploadAdapter(Context context, ArrayList<Attachment> arrayList, String str) {
        FileUploadAdapter.context = context;
        items = arrayList;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        userType = str;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the parent for layout parameters but does not attach the row, as
        // RecyclerView requires.
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.file_upload_repeat_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof FileViewHolder) {
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            fileViewHolder.fileName.setText(((Attachment) items.get(i)).name);
            int i2 = 0;
            // The delete button is VISIBLE (0) only for userType "ask", and GONE (8) in every
            // other mode.
            if (userType.equalsIgnoreCase("ask")) {
                i2 = 1;
            }
            if (i2 != 0) {
                fileViewHolder.deleteButton.setVisibility(0);
            } else {
                fileViewHolder.deleteButton.setVisibility(8);
            }
            // The position is captured at bind time. After a delete, notifyDataSetChanged rebinds
            // the rows, so the captured indexes follow the shifted list.
            final int i3 = i;
            fileViewHolder.fileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (!userType.equalsIgnoreCase("ask")) {
                        String str = null;
                        // Any URL containing ".pdf" anywhere, matched case-sensitively, goes to
                        // the viewer. "notes.PDF" would go down the image-download branch instead.
                        if (!items.get(i3).url.replace(" ", "%20").contains(".pdf")) {
                            str = items.get(i3).url;
                            new ImageDownloadTask(context).execute(new String[]{str});
                        } else {
                            str = items.get(i3).url;
                            // Hands the space-encoded URL to whichever app handles ACTION_VIEW for
                            // it.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(items.get(i3).url.replace(" ", "%20")));
                            context.startActivity(intent);
                        }
                    }
                }
            });
            final int i4 = i;
            fileViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The file id is read when the button is clicked, using the index captured at
                    // bind time.
                    String fileId = ((Attachment) items.get(i4)).id;
                    String url = AppColors.deleteFileUrl;
                    try {
                        DeleteFileRequest deleteFileRequest = null;
                        // When offline, the tap does nothing and gives the user no message.
                        if (NetworkReceiver.isOnline()) {
                            // The success listener gets the same index, so it removes the row that
                            // was tapped.
                            deleteFileRequest = new DeleteFileRequest(FileUploadAdapter.this, url, new DeleteResponseListener(FileUploadAdapter.this, i4), new DeleteErrorListener(), fileId);
                            App.getInstance().addToRequestQueue(deleteFileRequest, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
