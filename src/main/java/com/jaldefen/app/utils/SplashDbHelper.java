/*
 * Opens the local SQLite file "splash.db" at version 1 and, when the file is first created, makes
 * three tables: game categories and action types, each with an autoincrement id, and splash ads.
 */
package com.jaldefen.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库: 游戏分类、活动类型与开屏广告.
 */
public class SplashDbHelper extends SQLiteOpenHelper {

    public SplashDbHelper(Context context) {
        super(context, "splash.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE gamecat (id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER, name TEXT, icon TEXT)");
        db.execSQL("CREATE TABLE actiontype (id INTEGER PRIMARY KEY AUTOINCREMENT, aid INTEGER, name TEXT, icon TEXT)");
        // The ad table has no id column, so its rows hold only the ad's own text fields.
        db.execSQL("CREATE TABLE ad_splash_table (bid TEXT, btype TEXT, title TEXT, thumb TEXT, b_category TEXT, b_action TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
