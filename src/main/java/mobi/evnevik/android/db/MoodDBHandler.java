/*
 * Wraps insert, query and update calls on the mood notes table. Each call builds a new
 * MoodSQLHelper from the stored context and opens a writable database. The insert and update calls
 * close that database when they finish.
 */
package mobi.evnevik.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MoodDBHandler {
	private Context mContext;

	public MoodDBHandler(Context context) {
		super();
		this.mContext = context;
	}

	public void insert(ContentValues values) {
		MoodSQLHelper helper = new MoodSQLHelper(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();

		// insertOrThrow throws an SQLException when the row cannot be inserted, instead of
		// returning -1.
		db.insertOrThrow(MoodDB.MOOD_TABLE, null, values);

		db.close();
	}

	/**
	 * The database is left open because the returned Cursor reads from it, so the caller must
	 * close the cursor. A null column list returns every column, and sortArgs is passed as the
	 * ORDER BY clause.
	 */
	public Cursor query(String selection, String[] selectionArgs,
			String sortArgs) {
		MoodSQLHelper helper = new MoodSQLHelper(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.query(MoodDB.MOOD_TABLE, null, selection, selectionArgs, null,
				null, sortArgs);
	}

	public void update(ContentValues values, String selection, String[] args) {
		MoodSQLHelper helper = new MoodSQLHelper(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();

		db.update(MoodDB.MOOD_TABLE, values, selection, args);

		db.close();
	}

	void log(String msg) {
		Log.i("weibo", "DBOperate--" + msg);
	}
}
