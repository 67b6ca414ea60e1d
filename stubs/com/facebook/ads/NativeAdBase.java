/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members
 * this app calls, showing nothing and using no network.
 */
package com.facebook.ads;

public class NativeAdBase {
    public enum MediaCacheFlag {
        ALL
    }
}
