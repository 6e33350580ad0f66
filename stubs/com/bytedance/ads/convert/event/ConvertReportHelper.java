// Stand-in for the ByteDance conversion SDK, which can't be had here: it only logs each report.
package com.bytedance.ads.convert.event;

import android.util.Log;

public final class ConvertReportHelper {
    private ConvertReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("BDConvert", "register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        Log.i("BDConvert", "purchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency + " " + isSuccess + " " + amount);
    }
}
