package com.bralerix.plugin.state;

import android.content.Context;

/**
 * The target keyboard's state; action is what the Activate button does in it.
 */
public abstract class State {
    /**
     * The keyboard this state describes; subclasses' actions open its pages.
     */
    protected String imePkgName;

    public State(String imePkgName) {
        this.imePkgName = imePkgName;
    }

    public abstract void action(Context context);
}
