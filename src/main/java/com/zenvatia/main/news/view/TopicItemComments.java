/*
 * Footer block for one topic item in a list, showing like and comment counts, a delete icon and up
 * to three inline comments with clickable user names. Its child views are looked up in
 * onFinishInflate, so the view must come from an XML inflation before setData is called. setData
 * rebinds everything for one item position and stores that position as the tag of the clickable
 * views. onClick reads the tag back to tell OnTopicOptListener which item was acted on. Each
 * comment line is spannable text with a NameClickableSpan around the sender and, for replies, the
 * recipient.
 */
package com.zenvatia.main.news.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.TopicComment;
import com.zenvatia.widgets.text.ClickTextView;
import com.zenvatia.widgets.text.NameClickableSpan;

import java.util.List;

public class TopicItemComments extends LinearLayout implements View.OnClickListener {
    /**
     * Padded with spaces on both sides, it is placed between the sender and recipient names of
     * reply comments.
     */
    private String mReply = " " + GMICApp.getStringById(R.string.topic_comment_reply) + " ";
    private ClickTextView mTVComment1;
    private ClickTextView mTVComment2;
    private ClickTextView mTVComment3;
    private View mIconComment;
    private View mIVDelTopic;
    private TextView mTVShowAll;
    private TextView mTVCommentCount;
    private TextView mTVLikeCount;
    /**
     * Colour used by the name spans, read once in onFinishInflate.
     */
    private int clickableColor;

    public interface OnTopicOptListener {
        void onLikeClicked(View view);

        void onDelClicked(int itemPos);

        void onComment(int itemPos);
    }

    /**
     * Null until setOnTopicOptListener is called; clicks are ignored while it is unset.
     */
    private OnTopicOptListener iOptCallBack = null;

    public TopicItemComments(Context context) {
        super(context);
    }

    public TopicItemComments(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTVComment1 = (ClickTextView) findViewById(R.id.tv_comment_1);
        mTVComment2 = (ClickTextView) findViewById(R.id.tv_comment_2);
        mTVComment3 = (ClickTextView) findViewById(R.id.tv_comment_3);
        mIconComment = findViewById(R.id.icon_comment);
        mIVDelTopic = findViewById(R.id.iv_del_topic);
        mTVShowAll = (TextView) findViewById(R.id.tv_show_all);
        mTVCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        mTVLikeCount = (TextView) findViewById(R.id.tv_like_count);
        clickableColor = GMICApp.getColorById(R.color.link_text_color);
    }

    public void setData(boolean canDel, List<TopicComment> commentsLst, Drawable likeDrawable, int textColor, int likeCount,
                        int commentsCount, int itemPos) {
        // The item position is stored as a tag on each clickable view, so a recycled view reports
        // the item it is currently bound to.
        mIVDelTopic.setTag(itemPos);
        if (canDel) {
            mIVDelTopic.setOnClickListener(this);
            mIVDelTopic.setVisibility(VISIBLE);
        } else {
            mIVDelTopic.setOnClickListener(null);
            mIVDelTopic.setVisibility(GONE);
        }

        // setCompoundDrawables draws with the drawable's existing bounds, so the caller must
        // already have set them.
        mTVLikeCount.setCompoundDrawables(likeDrawable, null, null, null);
        mTVLikeCount.setTag(itemPos);
        mTVLikeCount.setText(String.valueOf(likeCount));
        mTVLikeCount.setOnClickListener(this);
        mTVLikeCount.setTextColor(textColor);

        mTVCommentCount.setTag(itemPos);
        mTVCommentCount.setText(String.valueOf(commentsCount));
        mTVCommentCount.setOnClickListener(this);

        // Every comment row, the show-all label and the icon are hidden first, so rows from a
        // previously bound item don't remain visible.
        resetComment();
        if (commentsLst != null) {
            int maxCount = commentsLst.size();
            if (maxCount > 0) {
                mIconComment.setVisibility(VISIBLE);
                // at most three comments are shown inline
                if (maxCount >= 3) {
                    maxCount = 3;
                    mTVShowAll.setVisibility(VISIBLE);
                }

                for (int i = 0; i < maxCount; i++) {
                    TopicComment comment = commentsLst.get(i);

                    String fromShowName = comment.getFromName();
                    SpannableStringBuilder spFrom = new SpannableStringBuilder(fromShowName);
                    ClickableSpan clickSpanFrom = new NameClickableSpan(fromShowName, comment.from_userId, clickableColor, getContext());
                    spFrom.setSpan(clickSpanFrom, 0, fromShowName == null ? 0 : fromShowName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    SpannableStringBuilder spTo = null;
                    // Only replies get a recipient span; other comments render as "sender:
                    // content".
                    if (comment.is_replied) {
                        String toShowName = comment.getToName();
                        spTo = new SpannableStringBuilder(toShowName);
                        ClickableSpan clickSpanTo = new NameClickableSpan(toShowName, comment.to_userId, clickableColor, getContext());
                        spTo.setSpan(clickSpanTo, 0, toShowName == null ? 0 : toShowName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (i == 0) {
                        setCommentTxt(mTVComment1, spFrom, spTo, comment.content);
                    } else if (i == 1) {
                        setCommentTxt(mTVComment2, spFrom, spTo, comment.content);
                    } else if (i == 2) {
                        setCommentTxt(mTVComment3, spFrom, spTo, comment.content);
                    }
                }
            }
        }
    }

    private void setCommentTxt(ClickTextView textView, SpannableStringBuilder spFrom, SpannableStringBuilder spTo, String content) {
        // Cleared first, then built by appending so each span keeps its click handling, in the
        // order sender, mReply and recipient, then ": " and the content.
        textView.setText("");
        textView.setVisibility(VISIBLE);
        textView.append(spFrom);
        if (spTo != null) {
            textView.append(mReply);
            textView.append(spTo);
        }
        textView.append(": " + content);
    }

    private void resetComment() {
        mTVComment1.setVisibility(GONE);
        mTVComment2.setVisibility(GONE);
        mTVComment3.setVisibility(GONE);
        mTVShowAll.setVisibility(GONE);
        mIconComment.setVisibility(GONE);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_like_count) {
            if (iOptCallBack != null) {
                // The view itself is passed, so the caller can read the item position from its
                // tag.
                iOptCallBack.onLikeClicked(v);
            }
        } else if (v.getId() == R.id.iv_del_topic) {
            if (iOptCallBack != null) {
                // The tag set in setData holds the item position as an Integer.
                iOptCallBack.onDelClicked((Integer) v.getTag());
            }
        }else if (v.getId() == R.id.tv_comment_count) {
            if (iOptCallBack != null) {
                iOptCallBack.onComment((Integer) v.getTag());
            }
        }
    }

    public void setOnTopicOptListener(OnTopicOptListener iCallBack) {
        iOptCallBack = iCallBack;
    }
}
