/*
 * Holds the table name, column names and CREATE statement for the friends table, whose rows
 * UserDBHelper writes from and reads into UserInfo objects.
 */
package com.zenvatia.sdk.userdb;

/**
 * my friends list table
 */
public class MyFriendsTable
{
    public static final String TABLE_NAME="my_friends";
    public static final String COL_ID="user_id";
    public static final String COL_USER_NAME="user_name";
    public static final String COL_EMAIL="user_email";
    public static final String COL_COUNTRY_CODE="c_code";
    public static final String COL_COUNTRY_ISO="c_iso";
    public static final String COL_MOBILE="user_mobile";
    public static final String COL_FULL_NAME="user_full_name";
    public static final String COL_COMPANY="user_company";
    public static final String COL_TITLE="user_title";
    public static final String COL_COUNTRY="user_country";
    public static final String COL_AVATAR="avatar_url";
    public static final String COL_LETTER="user_letter";
    /**
     * The only integer column besides the id; all other profile fields are stored as text.
     */
    public static final String COL_TYPE="user_type";
    /**
     * UserDBHelper keeps UserInfo.AttachStr in res1 and UserInfo.Source, as text, in res2; res3 is
     * declared but neither written nor read there.
     */
    public static final String COL_RES1="res1";
    public static final String COL_RES2="res2";
    public static final String COL_RES3="res3";
    /**
     * The square brackets quote the names for SQLite. Because user_id is the primary key, a
     * replace with an existing id overwrites that friend's whole row instead of adding a second
     * one.
     */
    public static final String CREATE = "CREATE TABLE IF NOT EXISTS ["+TABLE_NAME+"] ( \n"
            + "["+COL_ID+"] INT64, \n"
            + "["+COL_USER_NAME+"] VARCHAR, \n"
            + "["+COL_EMAIL+"] VARCHAR, \n"
            + "["+COL_COUNTRY_CODE+"] VARCHAR, \n"
            + "["+COL_COUNTRY_ISO+"] VARCHAR, \n"
            + "["+COL_MOBILE+"] VARCHAR, \n"
            + "["+COL_FULL_NAME+"] VARCHAR, \n"
            + "["+COL_COMPANY+"] VARCHAR, \n"
            + "["+COL_TITLE+"] VARCHAR, \n"
            + "["+COL_COUNTRY+"] VARCHAR, \n"
            + "["+COL_AVATAR+"] VARCHAR, \n"
            + "["+COL_LETTER+"] VARCHAR, \n"
            + "["+COL_TYPE+"] INT, \n"
            + "["+COL_RES1+"] VARCHAR, \n"
            + "["+COL_RES2+"] VARCHAR, \n"
            + "["+COL_RES3+"] VARCHAR, \n"
            + "PRIMARY KEY("+COL_ID+"));";
}
