/*
 * Static helpers over SharedPreferences, using the file "workfun" unless an overload takes a file
 * name. With a null context, getters return null, 0 or false whatever default is passed, and
 * setters do nothing. Writes use commit, which stores to disk on the calling thread; its success
 * flag is ignored.
 */
package com.cyletec.gift.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUitl {

    public static String getSharedPre(Context context, String name) {
        // A missing key reads as the empty string.
        return getSharedPre(context, name, "");
    }

    public static String getSharedPre(Context context, String name,
            String defaultValue) {
        if (context == null) {
            // A null context yields null, not the default.
            return null;
        }
        SharedPreferences share = context.getSharedPreferences(
                "workfun", Context.MODE_PRIVATE);
        return share.getString(name, defaultValue);
    }

    public static long getSharedPre(Context context, String name, long defaultValue) {
        if (context == null) {
            // A null context yields 0, not the default.
            return 0;
        }
        SharedPreferences share = context.getSharedPreferences(
                "workfun", Context.MODE_PRIVATE);
        return share.getLong(name, defaultValue);
    }

    /**
     * The name differs from the other getters, and a null context yields 0.
     */
    public static int getSharedPreInt(Context context, String name,
            int defaultValue) {
        if (context != null) {
            SharedPreferences share = context.getSharedPreferences(
                    "workfun", Context.MODE_PRIVATE);
            return share.getInt(name, defaultValue);
        }
        return 0;
    }

    /**
     * This has the same behaviour as getSharedPreBoolean but returns a primitive.
     */
    public static boolean getSharedPre(Context context, String name,
            boolean defaultValue) {
        if (context != null) {
            SharedPreferences share = context.getSharedPreferences(
                    "workfun", Context.MODE_PRIVATE);
            return share.getBoolean(name, defaultValue);
        }
        return false;
    }

    /**
     * Each setter opens its own editor and commits one key.
     */
    public static void setSharedPre(Context context, String name, String value) {
        if (context != null) {
            SharedPreferences share = context.getSharedPreferences(
                    "workfun", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            editor.putString(name, value);
            editor.commit();
        }
    }

    public static void setSharedPre(Context context, String name, int value) {
        if (context != null) {
            SharedPreferences share = context.getSharedPreferences(
                    "workfun", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            editor.putInt(name, value);
            editor.commit();
        }
    }

    /**
     * The file name is the second argument, before the key.
     */
    public static void setSharedPre(Context context, String fileName,
            String name, String value) {
        if (context != null) {
            SharedPreferences share = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            editor.putString(name, value);
            editor.commit();
        }
    }

    /**
     * It reads from the named file, pairing with the four-argument setter.
     */
    public static String getSharedPre(Context context, String fileName,
            String name, String defaultValue) {
        if (context == null) {
            return null;
        }
        SharedPreferences share = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return share.getString(name, defaultValue);
    }

    public static void setSharedPreBoolean(Context context, String name,
            boolean value) {
        if (context != null) {
            SharedPreferences share = context.getSharedPreferences(
                    "workfun", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            editor.putBoolean(name, value);
            editor.commit();
        }
    }

    /**
     * The Boolean is boxed, and a null context yields false.
     */
    public static Boolean getSharedPreBoolean(Context context, String name,
            boolean value) {
        if (context == null) {
            return false;
        }
        SharedPreferences share = context.getSharedPreferences(
                "workfun", Context.MODE_PRIVATE);
        return share.getBoolean(name, value);
    }

    /**
     * Every key in the named file is removed, and a non-null context is required here.
     */
    public static void clear(Context context, String shareName) {
        SharedPreferences share = context.getSharedPreferences(shareName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.clear();
        editor.commit();
    }
}
