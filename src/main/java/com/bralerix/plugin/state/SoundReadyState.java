/*
 * Ready state for sound: action opens the keyboard app's NavigationActivity in a new task with
 * from_third_sound set to true. It then tries to show the interstitial ad whose unit id comes from
 * resources.
 */
package com.bralerix.plugin.state;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.R;
import com.bralerix.plugin.utils.AdmobUtils;

public class SoundReadyState extends ReadyState {

    private static final String FROMTHIRD = "from_third_sound";

    public SoundReadyState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        startKeyboard(context);
        // Runs even when the launch failed, because startKeyboard catches its own errors; nothing
        // appears unless an ad for this unit id is already loaded.
        AdmobUtils.show(context.getString(R.string.banner_ad_unit_id_interstitial));
    }

    private void startKeyboard(Context context) {
        Intent localIntent = new Intent();
        try {
            localIntent.setAction(Intent.ACTION_MAIN);
            localIntent.setClassName(imePkgName,
                    "com.bralerix.ikeyboarduirestruct.NavigationActivity");
            // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP clears any
            // activities above an existing NavigationActivity in that task.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            localIntent.putExtra(FROMTHIRD, true);
            // If the package lacks this activity, the exception is caught and only logged.
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
