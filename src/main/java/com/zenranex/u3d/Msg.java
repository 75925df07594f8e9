/*
 * Integer codes that BaseActivity sets as Message.what and matches in its handler's switch. Each
 * group steps by 16, so every code is distinct: the first runs from 16 to 176, and the second from
 * 4256 to 4384.
 */
package com.zenranex.u3d;

public class Msg {
    public static final int MSG_LOGIN = 16;
    public static final int MSG_LOGOUT = 32;
    public static final int MSG_BUY = 48;
    public static final int MSG_ENTER_PLATFORM = 64;
    public static final int MSG_ENTER_BBS = 80;
    public static final int MSG_STAT = 96;
    public static final int MSG_QUIT = 112;
    /**
     * MSG_LOGO, MSG_LOGO_HIDE and MSG_ISLOGIN have no case in BaseActivity's handler.
     */
    public static final int MSG_LOGO = 128;
    public static final int MSG_LOGO_HIDE = 144;
    public static final int MSG_ISLOGIN = 160;
    /**
     * Posted by the account-switch listener rather than by a call from Unity.
     */
    public static final int MSG_IsSwitchAccount = 176;

    public static final int SINA_LOGIN = 4256;
    public static final int SINA_ISLOGIN = 4272;
    public static final int SINA_GET_LIST = 4288;
    public static final int SINA_UPDATE = 4304;
    public static final int SINA_INIT = 4320;
    public static final int SINA_CREATE_WEIBO = 4336;
    public static final int SINA_GIFT = 4352;
    public static final int SINA_CREATE_FRIEND = 4368;
    public static final int SINA_START_GAME = 4384;
}
