/*
 * Wraps the download table: each method asks the shared RennerelDBOpenHelper for a readable or
 * writable database and runs one parameterized statement on it. Rows are written only as
 * aid/downloadid pairs. They are read back either by aid, as a single Bean or null, or all
 * together in id order. They are removed by aid or by downloadid.
 */
package com.rennerel.mobileplatform.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennerel.mobileplatform.market.Bean;

import java.util.ArrayList;

/**
 * Reads and writes the download table in rennerel_db.db, which RennerelDBOpenHelper creates.
 */
public class DownloadDbHelper {
	private RennerelDBOpenHelper myDBHelper;
	private SQLiteDatabase db;
	private Context myContext;

	public DownloadDbHelper(Context mContext) {
		myContext = mContext;
		// RennerelDBOpenHelper ignores the name and version passed here and always opens rennerel_db.db
		// at version 2.
		myDBHelper = new RennerelDBOpenHelper(myContext, "", null, 1);
	}

	/**
	 * Leaves title and url null and lets AUTOINCREMENT pick id; nothing stops the same aid being
	 * inserted twice.
	 */
	public void insert(int aid, long downloadid) {
		db = myDBHelper.getWritableDatabase();
		db.execSQL(
				"INSERT INTO download(aid,downloadid) values(?,?)",
				new String[]{String.valueOf(aid), String.valueOf(downloadid)});
	}

	/**
	 * Returns a Bean built from the first matching row, or null when no row has this aid, closing
	 * the cursor on both paths; with duplicate aids the query has no ORDER BY, so which row comes
	 * first is not fixed.
	 */
	public Bean selectByAid(int aid) {
		db = myDBHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM download WHERE aid = ?",
				new String[]{String.valueOf(aid)});
		if(cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			aid = cursor.getInt(cursor.getColumnIndexOrThrow("aid"));
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow("title"));
			String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
			long downloadid = cursor.getLong(cursor
					.getColumnIndexOrThrow("downloadid"));
			Bean bean = new Bean(id, url, title, aid, downloadid);
			cursor.close();
			return bean;
		}
		else {
			cursor.close();
			return null;
		}
	}

	/**
	 * Returns one Bean per row in ascending id order, and an empty list when the table has no
	 * rows.
	 */
	public ArrayList<Bean> getAll() {
		ArrayList<Bean> list = new ArrayList<Bean>();
		db = myDBHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM download ORDER BY id ASC",
				new String[] {});
		while(cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			int aid = cursor.getInt(cursor.getColumnIndexOrThrow("aid"));
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow("title"));
			String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
			// The downloadid column is declared VARCHAR and insert stores it as decimal text, so
			// it is read as a string and parsed back into a long.
			long downloadid = Long.valueOf(cursor.getString(cursor
					.getColumnIndexOrThrow("downloadid")));
			Bean bean = new Bean(id, url, title, aid, downloadid);
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * Removes every row with this aid; no match is a silent no-op.
	 */
	public void deleteByAid(int aid) {
		db = myDBHelper.getWritableDatabase();
		db.execSQL(
				"DELETE FROM download WHERE aid = ?",
				new String[]{String.valueOf(aid)});
	}
	
	/**
	 * The long is turned into the same decimal text that insert stored, so the text comparison
	 * matches rows written by insert.
	 */
	public void deleteByDownloadid(long downloadid) {
		db = myDBHelper.getWritableDatabase();
		db.execSQL(
				"DELETE FROM download WHERE downloadid = ?",
				new String[]{String.valueOf(downloadid)});
	}

}
