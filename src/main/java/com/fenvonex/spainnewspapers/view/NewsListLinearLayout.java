package com.fenvonex.spainnewspapers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of the favorites list. It keeps the list position it shows now.
 */
public class NewsListLinearLayout extends LinearLayout {
	private int position = -1;

	public NewsListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
