/*
 * On every broadcast it receives, clears SFNotification.notifyCache; only for the
 * notification_clicked action does it also open the app's launch activity.
 */
package com.zalrilin.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SFBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SFNotification.notifyCache.clear();
		if ("notification_clicked".equals(intent.getAction()))
		{
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// A receiver's context is not an activity, so the launch intent must start a new task.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}
