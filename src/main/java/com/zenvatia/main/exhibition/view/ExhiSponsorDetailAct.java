/*
 * Shows one exhibitor's page and lets a logged-in user save it as a favourite or send it an
 * appointment request. onCreate reads the id and any passed ExhibitionInfo, draws what it already
 * has, and then starts three requests: the favourite check, the full detail and the news list.
 * When the detail arrives it replaces mExhiInfo, and changeView draws the page again, this time
 * with the industry tags. An appointment goes from the bottom button to getUserLevel, which checks
 * the ticket level, then to showBookDialog, and then to sendRequest2Exhibition. Scrolling fades in
 * the title bar over a distance equal to the banner height.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.data.Exhibition;
import com.zenvatia.main.exhibition.data.ExhibitionInfo;
import com.zenvatia.main.exhibition.data.ExhibitionNews;
import com.zenvatia.main.exhibition.data.ExhibitionNewsInfo;
import com.zenvatia.main.exhibition.data.Product;
import com.zenvatia.main.found.shop.found.widgets.StandardBottomDialog;
import com.zenvatia.main.found.shop.found.widgets.TabViewLayout;
import com.zenvatia.main.news.view.NewsHeader;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICRequest;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.AddFavPost;
import com.zenvatia.sdk.bean.CheckFavResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.SendRequest;
import com.zenvatia.sdk.bean.SendRequestPost;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.UserLevel;
import com.zenvatia.sdk.bean.UserLevelPost;
import com.zenvatia.sdk.bean.UserLevelRes;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 展会主办方展示
 */
public class ExhiSponsorDetailAct extends GMICBaseAct
        implements BaseGroupView.OnItemViewClickListener<Product>,
        NewsHeader.OnBannerClick,
        ObservableScrollView.ScrollViewListener {

    /**
     * Intent key for a serializable ExhibitionInfo, so the page can draw something before the
     * detail request returns.
     */
    public static final String EXHIBITION_INFO = "EXHIBITION_INFO";

    /**
     * Intent key for the exhibitor id as a long. If it is missing, getLongExtra returns -1 and
     * onCreate closes the activity.
     */
    public static final String EXHIBITION_ID = "EXHIBITION_ID";

    /**
     * Does nothing when the context is null. info may be null, in which case the first changeView
     * draws nothing and the page waits for the detail request; id must be zero or more, or the
     * activity closes at once.
     */
    public static void startExhibitionDetail(Context activity, ExhibitionInfo info, long id) {
        if (activity != null) {
            Intent intent = new Intent(activity, ExhiSponsorDetailAct.class);
            intent.putExtra(EXHIBITION_INFO, info);
            intent.putExtra(EXHIBITION_ID, id);
            activity.startActivity(intent);
        }
    }

    /**
     * ButterKnife.bind in onCreate fills these view fields and mUnbinder.unbind in onDestroy
     * releases them. Network callbacks can arrive afterwards, which is why changeView, changeNews
     * and setFavorited check a view for null first.
     */
    @BindView(R.id.iv_exhi_detail_back)
    ImageView mIvBack;/* 返回按钮 */

    @BindView(R.id.scroll_view_detail)
    ObservableScrollView mScrollView;/* 滚动控件 */

    @BindView(R.id.iv_exhi_detail_logo)
    ImageView mIvLogo;/* logo */

    @BindView(R.id.tv_exhi_detail_title)
    TextView mTvTitle;/* 标题 */

    @BindView(R.id.tv_exhi_detail_num)
    TextView mTvNum;/* 展位label */

    @BindView(R.id.tv_exhi_detail_exhidesc)
    MoreTextView mTvExhidesc;/* 描述 */

    @BindView(R.id.slt_exhi_detail_tags)
    TabViewLayout mSltTags;/* tag标签 */

    @BindView(R.id.tv_exhi_detail_display_more)
    TextView mTvDisplayMore;/* 更多产品按钮 */

    @BindView(R.id.btn_exhi_detail_bottom)
    Button mBtnAppointment;/* 预约按钮 */

    @BindView(R.id.header_exhi_detail_header)
    NewsHeader mHeader;/* 头部banner */

    @BindView(R.id.layout_exhi_detail_displays)
    BaseGroupView mLayoutDisplays;/* 产品展示列表 */

    @BindView(R.id.layout_exhi_detail_news)
    BaseGroupView mLayoutNews;/* 近期动态 */

    @BindView(R.id.view_desc)
    LinearLayout mViewDesc;/* 详情 */

    @BindView(R.id.view_tag)
    LinearLayout mViewTag;/* 标签样式 */

    @BindView(R.id.view_displays)
    LinearLayout mViewDisplays;/* 产品 */

    @BindView(R.id.tv_exhi_detail_news_more)
    TextView mTvNewsMore;/* 动态更多 */

    @BindView(R.id.view_news)
    LinearLayout mViewNews;/* 动态 */

    /**
     * Starts fully transparent in changeView and becomes visible as onScrollChanged raises its
     * alpha.
     */
    @BindView(R.id.tv_exhi_detail_nav)
    TextView mTvNav;/* 导航条标题 */

    /**
     * Its white background goes from transparent to opaque as the page scrolls past the banner
     * height.
     */
    @BindView(R.id.view_exhi_detail_title)
    FrameLayout mTitle;/* 头部状态栏 */

    /**
     * Shows ic_faved or ic_fav according to isFaved, through setFavorited.
     */
    @BindView(R.id.iv_fav)
    ImageView mIVFav;

    private Unbinder mUnbinder;

    /**
     * Stays null until showBookDialog first inflates the dialog; both the send button handler and
     * sendRequest2Exhibition read the note text from it.
     */
    private EditText mEtNote;/* 预约框 */

    private int mScreenWidth;/* 屏幕宽度 */

    /**
     * Scroll distance over which the title bar fades in. It starts as screen width / 1.6 rounded
     * up by 0.5, for example 1080 / 1.6 + 0.5 = 675.5, and becomes width / 1.3 + 0.5 (831.27 for
     * 1080) once banner photos are set.
     */
    private float mMHeaderHeight;/* 头部默认高度 */

    /**
     * Built once on first use and then shown again on later taps, so its title, booth text and
     * logo come from mExhiInfo as it was when it was first built.
     */
    private StandardBottomDialog mDialog;/* 底部弹窗 */

    /**
     * Rebuilt from scratch on every changeView call, and passed to the photo preview when a banner
     * item is tapped.
     */
    private ArrayList<LocalPhoto> mPhotos;   /* 头部banner图片 */

    /**
     * Target logo size in pixels, read from a dimen resource in onCreate; setImageSize scales
     * small logos up toward it.
     */
    public int logoSize = 0;

    /**
     * Set first from the intent extra, then replaced by the first exhibitor in the detail
     * response.
     */
    private ExhibitionInfo mExhiInfo;/* 展会 */

    /**
     * Holds -1 when the intent had no id; every request uses it as the company or favourite key.
     */
    private long mExhiId;/* 展会id */

    /**
     * Changed only by the checkFav result or by a successful add or remove. onClick uses it to
     * choose between addFav and delFav, and both methods use it as a guard.
     */
    private boolean isFaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exhi_sponsor_detail);
        // Binding has to happen before anything below touches the annotated views.
        mUnbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        if (null != intent) {
            mExhiInfo = (ExhibitionInfo) intent.getSerializableExtra(EXHIBITION_INFO);
            mExhiId = intent.getLongExtra(EXHIBITION_ID, -1);
        }
        // A negative id ends the activity with an error toast and sends no requests.
        if (mExhiId < 0) {
            ToastUtil.showToast(getString(R.string.data_error));
            this.finish();
        } else {
            mScreenWidth = DeviceUtils.getScreenWidth();
            // The default banner height, which is also used as the fade distance until changeView
            // finds banner photos.
            mMHeaderHeight = mScreenWidth / 1.6f + 0.5f;
            logoSize = GMICApp.getDimenById(R.dimen.exhi_detail_logo_size);
            mScrollView.setScrollViewListener(this);
            // isInit true draws the info passed in the intent and skips the tags; if the intent
            // carried no info, the call does nothing.
            changeView(true);
            // The three requests run at the same time and their responses may come back in any
            // order; each one updates its own part of the page.
            checkFav();
            initData();
            getData();
        }
    }

    /**
     * 根据获取的数据状态,初始化数据
     */
    private void initData() {
        // Both callbacks below release this wait dialog.
        showWaitDlg();
        Map<String, String> param = new HashMap<>();
        param.put("CompanyId", String.valueOf(mExhiId));
        param.put("EventCategoryId", String.valueOf(GlobalConst.DATA_GMIC_ID));
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_EXHIBITION_DETAIL"), param, false, Exhibition.class, new ReqCallBack<Exhibition>() {
            @Override
            public void onSuccess(final Exhibition data) {
                releaseWaitDlg();
                // A null response, a null list or an empty list leaves the page as the intent info
                // drew it and shows an error toast.
                if (data == null || data.ExhibitorList == null || data.ExhibitorList.size() == 0) {
                    ToastUtil.showToast(getString(R.string.data_error));
                    return;
                }
                // Only the first exhibitor in the list is used.
                mExhiInfo = data.ExhibitorList.get(0);
                // Second render pass; isInit false means the industry tags are drawn this time.
                changeView(false);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                releaseWaitDlg();
                ToastUtil.showToast(getString(R.string.data_error));
            }
        });
    }

    /**
     * 获取动态数据
     */
    private void getData() {
        Map<String, String> param = new HashMap<>();
        param.put("Companyid", String.valueOf(mExhiId));
        // Asks for page 1 with a page size of 10000, so the whole list comes back in one request.
        param.put("pageindex", String.valueOf(1));
        param.put("pagesize", String.valueOf(10000));
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_EXHIBITION_NEWS_LIST"), param, false, ExhibitionNews.class, new ReqCallBack<ExhibitionNews>() {
            @Override
            public void onSuccess(final ExhibitionNews data) {
                // A null response is skipped, so the news section stays as the layout defines it;
                // a failed request, by contrast, hides the section.
                if (data != null) {
                    changeNews(data.NewsList);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                changeNews(null);
            }
        });
    }

    /**
     * 更新动态
     */
    private void changeNews(List<ExhibitionNewsInfo> newsList) {
        // Skips everything once the views have been unbound, because the response may arrive after
        // onDestroy.
        if (mViewNews != null) {
            if (newsList != null && newsList.size() != 0) {
                mViewNews.setVisibility(View.VISIBLE);
                mTvNewsMore.setVisibility(View.GONE);
                // Each news item is drawn by ExhibitionDetailNewsView, and the "more" link stays
                // hidden.
                mLayoutNews.setData(newsList, new ExhibitionDetailNewsView(this), 100);
                mLayoutNews.setOnItemViewClickListener(new BaseGroupView.OnItemViewClickListener<ExhibitionNewsInfo>() {
                    @Override
                    public void onItemViewClick(int position, View view, ExhibitionNewsInfo data) {
                        // Null items are ignored. Otherwise the news detail screen opens with the
                        // NewsId under "ex_news_id".
                        if (data != null) {
                            Intent intent = new Intent(ExhiSponsorDetailAct.this, ExhibitionNewsDetailAct.class);
                            intent.putExtra("ex_news_id", data.NewsId);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                mViewNews.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新UI
     */
    private void changeView(boolean isInit) {
        // Draws nothing until some exhibitor info exists and while the views are still bound.
        if (mExhiInfo != null && mIvLogo != null) {
            mTvNav.setText(mExhiInfo.getExName());
            // The nav title is set now but stays invisible until the user scrolls.
            mTvNav.setAlpha(0);
            DisplayImageOptions mOptions = ImageLoadConfig.getInstance().getSmallImageOption(false, false);
            // Of the four loader callbacks, only completion is acted on: the loaded bitmap's real
            // size is used to resize the logo view.
            ImageLoader.getInstance().displayImage(mExhiInfo.LogoUrl, mIvLogo, mOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        setImageSize(view, bitmap.getWidth(), bitmap.getHeight());
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });/* 加载图片 */
            mTvTitle.setText(mExhiInfo.getDetailExName());/* 标题 */
            if (mExhiInfo.Booths != null && mExhiInfo.Booths.size() > 0) {
                mTvNum.setVisibility(View.VISIBLE);
                // Joins the booth numbers with " | ", so booths A1 and B2 give "A1 | B2", and puts
                // a label prefix before them.
                String posStr = "";
                for (int i = 0; i < mExhiInfo.Booths.size(); i++) {
                    if (i == 0) {
                        posStr += mExhiInfo.Booths.get(i).BoothNumber;
                    } else {
                        posStr += " | " + mExhiInfo.Booths.get(i).BoothNumber;
                    }
                }
                mTvNum.setText(getString(R.string.exhibition_position) + ": " + posStr);
            } else {
                mTvNum.setVisibility(View.GONE);
            }
            /* 公司简介 */
            if (TextUtils.isEmpty(mExhiInfo.getCompanyDetailed())) {
                mTvExhidesc.setText(getString(R.string.exhibition_detail_exhi_no_detail));
            } else {
                mTvExhidesc.setText(mExhiInfo.getCompanyDetailed());
            }
            // Tags are drawn only on the pass triggered by the detail response.
            if (!isInit) {/* 标签 */
                if (mExhiInfo.Industries != null && mExhiInfo.Industries.length != 0) {
                    mViewTag.setVisibility(View.VISIBLE);
                    ArrayList<String> strings = new ArrayList<>();
                    for (String tag : mExhiInfo.Industries) {
                        // Empty tag strings are left out; if every tag is empty, the section stays
                        // visible with an empty list.
                        if (!TextUtils.isEmpty(tag)) {
                            strings.add(tag);
                        }
                    }
                    mSltTags.setData(strings, R.layout.view_exhi_detail_tag);
                } else {
                    mViewTag.setVisibility(View.GONE);
                }
            }
            /* 产品展示 */
            if (mExhiInfo.Products != null && mExhiInfo.Products.size() != 0) {
                mViewDisplays.setVisibility(View.VISIBLE);
                mTvDisplayMore.setVisibility(View.GONE);
                // Products are drawn by ExhibitionDetailDisplayView, and this activity handles the
                // item clicks through onItemViewClick.
                mLayoutDisplays.setData(mExhiInfo.Products, new ExhibitionDetailDisplayView(this), 100);
                mLayoutDisplays.setOnItemViewClickListener(this);
            } else {
                mViewDisplays.setVisibility(View.GONE);
            }
            mHeader.setNavTitle(getString(R.string.found_magic));/* 左边标题 */
            // A new list is made here, so photos from an earlier pass are never kept.
            mPhotos = new ArrayList<>();
            if (mExhiInfo.Journals != null && mExhiInfo.Journals.LengthwaysPicUrls != null && mExhiInfo.Journals.LengthwaysPicUrls.length > 0) {
                for (String url : mExhiInfo.Journals.LengthwaysPicUrls) {
                    // Empty URLs are skipped. The same URL serves as both the full image and the
                    // thumbnail.
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    LocalPhoto photo = new LocalPhoto();
                    photo.imagePath = url;
                    photo.thumbnailPath = url;
                    mPhotos.add(photo);
                }
                // With a known screen width the banner height is width / 1.3, and the fade
                // distance is set to match; without one, the header's own default height is used.
                if (mScreenWidth > 0) {
                    mHeader.setDataSource(mPhotos, (int) (mScreenWidth / 1.3 + 0.5));/* 设置海报 */
                    mMHeaderHeight = mScreenWidth / 1.3f + 0.5f;
                } else {
                    mHeader.setDataSource(mPhotos);
                }
            } else {
                // With no journal pictures, a default drawable is shown at the width / 1.6 height.
                // mMHeaderHeight is not changed here and keeps the value from the previous pass.
                mHeader.setDefault(R.drawable.exhi_banner_default, (int) (mScreenWidth / 1.6 + 0.5));
            }
            // Taps open the preview only when mPhotos holds at least one photo.
            mHeader.setOnBannerItemClick(this);
        }
    }

    /**
     * Scales a logo up only when both sides are smaller than logoSize, using the smaller of the
     * two ratios so the aspect stays the same and the longer side reaches logoSize. For example,
     * with logoSize 120, a 60x40 image gives rW 2 and rH 3; the ratio 2 is used, giving 120x80.
     * Images at or above logoSize on either side are left alone.
     */
    private void setImageSize(View view, int imgWidth, int imgHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (imgWidth < logoSize && imgHeight < logoSize) {
            double rW = (double) logoSize / (imgWidth * 1.0),
                    rH = (double) logoSize / (imgHeight * 1.0);
            params.width = (int) (imgWidth * (Math.min(rW, rH)));
            params.height = (int) (imgHeight * (Math.min(rW, rH)));
            view.setLayoutParams(params);
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void onItemViewClick(int position, View view, Product data) {
        // Opens the product detail screen with the whole Product serialized under "ex_product";
        // null items are ignored.
        if (data != null) {
            Intent intent = new Intent();
            intent.setClass(this, ExhibitionProductDetailAct.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ex_product", data);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onBannerItemClick(int position) {
        // Sends the full banner photo list together with the tapped position, so the preview opens
        // on that photo.
        if (mPhotos != null && mPhotos.size() > 0) {
            Intent intent = new Intent();
            intent.setClass(this, PhotoPreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list", mPhotos);
            bundle.putInt("photo_index", position);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @SuppressWarnings("NonConstantResourceId")
    @OnClick({R.id.btn_exhi_detail_bottom, R.id.iv_exhi_detail_back, R.id.tv_exhi_detail_display_more, R.id.tv_exhi_detail_news_more, R.id.iv_exhi_detail_logo, R.id.iv_fav})
    public void onClick(View view) {
        // Handles the views listed in @OnClick; tapping a "more" link does nothing.
        switch (view.getId()) {
            case R.id.btn_exhi_detail_bottom:
                // The appointment flow needs exhibitor info, so taps before any info has loaded do
                // nothing.
                if (mExhiInfo == null) {
                    break;
                }
                // This wait dialog stays up through the level check; every branch of getUserLevel
                // releases it.
                showWaitDlg();
                getUserLevel();
                break;
            case R.id.iv_exhi_detail_back:
                finish();
                break;
            case R.id.tv_exhi_detail_display_more:

                break;
            case R.id.tv_exhi_detail_news_more:

                break;
            // Opens the logo alone as a one-item http photo list, with no photo index.
            case R.id.iv_exhi_detail_logo:
                if (mExhiInfo == null) {
                    break;
                }
                ArrayList<LocalPhoto> photos = new ArrayList<LocalPhoto>();
                LocalPhoto photo = new LocalPhoto();
                photo.thumbnailPath = mExhiInfo.LogoUrl;
                photo.imagePath = mExhiInfo.LogoUrl;
                photo.type = GlobalConst.TYPE_PHOTO_HTTP;
                photos.add(photo);
                Intent intent = new Intent();
                intent.setClass(this, PhotoPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photo_list", photos);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_fav:
                // Each tap either adds or removes the favourite according to the state last
                // confirmed by the server.
                if (isFaved) {
                    delFav();
                } else {
                    addFav();
                }
                break;
        }
    }

    /**
     * 展示预约底部栏
     */
    private void showBookDialog(final UserLevelRes result) {
        // Only the first call inflates and wires the view; later calls just show the existing
        // dialog again, so the send handler keeps the result it captured the first time.
        if (mDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_exhi_detail_book, null, false);
            // Tapping the root area of the dialog closes it, and so does the close icon below.
            view.findViewById(R.id.root_dialog_book).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
            ImageView ivAvat = (ImageView) view.findViewById(R.id.iv_dialog_book_avat);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_book_title);
            TextView tvDisplay = (TextView) view.findViewById(R.id.tv_dialog_book_display);
            // Stored in a field because both the send handler and sendRequest2Exhibition read the
            // note.
            mEtNote = (EditText) view.findViewById(R.id.et_dialog_book_note);
            view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
            Button btnSend = (Button) view.findViewById(R.id.btn_dialog_book_send);
            tvTitle.setText(mExhiInfo.getExName());
            if (mExhiInfo.Booths != null && mExhiInfo.Booths.size() > 0) {
                tvDisplay.setVisibility(View.VISIBLE);
                String posStr = "";
                for (int i = 0; i < mExhiInfo.Booths.size(); i++) {
                    if (i == 0) {
                        posStr += mExhiInfo.Booths.get(i).BoothNumber;
                    } else {
                        posStr += " | " + mExhiInfo.Booths.get(i).BoothNumber;
                    }
                }
                tvDisplay.setText(getString(R.string.exhibition_position) + ": " + posStr);
            } else {
                tvDisplay.setVisibility(View.GONE);
            }
            DisplayImageOptions mOptions = ImageLoadConfig.getInstance().getSmallImageOption(false, false);
            ImageLoader.getInstance().displayImage(mExhiInfo.LogoUrl, ivAvat, mOptions, null);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWaitDlg();
                    // An empty note shows a tip and leaves the dialog open. Otherwise the request
                    // is sent and the dialog closes straight away, while the wait dialog stays up
                    // until the send request's callbacks release it.
                    if (TextUtils.isEmpty(mEtNote.getText().toString())) {
                        releaseWaitDlg();
                        ToastUtil.showToast(getString(R.string.exhi_request_dialog_tip));
                    } else {
                        // For ticket holders, result.logo was set to the user's avatar in
                        // getUserLevel; for exhibitors it is whatever the server returned.
                        sendRequest2Exhibition(result.logo);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                }
            });
            mDialog = new StandardBottomDialog(this, view, 0);
        }
        mDialog.show();
    }

    /**
     * 预约等级等确认
     */
    private void getUserLevel() {
        // Without a logged-in user, releases the wait dialog that onClick opened and shows a login
        // toast.
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser == null) {
            releaseWaitDlg();
            ToastUtil.showToast(getString(R.string.no_login));
        } else {
            UserLevelPost post = new UserLevelPost();
            post.user_id = loginUser.UserId;
            post.access_token = UserMng.getInstance().getToken();
            post.gmic_id = GlobalConst.DATA_GMIC_ID;
            // The level being checked is the user's own, so both user_id and to carry the user's
            // id.
            post.to = loginUser.UserId;
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_USER_LEVEL"), UserLevel.class, post, null, new ReqCallBack<UserLevel>() {
                @Override
                public void onSuccess(final UserLevel data) {
                    if (data.result == null) {
                        releaseWaitDlg();
                        ToastUtil.showToast(getString(R.string.data_error));
                    } else {
                        UserLevelRes result = data.result;
                        // Exhibitors may book whatever their ticket; everyone else needs a VIP,
                        // GOLD or SILVER ticket.
                        if (result.is_exhibitor) {
                            releaseWaitDlg();
                            showBookDialog(result);
                        } else if (result.ticket_level == null) {
                            releaseWaitDlg();
                            ToastUtil.showToast(getString(R.string.exhi_book_status_tip));
                        } else if (TextUtils.equals("VIP", result.ticket_level.toUpperCase()) || TextUtils.equals("GOLD", result.ticket_level.toUpperCase())
                                || TextUtils.equals("SILVER", result.ticket_level.toUpperCase())) {
                            releaseWaitDlg();
                            // For ticket holders, the logo sent as from_logo is the logged-in
                            // user's avatar.
                            result.logo = UserMng.getInstance().getLoginUserAvatar();
                            showBookDialog(result);
                        } else {
                            releaseWaitDlg();
                            ToastUtil.showToast(getString(R.string.exhi_book_status_tip));
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Every branch, this one included, releases the wait dialog before or after
                    // its toast.
                    ToastUtil.showToast(getString(R.string.data_error));
                    releaseWaitDlg();
                }
            });
        }
    }

    /**
     * 发送预约到展会
     */
    private void sendRequest2Exhibition(String logo) {
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser == null) {
            releaseWaitDlg();
            ToastUtil.showToast(getString(R.string.no_login));
        } else {
            SendRequestPost post = new SendRequestPost();
            post.user_id = loginUser.UserId;
            post.access_token = UserMng.getInstance().getToken();
            post.gmic_id = GlobalConst.DATA_GMIC_ID;
            // Uses the CompanyId from the info when the id extra was absent, and the intent id
            // otherwise.
            if (mExhiId == -1L) {
                if (mExhiInfo == null) {
                    releaseWaitDlg();
                    ToastUtil.showToast(getString(R.string.data_error));
                    return;
                }
                post.to = mExhiInfo.CompanyId;
            } else {
                post.to = mExhiId;
            }
            // Exhibitor info is needed for the logo and name; without it the request is not sent.
            if (mExhiInfo == null) {
                releaseWaitDlg();
                ToastUtil.showToast(getString(R.string.data_error));
            } else {
                post.from_logo = logo;
                post.to_logo = mExhiInfo.LogoUrl;
                post.exhibitor_name = mExhiInfo.getExName();
                // The reason is always empty; the note typed in the dialog goes in as the remark.
                post.request_reason = "";
                post.request_remark = mEtNote.getText().toString();
                BaseRequest.getInstance().doPost(UrlMng.getUrlByName("SEND_REQUEST_EXHI"), SendRequest.class, post, null, new ReqCallBack<SendRequest>() {
                    @Override
                    public void onSuccess(final SendRequest data) {
                        // There are three outcomes: success, an already-sent request
                        // (CODE_REPEAT), or any other code, which is reported as an error.
                        if (data.status_code == GMICResponse.CODE_OK) {
                            ToastUtil.showToast(getString(R.string.operate_success));
                        } else if (data.status_code == SendRequest.CODE_REPEAT) {
                            ToastUtil.showToast(getString(R.string.exhi_book_status_repeat));
                        } else {
                            ToastUtil.showToast(getString(R.string.data_error));
                        }
                        // The wait dialog from the send button is released here, after the toast.
                        releaseWaitDlg();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        releaseWaitDlg();
                        ToastUtil.showToast(getString(R.string.data_error));
                    }
                });
            }
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Guards the division below against a zero or negative height.
        if (mMHeaderHeight <= 0f) {
            return;
        }
        // 滚动距离与总距离的比例
        if (y <= mMHeaderHeight && y >= 0) {
            float scale = y / mMHeaderHeight;
            float alpha = (255 * scale);
            // 设置动态颜色
            mTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            mTvNav.setAlpha(scale);
        } else if (y > mMHeaderHeight) {
            mTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
            mTvNav.setAlpha(1.0f);
        }
    }

    /**
     * 添加收藏
     */
    private void addFav() {
        // Does nothing when the item is already a favourite or no exhibitor info has loaded yet.
        if (isFaved || mExhiInfo == null) {
            return;
        }
        final UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser == null) {
            // No wait dialog was shown on this path, so there is none to release.
            ToastUtil.showToast(getString(R.string.no_login));
        } else {
            showWaitDlg();
            AddFavPost postData = new AddFavPost();
            postData.user_id = loginUser.UserId;
            postData.favorite_key = mExhiId;
            postData.favorite_type = "exhibitor";
            postData.access_token = UserMng.getInstance().getToken();
            // The favourite's details are a JSON ExhibitionInfo holding only the logo URL and the
            // display name.
            ExhibitionInfo eInfo = new ExhibitionInfo();
            eInfo.LogoUrl = mExhiInfo.LogoUrl;
            eInfo.NativeName = mExhiInfo.getExName();
            postData.details = JsonUtil.getGson().toJson(eInfo);
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("ADD_FAV"), GMICRequest.class, postData, null, new ReqCallBack<GMICRequest>() {
                @Override
                public void onSuccess(final GMICRequest data) {
                    releaseWaitDlg();
                    // The icon and flag change only on CODE_OK; other codes and failures just
                    // close the wait dialog without a message.
                    if (data.status_code == GMICResponse.CODE_OK) {
                        isFaved = true;
                        setFavorited(true);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    releaseWaitDlg();
                }
            });
        }
    }

    /**
     * 删除收藏
     */
    private void delFav() {
        // Removal is attempted only when the item is currently marked as a favourite.
        if (!isFaved) {
            return;
        }
        final UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser == null) {
            ToastUtil.showToast(getString(R.string.no_login));
        } else {
            showWaitDlg();
            AddFavPost postData = new AddFavPost();
            postData.user_id = loginUser.UserId;
            // Uses the same key and type as addFav, but sends no details.
            postData.favorite_key = mExhiId;
            postData.favorite_type = "exhibitor";
            postData.access_token = UserMng.getInstance().getToken();
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CANCEL_FAV"), GMICRequest.class, postData, null, new ReqCallBack<GMICRequest>() {
                @Override
                public void onSuccess(final GMICRequest data) {
                    releaseWaitDlg();
                    if (data.status_code == GMICResponse.CODE_OK) {
                        isFaved = false;
                        setFavorited(false);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    releaseWaitDlg();
                }
            });
        }
    }

    /**
     * 设置收藏状态
     */
    private void setFavorited(boolean isFav) {
        if (mIVFav != null) {
            mIVFav.setImageResource(isFav ? R.drawable.ic_faved : R.drawable.ic_fav);
        }
    }

    /**
     * 检查是否为收藏
     */
    private void checkFav() {
        // When nobody is logged in, no request is sent; isFaved stays false and the icon keeps its
        // layout default.
        final UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser != null) {
            AddFavPost postData = new AddFavPost();
            postData.user_id = loginUser.UserId;
            postData.access_token = UserMng.getInstance().getToken();
            postData.favorite_key = mExhiId;
            postData.favorite_type = "exhibitor";
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CHECK_FAV"), CheckFavResponse.class, postData, null, new ReqCallBack<CheckFavResponse>() {
                @Override
                public void onSuccess(final CheckFavResponse data) {
                    if (data != null) {
                        // A null response keeps the current flag, but the icon is still refreshed
                        // to match it.
                        isFaved = data.result;
                    }
                    setFavorited(isFaved);
                }

                // A failed check is ignored, so the icon keeps its current state.
                @Override
                public void onFailure(int errorCode, String msg) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
