package com.belladex.util;

import android.util.Log;

import com.belladex.config.Config;

/**
 * All output goes to logcat under the tag "BellaDex".
 */
public class Logger {
    public static void logPrivate(String msg){
        if(Config.DEBUG){
            log(msg);
        }
    }

    public static void logPublic(String msg){
        log(msg);
    }

    private static void log(String msg) {
        Log.d("BellaDex", msg);
    }
}
