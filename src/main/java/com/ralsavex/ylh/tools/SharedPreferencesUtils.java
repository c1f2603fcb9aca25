/*
 * Reads and writes simple values in one private preferences file named ylhSharePerfences, opening
 * a fresh editor for each write.
 */
package com.ralsavex.ylh.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferencesUtils {

    public static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences("ylhSharePerfences", Context.MODE_PRIVATE).edit();
    }

    public static SharedPreferences getShardPreferences(Context context) {
        return context.getSharedPreferences("ylhSharePerfences", Context.MODE_PRIVATE);
    }

    public static boolean saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        // commit writes synchronously on the calling thread and returns whether the change was
        // stored; every save method below works the same way.
        return editor.putString(key, value).commit();
    }

    public static boolean saveStringSet(Context context, String key, Set<String> set) {
        SharedPreferences.Editor editor = getEditor(context);
        return editor.putStringSet(key, set).commit();
    }

    public static boolean saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        return editor.putBoolean(key, value).commit();
    }

    public static boolean saveInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        return editor.putInt(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key gives an empty string, so an absent value and a stored empty value look
        // the same.
        return getShardPreferences(context).getString(key, "");
    }

    /**
     * The third argument is the default returned when the key is absent.
     */
    public static int getInt(Context context, String key, int value) {
        return getShardPreferences(context).getInt(key, value);
    }

    public static boolean delString(Context context, String key) {
        SharedPreferences.Editor editor = getEditor(context);
        // Removes the key whatever type was stored under it, not only strings.
        return editor.remove(key).commit();
    }

    public static boolean getBoolean(Context context,String key,boolean defaultValue) {
        return getShardPreferences(context).getBoolean(key,defaultValue);
    }
}
