/*
 * Shows a speaker list in a RecyclerView in which letter index rows are mixed with speaker rows,
 * both held as SpeakerDetail items. Each item's type field decides its row kind: getItemViewType
 * maps it to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills the holder. Speaker rows get an item click through setItemClick and load their avatar
 * through ImageLoader, using display options built once in the constructor.
 */
package com.zenvatia.main.speaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.speaker.data.SpeakerDetail;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 嘉宾 Adapter
 */
public class SpeakerAdapter extends GMICAdapter<RecyclerView.ViewHolder, SpeakerDetail> {
    private DisplayImageOptions mOptions;
    /**
     * TYPE_LETTER is also compared with SpeakerDetail.type, so data must mark letter rows with 1;
     * any other type value is drawn as a speaker row.
     */
    public final int TYPE_LETTER = 1;
    public final int TYPE_SPEAKER = 2;

    public SpeakerAdapter(Context context) {
        super(context);
        // The avatar options are created once and reused for every bind.
        mOptions = ImageLoadConfig.getInstance().getAvatarImageOption(true, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case TYPE_LETTER:
            // Any view type other than TYPE_SPEAKER inflates the letter layout, although
            // getItemViewType only returns the two constants.
            default:
                view = mInflater.inflate(R.layout.lst_item_letter, parent, false);
                holder = new LetterHolder(view);
                break;
            case TYPE_SPEAKER:
                view = mInflater.inflate(R.layout.lst_item_speaker_info, parent, false);
                holder = new SpeakerHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SpeakerDetail speakerInfo = getItem(position);
        // A null item leaves the recycled holder showing its previous content.
        if (speakerInfo != null) {
            switch (getItemViewType(position)) {
                case TYPE_LETTER:
                    LetterHolder viewHolder = (LetterHolder) holder;
                    viewHolder.mTVLetter.setText(speakerInfo.letter);
                    // Letter rows get no click listener.
                    viewHolder.itemView.setOnClickListener(null);
                    break;
                case TYPE_SPEAKER:
                    SpeakerHolder viewHolder1 = (SpeakerHolder) holder;
                    // The position at bind time is what setItemClick receives for this row.
                    setItemClick(holder.itemView, position);
                    viewHolder1.mTVName.setText(speakerInfo.getName());
                    viewHolder1.mTVTitle.setText(speakerInfo.getTitle());
                    viewHolder1.mTVCompany.setText(speakerInfo.getCompany());
                    // The avatar loads asynchronously from photo_url with the shared options and
                    // no loading listener.
                    ImageLoader.getInstance().displayImage(speakerInfo.photo_url,
                            viewHolder1.mAvatar, mOptions, null);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isLetter(position) ? TYPE_LETTER : TYPE_SPEAKER;
    }

    private boolean isLetter(int position) {
        SpeakerDetail speakerInfo = getItem(position);
        // The row kind is decided by comparing the item's type with TYPE_LETTER.
        return (speakerInfo.type == TYPE_LETTER);
    }

    public class LetterHolder extends RecyclerView.ViewHolder {
        public TextView mTVLetter;

        /**
         * Each holder looks up its views once and keeps them for later binds.
         */
        public LetterHolder(View view) {
            super(view);
            mTVLetter = (TextView) view.findViewById(R.id.tv_letter_index);
        }
    }

    public class SpeakerHolder extends RecyclerView.ViewHolder {
        public TextView mTVName;
        public TextView mTVCompany;
        public TextView mTVTitle;
        public ImageView mAvatar;

        public SpeakerHolder(View view) {
            super(view);
            mTVName = (TextView) view.findViewById(R.id.tv_name);
            mTVCompany = (TextView) view.findViewById(R.id.tv_company);
            mTVTitle = (TextView) view.findViewById(R.id.tv_title);
            mAvatar = (ImageView) view.findViewById(R.id.view_avatar);
        }
    }
}
