/*
 * Binds a list of UserInfo search results into rows that show name, title, company and avatar,
 * plus either an add button or an "added" marker chosen by each item's type. When a row is bound,
 * its position is stored as the add button's tag and the adapter itself is registered as that
 * button's click listener. onClick then reads the tag back and passes the position to the listener
 * set through setOnAddClick. Rows whose item is null are left unbound.
 */
package com.zenvatia.main.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchContactAdapter extends GMICAdapter<SearchContactAdapter.SearchHolder, UserInfo> {

    /**
     * Items whose type field equals this value show the added icon, and their add button is hidden
     * and not clickable.
     */
    public final int TYPE_ADDED = 1;

    /**
     * Gets the position of the row whose add button was tapped; if it is still null, those taps
     * are ignored.
     */
    protected OnAddClickListener addClickListener;

    private DisplayImageOptions mAvatarOpt;

    public SearchContactAdapter(Context context) {
        super(context);

        // The avatar display options are built once here and reused for every row.
        mAvatarOpt = ImageLoadConfig.getInstance().getAvatarImageOption(false, true);
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_search_info, parent, false);
        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, int position) {
        UserInfo info = getItem(position);

        if (info != null) {
            setItemClick(holder.itemView, position);

            // The tag is rewritten on every bind because a recycled holder still carries the
            // position of the row it showed before.
            holder.mIVAdd.setTag(position);
            if (info.type == TYPE_ADDED) {
                holder.mIVAdd.setVisibility(View.GONE);
                holder.mIVAdded.setVisibility(View.VISIBLE);
                // The listener is cleared because a recycled holder may have had it set while it
                // showed a row that was not yet added.
                holder.mIVAdd.setOnClickListener(null);
            } else {
                holder.mIVAdd.setVisibility(View.VISIBLE);
                holder.mIVAdded.setVisibility(View.GONE);
                holder.mIVAdd.setOnClickListener(this);
            }

            holder.mTVName.setText(info.FullName);
            holder.mTVTitle.setText(info.Title);
            holder.mTVCompany.setText(info.Company);
            ImageLoader.getInstance().displayImage(info.AvatarFileName, holder.viewAvatar, mAvatarOpt, null);
        }
    }

    public void setOnAddClick(OnAddClickListener listener) {
        this.addClickListener = listener;
    }

    public interface OnAddClickListener {

        void onAddClick(int position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the add button is forwarded to addClickListener; every click still reaches the
        // superclass handling first.
        if (v.getId() == R.id.iv_add) {
            if (addClickListener != null) {
                // The tag holds the int position stored in onBindViewHolder, so the Integer cast
                // unboxes it.
                addClickListener.onAddClick((Integer) v.getTag());
            }
        }
    }

    public class SearchHolder extends RecyclerView.ViewHolder {

        public TextView mTVName;
        public TextView mTVCompany;
        public TextView mTVTitle;
        public ImageView viewAvatar;
        public ImageView mIVAdd;
        public ImageView mIVAdded;

        /**
         * Looks up each child view once per inflated row, so later binds need no findViewById
         * calls.
         */
        public SearchHolder(View view) {
            super(view);
            mTVName = (TextView) view.findViewById(R.id.tv_name);
            mTVCompany = (TextView) view.findViewById(R.id.tv_company);
            mTVTitle = (TextView) view.findViewById(R.id.tv_title);
            viewAvatar = (ImageView) view.findViewById(R.id.view_avatar);
            mIVAdd = (ImageView) view.findViewById(R.id.iv_add);
            mIVAdded = (ImageView) view.findViewById(R.id.iv_added);
        }
    }
}
