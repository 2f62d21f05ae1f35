/*
 * Plain holder of ten public string fields for a user account, covering identity, contact details,
 * verification, image, login platform and device token, all kept as text.
 */
package com.rendador.makemenotify.Models;

public class UserInfo {

    public String user_id;
    public String full_name;
    public String email;
    public String mobile_no;
    public String password;
    public String verification_status;
    public String user_img;
    public String login_platform;
    public String device_type;
    public String device_token;
}
