/*
 * Exercises BaseActivity through an NGameActivity. It covers opening a page in WebViewActivity,
 * forwarding an install referrer, and the TalkingData wrapper held in activity.talking. The
 * wrapper takes every value as a string and converts it before calling the analytics classes. The
 * checks therefore read back the "TalkingData" log and the accounts TDGAAccount keeps in memory.
 * Bad numbers either stop a call silently or throw to the caller.
 */
package com.zenranex.u3d;

import static com.fenvira.game.NGameActivityTest.idle;
import static com.fenvira.game.NGameActivityTest.last;
import static com.fenvira.game.NGameActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvira.game.NGameActivity;
import com.tendcloud.tenddata.TDGAAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private NGameActivity activity;
    private TalkingData talking;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(NGameActivity.class).setup().get();
        // The activity's own wrapper, so account calls act on the state the activity keeps.
        talking = activity.talking;
    }

    @Test
    public void showWebViewOpensThePage() {
        // ShowWebView only starts WebViewActivity with the URL; building that activity from the
        // same intent shows the page loaded in its WebView.
        activity.ShowWebView("https://example.com/notice");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        assertEquals("https://example.com/notice",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void referrerIsForwardedUnderThreeActionsWithItsExtras() {
        Context context = activity.getApplicationContext();
        final List<String> got = new ArrayList<String>();
        // A receiver per action: the Intent object is reused between sends, and Robolectric
        // hands receivers that object rather than a copy as Android does.
        for (final String action : List.of("com.android.vending.INSTALL_REFERRER_talking",
                "com.android.vending.INSTALL_REFERRER_337", "com.android.vending.INSTALL_REFERRER")) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    got.add(action + " " + intent.getStringExtra("referrer"));
                }
            }, new IntentFilter(action));
        }
        // onReceive is called directly with the Play referrer intent. The three broadcasts it
        // sends arrive in this order, each carrying the same referrer extra, once idle delivers
        // them.
        new RefeerReceiver().onReceive(context,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        idle();
        assertEquals(List.of("com.android.vending.INSTALL_REFERRER_talking utm_source=ad",
                "com.android.vending.INSTALL_REFERRER_337 utm_source=ad",
                "com.android.vending.INSTALL_REFERRER utm_source=ad"), got);
    }

    @Test
    public void talkingDataCallsReachTheSdk() {
        talking.init(activity, "app", "1001", "key");
        talking.onResume(activity);
        talking.onPause(activity);
        talking.setAccount("a1");
        talking.setGameServer("s1");
        talking.setAccountName("hero");
        talking.setLevel("7");
        talking.setAge("20");
        talking.setChargeRequest("o1", "coin60", "6", "CNY", "60", "alipay");
        talking.setChargeSuccess("o1");
        talking.setReward("5", "daily");
        talking.setPurchase("sword", "3", "1.5");
        talking.setUse("sword", "1");
        talking.setMissionBegin("m1");
        talking.setMissionCompleted("m1");
        talking.setMissionFailed("m2", "timeout");
        talking.setEvent("levelup", "{\"lv\":5}");
        // Setup has already logged TalkingData entries, so only the last 17 are compared.
        List<String> sent = logs("TalkingData");
        // Strings are converted before each call: "6" and "60" become 6.0 and 60.0, "3" stays an
        // int, and the event JSON becomes the map {lv=5}. Once a1 is set, every account setter
        // acts on it.
        assertEquals(List.of("init app 1001", "onResume NGameActivity", "onPause NGameActivity",
                "setAccount a1", "account a1 gameServer s1", "account a1 accountName hero",
                "account a1 level 7", "account a1 age 20",
                "onChargeRequest o1 coin60 6.0 CNY 60.0 alipay", "onChargeSuccess o1",
                "onReward 5.0 daily", "onPurchase sword 3 1.5", "onUse sword 1", "onBegin m1",
                "onCompleted m1", "onFailed m2 timeout", "onEvent levelup {lv=5}"),
                sent.subList(sent.size() - 17, sent.size()));
    }

    @Test
    public void accountTypeAndGenderCodes() {
        talking.setAccount("a2");
        // The map keeps one account per id, so this returns the object the wrapper just changed.
        TDGAAccount account = TDGAAccount.setAccount("a2");
        // Codes 13 and 2 give TYPE3 and FEMALE; codes 7 and 9 below leave both as they were.
        talking.setAccountType("13");
        talking.setGender("2");
        assertEquals(TDGAAccount.AccountType.TYPE3, account.accountType);
        assertEquals(TDGAAccount.Gender.FEMALE, account.gender);
        talking.setAccountType("7");
        talking.setGender("9");
        assertEquals(TDGAAccount.AccountType.TYPE3, account.accountType);
        assertEquals(TDGAAccount.Gender.FEMALE, account.gender);
        try {
            // A non-numeric level is not caught, and its NumberFormatException reaches the caller.
            talking.setLevel("high");
            throw new AssertionError("a non-numeric level reaches the caller");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void accountFromJsonStopsAtAMissingField() {
        // The type is matched by name, so "QQ" gives QQ, while the gender text "other" gives
        // UNKNOW. gameServer stays null even though account_gameserver is present.
        talking.setAccount("a3", "{\"account_type\":\"QQ\",\"account_name\":\"hero\","
                + "\"account_level\":4,\"account_gender\":\"other\",\"account_gameserver\":\"s1\"}");
        TDGAAccount account = TDGAAccount.setAccount("a3");
        assertEquals(TDGAAccount.AccountType.QQ, account.accountType);
        assertEquals(4, account.level);
        assertEquals(TDGAAccount.Gender.UNKNOW, account.gender);
        assertNull(account.gameServer);
    }

    @Test
    public void eventsKeepNumbersAndStringsAndBadAmountsAreDropped() {
        // Only number and string values become event data; the boolean, object and null entries
        // are dropped.
        talking.setEvent("e", "{\"lv\":5,\"name\":\"a\",\"ok\":true,\"o\":{},\"n\":null}");
        String event = last("TalkingData");
        assertTrue(event, event.contains("lv=5") && event.contains("name=a"));
        assertFalse(event, event.contains("ok") || event.contains("o=") || event.contains("n="));

        // A non-numeric amount means no charge request or reward is logged. assertSame checks that
        // the last entry is the very same String, so even a new line with equal text would fail.
        talking.setChargeRequest("o2", "coin60", "six", "CNY", "60", "alipay");
        talking.setReward("lots", "daily");
        assertSame(event, last("TalkingData"));
    }
}
