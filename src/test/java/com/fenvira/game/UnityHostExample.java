package com.fenvira.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Unity host's part. It launches NGameActivity through its lifecycle as
 * Android does, makes the calls that the game makes on it, and prints what reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        // Every log line, including the Unity-tagged messages, is printed to stdout as it is
        // written.
        ShadowLog.stream = System.out;
        NGameActivity activity = Robolectric.buildActivity(NGameActivity.class).setup().get();

        // This run has no assertions. It fails only if a call throws; otherwise it only prints.
        System.out.println("IsLogin: " + activity.IsLogin());
        activity.Login();
        // Idle so that the login result reaches Unity before the payment starts.
        shadowOf(Looper.getMainLooper()).idle();
        activity.PayForCoinAsyn("{\"order\":\"A1\",\"item_price\":6,\"item_orginal_price\":6,"
                + "\"item_id\":\"coin60\",\"item_count\":1,\"item_name\":\"60 coins\","
                + "\"access_token\":\"t\",\"platform_user_id\":\"u\",\"platform_user_name\":\"n\","
                + "\"platform_user_nick\":\"k\",\"user_name\":\"player\",\"user_id\":\"7\","
                + "\"server_id\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getPlatformConfig: " + activity.getPlatformConfig());
        System.out.println("DeviceMessage: " + activity.DeviceMessage(""));
        activity.Logout();
        activity.ExitGame();
        // Flushes the posted Logout and ExitGame results so that they print before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
