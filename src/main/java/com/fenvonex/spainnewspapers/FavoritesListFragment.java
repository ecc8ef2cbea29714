/*
 * Shows the saved newspaper list, filled in the background by a CursorLoader, and lets the user
 * drag rows to reorder it. onActivityCreated attaches an adapter with no cursor, then starts the
 * loader. onLoadFinished puts the loaded cursor into the adapter, and onLoaderReset takes it out
 * again. Dropping a dragged row writes the new order to the database adapter that the Newspaper
 * application class shares.
 */
package com.fenvonex.spainnewspapers;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvonex.spainnewspapers.view.TouchInterceptor;

public class FavoritesListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
  public SimpleCursorAdapter favoriteNewspapersCursorAdaptor;
  private static final int LIST_LOADER_ID = 1;
  private Cursor          cursor;
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Create an empty adapter we will use to display the loaded data.
    favoriteNewspapersCursorAdaptor = new FavoriteNewspapersCursorAdaptor(getActivity(),
        android.R.layout.two_line_list_item,
        null,
        new String[] { "newspaper_name", "counter" },
        new int[] { android.R.id.text1, android.R.id.text2 }, 0);
    
    setListAdapter(favoriteNewspapersCursorAdaptor);
    LoaderManager loaderManager = getActivity().getLoaderManager() ;
    // The loader ID sends this request to the LIST_LOADER_ID case in onCreateLoader. The callbacks
    // are this fragment, but the loader is registered with the activity's LoaderManager.
    loaderManager.initLoader(LIST_LOADER_ID, null, this);  
    
    // The cast needs the list view in newspaper_list_fragment to be a TouchInterceptor. Otherwise
    // it throws ClassCastException.
    mList = (TouchInterceptor)getListView();
    mList.setDropListener(mDropListener);
    registerForContextMenu(mList);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.newspaper_list_fragment, container, false);
  }
  
  private TouchInterceptor mList;
  private TouchInterceptor.DropListener mDropListener = new TouchInterceptor.DropListener()
  {
    public void drop(int from, int to)
    {
      // List indexes start at 0, so both are shifted up by one. For example, dragging the top row
      // to the third slot passes 1 and 3.
      Newspaper.getNewspapersDbAdapter().changeOrder(getActivity(), from+1, to+1);
    }
  };

  @Override
  public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle)
  {
    CursorLoader loader = null;
    switch (loaderID)
    {
      case LIST_LOADER_ID:
        // Selects rows whose newspaper_is_deleted differs from the shared selection argument,
        // sorted by newspaper_order.
        loader = new CursorLoader(getActivity(), NewspapersDbAdapter.URI_NEWSPAPERS_DATA, NewspapersDbAdapter.PROJECTION, "newspaper_is_deleted!=?", NewspapersDbAdapter.SELECTION_ARGS_CUSTOM_ORDER_ALL,  "newspaper_order");
        break;
    }
    // Any other ID returns null.
    return loader;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
  {
    favoriteNewspapersCursorAdaptor.swapCursor(cursor);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader)
  {
    // Passing null stops the adapter from using a cursor the loader is about to close.
    favoriteNewspapersCursorAdaptor.swapCursor(null);
  }
}
