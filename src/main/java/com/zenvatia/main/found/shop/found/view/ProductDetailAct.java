/*
 * Shows one shop product loaded by id: a banner of detail images, its title, description, price
 * and attribute rows, and an optional row that opens the full details as a web page.
 * startProductDetail passes the id and type as extras. onCreate reads them and, for the product
 * type, getProductData loads the product, stores it in mProduct and mProductId, and hands it to
 * changeView. The add, buy and spec buttons set mCurrentDialogType and open showSelectDialog,
 * whose confirm button sends the chosen count to addShopCart or bugNow depending on that mode.
 * Picking another spec tag in the dialog reloads through getProductData, so mProduct and
 * mProductId switch to that variant and the open dialog is refreshed.
 */
package com.zenvatia.main.found.shop.found.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.login.login.LoginActNew;
import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.found.data.FoundListAdapterBean;
import com.zenvatia.main.found.shop.found.widgets.StandardBottomDialog;
import com.zenvatia.main.found.shop.found.widgets.TabViewLayout;
import com.zenvatia.main.found.shop.pay.view.CommitOrderAct;
import com.zenvatia.main.found.shop.shopcart.view.ShopShopCartAct;
import com.zenvatia.main.found.shop.shopcart.widgets.EditCountView;
import com.zenvatia.main.news.view.NewsHeader;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.ShopCartSampleResp;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.shop.CheckOutBean;
import com.zenvatia.sdk.bean.shop.ProductDetailBean;
import com.zenvatia.sdk.bean.shop.ProductDetailRes;
import com.zenvatia.sdk.bean.shop.ShopCartListDetail;
import com.zenvatia.sdk.bean.shop.ShopDetailAtrributes;
import com.zenvatia.sdk.bean.shop.ShopDetailProductGroup;
import com.zenvatia.sdk.bean.shop.post.AddShopCartPost;
import com.zenvatia.sdk.bean.shop.post.CheckOutPost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives its own button clicks and the banner's item clicks. Launch it through
 * startProductDetail so both extras are present; otherwise mProductId stays -1 and onCreate
 * finishes the activity.
 */
public class ProductDetailAct extends GMICBaseAct implements View.OnClickListener, NewsHeader.OnBannerClick {

    /**
     * 加入购物车成功 actId（用于通知）
     */
    public static final String ACTION_ADD_CART_SUCCESS = "com.zenvatia.addcart";
    /**
     * 商品详情id
     */
    private static final String NAME_ID = "NAME_ID";
    /**
     * 商品类型（0 商品，20 票券）
     **/
    private static final String NAME_TYPE = "NAME_TYPE";
    /**
     * Modes of the spec dialog, stored in mCurrentDialogType. TYPE_SELECT only picks a spec,
     * TYPE_BUY confirms into bugNow, and TYPE_ADD_CART confirms into addShopCart. Any other value,
     * such as the initial -1, keeps showSelectDialog from building or showing the dialog.
     */
    private static final int TYPE_SELECT = 0;
    private static final int TYPE_BUY = 1;
    private static final int TYPE_ADD_CART = 2;
    /**
     * Currency sign put in front of the price on the page and in the dialog; a price of 25 is
     * shown as this sign followed by 25.
     */
    private static final String sPriceTop = "￥";
    /**
     * 广播通知实例
     **/
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * 商品id
     **/
    private long mProductId = -1;
    /**
     * 类型
     **/
    private int type;
    /**
     * 图片加载配置
     **/
    private DisplayImageOptions mSmallImgOpt;
    /**
     * 顶部banner
     **/
    private NewsHeader mBanner;
    /**
     * 详情图片集合
     **/
    private ArrayList<LocalPhoto> mPhotos;
    /**
     * 商品名
     **/
    private TextView mTvTitle;
    /**
     * 商品描述
     **/
    private TextView mTvDesc;
    /**
     * 底部现金价格
     **/
    private TextView mTvPrice;
    /**
     * 底部商品规格描述
     **/
    private TextView mTvSpec;
    /**
     * 商品具体规格参数布局
     **/
    private LinearLayout mLayoutSpecs;
    /**
     * 商品详情布局
     **/
    private RelativeLayout mLayoutMore;
    /**
     * 商品详情内容
     **/
    private String mContent;
    /**
     * 商品规格选择弹框
     **/
    private StandardBottomDialog mDialog;
    /**
     * 弹框商品名称
     **/
    private TextView mDialogName;
    /**
     * 弹框商品图片
     **/
    private ImageView mDialogAvat;
    /**
     * 弹框商品价格
     **/
    private TextView mDialogPrice;
    /**
     * 弹屏商品剩余库存
     **/
    private TextView mDialogStick;
    /**
     * 弹框商品数量
     **/
    private EditCountView mDialogCount;
    /**
     * 网络加载的数据 model
     **/
    private ProductDetailRes mProduct;
    /**
     * 当前目标类型
     **/
    private int mCurrentDialogType = -1;
    /**
     * 屏幕宽
     **/
    private int mScreenWidth;

    /**
     * Both extras decide what onCreate does. The id must not be -1, and the type must equal
     * FoundListAdapterBean.TYPE_PRODUCT or TYPE_TICKET; any other value makes the new activity
     * finish at once. A null activity launches nothing.
     */
    public static void startProductDetail(Activity activity, long id, int type) {
        if (activity != null) {
            Intent intent = new Intent(activity, ProductDetailAct.class);
            intent.putExtra(NAME_ID, id);
            intent.putExtra(NAME_TYPE, type);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_product_detail);
        // The local broadcast manager is kept so that addShopCart can announce a successful add
        // inside the app.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mSmallImgOpt = ImageLoadConfig.getInstance().getSmallImageOption(true, false);
        // Screen width later sets the banner height in changeView; a width of zero or less makes
        // the banner use its default height.
        mScreenWidth = DeviceUtils.getScreenWidth();

        Intent intent = getIntent();
        if (intent != null) {
            // -1 stands for a missing extra; both values are checked below before any request is
            // made.
            mProductId = intent.getLongExtra(NAME_ID, -1);
            type = intent.getIntExtra(NAME_TYPE, -1);
        } else {
            finish();
        }
        // Views are found before any load starts, because changeView writes into them and returns
        // early while mBanner is still null.
        initView();
        initMyTitle();
        if (mProductId != -1) {
            // Only the product type starts a network load here. Any type other than product or
            // ticket closes the screen.
            if (type == FoundListAdapterBean.TYPE_PRODUCT) {
                getProductData(mProductId);
            } else if (type == FoundListAdapterBean.TYPE_TICKET) {
                getTicketData();
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    /**
     * The back arrow closes the screen, and the title is the fixed detail string whatever product
     * is shown.
     */
    private void initMyTitle() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.shop_cart_detail));
    }

    /**
     * Every button, the spec row and the details row send clicks to this activity's onClick, which
     * dispatches on view id.
     */
    private void initView() {
        TextView mRbCart = (TextView) findViewById(R.id.rb_shop_cart);
        Button mBtnAddCart = (Button) findViewById(R.id.btn_shop_detail_add);
        Button mBtnBuy = (Button) findViewById(R.id.btn_shop_detail_buy);
        mRbCart.setOnClickListener(this);
        mBtnAddCart.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);

        mBanner = (NewsHeader) findViewById(R.id.iv_shop_detail_banner);
        mBanner.setOnBannerItemClick(this);
        mTvTitle = (TextView) findViewById(R.id.tv_shop_detail_title);
        mTvDesc = (TextView) findViewById(R.id.tv_shop_detail_desc);
        mTvPrice = (TextView) findViewById(R.id.tv_shop_detail_price);
        mTvSpec = (TextView) findViewById(R.id.tv_shop_detail_spec);
        mLayoutSpecs = (LinearLayout) findViewById(R.id.layout_shop_detail_specs);
        mLayoutMore = (RelativeLayout) findViewById(R.id.layout_shop_detail_more);
        mLayoutMore.setOnClickListener(this);
        findViewById(R.id.layout_shop_detail_select_spec).setOnClickListener(this);
    }

    /**
     * Sends a GET with an "id" query parameter. On CODE_OK with a result, it replaces mProduct and
     * mProductId and redraws through changeView. It is called from onCreate and from the dialog's
     * spec tags, so each call overwrites the current product. An id of -1 sends nothing.
     */
    private void getProductData(long id) {
        if (id != -1) {
            Map<String, String> serExtra = new HashMap<>();
            serExtra.put("id", Long.toString(id));
            BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_PRODUCT_DETAIL"), serExtra, false,
                    ProductDetailBean.class, new ReqCallBack<ProductDetailBean>() {
                        @Override
                        public void onSuccess(ProductDetailBean data) {
                            if (data.status_code == GMICResponse.CODE_OK) {
                                if (data.result != null) {
                                    mProduct = data.result;
                                    // mProductId takes the id from the response, so after a spec
                                    // switch the cart add and the tag preselection use the variant
                                    // just loaded.
                                    mProductId = data.result.product_id;
                                    changeView(data.result);
                                } else {
                                    ToastUtil.showToast(getString(R.string.data_error));
                                }

                            } else if (data.status_code == 401) {
                                ToastUtil.showToast(getString(R.string.operate_fail));
                            } else {
                                ToastUtil.showToast(getString(R.string.data_error));
                            }
                        }

                        @Override
                        public void onFailure(int i, String msg) {
                            // Releases any wait dialog still showing, then shows a failure toast;
                            // mProduct keeps its previous value.
                            releaseWaitDlg();
                            ToastUtil.showToast(getString(R.string.operate_fail));
                        }
                    });
        }
    }

    /**
     * Redraws every product field from result. A null mBanner means initView has not run yet, so
     * nothing is drawn.
     */
    private void changeView(ProductDetailRes result) {
        if (result == null || mBanner == null) {
            return;
        }
        // The banner and mPhotos are replaced only when detail images exist. An empty or missing
        // list keeps the previous banner and photos, and onBannerItemClick still previews those.
        if (result.detail_img != null && result.detail_img.size() > 0) {
            mPhotos = new ArrayList<>();
            for (int i = 0; i < result.detail_img.size(); i++) {
                LocalPhoto photo = new LocalPhoto();
                photo.imagePath = result.detail_img.get(i).url;
                photo.thumbnailPath = result.detail_img.get(i).preview_url;
                mPhotos.add(photo);
            }
            if (mScreenWidth > 0) {
                // The banner height is the width divided by 2.1, rounded to the nearest pixel. For
                // a width of 1080: 1080 / 2.1 = 514.29, plus 0.5 gives 514.79, which the cast
                // truncates to 514.
                mBanner.setDataSource(mPhotos, (int) (mScreenWidth / 2.1 + 0.5));
            } else {
                mBanner.setDataSource(mPhotos);
            }
        }
        mTvTitle.setText(result.name);
        mTvDesc.setText(result.short_description);
        mTvPrice.setText(sPriceTop + result.price);
        // The bottom spec line is the select label followed directly by the product's
        // specification text.
        mTvSpec.setText(getString(R.string.shop_detail_select) + result.specification);
        ArrayList<ShopDetailAtrributes> atrributes = result.atrributes;
        if (atrributes != null && atrributes.size() > 0) {
            // Old rows are cleared so that a spec switch does not stack attribute rows. When the
            // new product has no attributes, the old rows stay.
            if (mLayoutSpecs.getChildCount() != 0) {
                mLayoutSpecs.removeAllViews();
            }
            for (ShopDetailAtrributes atrribute : atrributes) {
                // One ShopDetailSpecView row is added per attribute, showing its name and content.
                ShopDetailSpecView shopDetailSpecView = new ShopDetailSpecView(this);
                shopDetailSpecView.setData(atrribute.name, atrribute.content);
                mLayoutSpecs.addView(shopDetailSpecView);
            }
        }
        // mContent is overwritten only when details exist. When details are empty the row is
        // hidden, so its click cannot open the earlier value.
        if (TextUtils.isEmpty(result.details)) {
            mLayoutMore.setVisibility(View.GONE);
        } else {
            mLayoutMore.setVisibility(View.VISIBLE);
            mContent = result.details;
        }
        // On the first load a dialog is created only if the user already asked for one. After a
        // spec switch the open dialog is refreshed with the new product.
        showSelectDialog(true);
    }

    private void getTicketData() {


    }

    /**
     * Adding and buying need a logged-in user; without one the login screen opens and no dialog
     * mode is set. Spec selection needs no login, but its confirm button only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_shop_cart) {
            Intent intent = new Intent(this, ShopShopCartAct.class);
            startActivity(intent);
        } else if (id == R.id.btn_shop_detail_add) {
            if (UserMng.getInstance().getLoginUser() == null) {
                ToastUtil.showToast(getString(R.string.no_login));
                startActivity(new Intent(this, LoginActNew.class));
            } else {
                mCurrentDialogType = TYPE_ADD_CART;
                showSelectDialog(false);
            }
        } else if (id == R.id.btn_shop_detail_buy) {
            if (UserMng.getInstance().getLoginUser() == null) {
                ToastUtil.showToast(getString(R.string.no_login));
                startActivity(new Intent(this, LoginActNew.class));
            } else {
                mCurrentDialogType = TYPE_BUY;
                showSelectDialog(false);
            }
        } else if (id == R.id.layout_shop_detail_more) {
            if (!TextUtils.isEmpty(mContent)) {
                // The details text is passed as the web page's "url_web" extra, with the fixed
                // detail title. With no details loaded, the tap does nothing.
                Intent intent = new Intent(this, ShopWebViewActivity.class);
                intent.putExtra("url_web", mContent);
                intent.putExtra("title", getString(R.string.shop_cart_detail));
                startActivity(intent);
            }
        } else if (id == R.id.layout_shop_detail_select_spec) {
            mCurrentDialogType = TYPE_SELECT;
            showSelectDialog(false);
        }
    }

    /**
     * Checks out one item of the current mProduct in quantity count. A stock_quantity of -1 means
     * no stock limit, so only a limited stock is compared: with stock 5 and count 6 the
     * stock-empty toast shows and nothing is sent. On CODE_OK with a result, it opens
     * CommitOrderAct in buy mode with that checkout result.
     */
    private void bugNow(long count) {
        if (!isLogin()) {
            ToastUtil.showToast(getString(R.string.no_login));
        } else {
            if (mProduct == null) {
                ToastUtil.showToast(getString(R.string.data_error));
            } else {
                CheckOutPost post = new CheckOutPost();
                post.user_id = UserMng.getInstance().getLoginUserId();
                post.access_token = UserMng.getInstance().getToken();
                ArrayList<ShopCartListDetail> checkOutProducts = new ArrayList<>();
                ShopCartListDetail pro = new ShopCartListDetail();
                pro.product_id = mProduct.product_id;
                // The item is always sent as the product type, with the product_id of the variant
                // last loaded.
                pro.type = FoundListAdapterBean.TYPE_PRODUCT;
                if (mProduct.stock_quantity!=-1&&count > mProduct.stock_quantity) {
                    ToastUtil.showToast(getString(R.string.shop_pay_stock_empty));
                } else {
                    // The wait dialog appears only after the stock check passes, and both
                    // callbacks release it.
                    showWaitDlg();
                    pro.quantity = count;
                    checkOutProducts.add(pro);
                    post.products = checkOutProducts;
                    BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CHECK_OUT"),
                            CheckOutBean.class, post, null,
                            new ReqCallBack<CheckOutBean>() {
                                @Override
                                public void onSuccess(CheckOutBean data) {
                                    // A non-OK status leaves the screen as it is; only 401 also
                                    // shows a toast.
                                    if (data.status_code == GMICResponse.CODE_OK) {
                                        if (data.result == null) {
                                            ToastUtil.showToast(getString(R.string.operate_fail));
                                        } else {
                                            CommitOrderAct.commitOrder(ProductDetailAct.this, data.result, CommitOrderAct.TYPE_BUY);
                                        }
                                    } else if (data.status_code == 401) {
                                        ToastUtil.showToast(getString(R.string.operate_fail));
                                    }
                                    releaseWaitDlg();

                                }

                                @Override
                                public void onFailure(int i, String msg) {
                                    releaseWaitDlg();
                                    ToastUtil.showToast(getString(R.string.operate_fail));
                                }
                            });
                }
            }
        }
    }

    /**
     * Adds count units of product id to the cart. The confirm button passes mProductId, which
     * follows the spec last loaded. On CODE_OK it shows a toast and broadcasts
     * ACTION_ADD_CART_SUCCESS to local receivers. An id of -1 does nothing.
     */
    private void addShopCart(long id, long count) {
        if (id != -1) {
            UserInfo user = UserMng.getInstance().getLoginUser();
            if (user == null) {
                ToastUtil.showToast(getString(R.string.no_login));
            } else {
                showWaitDlg();
                AddShopCartPost post = new AddShopCartPost();
                post.user_id = UserMng.getInstance().getLoginUserId();
                post.access_token = UserMng.getInstance().getToken();
                post.product_id = id;
                post.quantity = count;

                BaseRequest.getInstance().doPost(UrlMng.getUrlByName("ADD_SHOP_CART"),
                        ShopCartSampleResp.class, post, null, new ReqCallBack<ShopCartSampleResp>() {
                            @Override
                            public void onSuccess(ShopCartSampleResp data) {
                                if (data.status_code == GMICResponse.CODE_OK) {
                                    ToastUtil.showToast(getString(R.string.operate_success));
                                    Intent intent = new Intent(ACTION_ADD_CART_SUCCESS);
                                    mLocalBroadcastManager.sendBroadcast(intent);
                                } else if (data.status_code == 401) {
                                    ToastUtil.showToast(getString(R.string.operate_fail));
                                }
                                releaseWaitDlg();
                            }

                            @Override
                            public void onFailure(int i, String msg) {
                                ToastUtil.showToast(getString(R.string.operate_fail));
                                releaseWaitDlg();
                            }
                        });

            }
        }

    }

    /**
     * Builds the spec dialog on first use and shows it once a mode has been chosen. With isEditing
     * true and the dialog showing, it then refills name, price, image, stock and count from
     * mProduct. The dialog is built once and reused, so its listeners and tag list come from the
     * first build.
     */
    private void showSelectDialog(boolean isEditing) {
        if (mCurrentDialogType == TYPE_SELECT ||
                mCurrentDialogType == TYPE_BUY ||
                mCurrentDialogType == TYPE_ADD_CART) {
            // Count limits, preselection and the tag list are set only here, when the dialog is
            // built. The dialog is not built or shown until mProduct has loaded.
            if (mProduct == null) {
                return;
            }
            // Built only the first time; later calls skip straight to showing it and, when
            // isEditing, to the refresh below.
            if (mDialog == null) {
                View view = getLayoutInflater().inflate(R.layout.dialog_view_select_stanard, null, false);
                // Tapping the transparent view closes the dialog, as the close icon does.
                view.findViewById(R.id.view_transparent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                });

                mDialogName = (TextView) view.findViewById(R.id.tv_dialog_name);
                mDialogPrice = (TextView) view.findViewById(R.id.tv_dialog_price);
                mDialogAvat = (ImageView) view.findViewById(R.id.iv_dialog_avat);
                mDialogCount = (EditCountView) view.findViewById(R.id.ecv_dialog_count);
                mDialogStick = (TextView) view.findViewById(R.id.tv_dialog_stick);
                Button btn_verify = (Button) view.findViewById(R.id.btn_dialog_verify);
                ImageView ivClose = (ImageView) view.findViewById(R.id.iv_dialog_close);
                TabViewLayout tagView = (TabViewLayout) view.findViewById(R.id.tag_dialog_tag);

                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                });

                // The mode is read at tap time, so one dialog serves all three buttons. In
                // TYPE_SELECT the dialog only closes.
                btn_verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentDialogType == TYPE_ADD_CART)

                        {
                            addShopCart(mProductId, mDialogCount.getCount());
                        } else if (mCurrentDialogType == TYPE_BUY) {
                            bugNow(mDialogCount.getCount());
                        }
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                });
                if (mProduct != null) {
                    mDialogName.setText(mProduct.name);
                    mDialogPrice.setText(sPriceTop + mProduct.price);
                    // -1 stock means unlimited, so no stock text and no upper count limit are set
                    // at build time.
                    if (mProduct.stock_quantity!=-1) {
                        mDialogStick.setText(getString(R.string.shop_detail_dialog_save) + mProduct.stock_quantity + getString(R.string.shop_detail_dialog_unit));
                    }
                    ImageLoader.getInstance().displayImage(mProduct.main_img,
                            mDialogAvat, mSmallImgOpt);
                    // The count starts at 1, which is also its minimum.
                    mDialogCount.setMin(1);
                    if (mProduct.stock_quantity!=-1) {
                        mDialogCount.setMax((int) mProduct.stock_quantity);
                    }
                    mDialogCount.setCount(1L);
                    final ArrayList<ShopDetailProductGroup> product_group = mProduct.product_group;
                    if (product_group != null && product_group.size() > 0) {
                        // Tags show the spec of each non-null group. The loop below preselects the
                        // group whose product_id matches the loaded product: groups with ids 7, 8
                        // and 9 and mProductId 8 select index 1.
                        ArrayList<String> strings = new ArrayList<>();
                        for (ShopDetailProductGroup shopDetailProductGroup : product_group) {
                            if (shopDetailProductGroup != null) {
                                strings.add(shopDetailProductGroup.specification);
                            }
                        }
                        tagView.setData(strings);
                        for (int i = 0; i < product_group.size(); i++) {
                            ShopDetailProductGroup group = product_group.get(i);
                            if (group != null && group.product_id == mProductId) {
                                tagView.setSelected(i);
                                break;
                            }
                        }
                        tagView.setOnListener(new TabViewLayout.OnTagSelectListener() {
                            @Override
                            public void onSelected(int position, View view) {
                                // The listener's position is reduced by one to index
                                // product_group, so position 0 loads nothing and position 2 loads
                                // group 1. The chosen product then reloads through getProductData,
                                // which refreshes the open dialog.
                                if (position - 1 >= 0) {
                                    ShopDetailProductGroup product = product_group.get(position - 1);
                                    if (product != null) {
                                        getProductData(product.product_id);
                                    }
                                }

                            }
                        });
                    }
                }

                // The bottom dialog is given the display height, and a touch outside it cancels
                // it.
                mDialog = new StandardBottomDialog(this, view, getWindowManager().getDefaultDisplay().getHeight());
                mDialog.setCanceledOnTouchOutside(true);
            }
            // An exception from show is caught and only printed, so a failed show does not end the
            // screen.
            try {
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // 如果正在编辑状态，那么设置相应值
        if (isEditing && mDialog != null && mDialog.isShowing()) {
            // Refresh after a spec switch. Here, unlike the first build, unlimited stock (-1)
            // raises the count limit to Long.MAX_VALUE, and the count goes back to 1. The tag list
            // and its selection are not rebuilt.
            mDialogName.setText(mProduct.name);
            mDialogPrice.setText(sPriceTop + mProduct.price);
            ImageLoader.getInstance().displayImage(mProduct.main_img,
                    mDialogAvat, mSmallImgOpt);
            if (mProduct.stock_quantity!=-1) {
                mDialogStick.setText(getString(R.string.shop_detail_dialog_save)
                        + mProduct.stock_quantity + getString(R.string.shop_detail_dialog_unit));
                mDialogCount.setMax((int) mProduct.stock_quantity);
            } else {
                mDialogCount.setMax(Long.MAX_VALUE);
            }
            mDialogCount.setCount(1L);
        }
    }


    /**
     * True when UserMng holds a logged-in user; the click handler and addShopCart do the same
     * check inline.
     */
    private boolean isLogin() {
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        return loginUser != null;
    }

    /**
     * Opens the photo preview at the tapped index with the whole mPhotos list. Nothing opens
     * before detail images have loaded.
     */
    @Override
    public void onBannerItemClick(int position) {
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
