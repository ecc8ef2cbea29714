/*
 * Turns a web view's overview-mode loading on or off through its settings.
 */
package com.fenvonex.spainnewspapers.util;

import android.webkit.WebView;

public class APILevel7AndUp {
	public static void setLoadWithOverviewMode(WebView wvBrowser, boolean overview) {
		wvBrowser.getSettings().setLoadWithOverviewMode(overview);
	}
}
