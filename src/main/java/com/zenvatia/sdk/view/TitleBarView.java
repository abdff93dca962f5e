/*
 * Provides a header with a back button, a title and a two-tab indicator, inflated from a layout
 * into this frame at construction. setTitle and setTwoTab switch between showing the title and
 * showing the tabs. Back clicks and tab changes both reach the single OnTabItemClick listener, so
 * that listener has to handle both of its callbacks.
 */
package com.zenvatia.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;

public class TitleBarView extends FrameLayout implements View.OnClickListener,MainTwoTab.ITwoSetItem{
    private TextView mTVTitle;
    private ImageView mIvBack;
    private MainTwoTab mTwoTab;
    private int currPos;

    public TitleBarView(@NonNull Context context) {
        this(context,null);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as the default style attribute so that every constructor path ends in the
        // three-argument one and runs initView.
        this(context, attrs,-1);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot false and then added by addView, so the inflated root becomes
        // the only child of this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.view_title_bar_view,this,false);
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clicks are ignored while no listener is set.
                if (null != iCallBack)
                    iCallBack.onIvBack();
            }
        });
        mTVTitle= (TextView) view.findViewById(R.id.tv_title);
        mTwoTab= (MainTwoTab) view.findViewById(R.id.view_two_indicator);
        mTwoTab.setCallBack(this);
        addView(view);
    }

    public void setTwoTab(int LTabRes, int RTabRes) {
        if(mTVTitle != null)
            mTVTitle.setVisibility(GONE);
        if(mTwoTab != null) {
            mTwoTab.setVisibility(VISIBLE);
            mTwoTab.setSubTabs(LTabRes, RTabRes);
        }
    }

    /**
     * A null title keeps the earlier text; a positive drawableResID puts that drawable to the
     * right of the text at its minimum size, and any other value removes it.
     */
    public void setTitle(String title, int drawableResID) {
        if(mTVTitle != null) {
            mTVTitle.setVisibility(VISIBLE);
            if (title != null)
                mTVTitle.setText(title);
            if(drawableResID > 0) {
                Drawable drawable = GMICApp.getDrawableById(drawableResID);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTVTitle.setCompoundDrawables(null, null, drawable, null);
            }else {
                mTVTitle.setCompoundDrawables(null, null, null, null);
            }
        }
        if(mTwoTab != null)
            mTwoTab.setVisibility(GONE);
    }

    public void setCurrPos(int pos) {
        currPos = pos;
    }

    /**
     * Forwards to the tab indicator whether or not it is currently visible.
     */
    public void setPageIndex(int index) {
        if(mTwoTab != null) {
            mTwoTab.setPageIndex(index);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private OnTabItemClick iCallBack = null;
    public void setCallBack(OnTabItemClick iBack) {
        iCallBack = iBack;
    }

    @Override
    public void OnTItemChanges(int index) {
        if(iCallBack != null) {
            iCallBack.OnItemChanges(index);
        }
    }

    public interface OnTabItemClick {
        public void OnItemChanges(int index);
        public void onIvBack();

    }
}
