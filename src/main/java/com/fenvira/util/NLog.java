/*
 * Filters Android logcat output through a shared static bitmask of levels, and forwards three
 * kinds of message to a Unity object found by name. The d, i, w and e methods write to logcat only
 * when their level's bit is set in the mask. Error, Info and Warning ignore the mask and always
 * send to the Unity object.
 */
package com.fenvira.util;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public final class NLog
{
	static String objectName = "NLogManagerHelper";
	public static int NONE    = 0;
	public static int DEBUG   = 1;
	public static int INFO    = 2;
	public static int WARN    = 4;
	public static int ERROR   = 8;
	/**
	 * Each level is one bit, so a mask admits exactly the levels ORed into it.
	 */
	public static int ALL     = DEBUG | INFO | WARN | ERROR;
	
	/**
	 * Starts with all four levels enabled; setLevel replaces the whole mask, so passing NONE
	 * silences d, i, w and e.
	 */
	static int _level = ALL;
	
	public static void setLevel( int level ) { _level = level; }
	static boolean isLevel( int level ) {
		// True only when every bit of level is set in the mask; e.g. with _level = INFO | ERROR
		// (10), isLevel(WARN) gives 10 & 4 = 0, so false.
		return ( ( _level & level ) == level );
	}
	
	public static void i( String tag, String msg ) {
		if( isLevel( NLog.INFO ) )
			Log.i( tag, msg );
	}
	
	public static void d(String tag, String msg) {
		if( isLevel( NLog.DEBUG ) )
			Log.d( tag, msg );
	}
	
	public static void e(String tag, String msg) {
		if( isLevel( NLog.ERROR ) )
			Log.e( tag, msg );
	}
	
	public static void w(String tag, String msg) {
		if( isLevel( NLog.WARN ) )
			Log.w( tag, msg );
	}
	
	public static void Error(String msg) {
		UnityPlayer.UnitySendMessage(objectName, "LogError", msg );
	}
	
	public static void Info(String msg) {
		UnityPlayer.UnitySendMessage(objectName, "LogInfo", msg );
	}
	
	public static void Warning(String msg) {
		UnityPlayer.UnitySendMessage(objectName, "LogWarning", msg );
	}
}
