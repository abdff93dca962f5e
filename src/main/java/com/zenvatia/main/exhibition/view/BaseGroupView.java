/*
 * Vertical LinearLayout that adds one child view per data item, up to a limit, and passes each tap
 * on to a listener with the item's position, view and data. onClick reads both the stored list and
 * each child's index tag, so taps report nothing until setData has stored a list.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 用来设置和管理ItemView的数据显示和点击事件.
 */

public class BaseGroupView<T,E extends BaseItemView> extends LinearLayout implements View.OnClickListener {

    private List<T> mData;
    private OnItemViewClickListener mOnListener;

    public BaseGroupView(Context context) {
        this(context, null);
    }

    public BaseGroupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

    }

    /**
     * Null or empty input returns early and keeps the old children and data. Otherwise any
     * existing children are removed first. With maxCount 3 and five items, indexes 0 to 2 are
     * added and the loop stops at index 3. The last-item flag is true only at index
     * lists.size()-1, so it is never set when the list is cut short.
     */
    public void setData(List<T> lists,E baseView,int maxCount) {
        if(lists==null||lists.size()==0){
            return;
        }
        mData=lists;
        if(getChildCount()>0){
            removeAllViews();
        }
        int index=0;
        for (T list : lists) {
            if(index>maxCount-1){
                break;
            }
            View view = baseView.createView(getContext());
            if(index==lists.size()-1){//last item.
                baseView.setData(list,true,index);
            }else{
                baseView.setData(list,false,index);
            }
            // onClick reads this index tag to find the tapped item in mData.
            view.setTag(index);
            addView(view);
            view.setOnClickListener(this);
            index++;
        }
    }

    public int getItemCount(){
        return mData==null? 0:mData.size();
    }

    @Override
    public void onClick(View v) {
        if(v!=null&&mOnListener!=null&&mData!=null){
            if((int)v.getTag()>=0&&(int)v.getTag()<=mData.size()){
                mOnListener.onItemViewClick((int)v.getTag(),v,mData.get((int)v.getTag()));
            }
        }
    }

    public interface OnItemViewClickListener<T>{
        void onItemViewClick(int postion,View v,T t);
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnListener = onItemViewClickListener;
    }
}
