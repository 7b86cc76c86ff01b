/*
 * Drives MainActivity under Robolectric and checks what the user sees: scanned networks listed
 * with security and signal icons, WiFi switched on, the rating prompt, the menu actions and the
 * promotion dialog on back. Each test calls open, which seeds the shadow WifiManager's scan
 * results, builds the activity and drains the main looper. The helpers row and icon then read a
 * list row back as one string. A single local HTTP server runs from before the first test to after
 * the last and serves promotion content through the JVM's HTTP proxy settings. The waitFor helper
 * lets background downloads finish back on the main looper.
 */
package com.open.wifi.finder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import cross.CrossServer;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import open.free.wifi.finder.com.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by every test; CrossServer.start also points http.proxyHost and http.proxyPort at it,
     * so requests that follow the JVM's default proxy settings reach it.
     */
    static HttpServer server;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests set scan results and the enabled flag through this manager's shadow before opening the
     * activity.
     */
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @BeforeClass
    public static void startServer() throws Exception {
        // Serves the files under stubs/cross by request path and answers 404 for any other path.
        server = CrossServer.start(new File("stubs/cross"));
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Starts the app with the given networks ("SSID,capabilities,level") in the WifiManager. */
    MainActivity open(String... networks) {
        // Set before the activity is built so the first listing already sees these networks; each
        // string is parsed by Start.networks.
        shadowOf(wifi).setScanResults(Start.networks(Arrays.asList(networks)));
        // setup() takes the activity through create, start, resume and visible, so it is on screen
        // when returned.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what start-up posted to the main looper, such as toasts and dialogs, before the
        // test looks at them.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** A row as the list shows it: SSID, security, level, signal icon, lock icon. */
    String row(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lvWifi);
        // A null convertView makes the adapter inflate a fresh row, so each call reads one
        // position without depending on recycled views.
        View row = list.getAdapter().getView(position, null, list);
        // Joins five fields with single spaces; for example, an open network at -70 reads "Cafe
        // OPEN -70 wifi_3 open".
        return Start.text(row, R.id.textView1) + " " + Start.text(row, R.id.textView5) + " " + Start.text(row, R.id.textView3)
                + " " + icon(row, R.id.imageView1) + " " + icon(row, R.id.imageView2);
    }

    String icon(View row, int id) {
        Drawable drawable = ((ImageView) row.findViewById(id)).getDrawable();
        // Names the resource the ImageView's drawable was created from, such as wifi_2 or close,
        // using the resource id recorded by the shadow.
        return app.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    @Test
    public void opensScansAndListsTheNetworks() {
        // Capabilities use Android's bracketed form, and the last field is the level in dBm.
        MainActivity activity = open("HomeNet,[WPA2-PSK-CCMP][ESS],-45", "OldRouter,[WEP][ESS],-82", "Cafe,[ESS],-70");

        // A receiver for scan results must be registered, because refreshListsTheNewestResults
        // depends on that broadcast.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
        assertTrue(ShadowToast.showedToast("Scanning..."));
        // The ad is requested during start-up, so it already reports as loaded here.
        assertTrue(activity.mInterstitialAd.isLoaded());
        assertEquals(3, ((ListView) activity.findViewById(R.id.lvWifi)).getAdapter().getCount());
        // Under the shadow's default signal percentage every row shows wifi_3, and the WPA2 entry
        // is labelled WPA/WPA2.
        assertEquals("HomeNet WPA/WPA2 -45 wifi_3 close", row(activity, 0));
        assertEquals("OldRouter WEP -82 wifi_3 close", row(activity, 1));
        assertEquals("Cafe OPEN -70 wifi_3 open", row(activity, 2));
    }

    @Test
    public void switchesWifiOnWhenOff() {
        // WiFi is turned off before open, so start-up finds it disabled and has to enable it.
        wifi.setWifiEnabled(false);
        open();
        assertTrue(wifi.isWifiEnabled());
        assertTrue(ShadowToast.showedToast("Enabling WiFi..."));
    }

    @Test
    public void rowsTellSecurityAndSignal() {
        // Each capability form maps to one label: WEP, WPA, WPA/WPA2 for a WPA plus WPA2 pair, EAP
        // for RSN-EAP, and OPEN for none.
        MainActivity activity = open("a,[WEP],-50", "b,[WPA-PSK-TKIP],-50", "c,[WPA-PSK-TKIP][WPA2-PSK-CCMP],-50",
                "d,[RSN-EAP-CCMP],-50", "e,[ESS],-50");
        assertEquals("a WEP -50 wifi_3 close", row(activity, 0));
        assertEquals("b WPA -50 wifi_3 close", row(activity, 1));
        assertEquals("c WPA/WPA2 -50 wifi_3 close", row(activity, 2));
        assertEquals("d EAP -50 wifi_3 close", row(activity, 3));
        assertEquals("e OPEN -50 wifi_3 open", row(activity, 4));

        // calculateSignalLevel(level, 40) * 2.5 on each side of 25, 50 and 75
        int[] levels = {9, 10, 19, 20, 29, 30};
        String[] icons = {"wifi_0", "wifi_1", "wifi_1", "wifi_2", "wifi_2", "wifi_3"};
        for (int i = 0; i < levels.length; i++) {
            // Dividing by 39, one less than the 40 levels, after adding 0.5 puts the percentage
            // mid-step on levels[i]. For example, 10 gives 10 × 2.5 = 25, the first value shown as
            // wifi_1, while 9 gives 22.5 and wifi_0.
            ShadowWifiManager.setSignalLevelInPercent((levels[i] + 0.5f) / 39);
            // A fresh activity is opened for each level, and its only row is read.
            assertEquals("n OPEN -50 " + icons[i] + " open", row(open("n,[ESS],-50"), 0));
        }
    }

    @Test
    public void ratingPromptAsksUntilRated() {
        MainActivity activity = open();
        // The rating prompt appears on start, and the activity keeps it in its alert field.
        assertEquals("Help Me. Give us 5 Stars", shadowOf(activity.alert).getMessage());
        // The negative button closes the prompt without storing MEM2, so the prompt returns on the
        // next open.
        activity.alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.alert.isShowing());
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).contains("MEM2"));

        activity = open();
        assertTrue(activity.alert.isShowing());
        // The positive button stores MEM2 = 1 and opens the store page for this package; after
        // that, the next open shows no prompt.
        activity.alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("MEM2", 0));
        assertEquals("market://details?id=open.free.wifi.finder.com",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(open().alert.isShowing());
    }

    @Test
    public void tapOpensWifiSettings() {
        MainActivity activity = open("HomeNet,[WPA2-PSK-CCMP],-45");
        ListView list = (ListView) activity.findViewById(R.id.lvWifi);
        // Tapping the row opens the system WiFi settings screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void refreshListsTheNewestResults() {
        MainActivity activity = open("Old,[ESS],-50");
        shadowOf(wifi).setScanResults(Start.networks(Arrays.asList("New,[WEP],-60", "Other,[WPA-PSK],-70")));
        // The scan-results broadcast is sent by hand, and the looper is drained so the registered
        // receiver relists the new results.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals("New WEP -60 wifi_3 close", row(activity, 0));

        // The menu item with id settings refreshes: it lists the current results again and reloads
        // the ad.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.settings));
        assertEquals("Refreshing...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) activity.findViewById(R.id.lvWifi)).getAdapter().getCount());
        assertEquals("New WEP -60 wifi_3 close", row(activity, 0));
        assertEquals("Other WPA -70 wifi_3 close", row(activity, 1));
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void infoOpensTheInfoScreen() {
        MainActivity activity = open();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.info));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent names the info class explicitly.
        assertEquals(info.class.getName(), intent.getComponent().getClassName());

        info screen = Robolectric.buildActivity(info.class, intent).setup().get();
        // android.R.id.content holds what setContentView added, so its first child is the root of
        // the info layout.
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        assertEquals(screen.getString(R.string.info_text), ((TextView) content.getChildAt(0)).getText().toString());
    }

    /**
     * Presses back and returns the dialog that appears, asserting that it is showing and is not
     * the rating prompt.
     */
    AlertDialog backToPromotion(MainActivity activity) {
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        AlertDialog promotion = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(promotion != activity.alert && promotion.isShowing());
        return promotion;
    }

    /** Runs the main looper and its clock until the work of a background thread has come back to it. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Makes up to 100 rounds of 50 ms, about five seconds, then returns quietly even if done
        // is still false, so the caller's next assertion fails instead.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Sleeping gives the background thread real time to run, while idleFor advances the
            // looper clock and runs what that thread posted.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void backShowsThePromotionAndNoCloses() throws Exception {
        MainActivity activity = open();
        AlertDialog promotion = backToPromotion(activity);
        assertEquals("Find free WiFi networks near you: try our new app.",
                ((TextView) promotion.findViewById(R.id.textView)).getText().toString());
        ImageView image = (ImageView) promotion.findViewById(R.id.imageView);
        // The image is loaded in the background, so the test waits until the drawable is a
        // BitmapDrawable.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The width is that of the image served from stubs/cross.
        assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // In this dialog the positive button finishes the activity without starting anything.
        promotion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "es")
    public void backShowsTheSpanishTextUnderSpanish() {
        // The es qualifier switches the promotion text to Spanish.
        AlertDialog promotion = backToPromotion(open());
        assertEquals("Encuentra redes WiFi gratis cerca de ti: prueba nuestra nueva app.",
                ((TextView) promotion.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void backYesOpensThePromotedAddress() throws Exception {
        MainActivity activity = open();
        // The negative button opens the promoted address, but finishing happens only after
        // background work, hence waitFor instead of a single idle.
        backToPromotion(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(activity::isFinishing);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.promo", opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesWithoutThePromotion() throws Exception {
        // The proxy port is saved so it can be restored and later tests still reach the server.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            // Binds a free port and closes it at once, so the proxy points at a port with nothing
            // listening and the promotion request fails.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            MainActivity activity = open();
            activity.onBackPressed();
            shadowOf(getMainLooper()).idle();
            // When the fetch fails no new dialog appears: the latest dialog is still the rating
            // prompt, and back closes the activity directly.
            assertSame(activity.alert, ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(activity.isFinishing());
        } finally {
            // Restores the saved proxy port.
            System.setProperty("http.proxyPort", port);
        }
    }
}
