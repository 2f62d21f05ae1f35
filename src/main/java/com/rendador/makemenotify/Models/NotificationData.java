/*
 * FcmMessagingService fills this per push and reads its name and post into the notification's
 * title and text.
 */
package com.rendador.makemenotify.Models;

public class NotificationData {
    public String group_id;
    public String group_name;
    public String group_logo;
    public String post;
}
