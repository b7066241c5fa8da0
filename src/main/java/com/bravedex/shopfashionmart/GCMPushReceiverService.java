/*
 * Turns each incoming GCM push message into a system notification that opens MainActivity when
 * tapped. onMessageReceived reads the message, title, fileName and type strings from the payload
 * bundle and passes them to sendNotification. A type of "1" starts a DownloadImageTask, which
 * fetches the image at fileName off the main thread and posts a big-picture notification from
 * onPostExecute. Any other type posts a big-text notification at once. Both paths pick icons by
 * screen density and post under the same notification id, so each new notification replaces the
 * one shown before.
 */
package com.bravedex.shopfashionmart;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.InputStream;
import java.net.URL;

public class GCMPushReceiverService extends GcmListenerService {
    //This method will be called on every new message received
    @Override
    public void onMessageReceived(String from, Bundle data) {

        // Bundle.getString yields null for any key absent from the payload.
        String message = data.getString("message");


        String title = data.getString("title");
        // The fileName entry holds the image URL for type 1 messages and is passed on as imageURL.
        String filename = data.getString("fileName");
        String type     = data.getString("type");


        //Displaying a notiffication with the message

        sendNotification(message,title,filename,type);
    }
    //This method is generating a notification and displaying the notification
    private void sendNotification(String message,String title,String imageURL,String type) {

     // Only the exact string "1" selects the image path, and any other value falls to the
     // text-only notification below. The image path returns at once, and the task posts the
     // notification later.
     if(type.equals("1")) {
         Log.w("Per","Prefect Step 1");
         Log.w("Files",imageURL);
         // execute() is called without arguments because the task reads its URL from the field set
         // in the constructor, not from the varargs.
         new DownloadImageTask(this,title,message,imageURL).execute();

     }
     else {
         //Creating a notification

         Intent intent = new Intent(this, MainActivity.class);
         // NEW_TASK lets the activity start from a service context, which is not an activity.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         // Request code 0 with FLAG_UPDATE_CURRENT makes both paths share one PendingIntent, whose
         // extras are refreshed on each post.
         PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

         Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
         NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
         // Auto-cancel removes the notification once the user taps it.
         notificationBuilder.setAutoCancel(true);
         notificationBuilder.setContentTitle(title);
         notificationBuilder.setContentText(message);
         int density = getResources().getDisplayMetrics().densityDpi;
         // Matches the exact densityDpi bucket, any other density taking the mdpi drawable, and uses
         // the same drawable for both the small and the large icon.
         switch(density)
         {
             case DisplayMetrics.DENSITY_XXXHIGH:
                 notificationBuilder.setSmallIcon(R.drawable.xxxhdpi);
                 Bitmap bmp5 = BitmapFactory.decodeResource(getResources(), R.drawable.xxxhdpi);
                 notificationBuilder.setLargeIcon(bmp5);

                 break;

             case DisplayMetrics.DENSITY_XXHIGH:
                 notificationBuilder.setSmallIcon(R.drawable.xxhdpi);
                 Bitmap bmp4 = BitmapFactory.decodeResource(getResources(), R.drawable.xxhdpi);
                 notificationBuilder.setLargeIcon(bmp4);

                 break;

             case DisplayMetrics.DENSITY_XHIGH:
                 notificationBuilder.setSmallIcon(R.drawable.xhdpi);
                 Bitmap bmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.xhdpi);
                 notificationBuilder.setLargeIcon(bmp3);

                 break;

             case DisplayMetrics.DENSITY_HIGH:
                 notificationBuilder.setSmallIcon(R.drawable.hdpi);
                 Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.hdpi);
                 notificationBuilder.setLargeIcon(bmp2);

                 break;

             default:
             case DisplayMetrics.DENSITY_MEDIUM:
                 notificationBuilder.setSmallIcon(R.drawable.mdpi);
                 Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.mdpi);
                 notificationBuilder.setLargeIcon(bmp1);

                 break;


         }

         notificationBuilder.setTicker("1 New Notification");

         // BigTextStyle shows the full message when the notification is expanded, while
         // setContentText alone shows only the collapsed line.
         NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
         bigTextStyle.setBigContentTitle(title);
         bigTextStyle.bigText(message);
         notificationBuilder.setStyle(bigTextStyle);

         notificationBuilder.setSound(defaultSoundUri);
         notificationBuilder.setContentIntent(pendingIntent);

         Notification notification = notificationBuilder.build();

         NotificationManager notificationManager =
                 (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

         // With a fixed id, a later notification from either path overwrites this one instead of
         // stacking beside it.
         notificationManager.notify(63162, notification);
     }

    }

    /**
     * This is a non-static inner class, so it can call the enclosing service's methods such as
     * getResources(). It keeps the title, message and URL captured at creation for use after the
     * download.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String title;
        private String message;
        private String imageURL;
        public DownloadImageTask(Context context,String title,String message,String imageURL) {
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageURL = imageURL;
        }

        /**
         * Runs on a worker thread and ignores the urls varargs. Try-with-resources closes the
         * stream. Any failure, such as a bad URL, a network error or data that cannot be decoded,
         * leaves picture null, and null is returned as is.
         */
        protected Bitmap doInBackground(String... urls) {
            Bitmap picture = null;
            try (InputStream in = new URL(imageURL).openStream()) {
                picture = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return picture;
        }

        /**
         * Runs on the main thread with the downloaded bitmap, or with null if the download failed.
         * It builds the notification the same way as the text path except for the style.
         */
        protected void onPostExecute(Bitmap result) {
            Log.w("Per","Prefect Step 2");


            Intent intent = new Intent(mContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);

            // getResources() here resolves to the enclosing service, while the bitmaps below
            // decode from mContext, which sendNotification set to that same service.
            int density = getResources().getDisplayMetrics().densityDpi;
            switch(density)
            {
                case DisplayMetrics.DENSITY_XXXHIGH:
                    notificationBuilder.setSmallIcon(R.drawable.xxxhdpi);
                    Bitmap bmp5 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xxxhdpi);
                    notificationBuilder.setLargeIcon(bmp5);

                    break;

                case DisplayMetrics.DENSITY_XXHIGH:
                    notificationBuilder.setSmallIcon(R.drawable.xxhdpi);
                    Bitmap bmp4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xxhdpi);
                    notificationBuilder.setLargeIcon(bmp4);

                    break;

                case DisplayMetrics.DENSITY_XHIGH:
                    notificationBuilder.setSmallIcon(R.drawable.xhdpi);
                    Bitmap bmp3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.xhdpi);
                    notificationBuilder.setLargeIcon(bmp3);

                    break;

                case DisplayMetrics.DENSITY_HIGH:
                    notificationBuilder.setSmallIcon(R.drawable.hdpi);
                    Bitmap bmp2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hdpi);
                    notificationBuilder.setLargeIcon(bmp2);

                    break;

                default:
                case DisplayMetrics.DENSITY_MEDIUM:
                    notificationBuilder.setSmallIcon(R.drawable.mdpi);
                    Bitmap bmp1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mdpi);
                    notificationBuilder.setLargeIcon(bmp1);
                    break;
            }



            notificationBuilder.setTicker("1 New Notification");

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            // In this style the expanded view shows the message as its title, and the collapsed
            // view still uses the title set above.
            bigPictureStyle.setBigContentTitle(message);
            bigPictureStyle.bigPicture(result);
            notificationBuilder.setStyle(bigPictureStyle);

            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            Notification notification = notificationBuilder.build();

            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // Uses the same id as the text path, so an image notification and a text notification
            // replace each other.
            notificationManager.notify(63162, notification);
        }
    }
}
