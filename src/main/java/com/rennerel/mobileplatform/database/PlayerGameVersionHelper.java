/*
 * Records the latest vid, did and rid for each gid/sid pair in the player_game_version table of
 * the database opened by RennerelDBOpenHelper. recode inserts or updates one pair, and selectByGid
 * lists every pair stored for one gid.
 */
package com.rennerel.mobileplatform.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennerel.mobileplatform.data.PlayerGameVersionLog;

import java.util.ArrayList;

public class PlayerGameVersionHelper {
	private RennerelDBOpenHelper myDBHelper;
	private SQLiteDatabase db;
	private Context myContext;
	
	/**
	 * RennerelDBOpenHelper ignores the "" and 1 given here; the table lives in rennerel_db.db at version
	 * 2.
	 */
	public PlayerGameVersionHelper(Context mContext) {
		myContext = mContext;
		myDBHelper = new RennerelDBOpenHelper(myContext, "", null, 1);
	}

	/**
	 * Looks for a row with this gid and sid, updates vid, did and rid on it if found, and inserts
	 * a new row otherwise. For example, recode(5,1,3,0,0) followed by recode(5,1,4,0,0) leaves one
	 * row whose vid is 4. If duplicates were already present, the UPDATE changes every matching
	 * row.
	 */
	public void recode(int gid, int sid, int vid, int did, int rid) {
		db = myDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM player_game_version WHERE gid = ? AND sid = ?",
				new String[]{String.valueOf(gid), String.valueOf(sid)});
		if(cursor.moveToFirst())
		{
			db.execSQL(
					"UPDATE player_game_version SET vid = ?, did = ?, rid = ? WHERE gid = ? AND sid = ?",
					new String[]{String.valueOf(vid), String.valueOf(did), String.valueOf(rid), 
							String.valueOf(gid), String.valueOf(sid)});
		}
		else
		{
			db.execSQL(
					"INSERT INTO player_game_version(gid,sid,vid,did,rid) values(?,?,?,?,?)",
					new String[]{String.valueOf(gid), String.valueOf(sid), String.valueOf(vid), String.valueOf(did), String.valueOf(rid)});
		}
		cursor.close();
	}
	
	/**
	 * Returns every row for this gid, highest id first, or an empty list when none exist; the loop
	 * overwrites gid with each row's value, which equals the argument.
	 */
	public ArrayList<PlayerGameVersionLog> selectByGid(int gid) {
		ArrayList<PlayerGameVersionLog> list = new ArrayList<PlayerGameVersionLog>();
		db = myDBHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM player_game_version WHERE gid = ? ORDER BY id DESC",
				new String[]{String.valueOf(gid)});
		while(cursor.moveToNext()) {
			gid = cursor.getInt(cursor.getColumnIndexOrThrow("gid"));
			int sid = cursor.getInt(cursor.getColumnIndexOrThrow("sid"));
			int vid = cursor.getInt(cursor.getColumnIndexOrThrow("vid"));
			int did = cursor.getInt(cursor.getColumnIndexOrThrow("did"));
			int rid = cursor.getInt(cursor.getColumnIndexOrThrow("rid"));
			PlayerGameVersionLog bean = new PlayerGameVersionLog(gid, sid, vid, did, rid);
			list.add(bean);
		}
		cursor.close();
		return list;
	}
}
