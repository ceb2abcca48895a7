// Stand-in for Crashlytics' crash reporting kit (not served): it holds nothing and sends nothing.
package com.crashlytics.android;

/**
 * Empty, unlike the real kit.
 */
public class Crashlytics {
}
