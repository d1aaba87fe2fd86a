/*
 * Robolectric tests that drive the app from StartActivity through ExitActivity's three tabs. They
 * run against a local HTTP catalogue read from stubs/server/catalogue.json and against rows
 * inserted straight into StartActivity's database. Before each test, the three static app lists
 * are replaced and a new server starts; the server sets api.url, the address that CipherUtil hands
 * back. Answers come from Volley, so tests poll with waitFor while idling the main looper. The
 * CountingVolley shadow counts finished requests, so a test can wait for an answer that changes
 * nothing visible.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.foto.city.nightphotoeditor.R;
import com.foto.city.nightphotoeditor.ad.ExitActivity;
import com.foto.city.nightphotoeditor.ad.StartActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.CountingVolley.class, instrumentedPackages = "com.android.volley")
public class AppTest {
    private CatalogueServer server;

    /**
     * The lists are replaced rather than cleared because ExitActivity's statics persist across
     * tests in one JVM. A new server also brings back the file's apps and an empty click list.
     */
    @Before
    public void startCatalogue() throws Exception {
        ExitActivity.homeApps = new ArrayList<>();
        ExitActivity.mediaApps = new ArrayList<>();
        ExitActivity.newApps = new ArrayList<>();
        server = new CatalogueServer("stubs/server/catalogue.json");
    }

    @After
    public void stopCatalogue() {
        // Stopping clears api.url, so no address is set until the next test's server starts.
        server.stop();
    }

    /** Builds the activity that StartActivity started, as the system would. */
    static ExitActivity exitScreen(StartActivity start) {
        // Under Robolectric, StartActivity's startActivity only records the Intent. The test
        // builds ExitActivity from that exact Intent.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ExitActivity.class, next).setup().get();
    }

    static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls against the wall clock. Each round advances the looper by 100 ms so posted work
        // and network deliveries run, then sleeps 10 ms to let the network threads progress. On
        // timeout it returns without failing, so callers assert afterwards.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static void tab(Activity exit, int id) {
        exit.findViewById(id).performClick();
        // idle runs the fragment transaction that the click committed, so the new tab's views
        // exist when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item views that the shown tab's list holds. */
    static List<View> rows(Activity exit) {
        // Child 0 is the LinearLayout column that this project's RecyclerView puts inside its
        // ScrollView. Each child of that column is one bound item view.
        ViewGroup column = (ViewGroup) ((ViewGroup) exit.findViewById(R.id.recyclerview)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            rows.add(column.getChildAt(i));
        }
        return rows;
    }

    /** Counts the requests whose answers the app has handled, in every queue that Volley makes. */
    @Implements(Volley.class)
    public static class CountingVolley {
        /**
         * Static, so it counts across every queue and every test in the JVM. Tests read a baseline
         * before acting and then wait for the count to grow.
         */
        static final AtomicInteger answered = new AtomicInteger();

        @Implementation
        protected static RequestQueue newRequestQueue(Context context) {
            // The Direct reflector call runs the real Volley.newRequestQueue, so the queue behaves
            // as usual with only the listener added.
            RequestQueue queue = reflector(VolleyReflector.class).newRequestQueue(context);
            // The listener fires once per finished request, whatever its outcome, so the counter
            // rises once per answer the app handled.
            queue.addRequestFinishedListener(request -> answered.incrementAndGet());
            return queue;
        }

        @ForType(Volley.class)
        interface VolleyReflector {
            @Static
            @Direct
            RequestQueue newRequestQueue(Context context);
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void insert(String table, String name, String packageName) {
        // Every row shares fixed icon, banner, rate, download and category values; only the name
        // and package vary. The id is left to the INTEGER PRIMARY KEY.
        StartActivity.database.execSQL("INSERT INTO " + table + " (app_name, package_name, app_icon, app_banner, app_rate, app_download, cat_name) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{name, packageName, "http://icon.invalid/a.png", "http://banner.invalid/a.png", "4.0", "1K+", "Home"});
    }

    @Test
    public void startCreatesTheTablesAndOpensTheHomeTab() {
        StartActivity start = start();
        for (String table : new String[]{"Home_App", "Media_App", "New_App"}) {
            // The tables start empty, so tests that insert nothing see catalogue data only.
            assertEquals(0, DatabaseUtils.queryNumEntries(StartActivity.database, table));
        }
        assertTrue(start.isFinishing());
        ExitActivity exit = exitScreen(start);
        assertTrue(exit.getFragmentManager().findFragmentById(R.id.container) instanceof HomeAppsFragment);
    }

    @Test
    public void homeFromTheTableShowsBannerAndRowsOfThree() {
        StartActivity start = start();
        // Rows go in after StartActivity made the tables but before ExitActivity is built, so the
        // home tab finds them on its first load.
        insert("Home_App", "Tom''s Camera", "com.example.app0");
        for (int i = 1; i < 7; i++) {
            insert("Home_App", "App " + i, "com.example.app" + i);
        }
        List<View> rows = rows(exitScreen(start));

        // Seven apps give seven item views. Position 0 is the first app's banner. Positions 1 and
        // 4 each show a titled row of three apps: apps 1 to 3, then apps 4 to 6. Positions 2, 3, 5
        // and 6 are hidden and set to height 1.
        assertEquals(7, rows.size());
        assertEquals("Tom's Camera", text(rows.get(0), R.id.title1));
        assertEquals("Must have Apps", text(rows.get(1), R.id.category_name));
        assertEquals("App 1", text(rows.get(1), R.id.title2));
        assertEquals("App 3", text(rows.get(1), R.id.title4));
        assertEquals("Daily 3 Apps", text(rows.get(4), R.id.category_name));
        assertEquals("App 6", text(rows.get(4), R.id.title4));
        for (int position : new int[]{2, 3, 5, 6}) {
            assertEquals(View.INVISIBLE, rows.get(position).getVisibility());
            assertEquals(1, rows.get(position).getLayoutParams().height);
        }
        assertEquals(View.VISIBLE, rows.get(4).getVisibility());
    }

    @Test
    public void homeFromTheCatalogueAndAnAnswerLackingAKey() throws Exception {
        final ExitActivity exit = exitScreen(start());
        waitFor(() -> rows(exit).size() == 7);
        assertEquals("Moon Camera", text(rows(exit).get(0), R.id.title1));
        assertEquals("Photo Frames", text(rows(exit).get(1), R.id.title2));

        // The catalogue now answers the home category with one entry that has no package_name.
        server.apps = new JSONArray().put(new JSONObject().put("app_name", "No Package").put("cat_name", "Home"));
        // Emptying homeApps makes the tab ask the catalogue again. Holding the same reference lets
        // assertSame show that the answer did not replace the list.
        final ArrayList<AppInfo> before = ExitActivity.homeApps = new ArrayList<>();
        final int answered = CountingVolley.answered.get();
        tab(exit, R.id.tab_home);
        // Nothing visible changes on this answer, so only the finished-request count shows that it
        // arrived.
        waitFor(() -> CountingVolley.answered.get() == answered + 1);
        assertEquals(answered + 1, CountingVolley.answered.get());
        assertSame(before, ExitActivity.homeApps);
        assertEquals(0, rows(exit).size());
    }

    @Test
    public void mediaFromTheCatalogueAndACategoryWithoutApps() throws Exception {
        final ExitActivity exit = exitScreen(start());
        tab(exit, R.id.tab_media);
        waitFor(() -> rows(exit).size() == 3);
        assertEquals("Video Cutter", text(rows(exit).get(0), R.id.app_name));
        assertEquals("500K+", text(rows(exit).get(1), R.id.app_download));
        waitFor(() -> ExitActivity.homeApps.size() == 7);

        // With an empty catalogue, the server answers "no records" for every category.
        server.apps = new JSONArray();
        ExitActivity.mediaApps = new ArrayList<>();
        // answers that arrive after their tabs were left show no toast
        final int answered = CountingVolley.answered.get();
        for (int id : new int[]{R.id.tab_media, R.id.tab_new, R.id.tab_home}) {
            exit.findViewById(id).performClick();
            // Transactions run directly, without idling the looper, so each tab is replaced before
            // any answer can be delivered on the main thread.
            exit.getFragmentManager().executePendingTransactions();
        }
        // homeApps already holds seven apps and mediaApps was emptied. So two requests are
        // expected here, from the media and new tabs; the home tab sends none.
        waitFor(() -> CountingVolley.answered.get() == answered + 2);
        assertEquals(answered + 2, CountingVolley.answered.get());
        assertEquals(0, ShadowToast.shownToastCount());

        tab(exit, R.id.tab_media);
        // Back on the media tab, which now stays shown, the "no records" answer does raise a toast
        // and the list stays empty.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Threre is no records...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(exit).size());
    }

    @Test
    public void newFromTheTableWinsOverTheCatalogue() {
        StartActivity start = start();
        insert("New_App", "Table App", "com.example.table");
        ExitActivity exit = exitScreen(start);
        tab(exit, R.id.tab_new);
        assertEquals(1, rows(exit).size());
        assertEquals("Table App", text(rows(exit).get(0), R.id.app_name));
    }

    @Test
    public void decryptGivesEmptyWhenTheAddressIsUnset() {
        // With api.url cleared, CipherUtil throws, and the test expects CryptoHelper to return an
        // empty string instead.
        System.clearProperty("api.url");
        assertEquals("", CryptoHelper.decrypt("370093FA6B60AC960417EF84907D6550E1ABB2F1C8D5BE713D09D0D70D914606FB23D98B5EF001EC3492C9DDF3785AB7"));
    }

    @Test
    public void tappingAnAppOpensItsStorePageAndReportsTheClick() throws Exception {
        final ExitActivity exit = exitScreen(start());
        waitFor(() -> rows(exit).size() == 7);
        rows(exit).get(0).performClick();
        // Row 0 of the home tab is the first catalogue app. Tapping it is expected to start a view
        // of its store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.mooncamera", shadowOf(exit).getNextStartedActivity().getDataString());

        tab(exit, R.id.tab_media);
        waitFor(() -> rows(exit).size() == 3);
        // The media rows come from AppListAdapter, whose opener indexes the same media list, so
        // row 1 opens the list's second app.
        rows(exit).get(1).performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.slideshow", store.getDataString());

        // Click reports reach the server asynchronously. They are expected in tap order, each
        // carrying the tapped app as PackageName and this app's package as AppPackageName.
        waitFor(() -> server.clicks.size() == 2);
        assertEquals(2, server.clicks.size());
        assertEquals("com.example.mooncamera", server.clicks.get(0).getString("PackageName"));
        assertEquals("com.example.slideshow", server.clicks.get(1).getString("PackageName"));
        for (JSONObject click : server.clicks) {
            assertEquals("com.foto.city.nightphotoeditor", click.getString("AppPackageName"));
        }
    }
}
