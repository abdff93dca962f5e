/*
 * Shows a list of attendee rows with name, company, title, avatar and a check box, plus either an
 * edit icon or a close icon, chosen by the mode given to the constructor. Items and the inflater
 * come from GMICAdapter. Binding stores the row position as a tag on each clickable view. The
 * check callback, the shared click listener and the long-click handler read that tag back and pass
 * the position to OnTicketInfoEditListener or OnLongItemClickListener. Both listeners are
 * optional, and events are dropped while one is unset.
 */
package com.zenvatia.main.found.shop.pay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.shopcart.widgets.CheckedView;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.bean.shop.Attendees;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 观众信息适配器
 */
public class SpectatorInfoAdapter extends GMICAdapter<RecyclerView.ViewHolder, Attendees> implements CheckedView.OnCheckViewSelectListener, View.OnLongClickListener {
    /**
     * TYPE_EDIT shows the edit icon and the check box. TYPE_CLOSE shows the close icon and hides
     * the check box. Any other value leaves both icons' visibility untouched and hides the check
     * box.
     */
    public static final int TYPE_EDIT = 0x0001;
    public static final int TYPE_CLOSE = 0x0002;

    private int type;

    private OnTicketInfoEditListener mOnTicketInfoEditListener;

    private OnLongItemClickListener mOnLongItemClickListener;

    /**
     * Built once in the constructor and reused for every row's avatar.
     */
    private final DisplayImageOptions mOptions;

    public SpectatorInfoAdapter(Context context, int type) {
        super(context);
        this.type = type;
        this.mOptions = ImageLoadConfig.getInstance().getAvatarImageOption(false, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.view_ticket_commit_item_info, parent, false);
        return new SpectatorInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SpectatorInfoViewHolder.
        SpectatorInfoViewHolder viewHolder = (SpectatorInfoViewHolder) holder;

        Attendees attendees = getItem(position);

        // For a null item nothing is rebound, so a recycled row keeps its previous contents, tags
        // and listeners.
        if(attendees != null) {
            changeView(viewHolder, type == TYPE_EDIT);

            viewHolder.mTvName.setText(attendees.name);
            viewHolder.mTvCompany.setText(attendees.company);
            viewHolder.mTvTitle.setText(attendees.title);
            // Loads local_avat when the item is marked local, and the avatar otherwise.
            ImageLoader.getInstance().displayImage(attendees.getIsLocal() ? attendees.local_avat : attendees.avatar
                    , viewHolder.mIvAvat, mOptions, null);

            viewHolder.mCvCheck.setCheck(attendees.isSelected);

            // Every callback casts getTag() back to Integer to get the position. Each view that
            // gets a listener below must therefore carry the position as a tag first.
            viewHolder.mIvClose.setTag(position);
            viewHolder.mIvEdit.setTag(position);
            viewHolder.mCvCheck.setTag(position);

            // The adapter itself handles the check change, and onCheckViewSelect forwards it with
            // the tagged position.
            viewHolder.mCvCheck.setOnCheckViewSelectListener(this);

            viewHolder.mIvClose.setOnClickListener(mListener);
            viewHolder.mIvEdit.setOnClickListener(mListener);

            holder.itemView.setTag(position);
            holder.itemView.setOnLongClickListener(this);
        }
    }

    @Override
    public void onCheckViewSelect(boolean checkState, View v) {
        if(mOnTicketInfoEditListener != null) {
            mOnTicketInfoEditListener.onTicketInfoSelect(checkState, v, (Integer) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(mOnLongItemClickListener != null) {
            mOnLongItemClickListener.onLongItemClick(v, (Integer) v.getTag());
        }
        // Returns true even when no listener is set, so every long press on a row counts as
        // handled.
        return true;
    }

    /**
     * The fields are filled by ButterKnife.bind through the generated binding class, so they must
     * keep these ids and stay non-private.
     */
    public class SpectatorInfoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cv_check_info_view)
        CheckedView mCvCheck;
        @BindView(R.id.iv_avat_info_view)
        ImageView mIvAvat;
        @BindView(R.id.iv_close_info_view)
        ImageView mIvClose;
        @BindView(R.id.iv_edit_info_view)
        ImageView mIvEdit;
        @BindView(R.id.tv_name_info_view)
        TextView mTvName;
        @BindView(R.id.tv_title_info_view)
        TextView mTvTitle;
        @BindView(R.id.tv_company_info_view)
        TextView mTvCompany;

        public SpectatorInfoViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onBindViewHolder passes checkable as type == TYPE_EDIT, so the check box appears only in
     * edit mode.
     */
    private void changeView(SpectatorInfoViewHolder viewHolder, boolean checkable) {
        if(viewHolder != null) {
            if(type == TYPE_EDIT) {
                viewHolder.mIvEdit.setVisibility(View.VISIBLE);
                viewHolder.mIvClose.setVisibility(View.GONE);
            } else if(type == TYPE_CLOSE) {
                viewHolder.mIvEdit.setVisibility(View.GONE);
                viewHolder.mIvClose.setVisibility(View.VISIBLE);
            }

            viewHolder.mCvCheck.setVisibility(checkable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One listener serves both icons and tells them apart by view id. A click on any other view
     * does nothing.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close_info_view) {
                //关闭ticket
                if (mOnTicketInfoEditListener != null) {
                    mOnTicketInfoEditListener.onTicketInfoClose((Integer) v.getTag());
                }
            } else if (id == R.id.iv_edit_info_view) {
                //修改ticket
                if (mOnTicketInfoEditListener != null) {
                    mOnTicketInfoEditListener.onTicketInfoEdit((Integer) v.getTag());
                }
            }
        }
    };

    /**
     * 设置观众信息编辑和删除监听
     */
    public void setOnTicketInfoEditListener(OnTicketInfoEditListener listener) {
        mOnTicketInfoEditListener = listener;
    }

    /**
     * 观众信息操作监听
     */
    public interface OnTicketInfoEditListener {
        //修改信息
        void onTicketInfoEdit(int pos);
        //删除关闭信息
        void onTicketInfoClose(int pos);
        //选中item
        void onTicketInfoSelect(boolean checkState, View v, int pos);
    }

    public void setOnLongItemClickListener(OnLongItemClickListener listener) {
        mOnLongItemClickListener = listener;
    }

    public interface OnLongItemClickListener {
        void onLongItemClick(View v, int pos);
    }
}
