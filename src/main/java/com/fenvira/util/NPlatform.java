/*
 * Bridges calls from Unity to Android UI and system services: a web page overlaid at game
 * coordinates, an alert dialog that reports the pressed button back to Unity, opening a URL
 * through a view intent, and Wi-Fi and connectivity queries. ShowWebView and CloseWebView share
 * the CanOpenWebView flag and one view id. Both post their view work to the UI thread, so a
 * CloseWebView call made while an open's runnable is still queued cancels that open.
 */
package com.fenvira.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class NPlatform
{
	final static String TAG = "LJ.NKM.GAME";
	final static  int kWebViewTag = 1000001;
	static boolean CanOpenWebView = false;
	public static void ShowWebView(  final String url,final  int pos_x, final int pos_y, final int width, final int height, int gameWidth, int gameHeight)
	{
		// Convert center-based game coordinates (y up) to a top-left screen position
		final int PosX = gameWidth / 2 + pos_x - width / 2;
		// With a 1280x720 game and a 400x300 view at pos (0, 100): PosX = 640 + 0 - 200 = 440 and
		// PosY = 360 - 100 - 150 = 110, so a positive pos_y moves the view up.
		final int PosY = gameHeight / 2 - pos_y - height / 2;
		
		// Set on the calling thread before posting, so that a CloseWebView call made before the
		// runnable runs can clear it and stop the view from being built.
		CanOpenWebView = true;		
        final Activity activity = UnityPlayer.currentActivity;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!CanOpenWebView)
			        return; 
				final WebView webView = new WebView(activity); 
		        webView.getSettings().setJavaScriptEnabled(true); 
		        // Caching is off and the cache is cleared before loading, so each open requests
		        // the page again rather than reusing a stored copy.
		        webView.getSettings().setAppCacheEnabled(false); 
		        webView.getSettings().setBuiltInZoomControls(false); 
        
		        webView.setFocusable(true); 
		        webView.setFocusableInTouchMode(true); 
		        webView.clearCache(true); 
        
				webView.setWebViewClient(new WebViewClient() {
					@Override 
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						NLog.d(TAG, "shouldOverrideUrlLoading : " + url);
						view.loadUrl(url); 
						return true; 
					}
					@Override
					public void onReceivedError(WebView view, int errorCode,String errorMsg, String failingUrl) {
						NLog.e(TAG, "webView onReceived Error");
						Toast.makeText(UnityPlayer.currentActivity, "加载公告失败!", Toast.LENGTH_LONG).show(); 
					}				
				});
				
				webView.loadUrl(url);
		        
		        // AbsoluteLayout params take width and height, then the x and y of the top-left
		        // corner inside the container.
		        AbsoluteLayout.LayoutParams lParam = new AbsoluteLayout.LayoutParams(width, height , PosX , PosY );
		        webView.setLayoutParams(lParam);

		        AbsoluteLayout _gameContainer = new AbsoluteLayout(activity); 
		        _gameContainer.addView(webView);
		        // The container, not the WebView, carries the id, so CloseWebView removes the
		        // whole overlay; a repeated open replaces the overlay already shown.
		        View shown = activity.findViewById(kWebViewTag);
		        if (shown != null)
		        	((ViewGroup) shown.getParent()).removeView(shown);
		        _gameContainer.setId(kWebViewTag);
		        // Full-screen container so absolute coordinates are relative to the whole content
		        // area.
		        activity.addContentView(_gameContainer, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0,0)); 
			}       
		});		 
	}
	
	public static void CloseWebView()
	{
		// Cleared at once on the calling thread so that any open still queued on the UI thread
		// returns without building its view.
		CanOpenWebView = false;
		Activity activity = UnityPlayer.currentActivity; 
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				// With no view carrying kWebViewTag this only logs, so a second close in a row
				// does nothing else.
				View sub = UnityPlayer.currentActivity.findViewById(kWebViewTag);
				if(sub != null )
				{
					ViewGroup vg = (ViewGroup) (sub.getParent());  
					vg.removeView(sub);	
				} else {
					NLog.d(TAG, "WebView don't find!");
				}
			}
		});
	}
	
	public static void OpenMarket(String url)
	{
		// startActivity throws ActivityNotFoundException when no installed app handles the intent.
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		UnityPlayer.currentActivity.startActivity(launchBrowser);		
	}
	
	public static void LocalNotification(String title,String content,int second )
	{
		NLog.d("Platform", "LocalNotification");		
	}
	
	public static void OpenDialog(final String handlerMessage,final String title, final String content, final String buttonTitle1, final String buttonTitle2)
	{
		// Unity receives handlerMessage with 1 appended for the first button and 2 for the second;
		// e.g. "quit" yields "quit1" or "quit2".
		final String handlerMessage1 = handlerMessage+"1";
		final String handlerMessage2 = handlerMessage+"2";
		// Unity calls from its script thread; the dialog is built and shown on the UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 AlertDialog.Builder dialog = new AlertDialog.Builder(UnityPlayer.currentActivity) 
					    .setTitle(title) 
					    .setMessage(content) 
					    .setPositiveButton(buttonTitle1, new DialogInterface.OnClickListener() { 
					        public void onClick(DialogInterface dialogInterface, int i) {   
					        	UnityPlayer.UnitySendMessage("NPlatformHelper", "AlertDialog", handlerMessage1);   
					        } 
					    });
				 // An empty second title gives a dialog with only the positive button;
				 // buttonTitle2 must not be null, since length() is called on it.
				 if(buttonTitle2.length() > 0)
				 {
					 dialog.setNegativeButton(buttonTitle2, new DialogInterface.OnClickListener() { 
					        public void onClick(DialogInterface dialog, int which) { 
					        	UnityPlayer.UnitySendMessage("NPlatformHelper", "AlertDialog", handlerMessage2);
					        } 
					    });
				 }		  
				 dialog.show();	
			}
		});
	}
	
	/**
	 * Returns the Wi-Fi MAC with every colon removed, or an empty string when Wi-Fi is off, no
	 * address is reported, or an exception is caught.
	 */
	public static  String getMacAddress()
	{
		try {
			WifiManager wifi = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null && wifi.isWifiEnabled()) {
				WifiInfo info = wifi.getConnectionInfo();
				if(info != null)
				{					
					String macAddr = info.getMacAddress();					
					if(macAddr != null && !macAddr.equals(""))
					{
						macAddr = macAddr.replaceAll(":", "");
						return macAddr;
					}
				}
			}
		} catch (Exception e) {
			NLog.e(TAG, "getMacAddress Error" + e.getMessage());
		}
		return "";
	}
	
	public static String getIpAddress()
	{
		try {
			WifiManager wifi = (WifiManager)UnityPlayer.currentActivity.
					getSystemService(Context.WIFI_SERVICE);
			if(wifi != null && wifi.isWifiEnabled())
			{
				 WifiInfo info = wifi.getConnectionInfo();
				 if(null != info)
				 {
					 // The int holds the first octet in its lowest byte; e.g. 0x04030201 formats
					 // as 1.2.3.4. Masking each shift with 0xff drops the sign bits that the
					 // arithmetic shift copies in.
					 int addr = info.getIpAddress();
					 return String.format("%d.%d.%d.%d",
							 (addr & 0xff),
							 (addr >> 8 & 0xff),
							 (addr >> 16 & 0xff),
							 (addr >> 24 & 0xff));
				 }
			}
		} catch (Exception e) {
			NLog.d(TAG, "getIpAddress Error " + e.getMessage());
		}
		return "";
	}
	
	public static boolean isConnectionAvailable()
	{
		boolean isConnection = false;
		// False when there is no current activity, no ConnectivityManager, or no active network;
		// otherwise it is whether the active network is connected.
		if(UnityPlayer.currentActivity != null)
		{			
			ConnectivityManager connectivityManager = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivityManager != null)
			{
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				isConnection = activeNetworkInfo != null && activeNetworkInfo.isConnected(); 
				
			} else {
				NLog.e(TAG, "Can't get connectivitManager");
			}			
		}
		return isConnection;
	}
}
