/*
 * RecyclerView adapter that shows OrderListRes entries in view_item_order_list rows.
 * onBindViewHolder sets the time and status text from order_status and the total from
 * total_amount. It then fills a LinearLayout with product views from Details or ticket views from
 * event_orders. Last, setStatus picks which of the delete, cancel and pay buttons to show. Button
 * clicks go, with the position and item from bind time, to the OnEditOrderListener given through
 * setOnEditOrderListener. The constructor reads the text labels from resources into static fields
 * that every instance shares.
 */
package com.zenvatia.main.found.shop.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.me.view.MyOrderProductView;
import com.zenvatia.main.found.shop.me.view.MyOrderTicketView;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.bean.shop.OrderListChildBean;
import com.zenvatia.sdk.bean.shop.OrderListRes;
import com.zenvatia.sdk.bean.shop.OrderProduct;

import java.util.ArrayList;

public class MyOrderAdapter extends GMICAdapter<RecyclerView.ViewHolder, OrderListRes> {

    private final static String sPriceTop = "￥";
    private OnEditOrderListener mOnEditOrderListener;
    /**
     * These are static, so each new adapter overwrites them with strings from its own context;
     * binding only reads them.
     */
    private static String PAY_TIME, UNPAY, PAY, PAY_CLOSE, COUNT, TOTAL, PAY_FAILED;

    public MyOrderAdapter(Context context) {
        super(context);
        PAY_TIME = context.getString(R.string.shop_order_pay_time);
        UNPAY = context.getString(R.string.shop_order_unpay);
        PAY = context.getString(R.string.shop_order_pay_yet);
        PAY_CLOSE = context.getString(R.string.shop_order_pay_close);
        COUNT = context.getString(R.string.shop_order_pay_pro);
        TOTAL = context.getString(R.string.shop_order_pay_total_price);
        PAY_FAILED = context.getString(R.string.shop_order_status_failed);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        View view = mInflater.inflate(R.layout.view_item_order_list, parent, false);
        return new MyOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        setItemClick(holder.itemView, position);
        MyOrderViewHolder viewHolder = (MyOrderViewHolder) holder;
        // When getItem returns null, nothing below runs, and the recycled holder keeps the text,
        // child views and listeners of its previous bind.
        final OrderListRes item = getItem(position);

        if (item != null) {
            // order status: 0 closed, 1 unpaid, 99 payment failed, 100 paid
            switch (item.order_status) {
                case 0:
                    viewHolder.mTvTime.setText(PAY_TIME + UNPAY);
                    viewHolder.mTvStatus.setText(PAY_CLOSE);
                    break;
                case 1:
                    viewHolder.mTvTime.setText(PAY_TIME + UNPAY);
                    viewHolder.mTvStatus.setText(UNPAY);
                    break;
                case 100:
                    viewHolder.mTvTime.setText(PAY_TIME + item.created_time);
                    viewHolder.mTvStatus.setText(PAY);
                    break;
                case 99:
                    viewHolder.mTvTime.setText(PAY_TIME + PAY_FAILED);
                    viewHolder.mTvStatus.setText(PAY_FAILED);
                    break;
            }

            if (item.Details != null && item.Details.size() != 0) {
                // Both branches write the same text: TOTAL, a space, the yuan sign and
                // total_amount.
                viewHolder.mTvTotal.setText(TOTAL + " ￥" + item.total_amount);
            } else {
                viewHolder.mTvTotal.setText(TOTAL + " ￥" + item.total_amount);
            }

            // Cleared on every bind because a recycled holder still holds the previous order's
            // child views.
            viewHolder.mLayoutProducts.removeAllViews();
            // Product views are added only when Details is non-empty and event_orders is empty.
            // Ticket views are added only when Details is empty and event_orders is non-empty.
            // When both lists are non-empty, the row stays empty.
            if (item.Details != null && item.Details.size() != 0) {
                if (item.event_orders == null || item.event_orders.size() == 0) {
                    setProduct(viewHolder, item.Details);
                }
            } else if (item.event_orders != null && item.event_orders.size() > 0) {
                setTicket(viewHolder, item.event_orders);
            }

            setStatus(viewHolder, item.order_status, position);

            // Each bind installs new listeners that capture this bind's position and item, so a
            // recycled holder reports the order it now shows.
            viewHolder.mBtnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEditOrderListener != null) {
                        mOnEditOrderListener.onDel(position, item);
                    }
                }
            });

            viewHolder.mBtnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEditOrderListener != null) {
                        mOnEditOrderListener.onPay(position, item);
                    }
                }
            });

            viewHolder.mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEditOrderListener != null) {
                        mOnEditOrderListener.onCancel(position, item);
                    }
                }
            });
        }
    }

    private int getCount(ArrayList<OrderProduct> details) {
        int num = 0;
        if (details != null && details.size() != 0) {
            for (OrderProduct product : details) {
                if (product != null) {
                    num += product.quantity;
                }
            }
        }
        return num;
    }

    /**
     * One MyOrderProductView is added per non-null product, in list order, and null entries are
     * skipped. The child views are cleared here too, so the method does not depend on the clear in
     * onBindViewHolder.
     */
    private void setProduct(MyOrderViewHolder viewHolder, ArrayList<OrderProduct> details) {
        if (details != null && details.size() != 0) {
            if (viewHolder.mLayoutProducts.getChildCount() != 0) {
                viewHolder.mLayoutProducts.removeAllViews();
            }

            for (OrderProduct product : details) {
                if (product != null) {
                    MyOrderProductView view = new MyOrderProductView(mContext);
                    view.setData(product);
                    viewHolder.mLayoutProducts.addView(view);
                }
            }
        }
    }

    /**
     * This mirrors setProduct, but adds one MyOrderTicketView per non-null event order.
     */
    private void setTicket(MyOrderViewHolder viewHolder, ArrayList<OrderListChildBean> details) {
        if (details != null && details.size() != 0) {
            if (viewHolder.mLayoutProducts.getChildCount() != 0) {
                viewHolder.mLayoutProducts.removeAllViews();
            }

            for (OrderListChildBean product : details) {
                if (product != null) {
                    MyOrderTicketView view = new MyOrderTicketView(mContext);
                    view.setData(product);
                    viewHolder.mLayoutProducts.addView(view);
                }
            }
        }
    }

    private void setStatus(MyOrderViewHolder viewHolder, int status, int pos) {
        // Status 0, 99 and 100 show only delete; status 1 shows cancel and pay. Any other value
        // keeps the visibility left by the previous bind, and the shown buttons are tagged with
        // the position.
        switch (status) {
            case 0: {
                viewHolder.mBtnDel.setVisibility(View.VISIBLE);
                viewHolder.mBtnDel.setTag(pos);
                viewHolder.mBtnCancel.setVisibility(View.GONE);
                viewHolder.mBtnPay.setVisibility(View.GONE);
                break;
            }
            case 1: {
                viewHolder.mBtnDel.setVisibility(View.GONE);
                viewHolder.mBtnCancel.setVisibility(View.VISIBLE);
                viewHolder.mBtnCancel.setTag(pos);
                viewHolder.mBtnPay.setVisibility(View.VISIBLE);
                viewHolder.mBtnPay.setTag(pos);
                break;
            }
            case 99: {
                viewHolder.mBtnDel.setVisibility(View.VISIBLE);
                viewHolder.mBtnCancel.setVisibility(View.GONE);
                viewHolder.mBtnCancel.setTag(pos);
                viewHolder.mBtnPay.setVisibility(View.GONE);
                viewHolder.mBtnPay.setTag(pos);
                break;
            }
            case 100: {
                viewHolder.mBtnDel.setVisibility(View.VISIBLE);
                viewHolder.mBtnDel.setTag(pos);
                viewHolder.mBtnCancel.setVisibility(View.GONE);
                viewHolder.mBtnPay.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Only one listener is held. The click handlers read this field when a click happens, so
     * replacing it also affects rows that are already bound.
     */
    public void setOnEditOrderListener(OnEditOrderListener mOnListener) {
        this.mOnEditOrderListener = mOnListener;
    }

    /**
     * Each callback receives the position and order captured when the row was last bound.
     */
    public interface OnEditOrderListener {
        void onDel(int position, OrderListRes item);

        void onPay(int position, OrderListRes item);

        void onCancel(int position, OrderListRes item);
    }

    /**
     * Looks up the row's views once per inflated row, so that binding needs no findViewById calls.
     */
    public class MyOrderViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTime, mTvStatus, mTvTotal;
        Button mBtnCancel, mBtnPay, mBtnDel;
        LinearLayout mLayoutProducts;

        public MyOrderViewHolder(View itemView) {
            super(itemView);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_order_item_time);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_order_item_status);
            mTvTotal = (TextView) itemView.findViewById(R.id.tv_order_item_total);
            mBtnCancel = (Button) itemView.findViewById(R.id.btn_order_item_cancel);
            mBtnPay = (Button) itemView.findViewById(R.id.btn_order_item_pay);
            mBtnDel = (Button) itemView.findViewById(R.id.btn_order_item_delete);
            mLayoutProducts = (LinearLayout) itemView.findViewById(R.id.layout_order_item_products);
        }
    }
}
