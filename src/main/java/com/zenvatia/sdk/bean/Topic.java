/*
 * One feed topic with author, content, counts, per-topic flags, a favourite id and nested likers,
 * at users, comments and pictures. Each nested type also implements Serializable, which Java
 * serialization of a Topic requires.
 */
package com.zenvatia.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Topic implements Serializable {

    public long topic_id;
    public long author_id;
    public String name;
    public String name_en;
    public String avatar_url;
    public String content;
    public String created_time;

    public int total_likes;
    public int total_comments;
    public boolean is_anonymous;
    public boolean is_atMe;
    public boolean is_like;
    public boolean is_favorite;
    public long favorite_id;

    public String link;

    public int type_id;
    public String otherinfo;

    public ArrayList<TopicAtUser> likers;
    public List<TopicAtUser> at_users;
    public List<TopicComment> comments;
    public List<TopicImage> pictures;


    /**
     * Returns name as stored; name_en is not consulted here.
     */
    public String getName() {
        return name;
    }
}
