/*
 * Shows one supervision record and, while it has no verdict, lets the supervisor record one and
 * submit it. onCreate reads a SuperviseBean from the "supervise" intent extra and chooses between
 * an editable form and a read-only view, based on whether the record's comment is empty. In the
 * editable form, the two classification layouts set score, and the image slot opens a picker
 * dialog whose album or camera result is cropped by UCrop before its path is stored in files.
 * Submit uploads that file, if there is one, and then posts the form. The fields score, files,
 * fileId and cropFile carry state between these callbacks, so the upload must return and set
 * fileId before submitOrderRequest reads it.
 */
package com.normera.openness.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.SuperviseBean;
import com.normera.openness.android.bean.UploadResulte;
import com.normera.openness.android.crop.UCrop;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.SubmitSuperviseRequset;
import com.normera.openness.android.request.UploadImageRequest;
import com.normera.openness.android.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SuperviseDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIV;
    private ImageView mUserIV;
    private TextView mNameTV;
    private TextView mAreaTV;
    private TextView mCountTV;
    private TextView mErrorTV;
    private TextView mTitleTV;
    private TextView mNoImageTV;
    private ImageView mCorrectIV;
    private ImageView mErrorIV;
    private LinearLayout mCorrectLayout;
    private LinearLayout mErrorLayout;
    private LinearLayout mUserLayout;
    private ImageView mAddIV;
    private SeekBar mSeekBar;
    private EditText mDescET;
    private TextView mNumberTV;
    private TextView mTipsTV;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RelativeLayout mSubmitLayout;
    /**
     * Holds at most one path, the cropped image file, because each successful crop clears it
     * first. Whether it is empty decides if submit uploads before posting.
     */
    private ArrayList<String> files = new ArrayList<>();
    /**
     * The record passed in by the caller. An empty comment on it is the single test this class
     * uses to tell an open record from a finished one.
     */
    private SuperviseBean mOrder;

    /**
     * "1" after the correct layout is tapped, "2" after the error layout; it stays empty until one
     * is chosen, and submit refuses to proceed while it is empty.
     */
    private String score = "";
    /**
     * file Uri of cropFile, given to UCrop as the place to write the cropped result.
     */
    private Uri mDestinationUri;
    /**
     * Id taken from the first upload result. It stays empty when no image was added, so the submit
     * request then carries an empty string.
     */
    private String fileId = "";
    /**
     * Crop output in the cache directory, named from the current time in milliseconds plus
     * ".jpeg"; a new one is made for each album or camera result.
     */
    private File cropFile;

    /**
     * Binds the views and fills in the user header. When the record already has a comment, it then
     * switches every input to a read-only display of the stored answers; otherwise the form stays
     * editable and the click handlers do the rest.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_detail);
        mOrder = (SuperviseBean) getIntent().getSerializableExtra("supervise");
        mUserIV = findViewById(R.id.user_avatar);
        mNameTV = findViewById(R.id.user_name);
        mAreaTV = findViewById(R.id.user_area);
        mCountTV = findViewById(R.id.user_number);
        mErrorTV = findViewById(R.id.user_error);
        mNoImageTV = findViewById(R.id.no_image_tips);
        mAddIV = findViewById(R.id.add_image);
        mAddIV.setOnClickListener(this);
        mBackIV = findViewById(R.id.back_image);
        mBackIV.setOnClickListener(this);
        mTitleTV = findViewById(R.id.title_text);
        mCorrectIV = findViewById(R.id.classify_correct_image);
        mErrorIV = findViewById(R.id.classify_error_image);
        mCorrectLayout = findViewById(R.id.classify_correct);
        mCorrectLayout.setOnClickListener(this);
        mErrorLayout = findViewById(R.id.classify_error);
        mErrorLayout.setOnClickListener(this);
        mDescET = findViewById(R.id.supervise_desc);
        radioButton1 = findViewById(R.id.radio1);
        radioButton2 = findViewById(R.id.radio2);
        radioButton3 = findViewById(R.id.radio3);
        mUserLayout = findViewById(R.id.user_layout);
        mTipsTV = findViewById(R.id.supervise_tips);
        // A non-empty avatar value is loaded as given when it starts with "http", and otherwise as
        // a path appended to a fixed file-server base. An empty value shows the default portrait,
        // which is also Glide's fallback on load errors.
        if (!TextUtils.isEmpty(mOrder.getUserImage())) {
            if (mOrder.getUserImage().startsWith("http")) {
                Glide.with(mContext).load(mOrder.getUserImage()).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.1f)
                        .error(R.drawable.home_user_portrait)
                        .into(mUserIV);
            } else {
                Glide.with(mContext).load("http://files.example:22002/" + mOrder.getUserImage()).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.1f)
                        .error(R.drawable.home_user_portrait)
                        .into(mUserIV);
            }
        } else {
            mUserIV.setImageResource(R.drawable.home_user_portrait);
        }
        mSeekBar = findViewById(R.id.supervise_seekbar);
        // Mirrors the bar's progress into mNumberTV. submitOrderRequest reads that text rather
        // than the bar itself, so progress 7 is sent as "7".
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mNumberTV.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Assigned after the listener is attached; that is enough because the listener only runs
        // on later progress changes, such as the setProgress call in the read-only branch.
        mNumberTV = findViewById(R.id.supervise_number);
        mSubmitLayout = findViewById(R.id.supervise_submit);
        mSubmitLayout.setOnClickListener(this);
        // A non-empty comment means the record was already judged, so submit, the tips and the
        // seek bar are switched off and only the stored answers are shown.
        if (mOrder != null) {
            mNameTV.setText(mOrder.getUserName());
            mAreaTV.setText("当前编号  " + mOrder.getRecieveNo());
            mCountTV.setText(String.format(getResources().getString(R.string.supervise_correct_tips), "" + mOrder.getDumpCountToday()));
            mErrorTV.setText(String.format(getResources().getString(R.string.supervise_error_tips), "" + mOrder.getDumpFailToday()));
            if (!TextUtils.isEmpty(mOrder.getComment())) {
                mTitleTV.setText("督导详情");
                mSubmitLayout.setVisibility(View.GONE);
                mSeekBar.setEnabled(false);
                mTipsTV.setVisibility(View.GONE);
                // "1" highlights the correct icon and hides the error option; any other non-empty
                // value highlights error and hides correct.
                if ("1".equals(mOrder.getComment())) {
                    mCorrectIV.setImageResource(R.drawable.classify_correct_press);
                    mErrorLayout.setVisibility(View.GONE);
                } else {
                    mErrorIV.setImageResource(R.drawable.classify_error_press);
                    mCorrectLayout.setVisibility(View.GONE);
                }
                // The stored score must be a decimal integer string here, since it goes straight
                // through Integer.parseInt into the seek bar.
                String surveyPositive = mOrder.getSurveyPositive();
                if (!TextUtils.isEmpty(surveyPositive)) {
                    mNumberTV.setText(surveyPositive);
                    mSeekBar.setProgress(Integer.parseInt(surveyPositive));
                }
                // With no stored opinion, a hint is shown in place of text so the disabled field
                // is not left blank.
                if (TextUtils.isEmpty(mOrder.getSurveyOpinion())) {
                    mDescET.setHint("无反馈意见");
                } else {
                    mDescET.setText(mOrder.getSurveyOpinion());
                }

                mDescET.setEnabled(false);
                String surveySatisfa = mOrder.getSurveySatisfa();
                if (!TextUtils.isEmpty(surveySatisfa)) {
                    // The unchosen buttons get this empty-selector drawable with 10px padding, so
                    // only the stored choice looks selected.
                    Drawable drawable = getResources().getDrawable(R.drawable.base_radio_empty_selector);
                    /// 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // For example, "2" checks radioButton2 and gives buttons 1 and 3 the empty
                    // drawable; a value other than "1" to "3" leaves every button unchecked and
                    // unchanged.
                    switch (surveySatisfa) {
                        case "1":
                            radioButton1.setChecked(true);
                            radioButton2.setCompoundDrawablePadding(10);
                            radioButton2.setCompoundDrawables(drawable, null, null, null);
                            radioButton3.setCompoundDrawablePadding(10);
                            radioButton3.setCompoundDrawables(drawable, null, null, null);
                            break;
                        case "2":
                            radioButton2.setChecked(true);
                            radioButton1.setCompoundDrawablePadding(10);
                            radioButton1.setCompoundDrawables(drawable, null, null, null);
                            radioButton3.setCompoundDrawablePadding(10);
                            radioButton3.setCompoundDrawables(drawable, null, null, null);
                            break;
                        case "3":
                            radioButton3.setChecked(true);
                            radioButton2.setCompoundDrawablePadding(10);
                            radioButton2.setCompoundDrawables(drawable, null, null, null);
                            radioButton1.setCompoundDrawablePadding(10);
                            radioButton1.setCompoundDrawables(drawable, null, null, null);
                            break;
                    }
                }
                // Disabled in every read-only case, whether or not a satisfaction value was
                // stored.
                radioButton1.setEnabled(false);
                radioButton2.setEnabled(false);
                radioButton3.setEnabled(false);
                // A stored picture turns the add button into a centred 200dp square preview with a
                // 15dp top margin; tapping it then opens the full image from onClick.
                String pics = mOrder.getRecievePic();
                if (!TextUtils.isEmpty(pics)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(mContext, 200.0f), Utils.dp2px(mContext, 200.0f));
                    int margin = Utils.dp2px(mContext, 15.0f);
                    params.setMargins(0, margin, 0, 0);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    mAddIV.setLayoutParams(params);
                    Glide.with(mContext).load("http://files.example:22002/" + pics)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(0.1f)
                            .into(mAddIV);
                } else {
                    // With no picture, a text notice replaces the image slot.
                    mNoImageTV.setVisibility(View.VISIBLE);
                    mAddIV.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Dispatches by view id. The add, correct and error handlers use the same empty-comment test
     * as onCreate, so taps on a finished record only ever open the stored picture.
     */
    @Override
    public void onClick(View v) {
        Intent innet;
        switch (v.getId()) {
            case R.id.add_image:
                if (mOrder != null && TextUtils.isEmpty(mOrder.getComment())) {
                    showImageDialog();
                } else {
                    if (mOrder != null) {
                        String pics = mOrder.getRecievePic();
                        if (!TextUtils.isEmpty(pics)) {
                            // ImageActivity receives a one-element list under the "imageuri" key.
                            ArrayList<String> imageUris = new ArrayList<>();
                            imageUris.add(pics);
                            innet = new Intent(mContext, ImageActivity.class);
                            innet.putExtra("imageuri", imageUris);
                            startActivity(innet);
                        }
                    }
                }
                break;
            case R.id.back_image:
                finish();
                break;
            // Correct and error are exclusive: each swaps both icons and overwrites score, so the
            // last tap wins.
            case R.id.classify_correct:
                if (mOrder != null && TextUtils.isEmpty(mOrder.getComment())) {
                    mCorrectIV.setImageResource(R.drawable.classify_correct_press);
                    mErrorIV.setImageResource(R.drawable.classify_error_normal);
                    score = "1";
                }
                break;
            case R.id.classify_error:
                if (mOrder != null && TextUtils.isEmpty(mOrder.getComment())) {
                    mCorrectIV.setImageResource(R.drawable.classify_correct_normal);
                    mErrorIV.setImageResource(R.drawable.classify_error_press);
                    score = "2";
                }
                break;
            // Submit needs a chosen score. With no image it posts right away; with one it uploads
            // first, and the upload callback then posts.
            case R.id.supervise_submit:
                if (TextUtils.isEmpty(score)) {
                    Toast.makeText(mContext, "请先确认用户分类结果", Toast.LENGTH_SHORT).show();
                } else {
                    if (files.size() == 0) {
                        submitOrderRequest();
                    } else {
                        startImageUpload();
                    }
                }
                break;
        }
    }

    /**
     * 进行单个文件上传
     */
    private void startImageUpload() {
        // Runs only when files is non-empty; otherwise it shows the no-image toast and sends
        // nothing.
        if (files != null && files.size() > 0) {
            UploadImageRequest request = new UploadImageRequest(files, new HttpOnNextListener<List<UploadResulte>>() {
                @Override
                public void onNext(List<UploadResulte> result) {
                    if (result != null && result.size() > 0) {
                        // Only the first result's id is kept, which fits files holding a single
                        // path. An empty result shows an upload-error toast and does not submit.
                        fileId = result.get(0).getFileId();
                        submitOrderRequest();
                    } else {
                        NormeraAppState.getInstance().showToast(R.string.upload_image_error);
                    }
                }

                // Errors are passed to the base listener only; nothing is submitted after a failed
                // upload.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            }, SuperviseDetailActivity.this);
            httpManager.doHttpDeal(request);
        } else {
            NormeraAppState.getInstance().showToast(R.string.upload_image_null);
        }
    }
    /**
     * Collects the form and posts it with the record id. It is reached either directly from
     * submit, when no image was chosen, or from the upload callback.
     */
    private void submitOrderRequest() {
        String surveyPositive = mNumberTV.getText().toString();
        String desc = mDescET.getText().toString().trim();
        // Stays empty when no radio button is checked; otherwise "1" to "3" by position.
        String surveySatisfa = "";
        if (radioButton1.isChecked()) {
            surveySatisfa = "1";
        } else if (radioButton2.isChecked()) {
            surveySatisfa = "2";
        } else if (radioButton3.isChecked()) {
            surveySatisfa = "3";
        }
        // Argument order is record id, score, fileId, seek-bar text, satisfaction, and trimmed
        // description.
        SubmitSuperviseRequset requset = new SubmitSuperviseRequset(mOrder.getId(), score, fileId,
                surveyPositive, surveySatisfa, desc, new HttpOnNextListener() {
            @Override
            public void onNext(Object result) {
                if (result != null) {
                    Toast.makeText(mContext, "督导结果提交成功", Toast.LENGTH_SHORT).show();
                    // finish only schedules the close, so the event still posts. It carries id
                    // "100" for any EventBus subscriber to act on.
                    finish();
                    MessageEvent event = new MessageEvent();
                    event.setId("100");
                    EventBus.getDefault().post(event);
                }
            }

        }, SuperviseDetailActivity.this);
        httpManager.doHttpDeal(requset);
    }

    /**
     * Bottom-anchored, full-width sheet offering album, camera or cancel. Every button dismisses
     * it first.
     */
    protected void showImageDialog() {
        Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_image, null);
        view.setFitsSystemWindows(true);
        TextView photoesTV = view.findViewById(R.id.upload_potoes);
        TextView pictureTV = view.findViewById(R.id.upload_picture);
        TextView cancelTV = view.findViewById(R.id.upload_cancel);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        photoesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Code 1000 is handled in onActivityResult, which sends the picked image on to
                // cropping.
                startActivityForResult(albumIntent, 1000);
            }
        });
        pictureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the camera at once when permission is held. Otherwise it asks with request
                // code 0, and onRequestPermissionsResult opens the camera after a grant.
                int hasPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    startCameraActivity();
                } else {
                    ActivityCompat.requestPermissions(SuperviseDetailActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                }
            }
        });
        // Back presses and outside touches are ignored, so the cancel button is the only way out
        // other than a choice.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Only request code 0, the camera request, is acted on. The storage request made in the album
     * flow uses code 1 and gets no follow-up here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraActivity();
        }
    }
    /**
     * Picks a millisecond-stamped ".jpg" file for the camera to write into and stores its path and
     * Uri in imageFile and imageFileUri. The code-100 result later crops from that Uri.
     */
    private void startCameraActivity() {
        // From Android Q up, the file goes in the app's own external pictures directory and is
        // shared through the FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File temp = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String timeStamp = String.valueOf(new Date().getTime()) + ".jpg";
            File file = new File(temp, timeStamp);
            imageFile = file.getAbsolutePath();
            imageFileUri = FileProvider.getUriForFile(getApplicationContext(), "com.normera.openness.android.fileprovider", file);
        } else {
            // Below Q, the file goes in a "yifen" folder on shared external storage, created if
            // absent; a failure there is only printed.
            File temp = new File(Environment.getExternalStorageDirectory(), "yifen");
            try {
                if (!temp.exists()) {
                    temp.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String timeStamp = String.valueOf(new Date().getTime()) + ".jpg";
            File file = new File(temp, timeStamp);
            // From N up, the Uri must come from the FileProvider; below N, a plain file Uri is
            // passed to the camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageFile = file.getAbsolutePath();
                imageFileUri = FileProvider.getUriForFile(mContext, "com.normera.openness.android.fileprovider", file);
            } else {
                imageFile = file.getAbsolutePath();
                imageFileUri = Uri.fromFile(file);
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full image to this Uri instead of returning it in the result
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(intent, 100);
    }

    /**
     * Only RESULT_OK results are handled. Album (1000) and camera (100) results are passed to
     * UCrop, and the crop result (UCrop.REQUEST_CROP) becomes the single pending upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        Uri resultUri = UCrop.getOutput(data);
                        if (resultUri != null) {
                            Glide.with(mContext).load(resultUri)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .thumbnail(0.1f)
                                    .into(mAddIV);
                            // Clearing first keeps files at one entry, so a new crop replaces the
                            // earlier pick. The path added is cropFile's, the file given to UCrop
                            // as its output.
                            files.clear();
                            files.add(cropFile.getAbsolutePath());
                        }
                    }
                    break;
                case 1000:
                    // If write-storage permission is missing, this pick is dropped after asking
                    // for it, and the user has to choose the image again.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            String timeStamp = String.valueOf(new Date().getTime()) + ".jpeg";
                            cropFile = new File(getCacheDir(), timeStamp);
                            mDestinationUri = Uri.fromFile(cropFile);
                            // The name comes from the current time, but any existing file with it
                            // is deleted so UCrop always writes a fresh one.
                            if (cropFile.exists()) {
                                cropFile.delete();
                            }
                            UCrop.of(selectedImage, mDestinationUri)
                                    .withTargetActivity(ImageCropActivity.class)
                                    .start(this);
                        }
                    }
                    break;
                case 100:
                    // Crops from imageFileUri, set by startCameraActivity, because with
                    // EXTRA_OUTPUT the photo is not in the result intent.
                    if (imageFileUri != null) {
                        String timeStamp = String.valueOf(new Date().getTime()) + ".jpeg";
                        cropFile = new File(getCacheDir(), timeStamp);
                        mDestinationUri = Uri.fromFile(cropFile);
                        if (cropFile.exists()) {
                            cropFile.delete();
                        }
                        UCrop.of(imageFileUri, mDestinationUri)
                                .withTargetActivity(ImageCropActivity.class)
                                .start(this);
                    }
                    break;

            }
        }
    }

}
