// Stand-in for the ByteDance conversion SDK, which can't be had here: it only logs each report.
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

public enum BDConvert {
    INSTANCE;

    public void sendLaunchEvent(Context context) {
        Log.i("BDConvert", "launch " + context.getPackageName());
    }
}
