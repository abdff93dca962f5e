/*
 * Shows a list of ExhibitionInfo entries in a RecyclerView that mixes header rows with sponsor
 * rows. getItemViewType picks the row kind from each item's type field, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then fills the row: a header shows the name and
 * has no click handler, while a sponsor row loads its logo with shared small-image options and
 * registers the item click.
 */
package com.zenvatia.main.found.sponsor;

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

public class SponsorAdapter extends GMICAdapter<RecyclerView.ViewHolder, ExhibitionInfo> {
    /**
     * View type for header rows. It is compared directly with ExhibitionInfo.type, so an entry
     * whose type is 1 is drawn as a header.
     */
    public static final int TYPE_NAVIGATION_LEVEL = 1;
    /**
     * Every other entry gets this view type, including a position whose item is null.
     */
    public final int TYPE_INFO = 2;
    private DisplayImageOptions mOptions;

    public SponsorAdapter(Context context) {
        super(context);
        // The options are built once here and reused for every logo load in onBindViewHolder.
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(true, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Anything that is not a header gets a SponsorHolder, so the casts in onBindViewHolder
        // always match the holder's class.
        if (viewType == TYPE_NAVIGATION_LEVEL) {
            holder = getTypeView(parent);
        } else {
            holder = getSponsorView(parent);
        }
        return holder;
    }

    private SponsorHolder getSponsorView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.lst_item_sponsor, parent, false);
        SponsorHolder vHolder = new SponsorHolder(view);
        return vHolder;
    }

    private TypeHolder getTypeView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.lst_item_letter, parent, false);
        TypeHolder vHolder = new TypeHolder(view);
        return vHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExhibitionInfo info = getItem(position);
        // Null items are skipped here, although getItemViewType still gives them TYPE_INFO and so
        // a sponsor holder.
        if (info != null) {
            switch (getItemViewType(position)) {
                case TYPE_NAVIGATION_LEVEL:
                    TypeHolder viewHolder = (TypeHolder) holder;
                    viewHolder.mTVType.setText(info.getExName());
                    // Header rows get no click listener.
                    viewHolder.itemView.setOnClickListener(null);
                    break;
                case TYPE_INFO:
                    SponsorHolder vHolder = (SponsorHolder) holder;
                    // Only sponsor rows are wired to the adapter's item click, keyed by this
                    // position.
                    setItemClick(vHolder.itemView, position);
                    ImageLoader.getInstance().displayImage(info.LogoUrl, vHolder.mLogo, mOptions, null);
                    vHolder.mTVName.setText(info.getExName());
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isType(position) ? TYPE_NAVIGATION_LEVEL : TYPE_INFO;
    }

    private boolean isType(int position) {
        ExhibitionInfo info = getItem(position);
        // A null entry counts as a non-header. For example, getItem returning null yields false
        // here, and so TYPE_INFO.
        return info != null ? info.type == TYPE_NAVIGATION_LEVEL : false;
    }

    public class TypeHolder extends RecyclerView.ViewHolder {
        public TextView mTVType;

        public TypeHolder(View view) {
            super(view);
            mTVType = (TextView) view.findViewById(R.id.tv_letter_index);
        }
    }

    public class SponsorHolder extends RecyclerView.ViewHolder {
        public TextView mTVName;
        public ImageView mLogo;

        public SponsorHolder(View view) {
            super(view);
            mTVName = (TextView) view.findViewById(R.id.tv_name);
            mLogo = (ImageView) view.findViewById(R.id.view_logo);
        }
    }
}
