/*
 * Walks the app's entry path. It covers the launcher splash and its timed hand-off to the help
 * screen, the help screen's ways on to the mood screen, and a launch carrying promotion extras.
 * Time is advanced by idling Robolectric's main looper, and each step's following screen is
 * checked with next. The promotion test also checks the request the local ad server received, the
 * offers overlay that appears on its own, and saving a mood under today's date.
 */
package mobi.evnevik.android.moodnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import mobi.evnevik.android.util.MoodUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class StartFlowTest extends DeviceTestBase {

    @Test
    public void launcherShowsSplashThenHelp() throws Exception {
        Activity splash = launch(new Intent());
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(R.drawable.start_bg,
                shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
        // Idling 2900 ms and then 100 more pins the splash delay: nothing starts before 3000 ms,
        // and the splash finishes and help starts at 3000 ms.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        next(HelpActivity.class);

        // A second splash finished and destroyed before its delay runs out must start nothing
        // afterwards, so its pending hand-off has to be dropped on destroy.
        ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
        left.get().finish();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void helpShowsArtAndLeadsOnByTapOrBack() {
        HelpActivity help = start(HelpActivity.class);
        assertEquals(R.drawable.help_en,
                shadowOf(help.findViewById(R.id.help_bg).getBackground()).getCreatedFromResId());
        help.findViewById(R.id.help_bg).performClick();
        assertTrue(help.isFinishing());
        next(ChooseMoodActivity.class);

        help = start(HelpActivity.class);
        help.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        next(ChooseMoodActivity.class);

        // With helpIsOpen false, the help screen finishes as soon as it starts and forwards
        // straight to the mood screen.
        app.getSharedPreferences("mobi.evnevik.android.moodnotes_preferences", 0).edit()
                .putBoolean("helpIsOpen", false).commit();
        assertTrue(start(HelpActivity.class).isFinishing());
        next(ChooseMoodActivity.class);
    }

    @Test
    public void promotionExtrasAskForOpenOffersAndSaveUnderToday() throws Exception {
        // Launches with promotion extras; rid_n2 102 names the second offer of the server's
        // inventory.
        Intent extras = new Intent().putExtra("from", "not_de").putExtra("stat", "1").putExtra("rid_n2", "102");
        launch(extras);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        next(HelpActivity.class).findViewById(R.id.help_bg).performClick();
        ChooseMoodActivity mood = next(ChooseMoodActivity.class);

        Time today = new Time();
        today.setToNow();
        // The date label is year/month/day with no padding, and Time.month is shifted from
        // zero-based.
        assertEquals(today.year + "/" + (today.month + 1) + "/" + today.monthDay,
                ((TextView) mood.findViewById(R.id.dateText)).getText().toString());
        // lastRequest stays null until the first request arrives, hence the null check. The wait
        // ends once a request carries rid_n2 102, and it must be of type -2 so the server answers
        // with 102 as the only open offer.
        waitFor(() -> adServer.lastRequest() != null && "102".equals(adServer.lastRequest().optString("rid_n2")));
        assertEquals("-2", adServer.lastRequest().optString("req_type"));
        waitFor(() -> overlay(mood) != null && overlay(mood).shows());

        mood.findViewById(R.id.addButton).performClick();
        // The add button saves mood type 1 under today's date, read back through MoodUtil.
        assertEquals(1, MoodUtil.getMoodType(app, today.year, today.month + 1, today.monthDay));
    }
}
