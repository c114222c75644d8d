package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.google.android.gms.ads.InterstitialAd;
import com.smartcross.app.Tracker;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): Robolectric, as Android's host, creates App from the manifest; the
 * activity that the manifest's MAIN/LAUNCHER entry names is resolved through the package manager
 * and taken through create, start and resume. Prints the screen's texts and the tracked events, and
 * saves a screenshot as target/home.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitRecommendData();
        // Android runs what App posted (the ads' loads) before it launches the activity.
        idle();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        for (int i = 0; i < 50 && !iconsShown(screen); i++) {
            Thread.sleep(100);
            idle();
        }

        System.out.println("== " + launcher.getName() + " shows:");
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("== tracked events and interstitials:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(Tracker.TAG) || item.tag.equals(InterstitialAd.TAG)) {
                System.out.println("  " + item.msg);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/home.png");
    }

    private static boolean iconsShown(View view) {
        if (view instanceof SingleThemeView) {
            return ((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable() instanceof BitmapDrawable;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!iconsShown(((ViewGroup) view).getChildAt(i))) return false;
            }
        }
        return true;
    }
}
