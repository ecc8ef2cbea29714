/*
 * Lists newspapers from a content-provider cursor, filtered on the favourite and deleted flags,
 * and opens the one tapped, either in an external browser or in an in-app WebView. A CursorLoader
 * is built with an ordering taken from Newspaper.orderBy, and each load is swapped into
 * NewspapersNewCursorAdaptor, whose rows carry a ViewHolder tag that the click handler reads. A
 * click bumps the usage counter, then starts an ACTION_VIEW intent, replaces the content frame
 * with a NewspaperFragment inside NewsBrowserActivity, or starts NewsBrowserActivity from
 * MainActivity. The position field ties the list highlight to the fragment currently shown.
 */
package com.fenvonex.spainnewspapers;

import android.app.Fragment;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.fenvonex.spainnewspapers.NewspapersNewCursorAdaptor.ViewHolder;

public class NewspapersListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	String TAG = "NewspapersListFragment";
	public SimpleCursorAdapter newspapersCursorAdaptor;
	/**
	 * Stays -1 until a row is clicked or a NewspaperFragment resumes, and is reapplied as the
	 * checked item after every load.
	 */
	int position = -1;
	public static final int LIST_LOADER_ID = 1;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Starts without a cursor; the loader supplies one through swapCursor in onLoadFinished.
		newspapersCursorAdaptor = new NewspapersNewCursorAdaptor(
				getActivity(),
				android.R.layout.two_line_list_item, 
				null, 
				new String[] { "newspaper_name", "counter" }, 
				new int[] { android.R.id.text1, android.R.id.text2 }, 
				0);
		
		setListAdapter(newspapersCursorAdaptor);

		LoaderManager lm = getActivity().getLoaderManager();
		// initLoader on the activity's LoaderManager reuses an existing loader with this id, so a
		// query built earlier keeps its orderBy until that loader is restarted or destroyed.
		lm.initLoader(LIST_LOADER_ID , null, this);
		
		// Single choice lets setItemChecked keep the open newspaper highlighted.
		getListView().setChoiceMode (ListView.CHOICE_MODE_SINGLE);
	} 

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loader_id, Bundle bundle	) 
	{
		Loader<Cursor> cursor_loader = null;
		
		switch(loader_id)
		{
			 // Only this id is handled; any other id returns null.
			 case LIST_LOADER_ID:
				 
				 String orderBy;
				 // AZ sorts by name ignoring case, USAGE by counter from highest down, and any
				 // other value by the stored newspaper_order column.
				 if(Newspaper.orderBy == Newspaper.ORDER_BY_AZ) orderBy = "newspaper_name COLLATE NOCASE";
				 else if(Newspaper.orderBy == Newspaper.ORDER_BY_USAGE) orderBy = "counter DESC";
				 else orderBy = "newspaper_order";
				 
				 // The two placeholders are filled in order from SELECTION_ARGS_CUSTOM_ORDER:
				 // first the favourite flag, then the deleted value to exclude.
				 cursor_loader = new CursorLoader(getActivity(), NewspapersDbAdapter.URI_NEWSPAPERS_DATA, NewspapersDbAdapter.PROJECTION, "newspaper_is_favorite=? AND newspaper_is_deleted!=?", NewspapersDbAdapter.SELECTION_ARGS_CUSTOM_ORDER, orderBy);
			 	break;
		}
		
		return cursor_loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) 
	{
		newspapersCursorAdaptor.swapCursor(data);
		// Re-checks the remembered row after each reload, so the highlight follows the open
		// newspaper.
		getListView().setItemChecked(position, true);
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
		// Drops the adapter's reference to the cursor before the loader closes it.
		newspapersCursorAdaptor.swapCursor(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		
		this.position = position;
		// The tag is the ViewHolder built in the adapter's bindView, and the edits below change
		// that same object, so an added scheme prefix stays on it until the row is bound again.
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.position = position;
		holder.title = holder.text.getText().toString();
		Newspaper.getNewspapersDbAdapter().increaseCounter(holder.key);

		// The navigation drawer exists only in NewsBrowserActivity, where it is closed before the
		// content changes.
		if(getActivity() instanceof NewsBrowserActivity) 
		{
			DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
			mDrawerLayout.closeDrawer(getActivity().findViewById(R.id.left_drawer));
		}
		
		if(Newspaper.isAndroidDefaultBrowser)
		{
			// A null url_web shows no_web_site and opens nothing.
			if (holder.url_web == null) Toast.makeText(getActivity(), getString(R.string.no_web_site), Toast.LENGTH_LONG).show();
			else 
			{	
				if(!holder.url_web.startsWith("http://") && !holder.url_web.startsWith("https://")) holder.url_web = "http://" + holder.url_web;
				if(!holder.url_mobile.startsWith("http://") && !holder.url_mobile.startsWith("https://")) holder.url_mobile = "http://" + holder.url_mobile;

				Intent browserIntent;
				// isNonMobileSiteActive selects the desktop address; otherwise the mobile one is
				// opened.
				if (Newspaper.isNonMobileSiteActive) browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.url_web));
				else browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.url_mobile));
				getActivity().startActivity(browserIntent);
			}
		}
		else 
		{
			// Without the default browser, NewsBrowserActivity swaps fragments in place,
			// MainActivity starts NewsBrowserActivity, and any other host does nothing.
			if(getActivity() instanceof NewsBrowserActivity) selectItem(holder);
			else if(getActivity() instanceof MainActivity) openFromMainActivity((MainActivity)getActivity(), holder);
		}
	}
	
	protected void selectItem(ViewHolder holder) 
	{   
		// The row data travels in the fragment's arguments, so it survives recreation of the
		// fragment.
		NewspaperFragment newspaperFragment = NewspaperFragment.newInstance(holder.position, holder.url_web, holder.url_mobile, holder.key, holder.title);
		Fragment main_frame_fragment = getFragmentManager().findFragmentById(R.id.content_frame);
		// The first newspaper fills an empty frame without a back-stack entry, and later ones are
		// pushed onto the back stack, so Back steps through earlier newspapers instead of
		// returning to an empty frame.
		if(main_frame_fragment == null) getFragmentManager().beginTransaction().replace(R.id.content_frame, newspaperFragment).commit();
		else getFragmentManager().beginTransaction().replace(R.id.content_frame, newspaperFragment).addToBackStack(null).commit();
	}
	
	public void openFromMainActivity(MainActivity mainActivity, ViewHolder holder)
	{
		mainActivity.increaseCounter(holder.key);

		if(Newspaper.isAndroidDefaultBrowser)
		{
			if (holder.url_web == null) Toast.makeText(mainActivity, mainActivity.getString(R.string.no_web_site), Toast.LENGTH_LONG).show();
			else 
			{	
				if(!holder.url_web.startsWith("http://") && !holder.url_web.startsWith("https://")) holder.url_web = "http://" + holder.url_web;
				if(!holder.url_mobile.startsWith("http://") && !holder.url_mobile.startsWith("https://")) holder.url_mobile = "http://" + holder.url_mobile;
				
				Intent browserIntent;
				if (Newspaper.isNonMobileSiteActive) browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.url_web));
				else browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.url_mobile));
				mainActivity.startActivity(browserIntent);
			}
		}
		else 
		{
			Intent newsBrowserActivityIntent = new Intent(mainActivity, NewsBrowserActivity.class);
			newsBrowserActivityIntent.putExtra(Newspaper.EXTRA_DATA_POSITION, holder.position);
			newsBrowserActivityIntent.putExtra(Newspaper.EXTRA_DATA_URL_WEB, holder.url_web);
			newsBrowserActivityIntent.putExtra(Newspaper.EXTRA_DATA_URL_MOBILE, holder.url_mobile);
			newsBrowserActivityIntent.putExtra(Intent.EXTRA_TITLE, holder.text.getText());
			mainActivity.startActivity(newsBrowserActivityIntent);
		}
	}
	
	/**
	 * Shows one newspaper in a WebView that NewsBrowserActivity configures and loads. The casts in
	 * onCreate, onCreateView and onResume mean this fragment can only be hosted by
	 * NewsBrowserActivity.
	 */
	public static class NewspaperFragment extends Fragment
	{
		private WebView mWebView;
		ViewHolder holder;
		CharSequence title;
		ViewGroup container;
		
		public static NewspaperFragment newInstance(int position, String url_web, String url_mobile, String key, String title) 
		{
			NewspaperFragment f = new NewspaperFragment();
			
			Bundle args = new Bundle();
			args.putInt("position", position);
			args.putString("url_web", url_web);
			args.putString("url_mobile", url_mobile);
			args.putString("key", key);
			args.putString("title", title);
			f.setArguments(args);

			return f;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			// Bundle.getString with a default returns "" for a missing or null value, so a
			// newspaper without a web URL arrives here as "" rather than null.
			holder = new ViewHolder();
			holder.position = getArguments().getInt("position", 0);
			holder.url_web =getArguments().getString("url_web", ""); 
			holder.url_mobile = getArguments().getString("url_mobile", "");
			holder.key = getArguments().getString("key", "");
			holder.title = getArguments().getString("title", "");
			
			// holder was just assigned, so the WebView is built and the page requested during
			// onCreate, before any view exists.
			if(holder != null)
			{
				mWebView = new WebView(getActivity());
				((NewsBrowserActivity)getActivity()).constructWebview(mWebView);
				((NewsBrowserActivity)getActivity()).showUrl(holder);
			}
			else ((NewsBrowserActivity)getActivity()).wvBrowser = mWebView;
			
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{								
			// onDestroyView nulls mWebView, so when a popped back-stack entry recreates this view
			// a fresh WebView is built and the page reloaded; otherwise the one made in onCreate
			// is registered as the activity's wvBrowser.
			if(mWebView == null)
			{
				mWebView = new WebView(getActivity());
				((NewsBrowserActivity)getActivity()).constructWebview(mWebView);
				((NewsBrowserActivity)getActivity()).showUrl(holder);
			}
			else ((NewsBrowserActivity)getActivity()).wvBrowser = mWebView;
			
			((NewsBrowserActivity)getActivity()).mViewHolder = holder;

	        this.container = container;
	        
			return mWebView;	
		}
		
		@Override
        public void onActivityCreated(Bundle savedInstanceState) 
	    {
	        super.onActivityCreated(savedInstanceState);
	    }
		
		@Override
		public void onResume() 
		{
			super.onResume();
			
			((NewsBrowserActivity)getActivity()).getActionBar().setTitle(holder.title);
			// Syncs the list with the shown newspaper, so after Back restores an earlier one its
			// row is checked and becomes the remembered position.
			if(((NewsBrowserActivity)getActivity()).newspapersListFragment != null) ((NewsBrowserActivity)getActivity()).newspapersListFragment.getListView().setItemChecked(holder.position, true);
			if(((NewsBrowserActivity)getActivity()).newspapersListFragment != null) ((NewsBrowserActivity)getActivity()).newspapersListFragment.position = holder.position;
		}
		
		@Override
		public void onPause() 
		{
			super.onPause();
		}
		
		@Override
		public void onDestroyView() 
		{
			super.onDestroyView();
			
			releaseResources();
		}
		
		/**
		 * Blanks, clears, hides and destroys the WebView, then nulls it so that onCreateView knows
		 * to build a new one.
		 */
		public void releaseResources()
		{
			if (mWebView != null) 
		    {
				// clearView is deprecated from API 18 (JELLY_BEAN_MR2), where loading about:blank
				// blanks the page instead.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) mWebView.loadUrl("about:blank");
				else mWebView.clearView();
				mWebView.clearHistory();
				
				mWebView.setVisibility(View.GONE);
				mWebView.destroy();
				mWebView = null;
		    }
		}
	}
}
