/*
 * Singleton bean that opens the session database file in the app's files directory and runs raw
 * SQL against it. It converts each column by a caller-supplied list of type names. One overload
 * returns a list of row maps; the other folds rows into nested maps keyed by the values of
 * group-by columns. Each query opens a readable database, then closes the cursor and the database
 * when done.
 */
package com.miletor.shared.model.android;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class SQLHelper {

	private static String TAG = SQLHelper.class.getSimpleName();

	@RootContext
	protected Context ctx;
	protected SQLiteOpenHelper helper;
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@AfterInject
	protected void openDatabase() {
		// Creating the open helper does not touch the file; the database is opened later by
		// getReadableDatabase in each query.
		helper = new DaoMaster.DevOpenHelper(ctx, ctx.getFilesDir() + "/session-db", null);
	}
	
	/**
	 * The type name at position i picks the Cursor getter. "boolean" is any non-zero int, and
	 * "date" is a Date built from a long of epoch milliseconds. An unknown name is logged and
	 * yields null, which leaves that column out of the row.
	 */
	protected Object convertToObject(Cursor cursor, List<String> dataTypes, int i) {
		
		Object value = null;
		
		switch (dataTypes.get(i)) {
		case "boolean":
			value = cursor.getInt(i) != 0;
			break;
		case "int":
			value = cursor.getInt(i);
			break;
		case "double":
			value = cursor.getDouble(i);
			break;
		case "string":
			value = cursor.getString(i);
			break;
		case "date":
			value = new Date(cursor.getLong(i));
			break;
		default:
            Log.e(TAG, "Unknown data type " + dataTypes.get(i));
		}
		return value;
	}
	
    public List doSqlQuery(String sqlStatement, List<String> dataTypes) {

        Log.d(TAG, "Executing sql: " + sqlStatement);
        // This logs only the last 100 characters; Math.max keeps the start index at 0 for shorter
        // statements.
        Log.d(TAG, "Executing sql: " + sqlStatement.substring(Math.max(0, sqlStatement.length() - 100)) );

		List result = new ArrayList();
		try {
			SQLiteDatabase database = helper.getReadableDatabase();
			Cursor cursor = database.rawQuery(sqlStatement, null);
			try {
			while (cursor.moveToNext()) {
				Map values = new HashMap();
				// The loop runs over dataTypes, not the cursor's columns, so the list must follow
				// select order and be no longer than the column count.
				for (int i = 0; i < dataTypes.size(); i++) {

					String columnName = cursor.getColumnName(i);

					Object value = convertToObject(cursor, dataTypes, i);

					// Null values are left out, so callers see a missing key rather than a null
					// entry.
					if (value != null)
						values.put(columnName, value);

				}
				result.add(values);
			}
			} finally {
				// The cursor and database are closed in finally, even when a conversion throws.
				cursor.close();
				database.close();
			}
		} catch (SQLException sqlException) {
			// A SQLException is logged and swallowed, so the caller gets whatever rows were
			// collected before it, possibly none.
			Log.e(TAG, "sqlStatement failed: ", sqlException);
		}
		return result;
	}
	
	public Map doSqlQuery(String sqlStatement, List<String> dataTypes, String groupByColumn) {
		// A single group column is wrapped in a one-element list.
		return doSqlQuery(sqlStatement, dataTypes, Arrays.asList(groupByColumn));
	}
	
	public Map doSqlQuery(String sqlStatement, List<String> dataTypes, List<String>  groupByColumns) {

        Log.d(TAG, "Executing sql: " + sqlStatement);

        Map result = new HashMap();

		try {

			// This IllegalArgumentException is not caught by the SQLException handler below and
			// reaches the caller.
			if (groupByColumns == null || groupByColumns.size() == 0)
				throw new IllegalArgumentException("groupBy can't be null or empty");
			
			SQLiteDatabase database = helper.getReadableDatabase();
			Cursor cursor = database.rawQuery(sqlStatement, null);
			
			try {
			while (cursor.moveToNext()) {
				
				// Each group column name is replaced in place by the row's value. The list is made
				// for each row, so a null group value keeps the column's name.
				List<String> groupByIndices = new ArrayList<String>(groupByColumns);
				Map values = new HashMap();
				for (int i = 0; i < dataTypes.size(); i++) {
					
					String columnName = cursor.getColumnName(i);

					Object value = convertToObject(cursor, dataTypes, i);
					
					if (value == null)
						continue;
					
					
					// A group column's value replaces its name at the same position in
					// groupByIndices, while every other column goes into the row map. With groupBy
					// [module, type] and a row module=A, type=B, score=10, the result becomes {A:
					// {B: {score: 10}}}.
					int index = groupByColumns.indexOf(columnName);
					if (index >= 0) {
						groupByIndices.remove(index);
						groupByIndices.add(index, value.toString());
					}
					else {
						values.put(columnName, value);
					}
					
				}
				
				Map parent = result;
				String key = groupByIndices.get(0);
				
				// Walk down (and create) one nested map per group-by value; the last value keys the row
				for (int i = 0; i < groupByIndices.size() -1; i++) {
					
					if (!parent.containsKey(key))
						parent.put(key, new HashMap());
					
					parent = (Map) parent.get(key);
					key = groupByIndices.get(i+1);
				}
				
				// A later row with the same group path overwrites an earlier one; with a single
				// group column the result is simply {value: row}.
				parent.put(key, values);
			}
			} finally {
				cursor.close();
				database.close();
			}
		} catch (SQLException e) {
            Log.e(TAG, "sqlStatement failed", e);
		}
		
		return result;
	}
}
