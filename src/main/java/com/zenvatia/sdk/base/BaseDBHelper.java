/*
 * Base for SQLite helpers that keep one writable database open per instance and store account data
 * in a per-user folder under the app's files directory. getDataBase opens or reopens the
 * connection only when needed. doLogout closes the connection, ending any open transaction first,
 * and clears the cached root, so the next getAccountRoot call rebuilds it for whoever is logged in
 * then.
 */
package com.zenvatia.sdk.base;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.user.UserMng;

public abstract class BaseDBHelper extends SQLiteOpenHelper {

    /**
     * Static, so one value is shared by every subclass; it is built once and reused until doLogout
     * resets it.
     */
    protected static String mAccountRoot = null;
    protected SQLiteDatabase mDB;

    public BaseDBHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(GMICApp.getContext(), name, factory, version);
    }

    protected static String getAccountRoot() {
        if (mAccountRoot == null) {
            UserInfo user = UserMng.getInstance().getLoginUser();
            // For example, user id 42 gives "<filesDir>/42/", and no logged-in user gives the "0"
            // folder.
            long id = user == null ? 0 : user.UserId;

            mAccountRoot = GMICApp.getContext().getFilesDir() + "/" + String.valueOf(id) + "/";
        }

        return mAccountRoot;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private synchronized void closeDB() {
        if (null != mDB && mDB.isOpen()) {
            if (mDB.inTransaction()) {
                mDB.endTransaction();
            }
            mDB.close();
            mDB = null;
        }
    }

    public void doLogout() {
        closeDB();
        mAccountRoot = null;
    }

    @SuppressLint("NewApi")
    protected synchronized SQLiteDatabase getDataBase() {
        if (mDB == null || !mDB.isOpen()) {
            mDB = getWritableDatabase();
        }
        return mDB;
    }
}
