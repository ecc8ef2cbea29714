/*
 * Stand-in for the analytics service's tracker, which is not rebuilt here: it sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
	public void enableExceptionReporting(boolean enable) {
	}
}
