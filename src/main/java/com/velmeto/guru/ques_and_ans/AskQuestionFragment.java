/*
 * Builds the screen for composing a question, or editing one when the arguments ask for edit mode,
 * from a title, a description, a category and sub-category, tags and file attachments.
 * onCreateView binds the views, installs a FileHelper callback and the CameraPreview host, and in
 * edit mode queues a request for the existing question. Attachments come from the FileHelper, the
 * gallery or a PDF picker: most of these paths end in uploadSelectedFile, which compresses the
 * file and sends a multipart request, while PDFs are read into memory and sent as raw bytes.
 * onRequestPermissionsResult either hands results to the helper's PermissionHelper or resumes the
 * pick that asked for the permission. onClick runs validateInput before queuing the submit request
 * and opens the picker and category dialogs, which share categoryList, dialogProgressBar and
 * progressDialog with the Volley listeners that receive this fragment.
 */
package com.velmeto.guru.ques_and_ans;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.k_2;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import answers.FileUploadAdapter;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.CameraPreview;

import files.ActivityResultTask;
import files.FileHelper;
import files.FilePermissionCallback;
import files.FileResult;
import files.PermissionHelper;
import files.PermissionResultListener;

import image.ImageCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import model.Attachment;
import app.models.CategoryItem;

import network.MultipartUploadRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import app.questions.BackClickListener;
import app.questions.CameraCallbackListener;
import app.questions.CategoryItemClickListener;
import app.questions.CategoryListResponseListener;
import app.questions.DismissOnErrorListener;
import app.questions.FileUploadRequest;
import app.questions.IgnoreErrorListener;
import app.questions.ImagePickerDialogListener;
import app.questions.QuestionDetailLoadListener;
import app.questions.QuestionListResponseListener;
import app.questions.QuestionPageTouchListener;
import app.questions.QuestionSubmitRequest;
import app.questions.ShowErrorToastListener;
import app.questions.SubCategoryItemClickListener;
import app.questions.SubCategoryListResponseListener;
import app.questions.ToastOnErrorListener;
import app.questions.UploadResponseListener;
import app.questions.UploadSuccessListener;

import app.util.AppColors;
import app.util.NetworkReceiver;
import app.util.SessionPrefs;
import app.util.ToastHelper;
import app.util.UiUtils;

/**
 * One onClick serves the submit button, the add-file header and both category selectors, which
 * onCreateView registers with this fragment as their listener.
 */
public class AskQuestionFragment extends Fragment  implements View.OnClickListener {

    /**
     * Built in onCreateView over uploadFiles in "ask" mode, and bound to uploadFilesList through a
     * vertical LinearLayoutManager.
     */
    public FileUploadAdapter uploadFilesAdapter;
    public RecyclerView uploadFilesList;
    public ArrayList<Attachment> uploadFiles;
    public RelativeLayout addFileTitleLayout;
    public TextView addFileLayoutText;
    public NestedScrollView rootScroll;
    /**
     * Neither field is assigned in this class; the sub-category request in onClick sends
     * selectedSubCategoryId as its category_id parameter.
     */
    public int selectedCategoryId,selectedSubCategoryId;
    public AlertDialog.Builder filePickerBuilder;
    /**
     * These are permission request codes; onRequestPermissionsResult resumes pickImageFromGallery
     * on 3 and pickPdfFile on 4, while the pick activities themselves use result codes 3 and 9.
     */
    public int galleryRequestCode = 3;
    public int pdfRequestCode = 4;
    public Dialog categoryDialog;
    public Dialog subCategoryDialog;
    public ArrayAdapter<String> fileTypeAdapter;
    public ArrayList<CategoryItem> categoryItems;
    public MaterialProgressBar dialogProgressBar;
    public MaterialProgressBar loadingProgress;
    public ListView categoryList;
    /**
     * Static, so every instance shares it; onCreateView replaces it with an empty list, and
     * submission joins it with commas, so ["java","android"] becomes "java,android".
     */
    public static ArrayList<String> selectedTags;
    public SharedPreferences preferences;
    public RelativeLayout toolbarContainer;
    public Toolbar toolbar;
    public Bundle arguments;
    /**
     * option, questionId and position come from the "option", "id" and "pos" arguments; option
     * equal to "edit", in any case, shows the toolbar and loads the existing question.
     */
    public String option = "";
    public String questionId = "";
    public int position;
    /**
     * Replaced by each new upload, whether a PDF or another file, so only the most recent dialog
     * is reachable for dismissal by this class or the listeners given this fragment.
     */
    public ProgressDialog progressDialog;

    public static UploadListener uploadListener;
    public interface UploadListener {
    }

    /**
     * Filled in onCreateView in the order camera, gallery, PDF, so positions 0, 1 and 2 of the
     * file picker dialog map to those options.
     */
    public String[] optionLabels;
    /**
     * selectedFileUri is set only by the PDF result; currentFileUri is the file being uploaded and
     * is overwritten with the compressed result inside uploadSelectedFile.
     */
    public Uri selectedFileUri;
    public Uri currentFileUri;
    public TextView selectCategoryText,selectSubCategoryText;
    public String selectedTagsText = "";
    public ScrollView rootLinear;
    public TextView titleText,askQuestionText,questionTitleText,categoryLabel,descriptionLabel,addFileLabel,askQuestionButton;
    public EditText descriptionInput;
    public EditText questionInput;
    /**
     * Created in onCreateView; both result callbacks skip the helper's handling while it is null.
     */
    public FileHelper fileHelper;
    public View rootView;

    public static PermissionListener permissionListener;
    public interface PermissionListener {

    }

    /**
     * Its blocks are separate ifs rather than an else-if chain, so one result can be handled by
     * the FileHelper and also by one of the request-code branches below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (fileHelper != null) {
            FileHelper fh = fileHelper;

            // Any OK result is handed to ActivityResultTask on the helper's executor whatever its
            // request code, so the gallery (3) and PDF (9) results reach the helper as well as
            // their own branches.
            if (resultCode != Activity.RESULT_OK) {
                FileHelper.Callback callback = fh.callback;
                // only the helper's own picker request codes are reported as cancelled
                if (callback != null && (requestCode == 1001 || requestCode == 1002 || requestCode == 1003)) {
                    Exception err = new Exception("Cancelled");
                    callback.onCancel();
                }
            } else {
                // the picked result is processed on the helper's executor
                fh.threads.executor.execute(new ActivityResultTask(fh, requestCode));
            }
        }

        //GET CAMERA RESULT

        if (resultCode == 15) {
            //camera
            if (resultCode == Activity.RESULT_OK) {
                Uri imagePathUri = Uri.parse((data.getStringExtra("camera_data")));
                currentFileUri = imagePathUri;
                uploadSelectedFile();
            }


        }

        // Code 3 matches the ACTION_PICK launch in pickImageFromGallery; the picked Uri becomes
        // currentFileUri, which uploadSelectedFile then compresses and uploads.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {

                Uri selectedImage = data.getData();
                currentFileUri = selectedImage;
                selectedImage.toString();

                Uri selectedImageUri = Uri.parse(data.getDataString());

                selectedImageUri.toString();
                Bitmap bm = null;

                try {
                    bm = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), data.getData());
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                uploadSelectedFile();

            }
        }
        // Code 9 matches the PDF chooser in pickPdfFile; this path bypasses uploadSelectedFile and
        // its compression and sends the file's raw bytes in a FileUploadRequest.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {

                Uri selectedImage = data.getData();
                selectedFileUri = selectedImage;
                currentFileUri = selectedImage;
                selectedFileUri.getPath();

                // getFileName keeps the text after the last slash of the Uri path, so
                // "/docs/report.pdf" gives "report.pdf".
                String filename = getFileName(currentFileUri);

                loadingProgress.setVisibility(View.VISIBLE);

                progressDialog = new ProgressDialog(requireContext());
                progressDialog.setMessage(getResources().getString(R.string.msg_uploading));
                progressDialog.setCancelable(false);
                progressDialog.setTitle(getResources().getString(R.string.app_name));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();

                try {
                    InputStream iStream = App.getInstance().getContentResolver().openInputStream(currentFileUri);
                    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                    // Reads in 1 KiB chunks until read returns -1, so a 2,500-byte file arrives as
                    // 1024, 1024 and 452 bytes before toByteArray joins them.
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];

                    int len = 0;
                    while ((len = iStream.read(buffer)) != -1) {
                        byteBuffer.write(buffer, 0, len);
                    }
                    byte[] fileBytes = byteBuffer.toByteArray();

                    Request<?> uploadRequest = new FileUploadRequest(
                            AppColors.UPLOAD_URL,
                            new UploadResponseListener(this),
                            new ShowErrorToastListener(),
                            filename,
                            fileBytes
                    );

                    // Gives an initial timeout of 0 with Volley's default retry count and backoff
                    // multiplier.
                    uploadRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    App.getInstance().getRequestQueue().add(uploadRequest);
                } catch (Exception e) {

                    // Any failure while opening, reading or queuing takes down both progress
                    // indicators; no message is shown to the user on this path.
                    e.printStackTrace();
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    loadingProgress.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The helper and its callback are created before anything else, on every call, so later
        // results go to a helper bound to the current activity.
        FileHelper fh = (fileHelper = new FileHelper(requireActivity(), this));
        fh.callback = new FileHelper.Callback() {

            @Override
            public void onFailure() {
            }

            @Override
            public void onCancel() {
            }

            // A file chosen through the helper becomes currentFileUri and goes through the same
            // compress-and-upload path as the gallery; failure and cancel leave the screen
            // unchanged.
            @Override
            public void onFileSelected(FileResult r) {

                currentFileUri = r.uri;
                uploadSelectedFile();

            }
        };// end callback


        // The inflated view is cached and reused when the view is created again, but every binding
        // below still runs each time.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.ask_question, container, false);

        optionLabels = new String[]{getResources().getString(R.string.add_camera), getResources().getString(R.string.add_from_gallery), getResources().getString(R.string.upload_pdf)};
        arguments = getArguments();
        // The arguments must be non-null and carry a non-null "option", because option is
        // dereferenced by equalsIgnoreCase below.
        option = arguments.getString("option");
        questionId = arguments.getString("id");
        position = arguments.getInt("pos");

        // ADJUST_PAN makes the window pan to keep the focused input visible rather than resizing
        // the layout when the keyboard opens.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        loadingProgress = rootView.findViewById(R.id.main_loading_progress);

        toolbarContainer = rootView.findViewById(R.id.container_toolbar);

        toolbar = rootView.findViewById(R.id.toolbar);
        // The host activity must be an AppCompatActivity for these casts; the toolbar becomes the
        // action bar with its title hidden.
        toolbar.setBackgroundColor(AppColors.PRIMARY_COLOR);
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toolbar, whose navigation click goes to BackClickListener, is shown only in edit
        // mode.
        if (option.equalsIgnoreCase("edit")) {
            toolbarContainer.setVisibility(View.VISIBLE);
        } else {
            toolbarContainer.setVisibility(View.GONE);
        }

        toolbar.setNavigationOnClickListener(new BackClickListener(this));


        // Resetting the static list here discards tags left over from an earlier instance.
        selectedTags = new ArrayList<>();
        titleText = rootView.findViewById(R.id.Actionbar_question_title);
        askQuestionText = rootView.findViewById(R.id.ask_question_text);
        questionTitleText = rootView.findViewById(R.id.question_title);
        categoryLabel = rootView.findViewById(R.id.category);
        selectCategoryText = rootView.findViewById(R.id.select_category_type);
        selectSubCategoryText = rootView.findViewById(R.id.select_sub_category_type);
        descriptionLabel = rootView.findViewById(R.id.Description);
        addFileLabel = rootView.findViewById(R.id.Add_file);
        RelativeLayout actionbarLayout = rootView.findViewById(R.id.ask_question_actionbar);

        actionbarLayout.setBackgroundColor(AppColors.PRIMARY_COLOR);

        addFileLayoutText = rootView.findViewById(R.id.addfilelayouttext);
        uploadFiles = new ArrayList<>();
        rootScroll = rootView.findViewById(R.id.root_scroll);
        uploadFilesAdapter = new FileUploadAdapter(requireActivity(), uploadFiles, "ask");
        uploadFilesList = rootView.findViewById(R.id.upload_files_list);
        filePickerBuilder = new AlertDialog.Builder(requireActivity());
        fileTypeAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.select_dialog_item, optionLabels);
        LinearLayoutManager lm = new LinearLayoutManager(requireActivity());
        lm.setOrientation(RecyclerView.VERTICAL);
        uploadFilesList.setLayoutManager(lm);
        uploadFilesList.setAdapter(uploadFilesAdapter);

        askQuestionButton = rootView.findViewById(R.id.Ask_question_button);
        askQuestionButton.setOnClickListener(this);
        questionInput = rootView.findViewById(R.id.Enter_your_question);
        descriptionInput = rootView.findViewById(R.id.select_description_type);
        rootLinear = rootView.findViewById(R.id.root_linear);
        rootLinear.setOnTouchListener(new QuestionPageTouchListener(this));

        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppColors.PRIMARY_COLOR));
        loadingProgress.setVisibility(View.GONE);

        // Throws at once if App has no session, before the session preferences are read.
        Objects.requireNonNull(App.getSession());
        preferences = SessionPrefs.prefs;
        addFileTitleLayout = rootView.findViewById(R.id.add_file_title);
        addFileTitleLayout.setBackgroundColor(AppColors.PRIMARY_COLOR);

        selectCategoryText.setOnClickListener(this);
        selectSubCategoryText.setOnClickListener(this);
        addFileTitleLayout.setOnClickListener(this);

        //edit
        if (option.equalsIgnoreCase("edit")) {

            // The spinner stays up until QuestionDetailLoadListener handles the response;
            // IgnoreErrorListener handles failures.
            loadingProgress.setVisibility(View.VISIBLE);

            // For questionId "42" the URL is QUESTION_DETAIL_URL followed by
            // "?question_id=42&type=1".
            String url = AppColors.QUESTION_DETAIL_URL+"?question_id="+questionId+"&type="+"1";

            StringRequest questionRequest = new StringRequest(Request.Method.GET, url, new QuestionDetailLoadListener(this), new IgnoreErrorListener());

            App.getInstance().addToRequestQueue(questionRequest, null);

        }

        // Each label, input and the button get the typeface that k_2.b returns for the activity.
        titleText.setTypeface(k_2.b(requireActivity()));
        askQuestionText.setTypeface(k_2.b(requireActivity()));
        questionTitleText.setTypeface(k_2.b(requireActivity()));
        categoryLabel.setTypeface(k_2.b(requireActivity()));
        selectCategoryText.setTypeface(k_2.b(requireActivity()));
        selectSubCategoryText.setTypeface(k_2.b(requireActivity()));
        descriptionLabel.setTypeface(k_2.b(requireActivity()));
        addFileLabel.setTypeface(k_2.b(requireActivity()));
        addFileLayoutText.setTypeface(k_2.b(requireActivity()));
        askQuestionButton.setTypeface(k_2.b(requireActivity()));
        askQuestionButton.setBackgroundColor(AppColors.PRIMARY_COLOR);
        questionInput.setTypeface(k_2.b(requireActivity()));
        descriptionInput.setTypeface(k_2.b(requireActivity()));

        // CameraPreview.host is a static field, so the listener wrapping the fragment whose view
        // was created last is the one installed there.
        CameraPreview.host = new CameraCallbackListener(this);

        return rootView;

    }

    /**
     * Two independent stages run: first the FileHelper's PermissionHelper handles its own request
     * code, then this fragment's gallery, PDF and camera codes are checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (fileHelper != null) {
            PermissionHelper ph = fileHelper.permissionHelper;

            int requestCodeFromReflect = PermissionHelper.REQUEST_CODE;
            if (requestCode == requestCodeFromReflect) {
                List<String> allowedPermission = new ArrayList<>();
                boolean denied = false;

                int i = 0;
                // Walks grantResults alongside permissions by index; for permissions [A, B] with
                // results [granted, denied], A is collected as allowed and denied becomes true.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        denied = true;
                    } else {

                        allowedPermission.add(permissions[i]);
                    }
                    i++;
                }

                // With an empty grantResults the loop never runs, denied stays false, and control
                // reaches onAllGranted.
                if (denied) {
                    boolean hasRationale = ph.hasRationale(permissions);

                    // Whether or not a rationale applies or the permission is permanently denied,
                    // the listener gets onDenied; ph.callback is cast to FilePermissionCallback,
                    // so it must be that type.
                    if (ph.permanentlyDenied || hasRationale) {
                        // the user may have selected SOME permissions

                        if (!allowedPermission.isEmpty() && ph.callback != null) {
                            String[] allowed = allowedPermission.toArray(new String[allowedPermission.size()]);
                        }

                        if (ph.callback != null) {
                            PermissionResultListener listener = ((FilePermissionCallback) ph.callback).helper.resultListener;
                            if (listener != null) {
                                listener.onDenied();
                            }
                        }


                    } else {


                        if (ph.callback != null) {
                            PermissionResultListener listener = ((FilePermissionCallback) ph.callback).helper.resultListener;
                            if (listener != null) {
                                listener.onDenied();
                            }
                        }

                    }
                } else {

                    // everything allowed
                    if (ph.callback != null) {
                        ((FilePermissionCallback) ph.callback).onAllGranted();
                    }

                }
            }

        }

        // Each pick requests exactly one permission, so a single granted result resumes the pick
        // that was interrupted.
        if (requestCode == galleryRequestCode) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery();
            }
        } else if (requestCode == pdfRequestCode) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPdfFile();
            }
        } else {
            // The camera request (code 0, from the file picker dialog) opens the preview only once
            // the camera is granted.
            if (requestCode != 0 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
            Intent in = new Intent(requireActivity(), CameraPreview.class);
            startActivity(in);
        }
    }

    /**
     * Shows both progress indicators and calls k_2.c on rootScroll with false; each exit path that
     * ends the upload here calls it again with true.
     */
    public final void uploadSelectedFile() {
        loadingProgress.setVisibility(View.VISIBLE);

        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage(getResources().getString(R.string.msg_uploading));
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        k_2.c(rootScroll,false);


        String url = AppColors.UPLOAD_URL;

        // When offline, nothing is sent and the progress UI is taken down again.
        if (NetworkReceiver.isOnline()) {
            // The request below is built from file, the File obtained before compression, while
            // currentFileUri is replaced with the compressor's result.
            File file = null;
            try {
                file = ToastHelper.getFileFromUri(currentFileUri);

                ImageCompressor mImageCompressor = new ImageCompressor(requireActivity());
                //get compressed file
                currentFileUri = mImageCompressor.compress(file);
            } catch (Exception e) {
                // A failure in conversion or compression undoes the progress UI and shows the
                // please-try-again snackbar before returning, so no request is sent.
                e.printStackTrace();
                progressDialog.dismiss();
                loadingProgress.setVisibility(View.GONE);
                k_2.c(rootScroll,true);
                UiUtils.showSnackbar(rootLinear, App.getInstance().getResources().getString(R.string.pls_try));
                return;
            }

            // The file goes as the "qfiles" part with the session's user id and auth token;
            // UploadSuccessListener and DismissOnErrorListener receive this fragment to handle the
            // outcome.
            MultipartUploadRequest uploadRequest = new MultipartUploadRequest(url, new UploadSuccessListener(this), new DismissOnErrorListener(this),
                    file, "qfiles", App.getSession().getUserId(), App.getSession().getAuthToken());

            App.getInstance().addToRequestQueue(uploadRequest, null);
        } else {


            // Offline, the progress UI is removed without any message.
            progressDialog.dismiss();
            loadingProgress.setVisibility(View.GONE);
            k_2.c(rootScroll,true);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.Ask_question_button:
                // validateInput is recomputed for each branch of this chain; nothing changes the
                // inputs between calls, so the branches see the same code: 0 valid, 1 missing
                // field, 2 short description, 3 short question.
                if (validateInput() == 0) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    k_2.c(rootScroll,false);
                    // selectedTagsText is updated before the request is queued;
                    // QuestionSubmitRequest is given the fragment itself rather than separate
                    // values.
                    if (selectedTags != null) {
                        selectedTagsText = TextUtils.join(",", selectedTags);
                    }

                    String url = AppColors.SUBMIT_QUESTION_URL;
                    App.getInstance().getRequestQueue().add(new QuestionSubmitRequest(this, url, new QuestionListResponseListener(this), new ToastOnErrorListener(this)));



                } else if (validateInput() == 1) {

                    UiUtils.showSnackbar(rootLinear, App.getInstance().getResources().getString(R.string.err_pls_enter_all));
                } else if (validateInput() == 2) {

                    UiUtils.showSnackbar(rootLinear, App.getInstance().getResources().getString(R.string.less_descp_title));

                }else if (validateInput() == 3) {

                    UiUtils.showSnackbar(rootLinear, App.getInstance().getResources().getString(R.string.less_qn_title));

                }


                break;
            case R.id.add_file_title:

                // The same builder is reused on every click, with the adapter and an
                // ImagePickerDialogListener for this fragment set again before each create.
                filePickerBuilder.setAdapter(fileTypeAdapter, new ImagePickerDialogListener(this));

                AlertDialog optionsDialog = filePickerBuilder.create();

                optionsDialog.show();
                break;
            case R.id.select_category_type:
                // A new dialog is built on every click, and categoryList and dialogProgressBar are
                // pointed at its views so CategoryListResponseListener, holding this fragment, can
                // fill the list and hide the spinner.
                categoryDialog = new Dialog(requireActivity());
                categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                categoryDialog.setContentView(R.layout.dialogcategory);
                categoryDialog.setTitle(R.string.app_name);
                categoryList = categoryDialog.findViewById(R.id.listcategory);
                dialogProgressBar = categoryDialog.findViewById(R.id.loading_progress);
                dialogProgressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.PRIMARY_COLOR));
                dialogProgressBar.setVisibility(View.VISIBLE);
                // categoryItems is reset to an empty list before the category request is sent.
                categoryItems = new ArrayList<>();

                String urlStr = AppColors.CATEGORY_URL;

                    StringRequest request = new StringRequest(Request.Method.GET, urlStr, new CategoryListResponseListener(this), new IgnoreErrorListener());
                    App.getInstance().addToRequestQueue(request, null);

                // The dialog opens at once with its spinner showing, before the category response
                // arrives.
                categoryDialog.show();
                break;
            case R.id.select_sub_category_type:

                // The sub-category dialog opens only after a category has been chosen, judged by
                // the category text being non-empty; otherwise a snackbar asks for a category.
                if(! TextUtils.isEmpty(selectCategoryText.getText().toString())) {

                    subCategoryDialog = new Dialog(requireActivity());
                    subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    subCategoryDialog.setContentView(R.layout.dialogcategory);
                    subCategoryDialog.setTitle(R.string.app_name);
                    // Reassigning the shared categoryList and dialogProgressBar fields means
                    // whichever dialog opened last is the one the listeners update.
                    categoryList = subCategoryDialog.findViewById(R.id.listcategory);
                    dialogProgressBar = subCategoryDialog.findViewById(R.id.loading_progress);
                    dialogProgressBar.setIndeterminateTintList(ColorStateList.valueOf(AppColors.PRIMARY_COLOR));
                    dialogProgressBar.setVisibility(View.VISIBLE);

                    // With selectedSubCategoryId 7 the URL ends in "?category_id=7".
                    String url = AppColors.SUB_CATEGORY_URL + "?category_id=" + selectedSubCategoryId;

                    StringRequest request_sub_category = new StringRequest(Request.Method.GET, url, new SubCategoryListResponseListener(this), new IgnoreErrorListener());
                    App.getInstance().addToRequestQueue(request_sub_category, null);


                    subCategoryDialog.show();
                }else{
                    UiUtils.showSnackbar(rootLinear, App.getInstance().getResources().getString(R.string.select_category));
                }
                break;

        }
    }

    /**
     * Without READ_EXTERNAL_STORAGE this asks for it under galleryRequestCode, and
     * onRequestPermissionsResult calls this method again once it is granted; with it, an image
     * pick starts under result code 3.
     */
    public final void pickImageFromGallery() {
        boolean hasPermission = (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            //If permission is not enabled
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    galleryRequestCode);

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Same permission flow as the gallery pick but under pdfRequestCode; with permission it opens
     * a chooser for openable, local-only PDF documents under result code 9.
     */
    public final void pickPdfFile() {
        boolean hasPermission = (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            //If permission is not enabled
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    pdfRequestCode);

        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(Intent.createChooser(intent, "Select PDF"), 9);
        }
    }

    /**
     * Serves rows from the list it was built with; arrData and items both refer to that same list,
     * and getItem returns the position rather than the element.
     */
    public class CategoryAdapter extends BaseAdapter {
        /**
         * Holds the enclosing fragment so click listeners that receive this adapter can reach the
         * fragment's state.
         */
        public final AskQuestionFragment fragment = AskQuestionFragment.this;
        public ArrayList<CategoryItem> arrData;
        public final ArrayList<CategoryItem> items;
        public LayoutInflater inflater;
        public CategoryAdapter(Context context, ArrayList<CategoryItem> data) {
            arrData = data;
            items = data;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; each row's text
            // click goes to a SubCategoryItemClickListener with this adapter and the row position.
            Category_Holder holder = new Category_Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.category_repesteditem, parent, false);
            holder.item = rowView.findViewById(R.id.textview);
            rowView.setTag(holder);
            holder.item.setText(arrData.get(position).name);
            holder.item.setOnClickListener(new SubCategoryItemClickListener(this, position));
            return rowView;

        }

        public class Category_Holder {
            public TextView item;

        }

    }

    /**
     * Same structure as CategoryAdapter, except that row clicks go to a CategoryItemClickListener.
     */
    public class SubCategoryAdapter extends BaseAdapter {
        public final AskQuestionFragment fragment = AskQuestionFragment.this;
        public ArrayList<CategoryItem> arrData;
        public final ArrayList<CategoryItem> items;
        public LayoutInflater inflater;
        public SubCategoryAdapter(Context context, ArrayList<CategoryItem> data) {
            arrData = data;
            items = data;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row and holder are built on every call, as in CategoryAdapter.
            Category_Holder holder = new Category_Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.category_repesteditem, parent, false);
            holder.item = rowView.findViewById(R.id.textview);
            rowView.setTag(holder);
            holder.item.setText(arrData.get(position).name);
            holder.item.setOnClickListener(new CategoryItemClickListener(this, position));
            return rowView;

        }

        public class Category_Holder {
            public TextView item;

        }

    }
    /**
     * Returns null for a null Uri or a path with no slash; otherwise the text after the last
     * slash, so "/files/a.pdf" gives "a.pdf", and "/files/" gives an empty string.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }
    // later checks override earlier ones: 3 (short question) wins over 2 (short description) over 1 (missing field)
    public final int validateInput() {
        // Because equalsIgnoreCase("") here only matches empty text, an empty description (length
        // 0, under 11) always ends as 2 or 3, and an empty question always ends as 3.
        int result = 0;
        if (questionInput.getText().toString().equalsIgnoreCase("")) {
            result = 1;
        }
        if (descriptionInput.getText().toString().equalsIgnoreCase("")) {
            result = 1;
        }
        // Result 1 survives only when the category text is empty while the description has at
        // least 11 characters and the question at least 5.
        if (selectCategoryText.getText().toString().equalsIgnoreCase(""))

        {

            result = 1;
        }
        if (descriptionInput.getText().toString().length() < 11)

        {

            result = 2;
        }
        // For question "Hi" and description "short", the description check sets 2 and this check
        // then sets 3, which is returned.
        if (questionInput.getText().toString().length() < 5)

        {

            result = 3;
        }

        return result;
    }
}
