/*
 * Lets a user buy tickets for the one product passed in by the Intent. It shows the product,
 * collects attendee rows from a selection screen, takes an optional invoice choice and places the
 * order in two server calls. Pressing pay first compresses each attendee avatar to Base64 on a
 * worker thread. Back on the UI thread it posts a check-out request, and that result feeds a
 * create-order request; success opens the payment screen and closes this one. The attendee
 * adapter, mAttendees, the invoice fields and the total label are state shared by the click
 * handlers and onActivityResult, and the order is built from them.
 */
package com.zenvatia.main.found.shop.pay.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.found.data.FoundListAdapterBean;
import com.zenvatia.main.found.shop.pay.SelectPayAct;
import com.zenvatia.main.found.shop.pay.SpectatorInfoAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.shop.AddressListRes;
import com.zenvatia.sdk.bean.shop.Attendees;
import com.zenvatia.sdk.bean.shop.CheckOutBean;
import com.zenvatia.sdk.bean.shop.CheckOutRes;
import com.zenvatia.sdk.bean.shop.CreateOrderAtt;
import com.zenvatia.sdk.bean.shop.CreateOrderBean;
import com.zenvatia.sdk.bean.shop.FaPiaoListRes;
import com.zenvatia.sdk.bean.shop.SelectFapiao;
import com.zenvatia.sdk.bean.shop.ShopCartListDetail;
import com.zenvatia.sdk.bean.shop.ShopTickets;
import com.zenvatia.sdk.bean.shop.post.CheckOutPost;
import com.zenvatia.sdk.bean.shop.post.CreateOrderPost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.DoubleUtil;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ImageTool;
import com.zenvatia.sdk.utils.MLog;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.CheckDialog;
import com.zenvatia.sdk.view.LineViewNormal;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * 提交订单
 */
public class TicketCommitOrderAct extends GMICBaseAct implements SpectatorInfoAdapter.OnTicketInfoEditListener {

    /**
     * Product being bought, read from the launching Intent in onCreate. The activity finishes at
     * once if it is absent, so the methods that run after initView find it set.
     */
    private ShopTickets mTickets;
    /**
     * One extra key serves both the ticket sent by commitTicketOrder and the SelectFapiao returned
     * by the invoice screen.
     */
    private static final String TAG_NAME = "TAG_NAME";
    /**
     * Currency prefix placed before every price label.
     */
    private static final String sPriceTop = "￥";
    /**
     * Suffix shown after the ticket count in the total label, loaded from resources in onCreate
     * before initView uses it.
     */
    private String countTop;
    /**
     * Last invoice type chosen; it decides which type the invoice screen opens with.
     */
    private boolean isPersonal = false;

    /**
     * Entry point for this screen; a null context is silently ignored. The ticket is read back
     * with getSerializableExtra and cast to ShopTickets, so the extra must survive that round
     * trip.
     */
    public static void commitTicketOrder(Context context, ShopTickets result) {
        if (context != null) {
            Intent intent = new Intent(context, TicketCommitOrderAct.class);
            intent.putExtra(TAG_NAME, result);
            context.startActivity(intent);
        }
    }

    /**
     * Holds the view binding made in onCreate so that onDestroy can release it.
     */
    private Unbinder mBind;
    @BindView(R.id.btn_ticket_commit_pay)
    Button mBtnCommit;
    @BindView(R.id.iv_ticket_commit_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_ticket_commit_add_info)
    TextView mTvAddInfo;
    @BindView(R.id.tv_ticket_commit_name)
    TextView mTvName;
    @BindView(R.id.tv_ticket_commit_price)
    TextView mTvPrice;

    @BindView(R.id.tv_ticket_commit_total_price)
    TextView mTvTotalPrice;
    @BindView(R.id.view_order_fapiao)
    LineViewNormal mViewFapiao;
    @BindView(R.id.list_ticket_commit_list)
    GMRecyclerView mRecyclerView;
    /**
     * Attendee rows. The item count is both the ticket quantity sent to check-out and the
     * multiplier for the total price.
     */
    private SpectatorInfoAdapter mAdapter;
    private DisplayImageOptions mDisopts;
    private int mScreenWidth;
    private ArrayList<LocalPhoto> mPhotos;
    /**
     * Whether an invoice is requested. It is false until the invoice screen returns a choice, and
     * getPost copies it into the order.
     */
    private boolean isNeedFapiao;
    /**
     * Invoice details built in onActivityResult; getPost attaches them only while isNeedFapiao is
     * true.
     */
    private FaPiaoListRes mFapiao;
    /**
     * Non-null adapter rows gathered by processAvat; getAttendees reads them when the order is
     * built.
     */
    private ArrayList<Attendees> mAttendees;
    /**
     * Identity set of attendee objects whose avatar has already been replaced by Base64, so a
     * second press of pay does not compress an already encoded string. Identity is used rather
     * than equals, so two attendees with equal fields are tracked apart.
     */
    private final Set<Attendees> mEncodedAttendees =
            Collections.newSetFromMap(new IdentityHashMap<Attendees, Boolean>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before any branch below, so the error paths and initView can both touch
        // the bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ticket_commit);
        mBind = ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
        } else {
            mTickets = (ShopTickets) intent.getSerializableExtra(TAG_NAME);
            if (mTickets == null) {
                ToastUtil.showToast(getString(R.string.data_error));
                finish();
            } else {
                countTop=getString(R.string.shop_ticket_order_count_top);
                initTitle(R.string.shop_order_commit);
                initView();
            }
        }
    }

    /**
     * Turns loading and refresh off on the list, registers this activity for row callbacks and
     * fills the header from mTickets. The total starts as the price prefix, 0 and a count of 0.
     */
    private void initView() {
        mRecyclerView.setLayoutMode(1, -1);
        mRecyclerView.setLoadingEnabled(false);
        mRecyclerView.setRefreshEnabled(false);
        mAdapter = new SpectatorInfoAdapter(this, SpectatorInfoAdapter.TYPE_CLOSE);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnTicketInfoEditListener(this);
        mDisopts = ImageLoadConfig.getInstance().getSmallImageOption(true, false);
        mScreenWidth = DeviceUtils.getScreenWidth();
        if (mTickets != null && mViewFapiao != null) {
            mViewFapiao.setTVKey(R.string.shop_order_fapiao, -1);
            mViewFapiao.setValueColor(R.color.lst_price_red);
            // Looked up on the activity rather than on the invoice row; findViewById returns the
            // first view with this id in the hierarchy.
            TextView tvKey = (TextView) findViewById(R.id.tv_key);
            tvKey.setTextColor(getResources().getColor(R.color.lst_remark));
            mViewFapiao.setValueStr(getString(R.string.shop_order_no_need_fapiao));
            mViewFapiao.setEditalbe(true);
            mTvName.setText(mTickets.name);
            mTvPrice.setText(sPriceTop + mTickets.price);
            //产品数量在后面加上车票角标
            mTvTotalPrice.setText(sPriceTop+"0" + " (0" +countTop + ")");
            ImageLoader.getInstance().displayImage(mTickets.main_img, mIvIcon, mDisopts, null);
        }
    }

    /**
     * 预创建订单
     */
    private void checkOut(long count) {
        // Pre-order step. It builds a one-product check-out for count tickets, and a CODE_OK reply
        // that carries a result passes the server's CheckOutRes straight to createBuyOrder.
        if (!isLogin()) {
            ToastUtil.showToast(getString(R.string.no_login));
            return;
        }
        if (mTickets == null) {
            ToastUtil.showToast(getString(R.string.data_error));
            return;
        }
        CheckOutPost post = new CheckOutPost();
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        ArrayList<ShopCartListDetail> checkOutProducts = new ArrayList<>();
        ShopCartListDetail pro = new ShopCartListDetail();
        pro.product_id = mTickets.product_id;
        pro.type = FoundListAdapterBean.TYPE_TICKET;
        //门票判读库存
        if (mTickets.stock_quantity != -1 && count > mTickets.stock_quantity) {
            ToastUtil.showToast(getString(R.string.shop_pay_stock_empty));
            return;
        }
        // The wait dialog is shown only after every check above has passed, so the early returns
        // have none to release.
        showWaitDlg();
        pro.quantity = count;
        checkOutProducts.add(pro);
        post.products = checkOutProducts;
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CHECK_OUT"), CheckOutBean.class, post, null,
                new ReqCallBack<CheckOutBean>() {
                    @Override
                    public void onSuccess(CheckOutBean data) {
                        MLog.d("check out :" + data.status_code + data.message);
                        // Only CODE_OK with a result moves on. Status 401 shows a failure toast,
                        // and any other code just closes the wait dialog.
                        if (data.status_code == GMICResponse.CODE_OK) {
                            if (data.result == null) {
                                ToastUtil.showToast(getString(R.string.operate_fail));
                            } else {
                                CheckOutRes result = data.result;
                                createBuyOrder(result);
                            }
                        } else if (data.status_code == 401) {
                            ToastUtil.showToast(getString(R.string.operate_fail));
                        }
                        releaseWaitDlg();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        releaseWaitDlg();
                        ToastUtil.showToast(getString(R.string.operate_fail));
                    }
                });
    }

    /**
     * 创建订单
     */
    private void createBuyOrder(CheckOutRes result) {
        // Second step: sends the order built from the check-out result. CODE_OK with a result
        // stores the order number in GlobalConst.ORDER_NO, opens SelectPayAct with that number and
        // the total amount, and finishes this screen.
        CreateOrderPost post = getPost(result);
        showWaitDlg();
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CREATE_ORDER"), CreateOrderBean.class, post, null,
                new ReqCallBack<CreateOrderBean>() {
                    @Override
                    public void onSuccess(CreateOrderBean data) {
                        MLog.d("create order :" + data.status_code + data.message);
                        if (data.status_code == GMICResponse.CODE_OK) {
                            if (data.result == null) {
                                ToastUtil.showToast(getString(R.string.operate_fail));
                            } else {
                                GlobalConst.ORDER_NO = data.result.order_no;
                                SelectPayAct.requestPay(TicketCommitOrderAct.this, data.result.order_no, data
                                        .result.total_amount);
                                finish();
                            }
                        } else {
                            // Status 602 is handled on its own. It shows no generic toast and
                            // reports the under-stocked products instead.
                            if (data.status_code != 602) {
                                ToastUtil.showToast(getString(R.string.operate_fail));
                            }
                            if (data.status_code == 602) {
                                // With no under-stocked names to show, the screen simply closes.
                                if (data.result == null) {
                                    finish();
                                    return;
                                } else {
                                    if (data.result.understock_products == null || data.result.understock_products
                                            .size() == 0) {
                                        finish();
                                        return;
                                    } else {
                                        ArrayList<String> understock_products = data.result.understock_products;
                                        // Each name gets a leading space and the out-of-stock text
                                        // is appended last; names A and B give " A B" followed by
                                        // that text.
                                        String products = "";
                                        for (String understock_product : understock_products) {
                                            products = products + " " + understock_product;
                                        }
                                        products = products + getString(R.string.shop_pay_stock_empty);
                                        //在次弹窗提示用户哪个商品不足,让用户返回检查订单内商品数量
                                        final CheckDialog dialog = new CheckDialog(TicketCommitOrderAct.this, R.style
                                                .check_dialog);
                                        dialog.showDialog(products);
                                        // Either dialog answer dismisses the dialog and closes
                                        // this screen.
                                        dialog.setOnChecked(new CheckDialog.OnCheckListener() {
                                            @Override
                                            public void onChecked(boolean isOk) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        releaseWaitDlg();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        releaseWaitDlg();
                        ToastUtil.showToast(getString(R.string.operate_fail));
                    }
                });
    }

    /**
     * 配置提交订单参数
     */
    private CreateOrderPost getPost(CheckOutRes res) {
        // Returns null when there is no check-out result or no logged-in user.
        if (res == null) return null;
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser == null) return null;
        CreateOrderPost post = new CreateOrderPost();
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        // The product list returned by check-out is sent back unchanged.
        post.products = res.products;
        ArrayList<AddressListRes> shipping_options = res.shipping_options;
        if (shipping_options == null || shipping_options.size() == 0) {
            post.shipping_info = null;
        } else {//邮寄地址默认
            // An empty or null option list gives a null shipping_info.
            post.shipping_info = shipping_options.get(0);
        }
        post.need_fapiao = isNeedFapiao;
        if (isNeedFapiao) {
            post.fapiao_info = mFapiao;
        }
        post.remark = "";
        // Attendees come from mAttendees, which processAvat fills before checkOut runs on the pay
        // path.
        post.attendees = getAttendees(mTickets.product_id);
        return post;
    }

    /**
     * Turns each non-null attendee gathered by processAvat into a CreateOrderAtt for the given
     * product. It returns null only when there is no adapter, and an empty list when no attendees
     * were gathered.
     */
    private ArrayList<CreateOrderAtt> getAttendees(long product_id) {
        if (mAdapter == null) return null;
        ArrayList<CreateOrderAtt> list = new ArrayList<>();
        //未添加参会
        if (mAttendees == null || mAttendees.size() == 0) return list;
        for (Attendees attendees : mAttendees) {
            if (attendees == null) continue;
            list.add(attendees.getAtt(product_id));
        }
        return list;
    }

    /**
     * Pay needs at least one attendee row. Add-info opens the attendee picker. The invoice row
     * opens InvoiceAct with the current type and title, and its answer comes back under
     * REQUEST_CODE.
     */
    @OnClick({R.id.btn_ticket_commit_pay, R.id.tv_ticket_commit_add_info, R.id.view_order_fapiao})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ticket_commit_pay) {
            if (mAdapter == null || mAdapter.getItemCount() == 0) {
                ToastUtil.showToast(getString(R.string.shop_ticket_order_add_tip));
                return;
            }
            processAvat();
        } else if (id == R.id.tv_ticket_commit_add_info) {
            SpectatorSelectAct.startSpecSel(this);
        } else if (id == R.id.view_order_fapiao) {
            Intent intent = new Intent(this, InvoiceAct.class);
            // A first visit opens with the company type, because isPersonal starts false.
            intent.putExtra("TAG_TYPE", isPersonal ? InvoiceAct.TYPE_PERSON : InvoiceAct.TYPE_COMPANY);
            intent.putExtra("TAG_TITLE", mFapiao == null ? "" : mFapiao
                    .title);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Avatar compression runs on a worker thread so it does not block the UI. Each Attendees
     * object returned by getAllData has its avatar field overwritten in place with the Base64
     * result the first time it is processed. Null rows are left out of mAttendees. checkOut then
     * runs back on the UI thread with the adapter's item count.
     */
    private void processAvat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh list on each press, so rows removed since the last attempt are not sent.
                mAttendees = new ArrayList<>();
                ArrayList<Attendees> allData = mAdapter.getAllData();
                for (Attendees attendees : allData) {
                    if (attendees == null) continue;
                    if (!mEncodedAttendees.contains(attendees)) {
                        attendees.avatar = getAvat(attendees.avatar);
                        mEncodedAttendees.add(attendees);
                    }
                    mAttendees.add(attendees);
                }
                TicketCommitOrderAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The quantity is the adapter's item count at this moment, not the size of
                        // mAttendees.
                        checkOut(getCheckOutCount());
                    }
                });
            }
        }).start();
    }

    /**
     * Bounds the image to a square 50 under the smaller screen side, then compresses again to
     * GlobalConst.AVATAR_MAX_KB and encodes the bytes as Base64. If getMinScreenSize returns 1080,
     * the bound is 1030 by 1030.
     */
    private String getAvat(String avatar) {
        int size = DeviceUtils.getMinScreenSize() - 50;
        byte[] bytes = ImageTool.compressImage(ImageTool.compressImage(avatar,size , size), GlobalConst.AVATAR_MAX_KB);
        return ImageTool.toBase64(bytes);
    }

    /**
     * Edit and select callbacks do nothing here; only closing a row changes state.
     */
    @Override
    public void onTicketInfoEdit(int position) {

    }

    @Override
    public void onTicketInfoClose(int position) {
        // Negative positions are ignored. Otherwise the row is removed, the list is told about
        // that one removal, and the total is recomputed from the new count.
        if (position < 0 || mAdapter == null) return;
        mAdapter.removeData(position);
        mAdapter.notifyItemRemoved(position);
        setTotal(mAdapter.getItemCount());
    }

    @Override
    public void onTicketInfoSelect(boolean checkState, View v, int position) {

    }

    /**
     * Request code for InvoiceAct. It must differ from SpectatorSelectAct.REQUEST_SEL_SPEC,
     * because both are cases of the same switch.
     */
    private static final int REQUEST_CODE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a result without data is ignored, so a cancelled picker
        // leaves the screen unchanged.
        if (data == null) return;
        switch (requestCode) {
            case SpectatorSelectAct.REQUEST_SEL_SPEC://添加参会成功
                if (mAdapter == null) return;
                ArrayList<Attendees> attendees = (ArrayList<Attendees>) data.getSerializableExtra("TAG_TICKET");
                // An empty or missing list keeps the current rows; otherwise the list goes to
                // setData and the total follows the new count.
                if (attendees == null || attendees.size() == 0) return;
                mAdapter.setData(attendees);
                int itemCount = mAdapter.getItemCount();
                setTotal(itemCount);
                break;
            case REQUEST_CODE:
                if (data == null) return;
                SelectFapiao fa = (SelectFapiao) data.getSerializableExtra(TAG_NAME);
                if (fa == null) return;
                // A personal invoice carries only its type. A company invoice also carries its
                // title, which is shown in the row.
                if (fa.isNeedFapiao) {
                    isNeedFapiao = true;
                    mFapiao = new FaPiaoListRes();
                    if (fa.type_invoice == InvoiceAct.TYPE_PERSON) {//个人
                        isPersonal = true;
                        mViewFapiao.setValueStr(getString(R.string.shop_invoice_people));
                        mFapiao.type = "个人";
                    } else if (fa.type_invoice == InvoiceAct.TYPE_COMPANY) {//单位
                        isPersonal = false;
                        mFapiao.title = fa.title;
                        mFapiao.type = "单位";
                        mViewFapiao.setValueStr(fa.title);
                    }
                } else {
                    // Declining resets the flag and the label but keeps the last mFapiao, whose
                    // title is passed again when the invoice screen reopens.
                    isNeedFapiao = false;
                    mViewFapiao.setValueStr(getString(R.string.shop_order_no_need_fapiao));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The total is price times count through DoubleUtil.mul. A price of 99.5 with 3 attendees
     * gives 298.5. A zero count or a missing ticket resets the label to 0.
     */
    private void setTotal(int itemCount) {
        if (itemCount == 0) {//复位
            setTotalText(0, 0);
            return;
        }
        if (mTickets == null) {
            setTotalText(0, 0);
        } else {
            double price = DoubleUtil.mul(mTickets.price, itemCount);
            setTotalText(itemCount, price);
        }
    }

    private void setTotalText(int itemCount, double price) {
        // The double is concatenated as is, so 298.5 prints as 298.5 and 300 prints as 300.0.
        mTvTotalPrice.setText(sPriceTop + price + " (" + itemCount + countTop + ")");
    }

    /**
     * Ticket quantity sent to check-out: the adapter's row count, or 0 when there is no adapter.
     */
    private long getCheckOutCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the binding clears the bound view fields and their click listeners.
        if (mBind != null) mBind.unbind();
    }

    /**
     * Logged in means UserMng has a current user object; the token is not checked here.
     */
    private boolean isLogin() {
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        return loginUser != null;
    }

}
