/*
 * Static helpers over PackageManager, InputMethodManager and intents. They report whether a
 * package is installed, its version code and label, and whether it is the current default
 * keyboard, and they open a Play Store listing or a URL. Lookup failures they catch come back as
 * false, 0 or null instead of being thrown. The store helpers try the Play Store app first, then a
 * generic VIEW intent, then a toast or nothing.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bralerix.plugin.R;

import java.util.List;

/**
 * include: {
 * 1.Check if target IME is installed and activated.
 * 2.Open Google Play or browser.
 * }
 */
public class AppUtils {

    public static boolean isForIkey() {
        // Depends only on a fixed string, so every call returns the same result.
        return "themeTheme_anchor_galaxy_kika".endsWith("ikey");
    }

    /**
     * check whether a package is installed
     *
     * @param context     context
     * @param packageName package name
     * @return true if installed, false otherwise
     */
    public static boolean isPackageInstalled(@NonNull Context context, @NonNull String packageName) {
        // Only NameNotFoundException marks a package as absent; any other exception propagates to
        // the caller.
        boolean found = true;
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    /**
     * get the IME version code by package name
     *
     * @param context     context
     * @param packageName App package name
     * @return version code if installed, 0 otherwise
     */
    public static int getPackageVersion(Context context, String packageName) {
        int ver = 0;
        try {
            // Reads the version through a context created for the target package; a
            // NameNotFoundException leaves ver at 0, so an absent package compares below any
            // positive required version.
            Context spContext = context.createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            ver = spContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ver;
    }

    public static String getApplicationName(@NonNull Context context, @NonNull String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        String name = null;
        try {
            // Any failure, including a missing package, leaves name null, and null is what the
            // method returns.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            name = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception e) {
            // nothing to do
        }

        return name;
    }

    /**
     * check whether an IME has been activated
     *
     * @param context     context
     * @param packageName package name
     * @return true if activated, false otherwise
     */
    public static boolean isImeActivated(@NonNull Context context, @NonNull String packageName) {
        InputMethodManager mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The secure setting holds the id of the selected input method, in package/service-class
        // form; a match needs both the package and that exact id, so an enabled but unselected
        // keyboard returns false.
        String mCurIme = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        List<InputMethodInfo> imis = mImm.getInputMethodList();
        for (InputMethodInfo imi : imis) {
            if (imi.getPackageName().equals(packageName) && imi.getId().equals(mCurIme)) {
                return true;
            }
        }
        return false;
    }

    public static void gotoGooglePlay(Context context, String packageName) {
        // Returns quietly on a null context or on a null or empty package name.
        if (TextUtils.isEmpty(packageName) || context == null) return;
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("market://details?id=" + packageName);
            intent.setData(content_url);
            // Pinning the Play Store package fails when that app is absent; the catch then clears
            // the package so any app that handles market: URIs can open it, and a toast appears
            // only if none can.
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setPackage(null);
                context.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(context, context.getResources().getString(R.string.no_market),
                    Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void startGooglePlayOrByBrowser(Context ctx, String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Aims at a specific Play Store activity; if it cannot start, the URL goes to
            // openBrowser, which catches its own failure without notice.
            browserIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browserIntent);
        } catch (Exception e) {
            openBrowser(ctx, url);
        }
    }

    public static void openBrowser(Context ctx, String url) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(it);
        } catch (Exception e) {
        }
    }
}
