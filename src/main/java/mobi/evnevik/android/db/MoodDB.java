/*
 * Holds the table, column and database file names for the mood notes SQLite schema, so the create
 * statement and every query in the db package use the same strings.
 */
package mobi.evnevik.android.db;

public class MoodDB {

	public final static String MOOD_TABLE = "moodnotes";
	public final static String MOOD_TYPE = "mood_type";
	public final static String MOOD_TEXT = "mood_text";
	public final static String MOOD_PIC = "mood_pic";
	public final static String MOOD_VOICE = "mood_voice";
	public final static String TIMESTAMP = "timestamp";
	public final static String DAY = "day";
	public final static String MONTH = "month";
	public final static String YEAR = "year";
	public final static String INTERVAL = "interval";

	public final static String DATABASE_NAME = "moodnotes_1.0.db";
}
