/*
 * Each call here only logs its arguments under "TalkingData".
 */
package com.tendcloud.tenddata;

/** Stand-in for TalkingData's virtual currency events: logged under the tag "TalkingData". */
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
            String currencyType, double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.log("onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " "
                + currencyType + " " + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.log("onChargeSuccess " + orderId);
    }

    public static void onReward(double amount, String reason) {
        TalkingDataGA.log("onReward " + amount + " " + reason);
    }
}
