/*
 * Runs a full-screen camera preview, captures a photo and hands it to the fragment reached through
 * the static host. The camera is opened and configured when the preview surface is created and
 * released when the surface is destroyed. The capture button disables itself until onPictureTaken
 * enables it again. onPictureTaken shrinks and rotates the photo, saves it to the media store,
 * resolves its file path through getImagePath and gives that file Uri to the AskQuestionFragment,
 * which starts the upload.
 */
package com.velmeto.guru.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.questions.CameraCallbackListener;

import base.BaseActivity;

import com.velmeto.guru.R;
import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends BaseActivity implements SurfaceHolder.Callback, Camera.ShutterCallback, Camera.PictureCallback {
    // Receiver of the captured image; delivered through a CameraCallbackListener.
    public interface PictureHost {}

    /**
     * Must hold a CameraCallbackListener before a picture is taken, because onPictureTaken casts
     * it to reach the fragment.
     */
    public static PictureHost host;

    public SurfaceView surfaceView;
    public ImageButton takePictureButton;

    public static ArrayList<Uri> capturedImages = new ArrayList<>();

    public Camera camera;

    public final void onShutter() {

    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_preview);
        surfaceView = findViewById(R.id.surfaceView);
        TextView doneButton = findViewById(R.id.done_btn);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        capturedImages.clear();
        takePictureButton = findViewById(R.id.take_picture);

        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                // Disabling the button until onPictureTaken runs stops a second tap from calling
                // takePicture while a capture is still in progress.
                if(takePictureButton.isEnabled()) {
                    takePictureButton.setEnabled(false);
                    try {
                        camera.takePicture(CameraPreview.this, null, CameraPreview.this);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Decodes the picture bytes, downsampled to about 150px on the smaller side.
    public final Bitmap decodeScaledBitmap(byte[] jpegPhotoData) {
        int reqWidth = 150;
        int reqHeight = 150;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpegPhotoData, 0, jpegPhotoData.length, options);

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // halfHeight and halfWidth hold each side's rounded ratio to 150, and the smaller
            // ratio is kept so neither side drops far below 150. For a 4000 by 3000 photo the
            // ratios are 27 and 20, so inSampleSize is 20; the decoder rounds that down to the
            // power of two 16, giving about 250 by 187.
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(jpegPhotoData, 0, jpegPhotoData.length, options);
    }

    @Override public final void onPictureTaken(byte[] bytes, Camera camera) {
        // Enabled again first, so another photo can be taken even if the steps below fail.
        takePictureButton.setEnabled(true);
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Bitmap bitmap = decodeScaledBitmap(bytes);
            Matrix matrix = new Matrix();
            // A 90-degree rotation matches the display orientation set on the preview; if creating
            // the rotated bitmap fails, the unrotated one is saved.
            matrix.postRotate(90);
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (Exception ignore) { ignore.printStackTrace(); }
            String fileName = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
            Uri uri = Uri.parse("file://" + getImagePath(Uri.parse(fileName)));
            String path = uri.toString();
            // The screen finishes before the upload starts; the fragment receives the file Uri and
            // runs the upload itself.
            finish();
            AskQuestionFragment fragment = ((CameraCallbackListener) host).fragment;
            fragment.currentFileUri = Uri.parse(path);
            fragment.uploadSelectedFile();
            this.camera.startPreview();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final Uri getImagePath(Uri selectedImagePath) {
        String[] projection={MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        // The path comes from the DATA column of the query's first row.
        Cursor cursor = getContentResolver().query(selectedImagePath, projection, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int columnOrientation = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
        cursor.getInt(columnOrientation);
        return Uri.parse(cursor.getString(columnIndex));
    }

    @Override public final void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            Camera.Parameters param = camera.getParameters();
            // The size taken from the view is replaced by the first supported size before
            // setParameters, so that size is what the preview uses.
            param.setPreviewSize(surfaceView.getWidth(), surfaceView.getHeight());
            List<Camera.Size> cameraSizes = param.getSupportedPreviewSizes();
            Camera.Size mSize = cameraSizes.get(0);
            param.setPreviewSize(mSize.width, mSize.height);

            camera.setParameters(param);
            camera.startPreview();
            takePictureButton.setEnabled(true);

        } catch (IOException e) {
            e.printStackTrace();
            camera.release();
            camera = null;
        }
    }

    @Override public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override public final void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

}
