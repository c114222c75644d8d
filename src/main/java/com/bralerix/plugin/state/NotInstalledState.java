package com.bralerix.plugin.state;

import android.content.Context;

import com.bralerix.plugin.utils.AppUtils;

/**
 * No candidate keyboard is installed: Activate opens the preferred one's Google Play page.
 */
public class NotInstalledState extends State {
    public NotInstalledState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        // Here imePkgName is the preferred candidate's package, since none is installed.
        AppUtils.gotoGooglePlay(context, imePkgName);
    }
}
