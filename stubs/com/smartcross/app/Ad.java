package com.smartcross.app;

/**
 * Stand-in for SmartCross's Ad (the SDK is not served here): the promoted app, as the launch
 * intent's "data" JSON carries it.
 */
public class Ad {
    public String title;
    public String packageName;
}
