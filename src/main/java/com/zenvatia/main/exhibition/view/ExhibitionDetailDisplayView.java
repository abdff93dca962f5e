/*
 * Renders one product row in a grouped list: createView inflates the layout and keeps the image,
 * title, description and divider views in fields, and bindData later fills them from a Product.
 * The fields are set only in createView, so bindData needs createView to have run first.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.data.Product;
import com.zenvatia.main.exhibition.data.ProductImages;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExhibitionDetailDisplayView extends BaseItemView<Product> {
    private ImageView mIvAvat;
    private TextView  mTvTitle;
    private TextView  mTvDesc;
    private View      mLine;

    public ExhibitionDetailDisplayView(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_exhi_detail_display, this, false);

        mIvAvat = (ImageView) view.findViewById(R.id.iv_display_avat);
        mTvTitle = (TextView) view.findViewById(R.id.tv_display_title);
        mTvDesc = (TextView) view.findViewById(R.id.tv_display_desc);
        mLine = view.findViewById(R.id.view_line);
        return view;
    }

    @Override
    public void bindData(Product product, boolean isLastInGroup, int position) {
        // Only the first image of the product is shown. When the list is null or empty, or its
        // first entry is null, an empty string goes to the loader, so the image view goes through
        // the same displayImage call with mSmallOpt in every case.
        if(product.Images != null && product.Images.size() != 0 ){
            ProductImages productImages = product.Images.get(0);
            if(productImages != null){
                ImageLoader.getInstance().displayImage(productImages.Url, mIvAvat, mSmallOpt);
            }else{
                ImageLoader.getInstance().displayImage("", mIvAvat, mSmallOpt);
            }
        }else{
            ImageLoader.getInstance().displayImage("", mIvAvat, mSmallOpt);
        }

        mTvTitle.setText(product.getProductName());
        mTvDesc.setText(product.getIntroductione());
        // The divider is hidden after the last item of a group. It is set to INVISIBLE rather than
        // GONE, so every row keeps the same height.
        mLine.setVisibility(isLastInGroup ? INVISIBLE:VISIBLE);
    }
}
