/*
 * Turns a received broadcast into a notification, but only when the receiving context's package
 * name matches the game's package. It reads id, packageName, ticker, title and text from the
 * intent extras and passes them to GameNotification.doNotify.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GameBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("GameNotify", "----------------GameBroadcastReceiver onReceive");
		if(context.getPackageName().equals("com.renmera.fruitfarm.free")){
			Log.v("GameNotify", "----------------GameBroadcastReceiver onReceive game_receiver");
			Bundle extras = intent.getExtras();
			// A missing id extra yields 0.
			int id = extras.getInt("id");
			String mainPackName = extras.getString("packageName");
			String ticker = extras.getString("ticker");
			String title = extras.getString("title");
			String text = extras.getString("text"); 
			Log.v("GameNotify", "---------------GameBroadcastReceiver onReceive  "+mainPackName); 
			GameNotification.doNotify(context, mainPackName, ticker, title, text,id);
		}

	}
}
