/*
 * Lazily created singleton that reads and writes the user's token, account, ids and flags as keys
 * of one private preferences file, so the values survive restarts. Every accessor reaches the file
 * through BaseApp, so none of them can work before the application's onCreate has run. String
 * getters return null for keys that were never written.
 */
package com.jaldefen.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用户会话,保存在SharedPreferences中,重启后仍然有效.
 */
public class UserSession {

    private static UserSession instance;

    /**
     * Synchronized so that two threads calling at the same moment cannot each build their own
     * instance.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApp.getInstance().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs().getString(key, null);
    }

    private void put(String key, String value) {
        // commit writes synchronously and returns only once the file is saved, so a value put here
        // is on disk before the next call.
        prefs().edit().putString(key, value).commit();
    }

    public boolean isLogin() {
        // Login is judged by the token alone: a null or empty token means logged out.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return get("token");
    }

    public String getAccount() {
        return get("account");
    }

    public String getInviteCode() {
        return get("inviteCode");
    }

    public boolean isInfoComplete() {
        // Reads false when the key was never written.
        return prefs().getBoolean("infoComplete", false);
    }

    /**
     * Nothing in the app turns ads off, so the switch reads as on until a stored value says 0.
     */
    public int getAdSwitch() {
        return prefs().getInt("adSwitch", 1);
    }

    public String getTreasureUrl() {
        return get("treasureUrl");
    }

    public void setTreasureUrl(String treasureUrl) {
        put("treasureUrl", treasureUrl);
    }

    public String getTreasureInfo() {
        return get("treasureInfo");
    }

    public void setUserChanged(boolean userChanged) {
        prefs().edit().putBoolean("userChanged", userChanged).commit();
    }

    public void setMoneyTypeId(String moneyTypeId) {
        put("moneyTypeId", moneyTypeId);
    }

    public void setQuery(String query) {
        put("query", query);
    }

    public void setCategoryId(String categoryId) {
        put("categoryId", categoryId);
    }

    public void setGid(String gid) {
        put("gid", gid);
    }

    public void setTaskId(String taskId) {
        put("taskId", taskId);
    }

    public String getDeviceId() {
        return get("deviceId");
    }

    public void setDeviceId(String deviceId) {
        put("deviceId", deviceId);
    }

    public void setLocation(String location) {
        put("location", location);
    }
}
