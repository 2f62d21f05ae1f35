/*
 * Holds a message text and its date, both as plain public strings with no logic.
 */
package com.rendador.makemenotify.Models;

public class MessageItem {

    public String message;
    public String date;

}
