/*
 * Abstract FrameLayout for one item. On construction it gets an inflater and image display
 * options, then adds the view that createView returns. setData stores data that is not null and
 * passes it to bindData with the last-item flag and the position.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * ItemView数据的显示和处理
 */

public abstract class BaseItemView<T> extends FrameLayout {

    protected T mData;
    protected LayoutInflater mInflater;
    protected DisplayImageOptions mSmallOpt;
    protected DisplayImageOptions mPreviewOpt;

    public BaseItemView(@NonNull Context context) {
        this(context, null);
    }

    public BaseItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * initView runs inside this constructor, so a subclass's createView is called before that
     * subclass's own fields are initialized.
     */
    public BaseItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater=LayoutInflater.from(context);
        mSmallOpt = ImageLoadConfig.getInstance().getSmallImageOption(false, false);
        mPreviewOpt = ImageLoadConfig.getInstance().getSmallImageOption(false, false);
        initView(context);
    }


    private void initView(Context context) {
        View view=createView(context);
        addView(view);
    }

    public abstract View createView(Context context);

    /**
     * Null data is ignored, which leaves the previous mData and binding in place.
     */
    public void setData(T data,boolean isLast,int postion){
        if(data!=null){
            mData=data;
            bindData(mData,isLast,postion);
        }

    }

    public abstract void bindData(T data,boolean isLast,int postion);
}
