/*
 * Switches plugins on in a web view's settings by setting PluginState.ON.
 */
package com.fenvonex.spainnewspapers.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class APILevel8AndUp {
	public static void setPluginState(WebView wvBrowser) {
		wvBrowser.getSettings().setPluginState(WebSettings.PluginState.ON);
	}
}
