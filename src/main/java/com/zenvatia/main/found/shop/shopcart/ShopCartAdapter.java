/*
 * Binds shopping-cart entries to RecyclerView rows with picture, name, specification, price,
 * quantity, a check mark and a quantity stepper. Each bind wires the row's widgets to callbacks
 * that add the row position and bound entry, reaching the adapter's owner through its two listener
 * interfaces. An entry's isEdit flag picks plain-text or stepper quantity, and its isSelected flag
 * is both read for the check mark and written when the mark is tapped.
 */
package com.zenvatia.main.found.shop.shopcart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.shopcart.widgets.CheckedView;
import com.zenvatia.main.found.shop.shopcart.widgets.EditCountView;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.bean.shop.ShopCartListDetail;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopCartAdapter extends GMICAdapter<RecyclerView.ViewHolder, ShopCartListDetail> {
    private OnCVCheckListener mOnCVCheckListener;
    private OnEditCountListener mOnEditCountListener;
    private DisplayImageOptions mImgOpt;

    /**
     * Prefix for the price text, so a price of 12.5 shows as ￥12.5.
     */
    private static final String sPriceTop = "￥";
    /**
     * Prefix for the read-only quantity, so a quantity of 3 shows as x3.
     */
    private static final String sQuantity = "x";

    public ShopCartAdapter(Context context) {
        super(context);
        mImgOpt = ImageLoadConfig.getInstance().getSmallImageOption(true, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_shop_cart, parent, false);
        return new ShopCartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        setItemClick(holder.itemView, position);
        final ShopCartViewHolder viewHolder = (ShopCartViewHolder) holder;
        final ShopCartListDetail item = getItem(position);
        if (item != null) {
            viewHolder.mTvName.setText(item.name);
            viewHolder.mTvDesc.setText(item.specification);
            viewHolder.mTvPrice.setText(sPriceTop + item.price);
            viewHolder.mTvQuantity.setText(sQuantity + item.quantity);
            // Edit mode swaps the text for the stepper, seeds it with the entry's quantity and
            // stops it from going below one.
            if (item.isEdit) {
                viewHolder.mTvQuantity.setVisibility(View.GONE);
                viewHolder.mEcvQuantity.setVisibility(View.VISIBLE);
                viewHolder.mEcvQuantity.setCount(item.quantity);
                viewHolder.mEcvQuantity.setMin(1);

                // Only a non-negative stock becomes the max; otherwise the stepper is left
                // without a stock cap.
                if (item.stock_quantity != -1L && item.stock_quantity >= 0) {
                    // For example a stock of 5 caps the stepper at 5, so tapping add at 5 reports
                    // onOverMax(5, position, item) instead of stepping up.
                    viewHolder.mEcvQuantity.setMax(item.stock_quantity);
                } else {
                    viewHolder.mEcvQuantity.setMax(Long.MAX_VALUE);
                }

                // A new listener replaces the one a recycled row held for its earlier entry; each
                // callback forwards the stepper's new count or hit limit together with this row's
                // position and entry, and does nothing while no edit listener is set.
                viewHolder.mEcvQuantity.setOnEditListener(new EditCountView.OnEditCountListener() {
                    @Override
                    public void onAdd(long currentCount) {
                        if (mOnEditCountListener != null)
                            mOnEditCountListener.onAdd(currentCount, position, item);
                    }

                    @Override
                    public void onDel(long currentCount) {
                        if (mOnEditCountListener != null)
                            mOnEditCountListener.onDel(currentCount, position, item);
                    }

                    @Override
                    public void onOverMax(long max) {
                        if (mOnEditCountListener != null)
                            mOnEditCountListener.onOverMax(max, position, item);
                    }

                    @Override
                    public void onOverMin(long min) {
                        if (mOnEditCountListener != null)
                            mOnEditCountListener.onOverMin(min, position, item);
                    }
                });
            } else {
                viewHolder.mEcvQuantity.setVisibility(View.GONE);
                viewHolder.mTvQuantity.setVisibility(View.VISIBLE);
            }


            // Loads the entry's main image asynchronously with the small-image options built in
            // the constructor.
            ImageLoader.getInstance().displayImage(item.main_img, viewHolder.mIvAvat, mImgOpt);

            // Records the tapped state on the entry itself before notifying, so the selection
            // survives recycling and the next bind restores it.
            viewHolder.mCheckedView.setOnCheckViewSelectListener(new CheckedView.OnCheckViewSelectListener() {
                @Override
                public void onCheckViewSelect(boolean checkState, View v) {
                    item.isSelected = checkState;
                    if (mOnCVCheckListener != null) {
                        mOnCVCheckListener.onCheck(checkState, position, item);
                    }
                }
            });

            // Runs after the listener is set but does not fire it, since CheckedView notifies only
            // from clicks; this restores a recycled row's mark from the entry.
            viewHolder.mCheckedView.setCheck(item.isSelected);
        }
    }

    public void setOnCVCheckListener(OnCVCheckListener mOnListener) {
        mOnCVCheckListener = mOnListener;
    }

    public void setOnEditListener(OnEditCountListener mOnListener) {
        mOnEditCountListener = mOnListener;
    }


    private class ShopCartViewHolder extends RecyclerView.ViewHolder {
        ImageView    mIvAvat;
        TextView     mTvName;
        TextView     mTvDesc;
        TextView     mTvPrice;
        TextView     mTvQuantity;
        CheckedView  mCheckedView;
        EditCountView mEcvQuantity;

        public ShopCartViewHolder(View itemView) {
            super(itemView);
            mIvAvat = (ImageView) itemView.findViewById(R.id.iv_item_cart_avat);
            mTvName = (TextView) itemView.findViewById(R.id.tv_item_cart_name);
            mTvDesc = (TextView) itemView.findViewById(R.id.tv_item_cart_desc);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_item_cart_price);
            mTvQuantity = (TextView) itemView.findViewById(R.id.tv_item_cart_quantity);
            mCheckedView = (CheckedView) itemView.findViewById(R.id.cv_check);

            mEcvQuantity = (EditCountView) itemView.findViewById(R.id.ecv_item_cart_quantity);

        }
    }

    /**
     * Told when a row's check mark is tapped, after the entry's isSelected has been updated.
     */
    public interface OnCVCheckListener {
        void onCheck(boolean checkState, int position, ShopCartListDetail item);
    }

    /**
     * Mirrors the stepper's callbacks with the row position and entry added; onAdd and onDel carry
     * the new count, onOverMax and onOverMin the limit that was hit.
     */
    public interface OnEditCountListener {
        void onAdd(long currentCount, int position, ShopCartListDetail item);
        void onDel(long currentCount, int position, ShopCartListDetail item);
        void onOverMax(long max, int position, ShopCartListDetail item);
        void onOverMin(long min, int position, ShopCartListDetail item);
    }
}
