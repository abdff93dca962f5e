/*
 * One comment on a topic. It names the sender and the target user and comment, carries anonymity
 * flags for both sides, and holds a replied flag, the content and the time.
 */
package com.zenvatia.sdk.bean;

import java.io.Serializable;

public class TopicComment implements Serializable {

    public long topic_id;
    public long comment_id;

    public long from_userId;
    public long to_userId;
    public long to_commentId;
    public String from_name;
    public String from_nameEn;
    public String from_avatarUrl;
    public String to_name;
    public String to_nameEn;

    public boolean is_anonymous;
    public boolean to_isAnonymous;
    public boolean is_replied;

    public String content;
    public String time_created;

    /**
     * Both getters return the raw name fields; neither getter reads from_nameEn or to_nameEn.
     */
    public String getFromName () {
        return from_name;
    }
    public String getToName () {
        return to_name;
    }

}
