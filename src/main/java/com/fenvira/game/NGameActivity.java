/*
 * Hosts the Unity game on top of the inherited MainActivity. It forwards lifecycle changes to
 * Umeng analytics and to the Unity scene, and it watches connectivity. It also exposes helpers
 * that return device and channel data as JSON, pass role data to the inherited sdk, and run a
 * single exit prompt. The connectivity receiver is built and registered in onCreate and
 * unregistered in onDestroy, so those two steps must stay paired. The canOpenExitDialog flag is
 * shared between ShowExitDialog and the dialog and SDK callbacks that set it true again.
 */
package com.fenvira.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenranex.nkm.MainActivity;
import com.zenranex.sdk.SDKCallbackListener;
import com.fenvira.util.NLog;
import com.fenvira.util.NPlatform;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;

public class NGameActivity extends MainActivity{
    static final String TAG="LJ.NKM.GAME";

    /**
     * These are Unity method names sent to the kGameObject target in onPause and onResume.
     * UnitySendMessage finds the method by this string, so each value must match a method on that
     * Unity object.
     */
    static final String kMethodPause    = "EnterBackground";
    static final String kMethodResume   = "EnterForeground";
    /**
     * Stops ShowExitDialog from stacking prompts. It is cleared when an exit flow starts and set
     * true again only when the user cancels or the SDK reports that the exit did not go through.
     */
    boolean canOpenExitDialog = true;

    //网络动态检测
    BroadcastReceiver connectionReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NLog.d(TAG, "NGameActivity:onCreate");
        // Sets NLog's level before any other work, so NLog calls made after this point use it; the
        // android Log calls in AppcpaInit and DeviceMessage do not go through NLog.
        NLog.setLevel(NLog.NONE);
        try {
            // Failures in the inherited startup are logged and swallowed, so the receiver
            // registration and analytics setup below still run.
            super.onCreate(savedInstanceState);
        } catch(Exception error) {
            NLog.e(TAG, "onCreate error :"+error.getMessage());
        }

        // Must run before registerReceiver, so the object registered here is the one later passed
        // to unregisterReceiver.
        initConnectionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION fires on each network change; the receiver checks availability
        // itself instead of reading the intent extras.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver,intentFilter);

        //友盟
        MobclickAgent.setDebugMode(false);
        TalkingDataGA.setVerboseLogDisabled();
        TalkingDataAppCpa.setVerboseLogDisable();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the receiver registered in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(connectionReceiver);
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
        // Tells the Unity scene the app is back in the foreground; the empty string is the message
        // argument.
        UnityPlayer.UnitySendMessage(kGameObject, kMethodResume, "");
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        // Pairs with onResume, so Unity gets EnterBackground and EnterForeground in lifecycle
        // order.
        UnityPlayer.UnitySendMessage(kGameObject, kMethodPause, "");
    }
    public void AppcpaInit() {
        try {
            // Reads the campaign key and channel from config(); a missing key or config only logs
            // an error, and the CPA SDK stays uninitialised.
            TalkingDataAppCpa.init(this, config().getString("campaign_appkey"), config().getString("channel"));
        }catch(Exception e){
            Log.e(TAG,"AppcpaInit...Exception : "+e.getMessage());
        }
    }

    /**
     * Builds the device and channel JSON; the jsonData argument is not read. A null or empty
     * channel becomes 0 and "12" becomes 12, but "abc" throws NumberFormatException. Because every
     * failure is caught, the method then returns the empty string instead of partial JSON.
     */
    public String DeviceMessage(String jsonData) {
        Log.d(TAG, "DeviceMessage ...");
        String r = "";

        try {
            JSONObject  obj = new JSONObject();
            obj.put("AppId", sdk().gameData().getString("app_id"));
            obj.put("Mac",NPlatform.getMacAddress());
            String channel = config().getString("channel");
            obj.put("ChannelId", (channel==null||"".equals(channel)?0:Integer.parseInt(channel)));
            String childChannel = config().getString("sub_channel");
            obj.put("ChildChannel", (childChannel==null||"".equals(childChannel)?0:Integer.parseInt(childChannel)));
            obj.put("IpString", NPlatform.getIpAddress());
            String idfa = "IDFV";
            obj.put("IDFA", idfa);
            obj.put("IDFV", idfa);
            r = obj.toString();
        }catch(JSONException e){
            NLog.e(TAG,"JsonException Error : "+e.getMessage()+e.getStackTrace());
            e.printStackTrace();
        }catch(Exception e){
            NLog.e(TAG,"Exception e : "+e.getMessage()+e.getStackTrace());
        }
        return r;
    }

    /**
     * Only creates the receiver; onCreate registers it. On each broadcast it checks
     * NPlatform.isConnectionAvailable and, when there is no connection, shows a long toast on
     * UnityPlayer.currentActivity.
     */
    void initConnectionReceiver() {
        this.connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!NPlatform.isConnectionAvailable()) {
                    Toast.makeText(UnityPlayer.currentActivity, "网络未连接，请检查网络", Toast.LENGTH_LONG).show();
                    NLog.d("NKM:ConnectOnReceive",  "fail");
                } else {
                    NLog.d("NKM:ConnectOnReceive",  "ok");
                }
            }
        };
    }

    /**
     * Hands the role string to the inherited sdk field unchanged, without parsing it here.
     */
    void RoleData(String dataString) {
        NLog.d(TAG,"RoleData : "+dataString);
        sdk.roleData(dataString);
    }

    /**
     * Runs at most one exit flow at a time. If sdk.isCallExit() is true, the SDK shows its own
     * exit UI. Otherwise a confirm dialog appears: confirming destroys the sdk and finishes the
     * activity with the flag left cleared, while the cancel button or back key sets the flag true
     * again.
     */
    void ShowExitDialog() {
        NLog.d(TAG,"ShowExitDialog call");
        if (!canOpenExitDialog) {
            NLog.e(TAG, "ShowExitDialog has exit");
            return ;
        }
        // Cleared before the work is posted, so a second call that arrives before the Runnable
        // runs is rejected.
        canOpenExitDialog = false;

        try {
            final Activity activity = this;
            // Dialogs must be built on the UI thread, so the work is posted there whatever thread
            // called this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sdk.isCallExit()) {
                        sdk.exit(new SDKCallbackListener.OnExitProcessListener() {
                            @Override
                            public void finishExitProcess(Bundle bd) {
                                // Bundle.getBoolean returns false for a missing "result" key, so
                                // that case also allows a new exit prompt.
                                boolean exec = bd.getBoolean("result");
                                if (!exec)
                                    canOpenExitDialog = true;
                            }
                        });
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage("是否退出游戏?").setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        NLog.d(TAG, "exit sure");
                                        // The flag stays false on this path, so no further exit
                                        // prompt can open while the activity finishes.
                                        sdk.destroy();
                                        activity.finish();
                                    }
                                }).setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        NLog.d(TAG, "exit cancel");
                                        canOpenExitDialog = true;
                                    }
                                }
                        );
                        // Dismissal by the back key or a touch outside calls neither button
                        // listener, so the flag is set true again here as well.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                canOpenExitDialog = true;
                            }
                        });
                        builder.show();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
