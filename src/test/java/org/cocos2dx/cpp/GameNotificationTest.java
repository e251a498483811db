/*
 * Checks the notification path. A broadcast to GameBroadcastReceiver with id, package name,
 * ticker, title and text must post a notification under that id, and tapping it must open
 * AppActivity. GameNotification.doNotify, called directly, must give each notification a content
 * intent carrying its own id.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameNotificationTest {
    @Test
    public void broadcastPostsNotificationThatOpensTheGame() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(context, GameBroadcastReceiver.class).putExtra("id", 7)
                .putExtra("packageName", context.getPackageName()).putExtra("ticker", "Ripe")
                .putExtra("title", "Harvest").putExtra("text", "Your fruit is ripe"));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the notification exists.
        Host.idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Harvest", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your fruit is ripe", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent saved in the content PendingIntent must name AppActivity.
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachNotificationOpensTheGameWithItsOwnId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GameNotification.doNotify(context, context.getPackageName(), "Ripe", "Apples", "Pick them", 1);
        GameNotification.doNotify(context, context.getPackageName(), "Ripe", "Pears", "Pick them", 2);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id = 1; id <= 2; id++) {
            shadowOf(manager).getNotification(id).contentIntent.send();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(id, opened.getIntExtra("NotificationId", 0));
        }
    }
}
