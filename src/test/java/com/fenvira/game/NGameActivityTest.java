/*
 * Runs NGameActivity under Robolectric and checks what it does through the log: messages meant for
 * Unity under "Unity", SDK calls under "ZenranexSDK" and analytics under "TalkingData", plus the
 * dialogs, toasts, window attributes and notifications it produces. Each test gets a fresh
 * activity from launch(). Work the activity posts to the main looper runs only when idle() drains
 * it, so tests call idle() before reading the logs. The static helpers idle, logs and last are
 * shared with the other test classes, and lastResult reads the JSON argument of the latest Unity
 * message.
 */
package com.fenvira.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.zenranex.sdk.SDKCallbackListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NGameActivityTest {
    /**
     * A complete order with every key the payment reads. item_price is the integer 6, which the
     * SDK side receives as 6.0. The key spelled item_orginal_price is kept as written.
     */
    static final String ORDER = "{\"order\":\"A1\",\"item_price\":6,\"item_orginal_price\":6,"
            + "\"item_id\":\"coin60\",\"item_count\":1,\"item_name\":\"60 coins\",\"access_token\":\"t\","
            + "\"platform_user_id\":\"u\",\"platform_user_name\":\"n\",\"platform_user_nick\":\"k\","
            + "\"user_name\":\"player\",\"user_id\":\"7\",\"server_id\":\"1\"}";

    /**
     * Kept so tests can drive pause, stop and destroy after the activity is running.
     */
    private ActivityController<NGameActivity> controller;
    private NGameActivity activity;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so the splash is already up
        // and the SDK has logged init when a test begins.
        controller = Robolectric.buildActivity(NGameActivity.class).setup();
        activity = controller.get();
    }

    public static void idle() {
        // Runs every task already due on the main looper without moving the clock; delayed work
        // such as the splash timeout needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was logged under tag, in order. */
    public static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept, in the order it was logged.
            out.add(item.msg);
        }
        return out;
    }

    public static String last(String tag) {
        List<String> all = logs(tag);
        // Gives null when nothing was logged under the tag.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The JSON text of the last message that Unity's NPlatformHelper got through method. */
    static JSONObject lastResult(String method) throws Exception {
        // For NPlatformHelper.PayResult({"result":0,"order":"A1"}), cutting off the prefix and the
        // closing bracket leaves {"result":0,"order":"A1"} to parse.
        String msg = last("Unity");
        String prefix = "NPlatformHelper." + method + "(";
        // Passing msg as the failure message shows which Unity call actually came last.
        assertTrue(msg, msg.startsWith(prefix));
        return new JSONObject(msg.substring(prefix.length(), msg.length() - 1));
    }

    @Test
    public void startShowsSplashInitialisesSdkAndFollowsLifecycle() {
        // Right after setup the latest dialog is the splash.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The view id is looked up by name at runtime; a non-null drawable shows the splash image
        // was loaded.
        int id = activity.getResources().getIdentifier("imageview", "id", activity.getPackageName());
        assertNotNull(((ImageView) splash.findViewById(id)).getDrawable());
        // The splash stays exactly 3000 ms: at 2999 it still shows, and one more millisecond
        // dismisses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(splash.isShowing());

        assertTrue(logs("TalkingData").contains("setVerboseLogDisabled"));
        assertTrue(logs("TalkingData").contains("AppCpa setVerboseLogDisable"));
        // Resuming during setup reaches Unity as EnterForeground, and pausing reaches it as
        // EnterBackground.
        assertEquals("NPlatformHelper.EnterForeground()", last("Unity"));
        controller.pause();
        assertEquals("NPlatformHelper.EnterBackground()", last("Unity"));
        activity.onBackPressed();
        controller.stop().destroy();
        // The SDK sees every lifecycle step, the back press included, in this order.
        assertEquals(List.of("init", "start", "resume", "pause", "backPressed", "stop", "destroy"),
                logs("ZenranexSDK"));
    }

    @Test
    public void loginSignsInThenReportsTheSameSession() throws Exception {
        assertFalse(activity.IsLogin());
        activity.Login();
        idle();
        // The first login reports result 1 and leaves IsLogin true.
        JSONObject fresh = lastResult("LoginResult");
        assertEquals(1, fresh.getInt("result"));
        assertTrue(activity.IsLogin());

        activity.Login();
        idle();
        JSONObject again = lastResult("LoginResult");
        // A second Login reports identical JSON, and only one "login " entry is logged, so the SDK
        // is asked once per session.
        assertEquals(fresh.toString(), again.toString());
        assertEquals(1, logs("ZenranexSDK").stream().filter(m -> m.startsWith("login ")).count());
    }

    @Test
    public void payHandsTheOrderAndChannelToTheSdk() throws Exception {
        // By default the SDK reports the order unpaid, so PayResult carries result 0; after
        // setPaid(true), the same order gives 1.
        activity.PayForCoinAsyn(ORDER);
        idle();
        String handed = last("ZenranexSDK");
        // channel_id=1001 is not in the order JSON; it matches the channel in platform.cfg.
        assertTrue(handed, handed.contains("order=A1") && handed.contains("channel_id=1001")
                && handed.contains("item_count=1") && handed.contains("item_price=6.0"));
        assertEquals("{\"result\":0,\"order\":\"A1\"}", lastResult("PayResult").toString());

        activity.sdk().setPaid(true);
        activity.PayForCoinAsyn(ORDER);
        idle();
        assertEquals(1, lastResult("PayResult").getInt("result"));
    }

    @Test
    public void payWithAMissingKeyStopsFillingTheBundleThere() throws Exception {
        // Renaming item_name to name leaves item_count in the bundle but drops both item_name and
        // the later channel_id, so filling stops at the first missing key. PayResult still carries
        // the order.
        activity.PayForCoinAsyn(ORDER.replace("\"item_name\"", "\"name\""));
        idle();
        String handed = last("ZenranexSDK");
        assertTrue(handed, handed.contains("item_count=1"));
        assertFalse(handed, handed.contains("item_name") || handed.contains("channel_id"));
        assertEquals("A1", lastResult("PayResult").getString("order"));
    }

    /** The game as built without platform.cfg. */
    public static class NoConfigActivity extends NGameActivity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void withoutPlatformCfgTheGameStillStartsAndPays() throws Exception {
        // Starting, AppcpaInit and a payment must all get through without the config.
        NoConfigActivity bare = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        bare.AppcpaInit();
        bare.PayForCoinAsyn(ORDER);
        idle();
        assertEquals("A1", lastResult("PayResult").getString("order"));
    }

    @Test
    public void logoutAndExitGameReportToUnity() {
        activity.Login();
        // Logout comes right after Login, before any idling; it still ends with LogoutResult as
        // the last Unity message and IsLogin false.
        activity.Logout();
        idle();
        assertEquals("NPlatformHelper.LogoutResult()", last("Unity"));
        assertFalse(activity.IsLogin());
        activity.ExitGame();
        idle();
        // ExitGame logs "exit" to the SDK and then sends ExitGameResult to Unity.
        assertEquals("exit", last("ZenranexSDK"));
        assertEquals("NPlatformHelper.ExitGameResult()", last("Unity"));
    }

    @Test
    public void exitDialogConfirmDestroysSdkAndFinishes() {
        activity.ShowExitDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message asks, in Chinese, whether to quit the game.
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        // Confirming destroys the SDK and finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("destroy", last("ZenranexSDK"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogOpensOnceAndAgainAfterCancelOrBack() {
        activity.ShowExitDialog();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // While the first dialog is open, a second ShowExitDialog shows nothing new.
        int shown = ShadowDialog.getShownDialogs().size();
        activity.ShowExitDialog();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // After the negative button, the next call builds a new dialog.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        activity.ShowExitDialog();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != first && second.isShowing());

        // cancel() stands for the back key; afterwards a new dialog opens again and the activity
        // keeps running.
        second.cancel();
        idle();
        activity.ShowExitDialog();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != second);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void platformAndBbsReachTheSdk() {
        activity.EnterPlatform();
        activity.EnterBBS();
        idle();
        List<String> sdk = logs("ZenranexSDK");
        // Only the last two SDK entries are compared, since setup has already logged others.
        assertEquals(List.of("enterPlatform", "enterBBS"), sdk.subList(sdk.size() - 2, sdk.size()));
    }

    @Test
    public void switchAccountReachesUnity() {
        // Calls the static listener directly, as the SDK would on an account switch; an empty
        // Bundle is enough to reach Unity.
        SDKCallbackListener.mOnSwitchAccountListener.finishSwitchAccount(new Bundle());
        idle();
        assertEquals("NPlatformHelper.SwitchAccount()", last("Unity"));
    }

    @Test
    public void platformConfigIsTheCfgFile() throws Exception {
        JSONObject config = new JSONObject(activity.getPlatformConfig());
        assertEquals("1001", config.getString("channel"));
        assertEquals("splash.png", config.getString("splash_name"));
    }

    @Test
    public void deviceMessageReportsAppChannelsAndNetwork() throws Exception {
        JSONObject device = new JSONObject(activity.DeviceMessage(""));
        // IDFA is reported as the literal text IDFV. Mac, IpString and IDFV are only checked for
        // presence.
        assertEquals("100001", device.getString("AppId"));
        assertEquals(1001, device.getInt("ChannelId"));
        assertEquals(1, device.getInt("ChildChannel"));
        assertEquals("IDFV", device.getString("IDFA"));
        assertTrue(device.has("Mac") && device.has("IpString") && device.has("IDFV"));

        // config() is the live JSON the message is built from, so changing it affects the next
        // call. An empty channel gives ChannelId 0, and a non-numeric channel turns the whole
        // result into an empty string.
        activity.config().put("channel", "");
        assertEquals(0, new JSONObject(activity.DeviceMessage("")).getInt("ChannelId"));
        activity.config().put("channel", "abc");
        assertEquals("", activity.DeviceMessage(""));
    }

    @Test
    public void roleDataAndAppcpaInitReachTheirSdks() {
        activity.RoleData("{\"role\":\"r1\"}");
        // The role JSON reaches the SDK unchanged.
        assertEquals("roleData {\"role\":\"r1\"}", last("ZenranexSDK"));
        activity.AppcpaInit();
        // AppCpa is set up with the key campaign-appkey and channel 1001.
        assertEquals("AppCpa init campaign-appkey 1001", last("TalkingData"));
    }

    @Test
    public void screenBrightnessSetsTheWindow() {
        activity.setScreenBrightness(0.25f);
        // The value lands in the window attributes exactly, hence a delta of 0.
        assertEquals(0.25f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void connectivityChangeToastsOnlyWithoutConnection() {
        // Robolectric starts with an active network, so this broadcast shows no toast.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same broadcast shows the Chinese no-network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceToastsAndPostsANotificationThatReopensTheGame() {
        // Starting the service shows a toast and posts notification id 0, whose content intent
        // reopens NGameActivity.
        Robolectric.buildService(NGameService.class).create().startCommand(0, 1);
        assertEquals("server starting", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent reopen = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(NGameActivity.class.getName(), reopen.getComponent().getClassName());
    }
}
