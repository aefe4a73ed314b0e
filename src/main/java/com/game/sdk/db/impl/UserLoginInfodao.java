/*
 * Keeps saved login accounts in one SQLite table with an autoincrement id, through one
 * process-wide instance. Reads sort by _id descending, so the latest insert comes first:
 * getUserInfoLast asks for one row, getUserLoginInfo for all. Saving always inserts, so the same
 * name saved twice gives two rows; findUserLoginInfoByName and deleteUserLoginByName let a caller
 * prevent that.
 */
package com.game.sdk.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存过的登录账号. Rows keep their insertion order; the newest row is the last saved account.
 */
public class UserLoginInfodao extends SQLiteOpenHelper {
    private static final String DB_NAME = "huo_sdk_user.db";
    private static final String TABLE = "user_login_info";

    private static UserLoginInfodao instance;

    public static synchronized UserLoginInfodao getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from pinning an activity; the
            // first caller's context is the one used.
            instance = new UserLoginInfodao(context.getApplicationContext());
        }
        return instance;
    }

    private UserLoginInfodao(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 获取最后一个登录帐号, null when none is saved.
     */
    public UserInfo getUserInfoLast() {
        List<UserInfo> list = query("1");
        // With ids 1, 2 and 3 saved, the limit of one returns row 3.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * All saved accounts, newest first. The list may be changed by the caller.
     */
    public List<UserInfo> getUserLoginInfo() {
        return query(null);
    }

    public boolean findUserLoginInfoByName(String username) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id"}, "username=?", new String[]{username}, null, null, null);
        try {
            // True as soon as one row matches the name exactly.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void saveUserLoginInfo(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void deleteUserLoginByName(String username) {
        // Removes every row with that name, duplicates included.
        getWritableDatabase().delete(TABLE, "username=?", new String[]{username});
    }

    private List<UserInfo> query(String limit) {
        List<UserInfo> list = new ArrayList<>();
        // A null limit adds no LIMIT clause; getString(0) and getString(1) rely on this column
        // order.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"username", "password"}, null, null, null, null, "_id DESC", limit);
        try {
            while (cursor.moveToNext()) {
                UserInfo info = new UserInfo();
                info.username = cursor.getString(0);
                info.password = cursor.getString(1);
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
