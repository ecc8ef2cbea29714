/*
 * The launcher screen. onCreate adds a NewspapersListFragment, the favorite newspapers, into
 * R.id.displayList of the main layout. The options menu refreshes the newspapers list from the web,
 * as FavoritesListActivity does, and opens the favorites screen. The list fragment calls
 * increaseCounter after each read, and that is where the user is asked to rate the app.
 */
package com.fenvonex.spainnewspapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.fenvonex.spainnewspapers.util.NetworkUtil;

public class MainActivity extends Activity {
	/**
	 * Null until onCreateOptionsMenu runs, so setRefreshActionButtonState does nothing before
	 * then.
	 */
	private Menu optionsMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
			.add(R.id.displayList, new NewspapersListFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Update Newspaper list; NewspaperWebHelper stops the spinner when it is done.
			new NewspaperWebHelper(this);
			Toast.makeText(getApplicationContext(),
					getString(R.string.newspaper_list_update),
					Toast.LENGTH_SHORT).show();
			if (NetworkUtil.isNetworkAvaliable(this)) {
				setRefreshActionButtonState(true);
				NewspaperWebHelper.downloadDBVersion.execute();
			}
			break;
		case R.id.menu_favorites:
			startActivity(new Intent(this, FavoritesListActivity.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows a progress layout in place of the refresh item while refreshing; passing false
	 * restores the item's normal look.
	 */
	public void setRefreshActionButtonState(boolean refreshing) {
		if (optionsMenu != null) {
			final MenuItem refreshItem = optionsMenu.findItem(R.id.menu_refresh);
			if (refreshItem != null) {
				if (refreshing) {
					MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
				} else {
					MenuItemCompat.setActionView(refreshItem, null);
				}
			}
		}
	}

	/**
	 * Called after a newspaper is opened from the list, which has already counted the read. Once
	 * all reads reach the rating threshold, the user is asked to rate the app until it is rated.
	 */
	public void increaseCounter(String key) {
		if (Newspaper.IS_FOR_ANDROID_MARKET && !Newspaper.isRated
				&& Newspaper.getNewspapersDbAdapter().countOfCounter() >= Newspaper.ratingDialogCounterNumber) {
			showRatingDialog();
		}
	}

	private void showRatingDialog() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.rate_title)
		.setMessage(R.string.rate_message)
		.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Newspaper.setRated(true);
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName())));
			}
		})
		.setNegativeButton(R.string.rate_later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Asks again after more reads.
				Newspaper.increaseRatingDialogCounterNumber();
			}
		}).show();
	}
}
