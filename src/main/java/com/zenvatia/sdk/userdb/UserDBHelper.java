/*
 * Keeps a SQLite database with four tables, "add me" requests, "accept me" ids, friends and ticket
 * specs, and maps their rows to and from bean objects. getInstance hands out one shared helper and
 * doLogout drops it, so the next call builds a new helper whose file path comes from
 * getAccountRoot at that moment. Writers call replace, keyed on each table's primary key, so
 * writing an existing id overwrites the whole row; readers select every row and build beans
 * through private cursor mappers. Friend writes and deletes also update the friend map held by
 * UserMng, and storing an "add me" user flags a new invite on ContactMng. Most methods swallow
 * exceptions, so a failure shows up as an empty or partial result or as rows left unchanged.
 */
package com.zenvatia.sdk.userdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvatia.sdk.base.BaseDBHelper;
import com.zenvatia.sdk.bean.AcceptMeUser;
import com.zenvatia.sdk.bean.AddMeUser;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.shop.Attendees;
import com.zenvatia.sdk.contact.ContactMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 *  DataBase helper
 */
public class UserDBHelper extends BaseDBHelper
{
    private static final String DB_USER_NAME="gmic_user.db";

    /**
     * SQL statements run on upgrade, one per version step; entries from index (oldVersion - 1)
     * onwards are executed. VERSION is derived from the length of this array.
     */
    public static final String[] UPGRADE_SQLS = new String[]
                                                                             {
            "CREATE TABLE IF NOT EXISTS ["+TicketSpecTable.TABLE_NAME+"] ( \n"
            + "["+TicketSpecTable.COL_ID+"] INT64, \n"
            + "["+TicketSpecTable.COL_NAME+"] VARCHAR, \n"
            + "["+TicketSpecTable.COL_TITLE+"] VARCHAR, \n"
            + "["+TicketSpecTable.COL_COMPANY+"] VARCHAR, \n"		
            + "["+TicketSpecTable.COL_EMAIL+"] VARCHAR, \n"
            + "["+TicketSpecTable.COL_PHONE+"] VARCHAR, \n"
            + "["+TicketSpecTable.COL_AVAT+"] VARCHAR, \n"
            + "["+TicketSpecTable.COL_COUNTRY+"] VARCHAR, \n"
            + "["+TicketSpecTable.COL_PROVINCE+"] VARCHAR, \n"
            + "["+TicketSpecTable.COL_ISLOCAL+"] VARCHAR, \n"
            + "["+TicketSpecTable.COL_LOCAL_AVAT+"] VARCHAR, \n"
            + "["+TicketSpecTable.COL_RES1+"] VARCHAR, \n"
            + "["+TicketSpecTable.COL_RES2+"] VARCHAR, \n"
            + "["+TicketSpecTable.COL_RES3+"] VARCHAR, \n"
            + "PRIMARY KEY("+TicketSpecTable.COL_ID+"));",
                                                                    
                                                                             };
    /**
     * With the one entry shown, VERSION is 2. Appending a statement to UPGRADE_SQLS is what raises
     * the version, and that in turn is what makes existing databases run it.
     */
    private static final int VERSION = UPGRADE_SQLS.length+1;    
    private static UserDBHelper mInstance;
    
    /**
     * Synchronized so that two threads calling at the same time cannot each build a separate
     * helper for the same file.
     */
    public static synchronized UserDBHelper getInstance()
    {
        if( mInstance == null )
        {
            mInstance = new UserDBHelper();
        }
        return mInstance;
    }

    private UserDBHelper()
    {
        // The path is fixed when the helper is built, which is why doLogout must clear mInstance
        // before another account's path can be used.
        super(getAccountRoot()+DB_USER_NAME,null,VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	// Creates all four tables, the ticket spec table included, so a fresh install starts at
    	// VERSION with no upgrade step. If one statement throws, the exception is swallowed and
    	// the statements after it are not run.
    	try
        {
            db.execSQL(AddMeUserTable.CREATE);
            db.execSQL(MyFriendsTable.CREATE);
            db.execSQL(AcceptMeUserTable.CREATE);
            db.execSQL(TicketSpecTable.CREATE);
        }
        catch(Exception e)
        {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        // Maps the stored version to the first statement that database has not yet run: a version
        // 1 database starts at index 0.
        final int upgrade_lastVersion = oldVersion-1;
        try
        {
            // Example: upgrading from version 1 to 2 runs index 0, which creates ticket_specs. IF
            // NOT EXISTS makes that harmless if the table is already there. An exception stops the
            // loop at the failing statement and is swallowed.
            for( int j = upgrade_lastVersion ; j < UserDBHelper.UPGRADE_SQLS.length ; j++ )
            {
                db.execSQL(UserDBHelper.UPGRADE_SQLS[j]);
            }
        }
        catch(Exception e)
        {
        }
    }
    
    /**
     * replace the "accept me" user list, if the user id not found, insert a new row
     * @param arrId
     */
    public synchronized void repAcceptMeUser(List<Long> arrId)
    {
        // A null or empty list returns at once, before any transaction is opened.
        if( arrId == null || arrId.size() == 0 )
        {
            return;
        }
        SQLiteDatabase db = getDataBase();

        try
        {   
            // All rows are written in one transaction, so the list is stored in full or not at
            // all. A null element fails on unboxing; the transaction is then never marked
            // successful, and endTransaction rolls back every row written before it.
            db.beginTransaction();
            
            for( Long id : arrId )
            {
                // skip negative ids
                if( id < 0 )
                {
                    continue;
                }
                ContentValues cValues = new ContentValues();
                cValues.put(AcceptMeUserTable.COL_ID, id);
                // Every id written through either repAcceptMeUser overload gets type 2, and
                // replace overwrites any type the row had before.
                cValues.put(AcceptMeUserTable.COL_TYPE, 2);
                db.replace(AcceptMeUserTable.TABLE_NAME, null, cValues);
                
            }
            db.setTransactionSuccessful();
        }
        catch( Exception e)
        {
        }
        finally
        {
            if( db != null)
            {
                db.endTransaction();
            }
        }
    }
    
    /**
     * replace the "accept me" user, if the user id not found, insert a new row
     * @param userId
     */
    public void repAcceptMeUser(long userId)
    {
        // Unlike the list overload, this one has no negative-id check, no transaction and no try
        // block, and it is not synchronized.
        SQLiteDatabase db = getDataBase();
        ContentValues cValues = new ContentValues();
        cValues.put(AcceptMeUserTable.COL_ID, userId);
        cValues.put(AcceptMeUserTable.COL_TYPE, 2);
        db.replace(AcceptMeUserTable.TABLE_NAME, null, cValues);
    }
    
    /**
     * get all users of the "accept me" list
     */
    public ArrayList<AcceptMeUser> getAllAcceptMeUser()
    {
        SQLiteDatabase db = getDataBase();
        Cursor cursor = null;
        ArrayList<AcceptMeUser> arrAcceptMe = new ArrayList<AcceptMeUser>();

        try
        {   
            // select * returns every column, which getAcceptMeUserObj needs in order to find
            // user_id and user_type by name.
            String strSQL = "select * from "+AcceptMeUserTable.TABLE_NAME ;
            
            cursor =  db.rawQuery(strSQL ,null);
            
            while (cursor.moveToNext()) 
            {
                arrAcceptMe.add( getAcceptMeUserObj(cursor) );
            }
        }
        catch( Exception e)
        {
            
        }
        finally
        {
            // The cursor is closed even after a failure. The list returned then holds the rows
            // read up to that point and may be empty.
            if( cursor != null && !cursor.isClosed() )
            {
                cursor.close();
            }
        }
        return arrAcceptMe;
    }
    
    /**
     * build an "accept me" user from the current cursor row
     * @param cursor
     * @return
     */
    private AcceptMeUser getAcceptMeUserObj(Cursor cursor) 
    {
        AcceptMeUser user = new AcceptMeUser();
        
        user.userId = cursor.getLong(cursor.getColumnIndex(AcceptMeUserTable.COL_ID));
        user.type = cursor.getInt(cursor.getColumnIndex(AcceptMeUserTable.COL_TYPE));
                
        return user;
    }
    
    /**
     * replace the "add me" user, if the user id not found, insert a new row
     * @param userId
     * @param reason
     */
    public void repAddMeUser(long userId, String reason)
    {
        // The invite flag is set before the write and does not depend on it, so it is set even
        // when the replace fails.
        ContactMng.getInstance().setNewInvite();
        
        try
        {
            SQLiteDatabase db = getDataBase();
            
            ContentValues cValues = new ContentValues();
            cValues.put(AddMeUserTable.COL_ID, userId);
            cValues.put(AddMeUserTable.COL_REASON, reason);
            // replace deletes the old row and inserts a new one, so storing the same id again
            // resets a type set earlier by updateAddMeUser back to 0.
            cValues.put(AddMeUserTable.COL_TYPE, 0); // default 0
            db.replace(AddMeUserTable.TABLE_NAME, null, cValues);
        }
        catch( Exception e)
        {
            
        }
    }
    
    /**
     * get all users of the "add me" list
     */
    public synchronized ArrayList<AddMeUser> getAllAddMeUser()
    {
        SQLiteDatabase db = getDataBase();
        Cursor cursor = null;
        ArrayList<AddMeUser> arrAddMe = new ArrayList<AddMeUser>();

        try
        {   
            String strSQL = "select * from "+AddMeUserTable.TABLE_NAME ;
            
            cursor =  db.rawQuery(strSQL ,null);
            
            while (cursor.moveToNext()) 
            {
                arrAddMe.add( getAddMeUserObj(cursor) );
            }
        }
        catch( Exception e)
        {
            
        }
        finally
        {
            if( cursor != null && !cursor.isClosed() )
            {
                cursor.close();
            }
        }
        return arrAddMe;
    }
    
    /**
     * delete a user which in "add me" list
     * @param userId
     */
    public void delAddMeUser(long userId)
    {
        SQLiteDatabase db = getDataBase();
        try
        {
            String strWhere = AddMeUserTable.COL_ID+"=?";
            // The id is bound as a String argument to the placeholder. An id with no row deletes
            // nothing and raises no error.
            db.delete(AddMeUserTable.TABLE_NAME, strWhere, new String[]{String.valueOf(userId)});
        }
        catch( Exception e)
        {
            
        }
    }
    
    /**
     * delete a user which in "accept me" list
     * @param userId
     */
    public void delAcceptMeUser(long userId)
    {
        SQLiteDatabase db = getDataBase();
        try
        {
            String strWhere = AcceptMeUserTable.COL_ID+"=?";
            db.delete(AcceptMeUserTable.TABLE_NAME, strWhere, new String[]{String.valueOf(userId)});
        }
        catch( Exception e)
        {
            
        }
    }
    
    /**
     * delete a friend
     * @param userId
     */
    public void delMyFriend(long userId)
    {
        SQLiteDatabase db = getDataBase();
        try
        {
            // The map entry is removed before the row is deleted. If the map call throws, the
            // delete is skipped, and if the delete throws, the map has already lost the friend.
            UserMng.getInstance().delFriendFromMap(String.valueOf(userId));
            String strWhere = MyFriendsTable.COL_ID+"=?";
            db.delete(MyFriendsTable.TABLE_NAME, strWhere, new String[]{String.valueOf(userId)});
        }
        catch( Exception e)
        {
            
        }
    }
 
    /**
     * Changes only the type column of an existing "add me" row; an id with no row changes nothing.
     * There is no try block here, so an exception from update reaches the caller.
     */
    public void updateAddMeUser(long userId,int type) 
    {
        SQLiteDatabase db = getDataBase();
        String strWhere = AddMeUserTable.COL_ID+" = ?";
        ContentValues cValues = new ContentValues();
        cValues.put(AddMeUserTable.COL_TYPE, type);
        db.update(AddMeUserTable.TABLE_NAME, cValues, strWhere, new String[]{String.valueOf(userId)});
    }
    /**
     * build an "add me" user from the current cursor row
     * @param cursor
     * @return
     */
    private AddMeUser getAddMeUserObj(Cursor cursor) 
    {
        AddMeUser user = new AddMeUser();
        // Every column is looked up by name, so the order of columns in the table does not matter
        // here.
        user.reason = cursor.getString(cursor.getColumnIndex(AddMeUserTable.COL_REASON));
        user.userId = cursor.getLong(cursor.getColumnIndex(AddMeUserTable.COL_ID));
        user.type = cursor.getInt(cursor.getColumnIndex(AddMeUserTable.COL_TYPE));
        
        return user;
    }
    
    /**
     * replace the rows of arraylist, if user id not found in db, insert a row of data
     * @param arrUsers
     */
    public synchronized void repMyFriends(List<UserInfo> arrUsers)
    {
        // A null or empty list returns before the database is touched.
        if( arrUsers == null || arrUsers.size() == 0 )
        {
            return;
        }
        SQLiteDatabase db = getDataBase();

        try
        {   
            db.beginTransaction();
            
            // A null element throws on UserId inside the try. The transaction is then never marked
            // successful, endTransaction rolls back the rows already written, and the map is not
            // touched.
            for( UserInfo userInfo : arrUsers )
            {
                // skip negative ids
                if( userInfo.UserId < 0 )
                {
                    continue;
                }
                // The map is updated only after every row has been written.
                ContentValues cValues = getMyFriendValue(userInfo);
                db.replace(MyFriendsTable.TABLE_NAME, null, cValues);
            }
            db.setTransactionSuccessful();
            // This loop runs after setTransactionSuccessful but before endTransaction commits. If
            // it throws, the rows still commit, while the map holds only the friends put before
            // the failure.
            for( UserInfo userInfo : arrUsers )
            {
                // Applies the same non-negative filter as the write loop, so the map receives
                // exactly the users whose rows were written.
                if( userInfo.UserId >= 0 )
                {
                    UserMng.getInstance().putFriendToMap(userInfo);
                }
            }
        }
        catch( Exception e)
        {
        }
        finally
        {
            if( db != null)
            {
                db.endTransaction();
            }
        }
    }
    
    /**
     * put the user info in to dataBase
     * @param user
     */
    public synchronized void repMyFriend(UserInfo user)
    {
        if( user == null )
        {
            return;
        }
        SQLiteDatabase db = getDataBase();

        try
        {   
            // skip negative ids
            if( user.UserId < 0 )
            {
                return;
            }
            ContentValues cValues = getMyFriendValue(user);
            db.replace(MyFriendsTable.TABLE_NAME, null, cValues);
            
            // Runs only if replace did not throw, so the map never gets a friend whose write threw
            // an exception.
            UserMng.getInstance().putFriendToMap(user);
        }
        catch( Exception e)
        {
        }
    }
    
    /**
     * get all user from friend list in db
     */
    public synchronized ArrayList<UserInfo> getAllFriends()
    {
        SQLiteDatabase db = getDataBase();
        Cursor cursor = null;
        ArrayList<UserInfo> arrFriends = new ArrayList<UserInfo>();

        try
        {   
            String strSQL = "select * from "+MyFriendsTable.TABLE_NAME ;
            cursor =  db.rawQuery(strSQL ,null);
            
            while (cursor.moveToNext()) 
            {
                arrFriends.add( getFriendObj(cursor) );
            }
        }
        catch( Exception ex)
        {
            // Unlike the other readers, this one logs the error. The list returned holds only the
            // friends built before the failure.
            MLog.e("UserDBHelper getAllFriends ex="+ex.getMessage());
        }
        finally
        {
            if( cursor != null && !cursor.isClosed() )
            {
                cursor.close();
            }
        }
        return arrFriends;
    }
    
    /**
     * build a friend from the current cursor row
     * @param cursor
     * @return
     */
    private UserInfo getFriendObj(Cursor cursor)
    {
        UserInfo user = new UserInfo();
        
        // All columns are looked up by name; res3 is never read into the object.
        user.UserId = cursor.getLong(cursor.getColumnIndex(MyFriendsTable.COL_ID));        
        user.AvatarFileName = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_AVATAR));
        user.type = cursor.getInt(cursor.getColumnIndex(MyFriendsTable.COL_TYPE));
        user.Company = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_COMPANY));
        user.Country = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_COUNTRY));
        user.CountryCode = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_COUNTRY_CODE));
        user.CountryCodeIso2 = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_COUNTRY_ISO));
        user.Email = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_EMAIL));
        user.FullName = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_FULL_NAME));
        user.letter = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_LETTER));
        user.Mobile = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_MOBILE));
        user.Title = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_TITLE));
        user.UserName = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_USER_NAME));
        user.AttachStr = cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_RES1));
        // Source round-trips through res2 as text. A null or non-numeric value there makes
        // parseInt throw, and getAllFriends then stops and returns the friends built so far.
        user.Source = Integer.parseInt( cursor.getString(cursor.getColumnIndex(MyFriendsTable.COL_RES2) ));
        return user;
    }
    
    /**
     * build the friend values for db
     * @param info
     * @return
     */
    private ContentValues getMyFriendValue(UserInfo info)
    {
        // Covers every friend column except res3. Because replace rewrites the whole row, res3
        // ends up null after each write.
        ContentValues cValues = new ContentValues();
        cValues.put(MyFriendsTable.COL_ID, info.UserId);
        cValues.put(MyFriendsTable.COL_AVATAR, info.AvatarFileName);
        cValues.put(MyFriendsTable.COL_COMPANY, info.Company);
        cValues.put(MyFriendsTable.COL_COUNTRY, info.Country);
        cValues.put(MyFriendsTable.COL_COUNTRY_CODE, info.CountryCode);
        cValues.put(MyFriendsTable.COL_COUNTRY_ISO, info.CountryCodeIso2);
        cValues.put(MyFriendsTable.COL_EMAIL, info.Email);
        
        cValues.put(MyFriendsTable.COL_FULL_NAME, info.FullName);
        cValues.put(MyFriendsTable.COL_LETTER, info.letter);
        cValues.put(MyFriendsTable.COL_MOBILE, info.Mobile);        
        cValues.put(MyFriendsTable.COL_TITLE, info.Title);
        cValues.put(MyFriendsTable.COL_USER_NAME, info.UserName);
        // type is the only field stored as an integer here; Source is converted to a String before
        // it is stored.
        cValues.put(MyFriendsTable.COL_TYPE, info.type);
        cValues.put(MyFriendsTable.COL_RES1, info.AttachStr);
        cValues.put(MyFriendsTable.COL_RES2, String.valueOf( info.Source ));
        return cValues;
    }

    @Override
    public void doLogout()
    {
        // Clearing mInstance after the base logout makes the next getInstance build a new helper,
        // and with it a new database path.
        super.doLogout();
        mInstance = null;
    }
    
    
    
    
    /**
     * get all ticket specs in db
     */
    public synchronized ArrayList<Attendees> getAllTicketSpec()
    {
        SQLiteDatabase db = getDataBase();
        Cursor cursor = null;
        ArrayList<Attendees> arrFriends = new ArrayList<Attendees>();

        try
        {   
            // select * returns every column, which getTicketObj looks up by name.
            String strSQL = "select * from "+TicketSpecTable.TABLE_NAME ;
            cursor =  db.rawQuery(strSQL ,null);
            
            while (cursor.moveToNext()) 
            {
                arrFriends.add( getTicketObj(cursor) );
            }
        }
        catch( Exception ex)
        {
            MLog.e("UserDBHelper getAllTicketSpec ex="+ex.getMessage());
        }
        finally
        {
            if( cursor != null && !cursor.isClosed() )
            {
                cursor.close();
            }
        }
        return arrFriends;
    }
    
    /**
     * build a ticket spec from the current cursor row
     * @param cursor
     * @return
     */
    private Attendees getTicketObj(Cursor cursor)
    {
        Attendees user = new Attendees();
        
        user.id = cursor.getLong(cursor.getColumnIndex(TicketSpecTable.COL_ID));
        user.name = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_NAME));
        user.title = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_TITLE));
        user.company = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_COMPANY));
        user.email = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_EMAIL));
        user.cellphone = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_PHONE));
        user.avatar = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_AVAT));
        user.country = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_COUNTRY));
        user.province = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_PROVINCE));
        // The column has text affinity, so the value is stored as text; getInt converts that text
        // back to a number.
        user.isLocalAvat = cursor.getInt(cursor.getColumnIndex(TicketSpecTable.COL_ISLOCAL));
        user.local_avat = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_LOCAL_AVAT));
        
        user.res1 = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_RES1));
        user.res2 = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_RES2));
        user.res3 = cursor.getString(cursor.getColumnIndex(TicketSpecTable.COL_RES3));

        return user;
    }
    
    /**
     * put the ticket spec in to dataBase
     * @param user
     */
    public synchronized void repTicketSpec(Attendees user)
    {
        // Null returns at once. Unlike the friend writers, there is no check for a negative id and
        // no in-memory map to update.
        if( user == null )
        {
            return;
        }               
        SQLiteDatabase db = getDataBase();
        try
        {
            ContentValues cValues = getTicketSpecValue(user);
            // Keyed on spec_id, so writing an Attendees object with an existing id replaces every
            // column of that row.
            db.replace(TicketSpecTable.TABLE_NAME, null, cValues);
        }
        catch( Exception e)
        {
        }
    }
    
    /**
     * build the ticket spec values for db
     * @param info
     * @return
     */
    private ContentValues getTicketSpecValue(Attendees info)
    {
        ContentValues cValues = new ContentValues();
        // All fourteen columns are written, res1 to res3 included, so a replace keeps no value
        // from the previous row.
        cValues.put(TicketSpecTable.COL_ID, info.id);
        cValues.put(TicketSpecTable.COL_NAME, info.name);
        cValues.put(TicketSpecTable.COL_TITLE, info.title);
        cValues.put(TicketSpecTable.COL_COMPANY, info.company);
        cValues.put(TicketSpecTable.COL_EMAIL, info.email);
        cValues.put(TicketSpecTable.COL_PHONE, info.cellphone);
        cValues.put(TicketSpecTable.COL_AVAT, info.avatar);
        cValues.put(TicketSpecTable.COL_COUNTRY, info.country);
        cValues.put(TicketSpecTable.COL_PROVINCE, info.province);
        cValues.put(TicketSpecTable.COL_ISLOCAL, info.isLocalAvat);
        cValues.put(TicketSpecTable.COL_LOCAL_AVAT, info.local_avat);
        cValues.put(TicketSpecTable.COL_RES1, info.res1);
        cValues.put(TicketSpecTable.COL_RES2, info.res2);
        cValues.put(TicketSpecTable.COL_RES3, info.res3);
        return cValues;
    }
    
    /**
     * delete a ticket
     * @param id
     */
    public void delTicket(long id)
    {
        SQLiteDatabase db = getDataBase();
        try
        {
            String strWhere = TicketSpecTable.COL_ID+"=?";
            // Removes the spec whose spec_id matches; an id with no row deletes nothing and raises
            // no error.
            db.delete(TicketSpecTable.TABLE_NAME, strWhere, new String[]{String.valueOf(id)});
        }
        catch( Exception e)
        {
            
        }
    }
}
