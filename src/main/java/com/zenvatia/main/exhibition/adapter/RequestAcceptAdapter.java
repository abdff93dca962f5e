/*
 * Binds each received RequestListRes to a row and turns taps into calls on an OnSubscribeListener,
 * passing the row's position and data; the adapter itself never changes a request. Status 2 and 3
 * count as reviewed, and every other value counts as waiting. Waiting rows show accept and refuse,
 * while reviewed rows show a status text instead. Only status 2 shows the chat button. The status
 * text and the chat button both call onStatus, told apart by its isChat flag.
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
 * Rows of the meeting requests received: who asked and why, with accept and refuse while the
 * request waits (status 1), and the result with a chat button once reviewed.
 */
public class RequestAcceptAdapter extends GMICAdapter<RequestAcceptAdapter.AcceptHolder, RequestListRes> {
    /**
     * Null until set; every click checks it, so taps before then are ignored.
     */
    private OnSubscribeListener mListener;
    /**
     * Avatar display options are built once and reused for every row.
     */
    private DisplayImageOptions mOptions;

    public interface OnSubscribeListener {
        void onAccept(int position, RequestListRes data);

        void onRefuse(int position, RequestListRes data);

        /**
         * isChat is true from the chat button and false from the status text; status is read at
         * tap time from the same data object.
         */
        void onStatus(int position, RequestListRes data, int status, boolean isChat);
    }

    public RequestAcceptAdapter(Context context) {
        super(context);
        mOptions = ImageLoadConfig.getInstance().getAvatarImageOption(false, true);
    }

    public void setOnSubscribeListener(OnSubscribeListener listener) {
        mListener = listener;
    }

    @Override
    public AcceptHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_request_accept, parent, false);
        return new AcceptHolder(view);
    }

    @Override
    public void onBindViewHolder(AcceptHolder holder, final int position) {
        // A null item returns before any view is set.
        final RequestListRes data = getItem(position);
        if (data == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(data.from_logo, holder.mIvAvat, mOptions);
        holder.mTvName.setText(data.attendee_name);
        holder.mTvCompany.setText(data.attendee_company);
        holder.mTvRemark.setText(data.request_remark);
        // The second argument to parseTimeNormal is true for every row.
        holder.mTvTime.setText(TimeUtil.parseTimeNormal(data.request_time, true));
        // Waiting requests show the two answers; reviewed ones show the result.
        boolean waiting = data.status != 2 && data.status != 3;
        holder.mBtnAccept.setVisibility(waiting ? View.VISIBLE : View.GONE);
        holder.mBtnRefuse.setVisibility(waiting ? View.VISIBLE : View.GONE);
        // Example: status 1 shows accept and refuse and hides the status text and chat; status 3
        // hides both buttons and shows the status text reading refused; status 2 also shows chat.
        holder.mTvStatus.setVisibility(waiting ? View.GONE : View.VISIBLE);
        holder.mBtnChat.setVisibility(data.status == 2 ? View.VISIBLE : View.GONE);
        // Set on every row, even waiting ones where it is hidden; any status other than 2 reads as
        // refused.
        holder.mTvStatus.setText(data.status == 2 ? R.string.request_status_accepted : R.string.request_status_refused);
        // Listeners are set again on each bind, so a recycled holder reports its current position
        // and data.
        holder.mBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAccept(position, data);
                }
            }
        });
        holder.mBtnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRefuse(position, data);
                }
            }
        });
        holder.mTvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // data.status is read when tapped, not when bound.
                    mListener.onStatus(position, data, data.status, false);
                }
            }
        });
        holder.mBtnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onStatus(position, data, data.status, true);
                }
            }
        });
    }

    /**
     * Looks up the row's views once; as an inner class, each holder keeps a reference to the
     * adapter.
     */
    class AcceptHolder extends RecyclerView.ViewHolder {
        ImageView mIvAvat;
        TextView mTvName;
        TextView mTvCompany;
        TextView mTvRemark;
        TextView mTvTime;
        TextView mTvStatus;
        TextView mBtnAccept;
        TextView mBtnRefuse;
        TextView mBtnChat;

        AcceptHolder(View itemView) {
            super(itemView);
            mIvAvat = (ImageView) itemView.findViewById(R.id.iv_request_avat);
            mTvName = (TextView) itemView.findViewById(R.id.tv_request_name);
            mTvCompany = (TextView) itemView.findViewById(R.id.tv_request_company);
            mTvRemark = (TextView) itemView.findViewById(R.id.tv_request_remark);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_request_time);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_request_status);
            mBtnAccept = (TextView) itemView.findViewById(R.id.btn_request_accept);
            mBtnRefuse = (TextView) itemView.findViewById(R.id.btn_request_refuse);
            mBtnChat = (TextView) itemView.findViewById(R.id.btn_request_chat);
        }
    }
}
