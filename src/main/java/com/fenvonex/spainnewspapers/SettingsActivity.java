/*
 * Shows the settings: list text size, list order, and whether newspapers open in the phone's
 * browser and on their desktop site. Each control shows the stored value and stores a change at
 * once through Newspaper's setters. Leaving goes back to MainActivity the way the favorites
 * screen's home does, so the list is shown again with the new settings.
 */
package com.fenvonex.spainnewspapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

public class SettingsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The stored values are shown before the listeners are set, so showing them stores nothing.
		RadioGroup textSizeGroup = (RadioGroup) findViewById(R.id.textSizeGroup);
		textSizeGroup.check(getTextSizeViewId());
		textSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Newspaper.setTextSize(checkedId);
			}
		});

		RadioGroup orderGroup = (RadioGroup) findViewById(R.id.orderGroup);
		orderGroup.check(getOrderByViewId());
		orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Newspaper.setOrderBy(checkedId);
			}
		});

		CheckBox cbAndroidDefaultBrowser = (CheckBox) findViewById(R.id.cbAndroidDefaultBrowser);
		cbAndroidDefaultBrowser.setChecked(Newspaper.isAndroidDefaultBrowser);
		cbAndroidDefaultBrowser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Newspaper.setIsAndroidDefaultBrowser(isChecked);
			}
		});

		CheckBox cbNonMobileSite = (CheckBox) findViewById(R.id.cbNonMobileSite);
		cbNonMobileSite.setChecked(Newspaper.isNonMobileSiteActive);
		cbNonMobileSite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Newspaper.setIsNonMobileSiteActive(isChecked);
			}
		});
	}

	private int getTextSizeViewId() {
		if (Newspaper.listTextSize == Newspaper.LIST_TEXT_SIZE_SMALL) return R.id.sizeS;
		if (Newspaper.listTextSize == Newspaper.LIST_TEXT_SIZE_LARGE) return R.id.sizeL;
		if (Newspaper.listTextSize == Newspaper.LIST_TEXT_SIZE_XLARGE) return R.id.sizeXL;
		return R.id.sizeM;
	}

	private int getOrderByViewId() {
		if (Newspaper.orderBy == Newspaper.ORDER_BY_AZ) return R.id.sortAZ;
		if (Newspaper.orderBy == Newspaper.ORDER_BY_USAGE) return R.id.sortFrequentlyRead;
		return R.id.sortUser;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			goToMainActivity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		goToMainActivity();
	}

	/**
	 * CLEAR_TOP brings MainActivity back by removing the activities above it, so its list is
	 * loaded again in the new order and text size.
	 */
	private void goToMainActivity() {
		Intent mainActivityIntent = new Intent(this, MainActivity.class);
		mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainActivityIntent);
		finish();
	}
}
