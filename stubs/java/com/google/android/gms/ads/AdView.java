/*
 * Stand-in for the ads library's banner, which is not rebuilt here: an ordinary view that a
 * layout can hold. loadAd fetches nothing; the banner is a plain grey strip where an ad would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFBDBDBD);
	}

	public void loadAd(AdRequest adRequest) {
	}
}
