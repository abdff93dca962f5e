/*
 * Keeps a lazily created singleton that carries topic state between screens and builds local
 * comment objects for the logged-in user. getComment fills a new TopicComment from its arguments,
 * the current login profile and the current time, and links it to the comment being answered when
 * one is given. The tip listener and the changed, new and deleted-topic fields are public and are
 * set by callers. deletedTopicId starts at -1 and the topic fields start at null.
 */
package com.zenvatia.sdk.mng;

import com.zenvatia.sdk.bean.Topic;
import com.zenvatia.sdk.bean.TopicComment;
import com.zenvatia.sdk.user.UserMng;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

// 话题管理类（用于更新View）
public class TopicMng {

    // new listener
    public OnNewTipListener mTipListener;

    public interface OnNewTipListener {
        void onReceiveTopicMsg();
    }
    public void setNewTipListener(OnNewTipListener l) {
        mTipListener = l;
    }

    // 单例
    private static TopicMng mInstance = null;

    public static TopicMng getInstance() {
        if (mInstance == null) {
            mInstance = new TopicMng();
        }
        return mInstance;
    }

    // 最终修改后的Topic
    public Topic mChangedTopic;
    // 刚刚评论后的Topic
    public Topic mNewTopic;

    // 被删除的topic id
    public long deletedTopicId;

    public TopicMng() {
        deletedTopicId = -1;
        mChangedTopic = null;
        mNewTopic = null;
    }
    public TopicComment getComment(TopicComment replyComment, long commendId, boolean isAnony,
                                   long topicId, String content) {
        TopicComment comment = new TopicComment();
        comment.comment_id = commendId;
        comment.is_anonymous = isAnony;
        comment.topic_id = topicId;
        comment.content = content;
        comment.from_userId = UserMng.getInstance().getLoginUserId();
        comment.from_name = UserMng.getInstance().getLoginUserName(false);
        comment.from_nameEn = UserMng.getInstance().getLoginUserName(true);
        comment.from_avatarUrl = UserMng.getInstance().getLoginUserAvatar();
        // The pattern gives the year, month and day, a literal T, then hours, minutes and seconds
        // in the device's default time zone, with no zone suffix. All of these fields are numeric,
        // so the locale does not change the digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        comment.time_created = sdf.format(new Timestamp(System.currentTimeMillis()));

        // When there is a reply target, the recipient fields are copied from that comment's author
        // fields, including its anonymity flag. Otherwise only is_replied is set, and the to_
        // fields keep their defaults.
        if (replyComment != null) {
            comment.is_replied = true;
            comment.to_commentId = replyComment.comment_id;
            comment.to_userId = replyComment.from_userId;
            comment.to_name = replyComment.from_name;
            comment.to_nameEn = replyComment.from_nameEn;
            comment.to_isAnonymous = replyComment.is_anonymous;
        } else {
            comment.is_replied = false;
        }

        return comment;
    }

}
