/*
 * Hosts the Unity player and bridges it to the platform SDK. Unity calls public methods such as
 * Login, PayForCoinAsyn or Logout, and these only post a Msg code to the handler. The handler
 * calls the matching ZenranexSDK method. The login, purchase, logout and exit callbacks turn their
 * result into a JSON or empty string and pass it to UnitySendMessage. onCreate reads platform.cfg
 * into config, may show a splash dialog, creates and initialises the SDK before super.onCreate,
 * and registers the account-switch listener, after which each lifecycle callback is forwarded to
 * sdk.
 */
package com.zenranex.u3d;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenranex.sdk.ZenranexSDK;
import com.zenranex.sdk.SDKCallbackListener;
import com.fenvira.util.NLog;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends UnityPlayerActivity {
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage from this class; the
     * kMethod constants below name the receiving methods on it.
     */
    public static final String kGameObject = "NPlatformHelper";

    public static final String kMethodLoginResult = "LoginResult";
    public static final String kMethodLogoutResult = "LogoutResult";
    public static final String kMethodPayResult = "PayResult";
    public static final String kMethodExitGame = "ExitGameResult";
    public static final String kMethodSwitchAccount = "SwitchAccount";

    /**
     * Parsed platform.cfg, which stays null if the asset is missing, empty or not valid JSON;
     * getPlatformConfig, PayForCoinAsyn (for channel) and config() read it.
     */
    private JSONObject config = null;
    /**
     * Created in onCreate ahead of super.onCreate; every lifecycle override and handler case calls
     * into it.
     */
    protected ZenranexSDK sdk = null;
    protected TalkingData talking = null;

    /**
     * Every SDK call goes through this handler, so the calls run on the thread whose Looper it was
     * created on, whatever thread posted the message; msg.what selects the case, and codes without
     * a case are ignored.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
	            case Msg.MSG_LOGIN: {
	                NLog.d("LJ::BaseActivity::Handler::handleMessage", "login to platform");
	                // Already logged in: the current login data is fetched instead of starting a
	                // new login flow; both branches report to LoginResult.
	                if(sdk.isLogin()) {
                        sdk.loginData(new SDKCallbackListener.IRequestListener() {

                            @Override
                            public void onfinish(Bundle bd) {
                                // A null Bundle is reported as {"result":0}, with none of the user
                                // fields.
                                if(bd == null) {
                                    NLog.e("LJ:BaseActivity:msg_login", "bd == null");
                                    JSONObject js = new JSONObject();
                                    try {
                                        js.put("result", 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    UnityPlayer.UnitySendMessage(BaseActivity.kGameObject, BaseActivity.kMethodLoginResult, js.toString());
                                } else {
                                    JSONObject js = new JSONObject();
                                    try {
                                        // The boolean result is mapped to 1 or 0, so true gives
                                        // {"result":1,"error":-1,...}; error is -1 whatever the
                                        // outcome.
                                        if (bd.getBoolean("result")) {
                                            js.put("result", 1);
                                        } else {
                                            js.put("result", 0);
                                        }
                                        js.put("error", -1);
                                        // getString returns null for an absent key, and
                                        // JSONObject.put with a null value removes the key instead
                                        // of failing, so absent fields simply do not appear in the
                                        // JSON.
                                        js.put("platform_user_id", bd.getString("platform_user_id"));
                                        js.put("platform_user_name", bd.getString("platform_user_name"));
                                        js.put("platform_user_nick", bd.getString("platform_user_nick"));
                                        js.put("session", bd.getString("session"));
                                        js.put("auth_code", bd.getString("auth_code"));
                                        NLog.d("LJ::BaseActivity::login", "has login");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    UnityPlayer.UnitySendMessage(BaseActivity.kGameObject, BaseActivity.kMethodLoginResult, js.toString());
                                }

                            }
                        });
	                } else {
	                    sdk.login(new SDKCallbackListener.OnLoginProcessListener() {

	                        @Override
	                        public void finishLoginProcess(Bundle bd) {
	                            // Starts empty and is assigned only after every put succeeds, so a
	                            // JSONException sends Unity an empty string rather than a partial
	                            // object.
	                            String msg = "";
	                            try {
	                                JSONObject obj = new JSONObject();
	                                if (bd.getBoolean("result")) {
	                                    obj.put("result", 1);
	                                } else {
	                                    obj.put("result", 0);
	                                }
	                                obj.put("error", -1);
	                                obj.put("platform_user_id", bd.getString("platform_user_id"));
	                                obj.put("platform_user_name", bd.getString("platform_user_name"));
	                                obj.put("platform_user_nick", bd.getString("platform_user_nick"));
	                                obj.put("session", bd.getString("session"));
	                                obj.put("auth_code", bd.getString("auth_code"));
	                                msg = obj.toString();
	                            } catch (JSONException e) {
	                                e.printStackTrace();
	                            }
	                            // the message carries session and auth code, so its content is not logged
	                            NLog.d("LJ::BaseActivity::finishLoginProcess", "msg to unity");
	                            UnityPlayer.UnitySendMessage(BaseActivity.kGameObject, BaseActivity.kMethodLoginResult, msg);
	                        }
	                    });
	                }
	            } break;
                // Posted by the account-switch listener registered in onCreate; it carries no
                // data, and Unity receives an empty string.
                case Msg.MSG_IsSwitchAccount: {
                    NLog.d("LJ:BaseActivity:handlerMessage", "switch account");
                    UnityPlayer.UnitySendMessage(BaseActivity.kGameObject, BaseActivity.kMethodSwitchAccount, "");
                } break;
	            case Msg.MSG_BUY: {
	                NLog.d("LJ::BaseActivity::Handler::handleMessage", "buy item");
	                // msg.getData() is the Bundle built by PayForCoinAsyn; the outcome reaches
	                // PayResult as {"result":1 or 0,"order":...}.
	                sdk.buyItem(msg.getData(), new SDKCallbackListener.OnBuyProcessListener() {

	                    @Override
	                    public void finishBuyProcess(Bundle bd) {
	                        NLog.d("LJ::BaseActivity::finishBuyProcess", "buy");
	                        // The same empty-string fallback as in the login callback applies if
	                        // building the JSON throws.
	                        String msg = "";
	                        try {
    	                        JSONObject obj = new JSONObject();
	                            if (bd.getBoolean("result")) {
	                                obj.put("result", 1);
	                            } else {
	                                obj.put("result", 0);
	                            }
	                            obj.put("order", bd.getString("order"));
	                            msg = obj.toString();
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                        NLog.d("LJ::BaseActivity::finishBuyProcess", "msg to unity: " + msg);
	                        UnityPlayer.UnitySendMessage(BaseActivity.kGameObject, BaseActivity.kMethodPayResult, msg);
	                    }
	                });
	            } break;
	            case Msg.MSG_LOGOUT: {
	                NLog.d("LJ::BaseActivity::Handler::handleMessage", "logout to platform");
	                // The logout and exit callbacks ignore their Bundle, so Unity learns only that
	                // the flow finished, through an empty message.
	                sdk.logout(new SDKCallbackListener.OnLogoutProcessListener() {

	                    @Override
	                    public void finishLogoutProcess(Bundle bd) {
	                        NLog.d("LJ::BaseActivity::finishLogoutProcess", "logout");
	                        UnityPlayer.UnitySendMessage(BaseActivity.kGameObject, BaseActivity.kMethodLogoutResult, "");
	                    }
	                });
	            } break;
	            case Msg.MSG_QUIT: {
	                NLog.d("LJ::BaseActivity::Handler::handleMessage", "quit");
	                sdk.exit(new SDKCallbackListener.OnExitProcessListener() {

	                    @Override
	                    public void finishExitProcess(Bundle bd) {
	                        NLog.d("LJ::BaseActivity::finishExitProcess", "exit");
	                        UnityPlayer.UnitySendMessage(BaseActivity.kGameObject, BaseActivity.kMethodExitGame, "");
	                    }
	                });
	            } break;
	            case Msg.MSG_ENTER_PLATFORM: {
	                NLog.d("LJ::BaseActivity::Handler::handleMessage", "enter platform center");
	                // The platform-centre, BBS and stat cases pass no callback, so nothing is sent
	                // back to Unity.
	                sdk.enterPlatform();
	            } break;
	            case Msg.MSG_ENTER_BBS: {
	                NLog.d("LJ::BaseActivity::Handler::handleMessage", "enter platform bbs");
	                sdk.enterBBS();
	            } break;
	            case Msg.MSG_STAT: {
	                NLog.d("LJ::BaseActivity::Handler::handleMessage", "send stat to platform");
	                sdk.sendStatToSdk(msg.getData());
	            } break;
			}
		}
	};

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NLog.d("LJ::BaseActivity::onCreate", "create");
        // try-with-resources closes the asset stream whether parsing succeeds or throws.
        try (InputStream ins = getAssets().open("platform.cfg")) {
            // available() is taken as the whole file length; an empty or malformed file leaves
            // config null, and getPlatformConfig then returns "" after its catch.
            if (ins.available() > 0) {
                byte[] buffer = new byte[ins.available()];
                ins.read(buffer, 0, ins.available());
                String str = new String(buffer, "utf-8");
                config = new JSONObject(str);
                NLog.d("LJ::BaseActivity::onCreate", "platform.cfg content: " + str);
                // An empty splash_name skips the splash; a missing splash_name or splash_time key
                // throws JSONException, which is caught below after config has already been set.
                if (!config.getString("splash_name").equals("")) {
                    NLog.d("LJ::BaseActivity::onCreate", "start logo activity, splash_name: " + config.getString("splash_name") + ", logo_time: " + config.getInt("splash_time"));
                    // splash_time is in milliseconds because showSplash hands it to postDelayed;
                    // for example, 2000 keeps the dialog up for two seconds.
                    showSplash(config.getString("splash_name"), config.getInt("splash_time"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK is constructed and its init started before super.onCreate, which is where
        // UnityPlayerActivity sets up the player.
        try {
            sdk = new ZenranexSDK(this);
            talking = new TalkingData();
            sdk.init(new SDKCallbackListener.OnInitProcessListener() {

                @Override
                public void finishInitProcess(Bundle bd) {
                    // The init result is only logged here; Login does not check it.
                    NLog.d("LJ::BaseActivity::finishInitProcess", "init " + bd.getBoolean("result"));
                }
            });

            super.onCreate(savedInstanceState);
            // A fault in platform.cfg is caught above, so the SDK and the player still start.
            SDKCallbackListener.mOnSwitchAccountListener = new SDKCallbackListener.OnSwitchAccountProcessListener() {
                
                @Override
                public void finishSwitchAccount(Bundle bd) {
                    NLog.d("LJ:BaseAccount:switchAccount", "on switch account ...");
                    // The switch goes through the handler, so the Unity notification runs on the
                    // handler's thread whichever thread the SDK calls back on.
                    handler.sendEmptyMessage(Msg.MSG_IsSwitchAccount);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each lifecycle override lets the base class handle the event first and then forwards it to
     * the matching SDK method.
     */
    @Override
    protected void onStart() {
        super.onStart();
        NLog.d("LJ::BaseActivity::onStart", "start");
        sdk.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NLog.d("LJ::BaseActivity::onResume", "resume");
        sdk.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NLog.d("LJ::BaseActivity::onPause", "pause");
        sdk.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NLog.d("LJ::BaseActivity::onStop", "stop");
        sdk.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NLog.d("LJ::BaseActivity::onDestroy", "stop");
        sdk.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NLog.d("LJ::BaseActivity::onBackPressed", "backPressed");
        sdk.backPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NLog.d("LJ::BaseActivity::onActivityResult", "requestCode:" + requestCode + "resultCode" + resultCode);
        // Activity results are logged and passed to the base class only; the SDK does not receive
        // them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called directly rather than through the handler, so it runs on the caller's thread and
     * returns the SDK's state at that moment.
     */
    public boolean IsLogin() { 
        NLog.d("LJ::BaseActivity::Login", "lsLogin");
        return sdk.isLogin();
    }

    /**
     * Login, ExitGame, Logout, EnterPlatform and EnterBBS post an empty message and return at
     * once; any result arrives later through UnitySendMessage.
     */
    public void Login() { 
        NLog.d("LJ::BaseActivity::Login", "login");
        handler.sendEmptyMessage(Msg.MSG_LOGIN);
    }

    /**
     * info is a JSON object whose fields are copied into the Bundle, with the two prices narrowed
     * from double to float (item_price 6.0 becomes 6.0f); channel_id comes from platform.cfg, not
     * from info.
     */
    public void PayForCoinAsyn(String info) {
        // the order info carries the access token, so it is not logged
        NLog.d("LJ::BaseActivity::PayForCoinAsyn", "buy item");
        Bundle bd = new Bundle();
        try {
            JSONObject obj = new JSONObject(info);
            bd.putString("order", obj.getString("order"));
            bd.putFloat("item_price", (float)obj.getDouble("item_price"));
            bd.putFloat("item_orginal_price", (float)obj.getDouble("item_orginal_price"));
            bd.putString("item_id", obj.getString("item_id"));
            bd.putInt("item_count", obj.getInt("item_count"));
            bd.putString("item_name", obj.getString("item_name"));
            bd.putString("access_token", obj.getString("access_token"));
            bd.putString("platform_user_id", obj.getString("platform_user_id"));
            bd.putString("platform_user_name", obj.getString("platform_user_name"));
            bd.putString("platform_user_nick", obj.getString("platform_user_nick"));
            bd.putString("user_name", obj.getString("user_name"));
            bd.putString("user_id", obj.getString("user_id"));
            bd.putString("server_id", obj.getString("server_id"));
            bd.putString("channel_id", config.getString("channel"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.what = Msg.MSG_BUY;
        msg.setData(bd);
        handler.sendMessage(msg);
    }
    
    /**
     * Serialises the parsed object rather than returning the file text, so whitespace from
     * platform.cfg is not kept.
     */
    public String getPlatformConfig() {
        String msg = "";
        try {
            msg = config.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public void ExitGame() {
        NLog.d("LJ::BaseActivity::ExitGame", "ExitGame");
        handler.sendEmptyMessage(Msg.MSG_QUIT);
    }

    public void Logout() {
        NLog.d("LJ::BaseActivity::Logout", "Logout");
        handler.sendEmptyMessage(Msg.MSG_LOGOUT);
    }

    public void EnterPlatform() {
        NLog.d("LJ::BaseActivity::EnterPlatform", "EnterPlatform");
        handler.sendEmptyMessage(Msg.MSG_ENTER_PLATFORM);
    }

    public void EnterBBS() {
        NLog.d("LJ::BaseActivity::EnterPlatform", "EnterPlatform");
        handler.sendEmptyMessage(Msg.MSG_ENTER_BBS);
    }

    public void ShowWebView(String url) {
        NLog.d("LJ::BaseActivity::ShowWebView", url);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent); 
    }
    
    /**
     * Layout, style and view ids are looked up by name at runtime, so lj_splash_layout,
     * lj_dialog_sytle and imageview must exist in the app package; getIdentifier returns 0 for a
     * missing name.
     */
    private void showSplash(String name, final int time) {
        try {
            Resources resources = getResources();
            int layoutResId = resources.getIdentifier("lj_splash_layout", "layout", getPackageName());
            int styleResId = resources.getIdentifier("lj_dialog_sytle", "style", getPackageName());
            int imageViewResId = resources.getIdentifier("imageview", "id", getPackageName());

            final Dialog dialog = new Dialog(this, styleResId);
            // Neither back nor a touch outside closes the dialog; only the delayed runnable below
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            
            dialog.setContentView(layoutResId);

            ImageView imageView = (ImageView) dialog.findViewById(imageViewResId);
            AssetManager assetManager = getAssets();

            // name is a path inside the assets, taken from splash_name in platform.cfg.
            InputStream splash = assetManager.open(name);
            Drawable drawable = Drawable.createFromStream(splash, null);
            splash.close();
            imageView.setImageDrawable(drawable);
            dialog.show();

            Runnable dismissSplash=new Runnable() {
                public void run() {
                    dialog.dismiss();
                }
            };
            // Runs on the same handler as the SDK messages, time milliseconds after the dialog is
            // shown.
            handler.postDelayed(dismissSplash, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * value is a window brightness from 0 to 1, or a negative value to follow the system setting;
     * it affects only this activity's window.
     */
    public void setScreenBrightness(float value) {  
        WindowManager.LayoutParams params = getWindow().getAttributes();  
        params.screenBrightness = value;  
        getWindow().setAttributes(params);  
    }

    /**
     * Exposes the parsed config, which may be null when platform.cfg could not be read.
     */
    public JSONObject config() {
        return config;
    }

    public ZenranexSDK sdk() {
        return sdk;
    }
}
