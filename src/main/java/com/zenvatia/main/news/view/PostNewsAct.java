/*
 * Lets a logged-in user compose and submit a news post made of text, an optional picture and an
 * optional link. onCreate finishes at once when no user is logged in; otherwise it builds the
 * views and wires the title-bar OK button to postNews. Tapping the image view opens a photo picker
 * whose result arrives in onActivityResult, which previews the thumbnail and Base64-encodes the
 * full image into mImgBase64 on a worker thread. postNews reads that field and the two text
 * fields, builds a NewsPostData and posts it. A response with CODE_OK returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.zenvatia.main.news.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.common.activity.PhotoSelectActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.news.data.NewsPostData;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ImageTool;
import com.zenvatia.sdk.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class PostNewsAct extends GMICBaseAct implements View.OnClickListener {
    /**
     * Request code passed to the photo picker and matched again in onActivityResult.
     */
    private final int PHOTO_SEL = 101;
    /**
     * Denominator shown in the counter label, e.g. "12/2000" after twelve characters are typed.
     */
    private final int MAX_COUNT = 2000;

    /**
     * Captured once in onCreate; its UserId is sent with every post.
     */
    private UserInfo mLoginUser;
    /**
     * Base64 text of the picked photo, written by the worker thread started in onActivityResult;
     * null or empty means no picture.
     */
    private String mImgBase64;

    private TextView mTVCount;
    private ImageView mViewImg;
    private EditText mETText;
    private EditText mETLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_post_news);

        // Without a logged-in user the activity shows a toast and finishes before any view is
        // initialised, so postNews can never run with a null mLoginUser.
        mLoginUser = UserMng.getInstance().getLoginUser();
        if (mLoginUser == null) {
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
        } else {
            initTitle("");
            initView();
            setRightText(R.string.txt_ok);
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postNews();
                }
            });
        }
    }

    private void initView() {
        mTVCount = (TextView) findViewById(R.id.tv_count);
        // The counter starts at "0/2000", and afterTextChanged rewrites it with the current length
        // after every edit.
        mTVCount.setText("0/" + MAX_COUNT);
        mETText = (EditText) findViewById(R.id.et_value);
        mETLink = (EditText) findViewById(R.id.et_link);
        mETText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTVCount.setText(s.length() + "/" + MAX_COUNT);
            }
        });

        mViewImg = (ImageView) findViewById(R.id.view_img);
        mViewImg.setOnClickListener(this);
    }

    private void postNews() {
        String content = mETText.getText().toString();
        // Nothing is sent when the text is blank after trimming and no picture is encoded.
        // Whitespace-only text with a picture still passes, and the untrimmed text is what gets
        // sent.
        if (TextUtils.isEmpty(content.trim()) && TextUtils.isEmpty(mImgBase64)) {
            return;
        }

        String linkUrl = mETLink.getText().toString();
        // A non-empty link must parse as a java.net.URL, which needs a known protocol, so text
        // without a scheme such as http: is rejected with a toast.
        if (!TextUtils.isEmpty(linkUrl)) {
            // only validates the link format
            try {
                new URL(linkUrl);
            } catch (MalformedURLException e) {
                ToastUtil.showToast(getString(R.string.txt_error_link_url));
                return;
            }
        } else {
            linkUrl = "";
        }

        NewsPostData newsPost = new NewsPostData();
        newsPost.BlogContent = mETText.getText().toString();
        newsPost.PictureBytes = mImgBase64;
        newsPost.UserId = mLoginUser.UserId;
        newsPost.NewsLink = linkUrl;
        newsPost.AccessToken = UserMng.getInstance().getToken();
        // The wait dialog is released in both callbacks, so it closes whether the request succeeds
        // or fails.
        showWaitDlg();
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("POST_NEWS"), GMICResponse.class, newsPost, null, new ReqCallBack<GMICResponse>() {

            @Override
            public void onSuccess(GMICResponse data) {
                releaseWaitDlg();
                // A null response only dismisses the dialog and leaves the form open. A non-OK
                // status shows the data-error toast and also keeps the form.
                if (data != null) {
                    if (data.StatusCode != GMICResponse.CODE_OK) {
                        ToastUtil.showToast(getString(R.string.data_error));
                    } else {
                        Intent intent = new Intent();
                        // RESULT_OK tells the launching activity that a post was created.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Failure only dismisses the dialog, and the typed content stays for another
                // attempt.
                releaseWaitDlg();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_img) {
            // Asks the picker for a single compressed photo, returned under PHOTO_SEL.
            PhotoSelectActivity.startActForCompress(this, PHOTO_SEL, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case PHOTO_SEL:
                    // The picker returns its selection as a serializable list under
                    // "key_return_lst"; only the first entry is used.
                    final List<LocalPhoto> photos = (List<LocalPhoto>) data.getSerializableExtra("key_return_lst");
                    if (photos != null && photos.size() > 0) {
                        if (mViewImg != null) {
                            // Cleared before the new encoding starts so the previous picture's
                            // data is not kept beside the new preview.
                            mImgBase64 = null;
                            DisplayImageOptions options = ImageLoadConfig.getInstance().getSmallImageOption(false, false);
                            // The thumbnail is shown at once, while the full image at imagePath is
                            // decoded and encoded separately.
                            ImageLoader.getInstance().displayImage(ImageLoadConfig.LOCAL_FILE + photos.get(0).thumbnailPath, mViewImg, options);
                            // Decoding and Base64 encoding run off the UI thread, and the field is
                            // assigned only when both finish.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bmp = ImageTool.loadBitmap(photos.get(0).imagePath, 0);
                                    mImgBase64 = ImageTool.toBase64(bmp);
                                }
                            }).start();
                        }
                    }
                    break;
            }
        }
    }
}
