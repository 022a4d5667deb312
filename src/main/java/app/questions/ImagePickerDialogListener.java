/*
 * Acts on the attachment-source dialog by sending the chosen index to the fragment's camera,
 * gallery or PDF picker.
 */
package app.questions;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.velmeto.guru.Utils.App;
import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import java.io.File;

// Option indices:
// 0 - Camera
// 1 - Gallery
// otherwise - PDF
public final class ImagePickerDialogListener implements DialogInterface.OnClickListener {
    public final AskQuestionFragment fragment;
    public ImagePickerDialogListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        if (index == 0) {
            //Open the camera
            // Using internal storage
            File fileDir = new File(App.getInstance().getFilesDir(), System.currentTimeMillis() + ".jpg");

            if (ContextCompat.checkSelfPermission(fragment.requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                fragment.fileHelper.openCamera(fileDir);
            } else {
                // Without camera permission this only requests camera and external-storage write
                // access under request code 0. The camera is not opened from this branch.
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        } else if(index==1) {
            fragment.pickImageFromGallery();
        }else {
            fragment.pickPdfFile();
        }
    }
}
