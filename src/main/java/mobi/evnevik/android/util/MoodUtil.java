/*
 * Static helpers that read the mood table through MoodDBHandler. They count rows for today, for
 * the whole table, and for a month or its neighbour, and they fetch the mood type or text stored
 * for a date, the first and last recorded day in a month, and the time since the last stored row.
 * A PNG writer for bitmaps is included as well. Every method that takes a context builds a fresh
 * MoodDBHandler from it, stores it in the shared static helper and closes its cursor before
 * returning. Dates are matched on separate year, month and day columns, with month counted from 1.
 */
package mobi.evnevik.android.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.format.Time;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import mobi.evnevik.android.db.MoodDBHandler;
import mobi.evnevik.android.moodnotes.R;

public class MoodUtil {

    /**
     * Shared handler, overwritten by each method that takes a context; getInterval has none of its
     * own and reuses whichever was set last.
     */
    static private MoodDBHandler helper;
    /**
     * 31 ids, view1 to view31 in order, so index i holds the id of view i+1.
     */
    public static final int[] moodViewsId = {
        R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, 
        R.id.view6, R.id.view7, R.id.view8, R.id.view9, R.id.view10,
        R.id.view11, R.id.view12, R.id.view13, R.id.view14, R.id.view15,
        R.id.view16, R.id.view17, R.id.view18, R.id.view19, R.id.view20,
        R.id.view21, R.id.view22, R.id.view23, R.id.view24, R.id.view25,
        R.id.view26, R.id.view27, R.id.view28, R.id.view29, R.id.view30,
        R.id.view31};
    
    /**
     * Shared by all callers; todayhasSave resets it to the current time before reading it.
     */
    private static Time time = new Time();
    
    /**
     * Set once when the class loads. getInterval measures from the time of the call instead.
     */
    public static long timestamp=System.currentTimeMillis();

    // 判断今天是否存过情绪
    public static int todayhasSave(Context context) {

        time.setToNow(); // 取系统时间

        int sysyear = time.year;
        // Time.month is 0-based, so the +1 matches the 1-based months stored in the table.
        int sysmonth = time.month + 1;
        int sysday = time.monthDay;

        helper = new MoodDBHandler(context);
        int count = 0;

        String where = "year=?and month =?and day=?";
        String whereParams[] = {String.valueOf(sysyear),String.valueOf(sysmonth),String.valueOf(sysday)};
        Cursor cursor = helper.query(where, whereParams, null);
        // The number of rows dated today, so 0 means nothing is saved yet.
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    //判断table表里是否有存过情绪
    public static int tableHasSave(Context context) {
        helper = new MoodDBHandler(context);
        int count = 0;
        Cursor cursor = helper.query(null, null, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    //判断月份存过几次情绪
    public static int monthHasSave(Context context,int year,int month) {
        helper = new MoodDBHandler(context);
        int count = 0;

        String where = "year=?and month =?";
        String whereParams[] = {String.valueOf(year),String.valueOf(month)};
        Cursor cursor = helper.query(where, whereParams, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    //判断上个月存过几次情绪
    public static int lastMonthHasSave(Context context,int year,int month,boolean isToLastYear) {
        helper = new MoodDBHandler(context);
        int count = 0;

        String where = "year=?and month =?";
        String whereParams[];
        if(isToLastYear){
            whereParams = new String[]{String.valueOf(year-1),String.valueOf(month+11)};
        }else{
            whereParams = new String[]{String.valueOf(year),String.valueOf(month-1)};
        }
        Cursor cursor = helper.query(where, whereParams, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    //判断下个月存过几次情绪
    public static int nextMonthHasSave(Context context,int year,int month,boolean isToNextYear) {
        helper = new MoodDBHandler(context);
        int count = 0;

        String where = "year=?and month =?";
        String whereParams[];
        if(isToNextYear){
            whereParams = new String[]{String.valueOf(year+1),String.valueOf(month-11)};
        }else{
            whereParams = new String[]{String.valueOf(year),String.valueOf(month+1)};
        }
        Cursor cursor = helper.query(where, whereParams, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    //根据年月日取moodtype
    public static int getMoodType(Context context, int year, int month, int day) {
        helper = new MoodDBHandler(context);

        int moodType = -1;
        String where = "year=?and month =?and day=?";
        String whereParams[] = {String.valueOf(year),String.valueOf(month),String.valueOf(day)};
        Cursor cursor = helper.query(where, whereParams, null);
        while (cursor.moveToNext()) {
            moodType = cursor.getInt(cursor.getColumnIndexOrThrow("mood_type"));
        }
        cursor.close();
        return moodType;
    }

    //根据年月日取moodtext
    public static String getMoodText(Context context,int year, int month, int day) {
        helper = new MoodDBHandler(context);

        String moodText=null;
        String where = "year=?and month =?and day=?";
        String whereParams[] = {String.valueOf(year),String.valueOf(month),String.valueOf(day)};
        Cursor cursor = helper.query(where, whereParams, null);
        while (cursor.moveToNext()) {
            moodText = cursor.getString(cursor.getColumnIndexOrThrow("mood_text"));
        }
        cursor.close();
        return moodText;
    }
    
    //计算当前时间和最后一次存储情绪的时间间隔
    public static long getInterval() {
        Cursor cursor  = helper.query(null, null, null);
        cursor.moveToLast();
        long lastTime = cursor.getLong(cursor.getColumnIndex("timestamp"));
        long myinterval=System.currentTimeMillis()-lastTime;
        cursor.close();
        return myinterval;
    }
    
    /**
     * Sorts the month's rows by day ascending and reads the first, giving the smallest recorded
     * day: days 3, 9 and 17 give 3.
     */
    public static int getFirstUseDate(Context context,int year,int month){
    	helper = new MoodDBHandler(context);
        String where = "year=?and month =?";
        String whereParams[] = {String.valueOf(year),String.valueOf(month)};
        Cursor cursor  = helper.query(where, whereParams, "day ASC");
        cursor.moveToFirst();
        int firstDay = cursor.getInt(cursor.getColumnIndex("day"));
        cursor.close();
        return firstDay;
    }
    
    /**
     * Same ascending query as getFirstUseDate but reads the last row, so days 3, 9 and 17 give 17.
     */
    public static int getLastUseDate(Context context,int year,int month){
    	helper = new MoodDBHandler(context);
        String where = "year=?and month =?";
        String whereParams[] = {String.valueOf(year),String.valueOf(month)};
        Cursor cursor  = helper.query(where, whereParams, "day ASC");
        cursor.moveToLast();
        int lastDay = cursor.getInt(cursor.getColumnIndex("day"));
        cursor.close();
    	return lastDay;
    }

    public static void saveMyBitmap(String bitName,Bitmap mBitmap) throws IOException{
        // Writes to /sdcard/<bitName>.png, overwriting any existing file. createNewFile and open
        // failures propagate as IOException.
        File f = new File("/sdcard/" + bitName + ".png");
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
                fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
        }
        // A failure in flush or close below is only printed, never thrown.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
                fOut.flush();
        } catch (IOException e) {
                e.printStackTrace();
        }
        try {
                fOut.close();
        } catch (IOException e) {
                e.printStackTrace();
        }
}
}
