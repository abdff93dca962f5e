/*
 * Binds a topic's comments into rows with avatar, name, time and text. A reply is written as the
 * reply word, a clickable target name, a colon and the content. The avatar and the content text
 * are told apart in onClick by view id and report the row position from the view tag: the avatar
 * goes to onClickAvatar, the text to onReply. A tap on the target name comes through
 * NameClickableSpan and is passed on as onNameClick with a user id. All three go to the
 * OnCommentListener and are dropped when none is set.
 */
package com.zenvatia.main.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.TopicComment;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.TimeUtil;
import com.zenvatia.widgets.text.ClickTextView;
import com.zenvatia.widgets.text.NameClickableSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *
 *TopicCommentAdapter
 */
public class TopicCommentAdapter extends GMICAdapter<TopicCommentAdapter.CommentHolder, TopicComment> implements NameClickableSpan.OnNameClickListener {
    /**
     * Padded with spaces so the reply word stands apart from the text around it in the content
     * line.
     */
    private String mReply = " " + GMICApp.getStringById(R.string.topic_comment_reply) + " ";

    private DisplayImageOptions mAvatarOpt = ImageLoadConfig.getInstance().getAvatarImageOption(true, true);
    /**
     * Color given to each NameClickableSpan for the reply target's name.
     */
    private int clickableColor = GMICApp.getColorById(R.color.link_text_color);
    //listener
    protected OnCommentListener mCommentListener;

    public TopicCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_topic_comment, parent, false);
        return new CommentHolder(view);
    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        //name
        public TextView mTVName;
        //time
        public TextView mTVTime;
        //content
        public ClickTextView mTVContent;
        //avatar
        public ImageView mViewAvatar;

        public CommentHolder(View view) {
            super(view);
            mTVName = (TextView) view.findViewById(R.id.tv_name);
            mTVTime = (TextView) view.findViewById(R.id.tv_time);
            mTVContent = (ClickTextView) view.findViewById(R.id.tv_content);
            mViewAvatar = (ImageView) view.findViewById(R.id.view_avatar);
        }
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        // A null item leaves the recycled row unbound.
        TopicComment data = getItem(position);
        if (data == null) {
            return;
        }
        setItemClick(holder.itemView, position);
        //avatar
        ImageLoader.getInstance().displayImage(data.from_avatarUrl, holder.mViewAvatar, mAvatarOpt, null);
        holder.mViewAvatar.setTag(position);
        holder.mViewAvatar.setOnClickListener(this);
        //name
        holder.mTVName.setText(data.getFromName());
        //time
        holder.mTVTime.setText(TimeUtil.parseTimeNormal(data.time_created, false));
        //name click content
        SpannableStringBuilder spTo = null;
        // Only replies get a target-name span. Other comments show the plain content.
        if (data.is_replied) {
            //to
            String toName = data.getToName();
            spTo = new SpannableStringBuilder(toName);
            // An anonymous target is given -1 instead of its user id, so onClickName receives -1
            // for it.
            NameClickableSpan clickSpanTo = new NameClickableSpan(toName, data.to_isAnonymous ? -1 : data.to_userId, clickableColor, mContext);
            // The span covers the whole target name, with length 0 when the name is null.
            spTo.setSpan(clickSpanTo, 0, toName == null ? 0 : toName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            clickSpanTo.setOnNameClickListener(this);
        }

        //content
        holder.mTVContent.setText("");
        // Builds "reply name: content" by appending after clearing the text, so a recycled row
        // keeps no old content.
        if (spTo != null) {
            holder.mTVContent.append(mReply);
            holder.mTVContent.append(spTo);
            holder.mTVContent.append((": " + data.content));
        } else {
            holder.mTVContent.append(data.content);
        }
        // LinkMovementMethod is needed for the name span to receive taps inside the text.
        holder.mTVContent.setMovementMethod(LinkMovementMethod.getInstance());
        // The tag gives onClick the position that onReply reports.
        holder.mTVContent.setTag(position);
        holder.mTVContent.setOnClickListener(this);
    }

    @Override
    public void onClickName(long userId) {
        // The span's user id is passed on unchanged, including -1 for anonymous targets.
        if (mCommentListener != null) {
            mCommentListener.onNameClick(userId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.view_avatar) {
            if (mCommentListener != null) {
                mCommentListener.onClickAvatar((Integer) v.getTag());
            }
        } else if (v.getId() == R.id.tv_content) {
            if (mCommentListener != null) {
                mCommentListener.onReply((Integer) v.getTag());
            }
        }
    }

    public void setOnCommentListener(OnCommentListener listener) {
        mCommentListener = listener;
    }

    public interface OnCommentListener {
        void onClickAvatar(int position);

        void onReply(int position);

        void onNameClick(long userId);
    }
}
