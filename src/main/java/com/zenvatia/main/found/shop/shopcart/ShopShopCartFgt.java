/*
 * Shows the logged-in user's shop cart in a pull-to-refresh list, with a bottom bar that totals
 * the checked items and switches between a buy bar and an edit (delete) bar. A list fetch fills
 * mProducts and the adapter and resets the selection. Row checks, the two select-all boxes and
 * quantity changes then keep selectCount, totalPrice and mSelectProducts in step with the rows.
 * Buying posts the checked items to checkout and opens the order screen. Deleting removes the
 * checked items or clears the whole cart, and the server's reply then replaces the local state.
 * Local broadcasts trigger reloads through a receiver registered in onCreateView and unregistered
 * in onDestroy.
 */
package com.zenvatia.main.found.shop.shopcart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.login.login.LoginActNew;
import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.ShopAct;
import com.zenvatia.main.found.shop.found.data.FoundListAdapterBean;
import com.zenvatia.main.found.shop.found.view.ProductDetailAct;
import com.zenvatia.main.found.shop.pay.view.CommitOrderAct;
import com.zenvatia.main.found.shop.shopcart.widgets.CheckedView;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.shop.CheckOutBean;
import com.zenvatia.sdk.bean.shop.RemoveShopCartRes;
import com.zenvatia.sdk.bean.shop.RemoveShopCartResp;
import com.zenvatia.sdk.bean.shop.ShopCartListDetail;
import com.zenvatia.sdk.bean.shop.ShopCartListRes;
import com.zenvatia.sdk.bean.shop.ShopCartListResp;
import com.zenvatia.sdk.bean.shop.StandardResp;
import com.zenvatia.sdk.bean.shop.post.BasePost;
import com.zenvatia.sdk.bean.shop.post.CheckOutPost;
import com.zenvatia.sdk.bean.shop.post.RemoveShopCartPost;
import com.zenvatia.sdk.bean.shop.post.ShopCartListPost;
import com.zenvatia.sdk.bean.shop.post.UpdateCartPost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DoubleUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.CheckDialog;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;

/**
 * Description:商城购物车
 * <p>
 */
public class ShopShopCartFgt extends GMICBaseFgt implements GMRecyclerView.LoadingListener,
        GMICAdapter.OnGMItemClickListener, View.OnClickListener, CheckedView.OnCheckViewSelectListener,
        ShopCartAdapter.OnCVCheckListener, ShopCartAdapter.OnEditCountListener {
    /**
     * Root of the inflated layout; every view lookup goes through it, so it must be set before
     * initView and initTitle run.
     */
    private View mContentView;
    private View mLoading;

    /**
     * mLayoutNormal holds the buy button, select-all box and price; mLayoutEdit holds the delete
     * button and its own select-all box. initNormalView and initEditView show one and hide the
     * other.
     */
    private LinearLayout mLayoutNormal;
    private LinearLayout mLayoutEdit;

    /**
     * True while the edit bar is shown. onCheck reads it to pick which select-all box to update.
     * The title button flips it, and refresh, remove and clear set it back to false.
     */
    private boolean isEdit = false;

    private Button mBtnBuy;
    /**
     * Buy-bar select-all box. It and mCvAllSelectEdit both report to onCheckViewSelect, which
     * tells them apart by view id.
     */
    private CheckedView mCvAllSelect;
    private TextView mTvPrice;
    private TextView mTvDesc;

    private Button mBtnDelete;
    private CheckedView mCvAllSelectEdit;

    private TextView mTvRight;

    /**
     * mProducts is the last list loaded or returned by a remove, and select-all sums and copies
     * it. mSelectProducts holds the checked detail objects and is what buy and delete send; it is
     * assigned once and afterwards only cleared or edited.
     */
    private ShopCartAdapter mAdapter;
    private GMRecyclerView mRecyclerView;
    private ArrayList<ShopCartListDetail> mProducts;
    private ArrayList<ShopCartListDetail> mSelectProducts = new ArrayList<>();

    /**
     * selectCount counts checked rows. allItemCount counts loaded rows, with -1 meaning no list is
     * loaded (set by refresh and clear). totalPrice sums price times quantity of the checked rows.
     * Example: rows at 5.0 x 2 and 3.0 x 1, both checked, give selectCount 2 and totalPrice 13.0.
     */
    private int selectCount = 0;
    private int allItemCount = -1;
    private double totalPrice = 0;

    /**
     * leftStr and rightStr wrap the count on the buy button, giving the buy label followed by
     * "(3)" for three checked rows.
     */
    private static final String leftStr = "(";
    private static final String defaultPrice = "0";
    private static final String rightStr = ")";
    /**
     * Kept so onDestroy unregisters the receiver on the same manager it was registered with.
     */
    private LocalBroadcastManager mManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fgt_shop_cart, container, false);
        // initView must run before initTitle, because initTitle attaches a listener to mTvRight,
        // which initView looks up.
        initView();
        initTitle();
        // Starts the first cart load; the broadcast receiver is registered afterwards and can
        // trigger further loads.
        initData();
        registerBrocast();
        return mContentView;
    }


    private void initView() {
        mLoading = mContentView.findViewById(R.id.view_loading);
        mLayoutNormal = (LinearLayout) mContentView.findViewById(R.id.layout_noamal);
        mLayoutEdit = (LinearLayout) mContentView.findViewById(R.id.layout_edit);

        mBtnBuy = (Button) mContentView.findViewById(R.id.btn_cart_buy);
        mBtnBuy.setOnClickListener(this);
        mCvAllSelect = (CheckedView) mContentView.findViewById(R.id.cv_cart_select);
        mCvAllSelect.setOnCheckViewSelectListener(this);
        mTvPrice = (TextView) mContentView.findViewById(R.id.tv_cart_price);
        mTvDesc = (TextView) mContentView.findViewById(R.id.tv_cart_desc);

        mBtnDelete = (Button) mContentView.findViewById(R.id.btn_cart_delete_edit);
        mBtnDelete.setOnClickListener(this);
        mCvAllSelectEdit = (CheckedView) mContentView.findViewById(R.id.cv_cart_select_etid);
        mCvAllSelectEdit.setOnCheckViewSelectListener(this);

        mTvRight = (TextView) mContentView.findViewById(R.id.tv_right);
        // Starts in the buy layout, matching the initial isEdit value of false.
        initNormalView();

        mRecyclerView = (GMRecyclerView) mContentView.findViewById(R.id.rv_list);
        mRecyclerView.setLayoutMode(1, -1);
        // Pull-to-refresh is on and load-more is off, because the whole cart arrives in one
        // request from initData; onLoadMore therefore has nothing to do.
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setLoadingEnabled(false);
        mRecyclerView.setLoadingListener(this);
        mAdapter = new ShopCartAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        // The fragment takes row taps, row checkbox changes and quantity edits from the adapter.
        mAdapter.setOnGMItemClick(this);
        mAdapter.setOnCVCheckListener(this);
        mAdapter.setOnEditListener(this);
    }

    /**
     * Both actions reach mReceiver, which decides whether to call initData.
     */
    private void registerBrocast() {
        mManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gmic.shop.refresh");
        intentFilter.addAction("com.zenvatia.addcart");
        mManager.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Buy mode: the right title button reads as the edit label and only the buy bar is visible.
     */
    private void initNormalView() {
        mTvRight.setText(getString(R.string.account_edit));
        mLayoutNormal.setVisibility(View.VISIBLE);
        mLayoutEdit.setVisibility(View.GONE);
    }

    /**
     * Edit mode: the right title button reads as the complete label and only the delete bar is
     * visible.
     */
    private void initEditView() {
        mTvRight.setText(getString(R.string.tv_right_cart_complete));
        mLayoutNormal.setVisibility(View.GONE);
        mLayoutEdit.setVisibility(View.VISIBLE);
    }

    private void initTitle() {
        mContentView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard for a fragment that is no longer attached to an activity.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.shop_tab_shop_cart));
        // Toggles between buy and edit mode. Each bar has its own select-all box, so before
        // showing a bar the current selection is copied into that bar's box. It is checked only
        // when every loaded row is checked and at least one exists. Example: allItemCount 3 and
        // selectCount 3 give checked; selectCount 2, or allItemCount 0, give unchecked.
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    initNormalView();
                    if (allItemCount == selectCount && allItemCount != 0) {
                        mCvAllSelect.setCheck(true);
                    } else if (selectCount == 0) {
                        mCvAllSelect.setCheck(false);
                    } else {
                        mCvAllSelect.setCheck(false);
                    }
                    // Tells the rows to hide their edit controls; the row selection itself is kept
                    // across the switch.
                    resetListEditState(false);

                } else {
                    initEditView();
                    if (allItemCount == selectCount && allItemCount != 0) {
                        mCvAllSelectEdit.setCheck(true);
                    } else if (selectCount == 0) {
                        mCvAllSelectEdit.setCheck(false);
                    } else {
                        mCvAllSelectEdit.setCheck(false);
                    }
                    resetListEditState(true);
                }
                // Flipped last, so both branches above act on the mode that was showing when
                // tapped.
                isEdit = !isEdit;
            }
        });
    }

    /**
     * Loads the cart list; used both for the first load and as the refresh and broadcast reload
     * path.
     */
    private void initData() {
        long user_id = UserMng.getInstance().getLoginUserId();
        // A login user id of -10 is handled as logged out: both progress indicators stop, a toast
        // shows, the login screen opens and no request is sent.
        if (user_id == -10) {
            hiddenLoading();
            mRecyclerView.refreshComplete();
            ToastUtil.showToast(getString(R.string.no_login));
            startActivity(new Intent(getActivity(), LoginActNew.class));
        } else {
            ShopCartListPost post = new ShopCartListPost();
            post.user_id = user_id;
            post.access_token = UserMng.getInstance().getToken();
            // Posts the user id and token to the cart-list endpoint; the callback below applies
            // the reply.
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_CART_LIST"), ShopCartListResp.class, post, null, new ReqCallBack<ShopCartListResp>() {
                @Override
                public void onSuccess(ShopCartListResp data) {
                    if (data.status_code == GMICResponse.CODE_OK) {
                        if (data.result != null) {
                            // A null or empty details list sets allItemCount to 0 rather than
                            // leaving -1, so the select-all checks see a loaded but empty cart.
                            if (data.result.details == null || data.result.details.size() == 0) {
                                allItemCount = 0;
                            } else {
                                allItemCount = data.result.details.size();
                            }
                            mProducts = data.result.details;
                            // The list is being replaced, so the old selection and total are
                            // dropped; changeView then resets the bottom bar to match.
                            selectCount = 0;
                            totalPrice = 0;
                            mSelectProducts.clear();
                            showData(data.result.details);
                            changeView(data.result);
                            hiddenLoading();
                        } else {
                            // A null result, a non-OK status or a failure leaves the previous rows
                            // and counters as they were and only stops the indicators.
                            hiddenLoading();
                            mRecyclerView.refreshComplete();
                        }
                    } else {
                        hiddenLoading();
                        mRecyclerView.refreshComplete();
                    }
                }

                @Override
                public void onFailure(int errorType, String errorMsg) {
                    hiddenLoading();
                    mRecyclerView.refreshComplete();
                }
            });
        }
    }

    /**
     * Resets the bottom bar after a load. An empty cart shows the plain buy label with no count,
     * price "0" and an empty description. Otherwise the label shows "(0)" and setTotalPrice(0)
     * displays "0.0", since a double is concatenated.
     */
    private void changeView(ShopCartListRes result) {
        if (result == null || result.details == null || result.details.size() < 1) {
            mBtnBuy.setText(GMICApp.getStringById(R.string.shop_cart_buy));
            mTvPrice.setText("0");
            mTvDesc.setText("");
            mCvAllSelect.setCheck(false);
        } else {
            setBunBtnNum(0);
            setTotalPrice(0);
            mTvDesc.setText(getDesc(result.details));
            mCvAllSelect.setCheck(false);
        }
    }

    /**
     * Returns an empty string whatever the list holds, so mTvDesc is blank after every load.
     */
    private String getDesc(ArrayList<ShopCartListDetail> details) {
        return "";
    }


    private void setTotalPrice(double totalPrice) {
        // Concatenation prints the double as is, so 13.0 appears as "13.0" and no rounding or
        // currency formatting happens here.
        mTvPrice.setText("" + totalPrice);
    }

    private void setBunBtnNum(int num) {
        // Example: num 2 gives the buy string resource followed by "(2)".
        mBtnBuy.setText(getString(R.string.shop_cart_buy) + leftStr + num + rightStr);
    }

    /**
     * Line total used when one row is checked, unchecked or its quantity changes. Example: 4.5 x 3
     * gives 13.5; a null detail gives 0, so onCheck can pass one without failing.
     */
    private double getPrice(ShopCartListDetail detail) {
        if (detail == null) {
            return 0;
        } else {
            return detail.price * detail.quantity;
        }
    }


    /**
     * Stops the refresh spinner in both branches; a null or empty list clears the adapter rather
     * than handing it an empty list.
     */
    private void showData(ArrayList<ShopCartListDetail> lists) {
        hiddenLoading();
        if (mAdapter != null) {
            if (lists == null || lists.size() == 0) {
                mRecyclerView.refreshComplete();
                mAdapter.clearAll();
            } else {
                mRecyclerView.refreshComplete();
                mAdapter.setData(lists);
            }
        }
    }

    private void hiddenLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads first, then drops the local selection, marks the list as not loaded (-1) and
        // returns to buy mode with isEdit false.
        initData();
        selectCount = 0;
        totalPrice = 0;
        mProducts = null;
        if (mSelectProducts != null) {
            mSelectProducts.clear();
        }
        allItemCount = -1;
        initNormalView();
        isEdit = false;
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Opens product detail for the two known item types with the same call; taps on rows of any
     * other type are ignored.
     */
    @Override
    public void onGMItemClick(int position) {
        if (mAdapter != null) {
            ShopCartListDetail detail = mAdapter.getItem(position);
            if (detail != null) {
                if (detail.type == FoundListAdapterBean.TYPE_PRODUCT) {
                    ProductDetailAct.startProductDetail(getActivity(), detail.product_id, detail.type);
                } else if (detail.type == FoundListAdapterBean.TYPE_TICKET) {
                    ProductDetailAct.startProductDetail(getActivity(), detail.product_id, detail.type);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_cart_buy) {
            // Buy-bar button: checkout of the checked rows.
            bugNow();
        } else if (vId == R.id.btn_cart_delete_edit) {
            // If the edit bar's select-all box is checked, delete clears the whole cart through
            // the clear endpoint after confirmation. Otherwise the checked rows are removed after
            // confirmation, and with none checked only a toast is shown.
            if (mCvAllSelectEdit.getCheckState()) {
                final CheckDialog dialog = new CheckDialog(getActivity(), R.style.check_dialog);
                dialog.showDialog(GMICApp.getStringById(R.string.shop_cart_clear));
                dialog.setOnChecked(new CheckDialog.OnCheckListener() {
                    @Override
                    public void onChecked(boolean isOk) {
                        dialog.dismiss();
                        if (isOk) {
                            clearShopCart();
                        }
                    }
                });
            } else {
                if (mSelectProducts == null || mSelectProducts.size() == 0) {
                    ToastUtil.showToast(getString(R.string.shop_cart_buy_no_select));
                } else {
                    final CheckDialog dialog = new CheckDialog(getActivity(), R.style.check_dialog);
                    dialog.showDialog(GMICApp.getStringById(R.string.shop_cart_dialog_remove));
                    dialog.setOnChecked(new CheckDialog.OnCheckListener() {
                        @Override
                        public void onChecked(boolean isOk) {
                            dialog.dismiss();
                            if (isOk) {
                                // Passes the shared selection list itself; removeFromShopCart
                                // clears it when the server confirms.
                                removeFromShopCart(mSelectProducts);
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Sends the checked rows to checkout. The login test here checks for a user object, unlike the
     * -10 id test in initData.
     */
    private void bugNow() {
        if (!isLogin()) {
            ToastUtil.showToast(getString(R.string.no_login));
            return;
        }
        if (mSelectProducts == null || mSelectProducts.size() == 0) {
            ToastUtil.showToast(getString(R.string.shop_cart_buy_no_select));
        } else {
            // The wait dialog shown here is released in both callbacks.
            showWaitDlg();
            CheckOutPost post = new CheckOutPost();
            post.user_id = UserMng.getInstance().getLoginUserId();
            post.access_token = UserMng.getInstance().getToken();
            post.products = mSelectProducts;
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CHECK_OUT_CART"), CheckOutBean.class, post, null, new ReqCallBack<CheckOutBean>() {
                @Override
                public void onSuccess(CheckOutBean data) {
                    // Only an OK status with a non-null result opens the order screen, as a cart
                    // checkout carrying the server's result.
                    if (data.status_code == GMICResponse.CODE_OK) {
                        if (data.result == null) {
                            ToastUtil.showToast(getString(R.string.operate_fail));
                        } else {
                            releaseWaitDlg();
                            CommitOrderAct.commitOrder(getActivity(), data.result, CommitOrderAct.TYPE_CART);
                        }
                    } else if (data.status_code == 401) {
                        ToastUtil.showToast(getString(R.string.operate_fail));
                    }
                    // Runs after every status branch, so the dialog closes whatever code comes
                    // back; statuses other than OK and 401 close it without a message.
                    releaseWaitDlg();
                }

                @Override
                public void onFailure(int errorType, String errorMsg) {
                    releaseWaitDlg();
                    ToastUtil.showToast(getString(R.string.operate_fail));
                }
            });
        }
    }

    /**
     * Handles both select-all boxes, and does nothing until a list has been loaded. Checking
     * selects every row: the total comes from getAllPrice, the count becomes allItemCount, every
     * row is marked and mProducts is copied into the selection. Unchecking zeroes all of it.
     * Example: rows 5.0 x 2 and 3.0 x 1 give 13.0 and "(2)".
     */
    @Override
    public void onCheckViewSelect(boolean state, View view) {
        int vId = view.getId();
        if (mProducts == null) {
            return;
        }
        if (vId == R.id.cv_cart_select) {
            if (state) {
                totalPrice = getAllPrice();
                selectCount = allItemCount;
                setTotalPrice(totalPrice);
                setBunBtnNum(allItemCount);
                resetListSelectState(true);
                if (mSelectProducts != null) {
                    mSelectProducts.clear();
                    if (mProducts != null) {
                        mSelectProducts.addAll(mProducts);
                    }
                }
            } else {
                totalPrice = 0;
                selectCount = 0;
                setTotalPrice(0);
                setBunBtnNum(0);
                resetListSelectState(false);
                if (mSelectProducts != null) {
                    mSelectProducts.clear();
                }
            }
        } else if (vId == R.id.cv_cart_select_etid) {
            if (state) {
                totalPrice = getAllPrice();
                selectCount = allItemCount;

                setTotalPrice(totalPrice);
                setBunBtnNum(allItemCount);
                resetListSelectState(true);
                mSelectProducts.clear();
                mSelectProducts.addAll(mProducts);
            } else {
                totalPrice = 0;
                selectCount = 0;

                setTotalPrice(0);
                setBunBtnNum(0);
                resetListSelectState(false);
                mSelectProducts.clear();
            }
        }
    }

    /**
     * Sums price times quantity over mProducts with DoubleUtil.add, skipping null rows; a null or
     * empty list gives 0.
     */
    private double getAllPrice() {
        double price = 0;
        if (mProducts != null && mProducts.size() != 0) {
            for (int i = 0; i < mProducts.size(); i++) {
                if (mProducts.get(i) != null) {
                    price = DoubleUtil.add(price, mProducts.get(i).price * mProducts.get(i).quantity);
                }
            }
        }
        return price;
    }

    /**
     * 重置商品详情中选中状态
     */
    private void resetListSelectState(boolean isSelected) {
        // Writes the flag onto every row object in the adapter and then redraws the whole list; an
        // empty adapter is left alone.
        if (mAdapter != null) {
            ArrayList<ShopCartListDetail> datas = mAdapter.getAllData();
            if (datas != null && datas.size() != 0) {
                for (ShopCartListDetail item : datas) {
                    if (item != null)
                        item.isSelected = isSelected;
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 重置商品详情中编辑状态
     */
    private void resetListEditState(boolean isEdit) {
        // Same pattern for the per-row edit flag, which onCheck and the title toggle rely on to
        // show the rows' edit controls.
        if (mAdapter != null) {
            ArrayList<ShopCartListDetail> datas = mAdapter.getAllData();
            if (datas != null && datas.size() != 0) {
                for (ShopCartListDetail item : datas) {
                    if (item != null)
                        item.isEdit = isEdit;
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One row's checkbox changed. Both modes do the same bookkeeping: count plus or minus one,
     * button label, total plus or minus the line price, and add to or remove from the selection.
     * Only the select-all box they touch differs. Example: with allItemCount 2 and selectCount 1,
     * checking the second row makes selectCount 2, which checks the box.
     */
    @Override
    public void onCheck(boolean state, int position, ShopCartListDetail detail) {
        if (isEdit) {
            if (state) {
                selectCount++;
                setBunBtnNum(selectCount);
                if (selectCount == allItemCount && allItemCount != 0) {
                    mCvAllSelectEdit.setCheck(true);
                }
                totalPrice = DoubleUtil.add(totalPrice, getPrice(detail));
                setTotalPrice(totalPrice);
                if (mSelectProducts != null && detail != null) {
                    mSelectProducts.add(detail);
                }
            } else {
                selectCount--;
                setBunBtnNum(selectCount);
                // After a decrement the count falls below allItemCount, so unchecking any row
                // unchecks the select-all box.
                if (selectCount == 0 || selectCount != allItemCount) {
                    mCvAllSelectEdit.setCheck(false);
                }
                totalPrice = DoubleUtil.sub(totalPrice, getPrice(detail));
                setTotalPrice(totalPrice);
                if (mSelectProducts != null && detail != null) {
                    mSelectProducts.remove(detail);
                }
            }
        } else {
            if (state) {
                selectCount++;
                setBunBtnNum(selectCount);
                if (selectCount == allItemCount && allItemCount != 0) {
                    mCvAllSelect.setCheck(true);
                }
                totalPrice = DoubleUtil.add(totalPrice, getPrice(detail));
                setTotalPrice(totalPrice);
                if (mSelectProducts != null && detail != null) {
                    mSelectProducts.add(detail);
                }
            } else {
                selectCount--;
                setBunBtnNum(selectCount);
                if (selectCount == 0 || selectCount != allItemCount) {
                    mCvAllSelect.setCheck(false);
                }
                double p = getPrice(detail);
                totalPrice = DoubleUtil.sub(totalPrice, p);
                setTotalPrice(totalPrice);
                if (mSelectProducts != null && detail != null) {
                    mSelectProducts.remove(detail);
                }
            }
        }
    }

    @Override
    public void onAdd(long sum, int position, ShopCartListDetail detail) {
        // Asks for quantity plus one; the local quantity and total change only after the server
        // accepts, in updateShopCart.
        updateShopCart(detail.type, detail.product_id, detail.quantity + 1, detail, true, position);
    }

    @Override
    public void onDel(long sum, int position, ShopCartListDetail detail) {
        // Asks for quantity minus one, with the same server-first rule as onAdd.
        updateShopCart(detail.type, detail.product_id, detail.quantity - 1, detail, false, position);
    }

    @Override
    public void onOverMax(long sum, int position, ShopCartListDetail detail) {

    }

    @Override
    public void onOverMin(long sum, int position, final ShopCartListDetail detail) {
        // Only when sum is 1 does decreasing offer removal; on confirmation that single row is
        // removed as a one-element list.
        if (sum == 1) {
            if (detail != null) {
                final CheckDialog dialog = new CheckDialog(getActivity(), R.style.check_dialog);
                dialog.showDialog(GMICApp.getStringById(R.string.shop_cart_dialog_remove));
                dialog.setOnChecked(new CheckDialog.OnCheckListener() {
                    @Override
                    public void onChecked(boolean isOk) {
                        dialog.dismiss();
                        if (isOk) {
                            ArrayList<ShopCartListDetail> details = new ArrayList<ShopCartListDetail>();
                            details.add(detail);
                            removeFromShopCart(details);
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends the new absolute quantity for one product, and b says whether it was an increase. On
     * an OK reply with details, the row at position has its quantity changed by one locally; the
     * returned list is not used. If the row is checked, the total moves by one unit price.
     * Example: a checked row at 2.5 with total 10.0 becomes 12.5 after an add.
     */
    public void updateShopCart(int type, long product_id, final long quantity, final ShopCartListDetail detail, final boolean b, final int position) {
        if (detail == null) {
            return;
        }
        if (!isLogin()) {
            ToastUtil.showToast(getString(R.string.no_login));
            return;
        }
        UpdateCartPost post = new UpdateCartPost();
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        post.type = type;
        post.product_id = product_id;
        post.quantity = quantity;
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("UPDATE_SHOP_CART"), RemoveShopCartResp.class, post, null, new ReqCallBack<RemoveShopCartResp>() {
            @Override
            public void onSuccess(RemoveShopCartResp data) {
                if (data.status_code == GMICResponse.CODE_OK) {
                    // An OK reply with no result or no details changes nothing locally.
                    if (data.result == null || data.result.details == null) {
                        return;
                    } else {
                        ShopCartListDetail detail_temp = mAdapter.getItem(position);
                        if (detail_temp != null) {
                            if (b)
                                detail_temp.quantity += 1;
                            else
                                detail_temp.quantity -= 1;
                        }
                        // Only checked rows affect the running total, because unchecked rows were
                        // never added to it.
                        if (mSelectProducts != null && mSelectProducts.contains(detail)) {
                            if (b) {
                                totalPrice = DoubleUtil.add(totalPrice, detail.price);
                                setTotalPrice(totalPrice);
                            } else {
                                totalPrice = DoubleUtil.sub(totalPrice, detail.price);
                                setTotalPrice(totalPrice);
                            }
                        }
                        // mProducts is pointed at the adapter's items, edited in place above, so a
                        // later select-all sums and selects those same objects.
                        mProducts = mAdapter.getAllData();
                        mAdapter.notifyItemChanged(position + 1, detail_temp);
                    }
                } else if (data.status_code == 401) {
                    ToastUtil.showToast(getString(R.string.operate_fail));
                }
            }

            @Override
            public void onFailure(int errorType, String errorMsg) {

            }
        });
    }

    /**
     * Removes the given rows. The wait dialog is shown first and is released on every exit path,
     * including the not-logged-in return.
     */
    public void removeFromShopCart(ArrayList<ShopCartListDetail> produts) {
        showWaitDlg();
        if (!isLogin()) {
            releaseWaitDlg();
            ToastUtil.showToast(getString(R.string.no_login));
            return;
        }
        RemoveShopCartPost post = new RemoveShopCartPost();
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        post.products = produts;
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("REMOVE_SHOP_CART"), RemoveShopCartResp.class, post, null, new ReqCallBack<RemoveShopCartResp>() {
            @Override
            public void onSuccess(RemoveShopCartResp data) {
                if (data.status_code == GMICResponse.CODE_OK) {
                    // An OK reply with a null result changes nothing; only the dialog is released
                    // below.
                    if (data.result == null) {
                    } else {
                        ToastUtil.showToast(getString(R.string.operate_success));
                        RemoveShopCartRes result = data.result;
                        // The server's remaining cart replaces the adapter rows and mProducts, and
                        // the selection, counters, mode and both select-all boxes are reset.
                        ArrayList<ShopCartListDetail> temp = result.details;
                        if (temp != null) {
                            if (mAdapter != null) {
                                mAdapter.setData(temp);
                            }
                            totalPrice = 0;
                            selectCount = 0;
                            if (mSelectProducts != null) {
                                mSelectProducts.clear();
                            }
                            mProducts = temp;
                            allItemCount = temp.size();
                            initNormalView();
                            isEdit = false;
                            mCvAllSelectEdit.setCheck(false);
                            mCvAllSelect.setCheck(false);
                            setBunBtnNum(0);
                            setTotalPrice(0);
                        } else {
                            if (mAdapter != null) {
                                mAdapter.clearAll();
                            }
                            totalPrice = 0;
                            selectCount = 0;
                            if (mSelectProducts != null) {
                                mSelectProducts.clear();
                            }
                            // Null details are taken as an empty cart: allItemCount becomes 0
                            // here, whereas clearShopCart sets -1.
                            mProducts = null;
                            allItemCount = 0;
                            initNormalView();
                            isEdit = false;
                            mCvAllSelectEdit.setCheck(false);
                            mCvAllSelect.setCheck(false);
                            setBunBtnNum(0);
                            setTotalPrice(0);
                        }
                    }
                } else if (data.status_code == 401) {
                    ToastUtil.showToast(getString(R.string.operate_fail));
                } else {
                    ToastUtil.showToast(getString(R.string.operate_fail));
                }
                // Releases the dialog whatever the status was.
                releaseWaitDlg();
            }

            @Override
            public void onFailure(int errorType, String errorMsg) {
                ToastUtil.showToast(getString(R.string.operate_fail));
                releaseWaitDlg();
            }
        });
    }

    /**
     * Empties the cart on the server. On success the list is wiped and allItemCount is set to -1
     * as in onRefresh. A null mProducts then makes both select-all boxes do nothing until the next
     * load.
     */
    public void clearShopCart() {
        showWaitDlg();
        if (!isLogin()) {
            releaseWaitDlg();
            ToastUtil.showToast(getString(R.string.no_login));
            return;
        }
        BasePost post = new BasePost();
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CLEAR_SHOP_CART"), StandardResp.class, post, null, new ReqCallBack<StandardResp>() {
            @Override
            public void onSuccess(StandardResp data) {
                if (data.status_code == GMICResponse.CODE_OK) {
                    ToastUtil.showToast(getString(R.string.operate_success));
                    if (mAdapter != null) {
                        mAdapter.clearAll();
                    }
                    selectCount = 0;
                    totalPrice = 0;
                    mProducts = null;
                    if (mSelectProducts != null) {
                        mSelectProducts.clear();
                    }
                    allItemCount = -1;
                    initNormalView();
                    isEdit = false;
                    mCvAllSelectEdit.setCheck(false);
                    mCvAllSelect.setCheck(false);
                    setTotalPrice(0);
                    setBunBtnNum(0);
                } else {
                    ToastUtil.showToast(getString(R.string.operate_fail));
                }
                releaseWaitDlg();
            }

            @Override
            public void onFailure(int errorType, String errorMsg) {
                ToastUtil.showToast(getString(R.string.operate_fail));
                releaseWaitDlg();
            }
        });
    }

    /**
     * Logged in means UserMng returns a user object; the token is not examined here.
     */
    private boolean isLogin(){
        UserInfo user=UserMng.getInstance().getLoginUser();
        return user!=null;
    }

    /**
     * "com.zenvatia.addcart" always reloads. "gmic.shop.refresh" reloads only when TAG_NAME is 1 and
     * the list is currently empty.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "gmic.shop.refresh":
                    // A missing extra reads as -1, so refresh broadcasts without a tab index are
                    // ignored.
                    int tabPos = intent.getIntExtra("TAG_NAME", -1);
                    if (tabPos != -1) {
                        // Reloads only an empty list, so a populated cart keeps its current
                        // selection when this broadcast arrives.
                        if (tabPos == ShopAct.FRAG_SHOP_CART && mAdapter != null && mAdapter.getItemCount() == 0) {
                            initData();
                        }
                    }
                    break;
                case "com.zenvatia.addcart":
                    // An add-to-cart broadcast reloads unconditionally, which also resets the
                    // current selection through initData's success path.
                    initData();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mManager is set only in registerBrocast, so the null check skips unregistering when
        // registration never ran.
        if (mManager != null)
            mManager.unregisterReceiver(mReceiver);
    }
}
