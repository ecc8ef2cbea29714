/*
 * Stand-in for the analytics service, which is not rebuilt here: one instance a process, a new
 * tracker for each configuration asked for, and nothing reported anywhere.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(int configResId) {
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}
}
