/*
 * Reports whether the active network is connected Wi-Fi, using the ConnectivityManager from
 * FridayService's context; a missing NetworkInfo counts as not connected.
 */
package com.dallatix.friday.service.clock;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dallatix.friday.service.FridayService;

public class NetworkUtils {

    public static boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo2();

        // isConnected runs first, so a null info returns false before getType is read.
        return isConnected(info) && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static NetworkInfo getActiveNetworkInfo2() {

        ConnectivityManager cm = (ConnectivityManager) FridayService.getInstance()
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
