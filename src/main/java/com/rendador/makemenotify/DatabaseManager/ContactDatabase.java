/*
 * Stores contacts in a local SQLite database through SQLiteOpenHelper, using the table name,
 * column names and create statement inherited from the Contact interface it implements. Writes go
 * through getWritableDatabase and reads through getReadableDatabase; these open the database on
 * first use and call onCreate when the file is new. Contacts are matched by row id for deletion
 * but by phone number for updates, and are listed sorted by name.
 */
package com.rendador.makemenotify.DatabaseManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rendador.makemenotify.Models.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, kept in the app's SQLite table with a status "1" (checked) or "0" each.
 */
public class ContactDatabase extends SQLiteOpenHelper implements Contact {
    private static final String DATABASE_NAME = "contacts.db";
    private static final int DATABASE_VERSION = 1;

    public ContactDatabase(Context context) {
        // A null CursorFactory gives the default cursors; raising DATABASE_VERSION makes the
        // helper call onUpgrade on existing installs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it, so every stored contact and its status is
        // lost on a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    @Override
    public void insertContact(ContactItem contactItem) {
        ContentValues values = new ContentValues();
        values.put(CONTACT_NAME, contactItem.name);
        values.put(CONTACT_NUMBER, contactItem.number);
        values.put(STATUS, contactItem.status);
        // insert returns the new row id, or -1 when the insert fails. That value, cast to int, is
        // written back into the item so a later deleteContact can find the row.
        contactItem.id = (int) getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public void deleteContact(ContactItem contactItem) {
        // Deletes only the row whose id column equals the item's id.
        getWritableDatabase().delete(TABLE, ID + " = ?", new String[]{String.valueOf(contactItem.id)});
    }

    @Override
    public void updateContact(ContactItem contactItem, String number) {
        ContentValues values = new ContentValues();
        values.put(CONTACT_NAME, contactItem.name);
        values.put(STATUS, contactItem.status);
        // The number argument picks the rows to change, and the number column itself is not
        // rewritten, so every row stored under that number gets the item's name and status.
        getWritableDatabase().update(TABLE, values, CONTACT_NUMBER + " = ?", new String[]{number});
    }

    @Override
    public void deleteAllContact() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public List<ContactItem> getAllContact() {
        List<ContactItem> list = new ArrayList<>();
        // Null columns, selection and grouping fetch every column of every row, ordered by name.
        // The column indexes come from getColumnIndexOrThrow, which throws if a column is missing.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, CONTACT_NAME);
        try {
            while (cursor.moveToNext()) {
                ContactItem item = new ContactItem();
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow(ID));
                item.name = cursor.getString(cursor.getColumnIndexOrThrow(CONTACT_NAME));
                item.number = cursor.getString(cursor.getColumnIndexOrThrow(CONTACT_NUMBER));
                item.status = cursor.getString(cursor.getColumnIndexOrThrow(STATUS));
                list.add(item);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
