/*
 * Renders two kinds of shop rows, products and tickets, each with a banner image, a name and a
 * price prefixed with ￥. getItemViewType turns the bean's type into one of this adapter's own
 * view-type codes, onCreateViewHolder inflates the matching layout, and onBindViewHolder passes
 * the row to setProduct or setTicket. Product cells are padded by position, on the assumption of
 * two cells per row.
 */
package com.zenvatia.main.found.shop.found;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.found.data.FoundListAdapterBean;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.StrUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopFoundAdapter extends GMICAdapter<RecyclerView.ViewHolder, FoundListAdapterBean> {
    private final static String sPriceTop = "￥";

    /**
     * Adapter-side view types, separate from FoundListAdapterBean's type values; getItemViewType
     * translates between the two.
     */
    private static final int TYPE_PRODUCT = 10;
    private static final int TYPE_TICKET = 20;

    /**
     * The image options and both paddings are computed once per adapter and reused on every bind.
     */
    private final DisplayImageOptions mImgOpt;
    private final int mTenDip;
    private final int mFiveDip;

    public ShopFoundAdapter(Context context) {
        super(context);
        mImgOpt = ImageLoadConfig.getInstance().getPreviewImageOption(null, true, false);
        mTenDip = DeviceUtils.dip2px(10);
        mFiveDip = DeviceUtils.dip2px(5);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_PRODUCT:
                View pView = mInflater.inflate(R.layout.list_item_shop_product, parent, false);
                holder = new ProductViewHolder(pView);
                break;
            case TYPE_TICKET:
                View tView = mInflater.inflate(R.layout.list_item_shop_ticket, parent, false);
                holder = new TicketViewHolder(tView);
                break;
            // A row whose bean type maps to neither constant gets view type -1 and an empty plain
            // View here, so RecyclerView still receives a holder and nothing is drawn.
            default:
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click handler is attached before the null checks, so a row stays clickable even when
        // it is left unbound.
        setItemClick(holder.itemView, position);
        FoundListAdapterBean item = getItem(position);
        if (item == null) {
            return;
        }
        // Binding uses the same type lookup as creation, so while the data is unchanged the cast
        // below matches the layout inflated for this position.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_PRODUCT:
                if (item.product == null) {
                    return;
                }
                setProduct((ProductViewHolder) holder, item, position);
                break;
            case TYPE_TICKET:
                if (item.ticket == null) {
                    return;
                }
                setTicket((TicketViewHolder) holder, item, position);
                break;
        }
    }

    private void setTicket(TicketViewHolder holder, FoundListAdapterBean bean, int pos) {
        holder.mTvName.setText(bean.ticket.name);
        holder.mTvPrice.setText(sPriceTop + bean.ticket.price);
        // Tickets get a fixed 5 dp on the left, top and right and 10 dp at the bottom, whatever
        // their position.
        holder.mLayout.setPadding(mFiveDip, mFiveDip, mFiveDip, mTenDip);
        ImageLoader.getInstance().displayImage(bean.ticket.main_img, holder.mIvBanner, mImgOpt);
    }

    private void setProduct(ProductViewHolder holder, FoundListAdapterBean bean, int pos) {
        holder.mTvName.setText(StrUtils.getStrNotNull(bean.product.name));
        holder.mTvPrice.setText(sPriceTop + bean.product.price);
        // Even positions are treated as the left cell of a row, with 10 dp on the outer left and 5
        // dp on the inner right. Odd positions are the right cell, mirrored. The first two
        // positions form the top row and get 10 dp above.
        if (pos < 2) {
            if (pos % 2 == 0) {
                holder.mLayout.setPadding(mTenDip, mTenDip, mFiveDip, mFiveDip);
            } else {
                holder.mLayout.setPadding(mFiveDip, mTenDip, mTenDip, mFiveDip);
            }
        } else if (pos >= (getItemCount() % 2 == 0 ? getItemCount() - 2 : getItemCount() - 1)) {
            if (pos % 2 == 0) {
                holder.mLayout.setPadding(mTenDip, mFiveDip, mFiveDip, mTenDip);
            } else {
                holder.mLayout.setPadding(mFiveDip, mFiveDip, mTenDip, mTenDip);
            }
        } else {
            // Middle rows use 5 dp above and below, so two stacked cells leave a 10 dp gap, the
            // same as the outer edges and the 5 + 5 dp gap between side-by-side cells.
            if (pos % 2 == 0) {
                holder.mLayout.setPadding(mTenDip, mFiveDip, mFiveDip, mFiveDip);
            } else {
                holder.mLayout.setPadding(mFiveDip, mFiveDip, mTenDip, mFiveDip);
            }
        }
        ImageLoader.getInstance().displayImage(bean.product.main_img, holder.mIvBanner, mImgOpt);
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is returned for null beans and for unknown bean types, and it selects the empty
        // holder in onCreateViewHolder.
        int type = -1;
        FoundListAdapterBean bean = getItem(position);
        if (bean != null) {
            //type 为 0 是商品，为 20 是卡券
            switch (bean.type) {
                case FoundListAdapterBean.TYPE_PRODUCT:
                    type = TYPE_PRODUCT;
                    break;
                case FoundListAdapterBean.TYPE_TICKET:
                    type = TYPE_TICKET;
                    break;
            }
        }
        return type;
    }

    /**
     * Both holders look up the same view ids; only the layout inflated for them differs.
     */
    private class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvBanner;
        LinearLayout mLayout;//整个条目的根view,需要设置padding
        TextView mTvPrice;
        TextView mTvName;

        public ProductViewHolder(View itemView) {
            super(itemView);
            mIvBanner = (ImageView) itemView.findViewById(R.id.iv_shop_item_banner);
            mTvName = (TextView) itemView.findViewById(R.id.tv_shop_item_name);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_shop_item_price);
            mLayout = (LinearLayout) itemView.findViewById(R.id.ll_shop_item_root);
        }
    }

    private class TicketViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvBanner;
        LinearLayout mLayout;//整个条目的根view,需要设置padding
        TextView mTvPrice;
        TextView mTvName;

        public TicketViewHolder(View itemView) {
            super(itemView);
            mIvBanner = (ImageView) itemView.findViewById(R.id.iv_shop_item_banner);
            mTvName = (TextView) itemView.findViewById(R.id.tv_shop_item_name);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_shop_item_price);
            mLayout = (LinearLayout) itemView.findViewById(R.id.ll_shop_item_root);
        }
    }
}
