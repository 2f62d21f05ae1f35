/*
 * Names the SQLite table and its columns, gives the statement that creates it, and declares the
 * insert, delete, update, clear and list operations on ContactItem that an implementing store must
 * provide.
 */
package com.rendador.makemenotify.DatabaseManager;

import com.rendador.makemenotify.Models.ContactItem;

import java.util.List;

public interface Contact {
    String TABLE = "Contact";

    // Labels Table Columns names
    String ID = "id";
    String CONTACT_NAME = "name";
    String CONTACT_NUMBER = "number";
    /**
     * Status is a text column like name and number; only id is an integer, assigned by
     * AUTOINCREMENT.
     */
    String STATUS= "status";

    // Creating table query
    String DATABASE_CREATE_TABLE = "create table " + TABLE + " (" + ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT, " + CONTACT_NAME + " text, " + CONTACT_NUMBER + " text, " + STATUS + " text)";

    void insertContact(ContactItem contactItem);

    void deleteContact(ContactItem contactItem);

    void updateContact(ContactItem contactItem, String number);

    void deleteAllContact();

    List<ContactItem> getAllContact();
}
