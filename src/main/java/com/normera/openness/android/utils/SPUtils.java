/*
 * Reads and writes the private "share_data" preferences file. put and get pick the typed setter or
 * getter from the runtime type of the value or default. putObject and getObject round-trip objects
 * through a shared Gson instance as JSON strings, and every write is committed synchronously on
 * the calling thread.
 */
package com.normera.openness.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences 存取：基本类型按原类型保存，对象以 Gson JSON 保存
 */
public class SPUtils {
    /**
     * 保存的文件名
     */
    public static final String FILE_NAME = "share_data";

    private static Gson gson = new Gson();

    public static SharedPreferences getShared(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按 object 的类型选择保存方法
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getShared(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Types without a branch, such as Double, are stored as their toString text and can be
            // read back only as strings. A null value stores a null string, which
            // SharedPreferences treats as removing the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // commit writes to disk before returning, which blocks the calling thread.
        editor.commit();
    }

    /**
     * 读取数据，按默认值的类型选择读取方法
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getShared(context);
        // Reading a key with a default of a different type than the stored value throws
        // ClassCastException, so callers must pass a default of the type that put stored.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Null or unsupported defaults read the value as a string, with null as the fallback.
        return sp.getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getShared(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getShared(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getShared(context).getInt(key, defaultValue);
    }

    /**
     * 对象转为 JSON 保存
     */
    public static void putObject(Context context, String key, Object object) {
        // Read this key back with getObject and a class Gson can rebuild from the JSON.
        getShared(context).edit().putString(key, gson.toJson(object)).commit();
    }

    /**
     * 读取 JSON 保存的对象，没有时返回 null
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        String json = getShared(context).getString(key, null);
        if (json == null) {
            return null;
        }
        // Malformed JSON makes Gson throw rather than return null.
        return gson.fromJson(json, clazz);
    }

    public static void removeObj(Context context, String key) {
        getShared(context).edit().remove(key).commit();
    }
}
