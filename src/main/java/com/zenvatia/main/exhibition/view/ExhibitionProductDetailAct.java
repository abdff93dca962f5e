/*
 * Shows one exhibition product that arrives whole in the intent as a Serializable extra, so no
 * network request is made. onCreate reads the product and finishes with an error toast if it is
 * absent. Otherwise initView fills an image header, the product name and its introduction.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.data.Product;
import com.zenvatia.main.news.view.NewsHeader;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 展品详情
 */

public class ExhibitionProductDetailAct extends GMICBaseAct implements View.OnClickListener {
    // product
    public static final String KEY_EXHBITION_PRODUCT = "ex_product";

    /**
     * Stays null when there is no intent or no extra under KEY_EXHBITION_PRODUCT. initView runs
     * only when this field is non-null, so it can dereference it freely.
     */
    private Product mProduct = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exhibition_product_detail);
        initTitle(R.string.exhibition_product);

        Intent intent = getIntent();
        if(intent != null){
            mProduct = (Product)intent.getSerializableExtra(KEY_EXHBITION_PRODUCT);
        }

        if(mProduct == null){
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
        }else{
            initView();
        }
    }

    // 初始化
    private void initView() {
        NewsHeader header = (NewsHeader) findViewById(R.id.view_header);
        // A null or empty image list hides the header with GONE, so it takes no space above the
        // name.
        if(mProduct.Images != null && mProduct.Images.size() > 0) {
            header.setVisibility(View.VISIBLE);

            List<LocalPhoto> mPhotos = new ArrayList<>();
            int size = mProduct.Images.size();
            for (int i = 0; i < size; i++) {
                LocalPhoto photo = new LocalPhoto();
                // Each image has a single Url, which serves as both the full image path and the
                // thumbnail path.
                photo.imagePath = mProduct.Images.get(i).Url;
                photo.thumbnailPath = photo.imagePath;

                mPhotos.add(photo);
            }
            header.setFromProduct();
            header.setDataSource(mPhotos);
            // The header height is fixed at 210 dp, converted to pixels for the current screen
            // density.
            header.setViewHeight(DeviceUtils.dip2px(210));
        }else{
            header.setVisibility(View.GONE);
        }

        // 标题
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        // The name and introduction come straight from the Product getters, with no null handling
        // here.
        tvName.setText(mProduct.getProductName());

        // 描述
        TextView tvIntro = (TextView) findViewById(R.id.tv_intro);
        tvIntro.setText(mProduct.getIntroductione());
    }

    @Override
    public void onClick(View view) {
        // 收藏
        if (view.getId() == R.id.tv_fav) {
        }
    }
}
