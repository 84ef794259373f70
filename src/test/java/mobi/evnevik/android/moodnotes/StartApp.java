package mobi.evnevik.android.moodnotes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): runs the app in its host, Robolectric, with the ad-server stand-in, from the
 * manifest's launcher activity to the mood screen, printing each screen reached. Not a test.
 */
public class StartApp extends DeviceTestBase {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity splash = launch(new Intent());
        System.out.println("Reached " + splash.getLocalClassName() + " (splash)");
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        HelpActivity help = next(HelpActivity.class);
        System.out.println("Reached " + help.getLocalClassName() + "; tapping it");
        help.findViewById(R.id.help_bg).performClick();
        ChooseMoodActivity mood = next(ChooseMoodActivity.class);
        System.out.println("Reached " + mood.getLocalClassName() + " (mood screen)");
        waitFor(() -> mood.findViewById(R.id.gift).getVisibility() == View.VISIBLE);
        System.out.println("The offers from the ad-server stand-in show the gift button");
    }
}
