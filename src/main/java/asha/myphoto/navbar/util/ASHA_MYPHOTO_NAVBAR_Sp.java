/*
 * Static helpers that read and write single values in a private SharedPreferences file; the caller
 * gives the file name and the key. The save methods call commit(), which writes to disk
 * synchronously and blocks the calling thread until the write finishes. The int-based pairs (Int,
 * Color, Size, Height, MColor) all store plain ints, so any of them can read a key written by
 * another; they differ only in the default returned for a missing key. Reading a key stored with a
 * different type throws ClassCastException.
 */
package asha.myphoto.navbar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class ASHA_MYPHOTO_NAVBAR_Sp {

    public static void saveBoolean(Context con, String prefname, String name, Boolean bool) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(name, bool);
        // commit() also returns whether the write succeeded, but that result is discarded here.
        editor.commit();
    }

    public static Boolean getBoolean(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // A missing key reads as false, so "never saved" and "saved false" look the same.
        return pref.getBoolean(name, false);
    }

    public static void saveInt(Context con, String prefname, String name, int i) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(name, i);
        editor.commit();
    }

    public static int getInt(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // The default is 0; CustomService treats an image value of 0 as "show the saved bitmap",
        // so that is also the behaviour before anything is saved.
        return pref.getInt(name, 0);
    }

    /**
     * The Long parameter is unboxed for putLong, so passing null throws NullPointerException.
     */
    public static void saveLong(Context con, String prefname, String name, Long i) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(name, i);
        editor.commit();
    }

    public static Long getLong(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        return pref.getLong(name, 0);
    }

    public static void saveString(Context con, String prefname, String name, String s) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(name, s);
        editor.commit();
    }

    public static String getString(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // A missing key returns the literal "default" rather than null.
        return pref.getString(name, "default");
    }

    public static void saveColor(Context con, String prefname, String name, int i) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(name, i);
        editor.commit();
    }

    public static int getColor(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // A missing colour reads as 0, which as an ARGB int is fully transparent black.
        return pref.getInt(name, 0);
    }

    public static void saveSize(Context con, String prefname, String name, int i) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(name, i);
        editor.commit();
    }

    public static int getSize(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // A missing size reads as 5.
        return pref.getInt(name, 5);
    }

    public static void saveHeight(Context con, String prefname, String name, int i) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(name, i);
        editor.commit();
    }

    public static int getHeight(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // A missing height reads as 1.
        return pref.getInt(name, 1);
    }

    public static void saveMColor(Context con, String prefname, String name, int i) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(name, i);
        editor.commit();
    }

    public static int getMColor(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // The default colour has alpha 200 of 255, roughly 78% opaque.
        return pref.getInt(name, Color.argb(200, 227, 69, 53));
    }


}
