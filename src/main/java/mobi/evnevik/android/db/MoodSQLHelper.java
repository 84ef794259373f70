/*
 * Opens the SQLite file that stores mood notes and creates it the first time. Each constructor
 * passes a name and a schema version to SQLiteOpenHelper, which calls onCreate to run the create
 * statement when the file has no schema yet.
 */
package mobi.evnevik.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MoodSQLHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	/**
	 * SQLite accepts types such as long and varchar(30) through type affinity and does not enforce
	 * the lengths. Because id is INTEGER PRIMARY KEY it aliases the rowid, so an insert without an
	 * id gets one assigned.
	 */
	private String create_mood_table = "create table " + MoodDB.MOOD_TABLE
			+ "(id INTEGER PRIMARY KEY," + MoodDB.MOOD_TYPE + " int,"
			+ MoodDB.MOOD_TEXT + " varchar(50)," + MoodDB.MOOD_PIC
			+ " varchar(30)," + MoodDB.MOOD_VOICE + " varchar(30),"
			+ MoodDB.TIMESTAMP + " long," + MoodDB.DAY + " int,"
			+ MoodDB.MONTH + " int," + MoodDB.YEAR + " int,"
			+ MoodDB.INTERVAL + " long)";

	public MoodSQLHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public MoodSQLHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public MoodSQLHelper(Context context, String name) {
		this(context, name, null, VERSION);
	}

	/**
	 * MoodDBHandler uses this constructor, which opens the file named in MoodDB at schema version
	 * 1.
	 */
	public MoodSQLHelper(Context context) {
		this(context, MoodDB.DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(create_mood_table);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
