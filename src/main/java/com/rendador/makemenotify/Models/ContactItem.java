/*
 * Plain holder for one stored contact, with its row id, name, number and status string as public
 * fields that ContactDatabase reads and fills.
 */
package com.rendador.makemenotify.Models;

public class ContactItem {
    public int id;
    public String name;
    public String number;
    public String status;
}
