/*
 * Lets the user pick up to a set number of photos from device albums, or take one with the camera,
 * optionally cropping, previewing and compressing them. It returns the chosen photos to the caller
 * as a serialized list under KEY_RETURN_PATH_LST. Callers start it through the static starters,
 * which put the options in extras; onCreate reads them from the Intent, or from saved state after
 * recreation. Albums load on a background task, then the first album's photos fill the grid behind
 * a camera cell. Taps, the OK button and results from the camera, crop and preview screens all end
 * in goBack, which compresses on a worker thread when originals are not wanted and then finishes
 * with the result.
 */
package com.zenvatia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenvatia.common.R;
import com.zenvatia.common.adapter.AlbumViewAdapter;
import com.zenvatia.common.adapter.PhotoViewAdapter;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.LocalAlbum;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.thread.AsyncUIDataThread;
import com.zenvatia.sdk.thread.ThreadManager;
import com.zenvatia.sdk.utils.AlbumUtil;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.ImageTool;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for both recycler lists and for the bottom bar views; onGMItemClick
 * tells which list was tapped by whether the album list is visible.
 */
public class PhotoSelectActivity extends GMICBaseAct implements GMICAdapter.OnGMItemClickListener, OnClickListener {

    private TextView mTVAll;
    private TextView mTVPreview;

    private GMRecyclerView mPRecyclerView;
    private PhotoViewAdapter mPhotoAdapter;

    //选择的图片
    private ArrayList<LocalPhoto> mChooseList;

    private GMRecyclerView mARecyclerView;
    private AlbumViewAdapter mAlbumAdapter;

    /**
     * Built lazily and cached by getRightListener, so the OK button always gets the same instance.
     */
    private OnClickListener rightClickListener;

    /**
     * Used for saved instance state only; the option keys below are shared between Intent extras
     * and saved state.
     */
    private final String KEY_TEMP_PATH = "key_temp_path";
    private final String KEY_CHOOSE_LIST = "key_choose_list";

    //拍照缓存文件名
    private final String TEMP_IMG_FILE_NAME = "temp_path";

    //拍照:当用户调用相机进行拍照时的结果标识
    private final int CAMERA_PICKED = 10;
    //裁剪
    private final int CROP_PHOTO = 11;
    //预览标识
    private final int PREVIEW_PHOTO = 12;

    /**
     * Path of the camera output file. It is set before launching the camera and kept across
     * recreation in saved state. It is set to null once the shot is handed on as a result, so
     * onDestroy leaves that file alone.
     */
    private String mTempFilePath;

    //4个key
    private static final String KEY_TARGET_SIZE = "key_size";
    private static final String KEY_LIMIT_COUNT = "key_limit";
    private static final String KEY_NEED_CROP = "key_crop";
    private static final String KEY_NEED_PREVIEW = "key_preview";

    private static final String KEY_IS_ORIGINAL = "key_original";//是否生成图要原图

    //返回结果的集合key
    public static final String KEY_RETURN_PATH_LST = "key_return_lst";

    //定义属性
    private int targetSize = 300;
    /**
     * Defaults used only when the launching Intent lacks an extra; a start with no extras gets a
     * single photo, no crop, preview on and originals kept.
     */
    private int limitCount = 1;
    private boolean needCrop = false;
    private boolean needPreview = true;
    private boolean isOriginal = true;

    /**
     * 压缩图片，目标大小为300
     * @param act
     * @param reqCode
     * @param limit
     */
    public static void startActForCompress(Activity act, int reqCode, int limit){
        // Sets isOriginal to false, which makes goBack compress every chosen photo before
        // returning; with crop and preview off, a single-photo pick returns right after the tap.
        Intent intent = new Intent();
        intent.setClass(act, PhotoSelectActivity.class);
        intent.putExtra(KEY_TARGET_SIZE, 300);
        intent.putExtra(KEY_LIMIT_COUNT, limit);
        intent.putExtra(KEY_NEED_CROP, false);
        intent.putExtra(KEY_NEED_PREVIEW, false);
        intent.putExtra(KEY_IS_ORIGINAL, false);
        act.startActivityForResult(intent, reqCode);
    }

    /**
     * 压缩图片，并且指定生成目标大小
     * @param act
     * @param reqCode
     * @param limit
     */
    public static void startActForCompress(Activity act, int reqCode, int limit, int targetKBSize){
        // Same as the three-argument starter, but targetKBSize goes to the compressor; a value of
        // zero or less falls back to 200 in dealImg.
        Intent intent = new Intent();
        intent.setClass(act, PhotoSelectActivity.class);
        intent.putExtra(KEY_TARGET_SIZE, targetKBSize);
        intent.putExtra(KEY_LIMIT_COUNT, limit);
        intent.putExtra(KEY_NEED_CROP, false);
        intent.putExtra(KEY_NEED_PREVIEW, false);
        intent.putExtra(KEY_IS_ORIGINAL, false);
        act.startActivityForResult(intent, reqCode);
    }

    /**
     * Keeps originals, so no compression runs on return and reqSize is used only as the crop size.
     */
    public static void startActForResult(Activity act, int reqCode, int reqSize, int count, boolean crop, boolean preview){
        Intent intent = new Intent();
        intent.setClass(act, PhotoSelectActivity.class);
        intent.putExtra(KEY_TARGET_SIZE, reqSize);
        intent.putExtra(KEY_LIMIT_COUNT, count);
        intent.putExtra(KEY_NEED_CROP, crop);
        intent.putExtra(KEY_NEED_PREVIEW, preview);
        intent.putExtra(KEY_IS_ORIGINAL, true);
        act.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_select);
        // After recreation, for example when the process was killed while the camera app was open,
        // every option, the pending temp path and the preview list come from the saved Bundle
        // instead of the Intent, so camera and preview results can still be handled.
        if(null != savedInstanceState){
            mTempFilePath = savedInstanceState.getString(KEY_TEMP_PATH);
            mChooseList = (ArrayList<LocalPhoto>) savedInstanceState.getSerializable(KEY_CHOOSE_LIST);
            targetSize = savedInstanceState.getInt(KEY_TARGET_SIZE);
            limitCount = savedInstanceState.getInt(KEY_LIMIT_COUNT);
            needCrop = savedInstanceState.getBoolean(KEY_NEED_CROP);
            needPreview = savedInstanceState.getBoolean(KEY_NEED_PREVIEW);
            isOriginal = savedInstanceState.getBoolean(KEY_IS_ORIGINAL);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                targetSize = intent.getIntExtra(KEY_TARGET_SIZE, targetSize);
                limitCount = intent.getIntExtra(KEY_LIMIT_COUNT, limitCount);
                needCrop = intent.getBooleanExtra(KEY_NEED_CROP, needCrop);
                needPreview = intent.getBooleanExtra(KEY_NEED_PREVIEW, needPreview);
                isOriginal = intent.getBooleanExtra(KEY_IS_ORIGINAL, isOriginal);
            }
        }
        // Runs before initView, so the adapter is still null here and the title shows "0/limit"
        // until the first tap.
        setPhotoStr();
        initView();
    }

    private void initView(){

        setRightText(R.string.txt_ok);
        setRightClickListener(getRightListener());

        findViewById(R.id.view_bottom).setOnClickListener(this);
        mTVAll = (TextView) findViewById(R.id.tv_all_photo);
        mTVAll.setOnClickListener(this);
        mTVPreview = (TextView) findViewById(R.id.tv_preview);
        mTVPreview.setOnClickListener(this);

        //照片列表，网格布局每行3个
        mPhotoAdapter = new PhotoViewAdapter(this);
        mPRecyclerView = (GMRecyclerView)findViewById(R.id.lst_view_photo);
        mPRecyclerView.setLayoutMode(2, mPhotoAdapter.SPAN_COUNT);
        mPRecyclerView.setRefreshEnabled(false);
        mPRecyclerView.setLoadingEnabled(false);
        mPhotoAdapter.setOnGMItemClick(this);
        // The adapter is given the limit itself; this activity only reads back getChoosePhotos.
        mPhotoAdapter.limitCount = limitCount;
        //相册列表，初始化
        mAlbumAdapter = new AlbumViewAdapter(this);
        mARecyclerView = (GMRecyclerView)findViewById(R.id.lst_view_album);
        mARecyclerView.setLayoutMode(1, -1);
        mARecyclerView.setRefreshEnabled(false);
        mARecyclerView.setLoadingEnabled(false);
        mAlbumAdapter.setOnGMItemClick(this);

        // The wait dialog stays up until onResultUI releases it; on empty album data the screen
        // closes instead.
        showWaitDlg();

        ThreadManager.getInstance().addAsyncTask(new AsyncUIDataThread<List<LocalAlbum>>() {
            @Override
            public List<LocalAlbum> runBackground(Object param) {
              return AlbumUtil.getInstance().getImagesBucketList(true);
            }

            @Override
            public void onResultUI(List<LocalAlbum> albumList) {
                // No albums at all, null or empty, is treated as an error: a toast is shown and
                // the activity finishes without setting a result.
                if(albumList == null || albumList.size() == 0){
                    ToastUtil.showToast(getString(R.string.data_error));
                    finish();
                } else {
                    mPRecyclerView.setAdapter(mPhotoAdapter);
                    //给路径第一个元素赋值，表示拍照
                    LocalPhoto temp = new LocalPhoto();
                    // TYPE_CAMERA marks the camera cell; onGMItemClick treats it as the camera only
                    // when it is at position 0.
                    temp.type = mPhotoAdapter.TYPE_CAMERA;
                    if(albumList.get(0).imageList == null){
                        albumList.get(0).imageList = new ArrayList<>();
                    }
                    // The caption is set before the camera cell is inserted, so it counts only
                    // real photos; an album of 20 photos shows its name and 20 while the grid
                    // holds 21 cells.
                    mTVAll.setText(albumList.get(0).albumName + " " + albumList.get(0).imageList.size());
                    // Only the first album gets the camera cell, which onGMItemClick recognizes at
                    // position 0.
                    albumList.get(0).imageList.add(0, temp);
                    albumList.get(0).isSelected = true;
                    mPhotoAdapter.setData(albumList.get(0).imageList);

                    mARecyclerView.setAdapter(mAlbumAdapter);
                    mAlbumAdapter.setData(albumList);
                    releaseWaitDlg();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlbumUtil.clear();
        if(mPhotoAdapter != null){
            mPhotoAdapter.clearObject();
        }
        if(mAlbumAdapter != null){
            mAlbumAdapter.clearObject();
        }
        // The camera temp file is removed when the screen goes away, unless it was handed on as
        // a result.
        FileUtil.deleteFile(mTempFilePath);
    }

    private OnClickListener getRightListener(){
        if(rightClickListener == null){
            rightClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mPhotoAdapter != null){
                        // Crop is offered only for single-photo picks, and with nothing chosen the
                        // button does nothing. With several allowed, the chosen list goes back as
                        // is, even when needCrop is set.
                        if(needCrop && limitCount == 1){
                            //需要直接进入裁减
                            ArrayList<LocalPhoto> tempList = mPhotoAdapter.getChoosePhotos();
                            if(tempList != null && tempList.size() > 0){
                                CropImageActivity.startActivityForResult(PhotoSelectActivity.this, CROP_PHOTO,
                                                                    tempList.get(0).imagePath, targetSize);
                            }
                        } else {
                            goBack(mPhotoAdapter.getChoosePhotos());
                        }
                    }
                }
            };
        }
        return rightClickListener;
    }

    /**
     * When compression is wanted, dealImg runs on a new thread because it decodes and writes
     * files. It rewrites each photo's paths in place, so the list later passed to backWithParam on
     * the UI thread carries the compressed files.
     */
    private void goBack(final ArrayList<LocalPhoto> photoList){
       if(!isOriginal){
           showWaitDlg();
           new Thread(new Runnable() {
               @Override
               public void run() {
                   dealImg(photoList);
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           releaseWaitDlg();
                           backWithParam(photoList);
                       }
                   });
               }
           }).start();
       } else {
           backWithParam(photoList);
       }
    }

    /**
     * Fills each photo's width and height from its current file, so compressed photos report the
     * compressed dimensions.
     */
    private void backWithParam(ArrayList<LocalPhoto> photoList){
        if(photoList != null){
            for (LocalPhoto photo : photoList) {
                setPhotoSize(photo);
            }
        }
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_RETURN_PATH_LST, photoList);
        intent.putExtras(bundle);
        finish();
    }

    @Override
    public void onGMItemClick(final int position) {
        // The album list overlays the grid, so its visibility tells which list sent the tap.
        if(mARecyclerView.getVisibility() == View.VISIBLE){//相册列表
            if(mAlbumAdapter != null){
                mAlbumAdapter.setAlbumSelected(position);
                //延迟切换到所选相册的照片
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocalAlbum album = mAlbumAdapter.getItem(position);
                        int temp = 0;
                        // Position 0 is the first album, whose list holds the extra camera cell;
                        // subtracting it keeps the count equal to what initView showed, so 21
                        // items show as 20.
                        if(position == 0){
                            temp = 1;
                        }
                        if(album != null){
                            mPhotoAdapter.setData(album.imageList);
                            mTVAll.setText(album.albumName + " " + (album.imageList == null ? 0 : album.imageList.size() - temp));
                        }
                    }
                }, 200);
            }
            mARecyclerView.setAnimation(getAnimation(true));
            mARecyclerView.setVisibility(View.GONE);
        } else {
            if(mPhotoAdapter != null){
                LocalPhoto photo = mPhotoAdapter.getItem(position);
                if(photo != null){
                    // Both checks are needed: the camera cell sits only at index 0 of the first
                    // album, while other albums have a real photo at position 0.
                    if(position == 0 && photo.type == mPhotoAdapter.TYPE_CAMERA){//拍照
                        mTempFilePath = FileUtil.getSDCardTempPath() + "/" + TEMP_IMG_FILE_NAME;
                        //键入临时存储相片的文件
                        File mTempFile = new File(mTempFilePath);
                        // A leftover shot from an earlier capture is removed so the camera writes
                        // a fresh file at the same fixed path.
                        if(mTempFile.exists()){
                            mTempFile.delete();
                        }
                        try {
                            //跳转到系统的照相界面
                            Intent localIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            //拍照后的相片存储的地址
                            Uri localUri = Uri.fromFile(mTempFile);
                            //向上面的uri中保存相片
                            localIntent.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
                            localIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.7);
                            //在完成拍照返回后，回到onActivityResult中进行处理
                            startActivityForResult(localIntent, CAMERA_PICKED);
                        } catch (SecurityException e){
                            ToastUtil.showToast(getString(R.string.error_camera_forbidden_tip));
                        }
                        // The camera cell is never marked selected and the title is not updated.
                        return;
                    }
                    mPhotoAdapter.setPhotoSelected(position);
                    // With a limit of one, a tap finishes selection at once, going to crop, to
                    // preview or straight back instead of waiting for the OK button.
                    if(limitCount == 1){//只能选择一张
                        //进入裁减
                        if(needCrop){
                            ArrayList<LocalPhoto> tempList = mPhotoAdapter.getChoosePhotos();
                            if(tempList != null && tempList.size() > 0){
                                CropImageActivity.startActivityForResult(this, CROP_PHOTO, tempList.get(0).imagePath, targetSize);
                            }
                        } else if(needPreview){
                            gotoPreview(mPhotoAdapter.getChoosePhotos());
                        } else {
                            goBack(mPhotoAdapter.getChoosePhotos());
                        }
                    }
                    // With a limit of 9 and two photos chosen, the title reads 2/9 and the preview
                    // text ends in (2).
                    setPhotoStr();
                }
            }
        }
    }

    private void setPhotoStr(){
        if(mPhotoAdapter != null && mPhotoAdapter.getChoosePhotos() != null){
            int size = mPhotoAdapter.getChoosePhotos().size();
            initTitle(size + "/" + limitCount);
            if(mTVPreview != null){
                mTVPreview.setText(getString(R.string.photo_preview) + "(" + size + ")");
            }
        } else {
            initTitle("0/" + limitCount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any of the three screens are ignored, leaving the user
        // on the picker.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case CAMERA_PICKED:
                    if(TextUtils.isEmpty(mTempFilePath)){
                        ToastUtil.showToast(getString(R.string.data_error));
                    } else {
                        // A camera shot follows the same rules as a tapped photo: crop when single
                        // and needCrop, otherwise preview or return.
                        if(needCrop && limitCount == 1){
                            CropImageActivity.startActivityForResult(PhotoSelectActivity.this, CROP_PHOTO, mTempFilePath, targetSize);
                        } else {
                            // The shot is returned as a one-item list even if gallery photos were
                            // selected earlier.
                            ArrayList<LocalPhoto> tempList = new ArrayList<>();
                            LocalPhoto photo = new LocalPhoto();
                            photo.type = GlobalConst.TYPE_PHOTO_LOCAL;
                            photo.thumbnailPath = mTempFilePath;
                            photo.imagePath = mTempFilePath;
                            mTempFilePath = null;//该文件作为结果返回，onDestroy中不再删除
                            tempList.add(photo);
                            if(needPreview){
                                gotoPreview(tempList);
                            } else {
                                goBack(tempList);
                            }
                        }
                    }
                    break;
                case CROP_PHOTO:
                    // The crop screen returns its output path under "key_return_path"; an empty
                    // path leaves the picker open.
                    String filePath = data.getStringExtra("key_return_path");
                    if(!TextUtils.isEmpty(filePath)){
                        FileUtil.deleteFile(mTempFilePath);//可能是拍照的缓存图片路径，删除
                        ArrayList<LocalPhoto> tempList = new ArrayList<>();
                        LocalPhoto photo = new LocalPhoto();
                        photo.type = GlobalConst.TYPE_PHOTO_LOCAL;
                        photo.thumbnailPath = filePath;
                        photo.imagePath = filePath;
                        tempList.add(photo);
                        if(needPreview){
                            gotoPreview(tempList);
                        } else {
                            goBack(tempList);
                        }
                    }
                    break;
                case PREVIEW_PHOTO:
                    // Returns the list that gotoPreview stored, which survives recreation through
                    // saved state; the preview screen's own result data is not read.
                    goBack(mChooseList);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty temp path is not saved, so onCreate reads null back for it.
        if(!TextUtils.isEmpty(mTempFilePath)){
            outState.putString(KEY_TEMP_PATH, mTempFilePath);
        }
        outState.putInt(KEY_TARGET_SIZE, targetSize);
        outState.putInt(KEY_LIMIT_COUNT, limitCount);
        outState.putBoolean(KEY_NEED_CROP, needCrop);
        outState.putBoolean(KEY_NEED_PREVIEW, needPreview);
        outState.putBoolean(KEY_IS_ORIGINAL, isOriginal);
        outState.putSerializable(KEY_CHOOSE_LIST, mChooseList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_all_photo){
            // Toggles the album overlay, using the out animation when hiding and the in animation
            // when showing.
            if(mARecyclerView.getVisibility() == View.VISIBLE){
                mARecyclerView.setAnimation(getAnimation(true));
                mARecyclerView.setVisibility(View.GONE);
            } else {
                mARecyclerView.setAnimation(getAnimation(false));
                mARecyclerView.setVisibility(View.VISIBLE);
            }
        } else if(id == R.id.tv_preview){
            // Preview opens only when at least one photo is chosen.
            if(mPhotoAdapter != null && mPhotoAdapter.getChoosePhotos() != null && mPhotoAdapter.getChoosePhotos().size() != 0){
                //跳转到预览
                gotoPreview(mPhotoAdapter.getChoosePhotos());
            }
        }
    }

    /**
     * 跳转到预览
     */
    private void gotoPreview(ArrayList<LocalPhoto> photoList){
        // Kept in a field so the PREVIEW_PHOTO result, which arrives later, returns this same
        // list.
        mChooseList = photoList;
        Intent intent = new Intent();
        intent.setClass(this, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list", mChooseList);
        intent.putExtras(bundle);
        startActivityForResult(intent, PREVIEW_PHOTO);
    }

    private Animation getAnimation(boolean isOut){
        return isOut ? AnimationUtils.loadAnimation(this, R.anim.out_tran) :
                AnimationUtils.loadAnimation(this, R.anim.in_tran);
    }

    //解析图片的宽度和高度
    private void setPhotoSize(LocalPhoto photo){
        // Null photos and missing files are skipped, leaving their size fields unchanged.
        if(photo != null && FileUtil.isFileExists(photo.imagePath)){
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // Only bounds are decoded, so no pixel memory is allocated; if the file cannot be
            // decoded, outWidth and outHeight come back as -1.
            newOpts.inJustDecodeBounds = true;//只读取图片尺寸
            BitmapFactory.decodeFile(photo.imagePath,newOpts);//读取图片尺寸
            photo.imgWidth = newOpts.outWidth;
            photo.imgHeight = newOpts.outHeight;
        }
    }

    //在子线程做压缩处理
    private void dealImg(ArrayList<LocalPhoto> photoList){
        // isOriginal is checked again here even though goBack calls this only when it is false.
        if(!isOriginal && photoList != null){ //非原图需要压缩
            for(LocalPhoto photo : photoList){
                try{
                    // Each photo's output files are named from currTime; the short pause keeps
                    // consecutive photos from taking the same millisecond stamp for their l_ and
                    // s_ names.
                    Thread.sleep(2); //此处做番减速处理
                } catch (InterruptedException e) {
                }
                try{
                    long currTime = System.currentTimeMillis();
                    //获取压缩原图的字节数据
                    Bitmap bmpBig = ImageTool.compressImage(photo.imagePath, GlobalConst.IMG_MAX_SIZE, GlobalConst.IMG_MAX_SIZE);
                    if(null != bmpBig){
                        //压缩大图
                        byte[] outArr = ImageTool.compressImage(bmpBig, (targetSize > 0) ? targetSize : 200);
                        String strBigPath = FileUtil.getSDCardImgPath() + "/l_" + currTime;
                        if(ImageTool.saveBitmapToFile(outArr, strBigPath)){
                            photo.imagePath = strBigPath;
                        }
                    }

                    // Built from thumbnailPath, which is left untouched by the large-image step
                    // above, so a failure there does not affect the thumbnail.
                    Bitmap bmpSmall = ImageTool.compressImage(photo.thumbnailPath, GlobalConst.IMG_MIN_SIZE, GlobalConst.IMG_MIN_SIZE);
                    if(null != bmpSmall){
                        // Thumbnails always use the fixed IMG_MIN_KB target regardless of targetSize.
                        byte[] outArr = ImageTool.compressImage(bmpSmall, GlobalConst.IMG_MIN_KB);
                        String strSmallPath = FileUtil.getSDCardImgPath() + "/s_" + currTime;
                        if(ImageTool.saveBitmapToFile(outArr, strSmallPath)){
                            photo.thumbnailPath = strSmallPath;
                        }
                    }
                } catch (OutOfMemoryError e){
                }
            }
        }
    }
}
