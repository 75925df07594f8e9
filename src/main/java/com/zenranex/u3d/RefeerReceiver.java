/*
 * Takes any broadcast it receives and re-sends its extras under three install-referrer actions in
 * turn, so receivers for each action get the same referrer data.
 */
package com.zenranex.u3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RefeerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("RefeerReceiver", "RefeerReceiver");
        // A new Intent carries only the incoming extras, and changing its action between sends
        // delivers the same extras under each action.
        Intent mIntent = new Intent();
        mIntent.putExtras(intent);
        mIntent.setAction("com.android.vending.INSTALL_REFERRER_talking");
        context.sendBroadcast(mIntent);
        mIntent.setAction("com.android.vending.INSTALL_REFERRER_337");
        context.sendBroadcast(mIntent);
        mIntent.setAction("com.android.vending.INSTALL_REFERRER");
        context.sendBroadcast(mIntent);
    }
}
