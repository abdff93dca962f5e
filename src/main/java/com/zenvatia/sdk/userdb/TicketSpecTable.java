/*
 * Holds the table name, column names and CREATE statement for the ticket spec table, one row per
 * spec id. UserDBHelper maps these rows to and from Attendees objects and repeats the same CREATE
 * text as its first upgrade statement.
 */
package com.zenvatia.sdk.userdb;

public class TicketSpecTable
{
    public static final String TABLE_NAME="ticket_specs";
    public static final String COL_ID="spec_id";
    public static final String COL_NAME="spec_name";
    public static final String COL_TITLE="spec_title";
    public static final String COL_COMPANY="spec_company";
    public static final String COL_EMAIL="spec_email";
    public static final String COL_PHONE="spec_phone";
    public static final String COL_AVAT="spec_avat";
    public static final String COL_COUNTRY="spec_country";
    public static final String COL_PROVINCE="spec_province";
    /**
     * Declared VARCHAR, so SQLite stores the value with text affinity; UserDBHelper writes it from
     * isLocalAvat and reads it back with getInt.
     */
    public static final String COL_ISLOCAL="spec_islocal";
    public static final String COL_LOCAL_AVAT="spec_local_avat";
    
    
    public static final String COL_RES1="res1";
    public static final String COL_RES2="res2";
    public static final String COL_RES3="res3";
    /**
     * Column names and order must stay identical to the copy in UserDBHelper.UPGRADE_SQLS, or
     * databases built by onCreate and databases built by an upgrade would end up with different
     * schemas.
     */
    public static final String CREATE = "CREATE TABLE IF NOT EXISTS ["+TABLE_NAME+"] ( \n"
            + "["+COL_ID+"] INT64, \n"
            + "["+COL_NAME+"] VARCHAR, \n"
            + "["+COL_TITLE+"] VARCHAR, \n"
            + "["+COL_COMPANY+"] VARCHAR, \n"		
            + "["+COL_EMAIL+"] VARCHAR, \n"
            + "["+COL_PHONE+"] VARCHAR, \n"
            + "["+COL_AVAT+"] VARCHAR, \n"
            + "["+COL_COUNTRY+"] VARCHAR, \n"
            + "["+COL_PROVINCE+"] VARCHAR, \n"
            + "["+COL_ISLOCAL+"] VARCHAR, \n"
            + "["+COL_LOCAL_AVAT+"] VARCHAR, \n"
            + "["+COL_RES1+"] VARCHAR, \n"
            + "["+COL_RES2+"] VARCHAR, \n"
            + "["+COL_RES3+"] VARCHAR, \n"
            + "PRIMARY KEY("+COL_ID+"));";

}
