/*
 * Checks the five screens against the local server. It verifies that each screen asks for its own
 * feed and that the sort spinner starts the chosen screen but not the current one. It also
 * verifies that each button of the about dialog closes it and starts its intent. SCREENS is
 * ordered like the spinner entries, so index i is both a spinner position and the screen it
 * starts.
 */
package belvalio.apps.starter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends ServerTest {

    /**
     * Order matches the position each screen sets, such as MainActivity 0, LaunchActivity 2 and
     * StaffActivity 4.
     */
    static final Class<?>[] SCREENS = {MainActivity.class, FundedActivity.class,
            LaunchActivity.class, EndActivity.class, StaffActivity.class};

    @Test
    public void eachScreenAsksForItsOwnFeed() throws Exception {
        // feeds[i] is the feed SCREENS[i] must request.
        String[] feeds = {"popular", "most-funded", "newest", "ending-soon", "recommended"};
        for (int i = 0; i < SCREENS.length; i++) {
            // start waits until the list has its adapter, so the feed request has already reached
            // the server.
            start(SCREENS[i].asSubclass(Activity.class));
            assertTrue(feeds[i], asked.contains("/discover/" + feeds[i] + "?format=json"));
        }
    }

    @Test
    public void spinnerStartsEveryOtherScreen() throws Exception {
        // Two screens at different positions, so selecting a screen's own entry is checked at
        // index 4 and at index 1.
        for (Class<? extends Activity> type : new Class[]{StaffActivity.class, FundedActivity.class}) {
            Activity activity = start(type);
            Spinner spinner = activity.findViewById(R.id.sort);
            for (int i = 0; i < SCREENS.length; i++) {
                // Idling runs the selection listener, which starts the chosen screen.
                spinner.setSelection(i);
                ShadowLooper.idleMainLooper();
                Intent started = shadowOf(activity).peekNextStartedActivity();
                // Cleared so the next peek sees only what this selection started.
                shadowOf(activity).clearNextStartedActivities();
                if (SCREENS[i] == type) {
                    // Selecting the screen's own entry must start nothing.
                    assertNull(started);
                } else {
                    assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
                }
            }
        }
    }

    @Test
    public void aboutButtonsCloseTheDialogAndStartTheirIntents() throws Exception {
        EndActivity activity = start(EndActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        Dialog dialog = openAbout(shadow);
        dialog.findViewById(R.id.feedback).performClick();
        assertFalse(dialog.isShowing());
        // Feedback wraps a send intent in a chooser, and the send intent is carried as its extra.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"feedback@app-developer.example"},
                send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("feedback start for kickstarter", send.getStringExtra(Intent.EXTRA_SUBJECT));

        String[] pages = {"https://play.google.com/store/apps/details?id=belvalio.apps.starter",
                "https://twitter.com/ExampleDeveloper"};
        int[] buttons = {R.id.rate, R.id.twitter};
        // Each button gets a freshly opened dialog, since the click closes the one before.
        for (int i = 0; i < buttons.length; i++) {
            dialog = openAbout(shadow);
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            Intent view = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getDataString());
        }
    }

    private static Dialog openAbout(ShadowActivity shadow) {
        // Fails unless the menu click on the about item reports that it was handled.
        assertTrue(shadow.clickMenuItem(R.id.action_settings));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
