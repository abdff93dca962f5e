/*
 * Ticket row of an order. This FrameLayout is inflated once at construction and shows the name,
 * price, quantity and picture of the first ticket in an OrderListChildBean's Details list. Unlike
 * the product row it has no description line. The constructors chain to the three-argument one, so
 * initView runs once.
 */
package com.zenvatia.main.found.shop.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.bean.shop.OrderListChildBean;
import com.zenvatia.sdk.bean.shop.Ticket;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的订单门票列表
 */
public class MyOrderTicketView extends FrameLayout {

    private TextView mTvName;

    private TextView mTvPrice;

    private TextView mTvQuantity;

    private ImageView mIvAvat;

    private static final String sPriceTop = "￥";

    private static final String COUNT_TOP = "x";

    /**
     * Shared by every setData call on this view.
     */
    private final DisplayImageOptions mImgOpt = ImageLoadConfig.getInstance().getPreviewImageOption(null, true, false);

    public MyOrderTicketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MyOrderTicketView(Context context) {
        this(context, null);
    }

    public MyOrderTicketView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView(Context context) {
        // Inflated without attaching so the root takes layout params from this frame, then added
        // by hand.
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_item_ticket, this, false);

        mTvName = (TextView) view.findViewById(R.id.tv_item_cart_name);
        mTvPrice = (TextView) view.findViewById(R.id.tv_item_cart_price);
        mTvQuantity = (TextView) view.findViewById(R.id.tv_item_cart_quantity);
        mIvAvat = (ImageView) view.findViewById(R.id.iv_item_cart_avat);

        addView(view);
    }

    /**
     * Only the first entry of Details is shown; further tickets in the same order are not
     * displayed. A null order, a null or empty Details list, or a null first ticket leaves the row
     * unchanged.
     */
    public void setData(OrderListChildBean product) {
        ArrayList<Ticket> details;
        if (product != null) {
            details = product.Details;
            if (details != null && !details.isEmpty()) {
                Ticket ticket = details.get(0);
                if (ticket != null) {
                    mTvName.setText(ticket.name);
                    // Example: a ticket priced 80 with quantity 2 displays "￥80" and "x2".
                    mTvPrice.setText(sPriceTop + ticket.price);
                    mTvQuantity.setText(COUNT_TOP + ticket.quantity);
                    ImageLoader.getInstance().displayImage(ticket.img_url, mIvAvat, mImgOpt);
                }
            }
        }
    }
}
