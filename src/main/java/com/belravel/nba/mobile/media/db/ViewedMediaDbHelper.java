/*
 * Wraps the viewed_media.db SQLite file at schema version 1. onCreate makes the entry table the
 * first time the file is opened, isRead queries that table and markRead inserts into it. Callers
 * open a helper, make their call, then close it.
 */
package com.belravel.nba.mobile.media.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of media the user has opened: table entry, one row (mediaid, isread) per item.
 */
public class ViewedMediaDbHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "viewed_media.db";
	private static final int DATABASE_VERSION = 1;

	public ViewedMediaDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE entry (_id INTEGER PRIMARY KEY, mediaid TEXT, isread INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public boolean isRead(String id)
	{
		SQLiteDatabase db = getReadableDatabase();
		// The id is bound as an argument, not spliced into the SQL; only rows with isread 1 count,
		// and any count above zero means read.
		Cursor cursor = db.rawQuery("SELECT isread FROM entry WHERE mediaid = ? AND isread = 1", new String[] { id });
		boolean read = cursor.getCount() > 0;
		cursor.close();
		return read;
	}

	/** Adds a read row for the id unless it has one. */
	public void markRead(String id)
	{
		// The check keeps a second row from being added for an id that is already read.
		if (!isRead(id)) {
			ContentValues values = new ContentValues();
			values.put("mediaid", id);
			values.put("isread", 1);
			getWritableDatabase().insert("entry", null, values);
		}
	}
}
