/*
 * Checks how promotional offers reach the mood screen and what they do there: the exit dialog's
 * offer grid, the gift overlay, and the filtering of offers. moodWithOffers goes through the help
 * screen and waits until the gift button shows. The tests then press back, tap buttons and grid
 * cells, and read the started intents and the offer lists. The expected counts of three match the
 * three-entry inventory of the local ad server.
 */
package mobi.evnevik.android.moodnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import mobi.evnevik.android.fw.DialogEx;
import mobi.evnevik.android.fw.GIFTView;
import mobi.evnevik.android.fw.cku.CkuTaskManager;
import mobi.evnevik.android.fw.core.model.GiftItem;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OffersTest extends DeviceTestBase {
    /**
     * Reaches the mood screen the way a user does, by tapping the help art, then blocks until the
     * gift button becomes visible. Tests that need offers present start here rather than opening
     * the mood screen directly.
     */
    private ChooseMoodActivity moodWithOffers() throws InterruptedException {
        start(HelpActivity.class).findViewById(R.id.help_bg).performClick();
        ChooseMoodActivity mood = next(ChooseMoodActivity.class);
        waitFor(() -> mood.findViewById(R.id.gift).getVisibility() == View.VISIBLE);
        return mood;
    }

    /**
     * Maps offer items to their ids so they can be compared with List.of; each element must be a
     * GiftItem or the cast throws ClassCastException.
     */
    private static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(((GiftItem) item).getId());
        }
        return ids;
    }

    @Test
    public void exitDialogOkFinishesCancelOnlyCloses() throws Exception {
        ChooseMoodActivity mood = moodWithOffers();
        // Back on the mood screen opens the exit dialog instead of leaving. Cancel must close it
        // and keep the activity alive, while a second back followed by ok must finish it.
        mood.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        DialogEx dialog = (DialogEx) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // One grid cell per offer that has an exit image: all three.
        assertEquals(3, ((GridView) dialog.findViewById(R.id.dialog_ex_grid)).getAdapter().getCount());
        dialog.findViewById(R.id.dialog_ex_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(mood.isFinishing());

        mood.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ex_btn_ok).performClick();
        assertTrue(mood.isFinishing());
    }

    @Test
    public void exitDialogWithoutOffersHasNoGrid() {
        // Started directly, without waiting for the gift button, so the exit dialog is expected to
        // have no offer grid at all.
        ChooseMoodActivity mood = start(ChooseMoodActivity.class);
        mood.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ex_grid));
    }

    @Test
    public void giftButtonShowsOffersAndBackClosesThem() throws Exception {
        ChooseMoodActivity mood = moodWithOffers();
        // A normal visit to the mood screen asks the server with request type 1, which yields no
        // open offers, so no overlay shows until the gift button is tapped.
        assertEquals("1", adServer.lastRequest().optString("req_type"));
        assertNull(overlay(mood));
        mood.findViewById(R.id.gift).performClick();
        GIFTView offers = overlay(mood);
        assertTrue(offers.shows());
        GridView grid = (GridView) offers.getChildAt(0);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second offer, whose package is org.example.sleeplog, so the click
        // should open that package's market page.
        grid.performItemClick(null, 1, 1);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=org.example.sleeplog", market.getDataString());

        // Back returns true and only hides the overlay; no exit dialog is shown on this press.
        assertTrue(mood.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(offers.shows());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offersSkipInstalledAppsAndMissingImages() throws Exception {
        // Marks the second offer's package as installed and removes the third offer's gift image,
        // while its exit image stays.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.example.sleeplog";
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertTrue(new File(app.getFilesDir(), "fw/adv/103.png").delete());
        moodWithOffers();
        CkuTaskManager manager = CkuTaskManager.getInstance();
        // The gift list keeps only 101: 102 is dropped as installed and 103 for lacking 103.png.
        // The exit list keeps 103 because 103_exit.png remains. No open offers arrive because the
        // request was not type -2.
        assertEquals(List.of("101"), ids(manager.getGiftList()));
        assertEquals(List.of("101", "103"), ids(manager.getExitList()));
        assertFalse(manager.hasOpens());
    }
}
