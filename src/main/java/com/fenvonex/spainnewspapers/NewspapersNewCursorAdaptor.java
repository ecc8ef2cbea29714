/*
 * Supplies newspaper list rows: newView inflates the news_item layout, and bindView fills the
 * row's text and type icon from the cursor and attaches a freshly built ViewHolder as the view's
 * tag for the click handler. The four type icons are decoded in the constructor into static
 * fields, so each new adapter decodes them again and replaces the ones that all instances share.
 */
package com.fenvonex.spainnewspapers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class NewspapersNewCursorAdaptor extends SimpleCursorAdapter 
{
	/**
	 * Carries a row's data from bindView to the click handler and on into NewspaperFragment's
	 * arguments.
	 */
	static class ViewHolder
	{
		ImageView icon;
		TextView text;
		String key;
		int position;
		String title;
		String url_web;
		String url_mobile;	
	}
	
	private LayoutInflater mInflater;
	private static Bitmap mIconWebNews;
	private static Bitmap mIconPressNews;
	private static Bitmap mIconSportNews;
	private static Bitmap mIconUserAddedNews;
	
	public NewspapersNewCursorAdaptor(Context context, int layout, Cursor c, String[] from, int[] to, int flags)
	{
		super(context, layout, c, from, to, flags);
		
		mInflater = LayoutInflater.from(context);
		
		mIconWebNews = BitmapFactory.decodeResource(context.getResources(), R.drawable.newspaper_web_icon);
		mIconPressNews = BitmapFactory.decodeResource(context.getResources(), R.drawable.newspaper_press_icon);
		mIconSportNews = BitmapFactory.decodeResource(context.getResources(), R.drawable.newspaper_sports_icon);
		mIconUserAddedNews = BitmapFactory.decodeResource(context.getResources(), R.drawable.newspaper_useradded_icon);
	}

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return mInflater.inflate(R.layout.news_item, null);
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        super.bindView(view, context, cursor);
        
        // There is one row per cursor row, so the cursor position equals the list position later
        // passed to setItemChecked.
        int position = cursor.getPosition();
        
        ViewHolder holder = new ViewHolder();
    	holder.key = cursor.getString(cursor.getColumnIndex("newspaper_key"));
		holder.text = (TextView) view.findViewById(R.id.text);
		holder.text.setText(cursor.getString(cursor.getColumnIndex("newspaper_name")));
		if(context instanceof MainActivity) holder.text.setTextSize(Newspaper.listTextSize);
		else if(context instanceof NewsBrowserActivity) holder.text.setTextSize(Newspaper.listTextSize - 6.0F);
		holder.title = cursor.getString(cursor.getColumnIndex("newspaper_name"));
		holder.position = position;
		holder.url_web = cursor.getString(cursor.getColumnIndex("newspaper_web_url"));
    	holder.url_mobile = cursor.getString(cursor.getColumnIndex("newspaper_url"));
    	String newsType = cursor.getString(cursor.getColumnIndex("newspaper_type"));

        Bitmap bm = getNewsIcon(newsType);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        // For an unrecognised type the ImageView keeps whatever image it already had.
        if(bm != null) holder.icon.setImageBitmap(bm);
        
        view.setTag(holder);
    }
    
    private final Bitmap getNewsIcon(String newsType)
    {
        // Maps "press", "sport", "web" and "user" to their icons; any other type yields null.
        if (newsType.equals("press")) return mIconPressNews;
        else if (newsType.equals("sport")) return mIconSportNews;
        else if (newsType.equals("web")) return mIconWebNews;
        else if (newsType.equals("user")) return mIconUserAddedNews;
        else return null;
    }

}
