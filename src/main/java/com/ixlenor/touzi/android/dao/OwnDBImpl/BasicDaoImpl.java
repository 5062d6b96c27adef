/*
 * Base class for DAOs that read the app's shared SQLite database. Each instance takes the database
 * handle from DatabaseHelper when it is constructed, and the helper methods read cursor columns
 * defensively and look up which ids from a comma-separated list exist in a table.
 */
package com.ixlenor.touzi.android.dao.OwnDBImpl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlenor.touzi.android.dao.DatabaseHelper;
import com.ixlenor.touzi.android.util.UtilCompare;

public class BasicDaoImpl {
	/**
	 * Set once per instance, but getSQLiteDatabase returns the same cached handle, so every
	 * subclass shares one connection.
	 */
	protected SQLiteDatabase sqlDB = DatabaseHelper.getSQLiteDatabase();

	protected void closeCusor(Cursor pCursor) {
		if (pCursor != null) {
			pCursor.close();
		}
	}

	/**
	 * Returns -1 when the cursor is null or has no such column, which a caller cannot tell apart
	 * from a stored -1.
	 */
	protected int getInt(Cursor pCursor, String pColumnName) {
		int value = -1;
		if (pCursor != null) {
			int index = pCursor.getColumnIndex(pColumnName);
			if (index >= 0) {
				value = pCursor.getInt(index);
			}
		}
		return value;
	}

	/**
	 * Returns the _id values of table that match the ids in pAudioIds, in the order the query
	 * yields them. It returns null when the input is empty, holds other characters, or matches no
	 * row. For example, "3, 7,9" queries _id in (3, 7,9), and if only rows 3 and 9 exist the
	 * result is {3, 9}.
	 */
	protected int[] getAudioIds(String pAudioIds, String table) {
		int[] audioIdsArray = null;
		if (!UtilCompare.isEmpty(pAudioIds)) {
			// only a plain list of numeric ids may go into the query
			if (!pAudioIds.matches("[0-9,\\s-]*")) {
				return null;
			}
			StringBuilder selectAudiosStringBuilder = new StringBuilder();
			selectAudiosStringBuilder.append(" select _id ")
					.append(" from ").append(table)
					.append(" where _id in (").append(pAudioIds).append(")");
			Cursor audioIdsCursor = sqlDB.rawQuery(
					selectAudiosStringBuilder.toString(), null);
			int length = audioIdsCursor.getCount();
			// Both branches close the cursor; with zero rows the result stays null rather than
			// becoming an empty array.
			if (length > 0) {
				audioIdsArray = new int[length];
				int i = 0;
				for (audioIdsCursor.moveToFirst(); !audioIdsCursor
						.isAfterLast(); audioIdsCursor.moveToNext()) {
					audioIdsArray[i] = audioIdsCursor.getInt(0);
					i++;
				}
				closeCusor(audioIdsCursor);
			} else {
				closeCusor(audioIdsCursor);
			}
		}
		return audioIdsArray;
	}

}
