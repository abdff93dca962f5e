package com.zenvatia.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.common.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ImageTool;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.dialog.LongClickDialog;
import com.zenvatia.widgets.scaleview.HackyViewPager;
import com.zenvatia.widgets.scaleview.PhotoView;
import com.zenvatia.widgets.scaleview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

public class PhotoPreviewActivity extends GMICBaseAct implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String KEY_PHOTO_LIST = "photo_list";
    public static final String KEY_INDEX = "photo_index";
    private HackyViewPager mViewPager;
    /**
     * Starting page taken from the intent; it is read only once, in initView.
     */
    private int currIndex;
    private List<LocalPhoto> mPreViewPhotos;
    private ImagePagerAdapter mAdapter;
    /**
     * Index of the page on screen, updated by onPageSelected and used by setTitleStr, saveImage
     * and shareImage.
     */
    private int currPos;
    private IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_preview);
        Intent intent = getIntent();
        if (intent != null) {
            mPreViewPhotos = (List<LocalPhoto>)intent.getSerializableExtra(KEY_PHOTO_LIST);
            currIndex = intent.getIntExtra(KEY_INDEX, 0);
        }
        // A missing or empty list shows an error toast and finishes, so every later method can
        // assume at least one photo.
        if (mPreViewPhotos == null || mPreViewPhotos.size() == 0) {
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
        } else {
            // The WeChat API is registered here and released in onDestroy; it is created only when
            // there are photos to show.
            mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            mWXApi.registerApp("YOUR_WX_APP_ID");
            initView();
            setTitleStr();
            setRightText(R.string.txt_ok);
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void setTitleStr() {
        // With currPos 2 and five photos, the title reads "3/5".
        initTitle((currPos + 1) + "/" + mPreViewPhotos.size());
    }

    private void initView() {
        findViewById(R.id.iv_more).setOnClickListener(this);
        mViewPager = (HackyViewPager)findViewById(R.id.photo_view_pager);
        mAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Page 0 is the ViewPager's default; because the listener is added before setCurrentItem,
        // the jump also updates currPos.
        if (currIndex > 0) {
            mViewPager.setCurrentItem(currIndex);
        }
    }

    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager)container).removeView((View)view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
            // existing views.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mPreViewPhotos == null ? 0 : mPreViewPhotos.size();
        }

        public LocalPhoto getPhoto(int position) {
            // Returns null for a position at or past the end of the list instead of throwing.
            return mPreViewPhotos != null && mPreViewPhotos.size() > position ? mPreViewPhotos.get(position) : null;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            final LocalPhoto photo = getPhoto(position);
            View mView = LayoutInflater.from(PhotoPreviewActivity.this)
                    .inflate(R.layout.lst_item_preview_photo, view, false);
            if (photo != null) {
                final View loadView = mView.findViewById(R.id.view_loading);
                final PhotoView photoView = (PhotoView)mView.findViewById(R.id.view_photo);
                String urlStart = "";
                if (photo.type == GlobalConst.TYPE_PHOTO_LOCAL) {
                    urlStart = ImageLoadConfig.LOCAL_FILE;
                } else if (photo.type == GlobalConst.TYPE_PHOTO_DRAWABLE) {
                    urlStart = "drawable://";
                }
                // Picks a placeholder thumbnail, passing 50, 50 to compressImage. Local photos use
                // thumbnailPath only if that file exists. Other types try thumbnailPath as a file
                // first, then the ImageLoader disk-cache entry keyed by thumbnailPath. If nothing
                // is found, thumbBmp stays null.
                Bitmap thumbBmp = null;
                if (photo.type == GlobalConst.TYPE_PHOTO_LOCAL) {
                    if (FileUtil.isFileExists(photo.thumbnailPath)) {
                        thumbBmp = ImageTool.compressImage(photo.thumbnailPath, 50, 50);
                    }
                } else {
                    if (photo.thumbnailPath != null) {
                        if (FileUtil.isFileExists(photo.thumbnailPath)) {
                            thumbBmp = ImageTool.compressImage(photo.thumbnailPath, 50, 50);
                        } else {
                            File thumbFile = ImageLoader.getInstance().getDiskCache().get(photo.thumbnailPath);
                            if (thumbFile != null && FileUtil.isFileExists(thumbFile.getPath())) {
                                thumbBmp = ImageTool.compressImage(thumbFile.getPath(), 50, 50);
                            }
                        }
                    }
                }
                // Passes the thumbnail and a flag that is true for every photo type except local
                // files.
                DisplayImageOptions options = ImageLoadConfig.getInstance()
                        .getPreviewImageOption(thumbBmp, photo.type != GlobalConst.TYPE_PHOTO_LOCAL, false);
                ImageLoader.getInstance()
                        .displayImage(urlStart + photo.imagePath, photoView, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Hides the spinner and clears the background once the full image
                                // is shown; on failure only the spinner is hidden.
                                loadView.setVisibility(View.GONE);
                                photoView.setBackground(null);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                loadView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                loadView.setVisibility(View.GONE);
                            }
                        });
                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                    }
                });
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (photo.imagePath != null && photo.imagePath.startsWith("http://")) {
                            showWaitDlg();
                            final String newPath = FileUtil.getSDCardSaveImgPath() + "/" + System
                                    .currentTimeMillis() + ".jpg";
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    File file = ImageLoader.getInstance().getDiskCache().get(photo.imagePath);
                                    final boolean saved = file != null && file.exists()
                                            && FileUtil.copy(file.getPath(), newPath);
                                    if (saved) {
                                        FileUtil.scanneImage(PhotoPreviewActivity.this, newPath);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (saved) {
                                                ToastUtil
                                                        .showToast(getString(R.string.operate_save_img_sueecss));
                                            }
                                            releaseWaitDlg();
                                        }
                                    });
                                }
                            }).start();
                        }
                        // Returns false so the long press is not marked as consumed.
                        return false;
                    }
                });
                view.addView(mView, 0);
            }
            return mView;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currPos in step with the visible page, then refreshes the "n/total" title.
        currPos = position;
        setTitleStr();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.iv_more) {
            final LongClickDialog dialog = new LongClickDialog(this, R.style.long_click_dialog);
            // Menu item order fixes the indexes used below: 0 save, 1 WeChat friend, 2 WeChat
            // timeline.
            dialog.showDialog(new String[] { GMICApp.getStringById(R.string.btn_save),
                    GMICApp.getStringById(R.string.share_with_wx_friend),
                    GMICApp.getStringById(R.string.share_with_wx_timeline) });
            dialog.setOnClickItem(new LongClickDialog.OnItemListener() {
                @Override
                public void onClickItem(int itemPos) {
                    dialog.dismiss();
                    if (itemPos == 0) {
                        saveImage();
                    } else {
                        // Item 1 sends to a chat (isSession true); any other non-zero index sends
                        // to the timeline.
                        shareImage(itemPos == 1);
                    }
                }
            });
        }
    }

    private void shareImage(boolean isSession) {
        if (mPreViewPhotos != null) {
            WXImageObject imgObj = new WXImageObject();
            // Shares the disk-cache file of the current photo. If ImageLoader has no cached file
            // for that imagePath, it returns without telling the user.
            File cacheFile = ImageLoader.getInstance().getDiskCache().get(mPreViewPhotos.get(currPos).imagePath);
            if (cacheFile == null) {
                return;
            }
            String path = cacheFile.getAbsolutePath();
            imgObj.setImagePath(path);
            WXMediaMessage msg = new WXMediaMessage(imgObj);
            msg.description = "GMIC";
            // The image is decoded with 100, 100, and the result is compressed with 50 to form the
            // message thumbnail bytes.
            msg.thumbData = ImageTool.compressImage(ImageTool.compressImage(path, 100, 100), 50);
            msg.title = "GMIC";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            mWXApi.sendReq(req);
        }
    }

    private void saveImage() {
        if (mPreViewPhotos != null && mPreViewPhotos.get(currPos).imagePath != null && mPreViewPhotos.get(currPos).imagePath
                .startsWith("http://")) {
            showWaitDlg();
            final String newPath = FileUtil.getSDCardSaveImgPath() + "/" + System.currentTimeMillis() + ".jpg";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = ImageLoader.getInstance().getDiskCache().get(mPreViewPhotos.get(currPos).imagePath);
                    final boolean saved = file != null && file.exists() && FileUtil.copy(file.getPath(), newPath);
                    if (saved) {
                        FileUtil.scanneImage(PhotoPreviewActivity.this, newPath);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (saved) {
                                ToastUtil.showToast(getString(R.string.operate_save_img_sueecss));
                            }
                            releaseWaitDlg();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the API and clears the field; the null check covers the case where onCreate
        // finished early on an empty list.
        if (mWXApi != null) {
            mWXApi.unregisterApp();
            mWXApi = null;
        }
    }
}
