/*
 * Lets the user crop one image and hands back the saved file. handleData reads the source, either
 * a camera file path or a gallery content Uri. It decodes the image through DataCache and rotates
 * it upright using the EXIF or MediaStore orientation. The crop box is free-form when the screen
 * is opened from FaqAskActivity and fixed at the default square ratio otherwise. OK compresses the
 * crop, saves it under the caller's file name and returns its path with RESULT_CROP_OK, while
 * cancel just closes. The decoded source bitmap is held in a field and recycled in onDestroy.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.utils.DataCache;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.widget.crop.CropImageView;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FaqCropActivity extends BaseActivity {
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_FILE_NAME = "fileName"; //剪切后的图片的名字
    public static final String EXTRA_IMAGE_PATH = "imagePath"; //返回剪切图片的路径
    public static final String VALUE_CAMERA = "camera";
    public static final String VALUE_LOCAL = "local";
    /**
     * This custom result code is 8, not RESULT_OK, so callers must compare against this constant
     * to read EXTRA_IMAGE_PATH.
     */
    public static final int RESULT_CROP_OK = 8; // result 返回状态
    private static final String ASPECT_RATIO_X_KEY = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y_KEY = "ASPECT_RATIO_Y";
    /**
     * Both sides use 10, so the default ratio is 10:10, a square.
     */
    private static final int DEFAULT_ASPECT_RATIO = 10;
    private CropImageView cropImageView;
    private Button cancelButton;
    private Button okButton;
    private int aspectRatioX = DEFAULT_ASPECT_RATIO;
    private int aspectRatioY = DEFAULT_ASPECT_RATIO;
    private String type;
    private String path;
    private Class fromClass; //从哪里进入FaqCropActivity
    private Uri uri;
    private Intent intent;
    private int[] screenSize;
    private String fileName;
    private TextView toastText;
    /**
     * Holds the decoded source image; it stays null if no branch in handleData decodes anything.
     */
    Bitmap bitmap;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_faq_crop);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ratio is stored here and read back in onRestoreInstanceState so it survives
        // recreation; getInt yields 0 there if a key is absent.
        outState.putInt(ASPECT_RATIO_X_KEY, aspectRatioX);
        outState.putInt(ASPECT_RATIO_Y_KEY, aspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        aspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X_KEY);
        aspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y_KEY);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViews() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // The same ratio is set again in handleData, after the intent extras are read.
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO, DEFAULT_ASPECT_RATIO);
        cancelButton = (Button) findViewById(R.id.crop_cancel);
        okButton = (Button) findViewById(R.id.crop_ok);
        toastText = (TextView) findViewById(R.id.ask_crop_toast_tv);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void handleData() {
        intent = getIntent();
        screenSize = DisplayUtils.getScreenSize(context);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        fromClass = (Class) intent.getSerializableExtra(EXTRA_FROM);
        fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        cropImageView.setGuidelines(CropImageView.GUIDELINES_ON);
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO, DEFAULT_ASPECT_RATIO);

        // EXTRA_FROM and EXTRA_TYPE must both be present, because equals is called on the values
        // read from them.
        if (fromClass.equals(FaqAskActivity.class)){
            cropImageView.setFixedAspectRatio(false);
            toastText.setVisibility(View.VISIBLE);
        } else {
            cropImageView.setFixedAspectRatio(true); //设置为固定比例
        }

        DataCache cache = DataCache.getInstance();
        // The screen size is put into the shared DataCache before either decode call runs.
        cache.setScreenSize(screenSize[0], screenSize[1]);
        // The angle stays 0 when the type is neither camera nor local or no orientation is found;
        // in that case the bitmap is not decoded here.
        int rotationAngle = 0;
        if (type.equals(VALUE_CAMERA)) {
            path = intent.getStringExtra(EXTRA_PATH);
            try {
                rotationAngle = getExifRotation(path);
                bitmap = cache.decodeFile(path);

            } catch (FileNotFoundException e) {
                ToastUtils.showToast(context, "该图片路径错误，请重新选择图片");
                finish();
                e.printStackTrace();
            }
        } else if (type.equals(VALUE_LOCAL)) {
            // Gallery picks arrive as the intent's data Uri, so the orientation is looked up
            // through the content provider instead of EXIF.
            uri = intent.getData();
            try {
                rotationAngle = getRotationFromUri(uri); //获取旋转角度
                bitmap = cache.decodeUri(uri, context);
            } catch (FileNotFoundException e) {
                ToastUtils.showToast(context, "该图片路径错误，请重新选择图片");
                finish();
                e.printStackTrace();
            }
        }
        cropImageView.setImageBitmap(bitmap);
        // Rotation is applied after the bitmap is set, so the crop box works on the upright image;
        // an EXIF ROTATE_90 photo, for example, is turned by 90 degrees.
        if (rotationAngle != 0) {
            cropImageView.rotateImage(rotationAngle);
        }
        Logger.info("旋转角度", rotationAngle + "");
    }

    @Override
    protected void release() {
    }

    @Override
    public void onClick(View v) {
        Bitmap croppedImage;
        switch (v.getId()) {
            case R.id.crop_cancel:
                this.finish();
                break;
            case R.id.crop_ok:
                croppedImage = cropImageView.getCroppedImage();
                try {
                    // If compression throws FileNotFoundException, croppedImage still holds the
                    // uncompressed crop, and that is what gets saved.
                    croppedImage = DataCache.getInstance().compressBitmap(croppedImage, context); //压缩图片
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                DataCache.getInstance().saveBitmap(fileName, croppedImage, this); //保存新裁剪的图片到本地
                // The returned path is rebuilt from fileName through getImageFile, so saveBitmap
                // and getImageFile must map the same name to the same file.
                String finalPath = DataCache.getInstance().getImageFile(fileName, context).toString();
                Intent resultIntent = new Intent();
                resultIntent.putExtra(EXTRA_IMAGE_PATH, finalPath);
                setResult(RESULT_CROP_OK, resultIntent);
                finish();
                break;
        }
    }

    // 获取SD卡图片的旋转角度   从exif中
    public static int getExifRotation(String path) {
        // Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Flipped or transposed
        // orientations, a missing tag and an IOException while reading the file all give 0.
        int rotationAngle = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationAngle;
    }

    //获取content中的旋转角度
    private int getRotationFromUri(Uri photoUri) {
        // Reads the ORIENTATION column of the first row as text and parses it, so "90" gives 90.
        // No cursor, or null or empty text, leaves 0.
        int  degree = 0;
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(photoUri, null, null, null, null);

        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            // A provider without the orientation column, or no row, leaves the angle at 0.
            if (column != -1 && cursor.moveToFirst()) {
                String orientation = cursor.getString(column);
                if (orientation != null && !"".equals(orientation)) {
                    degree = Integer.parseInt(orientation);
                }
            }
            // The cursor is closed whenever one was returned, including when the column is
            // missing.
            cursor.close();
        }
        return degree;
    }

    //在此销毁bitmap
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the decoded source bitmap is recycled here; the cropped and compressed bitmaps are
        // never stored in fields.
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
        System.gc();
    }
}
