// Stand-in for xUtils 2 (not served by any registry): own code written from the app's callers; only the members the app calls.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "xUtils";

    public static void i(String content) {
        Log.i(TAG, String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(TAG, String.valueOf(content));
    }
}
