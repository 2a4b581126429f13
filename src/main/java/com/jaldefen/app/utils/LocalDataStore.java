/*
 * Opens one writable SQLite handle in the constructor and maps rows of three tables to model
 * objects: game categories and action types are written in batches inside a transaction and read
 * back as lists, while splash ads are replaced as a whole set and read back by their b_category
 * value. Every method works on the shared database field, so close must be the last call on an
 * instance. Each reader builds an object per row, looking columns up by name. Single-ad readers
 * differ in what they return when rows are missing: categories 3, 4 and 5 give null, while 12 and
 * 13 give a blank object.
 */
package com.jaldefen.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaldefen.app.model.ActionType;
import com.jaldefen.app.model.AdInfo;
import com.jaldefen.app.model.AdResponse;
import com.jaldefen.app.model.GameCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one writable handle from SplashDbHelper for the object's whole life and serves the
 * gamecat, actiontype and ad_splash_table tables from it; nothing reopens the handle once close
 * has run.
 */
public class LocalDataStore {
    /**
     * Only used in the constructor to open the handle below; close does not touch it.
     */
    private SplashDbHelper dbHelper;
    /**
     * Shared by every method; most ad readers test it for null, while the category and action-type
     * methods use it directly.
     */
    private SQLiteDatabase database;

    public LocalDataStore(Context context) {
        dbHelper = new SplashDbHelper(context);
        // Opened here once, so construction does the disk work and all later calls reuse this
        // handle.
        database = dbHelper.getWritableDatabase();
    }

    public void insertGameCats(List<GameCat> catList) {
        // One transaction around the loop means either every row is stored or none; inserts do not
        // check for duplicates, so calling this twice without clearGameCats stores each category
        // twice.
        database.beginTransaction();
        try {
            for (GameCat cat : catList) {
                // The leading null fills the table's first column, so each row binds only the
                // three remaining values in column order.
                database.execSQL("INSERT INTO gamecat VALUES(null, ?, ?, ?)",
                        new Object[] {
                                cat.getCid(),
                                cat.getcName(),
                                cat.getcPic()
                        });
            }
            // If any insert throws, this line is skipped and endTransaction in the finally block
            // rolls back all rows of this batch.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void clearGameCats(){
        // A null where clause deletes every row of the table.
        database.delete("gamecat", null, null);
    }

    /**
     * 查询本地分类
     */
    public List<GameCat> getGameCats(){
        List<GameCat> gameCatList = new ArrayList<GameCat>();

        // The cursor from queryGameCats is owned by this method and closed after the loop.
        Cursor gamecat = queryGameCats();
        while (gamecat.moveToNext()) {

            GameCat gc = new GameCat();
            // Columns are read by name (cid, name, icon), so the result does not depend on column
            // order.
            gc.setCid(gamecat.getInt(gamecat.getColumnIndex("cid")));
            gc.setcName(gamecat.getString(gamecat.getColumnIndex("name")));
            gc.setcPic(gamecat.getString(gamecat.getColumnIndex("icon")));

            gameCatList.add(gc);

            // Logs every category read, once per row.
            Log.d("catdebug" , " eventCat " + gc.toString());
        }

        gamecat.close();

        return gameCatList;
    }

    /**
     *查询单个分类
     */
    public GameCat getGameCatByCid(String cid){
        GameCat gameCat = null;
        Cursor cursor = database.rawQuery("SELECT * FROM gamecat where cid = ?", new String[]{String.valueOf(cid)});
        // Only the first matching row is read; with no match the method returns null.
        if (cursor.moveToNext()) {
            gameCat = new GameCat();
            gameCat.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
            gameCat.setcName(cursor.getString(cursor.getColumnIndex("name")));
            gameCat.setcPic(cursor.getString(cursor.getColumnIndex("icon")));
        }

        cursor.close();

        return gameCat;
    }

    /**
     * 查询基本数据表
     * @return  结果游标
     */
    public Cursor queryGameCats() {
        String sql = "SELECT * FROM gamecat";
            // The caller owns the returned cursor and must close it, as getGameCats does.
            return database.rawQuery(sql, null);
    }

    /**
     * 关闭
     */
    public void close() {
            // Only the database handle is closed; every later method on this object then works on
            // a closed handle.
            database.close();

    }

    public void insertActionTypes(List<ActionType> list) {
        // Same all-or-nothing batch as insertGameCats, with the leading null again filling the
        // first column; an empty list commits an empty transaction.
        database.beginTransaction();
        try {
            for (ActionType act : list) {
                database.execSQL("INSERT INTO actiontype VALUES(null, ?, ?, ?)",
                        new Object[] {
                                act.getAid(),
                                act.getaName(),
                                act.getaPic()
                        });
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void clearActionTypes(){
        // Removes every action type row; pair it with insertActionTypes to replace the set.
        database.delete("actiontype", null, null);
    }

    /**
     * 查询基本数据表
     * @return  结果游标
     */
    public Cursor queryActionTypes() {
        String sql = "SELECT * FROM actiontype";
        // The caller must close this cursor; getActionTypes does so after reading.
        return database.rawQuery(sql, null);
    }

    /**
     * 查询本地活动类型
     */
    public List<ActionType> getActionTypes(){
        List<ActionType> actionTypeList = new ArrayList<ActionType>();

        // Rows become ActionType objects read from the aid, name and icon columns; with no rows an
        // empty list is returned.
        Cursor cursor = queryActionTypes();
        while (cursor.moveToNext()) {

            ActionType actionType = new ActionType();
            actionType.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
            actionType.setaName(cursor.getString(cursor.getColumnIndex("name")));
            actionType.setaPic(cursor.getString(cursor.getColumnIndex("icon")));

            actionTypeList.add(actionType);

            Log.d("xinpuls" , " actionType " + actionType.toString());
        }

        cursor.close();

        return actionTypeList;
    }

    /**
     * 删除并插入新广告
     * @param response
     */
    public void replaceSplashAds(AdResponse response){
        // Deleting and inserting share one transaction, so readers see either the old ad set or
        // the whole new one.
        try {
            if (database != null) {
                database.beginTransaction();
                // A null response or list throws here, is caught below, and the rollback keeps the
                // previous ads.
                List<AdInfo> list = response.getDetailDataList();
                int size = list.size();
                // Every old row is removed before the new ones go in, so ads missing from the
                // response disappear.
                database.execSQL("delete from ad_splash_table");

                for (int i = 0 ; i < size ;i++){
                    AdInfo info = list.get(i);
                    String sql = "insert into ad_splash_table (bid, btype, title, thumb, b_category, b_action) values (?, ?, ?, ?, ?, ?)";
                    // Each value is bound as text via String.valueOf, so an object field that is
                    // null is stored as the string "null", and a category of 3 is stored as "3",
                    // which is what the readers bind in their queries.
                    database.execSQL(sql, new Object[] {
                            String.valueOf(info.getBid()),
                            String.valueOf(info.getType()),
                            String.valueOf(info.getTitle()),
                            String.valueOf(info.getThumb()),
                            String.valueOf(info.getCategory()),
                            String.valueOf(info.getAction())
                    });
                }

                // Reached only when every insert succeeded; on any exception the finally block
                // ends the transaction without this mark and rolls it back.
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 查询分类为0的广告
     */
    public List<AdInfo> getSplashAdsCategory0(){
        List<AdInfo> list = new ArrayList<AdInfo>();
        Cursor cursor = null;
        try {
            if (database != null){
                // The read runs inside a transaction that is ended in the finally block on every
                // path.
                database.beginTransaction();

                // The category is matched as the text "0", the same form replaceSplashAds writes.
                cursor = database.rawQuery("select * from ad_splash_table where b_category = ?", new String[]{"0"});
                if (cursor != null){
                    while (cursor.moveToNext()){
                         AdInfo adInfo = new AdInfo();
                         adInfo.setBid(cursor.getString(cursor.getColumnIndex("bid")));
                         // b_category and btype are read with getInt, while the other four columns
                         // come back as strings.
                         adInfo.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
                         adInfo.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
                         adInfo.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
                         adInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                         adInfo.setType(cursor.getInt(cursor.getColumnIndex("btype")));
                         list.add(adInfo);
                    }
                }

                // Nothing was changed, so marking success only lets endTransaction finish
                // normally.
                database.setTransactionSuccessful();
            }
        }catch (Exception e){
            e.printStackTrace();

        }finally {
            database.endTransaction();
            if (cursor != null){
                cursor.close();
            }
        }

        // Returns an empty list when no row matches or when an exception was caught and printed.
        return list;
    }

    /**
     * 查询分类为3的广告
     */
    public AdInfo getSplashAdCategory3(){
        AdInfo adInfo = null ;
        Cursor cursor = null;
        try {
            if (database != null){

                // Unlike the list readers, this one runs without a transaction.
                cursor = database.rawQuery("select * from ad_splash_table where b_category = ?", new String[]{"3"});
                // Only the first matching row is read, so the result stays null when no row has
                // category 3 or the query fails.
                if (cursor != null && cursor.moveToNext()){
                    adInfo = new AdInfo();
                    adInfo.setBid(cursor.getString(cursor.getColumnIndex("bid")));
                    adInfo.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
                    adInfo.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
                    adInfo.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
                    adInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    adInfo.setType(cursor.getInt(cursor.getColumnIndex("btype")));
                }
            }
        }catch (Exception e){
            // Errors are printed and swallowed; the caller sees null, as for no match.
            e.printStackTrace();

        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

        return adInfo;
    }
    /**
     * 查询分类为4的广告
     */
    public AdInfo getSplashAdCategory4(){
        AdInfo adInfo = null ;
        Cursor cursor = null;
        try {
            if (database != null){

                // Same single-row read as category 3: first match only, null when none.
                cursor = database.rawQuery("select * from ad_splash_table where b_category = ?", new String[]{"4"});
                if (cursor != null && cursor.moveToNext()){
                    adInfo = new AdInfo();
                    adInfo.setBid(cursor.getString(cursor.getColumnIndex("bid")));
                    adInfo.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
                    adInfo.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
                    adInfo.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
                    adInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    adInfo.setType(cursor.getInt(cursor.getColumnIndex("btype")));
                }
            }
        }catch (Exception e){
            e.printStackTrace();

        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

        return adInfo;
    }

    /**
     * 查询分类为2的广告
     */
    public List<AdInfo> getSplashAdsCategory2(){
        List<AdInfo> list = new ArrayList<AdInfo>();
        Cursor cursor = null;
        try {
            if (database != null){
                database.beginTransaction();

                // Reads every row whose category is "2" inside a transaction, like the category 0
                // reader.
                cursor = database.rawQuery("select * from ad_splash_table where b_category = ?", new String[]{"2"});
                if (cursor != null){
                    while (cursor.moveToNext()){
                        AdInfo adInfo = new AdInfo();
                        adInfo.setBid(cursor.getString(cursor.getColumnIndex("bid")));
                        adInfo.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
                        adInfo.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
                        adInfo.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
                        adInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        adInfo.setType(cursor.getInt(cursor.getColumnIndex("btype")));
                        list.add(adInfo);
                    }
                }

                database.setTransactionSuccessful();
            }
        }catch (Exception e){
            e.printStackTrace();

        }finally {
            database.endTransaction();
            if (cursor != null){
                cursor.close();
            }
        }

        // Empty when no rows match or an error was caught.
        return list;
    }

    /**
     * 查询分类为5的广告
     */
    public AdInfo getSplashAdCategory5(){
        AdInfo adInfo = null ;
        Cursor cursor = null;
        try {
            if (database != null){

                // First matching row only; null when there is none or when the query fails.
                cursor = database.rawQuery("select * from ad_splash_table where b_category = ?", new String[]{"5"});
                if (cursor != null && cursor.moveToNext()){
                    adInfo = new AdInfo();
                    adInfo.setBid(cursor.getString(cursor.getColumnIndex("bid")));
                    adInfo.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
                    adInfo.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
                    adInfo.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
                    adInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    adInfo.setType(cursor.getInt(cursor.getColumnIndex("btype")));
                }
            }
        }catch (Exception e){
            e.printStackTrace();

        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

        return adInfo;
    }
    /**
     * 查询分类为7的广告
     */
    public List<AdInfo> getSplashAdsCategory7(){
        List<AdInfo> list = new ArrayList<AdInfo>();
        Cursor cursor = null;
        try {
            if (database != null){
                database.beginTransaction();

                // Collects every row with category "7"; errors leave whatever rows were added
                // before the failure.
                cursor = database.rawQuery("select * from ad_splash_table where b_category = ?", new String[]{"7"});
                if (cursor != null){
                    while (cursor.moveToNext()){
                        AdInfo adInfo = new AdInfo();
                        adInfo.setBid(cursor.getString(cursor.getColumnIndex("bid")));
                        adInfo.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
                        adInfo.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
                        adInfo.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
                        adInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        adInfo.setType(cursor.getInt(cursor.getColumnIndex("btype")));
                        list.add(adInfo);
                    }
                }

                database.setTransactionSuccessful();
            }
        }catch (Exception e){
            e.printStackTrace();

        }finally {
            database.endTransaction();
            if (cursor != null){
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 查询分类为12的广告（多条时取最后一条）
     */
    public AdInfo getSplashAdCategory12(){
        // Starting from a blank object means the result is never null; with no matching row the
        // caller gets an AdInfo whose fields are all defaults.
        AdInfo adInfo = new AdInfo() ;
        Cursor cursor = null;
        try {
            if (database != null){
                database.beginTransaction();

                cursor = database.rawQuery("select * from ad_splash_table where b_category = ?", new String[]{"12"});
                if (cursor != null){
                    // All six setters run for each row, so nothing from an earlier row survives:
                    // rows with bids A then B leave B's data.
                    while (cursor.moveToNext()){
                        adInfo.setBid(cursor.getString(cursor.getColumnIndex("bid")));
                        adInfo.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
                        adInfo.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
                        adInfo.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
                        adInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        adInfo.setType(cursor.getInt(cursor.getColumnIndex("btype")));
                    }
                }

                database.setTransactionSuccessful();
            }
        }catch (Exception e){
            e.printStackTrace();

        }finally {
            database.endTransaction();
            if (cursor != null){
                cursor.close();
            }
        }

        return adInfo;
    }
    /**
     * 查询分类为13的广告（多条时取最后一条）
     */
    public AdInfo getSplashAdCategory13(){
        // Never null: with no match the blank AdInfo comes back unchanged.
        AdInfo adInfo = new AdInfo() ;
        Cursor cursor = null;
        try {
            if (database != null){
                database.beginTransaction();

                cursor = database.rawQuery("select * from ad_splash_table where b_category = ?", new String[]{"13"});
                if (cursor != null){
                    // Each matching row overwrites all six fields, so the row the cursor visits
                    // last is returned.
                    while (cursor.moveToNext()){
                        adInfo.setBid(cursor.getString(cursor.getColumnIndex("bid")));
                        adInfo.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
                        adInfo.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
                        adInfo.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
                        adInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        adInfo.setType(cursor.getInt(cursor.getColumnIndex("btype")));
                    }
                }

                database.setTransactionSuccessful();
            }
        }catch (Exception e){
            e.printStackTrace();

        }finally {
            database.endTransaction();
            if (cursor != null){
                cursor.close();
            }
        }

        return adInfo;
    }

}
