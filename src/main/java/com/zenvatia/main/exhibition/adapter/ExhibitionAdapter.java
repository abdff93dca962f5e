/*
 * Feeds an exhibitor list in which header rows and exhibitor rows are mixed in one data list. Each
 * item's type field picks the row kind: TYPE_CATEGORY (1) gives a header and any other value gives
 * an exhibitor row. The categoryType field then picks the styling: 5 for top sponsors, 6 for other
 * sponsors, and anything else as normal. That styling is applied to the exhibitor name color or to
 * the header background.
 */
package com.zenvatia.main.exhibition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.data.ExhibitionInfo;
import com.zenvatia.main.exhibition.view.SingleLineForIndustry;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExhibitionAdapter extends GMICAdapter<RecyclerView.ViewHolder, ExhibitionInfo>{

    /**
     * Compared with ExhibitionInfo.type to choose the view type.
     */
    public final int TYPE_CATEGORY = 1;
    public final int TYPE_EXHIBITOR = 2;

    /**
     * Compared with ExhibitionInfo.categoryType; values other than 5 and 6 get the normal styling.
     */
    public final int EXHI_TOP_SPONOR = 5;
    public final int EXHI_OTHER_SPONOR = 6;
    public final int EXHI_NORMAL = 7;

    private DisplayImageOptions mOptions;

    /**
     * Resolved once in the constructor, so binding only sets stored color values.
     */
    private int TOP_SPONOR_COLOR;
    private int OTHER_SPONOR_COLOR;
    private int NORMAL_COLOR;

    private class ExhibitionHolder extends RecyclerView.ViewHolder{

        TextView mTVExhName;
        ImageView mLogo;
        SingleLineForIndustry mViewIndustry;

        ExhibitionHolder(View view) {
            super(view);
            mTVExhName = (TextView) view.findViewById(R.id.tv_exh_name);
            mLogo = (ImageView) view.findViewById(R.id.view_logo);
            mViewIndustry = (SingleLineForIndustry) view.findViewById(R.id.view_industy);
            // initView runs once per created holder; binding later only resets and fills the view.
            mViewIndustry.initView();
        }
    }

    private class CategoryHolder extends RecyclerView.ViewHolder{
        TextView mTVCategory;
        View mRootView;

        CategoryHolder(View view) {
            super(view);
            mTVCategory = (TextView) view.findViewById(R.id.tv_letter_index);
            mRootView = view.findViewById(R.id.root_view);
        }
    }

    public ExhibitionAdapter(Context context) {
        super(context);
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(true, true);

        TOP_SPONOR_COLOR = GMICApp.getColorById(R.color.exhi_top_sponsor);
        OTHER_SPONOR_COLOR = GMICApp.getColorById(R.color.exhi_other_sponsor);
        NORMAL_COLOR = GMICApp.getColorById(R.color.exhi_normal);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Any view type other than TYPE_EXHIBITOR, including TYPE_CATEGORY, gets the header
        // layout.
        switch (viewType){
            case TYPE_EXHIBITOR:
                view = mInflater.inflate(R.layout.lst_item_exhibition_info,
                        parent,false);
                holder = new ExhibitionHolder(view);
                break;
            case TYPE_CATEGORY:
            default:
                view = mInflater.inflate(R.layout.lst_item_category,
                        parent,false);
                holder = new CategoryHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExhibitionInfo exInfo = getItem(position);
        if(exInfo != null){
            switch (getItemViewType(position)){
                case TYPE_EXHIBITOR:
                    ExhibitionHolder viewHolder = (ExhibitionHolder)holder;
                    // Only exhibitor rows get item clicks; header rows have no setItemClick call.
                    setItemClick(holder.itemView, position);
                    viewHolder.mTVExhName.setText(exInfo.getExName());
                    //按赞助级别设置名称颜色
                    if(EXHI_TOP_SPONOR == exInfo.categoryType){
                        viewHolder.mTVExhName.setTextColor(TOP_SPONOR_COLOR);
                    }else if(EXHI_OTHER_SPONOR == exInfo.categoryType){
                        viewHolder.mTVExhName.setTextColor(OTHER_SPONOR_COLOR);
                    }else{
                        // Every branch sets a color, so a recycled row never keeps the color of
                        // the exhibitor it showed before.
                        viewHolder.mTVExhName.setTextColor(NORMAL_COLOR);
                    }

                    ImageLoader.getInstance().displayImage(exInfo.LogoUrl ,
                            viewHolder.mLogo , mOptions ,null);
                    /**更新展商的所属行业*/
                    viewHolder.mViewIndustry.resetView();
                    // The view was reset just above, so industries left from a recycled row are
                    // cleared even when this exhibitor has none.
                    if(exInfo.Industries != null){
                        // At most lineCount industries are shown; with five industries and a
                        // lineCount of 3, indexes 0 to 2 are filled and the rest are dropped.
                        int showCount = Math.min(exInfo.Industries.length ,
                                viewHolder.mViewIndustry.lineCount);
                        for(int i=0 ; i< showCount ; i++){
                            viewHolder.mViewIndustry.setView(i ,  exInfo.Industries[i]);
                        }
                    }
                    break;
                case  TYPE_CATEGORY:
                    final CategoryHolder cViewHolder = (CategoryHolder) holder;
                    cViewHolder.mTVCategory.setText(exInfo.letter);
                    // The header text's click listener is cleared, so headers do not respond to
                    // taps.
                    cViewHolder.mTVCategory.setOnClickListener(null);
                    if(EXHI_TOP_SPONOR == exInfo.categoryType){
                        cViewHolder.mRootView.setBackgroundResource(R.drawable.exhi_corner_bg_top_sopnsor);
                    }else if(EXHI_OTHER_SPONOR == exInfo.categoryType){
                        cViewHolder.mRootView.setBackgroundResource(R.drawable.exhi_corner_bg_normal_sopnsor);
                    }else{
                        // As with the name color, every branch sets a background, so recycled
                        // headers are always restyled.
                        cViewHolder.mRootView.setBackgroundResource(R.drawable.exhi_corner_bg_exhibitor);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return  isCategory(position) ? TYPE_CATEGORY : TYPE_EXHIBITOR;
    }

    /**
     * Reads the item's type field at this position; the view type, and so the holder class,
     * depends on it.
     */
    private boolean isCategory(int position){
        ExhibitionInfo info = getItem(position);
        return info.type == TYPE_CATEGORY;
    }
}
