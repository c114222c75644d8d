package com.bralerix.plugin.state;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The keyboard is installed but not the current input method: Activate opens the system's input
 * method settings.
 */
public class InactiveState extends State {
    public InactiveState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // NEW_TASK lets a non-activity Context, such as the application, start the settings
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
