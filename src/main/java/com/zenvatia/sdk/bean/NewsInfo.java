/*
 * Serializable news post holding author id, names and avatar, a picture and news link, content,
 * post time, a category id, a like total and an IsLike flag.
 */
package com.zenvatia.sdk.bean;

import java.io.Serializable;

public class NewsInfo implements Serializable {
    public long Id;
    public String AvatarUrl;
    public long UserId;
    public String UserName;
    public String FullName;
    public String PictureUrl;
    public String NewsLink;
    public String BlogContent;
    public String PostTime;
    public long EventCategoryId;
    public int TotalLikes;
    public boolean IsLike;
}
