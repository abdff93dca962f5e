/*
 * Shows exhibitor contacts in a RecyclerView, with letter header rows mixed with contact rows in
 * one list of UserInfo items. An item is a header when its type equals TYPE_LETTER;
 * getItemViewType applies that test, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Contact rows show the exhibitor name, the exhibitor logo and a
 * labelled contact name. Clicks go only through the base class's item-click handling.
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

public class ExhibitorContactAdapter extends GMICAdapter<RecyclerView.ViewHolder, UserInfo> {

    /**
     * Compared against UserInfo.type to mark header items; any other value makes a contact row.
     */
    public final int TYPE_LETTER = 1909;
    public final int TYPE_CONTACT = 1;

    private DisplayImageOptions mAvatarOpt;
    /**
     * Label read from resources in the constructor and put before each contact name.
     */
    private String mStrContact = "";

    public ExhibitorContactAdapter(Context context) {
        super(context);
        mAvatarOpt = ImageLoadConfig.getInstance().getAvatarImageOption(true, true);

        mStrContact = context.getString(R.string.msg_top_tab_contact);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // The default branch only catches types other than TYPE_CONTACT, so TYPE_LETTER and
            // any unexpected type get a letter row.
            default:
                View view = mInflater.inflate(R.layout.lst_item_letter, parent, false);
                holder = new LetterHolder(view);
                break;
            case TYPE_CONTACT:
                view = mInflater.inflate(R.layout.lst_item_exhibitor_contact_info, parent, false);
                holder = new ContactHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserInfo info = getItem(position);
        if (info == null) {
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_LETTER:
                LetterHolder viewHolder = (LetterHolder) holder;
                viewHolder.mTVLetter.setText(info.letter);
                // Headers get no click listener.
                viewHolder.itemView.setOnClickListener(null);
                break;
            case TYPE_CONTACT:
                ContactHolder contactHolder = (ContactHolder) holder;
                contactHolder.mTVName.setText(info.ExhibitorName);
                // Example: label L and full name N show as "L : N". A null FullName is appended as
                // the text null by string concatenation.
                contactHolder.mTVContact.setText(mStrContact + " : " + info.FullName);
                // The exhibitor logo, not a personal avatar, fills the avatar view.
                ImageLoader.getInstance().displayImage(info.ExhibitorLogo, contactHolder.viewAvatar, mAvatarOpt, null);
                // Passes the whole row and its position to the base class's item-click handling.
                setItemClick(contactHolder.itemView, position);
                break;
        }
    }

    /**
     * Adds nothing to the base class's handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public int getItemViewType(int position) {
        return isLetter(position) ? TYPE_LETTER : TYPE_CONTACT;
    }

    /**
     * Expects a non-null item at position, since its type field is read directly.
     */
    private boolean isLetter(int position) {
        return getItem(position).type == TYPE_LETTER;
    }

    public class LetterHolder extends RecyclerView.ViewHolder {
        public TextView mTVLetter;

        public LetterHolder(View view) {
            super(view);

            mTVLetter = (TextView) view.findViewById(R.id.tv_letter_index);
        }
    }

    public class ContactHolder extends RecyclerView.ViewHolder {
        public TextView mTVName;
        public TextView mTVContact;

        public ImageView viewAvatar;

        public ContactHolder(View view) {
            super(view);

            mTVName = (TextView) view.findViewById(R.id.tv_name);
            mTVContact = (TextView) view.findViewById(R.id.tv_contact);

            viewAvatar = (ImageView) view.findViewById(R.id.view_avatar);
        }
    }
}
