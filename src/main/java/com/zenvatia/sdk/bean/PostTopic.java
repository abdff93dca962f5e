/*
 * New topic body: content, source, anonymity flag, at_users ids, picture strings, type id, link,
 * otherinfo and gmic_id.
 */
package com.zenvatia.sdk.bean;

public class PostTopic extends PostBase {

    public String content;
    public int source;
    public boolean is_anonymous;
    public long[] at_users;
    public String[] pictures;
    public int type_id;
    public String link;
    public String otherinfo;
    public int gmic_id;

}
