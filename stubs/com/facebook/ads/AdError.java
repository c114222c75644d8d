package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (the SDK is not served here).
 */
public class AdError {
    public static final AdError NETWORK_ERROR = new AdError();
}
