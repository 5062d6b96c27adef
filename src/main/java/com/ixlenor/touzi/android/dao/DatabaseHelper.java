/*
 * Provides one SQLiteDatabase for the whole app, opened from the application context under the
 * name Ixlenor at schema version 1. getSQLiteDatabase builds a helper on the first call, makes
 * sure the database file exists, and then keeps the writable handle in a static field that later
 * calls return.
 */
package com.ixlenor.touzi.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlenor.touzi.android.util.UtilContext;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "Ixlenor";
	private static int DB_VERSION = 1;
	/**
	 * Stays null until the first getSQLiteDatabase call and is then reused, so the helper instance
	 * itself is not kept.
	 */
	private static SQLiteDatabase sqlLiteDatabase = null;
	/**
	 * Set by createDataBase; true when the database file was already on disk before this process
	 * opened it.
	 */
	private static boolean isOldDBExist = false;

	/**
	 * Synchronized so that two threads racing on the first call cannot each open their own
	 * database.
	 */
	public static synchronized SQLiteDatabase getSQLiteDatabase() {
		if (sqlLiteDatabase == null) {
			DatabaseHelper dbHelper = new DatabaseHelper(
					UtilContext.getAppContext(), DB_NAME, null, DB_VERSION);
			dbHelper.createDataBase();
			sqlLiteDatabase = dbHelper.getWritableDatabase();
		}
		return sqlLiteDatabase;
	}

	private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * When no file exists, opening the database through SQLiteOpenHelper creates it; when the file
	 * exists, nothing is opened here.
	 */
	private void createDataBase() {
		isOldDBExist = checkDataBase();
		if (!isOldDBExist) {
			this.getReadableDatabase();
			this.getWritableDatabase();
		}

	}

	/**
	 * Returns false both when the file is absent and when looking up its path throws.
	 */
	private boolean checkDataBase() {
		boolean dataBaseExist = false;
		try {
			File file = UtilContext.getAppContext().getDatabasePath(DB_NAME);
			if (file.exists()) {
				dataBaseExist = true;
			}
		} catch (Exception e) {
			dataBaseExist = false;
		}
		return dataBaseExist;
	}

}
