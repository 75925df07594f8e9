package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for TalkingData's game analytics SDK: nothing is sent anywhere, each call is logged
 * under the tag "TalkingData" with what it received.
 */
public class TalkingDataGA {
    static void log(String call) {
        Log.i("TalkingData", call);
    }

    public static void init(Context context, String appId, String channelId) {
        log("init " + appId + " " + channelId);
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity.getClass().getSimpleName());
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        log("onEvent " + eventId + " " + eventData);
    }

    public static void setVerboseLogDisabled() {
        log("setVerboseLogDisabled");
    }
}
