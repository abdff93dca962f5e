/*
 * A selectable tile made of a background image, a name label, and a check mark with a cover
 * overlay that are shown or hidden together. The frame is its own click listener, and clicks reach
 * an OnBackSelectedListener only once one is set; the listener gets the view id and the resulting
 * state. The state lives in isSelected, and setImg mirrors it onto the two overlay views.
 * setSelected and onClick are the two paths that change it.
 */
package com.zenvatia.main.account.view;

import android.content.Context;
import android.text.TextUtils;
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

public class GMICLocationSelectView extends FrameLayout implements View.OnClickListener{
    private OnBackSelectedListener mOnBackSelectedListener;
    private ImageView mIvBack;
    private ImageView mIvSelected;
    private TextView mTvName;
    /**
     * Starts false, so initView's setImg call hides the check mark and cover on construction.
     */
    private boolean isSelected = false;
    private View mCover;
    public GMICLocationSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    public GMICLocationSelectView(Context context) {
        this(context, null);
    }

    public GMICLocationSelectView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, which does all the
        // initialisation.
        this(context, attrs, -1);
    }
    private void initView(Context context){
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Inflated without attaching so the child views can be looked up before addView makes it
        // the frame's only child.
        View view = mLayoutInflater.inflate(R.layout.view_gmic_location_view,this,false);
        mIvBack = (ImageView) view.findViewById(R.id.iv_location_back);
        mIvSelected = (ImageView) view.findViewById(R.id.iv_location_selected);
        mTvName = (TextView) view.findViewById(R.id.tv_location_name);
        mCover = view.findViewById(R.id.view_cover);
        this.setOnClickListener(this);
        setImg(isSelected);
        addView(view);
    }

    public void setBack(int res){
        if(res != -1){
            DisplayImageOptions options = ImageLoadConfig.getInstance().getBannerWithCornerOption(false, false);
            ImageLoader.getInstance().displayImage("drawable://" + res ,mIvBack,options);
        }
    }

    @Override
    public void setSelected(boolean selected){
        if(isSelected != selected) {
            isSelected = selected;
            setImg(selected);
        }
    }
    private void setImg(boolean isSelect){
        mIvSelected.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
        mCover.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
    }
    public boolean getSelected(){
        return isSelected;
    }
    /**
     * A null or empty name is ignored and the previous label stays.
     */
    public void setName(String name){
        if(!TextUtils.isEmpty(name)){
            mTvName.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(mOnBackSelectedListener != null){
            if(isSelected){
                isSelected = true;
            }else{
                isSelected = isSelected ? false : true;
                setImg(isSelected);
            }
            mOnBackSelectedListener.onSelected(id,isSelected);
        }
    }
    public void setOnBackSelectedListener(OnBackSelectedListener mOnListener){
        this.mOnBackSelectedListener = mOnListener;
    }
    public interface OnBackSelectedListener{
        void onSelected(int id,boolean isSelected);
    }
}
