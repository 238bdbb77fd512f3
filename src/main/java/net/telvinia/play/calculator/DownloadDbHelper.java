/*
 * Opens a SQLite database at schema version 1 through SQLiteOpenHelper; on first creation it makes
 * one table whose rows hold a path, a thread id and a download length under an autoincrement _id.
 */
package net.telvinia.play.calculator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

	public DownloadDbHelper(Context context) {

		super(context, "kexuejisuanqidownload.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String create = "create table kexuejisuanqidownload("
				+ "_id integer primary key autoincrement,path text,"
				+ "threadid integer,downloadlength integer)";
		db.execSQL(create);
	}

	/**
	 * Empty, so raising the version number leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
