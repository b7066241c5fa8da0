/*
 * Each test sends one push through deliver, which starts GCMPushReceiverService under Robolectric
 * and returns the notification that the service posts under SendPush.ID. The test then reads that
 * notification's extras, icon or tap intent. Type "0" is expected to give a text notification and
 * "1" a picture one. Pictures come from file: URIs inside a TemporaryFolder, so no network is
 * needed, and a file that is never created stands in for a failed download.
 */
package com.bravedex.shopfashionmart;

import static com.bravedex.shopfashionmart.SendPush.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GCMPushReceiverServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void textPushPostsTitleAndMessage() throws Exception {
        // A null fileName leaves that key out of the push entirely.
        Notification notification = deliver("Sale", "Half price today", "0", null);

        assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The message must also appear as EXTRA_BIG_TEXT, so a text push is expected to use the
        // big-text style with the message as its expanded body.
        assertEquals("Half price today", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void tapOpensMainActivity() throws Exception {
        Notification notification = deliver("Sale", "Half price today", "0", null);

        // Sending the PendingIntent only records the started activity in Robolectric, so the test
        // builds MainActivity from that recorded intent and runs it through create, start and
        // resume.
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
    }

    @Test
    public void picturePushShowsDownloadedPicture() throws Exception {
        File png = folder.newFile("sale.png");
        // The image is blank, so only its 30x20 size identifies it in the assertions.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);

        Notification notification = deliver("Sale", "Half price today", "1", png.toURI().toString());

        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(30, picture.getWidth());
        assertEquals(20, picture.getHeight());
    }

    @Test
    public void picturePushWhoseDownloadFailsStillPostsWithoutPicture() throws Exception {
        // This file is never written, so reading the URI fails.
        String missing = new File(folder.getRoot(), "missing.png").toURI().toString();

        Notification notification = deliver("Sale", "Half price today", "1", missing);

        assertNotNull(notification);
        // The notification still exists but carries no picture.
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void eachDensityGetsItsBucketIconAndAnyOtherTheMdpiOne() throws Exception {
        String missing = new File(folder.getRoot(), "missing.png").toURI().toString();
        // 420dpi has no icon of its own, so the mdpi icon is expected for it, as the last entry of
        // icons shows.
        String[] buckets = {"mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi", "420dpi"};
        int[] icons = {R.drawable.mdpi, R.drawable.hdpi, R.drawable.xhdpi, R.drawable.xxhdpi, R.drawable.xxxhdpi, R.drawable.mdpi};
        for (int i = 0; i < buckets.length; i++) {
            // The density qualifier applies to the deliveries that follow in this pass of the
            // loop.
            RuntimeEnvironment.setQualifiers(buckets[i]);

            // The bucket name is the assertion message, so a failure names the density that broke.
            assertEquals(buckets[i], icons[i], deliver("Sale", "text", "0", null).getSmallIcon().getResId());
            // A picture push whose download fails must pick the same icon as a text push.
            assertEquals(buckets[i], icons[i], deliver("Sale", "picture", "1", missing).getSmallIcon().getResId());
        }
    }
}
