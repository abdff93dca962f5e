/*
 * Stores string, boolean and int values under string keys in one private SharedPreferences file,
 * reached through a lazily created singleton. The preferences object and a single shared editor
 * live in static fields and are created on first use. Every save or remove stages its change on
 * that editor and commits it straight away, while loads read directly from the preferences.
 */
package com.zenvatia.sdk.mng;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvatia.sdk.base.GMICApp;

public class ConfigMng {

    // SharedPreferences文件名
    private static final String PREF_NAME = "GMICConfig";

    // 缓存Map
    private static SharedPreferences mSettings;
    private static SharedPreferences.Editor mEditor;

    // 单例
    private static ConfigMng mInstance = null;

    public static ConfigMng getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigMng();
        }
        return mInstance;
    }

    private ConfigMng() {

        setSettings();
    }

    /**
     * Creates the preferences and editor only when they are missing, so every public method can
     * call it first. It needs GMICApp.getContext() to return a usable context by the time of the
     * first call.
     */
    private void setSettings() {
        if (mSettings == null) {
            mSettings = GMICApp.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        if (mEditor == null) {
            mEditor = mSettings.edit();
        }
    }

    private void commit() {
        setSettings();
        // commit writes synchronously on the calling thread, so a value saved here is seen by the
        // very next load.
        mEditor.commit();
    }

    // 移除某字段
    public void removeKey(String key) {
        setSettings();
        mEditor.remove(key);
        commit();
    }

    // 提取数据
    public String loadString(String key, String defValue) {
        setSettings();
        return mSettings.getString(key, defValue);
    }

    // 存储数据
    public void saveString(String key, String value) {
        setSettings();
        mEditor.putString(key, value);
        commit();
    }

    // 提取Boolean类型数据
    public boolean loadBoolean(String key, boolean defValue) {
        setSettings();
        return mSettings.getBoolean(key, defValue);
    }

    // 存储Boolean类型的数据
    public void saveBoolean(String key, boolean value) {
        setSettings();
        mEditor.putBoolean(key, value);
        commit();
    }

    // 提取int类型的数据
    public int loadInteger(String key, int defValue) {
        setSettings();
        return mSettings.getInt(key, defValue);
    }

    // 存储int类型的数据
    public void saveInteger(String key, int value) {
        setSettings();
        mEditor.putInt(key, value);
        commit();
    }

}
