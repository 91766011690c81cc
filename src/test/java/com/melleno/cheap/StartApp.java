/*
 * Runs the app once to look at its first screen. main runs this class through JUnitCore so
 * Robolectric's runner sets up the Android environment, and exits with 0 or 1 by the result. The
 * single start method launches MainActivity against a local DealsServer, waits until rows and a
 * dialog are both present or ten seconds pass, then prints the toolbar title, tabs, rows and any
 * showing dialog message, and draws the window into target/screen.png.
 */
package com.melleno.cheap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melleno.cheap.ui.MainActivity;

import example.deals.DealsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start, not a test: starts the deals stand-in and opens the launcher activity under
 * Robolectric on a device with mounted storage, prints what the screen shows once the first page
 * is in, and writes a PNG of it. `mvn -q test-compile exec:exec` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Going through JUnitCore instead of calling start directly lets RobolectricTestRunner set
        // up the app's classes in its sandbox; System.exit turns the result into the process
        // status.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        DealsServer server = new DealsServer();
        // Mounted storage lets the update dialog appear, which the loop below waits for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.fragment_product_list_recycler_view);
        long deadline = System.currentTimeMillis() + 10000;
        // Stops at whichever comes first, rows plus a dialog or the deadline; on a timeout the
        // output below shows whatever is there.
        while (System.currentTimeMillis() < deadline
                && (list.getChildCount() == 0 || ShadowDialog.getLatestDialog() == null)) {
            // Advances the main looper so replies posted to it run, then sleeps so network threads
            // can post more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }

        System.out.println("toolbar: " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
        RadioGroup tabs = activity.findViewById(R.id.fragment_bottom_radio_group);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            System.out.println("tab: " + tab.getText() + (tab.isChecked() ? " (checked)" : ""));
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("row: " + text(row, R.id.fragment_product_list_item_text_view_title)
                    + " | " + text(row, R.id.fragment_product_list_item_text_view_shop)
                    + " | " + text(row, R.id.fragment_product_list_item_text_view_date)
                    + " | " + text(row, R.id.fragment_product_list_item_text_view_price));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that is no longer showing, so only a showing one is
        // printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + text(dialog.getWindow().getDecorView(), android.R.id.message));
        }

        View screen = activity.getWindow().getDecorView();
        // The window is drawn at its laid-out size; NATIVE graphics mode makes the Canvas draw
        // real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Made absolute against the working directory, so the printed path can be opened as it
        // stands.
        File png = new File("target", "screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
        server.stop();
    }

    private static CharSequence text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText();
    }
}
