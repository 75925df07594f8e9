/*
 * Wraps the TalkingData game analytics SDK behind string-only methods: each one converts its
 * strings to numbers or enums and calls the matching static TDGA API. Call init first.
 * setAccount(String) stores the account id that the single-field setters use to look up the
 * TDGAAccount on every call. The two-argument setAccount fills every field from JSON and leaves
 * the stored id unchanged. The charge, reward, item, event and JSON account methods catch parse
 * errors, but the level, age, type and gender setters let NumberFormatException propagate to the
 * caller.
 */
package com.zenranex.u3d;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TalkingData {
	private String campaignKey = null;
	/**
	 * Set by setAccount(String) and passed to TDGAAccount.setAccount by every single-field setter,
	 * so setAccount(String) must be called before them.
	 */
	private String accountKey = null;

	public void init(Context context, String appidString, String channelIdString, String appkeyString) {
		campaignKey = appkeyString;

		TalkingDataGA.init(context, appidString, channelIdString);
	}

	public void cpaCustomizedTrackPoint(Context context) {
	}

	public void onResume(Activity context) {
		TalkingDataGA.onResume(context);
	}

	public void onPause(Activity context) {
		TalkingDataGA.onPause(context);
	}

	public void setAccount(String account) {
		accountKey = account;

		TDGAAccount.setAccount(account);
	}

	public void setGameServer(String gameServer) {
		TDGAAccount talkingGAAccount = TDGAAccount.setAccount(accountKey);
		talkingGAAccount.setGameServer(gameServer);
	}

	public void setAccountName(String name) {
		TDGAAccount talkingGAAccount = TDGAAccount.setAccount(accountKey);
		talkingGAAccount.setAccountName(name);
	}

	public void setLevel(String level) {
		TDGAAccount talkingGAAccount = TDGAAccount.setAccount(accountKey);
		talkingGAAccount.setLevel(Integer.parseInt(level));
	}

	public void setAge(String age) {
		TDGAAccount talkingGAAccount = TDGAAccount.setAccount(accountKey);
		talkingGAAccount.setAge(Integer.parseInt(age));
	}

	/**
	 * Maps 0–5 to the named account types and 11–20 to TYPE1–TYPE10; for example, "13" gives
	 * TYPE3. Other numbers leave the type unchanged, and non-numeric text throws
	 * NumberFormatException.
	 */
	public void setAccountType(String accountType) {
		TDGAAccount talkingGAAccount = TDGAAccount.setAccount(accountKey);
		int type = Integer.parseInt(accountType);
		switch (type) {
		case 0:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
			break;
		case 1:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.REGISTERED);
			break;
		case 2:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.SINA_WEIBO);
			break;
		case 3:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.QQ);
			break;
		case 4:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.QQ_WEIBO);
			break;
		case 5:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.ND91);
			break;
		case 11:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.TYPE1);
			break;
		case 12:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.TYPE2);
			break;
		case 13:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.TYPE3);
			break;
		case 14:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.TYPE4);
			break;
		case 15:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.TYPE5);
			break;
		case 16:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.TYPE6);
			break;
		case 17:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.TYPE7);
			break;
		case 18:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.TYPE8);
			break;
		case 19:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.TYPE9);
			break;
		case 20:
			talkingGAAccount.setAccountType(TDGAAccount.AccountType.TYPE10);
			break;
		}
	}

	/**
	 * Codes 0, 1 and 2 map to UNKNOW, MALE and FEMALE; any other number is ignored.
	 */
	public void setGender(String gender) {
		TDGAAccount talkingGAAccount = TDGAAccount.setAccount(accountKey);
		int type = Integer.parseInt(gender);
		switch (type) {
		case 0:
			talkingGAAccount.setGender(TDGAAccount.Gender.UNKNOW);
			break;
		case 1:
			talkingGAAccount.setGender(TDGAAccount.Gender.MALE);
			break;
		case 2:
			talkingGAAccount.setGender(TDGAAccount.Gender.FEMALE);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes accountId directly and does not update accountKey. org.json getString and getInt throw
	 * on a missing key, and the catch ends the method there, so fields before the missing key are
	 * already set and later ones are not. An unknown account_type leaves the type unchanged, and
	 * any gender other than "female" or "male" becomes UNKNOW.
	 */
	public void setAccount(String accountId, String accountJsonDataString) {
		TDGAAccount account = TDGAAccount.setAccount(accountId);
		try {
			JSONObject obj = new JSONObject(accountJsonDataString);

			String accountTypeString = obj.getString("account_type");
			if (accountTypeString.equals("ANONYMOUS")) {
				account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
			} else if (accountTypeString.equals("REGISTERED")) {
				account.setAccountType(TDGAAccount.AccountType.REGISTERED);
			} else if (accountTypeString.equals("SINA_WEIBO")) {
				account.setAccountType(TDGAAccount.AccountType.SINA_WEIBO);
			} else if (accountTypeString.equals("QQ")) {
				account.setAccountType(TDGAAccount.AccountType.QQ);
			} else if (accountTypeString.equals("QQ_WEIBO")) {
				account.setAccountType(TDGAAccount.AccountType.QQ_WEIBO);
			} else if (accountTypeString.equals("ND91")) {
				account.setAccountType(TDGAAccount.AccountType.ND91);
			} else if (accountTypeString.equals("TYPE1")) {
				account.setAccountType(TDGAAccount.AccountType.TYPE1);
			} else if (accountTypeString.equals("TYPE2")) {
				account.setAccountType(TDGAAccount.AccountType.TYPE2);
			} else if (accountTypeString.equals("TYPE3")) {
				account.setAccountType(TDGAAccount.AccountType.TYPE3);
			} else if (accountTypeString.equals("TYPE4")) {
				account.setAccountType(TDGAAccount.AccountType.TYPE4);
			} else if (accountTypeString.equals("TYPE5")) {
				account.setAccountType(TDGAAccount.AccountType.TYPE5);
			} else if (accountTypeString.equals("TYPE6")) {
				account.setAccountType(TDGAAccount.AccountType.TYPE6);
			} else if (accountTypeString.equals("TYPE7")) {
				account.setAccountType(TDGAAccount.AccountType.TYPE7);
			} else if (accountTypeString.equals("TYPE8")) {
				account.setAccountType(TDGAAccount.AccountType.TYPE8);
			} else if (accountTypeString.equals("TYPE9")) {
				account.setAccountType(TDGAAccount.AccountType.TYPE9);
			} else if (accountTypeString.equals("TYPE10")) {
				account.setAccountType(TDGAAccount.AccountType.TYPE10);
			}

			account.setAccountName(obj.getString("account_name"));
			account.setLevel(obj.getInt("account_level"));

			String genderString = obj.getString("account_gender");
			if (genderString.equals("female")) {
				account.setGender(TDGAAccount.Gender.FEMALE);
			} else if (genderString.equals("male")) {
				account.setGender(TDGAAccount.Gender.MALE);
			} else {
				account.setGender(TDGAAccount.Gender.UNKNOW);
			}

			account.setAge(obj.getInt("account_age"));
			account.setGameServer(obj.getString("account_gameserver"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both amounts are decimal strings such as "6" or "60.5". If either one fails to parse, the
	 * exception occurs before the SDK call, so no request is recorded.
	 */
	public void setChargeRequest(String orderId, String iapId,
			String currencyAmountString, String currencyType,
			String virtualCurrencyAmountString, String paymentType) {
		try {
			TDGAVirtualCurrency.onChargeRequest(orderId, iapId,
					Double.valueOf(currencyAmountString), currencyType,
					Double.valueOf(virtualCurrencyAmountString), paymentType);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void setChargeSuccess(String orderId) {
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}

	/**
	 * A reward amount that fails to parse is printed and the reward is not recorded.
	 */
	public void setReward(String amountString, String reasonString) {
		try {
			TDGAVirtualCurrency.onReward(Double.valueOf(amountString),
					reasonString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * amountString must be an integer string such as "3", while priceString may be any decimal; if
	 * either fails to parse, the purchase is skipped.
	 */
	public void setPurchase(String item, String amountString,
			String priceString) {
		try {
			TDGAItem.onPurchase(item, Integer.valueOf(amountString),
					Double.valueOf(priceString));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void setUse(String item, String amountString) {
		try {
			TDGAItem.onUse(item, Integer.valueOf(amountString));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void setMissionBegin(String missionIdString) {
		TDGAMission.onBegin(missionIdString);
	}

	public void setMissionCompleted(String missionIdString) {
		TDGAMission.onCompleted(missionIdString);
	}

	public void setMissionFailed(String missionIdString, String causeString) {
		TDGAMission.onFailed(missionIdString, causeString);
	}

	/**
	 * Copies only numeric and string values into the event map, and drops booleans, nested
	 * objects, arrays and JSON null. For example, {"lv":5,"ok":true,"name":"a"} sends only lv and
	 * name. Invalid JSON is caught and no event is sent.
	 */
	public void setEvent(String eventId, String jsonString) {
		try {
			Map<String, Object> eventData = new HashMap<String, Object>();
			JSONObject obj = new JSONObject(jsonString);
			Iterator<String> iterator = obj.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object value = obj.get(key);
				if (value instanceof Number) {
					eventData.put(key, value);
				} else if (value instanceof String) {
					eventData.put(key, value);
				}
			}
			TalkingDataGA.onEvent(eventId, eventData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
