/*
 * Stores app data in SQLite across two tables: API_DATA maps an integer code to one text value,
 * and communication_email keeps text rows under auto-incremented ids. Both tables are created on
 * first open, and they are dropped and recreated on upgrade or through the clean methods. Several
 * writers close the database when done, so the next call reopens it and onOpen notifies the
 * DatabaseListener again.
 */
package com.valmetra.consult.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valmetra.consult.utilities.ELog;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();
	private static final String LOG = DatabaseHelper.class.getSimpleName();

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "Consult-Database";

	// Table Names
	private static final String API_DATA = "API_DATA";
	private static final String TABLE_COMM_EMAIL = "communication_email";



	private static final String KEY_API_CODE = "code";
	private static final String KEY_ID = "id";
	private static final String KEY_VALUES = "dash_values";
	private static final String KEY_DATA = "data";

	// Table Create Statements
	private static final String CREATE_TABLE_DATA = "CREATE TABLE "
			+ API_DATA + "(" + KEY_API_CODE + " INTEGER PRIMARY KEY,"
			+ KEY_DATA + " VARCHAR2)";

	private static final String CREATE_TABLE_COMMU_EMAIL_DASHBOARD = "CREATE TABLE "
			+ TABLE_COMM_EMAIL + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_VALUES + " VARCHAR2)";

	/**
	 * Told each time the database is opened; it must be non-null because onOpen calls it without a
	 * check.
	 */
	private DatabaseListener mListener;

	public DatabaseHelper(Context context,DatabaseListener listener) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mListener=listener;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(CREATE_TABLE_DATA);
		db.execSQL(CREATE_TABLE_COMMU_EMAIL_DASHBOARD);
	}

	/**
	 * Rows in both tables are discarded, not migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + API_DATA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMM_EMAIL);

		// create new tables
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		mListener.onDatabaseOpened();
	}


	/**
	 * A SQLException is only logged, so callers get no signal of failure.
	 */
	public void cleanAccountData() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			db.execSQL("DROP TABLE IF EXISTS " + API_DATA);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMM_EMAIL);
			// create new tables
			onCreate(db);
			db.close();
		} catch (SQLException e) {
			ELog.e(TAG, "Exception in cleanAccountData", e);
		}

	}


	/**
	 * API_DATA TABLE
	 */

	public long insertData(int code,String data) {
		// Null or empty data is skipped and reported as 0; otherwise insert returns the new row
		// id, or -1 on failure, such as a code that already has a row.
		if (data != null && !data.equals("")) {
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				if (db == null) {
					return -1;
				}
				ContentValues values = new ContentValues();
				values.put(KEY_API_CODE, code);
				values.put(KEY_DATA, data);
				// insert row
				return db.insert(API_DATA, null, values);
			} finally {
				db.close();
			}
		}
		return 0;
	}

	/**
	 * Deletes every row of API_DATA, since there is no where clause, and returns how many were
	 * removed.
	 */
	public long deleteAPiData(){
		SQLiteDatabase sqLiteDatabase=this.getWritableDatabase();

		if(sqLiteDatabase!=null){
			try {
				return sqLiteDatabase.delete(API_DATA,null,null);
			}finally {
				sqLiteDatabase.close();
			}
		}
		sqLiteDatabase.close();
		return -1;
	}

	/**
	 * Updating first keeps one row per code; only when nothing changed does it call insertData, so
	 * null or empty data for a new code inserts nothing and returns 0.
	 */
	public long InsertOrUpdateApiData(int code,String data){
		long updatedRows = 0;
		SQLiteDatabase sqLiteDatabase =this.getWritableDatabase();

		ContentValues values=new ContentValues();
		values.put(KEY_API_CODE, code);
		values.put(KEY_DATA,data);

		if(sqLiteDatabase!=null){
			updatedRows= sqLiteDatabase.update(API_DATA,values,KEY_API_CODE+"="+code,null);
			// no row for this code yet, so insert it
			if(updatedRows==0){
				return insertData(code,data);
			}
		}
		return updatedRows;
	}

	/**
	 * code is the primary key, so at most one row matches; an empty string comes back when none
	 * does.
	 */
	public String getAllApiData(final int code) {
		String data = "";
		SQLiteDatabase db = this.getReadableDatabase();

		// Select All Query
		String selectQuery = "SELECT * FROM " + API_DATA + " WHERE "
				+ KEY_API_CODE + " = " + code;

		if (db != null) {
			Cursor c = db.rawQuery(selectQuery, null);
			try {
				// keep the value of the last matching row
				if (c.moveToFirst()) {

					do {
						data = c.getString(c.getColumnIndex(KEY_DATA));
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		return data;
	}

	/**
	 * getReadableDatabase opens the database if it is closed, so this can fire onOpen just before
	 * closing it.
	 */
	public void closeDB() {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	/**
	 * Returns dash_values from the last row the cursor yields, or an empty string when the table
	 * is empty.
	 */
	public String getCommunicationEmailContact() {
		String data = "";
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT * FROM " + TABLE_COMM_EMAIL;

		if (db != null) {
			Cursor c = db.rawQuery(selectQuery, null);
			try {
				if (c.moveToFirst()) {
					do {
						data = c.getString(c.getColumnIndex(KEY_VALUES));
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		return data;
	}

	/**
	 * Each call appends a new row, returning its id or -1 on failure.
	 */
	public long insertCommunicationEmailContact(String dash_values) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			if (db == null) {
				return -1;
			}

			ContentValues values = new ContentValues();
			values.put(KEY_VALUES, dash_values);

			return db.insert(TABLE_COMM_EMAIL, null, values);
		} finally {
			db.close();
		}
	}

	/**
	 * Empties only the email table by dropping and recreating it; API_DATA is untouched.
	 */
	public void cleanCommEmail() {
		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMM_EMAIL);
		db.execSQL(CREATE_TABLE_COMMU_EMAIL_DASHBOARD);

		db.close();
	}

}
