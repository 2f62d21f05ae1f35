/*
 * Plain holder of seven public string fields for a group, with counts and dates kept as text; it
 * has no behavior.
 */
package com.rendador.makemenotify.Models;

public class GroupItem {
    public String  group_name;
    public String  group_description;
    public String  user_count;
    public String  created_on;
    public String  group_logo;
    public String  group_type;
    public String  grp_Id;

}
