/*
 * Robolectric tests that launch stubs/MoreAppsServer.java as a child process and route the app's
 * HTTP traffic to it as a proxy, rewriting its tab-separated catalogue before each test. They
 * cover the more-apps fetch (order, and what failures do to AppInfo.appList), the exit screen's
 * grid and buttons, store versus web links, and the double-back exit. Start.open launches the app
 * and waits for the fetch to finish.
 */
package com.zallalor.musicplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zallalor.musicplayer.TimberApp.AppInfo;
import com.zallalor.musicplayer.activities.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static Process standIn;
    private static String standInPort;
    private static File catalogue;

    @BeforeClass
    public static void startStandIn() throws Exception {
        catalogue = File.createTempFile("apps", ".txt");
        // Port 0 lets the OS choose a free port, which the server prints on its first output line.
        standIn = new ProcessBuilder("java", "stubs/MoreAppsServer.java", "0", catalogue.getPath()).start();
        standInPort = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine().replaceAll("\\D", "");
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
        catalogue.delete();
    }

    @Before
    public void twoAppsOfPublisher15() throws Exception {
        Files.write(catalogue.toPath(), "15\tBeat Box\tcom.example.beat\tred.png\n7\tFrame\tcom.example.frame\tblue.png\n15\tTuner\tcom.example.tuner\tgreen.png".getBytes());
        // Reset before every test because one test points the proxy at a different server.
        System.setProperty("http.proxyPort", standInPort);
        // appList is static and outlives each test, so a fresh list keeps earlier results from
        // leaking in.
        AppInfo.appList = new ArrayList<>();
    }

    private static BackActivity openExitScreen() throws Exception {
        MainActivity main = Start.open();
        main.onBackPressed();
        // Built from the Intent that MainActivity actually started, so BackActivity receives what
        // the app passes it.
        BackActivity back = Robolectric.buildActivity(BackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Real sleeps let work on other threads progress, while idleFor runs what they post to the
        // main looper; 20 rounds add up to about 1 s of real time and 2 s of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return back;
    }

    @Test
    public void startAndBackOpensExitScreen() {
        // Holds only if the manifest names TimberApp, whose onCreate sets the instance.
        assertSame(RuntimeEnvironment.getApplication(), TimberApp.getInstance());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void fetchListsPublisherAppsInOrder() throws Exception {
        Start.open();
        // Rows with id 7 are skipped, so the two id-15 rows remain, in file order.
        assertEquals(2, AppInfo.appList.size());
        assertEquals("Beat Box", AppInfo.appList.get(0).getName());
        assertEquals("com.example.beat", AppInfo.appList.get(0).getLink());
        // The server builds icon URLs from the request's Host header, which through the proxy is
        // the app's own host name.
        assertEquals("http://moreapps.example/icons/red.png", AppInfo.appList.get(0).getIcon());
        assertEquals("Tuner", AppInfo.appList.get(1).getName());
    }

    @Test
    public void fetchEmptiesListWhenNotFoundOrNotJsonAndKeepsItOnNetworkError() throws Exception {
        // First case: no id-15 rows, so the server answers "not found" and the pre-seeded entry
        // must be cleared.
        Files.write(catalogue.toPath(), "7\tFrame\tcom.example.frame\tblue.png".getBytes());
        AppInfo.appList.add(new AppInfo());
        Start.open();
        assertTrue(AppInfo.appList.isEmpty());

        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            // A length of 0 sends a chunked 200 response whose HTML body cannot be parsed as JSON.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>Busy</html>".getBytes());
            exchange.close();
        });
        other.start();
        System.setProperty("http.proxyPort", "" + other.getAddress().getPort());
        AppInfo.appList.add(new AppInfo());
        Start.open();
        assertTrue(AppInfo.appList.isEmpty());

        other.stop(0);
        // Third case: the proxy port now points at a stopped server, so the request fails to
        // connect and the list object must stay the very same instance.
        ArrayList<AppInfo> before = AppInfo.appList;
        Start.open();
        assertSame(before, AppInfo.appList);
    }

    @Test
    public void exitScreenShowsAppsAndYesLeavesWhileNoReturns() throws Exception {
        BackActivity back = openExitScreen();
        RecyclerView grid = back.findViewById(R.id.ad_inter_recycle_view1);
        // One child per fetched app, the same two rows that the fetch test expects.
        assertEquals(2, grid.getChildCount());
        assertEquals("Tuner", ((TextView) grid.getChildAt(1).findViewById(R.id.txtname)).getText().toString());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.imglogo)).getDrawable());
        back.findViewById(R.id.btnYes).performClick();
        assertTrue(back.isFinishing());

        // Started without the fetch this time, because only the No button's target is checked.
        back = Robolectric.setupActivity(BackActivity.class);
        back.findViewById(R.id.btnNo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }

    @Test
    public void tapOpensStorePageOrWebPageWithoutStore() throws Exception {
        BackActivity back = openExitScreen();
        RecyclerView grid = back.findViewById(R.id.ad_inter_recycle_view1);
        grid.getChildAt(1).performClick();
        Intent store = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.tuner"), store.getData());

        // Robolectric starts any Intent until checkActivities is on; after that, only this
        // registered https Intent resolves, so the market link cannot start and the same package's
        // web page is expected.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.tuner"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(back.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.getChildAt(1).performClick();
        assertEquals(web.getData(), shadowOf(back).getNextStartedActivity().getData());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        BackActivity back = Robolectric.setupActivity(BackActivity.class);
        back.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(back.isFinishing());
        back.onBackPressed();
        assertTrue(back.isFinishing());

        back = Robolectric.setupActivity(BackActivity.class);
        back.onBackPressed();
        // Waiting 2 s makes the second press count as a first press again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        back.onBackPressed();
        // Three toasts in all: one from the first activity and one for each press on this one.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(back.isFinishing());
    }
}
