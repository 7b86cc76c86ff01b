/*
 * Launches MainActivity once under Robolectric with native graphics and networks read from a text
 * file. It prints what the user would see: the showing dialog's message, every toast and each list
 * row. It also saves a PNG screenshot to target/screenshot.png. The networks method, shared with
 * MainActivityTest, turns "SSID,capabilities,level" lines into ScanResults, and text reads one
 * field of a row.
 */
package com.open.wifi.finder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cross.CrossServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import open.free.wifi.finder.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The app's start: MainActivity in Robolectric, with the promotion server's replacement and the networks of a file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** One network a line: SSID, capabilities, level. */
    static List<ScanResult> networks(List<String> lines) {
        List<ScanResult> results = new ArrayList<>();
        for (String line : lines) {
            // Splits on commas, so "Cafe,[ESS],-70" gives SSID Cafe, capabilities [ESS] and level
            // -70. An SSID containing a comma shifts the fields, a line with fewer than three
            // fields throws ArrayIndexOutOfBoundsException, and a non-numeric level throws
            // NumberFormatException.
            String[] field = line.split(",");
            ScanResult result = new ScanResult();
            result.SSID = field[0].trim();
            result.capabilities = field[1].trim();
            result.level = Integer.parseInt(field[2].trim());
            results.add(result);
        }
        return results;
    }

    @Test
    public void run() throws Exception {
        // The returned server is not kept, so it runs until the JVM exits; its proxy settings send
        // the app's HTTP requests to it.
        CrossServer.start(new File("stubs/cross"));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(networks(Files.readAllLines(Paths.get(System.getProperty("networks", "stubs/networks.txt")))));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that is still showing is printed, such as the rating prompt.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        }
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            // The toast's text is read by reflection from the field named text on the toast's
            // shadow.
            System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        ListView list = (ListView) activity.findViewById(R.id.lvWifi);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through getView in the same way as the tests, and are numbered from 1
            // in the output.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("Row " + (i + 1) + ": " + text(row, R.id.textView1) + " | " + text(row, R.id.textView5)
                    + " | " + text(row, R.id.textView3) + " dBm");
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and NATIVE graphics mode makes
        // drawing produce real pixels.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    static CharSequence text(View row, int id) {
        // The cast assumes the id names a TextView inside the row.
        return ((TextView) row.findViewById(id)).getText();
    }
}
