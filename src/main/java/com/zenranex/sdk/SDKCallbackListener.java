/*
 * Declares the callbacks through which the SDK reports the end of each platform flow: init, login,
 * logout, exit, account switch and purchase. Each callback hands back its outcome in a Bundle. The
 * file also declares several generic onfinish callbacks and a hook for activity results. The six
 * static fields hold one shared listener per flow that any code may set or read, and BaseActivity
 * assigns only the account-switch slot, in onCreate.
 */
package com.zenranex.sdk;

import android.content.Intent;
import android.os.Bundle;

/**
 * 所有sdk可能用到的回调函数
 */
public class SDKCallbackListener {

    /**
     * Static, so one listener per flow is shared by the whole process and a later assignment
     * replaces the earlier one; each slot stays null until something sets it.
     */
    public static OnInitProcessListener mOnInitProcessListener;
    public static OnLoginProcessListener mOnLoginProcessListener;
    public static OnLogoutProcessListener mOnLogoutProcessListener;
    public static OnBuyProcessListener mOnBuyProcessListener;
    public static OnExitProcessListener mOnExitProcessListener;
    /**
     * BaseActivity.onCreate sets this to a listener that posts MSG_IsSwitchAccount to its handler,
     * which then notifies Unity.
     */
    public static OnSwitchAccountProcessListener mOnSwitchAccountListener;

    /**
     * 初始化流程回调
     */
    public interface OnInitProcessListener {
        /**
         * 初始化流程结束回调函数<br>
         * 在调用初始化接口后的回调，返回是否初始化成功
         */
        public void finishInitProcess(Bundle bd);
    }

    /**
     * 登陆流程回调
     */
    public interface OnLoginProcessListener {
        /**
         * 登陆流程结束回调函数<br>
         * 在调用登陆接口后的回调，返回登陆结果
         */
        public void finishLoginProcess(Bundle bd);
    }

    /**
     * 登出流程回调
     */
    public interface OnLogoutProcessListener {
        /**
         * 调用登出接口后的回调
         */
        public void finishLogoutProcess(Bundle bd);
    }

    /**
     * 退出游戏流程回调
     */
    public interface OnExitProcessListener {
        /**
         * 返回退出游戏接口回调
         */
        public void finishExitProcess(Bundle bd);
    }

    /**
     * 切换帐号回调
     */
    public interface OnSwitchAccountProcessListener {
        /**
         * 切换帐号接口回调
         */
        public void finishSwitchAccount(Bundle bd);
    }

    /**
     * 购买接口回调
     */
    public interface OnBuyProcessListener {
        /**
         * 返回购买接口回调
         */
        public void finishBuyProcess(Bundle bd);
    }

    /**
     * Receives the same three values Android passes to Activity.onActivityResult.
     */
    public interface IOnActivityResult {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * BaseActivity passes this to loginData when the user is already logged in; a null Bundle is
     * reported to Unity as a failed login.
     */
    public interface IRequestListener {
        /**
         * 通用回调
         */
        public void onfinish(Bundle bd);
    }

    public interface OnSinaLogin {
        /**
         * 登陆流程结束回调函数
         */
        public void onfinish(Bundle bd);
    }

    public interface updateScoreListener {
        /**
         * 通用回调
         */
        public void onfinish(Bundle bd);
    }

    public interface getListListener {
        /**
         * 通用回调
         */
        public void onfinish(Bundle bd);
    }
}
