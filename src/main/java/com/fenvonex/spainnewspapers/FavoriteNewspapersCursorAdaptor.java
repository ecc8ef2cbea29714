/*
 * Binds rows of a newspapers cursor to favorite-list items, each showing a type icon, the name, a
 * favorite checkbox and up, down and remove buttons. getView reuses recycled rows through a
 * ViewHolder whose click listeners are created once, when the row is inflated. Each bind
 * overwrites the holder's key, name, order and favorite state from the cursor, so those listeners
 * act on whatever row the view currently shows. The listeners write changes through the content
 * resolver or FavoritesListActivity. The icons are decoded into static bitmaps that every instance
 * shares.
 */
package com.fenvonex.spainnewspapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvonex.spainnewspapers.view.NewsListLinearLayout;

public class FavoriteNewspapersCursorAdaptor extends SimpleCursorAdapter {
    private LayoutInflater mInflater;
    /**
     * These seven icons are static, so every adapter instance shares them; each new adapter
     * decodes all seven again and overwrites them.
     */
    private static Bitmap mIconWebNews;
	private static Bitmap mIconPressNews;
	private static Bitmap mIconSportNews;
    private static Bitmap mIconUserAddedNews;
    private static Bitmap mIconRemove;
    private static Bitmap mIconUp;
    private static Bitmap mIconDown;
    /**
     * Must be a FavoritesListActivity, because getView and the favorite listener cast it to that
     * type.
     */
    Activity favoriteListActivity;
    // A single newspaper entry
    static class Newspaper {
    	String name;
    	String url;
    	String type;
    	
    	public Newspaper(String nameParam, String urlParam, String typeParam) {
    		name = nameParam;
    		url = urlParam;
    		type = typeParam;
    	}
    }
    
    // The ViewHolder Pattern
    static class ViewHolder {
    	int position;
	    TextView text;
	    ImageView icon;
	    ImageView upIcon;
        ImageView downIcon;
        ImageView removeIcon;
	    CheckBox cbFavorite;
	    
	    /**
	     * Filled from the current cursor row on each bind; key identifies the row when toggling
	     * favorites, reordering and deleting.
	     */
	    String name;
	    String key;
	    String url;
        /**
         * The row's newspaper_order value, sent together with the key when the row is moved up or
         * down.
         */
        int order;
	    boolean isFavorite;
	}
    
    // The Adapter Constructor
	public FavoriteNewspapersCursorAdaptor(Activity favoriteListActivityParam, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(favoriteListActivityParam, layout, c, from, to, flags);
		// Cache the LayoutInflate to avoid asking for a new one each time.
		favoriteListActivity = favoriteListActivityParam;
        // The inflater is created once here and reused by getView for every new row.
        mInflater = LayoutInflater.from(favoriteListActivity);
        // Icons used on list items
        mIconWebNews = BitmapFactory.decodeResource(favoriteListActivity.getResources(), R.drawable.newspaper_web_icon);
        mIconPressNews = BitmapFactory.decodeResource(favoriteListActivity.getResources(), R.drawable.newspaper_press_icon);
        mIconSportNews  = BitmapFactory.decodeResource(favoriteListActivity.getResources(), R.drawable.newspaper_sports_icon);
        mIconUserAddedNews  = BitmapFactory.decodeResource(favoriteListActivity.getResources(), R.drawable.newspaper_useradded_icon);
        mIconRemove  = BitmapFactory.decodeResource(favoriteListActivity.getResources(), R.drawable.ic_action_remove);
        mIconUp  = BitmapFactory.decodeResource(favoriteListActivity.getResources(), R.drawable.ic_action_up);
        mIconDown  = BitmapFactory.decodeResource(favoriteListActivity.getResources(), R.drawable.ic_action_down);
	 }
	
	// Required methods
	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than cursor data; getItemId likewise returns the index,
		// not the row's _id column.
		return position;	
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// GetView - Use ViewHolder Pattern
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ViewHolder that has local variables for every row view
		ViewHolder holder;

		// Check for the existence of a recycle view
		if (convertView == null) {
			// inflate a new view
			convertView = mInflater.inflate(R.layout.favorites_news_item,
					null);
			((NewsListLinearLayout) convertView).setPosition(position);

			// The text size is applied only when a row is inflated, so a recycled row keeps the
			// size it was created with.
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			textView.setTextSize(com.fenvonex.spainnewspapers.Newspaper.listTextSize);

			// Create and configure a view holder
			holder = new ViewHolder();
			
			holder.position = position;
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.upIcon = (ImageView) convertView.findViewById(R.id.iconUp);
			holder.downIcon  = (ImageView) convertView.findViewById(R.id.iconDown);
			holder.removeIcon  = (ImageView) convertView.findViewById(R.id.iconRemove);
			holder.cbFavorite = (CheckBox) convertView.findViewById(R.id.cbFavorite);
			// Overwritten by the cursor bind below whenever moveToPosition succeeds.
			holder.isFavorite = true;
			// The four listeners hold a reference to this holder rather than copies of its fields,
			// so they see the values written by later binds of this recycled view.
			holder.upIcon.setOnClickListener(new OrderNewspaperClickListener((FavoritesListActivity) favoriteListActivity, holder, convertView, OrderNewspaperClickListener.ORDER_UP));
			holder.downIcon.setOnClickListener(new OrderNewspaperClickListener((FavoritesListActivity) favoriteListActivity, holder, convertView, OrderNewspaperClickListener.ORDER_DOWN));
			holder.removeIcon.setOnClickListener(new RemoveNewspaperClickListener((FavoritesListActivity) favoriteListActivity, holder, convertView));
			holder.cbFavorite.setOnClickListener(new SelectedItemClickListener((FavoritesListActivity) favoriteListActivity, holder, convertView));
			
			// The holder is stored as the tag so the else branch can recover it when the view is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			((NewsListLinearLayout) convertView).setPosition(position);
		}

		// If the cursor cannot reach this position, the row is returned unchanged: a recycled view
		// keeps what it last showed, and a fresh one stays unfilled.
		boolean success = getCursor().moveToPosition(position);
		if (success) {
			// Assign values
			holder.key = getCursor().getString(
					getCursor().getColumnIndex("newspaper_key"));
			holder.name = getCursor().getString(
					getCursor().getColumnIndex("newspaper_name"));
			// The name column is read twice, once into holder.name for the delete dialog and toast
			// and once for the visible text.
			holder.text.setText(getCursor().getString(
					getCursor().getColumnIndex("newspaper_name")));
			holder.url = getCursor().getString(
					getCursor().getColumnIndex("newspaper_url"));
			holder.order = getCursor().getInt(
					getCursor().getColumnIndex("newspaper_order"));
			
			String type = getCursor().getString(
					getCursor().getColumnIndex("newspaper_type"));
			
			// Get favorite state
			if (getCursor().getInt(
					getCursor().getColumnIndex("newspaper_is_favorite")) == 1) {
				holder.isFavorite = true;
			} else {
				holder.isFavorite = false;
			}

			// Get and set news channel icon according to type
			Bitmap newsChannelIcon = getNewsIcon(type);
			// For an unknown type the icon view keeps whatever image it already had.
			if (newsChannelIcon != null) {
				holder.icon.setImageBitmap(newsChannelIcon);
			}

			holder.upIcon.setImageBitmap(mIconUp);
			holder.downIcon.setImageBitmap(mIconDown);
			holder.removeIcon.setImageBitmap(mIconRemove);

            setFavoriteCheckBox(holder.isFavorite, holder.cbFavorite);
		}
		
		return convertView;
	}
	
	/**
	 * Get Newspaper Channel Icon 
	 * 
	 * @param newsType
	 *            : "press", "sport", "web" or "user"
	 * @return The icon of the given newsType, or null for an unknown type
	 */
	private final Bitmap
	getNewsIcon(String newsType) {
		// The comparisons are exact and case-sensitive, and a null type throws here because equals
		// is called on it.
		if(newsType.equals("press")){
			return mIconPressNews;
		}
		else if (newsType.equals("sport")){
			return mIconSportNews;
		}
		else if (newsType.equals("web")){
			return mIconWebNews;
		}
		else if (newsType.equals("user")){
			return mIconUserAddedNews;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Sets favorite check box to given state
	 * 
	 * @param isFavorite
	 * @param cbFavorites
	 */
	private void setFavoriteCheckBox(boolean isFavorite,
			CheckBox cbFavorites) {
		if (isFavorite) {
			cbFavorites.setChecked(true);
		} else {
			cbFavorites.setChecked(false);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	// If needed to update list, use notifyDataSetChanged()
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

    class SelectedItemClickListener implements View.OnClickListener
    {
        ViewHolder holder;
        View convertView;
        FavoritesListActivity favoritesListActivity;

        public SelectedItemClickListener(FavoritesListActivity favoriteListActivity, ViewHolder holder, View convertView )
        {
            this.holder = holder;
            this.convertView = convertView;
            this.favoritesListActivity = favoriteListActivity;
        }
        /**
         * Flips the holder's cached state, saves it through the activity, sets the checkbox to
         * match and requeries the cursor so every row rebinds from the stored values. Setting the
         * checkbox explicitly keeps it in step with the holder, even though the click itself has
         * already toggled it.
         */
        public void onClick(View v) {
            // Toggle the favorite state
            if (holder.isFavorite) {
                holder.isFavorite = false;
            } else {
                holder.isFavorite = true;
            }
            
            favoritesListActivity.setIsFavorite(holder.key, holder.isFavorite);
            
            // Change Checkbox
            setFavoriteCheckBox(holder.isFavorite, holder.cbFavorite);
            getCursor().requery();
        }
    }
    
    class OrderNewspaperClickListener implements View.OnClickListener
    {
        ViewHolder holder;
        View convertView;
        int orderType = ORDER_UP;
        FavoritesListActivity favoritesListActivity;
        public static final int ORDER_UP = 1;
        public static final int ORDER_DOWN = 2;

        public OrderNewspaperClickListener(FavoritesListActivity favoriteListActivity, ViewHolder holder, View convertView, int orderType )
        {
            this.holder = holder;
            this.convertView = convertView;
            this.favoritesListActivity = favoriteListActivity;
            this.orderType = orderType;
        }
        public void onClick(View v) {
        	ContentValues values = new ContentValues();
			// Sends the row's current order and its key under _id; how the move is applied is left
			// to the update handler behind URI_NEWSPAPERS_DATA.
			values.put("newspaper_order", holder.order);
			values.put("_id", holder.key);
	        
			// No selection is passed, so the row is identified only by the values.
			if (orderType == ORDER_UP) {
	        	values.put(NewspapersDbAdapter.ACTION, NewspapersDbAdapter.ACTION_ORDER_UP);                
            	favoritesListActivity.getContentResolver().update(NewspapersDbAdapter.URI_NEWSPAPERS_DATA, values, null, null);
            } else {
            	values.put(NewspapersDbAdapter.ACTION, NewspapersDbAdapter.ACTION_ORDER_DOWN);                
                favoritesListActivity.getContentResolver().update(NewspapersDbAdapter.URI_NEWSPAPERS_DATA, values, null, null);
            }
        }
    }
    
    class RemoveNewspaperClickListener implements View.OnClickListener
    {
        ViewHolder holder;
        View convertView;
        FavoritesListActivity favoritesListActivity;

        public RemoveNewspaperClickListener(FavoritesListActivity favoritesListActivityParam, ViewHolder holderPram, View convertViewParam )
        {
            this.holder = holderPram;
            this.convertView = convertViewParam;
            this.favoritesListActivity = favoritesListActivityParam;
        }
        /**
         * Asks for confirmation first. One listener handles both buttons by switching on which,
         * and only the positive button deletes.
         */
        public void onClick(View v) {
        	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        	    @Override
        	    public void onClick(DialogInterface dialog, int which) {
        	        switch (which){
        	        case DialogInterface.BUTTON_POSITIVE:
    	                // The key is passed as the delete call's selection string with no
    	                // selection arguments. A long toast then names the deleted newspaper.
    	                favoritesListActivity.getContentResolver().delete(NewspapersDbAdapter.URI_NEWSPAPERS_DATA, holder.key, null);
    	                Toast.makeText(favoriteListActivity, holder.name + " " + favoriteListActivity.getString(R.string.action_msg_deleted), Toast.LENGTH_LONG).show();
    	                break;
    
        	        case DialogInterface.BUTTON_NEGATIVE:
        	            //nothing
        	            break;
        	        }
        	    }
        	};
        	
        	AlertDialog.Builder builder = new AlertDialog.Builder(favoritesListActivity);
        	// The title reads as the delete label, a dash, then the newspaper name, for example
        	// "Delete - Marca".
        	builder.setTitle(favoriteListActivity.getString(R.string.action_delete) + " - " + holder.name);
        	builder.setMessage(R.string.are_you_sure).setPositiveButton(R.string.yes, dialogClickListener)
        	    .setNegativeButton(R.string.no, dialogClickListener).show();
                 
        }
    }
}
