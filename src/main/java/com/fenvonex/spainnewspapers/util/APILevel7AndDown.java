package com.fenvonex.spainnewspapers.util;

import android.webkit.WebView;

/**
 * Does nothing; the counterpart of APILevel8AndUp for older API levels.
 */
public class APILevel7AndDown {
	public static void setPluginState(WebView wvBrowser) {
		//Plugin state cannot be set on these API levels
	}
}
