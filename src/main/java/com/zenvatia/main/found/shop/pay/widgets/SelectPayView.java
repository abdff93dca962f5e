/*
 * Shows one payment option as an image, a title and a tag icon inside a FrameLayout, with the tag
 * visible only while the option is selected. The layout is inflated once at construction and its
 * three child views are kept for the setters, which therefore work only after construction.
 */
package com.zenvatia.main.found.shop.pay.widgets;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;

public class SelectPayView extends FrameLayout {
    private ImageView mIvImg;
    private TextView  mTvTitle;
    private ImageView mIvTag;
    private boolean isSelect = false;

    public SelectPayView(@NonNull Context context) {
        this(context, null);
    }

    public SelectPayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SelectPayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot false and then added by addView, so the layout's root becomes
        // this frame's single child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_layout_select_pay, this, false);
        mIvImg = (ImageView) view.findViewById(R.id.iv_pay_view_img);
        mTvTitle = (TextView) view.findViewById(R.id.tv_pay_view_title);
        mIvTag = (ImageView) view.findViewById(R.id.iv_pay_view_tag);
        addView(view);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
        // INVISIBLE rather than GONE keeps the tag's space, so toggling selection does not shift
        // the rest of the row.
        mIvTag.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
    }

    public void setImg(@DrawableRes int imgId) {
        // -1 means no image, and the current drawable is kept.
        if (imgId != -1) {
            mIvImg.setImageResource(imgId);
        }
    }

    public void setText(@StringRes int resId) {
        if (resId != -1) {
            mTvTitle.setText(resId);
        }
    }
}
