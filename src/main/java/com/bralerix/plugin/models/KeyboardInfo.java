package com.bralerix.plugin.models;

/**
 * A candidate keyboard; a lower priority sorts first, as the preferred one.
 */
public class KeyboardInfo implements Comparable<KeyboardInfo> {
    public String packageName;
    public int priority;

    public KeyboardInfo(String packageName, int priority) {
        this.packageName = packageName;
        this.priority = priority;
    }

    @Override
    public int compareTo(KeyboardInfo another) {
        // Priorities come from list indices in App, so the difference stays small: 0 against 2
        // gives -2.
        return priority - another.priority;
    }
}
