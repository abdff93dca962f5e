/*
 * Result payload for UserLevel with login, exhibitor and ticket level flags, company id and logo.
 */
package com.zenvatia.sdk.bean;

public class UserLevelRes {

    public boolean logged_on;
    public int exhibitor_level;
    public boolean is_exhibitor;
    public String ticket_level;
    public long company_id;
    public boolean has_chatted;
    public String logo;
}
