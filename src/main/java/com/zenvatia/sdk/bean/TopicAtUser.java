/*
 * A user attached to a topic, with a user id, names and an avatar.
 */
package com.zenvatia.sdk.bean;

import java.io.Serializable;

public class TopicAtUser implements Serializable {


    public long topic_id;
    public long user_id;
    public String name;
    public String name_en;
    public String avatar_url;


    /**
     * Returns name only; name_en is not read.
     */
    public String getName() {
        return name;
    }
}
