/*
 * Calls NPlatform's static methods while an NGameActivity runs and checks their effect on that
 * activity. The effects covered are an overlaid WebView, a market intent, dialogs whose buttons
 * answer Unity, network details from the Wifi and connectivity services, and NLog's level filter.
 * None of these calls is handed the activity, so each depends on the one launched in launch().
 */
package com.fenvira.util;

import static com.fenvira.game.NGameActivityTest.idle;
import static com.fenvira.game.NGameActivityTest.last;
import static com.fenvira.game.NGameActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.fenvira.game.NGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NPlatformTest {
    private NGameActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(NGameActivity.class).setup().get();
    }

    @Test
    public void webViewIsLaidOverTheGameAtTheConvertedPositionAndClosed() {
        // For a 1280x720 reference size, the 400x400 rectangle at (100,100) is expected at x 540,
        // y 60, with its size unchanged.
        NPlatform.ShowWebView("https://example.com/notice", 100, 100, 400, 400, 1280, 720);
        idle();
        // The overlay is found with kWebViewTag used as a view id, and the WebView is its first
        // child.
        ViewGroup overlay = (ViewGroup) activity.findViewById(NPlatform.kWebViewTag);
        WebView webView = (WebView) overlay.getChildAt(0);
        AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(List.of(540, 60, 400, 400), List.of(at.x, at.y, at.width, at.height));
        assertEquals("https://example.com/notice", shadowOf(webView).getLastLoadedUrl());

        // Closing removes the overlay, so the lookup gives null.
        NPlatform.CloseWebView();
        idle();
        assertNull(activity.findViewById(NPlatform.kWebViewTag));
    }

    @Test
    public void closeBeforeTheOpenRunsCancelsIt() throws Exception {
        // Unity calls from its own thread, so the open waits for the UI thread.
        Thread unity = new Thread(() -> {
            NPlatform.ShowWebView("https://example.com/notice", 0, 0, 400, 400, 1280, 720);
            NPlatform.CloseWebView();
        });
        // join makes sure both calls have returned before idle runs what they posted; afterwards
        // no overlay may remain.
        unity.start();
        unity.join();
        idle();
        assertNull(activity.findViewById(NPlatform.kWebViewTag));
    }

    @Test
    public void openMarketStartsAViewIntent() {
        // The URL goes out unchanged as the data of an ACTION_VIEW intent.
        NPlatform.OpenMarket("market://details?id=com.zenranex.nkm");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.zenranex.nkm", intent.getDataString());
    }

    @Test
    public void dialogButtonsSendTheirHandlerToUnity() throws Exception {
        NPlatform.OpenDialog("quit", "Title", "Content", "OK", "Cancel");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The button number is appended to the handler name: the negative button gives quit2, and
        // the positive one later gives info1.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("NPlatformHelper.AlertDialog(quit2)", last("Unity"));

        // An empty cancel text hides the negative button.
        NPlatform.OpenDialog("info", "Title", "Content", "OK", "");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("NPlatformHelper.AlertDialog(info1)", last("Unity"));

        // Unity calls from its own thread, which has no looper.
        Thread unity = new Thread(() -> NPlatform.OpenDialog("bg", "Title", "Content", "OK", ""));
        // Called from a thread without a looper, the dialog still appears once idle runs, and its
        // button still reaches Unity.
        unity.start();
        unity.join();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("NPlatformHelper.AlertDialog(bg1)", last("Unity"));
    }

    @Test
    public void macIpAndConnectionComeFromWifiAndConnectivity() throws Exception {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
        shadowOf(wifi).setConnectionInfo(info);
        // The MAC is reported with its colons removed, and the IP comes from the Wifi connection's
        // address.
        assertEquals("aabbccddeeff", NPlatform.getMacAddress());
        assertEquals("127.0.0.1", NPlatform.getIpAddress());
        assertTrue(NPlatform.isConnectionAvailable());

        // With Wifi off, both come back as empty strings; with no active network,
        // isConnectionAvailable is false.
        wifi.setWifiEnabled(false);
        assertEquals("", NPlatform.getMacAddress());
        assertEquals("", NPlatform.getIpAddress());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NPlatform.isConnectionAvailable());
    }

    @Test
    public void nLogPassesByTheLevelMaskAndSendsToUnity() {
        NLog.setLevel(NLog.ALL);
        NLog.d("T", "d");
        NLog.i("T", "i");
        NLog.w("T", "w");
        NLog.e("T", "e");
        // Levels act as a mask, not a threshold: DEBUG lets d through but drops e, and INFO drops
        // w.
        NLog.setLevel(NLog.DEBUG);
        NLog.d("T", "debug only");
        NLog.e("T", "dropped");
        NLog.setLevel(NLog.INFO);
        NLog.w("T", "dropped");
        NLog.setLevel(NLog.NONE);
        NLog.d("T", "dropped");
        // Messages that pass go to Android's log under the caller's tag.
        assertEquals(List.of("d", "i", "w", "e", "debug only"), logs("T"));

        // Error, Info and Warning send their text to Unity's NLogManagerHelper as LogError,
        // LogInfo and LogWarning.
        NLog.Error("boom");
        assertEquals("NLogManagerHelper.LogError(boom)", last("Unity"));
        NLog.Info("fyi");
        assertEquals("NLogManagerHelper.LogInfo(fyi)", last("Unity"));
        NLog.Warning("careful");
        assertEquals("NLogManagerHelper.LogWarning(careful)", last("Unity"));
    }
}
