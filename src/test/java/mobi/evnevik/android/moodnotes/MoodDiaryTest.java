/*
 * Drives the mood diary's screens end to end: choosing a mood by tapping, saving it with or
 * without text, and the month table's visible days and drawing. It also covers back-filling days
 * from the table, stepping between saved months across a year end, and sharing a screenshot.
 * Date-dependent tests set the clock with setToday and insert rows with save, both using 1-based
 * months. Results are read through MoodUtil or the views themselves.
 */
package mobi.evnevik.android.moodnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import mobi.evnevik.android.db.MoodDBHandler;
import mobi.evnevik.android.util.AddMoodDialog;
import mobi.evnevik.android.util.MoodUtil;
import mobi.evnevik.android.view.MoodView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MoodDiaryTest extends DeviceTestBase {
    /** A year ahead, so the paused clock only moves forward. */
    private final int year = Calendar.getInstance().get(Calendar.YEAR) + 1;

    private void setToday(int year, int month, int day) {
        // clear drops the current time fields so only the given date at noon remains; Calendar
        // months are 0-based, hence month - 1.
        Calendar today = Calendar.getInstance();
        today.clear();
        today.set(year, month - 1, day, 12, 0);
        // The clock refuses to go backwards; the assertion turns such a refusal into a test
        // failure instead of leaving the old date in place.
        assertTrue(SystemClock.setCurrentTimeMillis(today.getTimeInMillis()));
    }

    private String label(TableActivity table) {
        return ((TextView) table.findViewById(R.id.dateText)).getText().toString();
    }

    @Test
    public void tapsCycleMoodWithColourFaceAndSound() throws Exception {
        ChooseMoodActivity mood = start(ChooseMoodActivity.class);
        int[] types = {R.color.orange, R.color.purple, R.color.blue, R.color.rose, R.color.green, R.color.gray, R.color.yellow};
        int[] faces = {R.drawable.face_orange, R.drawable.face_purple, R.drawable.face_blue, R.drawable.face_rose,
            R.drawable.face_green, R.drawable.face_gray, R.drawable.face_yellow};
        int[] sounds = {R.raw.face_orange, R.raw.face_purple, R.raw.face_blue, R.raw.face_rose, R.raw.face_green,
            R.raw.face_gray, R.raw.face_yellow};
        int[] targets = {R.id.chooseMoodLy, R.id.facePic, R.id.greetingsPic};
        Field player = ChooseMoodActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        MediaPlayer previous = null;
        // Seven taps walk through all seven moods while cycling over the three tappable views, so
        // each of those views is shown to advance the mood.
        for (int i = 0; i < 7; i++) {
            mood.findViewById(targets[i % 3]).performClick();
            assertEquals(app.getColor(types[i]),
                    ((ColorDrawable) mood.findViewById(R.id.chooseMoodLy).getBackground()).getColor());
            assertEquals(faces[i], shadowOf(mood.findViewById(R.id.facePic).getBackground()).getCreatedFromResId());
            ShadowMediaPlayer sound = shadowOf((MediaPlayer) player.get(mood));
            assertEquals(sounds[i], sound.getSourceResId());
            assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
            // Each new tap must have released the previous player, which the shadow reports as
            // END.
            if (previous != null) {
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
            }
            previous = (MediaPlayer) player.get(mood);
        }
    }

    @Test
    public void addButtonInsertsTodayThenUpdatesIt() {
        Time today = new Time();
        today.setToNow();
        ChooseMoodActivity mood = start(ChooseMoodActivity.class);
        mood.findViewById(R.id.chooseMoodLy).performClick();
        mood.findViewById(R.id.addButton).performClick();
        // android.text.format.Time counts months from 0, hence + 1 wherever MoodUtil takes a date.
        assertEquals(2, MoodUtil.getMoodType(app, today.year, today.month + 1, today.monthDay));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddMoodDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A second add on the same day updates the row: one save remains for today while the
        // stored type changes from 2 to 6.
        mood.findViewById(R.id.chooseMoodLy).performClick();
        mood.findViewById(R.id.addButton).performClick();
        assertEquals(1, MoodUtil.todayhasSave(app));
        assertEquals(6, MoodUtil.getMoodType(app, today.year, today.month + 1, today.monthDay));
    }

    @Test
    public void savedTextReachesTheTable() throws Exception {
        Time today = new Time();
        today.setToNow();
        ChooseMoodActivity mood = start(ChooseMoodActivity.class);
        mood.findViewById(R.id.addButton).performClick();
        AddMoodDialog dialog = (AddMoodDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.addMoodEdit)).setText("sunny walk");
        // The row check below expects an interval of at least 20, matching this 20 ms pause before
        // saving.
        Thread.sleep(20);
        dialog.findViewById(R.id.saveBt).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("sunny walk", MoodUtil.getMoodText(app, today.year, today.month + 1, today.monthDay));
        Cursor row = new MoodDBHandler(app).query(null, null, null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getLong(row.getColumnIndexOrThrow("interval")) >= 20);
        row.close();

        // Saving from the dialog starts the table, which next takes from the activities started so
        // far.
        TableActivity table = next(TableActivity.class);
        // moodViewsId is indexed by day of month minus one.
        MoodView day = table.findViewById(MoodUtil.moodViewsId[today.monthDay - 1]);
        assertEquals(View.VISIBLE, day.getVisibility());
        // With no tap before adding, the mood is stored as type 1.
        assertEquals(1, day.getmMoodType());
        assertEquals("sunny walk", day.getmMoodText());
    }

    @Test
    public void tableShowsDaysBetweenFirstAndLastSavedDay() {
        setToday(year, 3, 15);
        save(year, 3, 3, 1, "rain");
        save(year, 3, 9, 7, null);
        TableActivity table = start(TableActivity.class);
        // Today is in March, so the table opens on that month; its label is year/month followed by
        // a full-width space.
        assertEquals(year + "/3　", label(table));
        assertEquals(View.GONE, table.findViewById(R.id.table_bg).getVisibility());
        for (int day = 1; day <= 31; day++) {
            // Only days from the first saved day, 3, to the last, 9, are shown; day 4 lies inside
            // that range but has no row, so it reports type -1.
            int expected = day >= 3 && day <= 9 ? View.VISIBLE : View.GONE;
            assertEquals("day " + day, expected, table.findViewById(MoodUtil.moodViewsId[day - 1]).getVisibility());
        }
        MoodView third = table.findViewById(R.id.view3);
        assertEquals(-1, ((MoodView) table.findViewById(R.id.view4)).getmMoodType());
        assertEquals(7, ((MoodView) table.findViewById(R.id.view9)).getmMoodType());

        Bitmap drawn = Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888);
        // The screen size is set before layout and drawing; the pixel at (60, 30) of day 3, saved
        // as type 1, is expected in yellow.
        MoodView.setScreenSize(320, 480);
        third.layout(0, 0, 320, 40);
        third.draw(new Canvas(drawn));
        assertEquals(app.getColor(R.color.yellow), drawn.getPixel(60, 30));

        // Moving today to May, a month without rows, shows the English no-data background and
        // hides day 15 even though it is today.
        setToday(year, 5, 15);
        table = start(TableActivity.class);
        assertEquals(View.VISIBLE, table.findViewById(R.id.table_bg).getVisibility());
        assertEquals(R.drawable.table_nodata_bg_en,
                shadowOf(table.findViewById(R.id.table_bg).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, table.findViewById(R.id.view15).getVisibility());
    }

    @Test
    public void dayTapsShowTextOrBackFill() {
        setToday(year, 3, 15);
        save(year, 3, 3, 4, "rainy day");
        save(year, 3, 5, 2, null);
        TableActivity table = start(TableActivity.class);
        // Day 3 has text, so a tap shows it in a popup, which closes when the text itself is
        // tapped.
        table.findViewById(R.id.view3).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView text = popup.getContentView().findViewById(R.id.moodText);
        assertTrue(text.getText().toString().contains("rainy day"));
        text.performClick();
        assertFalse(popup.isShowing());

        // Day 4 has no row: tapping it finishes the table and opens the chooser with from=addmood,
        // whose add stores day 4 rather than today.
        table.findViewById(R.id.view4).performClick();
        assertTrue(table.isFinishing());
        ChooseMoodActivity backFill = next(ChooseMoodActivity.class);
        assertEquals("addmood", backFill.getIntent().getStringExtra("from"));
        backFill.findViewById(R.id.addButton).performClick();
        assertEquals(1, MoodUtil.getMoodType(app, year, 3, 4));

        table = start(TableActivity.class);
        // Day 5 has a row without text: the chooser opens with from=addmoodtext, and saving text
        // there gives March its third saved day and returns to the table.
        table.findViewById(R.id.view5).performClick();
        ChooseMoodActivity addText = next(ChooseMoodActivity.class);
        assertEquals("addmoodtext", addText.getIntent().getStringExtra("from"));
        addText.findViewById(R.id.addButton).performClick();
        AddMoodDialog dialog = (AddMoodDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.addMoodEdit)).setText("later note");
        dialog.findViewById(R.id.saveBt).performClick();
        assertEquals("later note", MoodUtil.getMoodText(app, year, 3, 5));
        assertEquals(3, MoodUtil.monthHasSave(app, year, 3));
        assertTrue(addText.isFinishing());
        next(TableActivity.class);
    }

    @Test
    public void monthStepsCrossYearEndsAndArrowsFollowSavedMonths() {
        // Rows in November, December and the next January, with today in December, leave saved
        // months on both sides, so both arrows start enabled.
        setToday(year, 12, 15);
        save(year, 11, 20, 3, null);
        save(year, 12, 1, 5, null);
        save(year + 1, 1, 10, 6, null);
        TableActivity table = start(TableActivity.class);
        View shang = table.findViewById(R.id.shang);
        View xia = table.findViewById(R.id.xia);
        assertTrue(shang.isEnabled() && xia.isEnabled());

        // xia moves one month forward across the year end; at the last saved month it is disabled
        // and its picture hidden.
        xia.performClick();
        assertEquals((year + 1) + "/1　", label(table));
        assertEquals(6, ((MoodView) table.findViewById(R.id.view10)).getmMoodType());
        assertFalse(xia.isEnabled());
        assertEquals(View.GONE, table.findViewById(R.id.xiaPic).getVisibility());
        assertTrue(shang.isEnabled());

        shang.performClick();
        assertEquals(year + "/12　", label(table));
        assertTrue(shang.isEnabled() && xia.isEnabled());

        // shang moves back a month; at the first saved month it is disabled while xiaPic shows
        // again.
        shang.performClick();
        assertEquals(year + "/11　", label(table));
        assertFalse(shang.isEnabled());
        assertEquals(View.GONE, table.findViewById(R.id.shangPic).getVisibility());
        assertEquals(View.VISIBLE, table.findViewById(R.id.xiaPic).getVisibility());
    }

    @Test
    public void shareCapturesTheWindowAndOffersIt() {
        // The old screenshot is deleted first, so a non-empty file proves this test wrote it;
        // mkdirs makes sure the folder exists.
        new File("/sdcard").mkdirs();
        File shot = new File("/sdcard/mood_screenshot.png");
        shot.delete();
        TableActivity table = start(TableActivity.class);
        table.findViewById(R.id.shotBt).performClick();
        assertTrue(shot.length() > 0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT, carrying the file URI and
        // the share_body text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(shot), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(app.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
