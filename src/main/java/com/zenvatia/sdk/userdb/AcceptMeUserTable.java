/*
 * Holds the table name, column names and CREATE statement for the "accept me" table, which stores
 * one type per user id.
 */
package com.zenvatia.sdk.userdb;

/**
 * "accept me" user table
 */
public class AcceptMeUserTable
{
    public static final String TABLE_NAME="accept_me";
    public static final String COL_ID="user_id";
    public static final String COL_TYPE="user_type";
    public static final String CREATE = "CREATE TABLE IF NOT EXISTS ["+TABLE_NAME+"] ( \n"
            + "["+COL_ID+"] INT64, \n"
            + "["+COL_TYPE+"] INT, \n"
            + "PRIMARY KEY("+COL_ID+"));";

}
