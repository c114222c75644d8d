/*
 * Activate's action once the keyboard is ready: it launches a fixed activity class in the
 * keyboard's package, with an extra that asks for its theme page, then asks AdmobUtils to show the
 * interstitial unit.
 */
package com.bralerix.plugin.state;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.R;
import com.bralerix.plugin.utils.AdmobUtils;

public class ThemeReadyState extends ReadyState {
    public ThemeReadyState(String imePkgName) {
        super(imePkgName);
    }

    /**
     * Opens the keyboard on its theme page, then shows the interstitial if it is loaded.
     */
    @Override
    public void action(Context context) {
        startKeyboard(context);
        // This runs even when the launch failed, because startKeyboard catches its own exception.
        AdmobUtils.show(context.getString(R.string.banner_ad_unit_id_interstitial));
    }

    private void startKeyboard(Context context) {
        Intent localIntent = new Intent();
        try {
            localIntent.setAction(Intent.ACTION_MAIN);
            localIntent.setClassName(imePkgName,
                    "com.bralerix.ikeyboarduirestruct.NavigationActivity");
            // NEW_TASK lets a non-activity Context start the activity; CLEAR_TOP brings an
            // existing instance forward and drops the activities above it.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            localIntent.putExtra("currentFragment", "theme");
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
