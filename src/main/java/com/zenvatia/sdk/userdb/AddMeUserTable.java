/*
 * Holds the table name, column names and CREATE statement for the "add me" table, which stores a
 * reason and a type per user id.
 */
package com.zenvatia.sdk.userdb;

/**
 * "add me" user table
 */
public class AddMeUserTable
{
    public static final String TABLE_NAME="add_me";
    public static final String COL_ID="user_id";
    public static final String COL_REASON="user_reason";
    public static final String COL_TYPE="user_type";
    public static final String CREATE = "CREATE TABLE IF NOT EXISTS ["+TABLE_NAME+"] ( \n"
            + "["+COL_ID+"] INT64, \n"
            + "["+COL_REASON+"] VARCHAR, \n"
            + "["+COL_TYPE+"] INT, \n"
            + "PRIMARY KEY("+COL_ID+"));";

   
}
