/*
 * Static getters and setters for five appearance settings, all kept in the SharedPreferences file
 * named after the app's package. Each setter uses commit, which writes synchronously, so any later
 * read anywhere in the app sees the new value. Each getter returns a fixed default while nothing
 * is stored.
 */
package com.brarelia.call.l.materialclocks;

import android.content.Context;
import android.graphics.Color;

public class CommomPref {
    private static String CLOCKCOLOR1 = "clockcolor1";
    private static String CLOCKCOLOR2 = "clockcolor2";
    private static String CLOCKSIZE = "clocksize";
    private static String CLOCK = "clock";
    private static String BACKGROUND1 = "background1";
    public static void setBackground1(Context context, int backgroundvalue) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putInt(BACKGROUND1, backgroundvalue)
                .commit();
    }
    public static int getBackground1(Context context) {
        // Defaults to 1, an index into the wallpaper's five background pictures.
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(BACKGROUND1, 1);
    }
    public static void setclock(Context context, String clock) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putString(CLOCK, clock).commit();
    }
    public static String getclock(Context context) {
        // The default is the same string as the first entry of the symbol grid.
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getString(CLOCK, "\u2660");
    }
    public static void setclockcolor1(Context context, int color) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putInt(CLOCKCOLOR1, color)
                .commit();
    }


    public static int getclockcolor1(Context context) {
        // Cyan is used for the symbol until a colour is saved.
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(CLOCKCOLOR1, Color.CYAN);
    }

    public static void setclockcolor2(Context context, int color) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putInt(CLOCKCOLOR2, color)
                .commit();
    }

    public static int getclockcolor2(Context context) {
        // Yellow is used for the canvas and grid background until a colour is saved.
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(CLOCKCOLOR2, Color.YELLOW);
    }


    public static void setclocksize(Context context, int size) {
        context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).edit().putInt(CLOCKSIZE, size).commit();
    }


    public static int getclocksize(Context context) {
        // The default 400 is one of the four sizes the wallpaper maps to a set of hands.
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE).getInt(CLOCKSIZE, 400);
    }


}
