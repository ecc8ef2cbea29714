/*
 * Fetches a per-country newspaper catalogue from a web service and lets the user pick which new or
 * previously deleted newspapers to add. The constructor stores both request URLs in static fields
 * and creates one task of each kind. Executing downloadDBVersion starts the chain, because its
 * onPostExecute launches downloadWebpageText. The list task splits the reply into records, offers
 * the qualifying ones in a multi-choice dialog, and on OK hands the kept records to
 * updateNewspaperList. An AsyncTask instance can run only once, so each refresh needs a new
 * NewspaperWebHelper.
 */
package com.fenvonex.spainnewspapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvonex.spainnewspapers.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class NewspaperWebHelper
{
	
	/**
	 * These fields are static, so each new helper overwrites the URLs and tasks that any earlier
	 * helper's tasks read.
	 */
	public static String getNewspapersUrl;
	public static String versionUrl;
	public static DownloadDBVersion downloadDBVersion;
	public static DownloadWebpageText downloadWebpageText;

	public NewspaperWebHelper(Activity activity)
	{
		downloadDBVersion = new DownloadDBVersion(activity);
		downloadWebpageText = new DownloadWebpageText(activity);
		
		getNewspapersUrl = "https://newspapers.example/external/newspaper/get_newspapers.php?name=" + activity.getString(R.string.country);
		versionUrl = "https://newspapers.example/external/newspaper/get_newspaper_version.php?name=" + activity.getString(R.string.country);
	}

	public class DownloadDBVersion extends AsyncTask 
	{
		private Activity activity;
		/**
		 * Stays 0 when the request fails or the reply is not an integer, and that 0 is what gets
		 * forwarded to the list task.
		 */
		private int version;

		public DownloadDBVersion(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(Object... urls) 
		{
			try 
			{	
				String urlContent = NetworkUtil.getUrlContent(versionUrl);
				// A reply that is not a plain integer, such as "12a", ends the task with null and
				// shows no toast.
				try{ version = Integer.parseInt(urlContent); } catch(Exception e) { return null; }
				return urlContent;
			}
			catch (IOException e) 
			{
			    // Toasts must be shown on the UI thread
			    activity.runOnUiThread(new Runnable() {
			    	public void run() {
			    		Toast.makeText(activity, "Network Error", Toast.LENGTH_LONG).show();
			    	}
			    });
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) 
		{		
			// onPostExecute runs on the UI thread after every doInBackground, so the newspaper
			// list is requested even when the version request failed.
			downloadWebpageText.execute(getNewspapersUrl, version);
		}
		
	}
	
	public class DownloadWebpageText extends AsyncTask 
	{
	    private Activity activity;

	    public DownloadWebpageText(Activity activity) {
	        this.activity = activity;
	    }
		    
		@Override
		protected String doInBackground(Object... params) 
		{
			try{
				return NetworkUtil.getUrlContent((String) params[0]);
			}catch (IOException e) {
			    activity.runOnUiThread(new Runnable() {
			    	public void run() {
			    		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
			    		// The refresh button is reset here because onPostExecute returns early on
			    		// a null result and never reaches its own reset.
			    		setRefreshActionItemState(activity); 
			    	}
				});
			}
			
			return null;
		}
    
		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			
					// the download failed and the error was already reported
					if(result == null) return;
					
					// These three are declared outside the record loop, so a record lacking
					// newspaper_key or newspaper_name keeps the values of the record before it.
					String newspaper_name = "";
					boolean newspaperExists = false;
					boolean newspaperDeleted = false;
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
					
					alertDialog.setTitle(R.string.new_newspapers);
					// arrNewspaperRecord holds every record, while the last three lists hold only
					// the offered ones, index by index, so dialog position i maps to
					// arrNewNewspaperRecords.get(i).
					final ArrayList<String> arrNewspaperRecord = new ArrayList<String>();
					final ArrayList<String> arrUnselectedNewspapers = new ArrayList<String>();
					final ArrayList<String> arrNewspaperNames = new ArrayList<String>();
					final ArrayList<String> arrNewNewspaperRecords = new ArrayList<String>();
					ArrayList<Boolean> arrIsNewspaperNew = new ArrayList<Boolean>();
					
					// Records are separated by '|' and columns by ',', each column being
					// key=value, so
					// "newspaper_key=k1,newspaper_name=A|newspaper_key=k2,newspaper_name=B" yields
					// two records; empty tokens are skipped, so "a||b" also gives two.
					StringTokenizer st_newspaper_record = new StringTokenizer((String) result, "|");
					if(!st_newspaper_record.hasMoreTokens()) 
					{
						alertDialog.setMessage(R.string.no_update);
					}

					while(st_newspaper_record.hasMoreTokens()) 
					{
						String newspaper_record = st_newspaper_record.nextToken();
						arrNewspaperRecord.add(newspaper_record);
					
						StringTokenizer st_newspaper_column = new StringTokenizer(newspaper_record, ",");
					    while (st_newspaper_column.hasMoreTokens()) 
					    {
					    	String newspaper_column_key_value = st_newspaper_column.nextToken(); 
					    	// The limit of 2 keeps any later '=' in the value, so
					    	// "newspaper_url=site.es/?p=1" gives the value "site.es/?p=1"; a
					    	// column with no '=' is skipped.
					    	String[] key_value = newspaper_column_key_value.split("=", 2);
					    	if(key_value.length < 2) continue;
					    	String newspaper_column_key = key_value[0];
					    	String newspaper_column_value = key_value[1];
					    	if(newspaper_column_key.equals("newspaper_key"))
					    	{
					    		newspaperExists = Newspaper.getNewspapersDbAdapter().isNewspaperExist(newspaper_column_value);
					    		newspaperDeleted = Newspaper.getNewspapersDbAdapter().isNewspaperDeleted(newspaper_column_value);
					    	}
					    	if(newspaper_column_key.equals("newspaper_name")) newspaper_name = newspaper_column_value;
					    }
					  
					    // A stored but deleted newspaper is offered unchecked, an unknown one is
					    // offered checked, and a stored, undeleted one is not offered but stays in
					    // arrNewspaperRecord.
					    if(newspaperExists & newspaperDeleted)
					    { 
					    	arrNewspaperNames.add(newspaper_name);
					    	arrNewNewspaperRecords.add(newspaper_record);
					    	arrIsNewspaperNew.add(false);
					    }
					    else if(!newspaperExists) 
					    {
					    	arrNewspaperNames.add(newspaper_name);
					    	arrNewNewspaperRecords.add(newspaper_record);
					    	arrIsNewspaperNew.add(true);
					    }
					}
					
					if(arrNewspaperNames.isEmpty()) 
					{
						alertDialog.setMessage(R.string.no_update);
					}
					else alertDialog.setMultiChoiceItems(arrNewspaperNames.toArray(new String[arrNewspaperNames.size()]), toPrimitiveArray(arrIsNewspaperNew),new DialogInterface.OnMultiChoiceClickListener() {
						// The ListView tracks the check states itself, and the OK handler reads
						// them back from it.
						@Override
						public void onClick(DialogInterface dialogInterface, int item, boolean state) { }
					});
							
					alertDialog.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// getListView is null when the dialog shows only the no_update
							// message; every record is then passed on unchanged.
							ListView listview = ((AlertDialog) dialog).getListView();
							if(listview != null)
							{
								SparseBooleanArray checked = listview.getCheckedItemPositions();
								// Each unchecked position i removes arrNewNewspaperRecords.get(i)
								// from the full list; with 5 records, 2 offered and the second
								// unchecked, 4 records reach updateNewspaperList.
								for (int i = 0; i < arrNewNewspaperRecords.size(); i ++) if(!checked.get(i)) arrUnselectedNewspapers.add(arrNewNewspaperRecords.get(i));
						    	arrNewspaperRecord.removeAll(arrUnselectedNewspapers);
							}
						    Newspaper.getNewspapersDbAdapter().updateNewspaperList(activity, arrNewspaperRecord);
						}
					});
				
					alertDialog.show();
					
					// show() does not wait for the user, so the refresh button stops as soon as
					// the dialog appears.
					setRefreshActionItemState(activity);
			}
	}
	
	/**
	 * Only MainActivity and FavoritesListActivity are handled; any other activity is left
	 * unchanged.
	 */
	private void setRefreshActionItemState(Activity activity)
	{
        if(activity instanceof MainActivity) ((MainActivity)activity).setRefreshActionButtonState(false);
        else if(activity instanceof FavoritesListActivity) ((FavoritesListActivity)activity).setRefreshActionButtonState(false);
	}
	
	private boolean[] toPrimitiveArray(final ArrayList<Boolean> booleanList) 
	{
		final boolean[] primitives = new boolean[booleanList.size()];
		int index = 0;
		for (Boolean object : booleanList) primitives[index++] = object;
		return primitives;
	}
}
