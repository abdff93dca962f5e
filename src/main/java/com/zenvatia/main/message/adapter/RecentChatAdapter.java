package com.zenvatia.main.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.TimeUtil;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Lists conversations with a name, avatar, last-message preview, its time and an unread badge. The
 * adapter itself is the long-click listener for every row.
 */
public class RecentChatAdapter extends GMICAdapter<RecentChatAdapter.RecChatHolder, EMConversation> implements View.OnLongClickListener {

    protected OnMsgLongClickListener longClickListener;

    private DisplayImageOptions mAvatarOpt;

    public RecentChatAdapter(Context context) {
        super(context);

        // One option set is built per adapter and shared by every row's avatar load.
        mAvatarOpt = ImageLoadConfig.getInstance().getAvatarImageOption(true, true);
    }

    @Override
    public RecChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_recent_chat, parent, false);
        return new RecChatHolder(view);
    }

    @Override
    public void onBindViewHolder(RecChatHolder holder, int position) {
        EMConversation con = getItem(position);
        if (con != null) {
            UserInfo userInfo = UserMng.getInstance().getFriend(con.conversationId());
            if (userInfo != null) {
                holder.mTVName.setText(userInfo.FullName);
                ImageLoader.getInstance().displayImage(userInfo.AvatarFileName, holder.viewAvatar, mAvatarOpt, null);
            }

            EMMessage lastMsg = con.getLastMessage();
            holder.mTVMsg.setText(getMsgContent(lastMsg));
            // With no last message the time is left blank instead of being formatted.
            holder.mTVData.setText((null == lastMsg ? "" : TimeUtil.getNormalTime(lastMsg.getMsgTime(), false)));

            int newCount = con.getUnreadMsgCount();
            if (newCount > 0) {
                holder.mTVNewCount.setText(String.valueOf(newCount));
                holder.mTVNewCount.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space so the row does not shift. Both branches set
                // visibility because holders are recycled.
                holder.mTVNewCount.setVisibility(View.INVISIBLE);
            }

            setItemClick(holder.itemView, position);
            holder.itemView.setOnLongClickListener(this);
        }
    }

    /**
     * Preview text: a text body as is, an image as a localized placeholder, and any other type or
     * a null message as an empty string.
     */
    private String getMsgContent(EMMessage msg) {
        String content;

        if (null == msg) {
            content = "";
        } else {
            switch (msg.getType()) {
                case TXT:
                    content = ((EMTextMessageBody) msg.getBody()).getMessage();
                    break;
                case IMAGE:
                    content = GMICApp.getStringById(R.string.msg_type_image_content);
                    break;
                default:
                    content = "";
                    break;
            }
        }

        return content;
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            // The view's tag is unboxed as the row position, so it must hold an Integer before any
            // long click arrives.
            longClickListener.onMsgLongClick((Integer) v.getTag());
        }
        // Returning true reports the long click as consumed, so the row's click does not follow.
        return true;
    }

    public void setOnMsgLongClick(OnMsgLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface OnMsgLongClickListener {

        void onMsgLongClick(int position);
    }

    public class RecChatHolder extends RecyclerView.ViewHolder {

        public TextView mTVName;
        public TextView mTVNewCount;
        public TextView mTVMsg;
        public TextView mTVData;
        public ImageView viewAvatar;

        public RecChatHolder(View view) {
            super(view);

            mTVName = (TextView) view.findViewById(R.id.tv_name);
            mTVNewCount = (TextView) view.findViewById(R.id.tv_new_count);
            mTVMsg = (TextView) view.findViewById(R.id.tv_msg);
            mTVData = (TextView) view.findViewById(R.id.tv_data);
            viewAvatar = (ImageView) view.findViewById(R.id.view_avatar);
        }
    }
}
