/*
 * Shows a single product attribute as one line, with its name and value joined by a colon.
 * ProductDetailAct adds one of these rows per attribute and fills it through setData.
 */
package com.zenvatia.main.found.shop.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvatia.main.R;

/**
 *  说明：商品详情中，规格参数描述view
 */
public class ShopDetailSpecView extends FrameLayout {

    private static final String sNameSplit = ": ";
    private TextView mTvSpec;

    public ShopDetailSpecView(Context context) {
        this(context, null);
    }

    public ShopDetailSpecView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShopDetailSpecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot false and then added, so the XML root keeps its layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_shop_detail_spec, this, false);
        mTvSpec = (TextView) view.findViewById(R.id.tv_spec);
        addView(view);
    }

    /**
     * A name "Weight" with content "500g" shows as "Weight: 500g"; a null part shows as "null".
     */
    public void setData(String name, String content) {
        mTvSpec.setText(name + sNameSplit + content);
    }
}
