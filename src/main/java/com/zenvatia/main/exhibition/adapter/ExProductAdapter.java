/*
 * Binds products to list rows with a name, an introduction and a logo taken from the product's
 * first image. One set of small-image display options is built in the constructor and reused for
 * every row.
 */
package com.zenvatia.main.exhibition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.data.Product;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExProductAdapter extends GMICAdapter<ExProductAdapter.ExProHolder, Product>{

    public class ExProHolder extends RecyclerView.ViewHolder{

        public TextView mTVProName;
        public TextView mTVProIntro;
        public ImageView mProLogo;
        public ExProHolder(View view) {
            super(view);
            mTVProName = (TextView) view.findViewById(R.id.tv_pro_name);
            mTVProIntro = (TextView) view.findViewById(R.id.tv_pro_intro);
            mProLogo = (ImageView) view.findViewById(R.id.view_logo);
        }
    }

    /**
     * Built once per adapter instead of once per bind.
     */
    private DisplayImageOptions mOptions;
    public ExProductAdapter(Context context) {
        super(context);
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(true, true);
    }

    @Override
    public ExProHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_product_info,
                parent,false);
        return new ExProHolder(view);
    }

    @Override
    public void onBindViewHolder(ExProHolder holder, int position) {
        Product prInfo = getItem(position);
        // A null item skips binding entirely, including the click handler.
        if(prInfo != null){
            setItemClick(holder.itemView, position);
            holder.mTVProName.setText(prInfo.getProductName());
            holder.mTVProIntro.setText(prInfo.getIntroductione());
            //更新产品的图片
            if(prInfo.Images != null && prInfo.Images.size() > 0){
                // Only the first image is used as the logo; any later images are ignored.
                ImageLoader.getInstance().displayImage(prInfo.Images.get(0).Url , holder.mProLogo , mOptions ,null);
            }else{
                // The loader is still called, with an empty URI, when there are no images, so a
                // recycled row's logo view is handed to the loader again instead of keeping the
                // previous product's picture.
                ImageLoader.getInstance().displayImage(""  , holder.mProLogo , mOptions ,null);
            }
        }
    }
}
