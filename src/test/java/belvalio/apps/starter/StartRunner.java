package belvalio.apps.starter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Does the launcher's part: starts MainActivity in Robolectric against the feed at
 * -Dstarter.host, waits until the loading panel is gone, prints the texts of each card and saves
 * a screenshot to target/screenshot.png. stubs/start.sh runs it; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View loading = activity.findViewById(R.id.loadingPanel);
        while (loading.getVisibility() != View.GONE) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();

        // Binds every card, also those beyond the screen's edge.
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            ProjectAdapter.CardHolder card = activity.adapter.createViewHolder(activity.rec, 0);
            activity.adapter.bindViewHolder(card, i);
            System.out.println(card.title.getText() + " | " + card.description.getText() + " | "
                    + card.pledged.getText() + " | " + card.backers.getText());
        }

        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }
}
