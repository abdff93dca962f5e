/*
 * Shows one ordered product as a row with a thumbnail, name, specification, quantity and price.
 * Every constructor chains to the three-argument one, which builds the small-image display options
 * and then inflates and adds the row layout. setData then fills those views, so it depends on
 * construction having finished.
 */
package com.zenvatia.main.found.shop.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderProductView extends FrameLayout {

    /**
     * Prefix for the quantity text, so a quantity of 3 is shown as "x3".
     */
    private static final String COUNT_TOP = "x";
    private ImageView mIvAvat;
    private TextView mTvName;
    private TextView mTvType;
    private TextView mTvCount;
    private TextView mTvPrice;

    private final DisplayImageOptions mImgOpt;

    public OrderProductView(Context context) {
        this(context, null);
    }

    public OrderProductView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OrderProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field is final, so it must be set here in the constructor, before initView and
        // before any setData call can use it.
        mImgOpt = ImageLoadConfig.getInstance().getSmallImageOption(true, true);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with attachToRoot false, so it only appears because of the
        // explicit addView at the end of this method.
        View v = LayoutInflater.from(context).inflate(R.layout.view_order_product_single, this, false);
        mIvAvat = (ImageView)v.findViewById(R.id.iv_goods_avat);
        mTvName = (TextView)v.findViewById(R.id.tv_goods_name);
        mTvType = (TextView)v.findViewById(R.id.tv_goods_type);
        mTvCount = (TextView)v.findViewById(R.id.tv_goods_count);
        mTvPrice = (TextView)v.findViewById(R.id.tv_goods_price);
        addView(v);
    }

    /**
     * 设置单個產品信息
     */
    public void setData(String imgUrl, String name, String specification, long quantity, double price) {
        ImageLoader.getInstance().displayImage(imgUrl, mIvAvat, mImgOpt);
        mTvName.setText(name);
        mTvType.setText(specification);
        // The long is turned into text by string concatenation: a quantity of 12 gives "x12".
        mTvCount.setText(COUNT_TOP + quantity);
        // The double uses Java's default number formatting, so a price of 12.5 shows as " 12.5"
        // and a price of 12 shows as " 12.0".
        mTvPrice.setText(" " + price);// 前面加个空格
    }
}
