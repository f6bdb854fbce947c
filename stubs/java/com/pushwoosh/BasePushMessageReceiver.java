/* Stand-in for the Pushwoosh SDK (needs Google's GCM library, not served here): receives a push broadcast. */
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PushManager.getInstance(context).mHistory.add(intent.getStringExtra("pw_data_json_string"));
		onMessageReceive(intent);
	}

	protected abstract void onMessageReceive(Intent intent);
}
