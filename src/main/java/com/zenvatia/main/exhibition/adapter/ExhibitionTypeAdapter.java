/*
 * Lists exhibition categories in one flat list where group headings and selectable categories are
 * mixed. An item whose Id equals -1 is shown as a heading with no click, and every other item is a
 * clickable category. The category at position 0 gets its own text color, distinct from the rest.
 */
package com.zenvatia.main.exhibition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.ExhibitionCategory;

public class ExhibitionTypeAdapter extends GMICAdapter<RecyclerView.ViewHolder, ExhibitionCategory> {

    private class ParentCategoryHolder extends RecyclerView.ViewHolder{
        TextView mTVName;

        ParentCategoryHolder(View view) {
            super(view);
            mTVName = (TextView) view.findViewById(R.id.tv_show_name);
        }
    }

    private class CategoryHolder extends RecyclerView.ViewHolder{
        TextView mTVName;

        CategoryHolder(View view) {
            super(view);
            mTVName = (TextView) view.findViewById(R.id.tv_show_name);
        }
    }

    /**
     * TYPE_GUID_LEVEL also serves as the item Id value that marks a heading; TYPE_INFO is only a
     * view type.
     */
    public final int TYPE_GUID_LEVEL = -1;
    public final int TYPE_INFO = 2;

    /**
     * Resolved once in the constructor: TXT_COLOR_NORMAL for ordinary categories and TXT_COLOR_ALL
     * for the category row at position 0.
     */
    private int TXT_COLOR_NORMAL;
    private int TXT_COLOR_ALL ;


    public ExhibitionTypeAdapter(Context context) {
        super(context);
        TXT_COLOR_NORMAL = GMICApp.getColorById(R.color.lst_remark);
        TXT_COLOR_ALL = GMICApp.getColorById(R.color.exhi_normal);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only -1 produces a heading holder; any other view type gets a category holder.
        if(viewType == TYPE_GUID_LEVEL){
            holder = getTypeView(parent);
        }else{
            holder = getSponsorView(parent);
        }
        return holder;
    }

    private CategoryHolder getSponsorView(ViewGroup parent){
        View view = mInflater.inflate(R.layout.lst_item_exhibition_category,
                parent,false);
        CategoryHolder holder = new CategoryHolder(view);
        return holder;
    }

    private ParentCategoryHolder getTypeView(ViewGroup parent){
        View view = mInflater.inflate(R.layout.lst_item_exhibition_category_parent,
                parent,false);
        ParentCategoryHolder holder = new ParentCategoryHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExhibitionCategory info = getItem(position);
        if(info != null){
            switch (getItemViewType(position)){
                case TYPE_GUID_LEVEL:
                    ParentCategoryHolder viewHolder = (ParentCategoryHolder) holder;
                    viewHolder.mTVName.setText(info.N);
                    // Clears any listener, so a heading gives no item click.
                    viewHolder.itemView.setOnClickListener(null);
                    break;
                case TYPE_INFO:
                    final  CategoryHolder cViewHolder = (CategoryHolder) holder;
                    // Category rows register the click with their position on every bind.
                    setItemClick(cViewHolder.itemView, position);
                    cViewHolder.mTVName.setText(info.N);

                    // Only a category row at position 0 takes TXT_COLOR_ALL; if position 0 is a
                    // heading, no row gets that color.
                    if(position == 0){
                        cViewHolder.mTVName.setTextColor(TXT_COLOR_ALL);
                    }else{
                        cViewHolder.mTVName.setTextColor(TXT_COLOR_NORMAL);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isParentType(position) ? TYPE_GUID_LEVEL : TYPE_INFO;
    }

    private boolean isParentType(int position){
        ExhibitionCategory info = getItem(position);
        // A null item is treated as a category, so it gets a category holder and binding then
        // skips it.
        if(info != null){
            return info.Id == TYPE_GUID_LEVEL;
        }
        return false;
    }
}
