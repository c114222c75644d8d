/*
 * Drives ImeStateManager's choice of state through Robolectric's package, input-method and
 * settings shadows. Installed packages and their version codes, the listed input methods and the
 * default one decide which state getState returns. Each state's action then decides which activity
 * starts. Every test reads the state, activates it and checks the started intent: a store page,
 * the input method settings, the keyboard itself, or nothing.
 */
package com.bralerix.plugin.managers;

import static com.bralerix.plugin.configs.ImeVersionConfig.IKEY_PKG_NAME;
import static com.bralerix.plugin.configs.ImeVersionConfig.KIKA_PKG_NAME;
import static com.bralerix.plugin.configs.ImeVersionConfig.PRO_PKG_NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bralerix.plugin.AppTestCase;
import com.bralerix.plugin.models.KeyboardInfo;
import com.bralerix.plugin.state.EmptyState;
import com.bralerix.plugin.state.InactiveState;
import com.bralerix.plugin.state.LowVersionState;
import com.bralerix.plugin.state.NotInstalledState;
import com.bralerix.plugin.state.ThemeReadyState;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The candidates are the ones App hands over: ImeVersionConfig's theme map, in put order.
 */
@RunWith(RobolectricTestRunner.class)
public class ImeStateManagerTest extends AppTestCase {
    private Application app;
    private final ImeStateManager manager = ImeStateManager.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        idle();
    }

    /**
     * Registers the package with the shadow package manager. Installing the same name again
     * replaces its version code, which the second test relies on.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs what Activate does in the current state; returns the activity that it starts. */
    private Intent activate() {
        manager.getState(app).action(app);
        // getNextStartedActivity takes the next unread start off Robolectric's queue, so each call
        // sees what this action started, or null when it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void noneInstalledPointsAtTheFirstAndNoCandidatesDoNothing() {
        assertTrue(manager.getState(app) instanceof NotInstalledState);
        // With nothing installed, the first candidate, KIKA_PKG_NAME, is offered on its store
        // page.
        assertEquals("market://details?id=" + KIKA_PKG_NAME, activate().getDataString());

        // An empty candidate list yields EmptyState, whose action starts no activity.
        manager.setKeyboardInfos(new ArrayList<KeyboardInfo>());
        assertTrue(manager.getState(app) instanceof EmptyState);
        assertNull(activate());
    }

    @Test
    public void installedKeyboardGoesFromTooOldToInactiveToReady() {
        // Version code 33 is too old, while 34, installed over it below, is accepted, so the
        // cutoff sits at 34.
        install(IKEY_PKG_NAME, 33);
        assertTrue(manager.getState(app) instanceof LowVersionState);
        assertEquals("market://details?id=" + IKEY_PKG_NAME, activate().getDataString());

        install(IKEY_PKG_NAME, 34);
        assertTrue(manager.getState(app) instanceof InactiveState);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, activate().getAction());

        // Here the keyboard's input method is both listed and made the default through its getId
        // value, after which getState returns ThemeReadyState.
        InputMethodInfo ime = new InputMethodInfo(IKEY_PKG_NAME, IKEY_PKG_NAME + ".Ime", "Keyboard", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        assertTrue(manager.getState(app) instanceof ThemeReadyState);
        Intent keyboard = activate();
        assertEquals(IKEY_PKG_NAME, keyboard.getComponent().getPackageName());
        // The launch intent opens the keyboard's package on its theme screen through the
        // currentFragment extra.
        assertEquals("theme", keyboard.getStringExtra("currentFragment"));
        // The stub InterstitialAd logs "shown" plus its ad unit id only when it has loaded. This
        // line therefore shows that the interstitial had loaded and was shown during activation.
        assertEquals("shown admob-placeholder-interstitial", ShadowLog.getLogsForTag(InterstitialAd.TAG).get(0).msg);
    }

    @Test
    public void preferredInstalledKeyboardWins() {
        // Version 0 is too old for both packages. Although IKEY_PKG_NAME was installed first, the
        // store page offered is PRO_PKG_NAME's, so the preferred candidate is chosen.
        install(IKEY_PKG_NAME, 0);
        install(PRO_PKG_NAME, 0);
        assertEquals("market://details?id=" + PRO_PKG_NAME, activate().getDataString());
    }
}
