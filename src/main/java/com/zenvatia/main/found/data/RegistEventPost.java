/*
 * Fields for registering a user to an event under an organizer, with contact details and an access
 * token.
 */
package com.zenvatia.main.found.data;

public class RegistEventPost {
    public long user_id;  //用户ID
    public long event_id;  //活动ID
    public long organizer_id;  //组织方ID
    public String name;
    public String title;  //头衔
    public String company;  //公司名
    public String phone;
    public String email;
    public String access_token;
}
