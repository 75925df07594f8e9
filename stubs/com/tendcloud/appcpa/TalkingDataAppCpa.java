package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for TalkingData's campaign tracking (AppCpa): nothing is sent anywhere, each call is
 * logged under the tag "TalkingData".
 */
public class TalkingDataAppCpa {
    public static void init(Context context, String appKey, String channel) {
        Log.i("TalkingData", "AppCpa init " + appKey + " " + channel);
    }

    public static void setVerboseLogDisable() {
        Log.i("TalkingData", "AppCpa setVerboseLogDisable");
    }
}
