/*
 * Ready state for stickers: action opens the keyboard app's NavigationActivity in a new task and
 * then tries to show the interstitial ad from resources.
 */
package com.bralerix.plugin.state;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.R;
import com.bralerix.plugin.utils.AdmobUtils;

public class StickerReadyState extends ReadyState {
    public StickerReadyState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        startKeyboard(context);
        AdmobUtils.show(context.getString(R.string.banner_ad_unit_id_interstitial));
    }

    private void startKeyboard(Context context) {
        Intent localIntent = new Intent();
        try {
            localIntent.setAction(Intent.ACTION_MAIN);
            localIntent.setClassName(imePkgName,
                    "com.bralerix.ikeyboarduirestruct.NavigationActivity");
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Unlike the emoji and sound states, this launch sends a string extra under
            // currentFragment instead of a boolean flag.
            localIntent.putExtra("currentFragment", "sticker");
            // Any launch failure is caught below and only logged, so action still tries the ad.
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
