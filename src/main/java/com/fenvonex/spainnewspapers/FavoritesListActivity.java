/*
 * Hosts the favorites list: onCreate loads the layout, requests an ad, enables up navigation and
 * adds a FavoritesListFragment into R.id.displayList. The options menu handles home, refresh, add,
 * feedback and settings; adding goes through AddNewspaperDialogFragment. onCreateDialog also
 * builds an id-based add dialog (id 2) and its empty-name error dialog (id 3). Adapters call
 * setIsFavorite, which writes through the application's shared database adapter. onStart and
 * onStop report the activity to Analytics.
 */
package com.fenvonex.spainnewspapers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvonex.spainnewspapers.util.NetworkUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * The favorites list activity.
 */ 
public class FavoritesListActivity extends Activity {
    /**
     * Public so other classes can reach the list's adapter through this activity.
     */
    public SimpleCursorAdapter favoriteNewspapersCursorAdaptor;
    public static final int ORDER_BY_AZ = 1;
	public static final int ORDER_BY_USAGE = 2;
	/**
	 * Static, so the value from setPosition is shared by all instances and outlives a recreated
	 * activity while the process lives; it is -1 until set.
	 */
	private static int position = -1;
	/**
	 * Null until onCreateOptionsMenu runs, so setRefreshActionButtonState does nothing before
	 * then.
	 */
	private Menu optionsMenu;
	private Newspaper newspaper;
    
    /**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// The Application object is cast to Newspaper, so the app must be declared with that class
		// as its application.
		newspaper = (Newspaper) getApplication();
		
		// Must follow setContentView, because showAdmob looks up R.id.adview in the inflated
		// layout.
		showAdmob();
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
        FragmentManager fragmentManager = getFragmentManager();
        
		FavoritesListFragment fragment = new FavoritesListFragment();
		
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) fragmentManager.beginTransaction()
        .add(R.id.displayList, fragment).commit();
		
	    // Get tracker.
	    newspaper.getTracker(Newspaper.TrackerName.APP_TRACKER);
	}
	
	/** Called when the options menu is created. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		// Action bar config
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.favorites, menu);
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Shows a progress layout in place of the refresh item while refreshing; passing false
	 * restores the item's normal look.
	 */
	public void setRefreshActionButtonState(boolean refreshing) {
	    if (optionsMenu != null) {
	        final MenuItem refreshItem = optionsMenu
	                .findItem(R.id.menu_refresh);
	        if (refreshItem != null) {
	            if (refreshing) {
	                // The refresh item may be missing from the inflated menu, which the null check
	                // above allows for.
	                MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
	            } else {
	                MenuItemCompat.setActionView(refreshItem, null);
	            }
	        }
	    }
	}
	
	/** Called when an option item selected */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
			// CLEAR_TOP brings an existing MainActivity forward by removing the activities above
			// it, and finish also closes this one.
			Intent mainActivityIntent = new Intent(this, MainActivity.class);
			mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainActivityIntent);
			finish();
			break;
	    case R.id.menu_refresh:
	    	try {
				// Update Newspaper list
	        	NewspaperWebHelper newspaperWebHelperForDBUpdate = new NewspaperWebHelper(this);
				// The toast appears even without a network; the download task runs only when
				// NetworkUtil reports one, and any exception is only logged.
				Toast.makeText(getApplicationContext(),
						getString(R.string.newspaper_list_update),
						Toast.LENGTH_SHORT).show();
				if(NetworkUtil.isNetworkAvaliable(this)) NewspaperWebHelper.downloadDBVersion.execute();
			} catch (Exception e) {
				Log.d("ERROR:", e.getMessage());
			}
	    	break;
	    case R.id.menu_add_newspaper:
	    	// This form checks the name in place and stays open until a valid insert, unlike
	    	// dialog 2 below.
	    	AddNewspaperDialogFragment addNewspaperDialogFragment = new AddNewspaperDialogFragment();
	    	addNewspaperDialogFragment.show(getFragmentManager(), "addNewspaperDialogFragment");
	    	break;
        case R.id.menu_feedback:
			// Start and browse to feedback.
			Intent browserIntentFeedback = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://spreadsheets.google.com/viewform?formkey=YOUR_FORM_KEY&entry_0="+getString(R.string.app_name)));

			// Opens the feedback form in a browser, with the app name appended as a query value.
			startActivity(browserIntentFeedback);
			break;
        case R.id.menu_settings:
			// Start and browse to settings.
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			// Opening settings also finishes this activity, so back does not return here.
			finish();
			break;
	    }
	    // Every case falls through to the superclass result.
	    return super.onOptionsItemSelected(item);
	}
	
	/** Creates the "Add Newspaper" dialog and its error dialog */
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    switch(id) {
	    
	    // Unlike the fragment, this dialog closes on any OK click. Its names are inserted without
	    // apostrophe replacement and without a newspaper_order value.
	    case 2:
	        LayoutInflater factory = LayoutInflater.from(this);
	        final View textEntryView = factory.inflate(
			        R.layout.alert_dialog_add_newspaper, null);
	        dialog = new AlertDialog.Builder(FavoritesListActivity.this)
			        .setTitle(R.string.alert_dialog_add_newspaper_title)
					.setView(textEntryView)
					.setPositiveButton(R.string.alert_dialog_ok,
			                new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog,
			                        int whichButton) {
				                	// Get edittexts
					                EditText newspaperNameEdit = (EditText) textEntryView
							                .findViewById(R.id.newspaper_name_edit);
					                EditText newspaperURLEdit = (EditText) textEntryView
							                .findViewById(R.id.newspaper_url_edit);
					                EditText newspaperWebURLEdit = (EditText) textEntryView
					                        .findViewById(R.id.newspaper_web_url_edit);
				                	
				                	// Get Strings
									String newspaperName = newspaperNameEdit.getText().toString();
									String newspaperURL = newspaperURLEdit.getText().toString();
								    String newspaperWebURL = newspaperWebURLEdit.getText().toString();
									
									// With an empty name, error dialog 3 is shown and nothing is
									// inserted.
									if (newspaperName.equals("")) {
										showDialog(3);
										return;
									}
									
									ContentValues values = new ContentValues();
									values.put("newspaper_key", newspaperName);
									values.put("newspaper_name", newspaperName);
									values.put("newspaper_url", newspaperURL);
									values.put("newspaper_web_url", newspaperWebURL);
									values.put("newspaper_type", "user");
									values.put("newspaper_addedby", "user");
									values.put("counter", 0);
									values.put("newspaper_is_favorite", 1);
									values.put("newspaper_is_deleted", 0);

									getContentResolver().insert(NewspapersDbAdapter.URI_NEWSPAPERS_DATA,
									        values);
			                }
			        }).setNegativeButton(R.string.alert_dialog_cancel,
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog,
			                            int whichButton) {
		
								}
		                }).create();
	
	    
	    break;
	    
	    // Shows only the empty-name message and an OK button that does nothing beyond closing.
	    case 3:
	        dialog = new AlertDialog.Builder(FavoritesListActivity.this)
	        .setTitle(getString(R.string.error_name_cant_empty))
	        .setPositiveButton(R.string.alert_dialog_ok,
	        new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog,
	                int whichButton) {
			                	
			}           
			}).create();
	
	    
	    break;
	    }
	    // Unknown ids return null.
	    return dialog;
	}
	
	public Newspaper getNewspaper() {
		return newspaper;
	}
	
	public void setPosition(int positionParam) {
		FavoritesListActivity.position = positionParam;
	}
	
	public final void
	setIsFavorite(String key, boolean isFavorite) {
		// Writes through the database adapter held statically by Newspaper, not through the
		// content resolver the list listeners use.
		Newspaper.getNewspapersDbAdapter().setIsFavorite(key, isFavorite);
	}
	
	@Override
	protected void onStart() {
		// Paired with reportActivityStop in onStop so Analytics sees when this activity is
		// visible.
		super.onStart();
		
		// Report the activity start to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	private void showAdmob() {
	    // The main layout must contain R.id.adview, or loadAd is called on null.
	    AdView adView = (AdView) this.findViewById(R.id.adview);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	}
}
