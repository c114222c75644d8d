package com.bralerix.plugin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.models.RecommendData;
import com.bralerix.plugin.utils.FacebookUtils;

import dataservice.RecommendDataServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Runs the data service's replacement on 127.0.0.1 with the sample catalogue, and points the app's
 * setting at it before Robolectric creates App.
 */
public abstract class AppTestCase {
    private static RecommendDataServer server;

    @BeforeClass
    public static void startDataService() throws Exception {
        // Statics outlive each test class here, so one server serves them all and the property is
        // set once.
        if (server == null) {
            server = new RecommendDataServer(new File("stubs/dataservice/catalogue.json"), 0);
            server.start();
            // Must be set before Robolectric creates App, whose request goes out in onCreate.
            System.setProperty("data.service.url", server.getUrl());
        }
    }

    /**
     * Robolectric keeps statics from test to test, where Android would start a new process: drops
     * the native ads, so that the next App loads its own.
     */
    @After
    public void dropNativeAds() {
        FacebookUtils.releaseAll();
    }

    /** Waits for the answer that App asked the data service for. */
    protected static RecommendData awaitRecommendData() throws InterruptedException {
        // Up to 100 waits of 100 ms: about 10 s for the answer before the assertion fails.
        for (int i = 0; i < 100 && DataCenter.getInstance().getRecommendData() == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("no recommend data", DataCenter.getInstance().getRecommendData());
        return DataCenter.getInstance().getRecommendData();
    }

    protected static void idle() {
        // Runs every task posted to the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews (buttons too) under view, in drawing order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
