package com.bralerix.plugin.state;

import android.content.Context;

/**
 * No candidate keyboard: Activate does nothing.
 */
public class EmptyState extends State {
    public EmptyState(String imePkgName) {
        super(imePkgName);
    }

    /**
     * Starts no activity, so a tap in this state has no visible effect.
     */
    @Override
    public void action(Context context) {
    }
}
