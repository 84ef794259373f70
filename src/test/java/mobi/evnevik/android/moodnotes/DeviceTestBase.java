/*
 * Gives every device test a fresh app under Robolectric, plus shared helpers. Before each test it
 * moves the clock to the real time and lets sounds play. It also clears the three SDK singletons
 * so no manager or requester survives from an earlier test, starts AdServer once for the whole
 * run, and calls its deliver for English. The helpers launch activities, follow the activity a
 * test just started, idle the main looper until a condition holds, find the offers overlay and
 * insert mood rows directly.
 */
package mobi.evnevik.android.moodnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import mobi.evnevik.android.db.MoodDBHandler;
import mobi.evnevik.android.fw.GIFTView;
import mobi.evnevik.android.fw.TCUManager;
import mobi.evnevik.android.fw.cku.CkuRequester;
import mobi.evnevik.android.fw.cku.CkuTaskManager;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's parts for every test: clock, sound, the ad-server stand-in and fresh singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
    protected final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    static AdServer adServer;
    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        // The clock here only moves forward, so starting at the real time keeps the dates the app
        // reads in step with today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Every media source reports a 100 ms length and no preparation delay, so the players the
        // app creates can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[] {TCUManager.class, CkuTaskManager.class, CkuRequester.class}) {
            // Each listed class must declare a static field named instance; setting it to null
            // makes the next getInstance build a new object.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The static field keeps one AdServer for every test in the same JVM.
        if (adServer == null) {
            adServer = AdServer.start();
        }
        AdServer.deliver(app.getFilesDir(), "en");
    }

    /** Idles the main looper until the condition holds, for at most 5 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s limit; each round runs whatever the main looper has
        // queued, such as results posted back from worker threads.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the manifest's launcher activity as the launcher would, with these extras. */
    protected Activity launch(Intent extras) throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher.putExtras(extras);
        Class<?> type = Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), launcher).setup().get();
    }

    /** Takes the next started activity's intent, checks its class, and starts that activity. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The offers frame laid over an activity, if any. */
    protected static GIFTView overlay(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // addContentView puts the overlay last among the content's children; with no children,
        // getChildAt(-1) gives null, and so does this method.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof GIFTView ? (GIFTView) last : null;
    }

    protected void save(int year, int month, int day, int type, String text) {
        ContentValues values = new ContentValues();
        values.put("year", year);
        values.put("month", month);
        values.put("day", day);
        values.put("mood_type", type);
        values.put("mood_text", text);
        new MoodDBHandler(app).insert(values);
    }
}
