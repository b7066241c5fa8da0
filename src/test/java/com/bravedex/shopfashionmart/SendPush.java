/*
 * Builds a RECEIVE intent from the given values and clears any earlier notification with ID. It
 * then starts the service and polls the shadow NotificationManager until that notification appears
 * or 10 s pass. GCMPushReceiverServiceTest calls deliver for each case, while send feeds it system
 * properties and prints what was posted. A notification under any other id is never found, so
 * deliver returns null for it.
 */
package com.bravedex.shopfashionmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: delivers one push to GCMPushReceiverService as the GCM client does, with Robolectric
 * as the host, and prints the notification that it posts. Run as
 * mvn -q test -Dtest=SendPush -Dtitle=... -Dmessage=... -Dtype=... -DfileName=...
 * where a value left out is a key absent from the push.
 */
@RunWith(RobolectricTestRunner.class)
public class SendPush {
    /**
     * deliver finds only a notification posted under this id.
     */
    static final int ID = 63162;

    /** Starts the service with a RECEIVE intent of the non-null values and waits up to 10 s for notification ID. */
    static Notification deliver(String title, String message, String type, String fileName) throws InterruptedException {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "SendPush");
        String[] keys = {"title", "message", "type", "fileName"};
        String[] values = {title, message, type, fileName};
        for (int i = 0; i < keys.length; i++) {
            // A null value omits the key, so the service sees it as absent rather than empty.
            if (values[i] != null) {
                push.putExtra(keys[i], values[i]);
            }
        }
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first keeps a notification left by an earlier deliver in the same test, as in
        // the density loop, from ending the wait at once.
        manager.cancel(ID);
        // startCommand(0, 1) calls onStartCommand with flags 0 and startId 1, which the stub
        // passes on to onMessageReceived on this thread.
        Robolectric.buildService(GCMPushReceiverService.class, push).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(manager).getNotification(ID) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Robolectric does not run main-looper tasks while this thread sleeps, so idling here
            // lets a notification posted through such a task appear.
            ShadowLooper.idleMainLooper();
        }
        // This is null if the 10 s passed with nothing posted.
        return shadowOf(manager).getNotification(ID);
    }

    @Test
    public void send() throws Exception {
        // A property that is not set is null, which drops that key from the push.
        Notification notification = deliver(System.getProperty("title"), System.getProperty("message"),
                System.getProperty("type"), System.getProperty("fileName"));
        if (notification == null) {
            System.out.println("no notification posted");
            return;
        }
        Bundle extras = notification.extras;
        String style = extras.getString(Notification.EXTRA_TEMPLATE);
        System.out.println("id: " + ID);
        System.out.println("title: " + extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println("text: " + extras.getCharSequence(Notification.EXTRA_TEXT));
        System.out.println("style: " + style);
        // Only the big-picture style carries EXTRA_PICTURE, so any other style prints its big
        // text, which may be null.
        if (Notification.BigPictureStyle.class.getName().equals(style)) {
            Bitmap picture = extras.getParcelable(Notification.EXTRA_PICTURE);
            System.out.println("picture: " + (picture == null ? "none" : picture.getWidth() + "x" + picture.getHeight()));
        } else {
            System.out.println("big text: " + extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        }
        // The entry name, such as xhdpi, shows which density's icon was chosen.
        System.out.println("small icon: " + RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(notification.getSmallIcon().getResId()));
        // The saved intent is the one the PendingIntent wraps, and its component is the activity a
        // tap opens.
        System.out.println("tap opens: " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
