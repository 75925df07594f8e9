/*
 * Runs a started service that shows a short toast on each start command and posts a notification
 * that reopens NGameActivity when tapped. It takes the notification manager and the PendingIntent
 * context from UnityPlayer.currentActivity, so the Unity activity must be alive when the service
 * starts. Binding returns null, so clients cannot bind to it.
 */
package com.fenvira.game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.fenvira.util.NLog;
import com.unity3d.player.UnityPlayer;

public class NGameService extends Service {
    static final String TAG="GameService";

    @Override
    public IBinder onBind(Intent intent) {
        NLog.d(TAG,"Bind ...");
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        NLog.d(TAG,"onCreate");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        NLog.d(TAG,"onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId){
        // The default onStartCommand in super calls onStart, so each start shows this toast first
        // and then posts the notification.
        Toast toast = Toast.makeText(this,"server starting",Toast.LENGTH_SHORT);
        toast.show();
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onStart(Intent intent ,int startId){
        super.onStart(intent,startId);
        NLog.d(TAG,"onStart");

        NotificationManager nm = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification(
                android.R.drawable.alert_dark_frame,
                "****Notification 1---",
                System.currentTimeMillis()+100000);
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.defaults = Notification.DEFAULT_ALL;
        // Sets the timestamp to 100000 ms (100 seconds) past now, the same value given to the
        // constructor.
        n.when = System.currentTimeMillis() + 100000;
        Intent nint = new Intent(UnityPlayer.currentActivity,NGameActivity.class);
        // NEW_TASK is required when an activity is started from a non-activity context; CLEAR_TOP
        // removes activities above an existing NGameActivity in its task.
        nint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on every start.
        PendingIntent pi = PendingIntent.getActivity(UnityPlayer.currentActivity,0,nint,PendingIntent.FLAG_UPDATE_CURRENT);
        n.setLatestEventInfo(UnityPlayer.currentActivity,"***Test 2","***Test 3",pi);
        // The fixed id 0 makes each start replace the previous notification instead of adding
        // another one.
        nm.notify(0,n);
    }
}
