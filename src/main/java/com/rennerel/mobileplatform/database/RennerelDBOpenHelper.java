package com.rennerel.mobileplatform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RennerelDBOpenHelper extends SQLiteOpenHelper {

	public RennerelDBOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The name, factory and version arguments are not used; every instance opens rennerel_db.db
		// at schema version 2.
		super(context, "rennerel_db.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install builds both tables here, so onUpgrade does not run for it.
		String sqlStr = "CREATE TABLE IF NOT EXISTS download(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " aid INTEGER, title VARCHAR(30), url VARCHAR(200), downloadid VARCHAR(30))";
		db.execSQL(sqlStr);
		sqlStr = "CREATE TABLE IF NOT EXISTS player_game_version(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " gid INTEGER, sid INTEGER, vid INTEGER, did INTEGER, rid INTEGER)";
		db.execSQL(sqlStr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version 1 database has only the download table; this adds player_game_version.
		if(oldVersion < 2) {
			String sqlStr = "CREATE TABLE IF NOT EXISTS player_game_version(id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " gid INTEGER, sid INTEGER, vid INTEGER, did INTEGER, rid INTEGER)";
			db.execSQL(sqlStr);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Going back from version 2 or later to below version 2 drops player_game_version and keeps download.
		if(oldVersion > 1 && newVersion < 2) {
			String sqlStr = "DROP TABLE player_game_version";
			db.execSQL(sqlStr);
		}
	}

}
