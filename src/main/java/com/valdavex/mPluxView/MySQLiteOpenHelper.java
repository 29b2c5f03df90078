/*
 * Creates and upgrades the app's tables from three parallel arrays: tables[t] has the columns
 * fieldNames[t][i] of type fieldTypes[t][i]. onCreate makes every table; onUpgrade reads each
 * table's existing columns and only adds the missing ones, creating a table when it has none. The
 * access methods wrap query, insert, update and delete, and pair turns the column and value arrays
 * into one ContentValues by index.
 */
package com.valdavex.mPluxView;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the app's database and makes its tables from the names and types each caller passes.
 * Columns and values are paired by their index in the two arrays.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	final static String _TAG = "mCamView-MySQLiteOpenHelper";
	private final String[] tables;
	private final String[][] fieldNames;
	private final String[][] fieldTypes;

	public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			String[] tables, String[][] fieldNames, String[][] fieldTypes) {
		super(context, name, factory, version);
		this.tables = tables;
		this.fieldNames = fieldNames;
		this.fieldTypes = fieldTypes;
	}

	/**
	 * For example, names {id, name} with types {"TEXT PRIMARY KEY", "TEXT"} give "id TEXT PRIMARY
	 * KEY, name TEXT". fieldTypes[t] must be at least as long as fieldNames[t].
	 */
	private String columnsDef(int t) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fieldNames[t].length; i++) {
			if (i > 0) sb.append(", ");
			sb.append(fieldNames[t][i]).append(' ').append(fieldTypes[t][i]);
		}
		return sb.toString();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int t = 0; t < tables.length; t++)
			db.execSQL("CREATE TABLE " + tables[t] + " (" + columnsDef(t) + ")");
	}

	/** Adds the columns that an older version lacks, so the stored cameras stay. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(_TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
		for (int t = 0; t < tables.length; t++) {
			java.util.Set<String> have = new java.util.HashSet<String>();
			// Column 1 of each table_info row is the column name. A table that does not exist
			// gives no rows, so the set stays empty and the table is created below.
			Cursor c = db.rawQuery("PRAGMA table_info(" + tables[t] + ")", null);
			while (c.moveToNext())
				have.add(c.getString(1));
			c.close();
			if (have.isEmpty()) {
				db.execSQL("CREATE TABLE " + tables[t] + " (" + columnsDef(t) + ")");
				continue;
			}
			for (int i = 0; i < fieldNames[t].length; i++) {
				// Columns are only added, never dropped or retyped. SQLite does not allow ADD
				// COLUMN with PRIMARY KEY, so that phrase is removed from the type.
				if (!have.contains(fieldNames[t][i]))
					db.execSQL("ALTER TABLE " + tables[t] + " ADD COLUMN " + fieldNames[t][i] + " "
							+ fieldTypes[t][i].replace("PRIMARY KEY", ""));
			}
		}
	}

	/**
	 * values must be at least as long as columns; extra values are ignored, and every value is
	 * stored as a string.
	 */
	private static ContentValues pair(String[] columns, String[] values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < columns.length; i++)
			cv.put(columns[i], values[i]);
		return cv;
	}

	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insertOrThrow(String table, String[] columns, String[] values) throws SQLException {
		// A constraint failure throws SQLException instead of returning -1.
		return getWritableDatabase().insertOrThrow(table, null, pair(columns, values));
	}

	public int update(String table, String[] columns, String[] values, String whereClause, String[] whereArgs)
			throws SQLException {
		// With CONFLICT_ABORT, a conflict throws and undoes this statement; otherwise it returns
		// the number of rows changed.
		return getWritableDatabase().updateWithOnConflict(table, pair(columns, values), whereClause, whereArgs,
				SQLiteDatabase.CONFLICT_ABORT);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}
}
