package com.brarelia.call.l.materialclocks;

import android.graphics.Bitmap;

/**
 * Values shared by the grid screen and the wallpaper: ad unit ids, the more-apps feed address and
 * the hand bitmaps the wallpaper loads for its current size.
 */
public class Global {
    // Google's published sample ad unit ids.
    public static String interid = "ca-app-pub-3940256099942544/1033173712";
    public static String bannerid1 = "ca-app-pub-3940256099942544/6300978111";
    // The feed stand-in of stubs/feed, served on this machine.
    public static String HORIZONTAL_URL = "http://localhost:8089/feed.xml";

    public static Bitmap img_Second, img_Minute, img_Hour;
}
