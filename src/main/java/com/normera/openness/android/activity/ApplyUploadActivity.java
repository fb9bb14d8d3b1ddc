/*
 * Collects a leave application (start and end dates, leave type, approver, shift details, remark
 * and optional images) and submits it to the server. onCreate routes every click through onClick
 * and fetches a default approver. The date pickers, the type wheel and the results of child
 * activities fill the shared fields startDate, endDate, typeId, approval, sendClassBeans and
 * files. The submit button checks those fields; startImageUpload then compresses and uploads any
 * images and calls startUploadRequest only from its success callback, or calls it directly when
 * there are no images. On success an event is posted on EventBus, RESULT_OK is set and the
 * activity finishes.
 */
package com.normera.openness.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.EmployeeBean;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.SendClassBean;
import com.normera.openness.android.bean.UploadResulte;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetApprovalRequest;
import com.normera.openness.android.request.UploadApplyRequest;
import com.normera.openness.android.request.UploadImageRequest;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.AutoNewLineLayout;
import com.normera.openness.android.view.DatePickerDialog;
import com.normera.openness.android.view.WheelDialog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ApplyUploadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Second entry point to the approver picker; it opens the same SelectApprovalActivity request
     * (code 1) as mSelectApprovalTV.
     */
    private ImageView mAddIV;
    private RelativeLayout mStartLayout, mEndLayout, mDetailsLayout, mTypeLayout;
    private TextView mStartTV, mEndTV, mDurationTV, mTypeTV, mApprovalTV, mSelectApprovalTV;
    /**
     * One picker instance shared by the start and end dialogs; any open one is dismissed before a
     * new one is built.
     */
    private DatePickerDialog timePickerDialog;
    /**
     * Dates formatted by sdf as yyyy-MM-dd; an empty string means "not chosen", which is what
     * onClick tests with TextUtils.isEmpty.
     */
    private String startDate = "", endDate = "";
    private Button mUploadBtn;
    private AutoNewLineLayout mImageLayout;
    private ImageView mBackIV;
    private ImageView mUploadIV;
    /**
     * True while addImageView has the upload button appended after the thumbnails, so the button
     * is not added twice.
     */
    private boolean isAddImage = false;
    /**
     * Paths or URI strings of the chosen images, in the order they were added; startImageUpload
     * reads it, it is passed whole to ImageActivity, and deleting a thumbnail removes its entry by
     * value.
     */
    private ArrayList<String> files = new ArrayList<>();
    /**
     * Set from the first upload result before submitting; it stays an empty string when no images
     * are attached.
     */
    private String fileId = "";
    /**
     * One-based position in R.array.apply_type, stored as a string; empty until a type is picked.
     */
    private String typeId = "";
    /**
     * Employee id of the approver, filled either by startApprovalRequest or by the result with
     * request code 1.
     */
    private String approval = "";
    private EditText mRemarkET;
    /**
     * startCalendar comes from the start picker and is compared in milliseconds against
     * endCalendar when the end date is chosen.
     */
    private Calendar startCalendar, endCalendar;
    /**
     * Created in onCreate before any picker can open, because both picker callbacks format through
     * it.
     */
    private SimpleDateFormat sdf;
    private ImageView mApprovalIV;
    /**
     * Current approver; it is sent to SelectApprovalActivity so that it can show the existing
     * choice.
     */
    private EmployeeBean bean;
    /**
     * Request code for ApplyClassListActivity, distinct from codes 0, 1 and 100 used by
     * onActivityResult.
     */
    private static final int SLECT_FOR_CLASE = 11;
    /**
     * Shift selection returned by ApplyClassListActivity; it is cleared when the end date changes
     * and sent to the server as Gson JSON.
     */
    private List<SendClassBean> sendClassBeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_upload);
        // The date strings compare equal only when they fall on the same day, which
        // showEndTimeDialog relies on to decide whether to drop the shift selection.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mBackIV = findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mStartLayout = findViewById(R.id.apply_start_date);
        mStartLayout.setOnClickListener(this);
        mEndLayout = findViewById(R.id.apply_end_date);
        mDetailsLayout = findViewById(R.id.apply_details);
        mDetailsLayout.setOnClickListener(this);
        mStartTV = findViewById(R.id.apply_start_text);
        mEndTV = findViewById(R.id.apply_end_text);
        mDurationTV = findViewById(R.id.apply_duration_text);
        mUploadBtn = findViewById(R.id.apply_upload_button);
        mUploadBtn.setOnClickListener(this);
        mUploadIV = findViewById(R.id.upload_image);
        mUploadIV.setOnClickListener(this);
        mImageLayout = findViewById(R.id.apply_upload_image);
        mTypeLayout = findViewById(R.id.apply_type);
        mTypeLayout.setOnClickListener(this);
        mTypeTV = findViewById(R.id.apply_type_text);
        mApprovalIV = findViewById(R.id.redp_portrait);
        mApprovalTV = findViewById(R.id.redp_name);
        mSelectApprovalTV = findViewById(R.id.apply_handler);
        mSelectApprovalTV.setOnClickListener(this);
        mRemarkET = findViewById(R.id.apply_remark);
        // Each edit to the remark passes through typeFilter, which rejects any inserted text that
        // contains a character outside its allowed set.
        mRemarkET.setFilters(new InputFilter[]{typeFilter});
        mAddIV = findViewById(R.id.person_add_image);
        mAddIV.setOnClickListener(this);
        mEndLayout.setOnClickListener(this);
        // Fetched at once so that a single default approver can be shown before the user picks
        // one.
        startApprovalRequest();
    }

    /**
     * Opens a fresh date picker for the start date and, on selection, stores both the formatted
     * string and the Calendar.
     */
    private void showStartTimeDialog() {
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
            timePickerDialog = null;
        }
        timePickerDialog = new DatePickerDialog(mContext);
        Calendar current = Calendar.getInstance();
        timePickerDialog.setStartTime(current.getTimeInMillis());
        timePickerDialog.setOnTimeSelectedListener(new DatePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onSelected(DatePickerDialog picker, Calendar calendar, int currentItem) {
                startDate = sdf.format(calendar.getTime());
                mStartTV.setText(startDate);
                startCalendar = calendar;
                // A new start date clears the end date and the duration text, so the end date must
                // be picked again and checked against the new start.
                endDate = "";
                mEndTV.setText("请选择");
                mDurationTV.setText("");
            }

            @Override
            public void onCancle() {
            }
        });
        timePickerDialog.show();
    }

    /**
     * Opens the end-date picker; the chosen date is accepted only if it is not before the start
     * and passes the span check.
     */
    private void showEndTimeDialog() {
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
            timePickerDialog = null;
        }
        timePickerDialog = new DatePickerDialog(mContext);
        Calendar current = Calendar.getInstance();
        timePickerDialog.setStartTime(current.getTimeInMillis());
        timePickerDialog.setOnTimeSelectedListener(new DatePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onSelected(DatePickerDialog picker, Calendar calendar, int currentItem) {
                // The selection is compared with the previous end date as formatted strings;
                // picking any other day discards the shift list, while picking the same day again
                // keeps it.
                if (!endDate.equals(sdf.format(calendar.getTime()))) {
                    sendClassBeans = new ArrayList<>();
                    mDurationTV.setText("");
                }
                endCalendar = calendar;
                endDate = sdf.format(calendar.getTime());
                // An end earlier than the start shows a toast and clears endDate, which leaves the
                // details and submit steps blocked until a valid end is chosen.
                if (startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
                    NormeraAppState.getInstance().showToast("请假时间选择有误");
                    endDate = "";
                    mEndTV.setText(endDate);
                } else {
                    // Rejected when DateTimeUtil.getMonths returns more than 1; for example a
                    // result of 1 is accepted and 2 is refused, with endDate cleared in the same
                    // way.
                    if (DateTimeUtil.getMonths(startDate, endDate) > 1) {
                        NormeraAppState.getInstance().showToast("请假时间跨度不能超过两个月");
                        endDate = "";
                        mEndTV.setText(endDate);
                    } else {
                        mEndTV.setText(endDate);
                    }
                }
            }

            @Override
            public void onCancle() {
            }
        });
        timePickerDialog.show();
    }

    /**
     * 压缩图片上传
     */
    private void startImageUpload() {
        // Each existing file is first compressed to a new file, then the whole list goes out in
        // one upload request; with no files the application is submitted directly.
        if (files != null && files.size() > 0) {
            ArrayList<String> compressList = new ArrayList<>();
            for (String path : files) {
                File file = new File(path);
                // Paths whose file no longer exists are skipped without any message.
                if (file != null && file.exists()) {
                    // The name is a 17-digit millisecond timestamp plus "_" plus the original
                    // name, so that repeated picks of the same file get distinct copies.
                    String name = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_"
                            + file.getName();
                    // Names longer than 30 characters keep their first 30 characters plus the text
                    // from the last dot; for example an 18-character prefix plus
                    // "IMG_12345678.jpg" is 34 long, so it is cut to the prefix plus
                    // "IMG_12345678" and ".jpg" is appended again.
                    if (name.length() > 30) {
                        int index = name.lastIndexOf(".");
                        String suffix = name.substring(index);
                        name = name.substring(0, 30) + suffix;
                    }
                    Log.i("ApplyUpload", "filename:" + name);
                    // From Q on, copies go to the app-specific pictures dir; earlier versions
                    // write into an "normera" folder on shared storage. Both use quality 50.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String normera = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                        String s = normera + File.separator + name;
                        File compressPath = Utils.compressImage(file.getAbsolutePath(), s, 50, "", mContext);
                        compressList.add(compressPath.getPath());
                    } else {
                        String normera = Environment.getExternalStorageDirectory() + File.separator + "normera";
                        String s = normera + File.separator + name;
                        File compressPath = Utils.compressImage(file.getAbsolutePath(), s, 50, "", mContext);
                        compressList.add(compressPath.getPath());
                    }
                }
            }
            // The submit button stays disabled while the upload runs, so the application cannot be
            // sent twice; both callbacks enable it again.
            mUploadBtn.setEnabled(false);
            UploadImageRequest request = new UploadImageRequest(compressList, new HttpOnNextListener<List<UploadResulte>>() {
                @Override
                public void onNext(List<UploadResulte> result) {
                    mUploadBtn.setEnabled(true);
                    if (result != null && result.size() > 0) {
                        // fileId takes the id of the first element of the result, and only then is
                        // the application itself sent.
                        fileId = result.get(0).getFileId();
                        startUploadRequest();
                    } else {
                        NormeraAppState.getInstance().showToast(R.string.upload_image_error);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mUploadBtn.setEnabled(true);
                }
            }, this);
            httpManager.doHttpDeal(request);
        } else {
            // With no images the request goes out with fileId still empty.
            startUploadRequest();
        }
    }

    /**
     * 上级审核人
     */
    private void startApprovalRequest() {
        // Asks the server for the approver; the result only fills the approver fields and starts
        // nothing else.
        GetApprovalRequest request = new GetApprovalRequest("",
                new HttpOnNextListener<List<EmployeeBean>>() {
                    @Override
                    public void onNext(List<EmployeeBean> result) {
                        // The approver is filled in only when exactly one employee comes back;
                        // with none or several the user has to choose one.
                        if (result != null && result.size() == 1) {
                            bean = result.get(0);
                            mApprovalIV.setVisibility(View.VISIBLE);
                            mApprovalTV.setText(bean.getEmployeeName());
                            approval = bean.getEmployeeId();
                        }
                    }
                }, this);
        httpManager.doHttpDeal(request);
    }

    //申请请假流程

    private void startUploadRequest() {
        // The shift selection is sent as a JSON string made by Gson, which gives "[]" when the
        // list is empty (the submit checks stop that case earlier).
        Gson gson = new Gson();
        String askForLeaveDetailsJson = gson.toJson(sendClassBeans);
        String remark = mRemarkET.getText().toString().trim();
        UploadApplyRequest request = new UploadApplyRequest(fileId, startDate, endDate, approval, typeId,
                remark, askForLeaveDetailsJson, new HttpOnNextListener() {
            @Override
            public void onNext(Object result) {
                // On any non-null result a MessageEvent flagged 100 is posted on the default
                // EventBus, and RESULT_OK is set before finish so that the caller receives it.
                if (result != null) {
                    NormeraAppState.getInstance().showToast("请假申请成功");
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setIsLoadData(100);
                    EventBus.getDefault().post(messageEvent);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * 弹出上传图片对话框
     */
    protected void showImageDialog() {
        // Bottom-anchored, full-width sheet offering gallery, camera or cancel; each choice
        // dismisses it first.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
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
                // A gallery pick returns through onActivityResult with request code 0.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 0);
            }
        });
        pictureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The camera opens directly when permission is held; otherwise it is requested
                // with code 0, and onRequestPermissionsResult opens the camera once permission is
                // granted.
                int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    startCameraActivity();
                } else {
                    ActivityCompat.requestPermissions(ApplyUploadActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 0);
                }
            }
        });

        // Neither the back key nor a touch outside closes the sheet; only its buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0, the camera request, is handled; a denied or empty result does
        // nothing.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            String picturePath;
            switch (requestCode) {
                case 0:
                    // A gallery pick needs write-storage permission; without it the permission is
                    // requested and this pick is dropped, so the user must pick again.
                    int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                                .WRITE_EXTERNAL_STORAGE}, 1);
                        return;
                    }
                    Uri selectedImage = data.getData();
                    // From Q on, the picked image is decoded through a file descriptor and written
                    // again as a JPEG at quality 50 under a millisecond-timestamp name in the app
                    // pictures folder; that copy's path is what gets stored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImage, "r");
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                            File picturesDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            String timeStamp = String.valueOf(new Date().getTime()) + ".jpg";
                            File file = new File(picturesDir, timeStamp);
                            FileOutputStream out = new FileOutputStream(file);
                            image.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            out.close();
                            parcelFileDescriptor.close();
                            files.add(file.getAbsolutePath());
                            addImageView(file.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Before Q the file path is read from the DATA column of the picked media;
                        // with no cursor the URI's own path is used instead.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                files.add(selectedImage.toString());
                                addImageView(selectedImage, picturePath);
                            } else {
                                files.add(picturePath);
                                addImageView(picturePath);
                            }
                        } else {
                            picturePath = selectedImage.getPath();
                            files.add(picturePath);
                            addImageView(picturePath);
                        }
                    }
                    break;
                case SLECT_FOR_CLASE:
                    // Replaces the shift selection and shows the total number of selected time
                    // ids; for example two entries with 2 and 3 ids show 5.
                    sendClassBeans = (List<SendClassBean>) data.getSerializableExtra("sendClassBeans");
                    int count = 0;
                    for (SendClassBean sendClassBean : sendClassBeans) {
                        count += sendClassBean.getTimeIds().size();
                    }
                    mDurationTV.setText("共" + count + "班次");
                    break;
                // Camera result: the file and URI were set in startCameraActivity before the
                // camera was launched, and the camera wrote the photo to that location.
                case 100:
                    addImageView(imageFileUri, imageFile);
                    files.add(imageFile);
                    break;
                case 1:
                    // A null result leaves the previous approver unchanged.
                    bean = (EmployeeBean) data.getSerializableExtra("checkedEmployeeBeans");
                    if (bean != null) {
                        mApprovalIV.setVisibility(View.VISIBLE);
                        mApprovalTV.setText(bean.getEmployeeName());
                        approval = bean.getEmployeeId();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds a thumbnail loaded from a URI; path is the files entry that is removed when this
     * thumbnail is deleted.
     */
    private void addImageView(final Uri url, final String path) {
        // The upload button is taken out first so that the new thumbnail lands before it; it is
        // appended again only while the layout has fewer than 4 children.
        mImageLayout.removeView(mUploadIV);
        isAddImage = false;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, null);
        ImageView imageView = view.findViewById(R.id.main_image);
        NormeraAppState.getInstance().getGlide(url, 0.1f, imageView);
        if (url != null) {
            imageView.setTag(url.toString());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("imageuri", files);
                // The thumbnail's position among the layout's children is sent as the starting
                // index, together with the full files list.
                int index = mImageLayout.indexOfChild(view);
                intent.putExtra("current", index);
                startActivity(intent);
            }
        });
        final ImageView delImage = view.findViewById(R.id.delete_image);
        delImage.setVisibility(View.VISIBLE);
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A delete removes the view, puts the upload button back when fewer than 4
                // children remain and it is absent, and drops the matching files entry.
                mImageLayout.removeView(view);
                int count = mImageLayout.getChildCount();
                // When exactly four children remain after a delete, the flag is set.
                if (count == 4 && !isAddImage) {
                    isAddImage = true;
                }
                if (count < 4 && mImageLayout.indexOfChild(mUploadIV) < 0) {
                    mImageLayout.addView(mUploadIV);
                }
                files.remove(path);
            }
        });
        mImageLayout.addView(view);
        if (mImageLayout.getChildCount() < 4 && !isAddImage) {
            mImageLayout.addView(mUploadIV);
            isAddImage = true;
        }
    }

    /**
     * Target of the last camera capture, written by startCameraActivity and read back when request
     * code 100 returns.
     */
    private String imageFile = "";
    private Uri imageFileUri;

    /**
     * Same as the URI overload, but loads by path, tags the view with the path and removes that
     * path from files on delete.
     */
    private void addImageView(final String url) {
        mImageLayout.removeView(mUploadIV);
        isAddImage = false;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, null);
        ImageView imageView = view.findViewById(R.id.main_image);
        NormeraAppState.getInstance().getGlide(url, 0.1f, imageView);
        imageView.setTag(url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("imageuri", files);
                int index = mImageLayout.indexOfChild(view);
                intent.putExtra("current", index);
                startActivity(intent);
            }
        });
        final ImageView delImage = view.findViewById(R.id.delete_image);
        delImage.setVisibility(View.VISIBLE);
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageLayout.removeView(view);
                int count = mImageLayout.getChildCount();
                // When exactly four children remain after a delete, the flag is set.
                if (count == 4 && !isAddImage) {
                    isAddImage = true;
                }
                if (count < 4 && mImageLayout.indexOfChild(mUploadIV) < 0) {
                    mImageLayout.addView(mUploadIV);
                }
                files.remove(url);
            }
        });
        mImageLayout.addView(view);
        if (mImageLayout.getChildCount() < 4 && !isAddImage) {
            mImageLayout.addView(mUploadIV);
            isAddImage = true;
        }
    }

    /**
     * Chooses where the camera writes and how that location is handed to it, then launches the
     * capture with request code 100.
     */
    private void startCameraActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q on, the photo goes to the app-specific pictures folder and is shared with the
            // camera app through a FileProvider content URI.
            File picturesDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String timeStamp = String.valueOf(new Date().getTime()) + ".jpg";
            File file = new File(picturesDir, timeStamp);
            imageFile = file.getAbsolutePath();
            imageFileUri = FileProvider.getUriForFile(getApplicationContext(), "com.normera.openness.android.fileprovider", file);
        } else {
            // Before Q the photo goes to a folder on shared storage.
            File picturesDir = new File(Environment.getExternalStorageDirectory(), "normera");
            try {
                if (!picturesDir.exists()) {
                    // The shared "normera" folder is created on first use; a failure is only
                    // logged.
                    picturesDir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String timeStamp = String.valueOf(new Date().getTime()) + ".jpg";
            File file = new File(picturesDir, timeStamp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageFile = file.getAbsolutePath();
                imageFileUri = FileProvider.getUriForFile(getApplicationContext(), "com.normera.openness.android.fileprovider", file);
            } else {
                imageFile = file.getAbsolutePath();
                imageFileUri = Uri.fromFile(file);
            }
        }
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera save the full-size image at imageFileUri instead of
        // returning only a thumbnail.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(intentCamera, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.apply_start_date:
                showStartTimeDialog();
                break;
            case R.id.apply_end_date:
                // The end picker opens only after a start date has been chosen.
                if (!TextUtils.isEmpty(startDate)) {
                    showEndTimeDialog();
                } else {
                    NormeraAppState.getInstance().showToast("未选择请假开始时间");
                }
                break;
            case R.id.apply_details:
                // The shift list needs both dates; the current selection is sent along so the
                // child screen can show it.
                if (TextUtils.isEmpty(startDate)) {
                    NormeraAppState.getInstance().showToast("未选择请假开始时间");
                } else if (TextUtils.isEmpty(endDate)) {
                    NormeraAppState.getInstance().showToast("未选择请假结束时间");
                } else {
                    Intent intent = new Intent(this, ApplyClassListActivity.class);
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("sendClassBeans", (Serializable) sendClassBeans);
                    startActivityForResult(intent, SLECT_FOR_CLASE);
                }
                break;
            case R.id.apply_type:
                final WheelDialog dialog = new WheelDialog(mContext);
                String[] types = getResources().getStringArray(R.array.apply_type);
                dialog.setWheelData(Utils.strings2list(types));
                dialog.setWheelOkListener(new WheelDialog.WheelDialogOKListener() {
                    @Override
                    public void OnWheelOk(int position, String data) {
                        // A position of -1 clears the type; otherwise typeId is the one-based
                        // position, so the third entry (position 2) gives "3".
                        if (position == -1) {
                            mTypeTV.setText("请选择");
                            typeId = "";
                        } else {
                            mTypeTV.setText(data);
                            typeId = (position + 1) + "";
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.apply_handler:
            case R.id.person_add_image:
                // Opens the approver picker with request code 1, passing the current approver.
                Intent intent = new Intent(mContext, SelectApprovalActivity.class);
                intent.putExtra("checkedEmployeeBeans", bean);
                startActivityForResult(intent, 1);
                break;
            case R.id.upload_image:
                showImageDialog();
                break;
            case R.id.apply_upload_button:
                // Checks run in order (start date, end date, type, approver, then shifts), and
                // only the first missing item is reported.
                if (TextUtils.isEmpty(startDate)) {
                    NormeraAppState.getInstance().showToast("未选择请假开始时间");
                } else if (TextUtils.isEmpty(endDate)) {
                    NormeraAppState.getInstance().showToast("未选择请假结束时间");
                } else if (TextUtils.isEmpty(typeId)) {
                    NormeraAppState.getInstance().showToast("未选择请假类型");
                } else if (TextUtils.isEmpty(approval)) {
                    NormeraAppState.getInstance().showToast("未选择审批人");
                } else {
                    // At least one time id across all shift entries is required; an empty list or
                    // entries with no ids are both refused.
                    int count = 0;
                    for (SendClassBean sendClassBean : sendClassBeans) {
                        count += sendClassBean.getTimeIds().size();
                    }
                    if (sendClassBeans.size() == 0 || count == 0) {
                        NormeraAppState.getInstance().showToast("请选择请假班次");
                    } else {
                        startImageUpload();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Rejects an edit by returning "" when the whole inserted text does not match, or keeps it by
     * returning null; a paste with one disallowed character is therefore dropped completely.
     */
    InputFilter typeFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String regex = "[a-zA-Z|\u4e00-\u9fa5|0-9，。？！；：（）【】《》<>,.?!:;=+-_&\\$*%#@(){} ]+";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(source.toString());
            // A deletion passes an empty source, which fails the + match, and the "" returned
            // equals that empty text, so deleting still works.
            if (!m.matches()) {
                return "";
            } else {
                return null;
            }
        }
    };
}
