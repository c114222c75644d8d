package com.bralerix.plugin.state;

/**
 * The keyboard is installed, new enough and the current input method.
 */
public abstract class ReadyState extends State {
    /**
     * Abstract: each subclass decides what Activate opens in a ready keyboard.
     */
    public ReadyState(String imePkgName) {
        super(imePkgName);
    }
}
