package com.tendcloud.tenddata;

/** Stand-in for TalkingData's item events: logged under the tag "TalkingData". */
public class TDGAItem {
    public static void onPurchase(String item, int amount, double price) {
        TalkingDataGA.log("onPurchase " + item + " " + amount + " " + price);
    }

    public static void onUse(String item, int amount) {
        TalkingDataGA.log("onUse " + item + " " + amount);
    }
}
