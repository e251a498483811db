package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GameBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		Log.v("GameNotify", "----------------GameBroadcastReceiver onReceive");
		if(paramContext.getPackageName().equals("com.renmera.fruitfarm.free")){
			Log.v("GameNotify", "----------------GameBroadcastReceiver onReceive game_receiver");
			Bundle localBundle = paramIntent.getExtras();
			int id = localBundle.getInt("id");
			String mainPackName = localBundle.getString("packageName");
			String ticker = localBundle.getString("ticker");
			String title = localBundle.getString("title");
			String text = localBundle.getString("text"); 
			Log.v("GameNotify", "---------------GameBroadcastReceiver onReceive  "+mainPackName); 
			GameNotification.doNotify(paramContext, mainPackName, ticker, title, text,id);
		}

	}
}
