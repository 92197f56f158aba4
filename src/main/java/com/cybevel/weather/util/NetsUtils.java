/*
 * Reports whether the device has a connected active network, answering false when
 * ConnectivityManager has no active network at all. CityActivityTest clears the active network to
 * drive that false path.
 */
package com.cybevel.weather.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */

public class NetsUtils {

    /**
     * 判断当前是否有可用网络
     * @param context
     * @return 有已连接的活动网络时返回true，没有活动网络或未连接时返回false
     */
    public static boolean getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
