/*
 * Shows favourited exhibitors as RecyclerView rows of a name and a logo. onCreateViewHolder
 * inflates the row, and ExhiHolder caches its two views. onBindViewHolder fills them from the item
 * at that position, with the logo fetched by Universal Image Loader using display options built
 * once in the constructor.
 */
package com.zenvatia.main.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.data.ExhibitionInfo;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FavExhibitorAdapter extends GMICAdapter<FavExhibitorAdapter.ExhiHolder,ExhibitionInfo> {
    private DisplayImageOptions mOptions;

    public FavExhibitorAdapter(Context context) {
        super(context);
        // Built once and shared by every bind instead of being rebuilt per row.
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(true, true);
    }

    @Override
    public void onBindViewHolder(ExhiHolder holder, int position) {
        ExhibitionInfo exInfo = getItem(position);
        // A null item leaves the recycled row's name and logo untouched and wires no click for it.
        if (exInfo != null) {
            holder.mTVName.setText(exInfo.getExName());

            // Passing null as the listener means no load callbacks. The loader fetches LogoUrl
            // into the holder's ImageView using mOptions.
            ImageLoader.getInstance().displayImage(exInfo.LogoUrl, holder.mLogo, mOptions, null);
            setItemClick(holder.itemView, position);
        }

    }

    @Override
    public ExhiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_fav_exhibition_info,
            parent, false);
        return new ExhiHolder(view);
    }

    class ExhiHolder extends RecyclerView.ViewHolder {
        TextView mTVName;
        ImageView mLogo;
        ExhiHolder(View itemView) {
            super(itemView);
            mTVName = (TextView) itemView.findViewById(R.id.tv_exh_name);
            mLogo = (ImageView) itemView.findViewById(R.id.view_logo);

        }
    }
}
