/*
 * Stand-in for the ads library's request, which is not rebuilt here: it holds nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
