package com.zenranex.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the platform's sign-in and payment SDK, which is not rebuilt here: it signs in a
 * local guest, answers every purchase unpaid (only a test's own setPaid call changes that), and
 * logs the rest of what it is handed under the tag "ZenranexSDK".
 */
public class ZenranexSDK {
    static final String TAG = "ZenranexSDK";

    private final Activity activity;
    private final String guestId = UUID.randomUUID().toString();
    private Bundle user = null;
    private boolean paid = false;

    public ZenranexSDK(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: whether buyItem answers paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private static Bundle result(boolean result) {
        Bundle bd = new Bundle();
        bd.putBoolean("result", result);
        return bd;
    }

    public void init(SDKCallbackListener.OnInitProcessListener listener) {
        Log.i(TAG, "init");
        listener.finishInitProcess(result(true));
    }

    public boolean isLogin() {
        return user != null;
    }

    public void login(SDKCallbackListener.OnLoginProcessListener listener) {
        user = result(true);
        user.putString("platform_user_id", guestId);
        user.putString("platform_user_name", "guest");
        user.putString("platform_user_nick", "Guest");
        user.putString("session", UUID.randomUUID().toString());
        user.putString("auth_code", UUID.randomUUID().toString());
        Log.i(TAG, "login " + guestId);
        listener.finishLoginProcess(new Bundle(user));
    }

    public void loginData(SDKCallbackListener.IRequestListener listener) {
        listener.onfinish(user == null ? null : new Bundle(user));
    }

    public void logout(SDKCallbackListener.OnLogoutProcessListener listener) {
        user = null;
        Log.i(TAG, "logout");
        listener.finishLogoutProcess(result(true));
    }

    public void buyItem(Bundle order, SDKCallbackListener.OnBuyProcessListener listener) {
        Bundle shown = new Bundle(order);
        shown.remove("access_token"); // the token is not logged
        Log.i(TAG, "buyItem " + shown);
        Bundle bd = result(paid);
        bd.putString("order", order.getString("order"));
        listener.finishBuyProcess(bd);
    }

    public boolean isCallExit() {
        return false;
    }

    public void exit(SDKCallbackListener.OnExitProcessListener listener) {
        Log.i(TAG, "exit");
        listener.finishExitProcess(result(true));
    }

    /** The game's app id: the manifest's app_id meta-data. */
    public JSONObject gameData() throws JSONException, PackageManager.NameNotFoundException {
        Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        return new JSONObject().put("app_id", meta.get("app_id"));
    }

    public void roleData(String data) {
        Log.i(TAG, "roleData " + data);
    }

    public void enterPlatform() {
        Log.i(TAG, "enterPlatform");
    }

    public void enterBBS() {
        Log.i(TAG, "enterBBS");
    }

    public void sendStatToSdk(Bundle stat) {
        Log.i(TAG, "sendStatToSdk " + stat);
    }

    public void start() {
        Log.i(TAG, "start");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void stop() {
        Log.i(TAG, "stop");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }

    public void backPressed() {
        Log.i(TAG, "backPressed");
    }
}
