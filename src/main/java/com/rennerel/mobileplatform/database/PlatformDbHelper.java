/*
 * Stores per-game controller settings in a ctrl_setting table, one row per game name, with 33 text
 * columns plus a creation timestamp. Although it extends SQLiteOpenHelper, its queries go through
 * db, a database opened directly from the MobilePlatformConfig file path; the constructor sets up
 * columns, opens that file and creates the table if a probe query fails. Settings move in and out
 * as String arrays indexed like columns: 0 game name, 1 device prop, 2–14 horizontal, 15–27
 * vertical, 28–31 combo items, 32 real buttons, 33 timestamp. handleSetting inserts or updates by
 * game name; getSettingInfo and getSettingInfoForView read a row back, and getInstance hands out
 * one shared instance.
 */
package com.rennerel.mobileplatform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.bluetooth.device.RealButtonSetting;
import com.rennerel.mobileplatform.bluetooth.device.SingleCombo;
import com.rennerel.mobileplatform.bluetooth.device.VisualObject;
import com.rennerel.mobileplatform.config.MobilePlatformConfig;

import java.io.File;
import java.io.IOException;

public class PlatformDbHelper extends SQLiteOpenHelper {
	/**
	 * Only passed to the superclass constructor; the statements in this class run against db,
	 * whose file path comes from MobilePlatformConfig.
	 */
	protected static final String DATABASE_NAME = "rennerel_db";
    protected static final int DATABASE_VERSION = 1;
    protected static final String TABLE_NAME = "ctrl_setting";
    
    /**
     * Autoincrement key; it is not in columns and is only used to order select results newest
     * first.
     */
    protected static final String CS_ID = "cs_id";
    protected static final String CS_GAME_NAME = "cs_game_name";
    protected static final String CS_DEVICE_PROP = "cs_device_prop";
    
    protected static final String CS_HORIZON_JOY = "cs_horizon_joy";
    protected static final String CS_HORIZON_A = "cs_horizon_a";
    protected static final String CS_HORIZON_B = "cs_horizon_b";
    protected static final String CS_HORIZON_C = "cs_horizon_c";
    protected static final String CS_HORIZON_D = "cs_horizon_d";
    protected static final String CS_HORIZON_E = "cs_horizon_e";
    protected static final String CS_HORIZON_F = "cs_horizon_f";
    protected static final String CS_HORIZON_START = "cs_horizon_start";
    protected static final String CS_HORIZON_ICONSTART = "cs_horizon_iconstart";
    protected static final String CS_HORIZON_COMBO0 = "cs_horizon_combo0";
    protected static final String CS_HORIZON_COMBO1 = "cs_horizon_combo1";
    protected static final String CS_HORIZON_COMBO2 = "cs_horizon_combo2";
    protected static final String CS_HORIZON_COMBO3 = "cs_horizon_combo3";
    
    protected static final String CS_VERTICAL_JOY = "cs_vertical_joy";
    protected static final String CS_VERTICAL_A = "cs_vertical_a";
    protected static final String CS_VERTICAL_B = "cs_vertical_b";
    protected static final String CS_VERTICAL_C = "cs_vertical_c";
    protected static final String CS_VERTICAL_D = "cs_vertical_d";
    protected static final String CS_VERTICAL_E = "cs_vertical_e";
    protected static final String CS_VERTICAL_F = "cs_vertical_f";
    protected static final String CS_VERTICAL_START = "cs_vertical_start";
    protected static final String CS_VERTICAL_ICONSTART = "cs_vertical_iconstart";
    protected static final String CS_VERTICAL_COMBO0 = "cs_vertical_combo0";
    protected static final String CS_VERTICAL_COMBO1 = "cs_vertical_combo1";
    protected static final String CS_VERTICAL_COMBO2 = "cs_vertical_combo2";
    protected static final String CS_VERTICAL_COMBO3 = "cs_vertical_combo3";
    
    protected static final String CS_COMBO0_ITEMS = "cs_combo0_items";
    protected static final String CS_COMBO1_ITEMS = "cs_combo1_items";
    protected static final String CS_COMBO2_ITEMS = "cs_combo2_items";
    protected static final String CS_COMBO3_ITEMS = "cs_combo3_items";
    
    protected static final String CS_REAL_BUTTONS = "cs_real_buttons";
    
    /**
     * Filled by the table default CURRENT_TIMESTAMP when a row is inserted; getValuesOfModify
     * never writes it, so update leaves it at the insert time.
     */
    protected static final String LAST_UPDATE_DATE = "last_update_date";
    
    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static PlatformDbHelper instance_;
    protected Context context;  
    
    /**
     * Opened by buildDatabase; select, rawSelect, insert, update and createTabel all use it.
     */
    protected SQLiteDatabase db;
    /**
     * Thirty-four column names whose positions define the layout of every settings array:
     * settingData[i] is stored in columns[i].
     */
    protected String[] columns; 
    
    protected Cursor settingInfo;
    
    /**
     * Order matters: buildInfo's probe query needs columns from buildBase and db from
     * buildDatabase, and createTabel also needs db.
     */
    public PlatformDbHelper(Context context) {   
        super(context, DATABASE_NAME, null, DATABASE_VERSION);   
        this.context = context;
        buildBase();
        
        buildDatabase();
        buildInfo();
    }
    
    /**
     * Fails with SQLiteException if the table already exists, so it is only reached when
     * buildInfo's probe query throws; the varchar lengths give the columns text affinity and
     * SQLite does not enforce them.
     */
    protected void createTabel() {
		String CREATE_SQL =
				"Create table " + TABLE_NAME + "(" +
				CS_ID + " integer primary key autoincrement, " +
				CS_GAME_NAME + " varchar(20), " +
				CS_DEVICE_PROP + " varchar(23), " +
				
				CS_HORIZON_JOY + " varchar(35), " +
				CS_HORIZON_A + " varchar(35), " +
				CS_HORIZON_B + " varchar(35), " +
				CS_HORIZON_C + " varchar(35), " +
				CS_HORIZON_D + " varchar(35), " +
				CS_HORIZON_E + " varchar(35), " +
				CS_HORIZON_F + " varchar(35), " +
				CS_HORIZON_START + " varchar(35), " +
				CS_HORIZON_ICONSTART + " varchar(35), " +
				CS_HORIZON_COMBO0 + " varchar(35), " +
				CS_HORIZON_COMBO1 + " varchar(35), " +
				CS_HORIZON_COMBO2 + " varchar(35), " +
				CS_HORIZON_COMBO3 + " varchar(35), " +
				
				CS_VERTICAL_JOY + " varchar(35), " +
				CS_VERTICAL_A + " varchar(35), " +
				CS_VERTICAL_B + " varchar(35), " +
				CS_VERTICAL_C + " varchar(35), " +
				CS_VERTICAL_D + " varchar(35), " +
				CS_VERTICAL_E + " varchar(35), " +
				CS_VERTICAL_F + " varchar(35), " +
				CS_VERTICAL_START + " varchar(35), " +
				CS_VERTICAL_ICONSTART + " varchar(35), " +
				CS_VERTICAL_COMBO0 + " varchar(35), " +
				CS_VERTICAL_COMBO1 + " varchar(35), " +
				CS_VERTICAL_COMBO2 + " varchar(35), " +
				CS_VERTICAL_COMBO3 + " varchar(35), " +
				
				CS_COMBO0_ITEMS + " varchar(12), " +
				CS_COMBO1_ITEMS + " varchar(12), " +
				CS_COMBO2_ITEMS + " varchar(12), " +
				CS_COMBO3_ITEMS + " varchar(12), " +
				
				CS_REAL_BUTTONS + " varchar(53), " +
				
				LAST_UPDATE_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP);";
		db.execSQL(CREATE_SQL);
	}
    
    /**
     * Positions here must match getValuesOfModify, getEmptyData and getSettingInfo; for example
     * columns[11] is the horizontal combo0 column, so settingData[11] is saved there.
     */
    protected void buildBase() {
		columns = new String[34];
		
		columns[0] = CS_GAME_NAME;
		columns[1] = CS_DEVICE_PROP;
		
		columns[2] = CS_HORIZON_JOY;
		columns[3] = CS_HORIZON_A;
		columns[4] = CS_HORIZON_B;
		columns[5] = CS_HORIZON_C;
		columns[6] = CS_HORIZON_D;
		columns[7] = CS_HORIZON_E;
		columns[8] = CS_HORIZON_F;
		columns[9] = CS_HORIZON_START;
		columns[10] = CS_HORIZON_ICONSTART;
		columns[11] = CS_HORIZON_COMBO0;
		columns[12] = CS_HORIZON_COMBO1;
		columns[13] = CS_HORIZON_COMBO2;
		columns[14] = CS_HORIZON_COMBO3;
				
		columns[15] = CS_VERTICAL_JOY;
		columns[16] = CS_VERTICAL_A;
		columns[17] = CS_VERTICAL_B;
		columns[18] = CS_VERTICAL_C;
		columns[19] = CS_VERTICAL_D;
		columns[20] = CS_VERTICAL_E;
		columns[21] = CS_VERTICAL_F;
		columns[22] = CS_VERTICAL_START;
		columns[23] = CS_VERTICAL_ICONSTART;
		columns[24] = CS_VERTICAL_COMBO0;
		columns[25] = CS_VERTICAL_COMBO1;
		columns[26] = CS_VERTICAL_COMBO2;
		columns[27] = CS_VERTICAL_COMBO3;
				
		columns[28] = CS_COMBO0_ITEMS;
		columns[29] = CS_COMBO1_ITEMS;
		columns[30] = CS_COMBO2_ITEMS;
		columns[31] = CS_COMBO3_ITEMS;
				
		columns[32] = CS_REAL_BUTTONS;
		columns[33] = LAST_UPDATE_DATE;
    }
    
    /**
     * Creates the directory and an empty file when missing; an IOException from createNewFile is
     * only printed, and openOrCreateDatabase is still called on the same path.
     */
    protected void buildDatabase() {
		File etc_dir = new File(MobilePlatformConfig.GetEtcDir());
		File etc_f = new File(MobilePlatformConfig.GetEtcFilePath());
		if(!etc_dir.exists()) {
			etc_dir.mkdirs();
		}
		if(!etc_f.exists()) {
			try {
				etc_f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		db = SQLiteDatabase.openOrCreateDatabase(etc_f, null);
	}
	
    /**
     * Uses select as an existence probe: a missing table makes the query throw SQLiteException,
     * which triggers createTabel, and the probe cursor is closed at once when the query succeeds.
     * A SQLiteException from createTabel is only printed.
     */
    protected void buildInfo() {
		try {
			select().close();
		} catch(SQLiteException e) {
			
			try {			
				createTabel();
			} catch(SQLiteException ee) {
				ee.printStackTrace();
			}	   		   	
		}
	}
	
	/**
	 * Copies indices 0 to 32 only, so settingData needs at least 33 entries, and the timestamp at
	 * index 33 is never written; a null entry stores NULL in its column.
	 */
	protected ContentValues getValuesOfModify(String[] settingData) {
		ContentValues cv = new ContentValues();
		cv.put(columns[0], settingData[0]);
		cv.put(columns[1], settingData[1]);
		cv.put(columns[2], settingData[2]);
		cv.put(columns[3], settingData[3]);
		cv.put(columns[4], settingData[4]);
		cv.put(columns[5], settingData[5]);
		cv.put(columns[6], settingData[6]);
		cv.put(columns[7], settingData[7]);
		cv.put(columns[8], settingData[8]);
		cv.put(columns[9], settingData[9]);
		cv.put(columns[10], settingData[10]);
		cv.put(columns[11], settingData[11]);
		cv.put(columns[12], settingData[12]);
		cv.put(columns[13], settingData[13]);
		cv.put(columns[14], settingData[14]);
		cv.put(columns[15], settingData[15]);
		cv.put(columns[16], settingData[16]);
		cv.put(columns[17], settingData[17]);
		cv.put(columns[18], settingData[18]);
		cv.put(columns[19], settingData[19]);
		cv.put(columns[20], settingData[20]);
		cv.put(columns[21], settingData[21]);
		cv.put(columns[22], settingData[22]);
		cv.put(columns[23], settingData[23]);
		cv.put(columns[24], settingData[24]);
		cv.put(columns[25], settingData[25]);
		cv.put(columns[26], settingData[26]);
		cv.put(columns[27], settingData[27]);
		cv.put(columns[28], settingData[28]);
		cv.put(columns[29], settingData[29]);
		cv.put(columns[30], settingData[30]);
		cv.put(columns[31], settingData[31]);
		cv.put(columns[32], settingData[32]);
		return cv;
	}
	
	/**
	 * Returns all 34 columns, highest cs_id first; the caller owns the cursor and must close it.
	 */
	public Cursor select() throws SQLiteException {
	   	return db.query(TABLE_NAME, columns, null, null, null, null, " " + CS_ID + " desc");   	   			
	}
    
    /**
     * The argument is a game name bound to the cs_game_name placeholder, not a SQL fragment; the
     * caller must close the returned cursor.
     */
    public Cursor rawSelect(String clause) {  
    	String sql = "select * from " + TABLE_NAME + " where " + CS_GAME_NAME + "=?";
    	return db.rawQuery(sql, new String[] {clause});		
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails.
     */
    public long insert(String[] settingData) {
    	ContentValues cv = getValuesOfModify(settingData);
    	return db.insert(TABLE_NAME, null, cv);    	
    }
    
    /**
     * Rewrites columns 0–32 of every row whose game name equals whereClause; the timestamp column
     * is left as it is.
     */
    public void update(String whereClause, String[] settingData) {
    	   	
    	ContentValues cv = getValuesOfModify(settingData);
    	db.update(TABLE_NAME, cv, CS_GAME_NAME + "=?", new String[] {whereClause});  	
    }
    
    /**
     * Inserts or updates keyed on settingData[0]: saving "racer" for the first time inserts a row,
     * and saving it again finds that row and updates it in place. The lookup and the write are
     * separate statements.
     */
    public void handleSetting(String[] settingData) {
    	printArray(settingData);
    	String whereClause = settingData[0];
		Cursor c = rawSelect(whereClause);
		boolean found = c.moveToFirst();
		c.close();
		if (found) {
			update(whereClause, settingData);		
		} 
		else {
			insert(settingData);
		}    	  
    }
    
    /**
     * Default settings in the same 34-slot column order; index 33 is a placeholder text, since the
     * real date comes from the table default.
     */
    protected String[] getEmptyData() {
    	String[] info = new String[34];    	
    	info[0] = "";
    	info[1] = "0,0,0";
    	info[2] = VisualObject.toEmptySetupString();
    	info[3] = VisualObject.toEmptySetupString();
    	info[4] = VisualObject.toEmptySetupString();
    	info[5] = VisualObject.toEmptySetupString();
    	info[6] = VisualObject.toEmptySetupString();
    	info[7] = VisualObject.toEmptySetupString();
    	info[8] = VisualObject.toEmptySetupString();
    	info[9] = VisualObject.toEmptySetupString();
    	info[10] = VisualObject.toEmptySetupString();
    	info[11] = VisualObject.toEmptySetupString();
    	info[12] = VisualObject.toEmptySetupString();
    	info[13] = VisualObject.toEmptySetupString();
    	info[14] = VisualObject.toEmptySetupString();
    	info[15] = VisualObject.toEmptySetupString();
    	info[16] = VisualObject.toEmptySetupString();
    	info[17] = VisualObject.toEmptySetupString();
    	info[18] = VisualObject.toEmptySetupString();
    	info[19] = VisualObject.toEmptySetupString();
    	info[20] = VisualObject.toEmptySetupString();
    	info[21] = VisualObject.toEmptySetupString();
    	info[22] = VisualObject.toEmptySetupString();
    	info[23] = VisualObject.toEmptySetupString();
    	info[24] = VisualObject.toEmptySetupString();
    	info[25] = VisualObject.toEmptySetupString();
    	info[26] = VisualObject.toEmptySetupString();
    	info[27] = VisualObject.toEmptySetupString();
    	info[28] = SingleCombo.toEmptySetupString();
    	info[29] = SingleCombo.toEmptySetupString();
    	info[30] = SingleCombo.toEmptySetupString();
    	info[31] = SingleCombo.toEmptySetupString();
    	info[32] = RealButtonSetting.toEmptySetupString();
    	info[33] = "[DEFAULT DATE]";

    	return info;
    }
	
    /**
     * Writes each entry with its index to the debug log; a null array logs nothing.
     */
    protected void printArray(String[] arr) {
		if(arr == null)	return;
		for(int i = 0; i < arr.length; i ++) {
			LogG.d("( printArray )", "========>> (" + i + ") :: " + arr[i]);
		}
	}
    
    /**
     * A stored row's 34 entries are cut to 32 by copying indices 1–32 into 0–31, dropping the game
     * name and the timestamp; for example, the horizontal joy value at tmp[2] becomes result[1].
     */
    public String[] getSettingInfoForView(String gameName) {
		String[] tmp = getSettingInfo(gameName);
		printArray(tmp);
		String[] result = null;
		if(tmp != null) {
			result = new String[32]; 
			System.arraycopy(tmp, 1, result, 0, 32);
		}
		else {
			// With no stored row, the 34-entry array from getEmptyData is returned as is.
			result = getEmptyData();
		}
		
		return result;
	}
    
    /**
     * Reads the first row for this game name into the 34-slot column order, looking each column up
     * by name so the select * column order does not matter; returns null when no row matches.
     */
    public String[] getSettingInfo(String gameName) {
		Cursor cursor = rawSelect(gameName);
		String[] result = null;
		if(cursor.moveToFirst()) {
			result = new String[34];
			result[0] = cursor.getString(cursor.getColumnIndex(CS_GAME_NAME));
			result[1] = cursor.getString(cursor.getColumnIndex(CS_DEVICE_PROP));
			
			result[2] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_JOY));
			result[3] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_A));
			result[4] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_B));
			result[5] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_C));
			result[6] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_D));
			result[7] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_E));
			result[8] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_F));
			result[9] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_START));
			result[10] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_ICONSTART));
			result[11] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_COMBO0));
			result[12] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_COMBO1));
			result[13] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_COMBO2));
			result[14] = cursor.getString(cursor.getColumnIndex(CS_HORIZON_COMBO3));
			
			result[15] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_JOY));
			result[16] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_A));
			result[17] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_B));
			result[18] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_C));
			result[19] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_D));
			result[20] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_E));
			result[21] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_F));
			result[22] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_START));
			result[23] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_ICONSTART));
			result[24] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_COMBO0));
			result[25] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_COMBO1));
			result[26] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_COMBO2));
			result[27] = cursor.getString(cursor.getColumnIndex(CS_VERTICAL_COMBO3));
			
			result[28] = cursor.getString(cursor.getColumnIndex(CS_COMBO0_ITEMS));
			result[29] = cursor.getString(cursor.getColumnIndex(CS_COMBO1_ITEMS));
			result[30] = cursor.getString(cursor.getColumnIndex(CS_COMBO2_ITEMS));
			result[31] = cursor.getString(cursor.getColumnIndex(CS_COMBO3_ITEMS));
			
			result[32] = cursor.getString(cursor.getColumnIndex(CS_REAL_BUTTONS));
			
			result[33] = cursor.getString(cursor.getColumnIndex(LAST_UPDATE_DATE));
		}
		cursor.close();
		return result;
	}
    
    /**
     * Only the context given on the first call is used; later contexts are ignored once instance_
     * exists.
     */
    public static PlatformDbHelper getInstance(Context context) {
		if(instance_ == null) {
			instance_ = new PlatformDbHelper(context);
		}
		return instance_;
	}
    
    /**
     * Left empty because table creation happens in buildInfo on the separately opened db.
     */
    @Override
	public void onCreate(SQLiteDatabase database) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
	}
}
