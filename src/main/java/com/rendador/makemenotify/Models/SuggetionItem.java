/*
 * Plain holder of eleven public string fields: ids, group details, the group admin's name and id,
 * a message, a mobile number and a creation time, all kept as text.
 */
package com.rendador.makemenotify.Models;

public class SuggetionItem {
    public String id;
    public String group_id;
    public String group_admin_name;
    public String group_admin_id;
    public String message;
    public String group_name;
    public String group_description;
    public String group_logo;
    public String group_type;
    public String user_mobile_no;
    public String created_on;
}
