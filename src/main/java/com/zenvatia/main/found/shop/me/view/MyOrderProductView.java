/*
 * One product row of an order. This FrameLayout inflates a fixed layout once at construction and
 * fills its name, specification, price, quantity and picture from the OrderProduct passed to
 * setData. The two shorter constructors chain to the three-argument one, so initView runs exactly
 * once per instance.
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
import com.zenvatia.sdk.bean.shop.OrderProduct;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的订单产品列表
 */
public class MyOrderProductView extends FrameLayout {

    private TextView mTvName;

    private TextView mTvDesc;

    private TextView mTvPrice;

    private TextView mTvQuantity;

    private ImageView mIvAvat;

    private static final String sPriceTop = "￥";

    private static final String COUNT_TOP = "x";

    /**
     * Image options are built once per view and reused on every setData call.
     */
    private final DisplayImageOptions mImgOpt = ImageLoadConfig.getInstance().getPreviewImageOption(null, true, false);

    public MyOrderProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MyOrderProductView(Context context) {
        this(context, null);
    }

    public MyOrderProductView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView(Context context) {
        // Inflated with this frame as parent but not attached, so the root gets layout params from
        // this FrameLayout before it is added explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_item_product, this, false);

        mTvName = (TextView) view.findViewById(R.id.tv_item_cart_name);
        mTvDesc = (TextView) view.findViewById(R.id.tv_item_cart_desc);
        mTvPrice = (TextView) view.findViewById(R.id.tv_item_cart_price);
        mTvQuantity = (TextView) view.findViewById(R.id.tv_item_cart_quantity);
        mIvAvat = (ImageView) view.findViewById(R.id.iv_item_cart_avat);

        addView(view);
    }

    public void setData(OrderProduct product) {
        // A null product leaves the previous content in place, which matters when the view is
        // reused for another order.
        if (product != null) {
            mTvName.setText(product.name);
            mTvDesc.setText(product.specification);
            // Prefixes are joined straight to the values, so a price of 12.5 and a quantity of 3
            // show as "￥12.5" and "x3".
            mTvPrice.setText(sPriceTop + product.price);
            mTvQuantity.setText(COUNT_TOP + product.quantity);
            ImageLoader.getInstance().displayImage(product.img_url, mIvAvat, mImgOpt);

        }
    }
}
