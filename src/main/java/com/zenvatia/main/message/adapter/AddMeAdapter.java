/*
 * Lists users who asked to add the current user, with an avatar, name, company, title and an
 * accept button on each row. An entry whose type is 1 counts as already accepted: its button is
 * disabled, relabelled and given no click listener. Otherwise the button is enabled and routed
 * through onClick. Both the row and the button carry their adapter position as a tag. Accept
 * clicks and long presses hand that position to the OnAddClickListener set through setOnAddClick.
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

public class AddMeAdapter extends GMICAdapter<AddMeAdapter.AddMeHolder, UserInfo> implements View.OnLongClickListener{
    private DisplayImageOptions mAvatarOpt;
    /**
     * Receives accept and long-press positions. It is null until setOnAddClick is called, and
     * until then both events are ignored.
     */
    protected OnAddClickListener addClickListener;

    public AddMeAdapter(Context context) {
        super(context);
        // Avatar display options are built once and reused for every row.
        mAvatarOpt = ImageLoadConfig.getInstance().getAvatarImageOption(true,true);
    }


    @Override
    public AddMeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_add_me,parent,false);
        return new AddMeHolder(view);
    }

    @Override
    public void onBindViewHolder(AddMeHolder holder, int position) {
        UserInfo info = getItem(position);
        if(info != null) {
            setItemClick(holder.itemView,position);
            // The tag is reset on every bind because a recycled holder may show a different
            // position. onClick reads it back to report which row was accepted.
            holder.mBtnAccept.setTag(position);
            // type 1 marks a request that was already accepted. The listener is removed as well as
            // the button being disabled, so no click can reach onAccept.
            if(info.type == 1){
                holder.mBtnAccept.setEnabled(false);
                holder.mBtnAccept.setOnClickListener(null);
                holder.mBtnAccept.setText(R.string.msg_add_me_accepted);
            }else{
                holder.mBtnAccept.setEnabled(true);
                holder.mBtnAccept.setOnClickListener(this);
                holder.mBtnAccept.setText(R.string.msg_add_me_accept);
            }
            holder.mTVName.setText(info.FullName);
            holder.mTVCompany.setText(info.Company);
            holder.mTVTitle.setText(info.Title);
            // The row carries its position in the same way, and onLongClick reads it back.
            holder.itemView.setTag(position);
            holder.itemView.setOnLongClickListener(this);
            ImageLoader.getInstance().displayImage(info.AvatarFileName, holder.viewAvatar, mAvatarOpt, null);
        }
    }
    @Override
    public boolean onLongClick(View v) {
        if (addClickListener != null) {
            // The tag is the Integer set in onBindViewHolder, and the cast to int unboxes it.
            addClickListener.onAddLongClick((int) v.getTag());
        }
        // Returning true consumes the long press, so the row's normal click does not follow.
        return true;
    }
    @Override
    public void onClick(View v) {
        // The base class handles the click first. This adapter then reacts only to the accept
        // button, matched by id.
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_accept:
                if(addClickListener != null){
                    addClickListener.onAccept((Integer)v.getTag());
                }
                break;
        }
    }

    public void setOnAddClick(OnAddClickListener listener){
        addClickListener = listener;
    }

    /**
     * 按钮点击事件接口
     */
    public interface OnAddClickListener {
        /**
         * position is the adapter position tagged on the button when its row was bound.
         */
        void onAccept(int position);
        /**
         * Called on any long press of a bound row, with the position taken from the row's tag.
         */
        void onAddLongClick(int position);
    }

    public class AddMeHolder extends RecyclerView.ViewHolder {
        public TextView mTVName,mTVTitle,mTVCompany;
        public ImageView viewAvatar;
        public GMButton mBtnAccept;
        public AddMeHolder(View view){
            super(view);
            mTVName = (TextView) view.findViewById(R.id.tv_name);
            mTVCompany = (TextView) view.findViewById(R.id.tv_company);
            mTVTitle = (TextView) view.findViewById(R.id.tv_title);
            viewAvatar = (ImageView) view.findViewById(R.id.view_avatar);
            mBtnAccept = (GMButton) view.findViewById(R.id.btn_accept);
        }
    }
}
