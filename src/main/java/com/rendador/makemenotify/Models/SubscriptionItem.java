/*
 * Plain holder of ten public string fields that combine group details, a status, and a user's
 * name, contact details and image; it has no methods or validation.
 */
package com.rendador.makemenotify.Models;

public class SubscriptionItem {
    public String group_name;
    public String group_description;
    public String status;
    public String group_id;
    public String group_logo;
    public String group_type;
    public String user_image;
    public String name;
    public String mobile_no;
    public String email;
}
