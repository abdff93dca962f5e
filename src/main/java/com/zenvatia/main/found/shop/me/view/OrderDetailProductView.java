/*
 * One product row in the order detail list. It inflates its layout once at construction and then
 * shows an OrderProduct's name, specification, quantity and image through setData. A tap anywhere
 * on the row is forwarded to the registered OnProductClickListener, together with the position
 * last passed to setData.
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

public class OrderDetailProductView extends FrameLayout implements View.OnClickListener {
    /**
     * Prefixed to the quantity, so a quantity of 3 displays as "x3".
     */
    private static final String COUNT_TOP = "x";

    private ImageView mIvAvat;
    private TextView mTvName, mTvDesc, mTvCount;
    private int mPosition;
    private OnProductClickListener mOnProductClickListener;

    /**
     * Receives the clicked view and the row's stored position.
     */
    public interface OnProductClickListener {
        void onClick(View view, int position);
    }

    public void setOnProductClickListener(OnProductClickListener mOnListener) {
        this.mOnProductClickListener = mOnListener;
    }

    public OrderDetailProductView(Context context) {
        this(context, null);
    }

    /**
     * Passes -1 as defStyleAttr. The three-argument constructor then calls initView.
     */
    public OrderDetailProductView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OrderDetailProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Field initializers run right after super() and before initView in the constructor body, so
     * these options are ready before any setData call.
     */
    private final DisplayImageOptions mImgOpt = ImageLoadConfig.getInstance()
            .getSmallImageOption(true, false);

    private void initView(Context context) {
        // The layout is inflated without attaching it, then added once as this FrameLayout's only
        // child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_detail_product, this, false);
        mIvAvat = (ImageView) view.findViewById(R.id.iv_detail_product_avat);
        mTvName = (TextView) view.findViewById(R.id.tv_detail_product_name);
        mTvDesc = (TextView) view.findViewById(R.id.tv_detail_product_desc);
        mTvCount = (TextView) view.findViewById(R.id.tv_detail_product_count);
        addView(view);
        // The whole row is the click target, not the individual child views.
        setOnClickListener(this);
    }

    /**
     * A null product changes nothing, including the stored position. The image loads
     * asynchronously from img_url.
     */
    public void setData(OrderProduct product, int position) {
        if (product != null) {
            mPosition = position;
            mTvName.setText(product.name);
            mTvDesc.setText(product.specification);
            mTvCount.setText(COUNT_TOP + product.quantity);
            ImageLoader.getInstance().displayImage(product.img_url, mIvAvat, mImgOpt);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, a tap is ignored.
        if (mOnProductClickListener != null) {
            mOnProductClickListener.onClick(v, mPosition);
        }
    }
}
