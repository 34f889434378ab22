/*
 * Runs EndActivity against ServerTest's local server with a canned ending-soon feed and checks the
 * cards it shows: their texts, images and tap intents. It also checks what happens when a project
 * lacks a key or the feed can't be had. project builds one JSON project whose small photo points
 * at the test server. feed serves the given projects at FEED. cards runs pending main-thread work,
 * then asserts the loading panel is gone before the list is inspected.
 */
package belvalio.apps.starter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Native graphics, so that images decode as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardsTest extends ServerTest {

    /**
     * Must match the request exactly, query included, since the server looks answers up by the
     * full request URI.
     */
    static final String FEED = "/discover/ending-soon?format=json";

    /**
     * Only a name whose png is put in answers gets an image; any other name's photo answers 404.
     */
    String project(String name) {
        return "{\"name\":\"" + name + "\",\"blurb\":\"All about " + name + "\","
                + "\"photo\":{\"med\":\"" + host + "/" + name + ".png\",\"full\":\"" + host + "/full.png\"},"
                + "\"goal\":5000.0,\"pledged\":1234.5,\"currency_symbol\":\"$\",\"backers_count\":42,"
                + "\"urls\":{\"web\":{\"project\":\"https://example.com/" + name + "\"}}}";
    }

    void feed(String... projects) {
        // Replaces any feed put earlier for the same path.
        answers.put(FEED, ("{\"projects\":[" + String.join(",", projects) + "]}").getBytes());
    }

    static RecyclerView cards(EndActivity activity) {
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.loadingPanel).getVisibility());
        return activity.rec;
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    static Bitmap image(View card) {
        return ((BitmapDrawable) ((ImageView) card.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    @Test
    public void feedShowsCardsAndATapOpensTheProjectPage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG, which native graphics mode decodes to a non-null bitmap.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        answers.put("/lamp.png", png.toByteArray());
        // desk.png is not served: its card shows without an image.
        feed(project("lamp"), project("desk"));
        EndActivity activity = start(EndActivity.class);
        RecyclerView rec = cards(activity);

        // Both cards fit on screen, so both are laid out as children.
        assertEquals(2, rec.getChildCount());
        View lamp = rec.getChildAt(0);
        assertEquals("lamp", text(lamp, R.id.title));
        assertEquals("All about lamp", text(lamp, R.id.description));
        assertEquals("$1234.5 pledged of $5000.0", text(lamp, R.id.pledged));
        assertEquals("42 backers", text(lamp, R.id.backers));
        assertNotNull(image(lamp));
        View desk = rec.getChildAt(1);
        assertEquals("desk", text(desk, R.id.title));
        // desk.png answers 404, so ProjectAdapter hands the image view a null bitmap.
        assertNull(image(desk));

        // Runs the listener set in onBindViewHolder, and Robolectric records the intent it starts.
        desk.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/desk", page.getDataString());
    }

    @Test
    public void projectWithAMissingKeyEndsTheList() throws Exception {
        // With desk's blurb renamed, only lamp is listed: chair, though complete, is dropped as
        // well because loading stops at the first project it can't read.
        feed(project("lamp"), project("desk").replace("\"blurb\"", "\"about\""), project("chair"));
        RecyclerView rec = cards(start(EndActivity.class));
        assertEquals(1, rec.getAdapter().getItemCount());
        assertEquals("lamp", text(rec.getChildAt(0), R.id.title));
    }

    @Test
    public void errorStatusOrUnreachableFeedLeavesTheListEmpty() throws Exception {
        // FEED is not in answers, so the server answers 404; asked shows the request was still
        // made.
        assertEquals(0, cards(start(EndActivity.class)).getAdapter().getItemCount());
        assertTrue(asked.contains(FEED));
        // With the server stopped, the connection itself fails, and the list must still end up
        // empty.
        server.stop(0);
        assertEquals(0, cards(start(EndActivity.class)).getAdapter().getItemCount());
    }
}
