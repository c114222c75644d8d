/*
 * Drives one scripted session that system properties control: openType and data add launch extras,
 * and tap lists, in order, the texts to tap. Before the launch it waits for DataCenter's recommend
 * data and drains the main Looper; after the launch it polls until every SingleThemeView shows a
 * downloaded bitmap. After each tap it drains the Looper again and reports every activity the app
 * started, building those in the app's own package to list their texts. It then reports the
 * dialog's state and any new Tracker and interstitial log lines, keeping its place in ShadowLog as
 * a count.
 */
package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.google.android.gms.ads.InterstitialAd;
import com.smartcross.app.Tracker;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): Robolectric, as Android's host, creates App from the manifest; the
 * activity that the manifest's MAIN/LAUNCHER entry names is resolved through the package manager
 * and taken through create, start and resume. Prints the screen's texts and the tracked events,
 * saves a screenshot as target/home.png, then taps what -Dtap names. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppTestCase polls 100 times at 100 ms, so the run fails after about 10 s without data.
        awaitRecommendData();
        // Android runs what App posted (the ads' loads) before it launches the activity.
        idle();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("openType") != null) {
            // The extras of a launch from a SmartCross promotion.
            launch.putExtra("openType", System.getProperty("openType")).putExtra("data", System.getProperty("data"));
        }
        // The launch intent's component names the class; asSubclass throws at once if that class
        // is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Waits up to 5 s (50 × 100 ms) for the icon threads. Each sleep gives the downloads time,
        // and idle() runs the bitmaps they posted to the main Looper. After the limit the run goes
        // on with the placeholders.
        for (int i = 0; i < 50 && !iconsShown(screen); i++) {
            Thread.sleep(100);
            idle();
        }

        System.out.println("== " + launcher.getName() + " shows:");
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        // Counts the log items already seen, so each tap prints only the newer ones.
        int logsShown = printLogs(0);
        // Draws the decor view at its laid-out size into an ARGB bitmap; the class's NATIVE
        // graphics mode is set so that drawing yields real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/home.png");

        // Taps as a person would, by the text shown or "back": -Dtap="Activate,Ocean Blue,back".
        for (String tap : System.getProperty("tap", "").split(",")) {
            // Skips the empty item that an unset property ("") or a doubled comma produces.
            if (tap.isEmpty()) continue;
            System.out.println("== tap " + tap);
            // While a dialog is showing, texts are looked up in the dialog's window instead of the
            // activity's.
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean dialogShown = dialog != null && dialog.isShowing();
            View view = find(dialogShown ? dialog.getWindow().getDecorView() : screen, tap);
            // A dialog gets back as a down and an up event, since a Dialog cancels on the key-up
            // of a tracked back key; the activity gets the down event alone.
            if (tap.equals("back") && dialogShown) {
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (tap.equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (view == null) {
                System.out.println("  nothing shows " + tap);
            } else {
                // A text often sits in a child of the clickable view, so the loop climbs parents
                // until one has a listener or the root is reached.
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
            }
            idle();
            // Drains every start recorded since the last tap. Only activities in the app's own
            // package are built and their texts listed, since their classes load in this process.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("  starts " + started.toUri(0));
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                    Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                    View nextScreen = Robolectric.buildActivity(next, started).setup().get().getWindow().getDecorView();
                    System.out.println("  which shows " + texts(nextScreen));
                }
            }
            // Reads the latest dialog again, because the tap may have opened a new one or closed
            // the old one.
            dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog shows " + texts(dialog.getWindow().getDecorView()));
            } else if (dialogShown) {
                System.out.println("  dialog closes");
            }
            if (activity.isFinishing()) {
                System.out.println("  the activity finishes");
            }
            logsShown = printLogs(logsShown);
        }
    }

    /** Prints the tracked events and the interstitials shown, from the given log on. */
    private static int printLogs(int from) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // from is the count already printed, so subList starts with the first new item.
        for (ShadowLog.LogItem item : logs.subList(from, logs.size())) {
            // Only tracked events and interstitial shows are printed; all other tags are left out.
            if (item.tag.equals(Tracker.TAG) || item.tag.equals(InterstitialAd.TAG)) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
        return logs.size();
    }

    private static View find(View view, String text) {
        // contentEquals compares with the CharSequence as it is; the first match in depth-first
        // drawing order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean iconsShown(View view) {
        if (view instanceof SingleThemeView) {
            // The icon is child 0, as SingleThemeView's constructor adds it. The placeholder is a
            // ColorDrawable, so only a decoded bitmap counts as shown.
            return ((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable() instanceof BitmapDrawable;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A single SingleThemeView still showing its placeholder makes the whole screen
                // not ready; a screen with no theme views counts as ready.
                if (!iconsShown(((ViewGroup) view).getChildAt(i))) return false;
            }
        }
        return true;
    }
}
