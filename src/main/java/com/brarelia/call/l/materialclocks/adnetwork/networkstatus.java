/*
 * Reports whether the device's active network is connected; the lazily made single instance keeps
 * no state, and isOnline reads only the context it is passed.
 */
package com.brarelia.call.l.materialclocks.adnetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class networkstatus {
    private static networkstatus instance;

    public static synchronized networkstatus getInstance(Context context) {
        if (instance == null) {
            instance = new networkstatus();
        }
        return instance;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network at all counts as offline.
        return info != null && info.isConnected();
    }
}
