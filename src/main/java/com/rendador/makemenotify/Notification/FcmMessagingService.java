/*
 * Turns each incoming Firebase data message into a system notification. The payload's
 * notification_type picks one of three branches, and each branch fills a NotificationData and a
 * PendingIntent for the screen to open; a missing or unknown type returns without posting
 * anything. The branch results live in instance fields that the builder code below then reads, so
 * they must be set before it runs. For group posts with a logo, the image is also downloaded over
 * HTTP on the calling thread and shown, scaled, as the large icon.
 */
package com.rendador.makemenotify.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Base64;

import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rendador.makemenotify.Activities.MessageActivity;
import com.rendador.makemenotify.Activities.SubscriptionDetailActivity;
import com.rendador.makemenotify.Activities.SuggestionActivity;
import com.rendador.makemenotify.Models.NotificationData;
import com.rendador.makemenotify.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

//This FcmMessagingService class identifies the type of an incoming notification and builds a notification that opens the matching screen.
public class FcmMessagingService extends FirebaseMessagingService {
    Map<String, String> data;
    NotificationData notificationData;
    String image;
    Bitmap bitmap;
    Notification.Builder notificationBuilder;
    ImageLoader imageLoader;
    PendingIntent pendingIntent = null;
    Intent intent = null;
    private static final int FLAG_ONE_SHOT = 0;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Cleared first because setImage writes this same field; otherwise a logo from an earlier
        // message could appear on one whose logo is empty or fails to load.
        bitmap = null;
        data = remoteMessage.getData();
        Random random = new Random();
        // A value from 0 to 9999 used as both the request code and the notification id.
        // Notifications therefore rarely replace one another, and each PendingIntent stays
        // distinct instead of FLAG_UPDATE_CURRENT overwriting an earlier one's extras.
        int random_num = random.nextInt(10000);

        String notification_type = data.get("notification_type");
        if (notification_type != null && notification_type.equalsIgnoreCase("group_post")) {
            notificationData = new NotificationData();
            notificationData.group_id = data.get("group_id");
            notificationData.group_name = data.get("group_name");
            notificationData.group_logo = data.get("group_logo");
            notificationData.post = data.get("post");
            // An empty logo skips the download and leaves the notification without a large icon.
            if (!notificationData.group_logo.equals("")) {
                bitmap = setImage(notificationData.group_logo);
            }
            intent = new Intent(this, SubscriptionDetailActivity.class);
            intent.putExtra("grp_id", notificationData.group_id);
            intent.putExtra("grp_name", notificationData.group_name);
            // If the detail screen is already in the task, the activities above it are closed
            // rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, random_num/*Request code*/, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else if (notification_type != null && notification_type.equalsIgnoreCase("otp_request")) {
            notificationData = new NotificationData();
            // The OTP and suggestion branches use a fixed title and the message as text, with no
            // logo and no extras on the intent.
            notificationData.group_name ="Tell me";
            notificationData.post = data.get("message");

            intent = new Intent(this, MessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, random_num/*Request code*/, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else if (notification_type != null && notification_type.equalsIgnoreCase("group_suggestion")) {
            notificationData = new NotificationData();
            notificationData.group_name = "Tell me";
            notificationData.post = data.get("message");

            intent = new Intent(this, SuggestionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, random_num/*Request code*/, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a channel is required; creating "w01" again for every message updates its
        // name and description to this message's group name and post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "w01";
            CharSequence name = notificationData.group_name;
            String description = notificationData.post;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new  NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new Notification.Builder(this,channelId);
        }
        else
        {
            notificationBuilder = new Notification.Builder(this);
        }
        // A small icon is required for the notification to post.
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_icon);		// Set Small icon in notification bar.

        if (bitmap != null) {
            notificationBuilder.setLargeIcon(bitmap);
        }
        notificationBuilder.setContentTitle(notificationData.group_name);
        notificationBuilder.setContentText(notificationData.post);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        // Priority only matters before Android O; from O on, the channel's default importance
        // governs.
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        // Keeps the notification on this device instead of bridging it to paired devices such as
        // watches.
        notificationBuilder.setLocalOnly(true);
        notificationManager.notify(random_num, notificationBuilder.build());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private String now() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Squashes the image to 100 by 100 pixels whatever its aspect ratio, compresses it as JPEG at
     * quality 100, and returns the bytes as one Base64 line without breaks.
     */
    public String getimage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);

        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageArr = baos.toByteArray();
        String imageMediaString = Base64.encodeToString(imageArr, Base64.NO_WRAP);
        return imageMediaString;
    }

    /**
     * Reverses an encoded image string. It returns null when the text is not valid Base64, and
     * BitmapFactory also yields null when the bytes are not an image.
     */
    public Bitmap StringToBitMap(String image) {
        try {
            byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Downloads the image at the URL, keeps a 100-pixel Base64 thumbnail in the image field, and
     * returns a copy whose longer side is 300 pixels. On a malformed URL or an I/O error, the
     * trace is printed and the bitmap field keeps its old value, which is null when called from
     * onMessageReceived, so null is returned.
     */
    public Bitmap setImage(String image) {
        if (image != null) {
            try {
                URL url = new URL(image);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null) {
            this.image = getimage(bitmap);
        }

        if (bitmap == null) {
            return null;
        }
        return getResizedBitmap(bitmap, 300);
    }

    /**
     * Scales so that the longer side equals maxSize and the ratio holds: 800 by 400 with maxSize
     * 300 has ratio 2 and becomes 300 by 150, while 400 by 800 becomes 150 by 300. A square has
     * ratio 1, takes the else branch and becomes 300 by 300. Smaller images are scaled up the same
     * way, with filtering on.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher : R.mipmap.ic_launcher;
    }
}
