/*
 * Launches the app under Robolectric with native graphics on a fixed 360x640dp xhdpi screen,
 * served by the local catalogue server. It reuses AppTest's helpers for start-up, tab switching,
 * row lookup and waiting. So it follows the same Intent and looper handling as the tests.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foto.city.nightphotoeditor.R;
import com.foto.city.nightphotoeditor.ad.ExitActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (not a test: run it with -Dtest=StartRun). It
 * starts the catalogue stand-in, launches StartActivity, follows it into ExitActivity and shows
 * each tab in turn, printing what the tab lists and saving a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    @Test
    public void run() throws Exception {
        // The server is created before the activities so that api.url is already set when the
        // first tab sends its request.
        CatalogueServer server = new CatalogueServer("stubs/server/catalogue.json");
        final ExitActivity exit = AppTest.exitScreen(AppTest.start());
        String[] names = {"home", "media", "new"};
        int[] tabs = {R.id.tab_home, R.id.tab_media, R.id.tab_new};
        for (int i = 0; i < tabs.length; i++) {
            AppTest.tab(exit, tabs[i]);
            // Waits for at least one row, not a full list. An empty tab ends the wait only at the
            // ten-second limit and then prints a bare header.
            AppTest.waitFor(() -> AppTest.rows(exit).size() > 0);
            // The header strings are indexed in tab order, so this array must stay parallel to
            // names and tabs.
            System.out.println("== " + exit.getString(new int[]{R.string.home, R.string.media_edit, R.string.new_apps}[i]) + " tab");
            for (View row : AppTest.rows(exit)) {
                // Hidden rows, such as the home tab's invisible height-1 rows, are skipped, so
                // only rows on screen print.
                if (row.getVisibility() == View.VISIBLE) {
                    System.out.println("  " + String.join(" | ", texts(row, new ArrayList<>())));
                }
            }
            // A second of looper time lets posted work, such as icon loads, settle before the
            // picture is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The decor view's size follows the qualifiers in @Config, so each picture has the
            // same dimensions.
            View screen = exit.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // FileOutputStream creates no directories, so target/ must already exist.
            try (OutputStream file = new FileOutputStream("target/" + names[i] + "-tab.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            System.out.println("  picture: target/" + names[i] + "-tab.png");
        }
        server.stop();
    }

    /**
     * A depth-first walk that appends each TextView's text in child order. Views that are neither
     * TextViews nor groups add nothing. The list passed in is filled and also returned.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
