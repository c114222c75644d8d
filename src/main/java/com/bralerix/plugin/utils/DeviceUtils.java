package com.bralerix.plugin.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device facts that the data service is asked with.
 */
public class DeviceUtils {

    /**
     * The SIM's country code, else the locale's.
     */
    public static String getICC(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service, as on devices without it, gives null and so the locale's country.
        String icc = tm == null ? null : tm.getSimCountryIso();
        // An empty SIM country, e.g. with no SIM card, also falls back to the locale.
        return TextUtils.isEmpty(icc) ? Locale.getDefault().getCountry() : icc;
    }

    public static String getLanguage(Context context) {
        // The context is unused; only the default locale decides.
        return Locale.getDefault().getLanguage();
    }

    /**
     * The model and the Android version, e.g. "Pixel 7 14".
     */
    public static String getDeviceBaseInfo() {
        return Build.MODEL + " " + Build.VERSION.RELEASE;
    }
}
