/*
 * Lets the user crop a local image to a square and hands the saved result back to the caller.
 * Callers start it through startActivityForResult with a source path and an optional size.
 * onCreate reads these from saved state or the intent and then calls showImage. showImage decodes
 * the image on a worker thread and shows it in the CropImageView. Only then are the rotate and
 * save buttons wired up. On save, the crop is compressed with targetSize and written to a
 * temporary file, and that file's path is returned under KEY_RETURN_PATH with RESULT_OK.
 */
package com.zenvatia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zenvatia.common.R;
import com.zenvatia.common.cropper.CropImageView;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.ImageTool;
import com.zenvatia.sdk.utils.ToastUtil;

public class CropImageActivity extends GMICBaseAct implements View.OnClickListener {

    /**
     * Result extra holding the path of the saved crop, set only when the activity finishes with
     * RESULT_OK.
     */
    public static final String KEY_RETURN_PATH = "key_return_path";
    private static final String KEY_SRC_PATH = "key_src_path";
    private static final String KEY_TARGET_SIZE = "key_size";

    private String mSrcImgPath;
    private CropImageView mCropView;
    private Bitmap srcImage;
    /**
     * Overwritten in onCreate with the screen width minus 10, so 700 applies only before that
     * runs.
     */
    private int maxSizeCorp = 700;
    private int targetSize = 400;

    /**
     * A size of zero or less is not put into the intent, so onCreate keeps the default targetSize
     * of 400.
     */
    public static void startActivityForResult(Activity act, int requestCode, String strPath, int size) {
        Intent i = new Intent(act, CropImageActivity.class);
        i.putExtra(KEY_SRC_PATH, strPath);
        if (size > 0) {
            i.putExtra(KEY_TARGET_SIZE, size);
        }
        act.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crop_image);
        // Saved state takes precedence over the intent after recreation; getInt gives 0 if the key
        // is missing, and save then falls back to 200.
        if (savedInstanceState != null) {
            mSrcImgPath = savedInstanceState.getString(KEY_SRC_PATH);
            targetSize = savedInstanceState.getInt(KEY_TARGET_SIZE);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mSrcImgPath = intent.getStringExtra(KEY_SRC_PATH);
                targetSize = intent.getIntExtra(KEY_TARGET_SIZE, targetSize);
            }
        }
        mCropView = (CropImageView) findViewById(R.id.crop_img_view);
        // Fixes the crop frame to 1:1 and hides the view until a bitmap has been loaded into it.
        mCropView.setAspectRatio(1, 1);
        mCropView.setFixedAspectRatio(true);
        mCropView.setGuidelines(1);
        mCropView.setVisibility(View.GONE);
        // On a 1080-pixel-wide screen this gives 1070.
        maxSizeCorp = DeviceUtils.getScreenWidth() - 10;
        showImage();
    }

    private void showImage() {
        showWaitDlg();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The rotation value is read from the file first so loadBitmap can turn the
                // decoded bitmap upright.
                int nRotate = ImageTool.getImgRotateValue(mSrcImgPath);
                srcImage = ImageTool.loadBitmap(mSrcImgPath, nRotate);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releaseWaitDlg();
                        // A failed decode shows an error toast and closes the activity without
                        // setting a result.
                        if (srcImage == null) {
                            ToastUtil.showToast(getString(R.string.data_error));
                            finish();
                        } else {
                            // Scales only when either side is smaller than maxSizeCorp: with
                            // maxSizeCorp 1070, an 800x1200 image is passed to scaleBitmap because
                            // its width is below 1070.
                            if (srcImage.getWidth() < maxSizeCorp || srcImage.getHeight() < maxSizeCorp) {
                                srcImage = ImageTool.scaleBitmap(srcImage, maxSizeCorp);
                            }
                            mCropView.setVisibility(View.VISIBLE);
                            mCropView.setImageBitmap(srcImage);
                            // Listeners are attached only after a bitmap is shown, so rotate and
                            // save never act on an empty crop view.
                            findViewById(R.id.btn_rotate).setOnClickListener(CropImageActivity.this);
                            findViewById(R.id.btn_save).setOnClickListener(CropImageActivity.this);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SRC_PATH, mSrcImgPath);
        outState.putInt(KEY_TARGET_SIZE, targetSize);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rotate) {
            mCropView.rotateImage(90);
        } else if (v.getId() == R.id.btn_save) {
            showWaitDlg();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Named by the current time in milliseconds, with no file extension.
                    String strPath = FileUtil.getSDCardTempPath() + "/" + System.currentTimeMillis();
                    boolean isSaved = false;
                    try {
                        Bitmap croppedImage = mCropView.getCroppedImage();
                        // A targetSize of 0 or less, for example from restored state without the
                        // key, compresses with 200.
                        byte[] outArr = ImageTool.compressImage(croppedImage, targetSize > 0 ? targetSize : 200);
                        isSaved = ImageTool.saveBitmapToFile(outArr, strPath);
                    } catch (OutOfMemoryError e) {
                    }
                    // An OutOfMemoryError leaves isSaved false, so it ends here too: the error
                    // toast is shown and the activity stays open for another try.
                    if (!isSaved) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                releaseWaitDlg();
                                ToastUtil.showToast(getString(R.string.data_error));
                            }
                        });
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            releaseWaitDlg();
                            Intent i = new Intent();
                            i.putExtra(KEY_RETURN_PATH, strPath);
                            setResult(RESULT_OK, i);
                            finish();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bitmap held in srcImage when the activity is destroyed.
        if (srcImage != null) {
            srcImage.recycle();
        }
    }
}
