/*
 * Checks how FcmMessagingService turns FCM data messages into notifications. For the group post,
 * OTP and suggestion types, it asserts each notification's title, text, large icon and tap target,
 * and it checks that an unknown type posts nothing. receive hands each message to one service
 * built on first use and finds the new notification by comparing the NotificationManager's list
 * before and after the call. opens reads the intent behind a tap.
 */
package com.rendador.makemenotify.Notification;

import static com.rendador.makemenotify.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.rendador.makemenotify.Activities.MessageActivity;
import com.rendador.makemenotify.Activities.SubscriptionDetailActivity;
import com.rendador.makemenotify.Activities.SuggestionActivity;
import com.rendador.makemenotify.Models.UserInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FcmMessagingServiceTest {
    /**
     * receive builds this lazily and keeps it for the rest of the test, so later messages reach a
     * service that has already handled earlier ones. JUnit makes a new test instance per method,
     * so every test starts without one.
     */
    private FcmMessagingService service;

    // Each message goes to the same running service, as the host hands them in.
    private Notification receive(String... keyValues) {
        Bundle data = new Bundle();
        // keyValues alternates key and value. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        if (service == null) service = Robolectric.buildService(FcmMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> before = shadowOf(manager).getAllNotifications();
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Only notifications absent before the call remain, so earlier ones from the same test are
        // not returned again. When nothing new was posted the result is null.
        posted.removeAll(before);
        return posted.isEmpty() ? null : posted.get(0);
    }

    private Intent opens(Notification notification) {
        // The notification must carry a content intent, otherwise this throws
        // NullPointerException.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aGroupPostNotifiesWithTheGroupsLogoAndOpensItsPosts() throws Exception {
        UserInfo admin = newUser("Tara");
        // The logo must be a real image so that the URL sent in the message serves bytes. The
        // group_id "7" sent below has nothing to do with this group; it only checks that the id is
        // copied from the message into the intent.
        post("create_group", "user_id", admin.user_id, "group_name", "Parents", "group_description", "",
                "group_type", "School", "is_image", "1", "image", base64Png(0xff8800));
        String logo = post("get_my_group_list", "user_id", admin.user_id)
                .getJSONArray("group_list").getJSONObject(0).getString("group_logo");

        Notification notification = receive("notification_type", "group_post", "group_id", "7",
                "group_name", "Parents", "group_logo", logo, "post", "No school tomorrow");
        assertEquals("Parents", shadowOf(notification).getContentTitle());
        assertEquals("No school tomorrow", shadowOf(notification).getContentText());
        assertNotNull(notification.getLargeIcon());
        Intent intent = opens(notification);
        assertEquals(SubscriptionDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("grp_id"));
        assertEquals("Parents", intent.getStringExtra("grp_name"));

        // This goes to the same service right after the group post, so it checks that the logo's
        // icon is not carried over to a later notification without a logo.
        Notification otp = receive("notification_type", "otp_request", "message", "Hi Tara, your OTP is 1234.");
        assertNull(otp.getLargeIcon());
    }

    @Test
    public void otpAndSuggestionNotificationsOpenTheirScreensAndOtherTypesShowNothing() {
        Notification otp = receive("notification_type", "otp_request", "message", "Hi Tara, your OTP is 1234.");
        assertEquals("Hi Tara, your OTP is 1234.", shadowOf(otp).getContentText());
        assertNull(otp.getLargeIcon());
        assertEquals(MessageActivity.class.getName(), opens(otp).getComponent().getClassName());

        Notification suggestion = receive("notification_type", "group_suggestion", "message", "Tara suggested you the group Parents.");
        // The title is fixed whatever the message says.
        assertEquals("Tell me", shadowOf(suggestion).getContentTitle());
        assertEquals(SuggestionActivity.class.getName(), opens(suggestion).getComponent().getClassName());
        assertNull(receive("notification_type", "news", "message", "Hello"));
    }
}
