/*
 * Shows a dialog where the user types a note for a chosen mood type and saves it as one row in the
 * mood database. onCreate fixes the target date and picks English or Chinese artwork by locale.
 * The date is the year, month and day passed in when from is "addmood" or "addmoodtext", and today
 * otherwise. Tapping save builds the row, inserts or updates it through MoodDBHandler, opens
 * TableActivity and closes the dialog.
 */
package mobi.evnevik.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import mobi.evnevik.android.db.MoodDBHandler;
import mobi.evnevik.android.moodnotes.R;
import mobi.evnevik.android.moodnotes.TableActivity;

public class AddMoodDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private int     moodType;
    private ImageView dialogtitle;
    private EditText addMoodEdit;
    private ImageView saveBt;

    private Time time = new Time();
    private int sysyear,sysmonth,sysday;

    /**
     * Date passed to the constructor. It is read only when from is "addmood" or "addmoodtext" and
     * is stored as given, so month must be 1-based like the values onCreate derives for today.
     */
    private int updateYear,updateMonth,updateDay;
    private MoodDBHandler helper;
    private String from;

    public AddMoodDialog(Context context, int moodType,int year,int month,int day,String from){
        super(context,R.style.dialog);
        this.context = context;
        this.moodType = moodType;
        this.updateYear = year;
        this.updateMonth = month;
        this.updateDay = day;
        this.from = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.addmood_dialog);

        time.setToNow();
        if((from!=null&&from.equals("addmood")) || (from!=null&&from.equals("addmoodtext"))){
            sysyear = updateYear;
            sysmonth = updateMonth;
            sysday = updateDay;
        }else{
            sysyear = time.year;
            // Time.month counts from 0, so March gives 2 and is stored as 3, matching the 1-based
            // months used in queries.
            sysmonth = time.month + 1;
            sysday = time.monthDay;
        }


        helper = new MoodDBHandler(context);

        dialogtitle = (ImageView) findViewById(R.id.dialog_title_icon);
        addMoodEdit = (EditText) findViewById(R.id.addMoodEdit);

        saveBt = (ImageView) findViewById(R.id.saveBt);
        saveBt.setOnClickListener(this);

        if (!context.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
            //英文字体设置
            dialogtitle.setBackgroundResource(R.drawable.word_en);
            saveBt.setBackgroundResource(R.drawable.save_en);
        }else{
            //中文字体设置
            dialogtitle.setBackgroundResource(R.drawable.word_cn);
            saveBt.setBackgroundResource(R.drawable.save_cn);
        }
    }

    @Override
    public void onClick(View v) {
    	if(v.getId() == R.id.saveBt){
    		String moodtext=addMoodEdit.getText().toString();
            int  type=moodType;
            String moodPic=null;
            String moodVoice=null;

            int day = sysday;
            int month = sysmonth;
            int year = sysyear;

            final long timestamp=System.currentTimeMillis();
            // Computed before this row is written, so it measures from the timestamp of the
            // previously stored row.
            long interval=MoodUtil.getInterval();
            ContentValues values = new ContentValues();
            values.put("mood_text", moodtext);
            values.put("mood_type", type);
            values.put("mood_pic",moodPic);
            values.put("mood_voice",moodVoice);
            values.put("timestamp", timestamp);
            values.put("day", day);
            values.put("month", month);
            values.put("year", year);
            values.put("interval",interval);

            // Replaces the handler built in onCreate with one bound to the application context.
            helper = new MoodDBHandler(context.getApplicationContext());
            // Inserts when sysyear/sysmonth/sysday has no row. "addmood" always inserts, even when
            // a row for that date exists.
            if(MoodUtil.getMoodType(context, sysyear, sysmonth, sysday)==-1 || (from!=null&&from.equals("addmood"))){
                helper.insert(values);
            }else{
                // Updates every row on this date rather than adding a second one.
                String where = "year=?and month =?and day=?";
                String whereParams[] = {String.valueOf(sysyear), String.valueOf(sysmonth), String.valueOf(sysday)};
                helper.update(values,where,whereParams);
            }

            Intent intent=new Intent();
            intent.setClass(context, TableActivity.class);
            context.startActivity(intent);
            dismiss();

            // For these two callers the context must be an Activity, since it is cast and finished
            // so that the calling screen closes behind the new TableActivity.
            if((from!=null&&from.equals("addmood")) || (from!=null&&from.equals("addmoodtext"))){
                ((Activity)context).finish();   //return to tableActivity
            }
    	}
    }
}
