package com.bralerix.plugin.state;

import android.content.Context;

import com.bralerix.plugin.utils.AppUtils;

/**
 * The keyboard is older than ImeVersionConfig allows: Activate opens its Google Play page to update.
 */
public class LowVersionState extends State {
    public LowVersionState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        // Opens the installed keyboard's store page, where the newer version can be installed.
        AppUtils.gotoGooglePlay(context, imePkgName);
    }
}
