/*
 * Keeps the app's settings in an SQLite database named lostmobile.db, with one table for each kind
 * of value. Each table is seeded with fixed-id rows, and no method here inserts or deletes rows
 * afterwards: writers only overwrite the row whose id matches the object passed in. Readers return
 * every row of a table in id order, as Contact for the two number tables or as Upload for the two
 * single-value tables. Each public call opens the database through the helper and closes it again
 * before returning, so no connection is held between calls.
 */
package com.belnolio.lostmobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the registered SIM (contacts), the recovery numbers (recovery), the app password (upload)
 * and the tracker flag (main). Each table starts with the rows that the screens update.
 */
public class DatabaseHandler extends SQLiteOpenHelper
{
	private static final String TABLE_CONTACTS = "contacts";
	private static final String TABLE_RECOVERY = "recovery";
	private static final String TABLE_UPLOAD = "upload";
	private static final String TABLE_MAIN = "main";

	public DatabaseHandler(Context context)
	{
		// Schema version 1; raising it makes onUpgrade run on existing installs, which drops and
		// reseeds every table.
		super(context, "lostmobile.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Column order matters: getContacts reads id, number and name by index 0, 1 and 2.
		db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (id INTEGER PRIMARY KEY, number TEXT, name TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_RECOVERY + " (id INTEGER PRIMARY KEY, number TEXT, name TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_UPLOAD + " (id INTEGER PRIMARY KEY, password TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_MAIN + " (id INTEGER PRIMARY KEY, password TEXT)");
		// The seeded rows fix the ids that updates target. contacts has only id 1 and recovery has
		// ids 1 and 2, so an update with any other id changes no row and reports nothing.
		db.execSQL("INSERT INTO " + TABLE_CONTACTS + " VALUES (?, ?, ?)", new Object[] { 1, "", "" });
		db.execSQL("INSERT INTO " + TABLE_RECOVERY + " VALUES (?, ?, ?), (?, ?, ?)", new Object[] { 1, "", "", 2, "", "" });
		db.execSQL("INSERT INTO " + TABLE_UPLOAD + " VALUES (?, ?)", new Object[] { 1, "" });
		// The main row starts at "0", so a new install begins with the tracker flag off; upload
		// starts with an empty password.
		db.execSQL("INSERT INTO " + TABLE_MAIN + " VALUES (?, ?)", new Object[] { 1, "0" });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Dropping all four tables discards the stored numbers, password and flag; onCreate then
		// restores the empty seed rows.
		for (String table : new String[] { TABLE_CONTACTS, TABLE_RECOVERY, TABLE_UPLOAD, TABLE_MAIN })
		{
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	public List<Contact> getAllContacts()
	{
		return getContacts(TABLE_CONTACTS);
	}

	public List<Contact> getAllRecContacts()
	{
		return getContacts(TABLE_RECOVERY);
	}

	public List<Upload> getAllUpload()
	{
		return getUploads(TABLE_UPLOAD);
	}

	public List<Upload> getAllMain()
	{
		return getUploads(TABLE_MAIN);
	}

	public void updateContact(Contact contact)
	{
		update(TABLE_CONTACTS, contact);
	}

	public void updateRecContact(Contact contact)
	{
		update(TABLE_RECOVERY, contact);
	}

	public void updateUpload(Upload upload)
	{
		update(TABLE_UPLOAD, upload);
	}

	public void updateMain(Upload upload)
	{
		update(TABLE_MAIN, upload);
	}

	private List<Contact> getContacts(String table)
	{
		List<Contact> contacts = new ArrayList<Contact>();
		// A null projection returns all columns in table order, which the index reads below rely
		// on. Ordering by id puts recovery row 1 before row 2.
		Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, "id");
		while (cursor.moveToNext())
		{
			contacts.add(new Contact(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		// Closes the helper's database after reading; the list is already filled, so callers can
		// still use it.
		close();
		return contacts;
	}

	private List<Upload> getUploads(String table)
	{
		List<Upload> uploads = new ArrayList<Upload>();
		Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, "id");
		while (cursor.moveToNext())
		{
			uploads.add(new Upload(cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		close();
		return uploads;
	}

	private void update(String table, Contact contact)
	{
		ContentValues values = new ContentValues();
		values.put("number", contact.getNumber());
		values.put("name", contact.getName());
		// Only number and name are written and the id selects the row; for example, Contact(2,
		// ...) overwrites the second recovery number.
		getWritableDatabase().update(table, values, "id = ?", new String[] { String.valueOf(contact.getCNID()) });
		close();
	}

	private void update(String table, Upload upload)
	{
		ContentValues values = new ContentValues();
		values.put("password", upload.getPassword());
		// The row with the given id gets the new value; in main, that value is the tracker flag.
		getWritableDatabase().update(table, values, "id = ?", new String[] { String.valueOf(upload.getPSID()) });
		close();
	}
}
