package com.bralerix.plugin.activities;

import android.app.Activity;

/**
 * Base of the plugin's screens.
 */
public class BaseActivity extends Activity {
}
