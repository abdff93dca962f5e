/*
 * Binds each sent RequestListRes to a row showing the receiving exhibitor's logo, name, note, time
 * and status. Status 2 reads accepted and shows the chat button, status 3 reads refused, and any
 * other value reads waiting. Logo taps and chat taps go to the listener with the row's position
 * and data. The adapter does not change the request itself.
 */
package com.zenvatia.main.exhibition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.bean.RequestListRes;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows of the meeting requests sent: the exhibitor (its logo opens it), the note, and the status,
 * with a chat button once the exhibitor accepted.
 */
public class RequestSendAdapter extends GMICAdapter<RequestSendAdapter.SendHolder, RequestListRes> {
    /**
     * Null until set; clicks check it, so taps before then are ignored.
     */
    private OnSubscribeListener mListener;
    private DisplayImageOptions mOptions;

    public interface OnSubscribeListener {
        void onStartChat(int position, RequestListRes data);

        void onAvatClick(int position, RequestListRes data);
    }

    public RequestSendAdapter(Context context) {
        super(context);
        // Uses the small-image options for the exhibitor logo, where the accept adapter uses
        // avatar options.
        mOptions = ImageLoadConfig.getInstance().getSmallImageOption(true, true);
    }

    public void setOnSubscribeListener(OnSubscribeListener listener) {
        mListener = listener;
    }

    @Override
    public SendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_request_send, parent, false);
        return new SendHolder(view);
    }

    @Override
    public void onBindViewHolder(SendHolder holder, final int position) {
        final RequestListRes data = getItem(position);
        if (data == null) {
            return;
        }
        // Shows the receiving side's logo (to_logo); the accept adapter shows the sender's
        // from_logo.
        ImageLoader.getInstance().displayImage(data.to_logo, holder.mIvAvat, mOptions);
        holder.mTvName.setText(data.exhibitor_name);
        holder.mTvRemark.setText(data.request_remark);
        holder.mTvTime.setText(TimeUtil.parseTimeNormal(data.request_time, true));
        // Example: status 0 or 1 falls through to the waiting text, the same as any value other
        // than 2 or 3.
        if (data.status == 2) {
            holder.mTvStatus.setText(R.string.request_status_accepted);
        } else if (data.status == 3) {
            holder.mTvStatus.setText(R.string.request_status_refused);
        } else {
            holder.mTvStatus.setText(R.string.request_status_wait);
        }
        // Chat is offered only once the request has been accepted.
        holder.mBtnChat.setVisibility(data.status == 2 ? View.VISIBLE : View.GONE);
        // The logo listener is set for every status, so the exhibitor can be opened from any row.
        holder.mIvAvat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAvatClick(position, data);
                }
            }
        });
        holder.mBtnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onStartChat(position, data);
                }
            }
        });
    }

    /**
     * Looks up the row's views once per holder.
     */
    class SendHolder extends RecyclerView.ViewHolder {
        ImageView mIvAvat;
        TextView mTvName;
        TextView mTvRemark;
        TextView mTvTime;
        TextView mTvStatus;
        TextView mBtnChat;

        SendHolder(View itemView) {
            super(itemView);
            mIvAvat = (ImageView) itemView.findViewById(R.id.iv_request_avat);
            mTvName = (TextView) itemView.findViewById(R.id.tv_request_name);
            mTvRemark = (TextView) itemView.findViewById(R.id.tv_request_remark);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_request_time);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_request_status);
            mBtnChat = (TextView) itemView.findViewById(R.id.btn_request_chat);
        }
    }
}
