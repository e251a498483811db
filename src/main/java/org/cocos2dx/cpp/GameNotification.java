/*
 * Builds and posts a status-bar notification whose tap reopens AppActivity with the notification
 * id in its extras.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renmera.fruitfarm.free.R;

public class GameNotification {
	public static void doNotify(Context context, String packageName, String ticker, String title, String text, int id){
		Log.v("GameNotify", "-----------GameNotification----doNotify---context "+context.toString());
		Log.v("GameNotify", "-----------GameNotification----doNotify---packageName "+packageName);
		Log.v("GameNotify", "-----------GameNotification----doNotify--ticker- "+ticker);
		Log.v("GameNotify", "-----------GameNotification----doNotify--title- "+title);
		Log.v("GameNotify", "-----------GameNotification----doNotify--text- "+text); 
		Log.v("GameNotify", "-----------GameNotification----doNotify--id- "+id);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context);
		// The large icon is decoded from the app's own icon drawable on every call.
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon));

		// Builds the notification and issues it.

		mBuilder.setLights(Color.GREEN, 1000, 2000);
		mBuilder.setTicker(ticker);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(text);
		// Tapping the notification also removes it.
		mBuilder.setAutoCancel(true);
		try {
			// The activity class is looked up by name; if that or any later step throws, nothing
			// is posted.
			Intent  intent = new Intent(context, Class.forName("org.cocos2dx.cpp.AppActivity"));
			// CLEAR_TOP with SINGLE_TOP delivers the intent to an existing AppActivity on top
			// instead of starting a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("ForNotification", true);
			intent.putExtra("NotificationId", id);
			// Using id as the request code keeps pending intents for different ids apart;
			// FLAG_ONE_SHOT lets each be sent once.
			PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(contentIntent);
			Notification notification = mBuilder.build();
			// Defaults are set on the built notification, adding default sound, lights and
			// vibration.
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// Posting with an id already shown replaces that notification.
			mNotificationManager.notify(id, notification);
			Log.v("GameNotify", "-----------GameNotification----done---");
		} catch (Exception e) {   
			Log.v("GameNotify", "-----------GameNotification----localClassNotFoundException---");
			e.printStackTrace();
		} 
	}
}
