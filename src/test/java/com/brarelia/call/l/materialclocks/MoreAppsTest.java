/*
 * Runs a local HTTP server on a free port, points Global.HORIZONTAL_URL at its feed and launches
 * the screen. The tests then check the more-apps row built from that feed, the image loader's
 * cache, the confirm dialog and the link it opens. Every request waits on the stall latch first,
 * so a test can hold the server; other paths answer with text that isn't a feed. Since
 * HORIZONTAL_URL is static, its value is saved when the test object is made and put back after
 * each test.
 */
package com.brarelia.call.l.materialclocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarelia.call.l.materialclocks.adnetwork.XMLParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 4 and 5: the more-apps row read from the feed, and opening one of its links. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    private static final String RED = "market://details?id=com.example.redapp";
    private static final String GREEN = "market://details?id=com.example.greenapp";

    private HttpServer server;
    private String feedUrl;
    /**
     * Atomic because server threads increment it while the test thread reads it.
     */
    private final AtomicInteger iconRequests = new AtomicInteger();
    /** Requests are answered once this is counted down, or after five seconds. */
    private CountDownLatch stall = new CountDownLatch(0);
    private final String savedUrl = Global.HORIZONTAL_URL;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Serves a two-item feed and the icons of stubs/feed on this machine. */
    @Before
    public void serveFeed() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build every address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        feedUrl = base + "/feed.xml";
        String feed = "<items><item><Applink>" + RED + "</Applink><iconlink>" + base
                + "/icon1.png</iconlink></item><item><Applink>" + GREEN
                + "</Applink><iconlink>" + base + "/icon2.png</iconlink></item></items>";
        // The handler reads the stall field per request, so a latch set in a test before launch
        // governs that launch.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                // The await result is ignored, so a held request is answered after five seconds
                // even if it is never released.
                stall.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = path.equals("/feed.xml") ? feed.getBytes("UTF-8")
                    : path.endsWith(".png") ? Files.readAllBytes(Paths.get("stubs/feed", path))
                    : "not a feed".getBytes("UTF-8");
            // Counted only after the file is read, so an icon file that can't be read throws
            // before it is counted.
            if (path.endsWith(".png")) {
                iconRequests.incrementAndGet();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set once the server is running, so the activity launched in the test reads this server's
        // address.
        Global.HORIZONTAL_URL = feedUrl;
    }

    @After
    public void stopFeed() {
        Global.HORIZONTAL_URL = savedUrl;
        server.stop(0);
    }

    @Test
    public void eachFeedItemBecomesATaggedSquareIconLoadedOnce() throws Exception {
        Act_Change_Clock activity = (Act_Change_Clock) Start.launch().get();
        LinearLayout row = activity.findViewById(R.id.adView);

        // Start.await idles the main looper between checks, and that is what lets the feed thread
        // hand the icons to the row.
        assertTrue(Start.await(() -> row.getChildCount() == 2));
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        for (int i = 0; i < 2; i++) {
            ImageView icon = (ImageView) row.getChildAt(i);
            assertEquals(i == 0 ? RED : GREEN, icon.getTag());
            // Icons are square with a side of one eighth of the display height; a display 800
            // pixels high gives 100 by 100.
            assertEquals(size.y / 8, icon.getLayoutParams().width);
            assertEquals(size.y / 8, icon.getLayoutParams().height);
            assertTrue(Start.await(() -> icon.getDrawable() != null));
        }
        assertEquals(2, iconRequests.get());

        // A second view for a loaded address gets the image from memory at once.
        ImageView again = new ImageView(activity);
        // This address is already cached, so DisplayImage sets the bitmap before returning, with
        // no looper idling and no new request.
        activity.imageLoader.DisplayImage(feedUrl.replace("feed.xml", "icon1.png"), again);
        assertNotNull(again.getDrawable());
        assertEquals(2, iconRequests.get());
    }

    @Test
    public void aFeedThatCannotBeReadLeavesTheRowEmpty() throws Exception {
        // The first address serves text that isn't a feed and the second points at port 1, where
        // nothing is expected to listen, so both a parse failure and a connection failure are
        // covered.
        for (String url : new String[] {feedUrl.replace("feed.xml", "other"),
                "http://127.0.0.1:1/feed.xml"}) {
            Global.HORIZONTAL_URL = url;
            Act_Change_Clock activity = (Act_Change_Clock) Start.launch().get();
            // Gives the feed's thread time to fail and hand the row back to the main thread.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adView)).getChildCount());
            assertEquals(activity.clock.length,
                    ((GridView) activity.findViewById(R.id.gridView1)).getAdapter().getCount());
        }
    }

    @Test
    public void aStalledFeedDoesNotHoldUpTheScreen() throws Exception {
        // A held latch keeps the feed request waiting, so the screen has to come up before the
        // feed is answered.
        stall = new CountDownLatch(1);
        Act_Change_Clock activity = (Act_Change_Clock) Start.launch().get();
        LinearLayout row = activity.findViewById(R.id.adView);

        // Read on the main thread, the feed would hold the launch for five seconds and then fill
        // the row before the screen came up.
        assertEquals(0, row.getChildCount());
        stall.countDown();
        assertTrue(Start.await(() -> row.getChildCount() == 2));
    }

    @Test
    public void yesOpensTheMarketLink() throws Exception {
        opens("market");
        // Only a market-scheme viewer is installed, so yes opens the market link itself.
        assertEquals(RED, tapFirstIcon(DialogInterface.BUTTON_POSITIVE).getDataString());
    }

    @Test
    public void yesFallsBackToTheWebLink() throws Exception {
        // With only an https viewer the market link can't be resolved, so the web address for the
        // same package is opened.
        opens("https");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.redapp",
                tapFirstIcon(DialogInterface.BUTTON_POSITIVE).getDataString());
    }

    @Test
    public void yesWithNothingToOpenEitherLinkShowsTheToast() throws Exception {
        // No viewer is installed here, so neither link resolves and nothing starts.
        assertNull(tapFirstIcon(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Opps.. Something Wrong..!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noOpensNothing() throws Exception {
        opens("market");
        // A market viewer is installed, so any started activity would have come from the no
        // button.
        assertNull(tapFirstIcon(DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void getValueIsEmptyForAMissingChild() throws Exception {
        XMLParser parser = new XMLParser();
        org.w3c.dom.Element item = (org.w3c.dom.Element) parser
                .getDomElement("<item><Applink>a</Applink></item>")
                .getElementsByTagName("item").item(0);

        assertEquals("a", parser.getValue(item, "Applink"));
        assertEquals("", parser.getValue(item, "iconlink"));
    }

    /** Installs an activity that views links of the given scheme. */
    private void opens(String scheme) {
        ComponentName viewer = new ComponentName("com.example.viewer", "Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** Taps the first icon, answers the dialog and gives the activity then started, if any. */
    private Intent tapFirstIcon(int button) throws Exception {
        // With checkActivities on, starting an activity that nothing resolves throws, as on a
        // device; this is what separates the market, web and toast outcomes.
        shadowOf(app).checkActivities(true);
        Act_Change_Clock activity = (Act_Change_Clock) Start.launch().get();
        LinearLayout row = activity.findViewById(R.id.adView);
        assertTrue(Start.await(() -> row.getChildCount() == 2));
        row.getChildAt(0).performClick();

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Are you sure want to go ??", dialog.getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity gives null when nothing was started, which the no and toast tests
        // rely on.
        return shadowOf(activity).getNextStartedActivity();
    }
}
