/*
 * Shows the detail screen for one ticket. A caller starts it through startTicketDetail with an id
 * and a type, and onCreate reads both back from the intent. Unless the type is the product type,
 * the screen binds its views and requests the ticket detail by id. A successful response is stored
 * in mTickets and drawn by changeView, which also builds mPhotos for the banner. Tapping the
 * banner opens a photo preview of mPhotos, and the buy button sends a logged-out user to login or
 * passes mTickets on to order commit.
 */
package com.zenvatia.main.found.shop.found.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.login.login.LoginActNew;
import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.found.data.FoundListAdapterBean;
import com.zenvatia.main.found.shop.pay.view.TicketCommitOrderAct;
import com.zenvatia.main.news.view.NewsHeader;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.shop.ShopTickets;
import com.zenvatia.sdk.bean.shop.TicketDetailResp;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TicketDetailAct extends GMICBaseAct implements NewsHeader.OnBannerClick {
    private static final String NAME_ID = "NAME_ID";
    private static final String NAME_TYPE = "NAME_TYPE";
    /**
     * Currency sign placed before the price text in changeView.
     */
    private static final String sPriceTop = "￥";
    @BindView(R.id.btn_ticket_detail_buy)
    Button mBtnTicketDetailBuy;
    @BindView(R.id.iv_ticket_detail_banner)
    NewsHeader mIvTicketDetailBanner;
    @BindView(R.id.tv_ticket_detail_title)
    TextView mTvTicketDetailTitle;
    @BindView(R.id.tv_ticket_detail_desc)
    TextView mTvTicketDetailDesc;
    @BindView(R.id.tv_ticket_detail_price)
    TextView mTvTicketDetailPrice;
    @BindView(R.id.tv_ticket_detail_desc1)
    TextView mTvTicketDetailDesc1;
    @BindView(R.id.tv_ticket_detail_desc2)
    TextView mTvTicketDetailDesc2;
    /**
     * Read from the launch intent, with -1 when the extra is absent; sent as the id query
     * parameter of the detail request.
     */
    private long mTicketId;
    private int type;
    /**
     * Screen width in pixels, used to derive the banner height.
     */
    private int mScreenWidth;
    /**
     * Stays null until a response with an OK status arrives, and is what the buy button hands to
     * order commit.
     */
    private ShopTickets mTickets;
    /**
     * Built from the ticket's detail images; while it is null or empty, banner taps do nothing.
     */
    private ArrayList<LocalPhoto> mPhotos;

    /**
     * Does nothing when from is null; id and type travel as intent extras that onCreate reads
     * back.
     */
    public static void startTicketDetail(Activity from, long id, int type) {
        if (from != null) {
            Intent intent = new Intent(from, TicketDetailAct.class);
            intent.putExtra(NAME_ID, id);
            intent.putExtra(NAME_TYPE, type);
            from.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ticket_detail);
        // Binding has to come before initView and changeView, which both use the bound views.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            mTicketId = intent.getLongExtra(NAME_ID, -1);
            type = intent.getIntExtra(NAME_TYPE, -1);
        } else {
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
        }
        mScreenWidth = DeviceUtils.getScreenWidth();
        // The product type closes the screen at once; every other type, including the -1 fallback,
        // goes on to load ticket detail.
        if (type == FoundListAdapterBean.TYPE_PRODUCT) {
            finish();
        } else {
            initTitle(R.string.shop_cart_detail);
            initView();
            initData();

        }
    }

    private void initView() {
        // Without a link movement method, the clickable span built in getDesc2 would not receive
        // taps.
        mTvTicketDetailDesc2.setMovementMethod(LinkMovementMethod.getInstance());
        mIvTicketDetailBanner.setOnBannerItemClick(this);
    }

    private void initData() {
        HashMap<String, String> serExtra = new HashMap<>();
        serExtra.put("id", String.valueOf(mTicketId));
        // A non-OK status_code and a request failure both end in the same data-error toast,
        // leaving the views unfilled.
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_TICKET_DETAIL"), serExtra, false, TicketDetailResp.class, new ReqCallBack<TicketDetailResp>() {
            @Override
            public void onSuccess(TicketDetailResp data) {
                if (data.status_code == GMICResponse.CODE_OK) {
                    mTickets = data.result;
                    changeView(mTickets);
                } else {
                    ToastUtil.showToast(getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.showToast(getString(R.string.data_error));
            }
        });
    }

    /**
     * Skipped entirely when the ticket is null or the banner view is not bound.
     */
    private void changeView(final ShopTickets tickets) {
        if (tickets != null && mIvTicketDetailBanner != null) {
            if (tickets.detail_img != null && tickets.detail_img.size() > 0) {
                mPhotos = new ArrayList<>();
                for (int i = 0; i < tickets.detail_img.size(); i++) {
                    LocalPhoto photo = new LocalPhoto();
                    photo.imagePath = tickets.detail_img.get(i).url;
                    photo.thumbnailPath = tickets.detail_img.get(i).preview_url;
                    mPhotos.add(photo);
                }
                // Banner height is width / 2.1, rounded to the nearest pixel: a 1080 px screen
                // gives (int)(514.28 + 0.5) = 514. A non-positive width leaves sizing to the
                // banner's own default.
                if (mScreenWidth > 0) {
                    mIvTicketDetailBanner.setDataSource(mPhotos, (int) (mScreenWidth / 2.1 + 0.5));
                } else {
                    mIvTicketDetailBanner.setDataSource(mPhotos);
                }
            } else {
                // With no detail images, a default drawable is shown at the same computed height.
                mIvTicketDetailBanner.setDefault(R.drawable.exhi_banner_default, (int) (mScreenWidth / 2.1 + 0.5));
            }
            mTvTicketDetailTitle.setText(tickets.name);
            mTvTicketDetailDesc.setText(tickets.short_description);
            // For example, a price of 99 shows as "￥99".
            mTvTicketDetailPrice.setText(sPriceTop + tickets.price);
            mTvTicketDetailDesc1.setText(getDesc1());
            mTvTicketDetailDesc2.setText(getDesc2());
        }
    }

    /**
     * Joins four string resources with newlines, with no newline after the last.
     */
    private String getDesc1() {
        return getString(R.string.shop_fount_ticket_desc_1) + "\n"
                + getString(R.string.shop_fount_ticket_desc_2) + "\n"
                + getString(R.string.shop_fount_ticket_desc_3) + "\n"
                + getString(R.string.shop_fount_ticket_desc_4);
    }

    /**
     * Finds the contact address inside the fifth description string, colours it and makes it open
     * an email composer; the span starts at the index indexOf returns for that address.
     */
    private SpannableStringBuilder getDesc2() {
        String str = getString(R.string.shop_fount_ticket_desc_5);
        int index = str.indexOf("t@x.example");
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DeviceUtils.openEmail(TicketDetailAct.this, "t@x.example");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the primary colour and removes the default link underline.
                ds.setColor(GMICApp.getColorById(R.color.color_primary_2));
                ds.setUnderlineText(false);    //去掉下划线
            }
        };
        builder.setSpan(clickableSpan, index, index + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // A separate colour span over the same range also applies the primary colour to the text.
        ForegroundColorSpan fSpan = new ForegroundColorSpan(GMICApp.getColorById(R.color.color_primary_2));
        builder.setSpan(fSpan, index, index + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @OnClick(R.id.btn_ticket_detail_buy)
    public void onClick() {
        UserInfo info = UserMng.getInstance().getLoginUser();
        // A user who is not logged in is sent to the login screen instead of order commit.
        if (info == null) {
            Intent intent = new Intent(this, LoginActNew.class);
            startActivity(intent);
        } else {
            TicketCommitOrderAct.commitTicketOrder(this, mTickets);
        }
    }

    @Override
    public void onBannerItemClick(int position) {
        // The whole photo list is passed along with the tapped position as the preview's starting
        // index.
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

}
