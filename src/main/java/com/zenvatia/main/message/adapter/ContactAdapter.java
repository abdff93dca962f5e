/*
 * Shows a contact list in a RecyclerView, with letter header rows mixed with contact rows in one
 * list of UserInfo items. An item counts as a header when its type field equals TYPE_LETTER;
 * getItemViewType applies that test, and onCreateViewHolder inflates a letter or contact layout to
 * match. Contact rows show name, company, title and avatar and register an item click with the
 * base class. onClick forwards clicks on the add button's id as positions to an
 * OnAddClickListener.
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
import com.zenvatia.widgets.button.GMButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactAdapter extends GMICAdapter<RecyclerView.ViewHolder, UserInfo> {

    /**
     * Compared against UserInfo.type, so items built for this list must use this same value to
     * mark headers; any other value makes a contact row.
     */
    public final int TYPE_LETTER = 1909;
    public final int TYPE_CONTACT = 1;

    private DisplayImageOptions mAvatarOpt;

    protected OnAddClickListener addClickListener;

    public ContactAdapter(Context context) {
        super(context);
        mAvatarOpt = ImageLoadConfig.getInstance().getAvatarImageOption(true, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // The default branch is written first but only catches types other than TYPE_CONTACT,
            // so TYPE_LETTER and any unexpected type get a letter row.
            default:
                View view = mInflater.inflate(R.layout.lst_item_letter, parent, false);
                holder = new LetterHolder(view);
                break;
            case TYPE_CONTACT:
                view = mInflater.inflate(R.layout.lst_item_contact_info, parent, false);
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
                contactHolder.mTVName.setText(info.FullName);
                contactHolder.mTVCompany.setText(info.Company);
                contactHolder.mTVTitle.setText(info.Title);
                ImageLoader.getInstance().displayImage(info.AvatarFileName, contactHolder.viewAvatar, mAvatarOpt, null);
                // Passes the whole row and its position to the base class's item-click handling.
                setItemClick(contactHolder.itemView, position);

                // The add button carries its position as an Integer tag, which onClick reads back;
                // the button is then hidden on every bind.
                contactHolder.mBtnAdd.setTag(Integer.valueOf(position));

                contactHolder.mBtnAdd.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnAddClick(OnAddClickListener listener) {
        addClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first; here only the add button's id is handled.
        super.onClick(v);
        if (v.getId() == R.id.btn_add) {
            if (addClickListener != null) {
                addClickListener.onAddClick((int) v.getTag());
            }
        }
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
        public TextView mTVCompany;
        public TextView mTVTitle;

        public ImageView viewAvatar;

        public GMButton mBtnAdd;

        public ContactHolder(View view) {
            super(view);

            mTVName = (TextView) view.findViewById(R.id.tv_name);
            mTVCompany = (TextView) view.findViewById(R.id.tv_company);
            mTVTitle = (TextView) view.findViewById(R.id.tv_title);

            viewAvatar = (ImageView) view.findViewById(R.id.view_avatar);

            mBtnAdd = (GMButton) view.findViewById(R.id.btn_add);
        }
    }

    /**
     * Receives the position tag of the add button that was pressed.
     */
    public interface OnAddClickListener {
        public void onAddClick(int position);
    }
}
