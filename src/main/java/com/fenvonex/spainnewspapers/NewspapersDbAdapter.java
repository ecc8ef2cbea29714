/*
 * Stores the list of news sites in one SQLite table and serves it both as a direct adapter and as
 * a ContentProvider. Callers using the adapter construct it with a Context and call open() before
 * any query. The provider side builds its helper in onCreate and reopens the database in each
 * insert, delete, query or update. The nested helper creates the table, fills it from a built-in
 * list and, when the version rises, rebuilds the app-supplied rows while keeping their counters
 * and flags. A per-row newspaper_order column holds the custom order: inserts and revivals shift
 * numbered rows down one place to use position 1, deletes close the gap, and changeOrder moves or
 * swaps rows.
 */
package com.fenvonex.spainnewspapers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

@SuppressLint({"ParserError", "ParserError"})
public class NewspapersDbAdapter extends ContentProvider{

	private static final String TAG = "NewspapersDbAdapter";
	public static final String OPERATION_MODE = "";
	public static final int OPERATION_MODE_UPDATE_NEWSPAPERS_LIST_INSERT=1;

	public static final String KEY_ROWID = "_id";
	public static final String KEY_NEWSPAPER_KEY = "newspaper_key";
	public static final String KEY_NEWSPAPER_NAME = "newspaper_name";
	public static final String KEY_NEWSPAPER_URL = "newspaper_url";
	public static final String KEY_NEWSPAPER_WEB_URL = "newspaper_web_url";
	public static final String KEY_NEWSPAPER_TYPE = "newspaper_type";
	public static final String KEY_NEWSPAPER_ADDEDBY = "newspaper_addedby";
	public static final String KEY_COUNTER = "counter";
	public static final String KEY_NEWSPAPER_IS_FAVORITE = "newspaper_is_favorite";
	public static final String KEY_NEWSPAPER_IS_DELETED = "newspaper_is_deleted";
	public static final String KEY_NEWSPAPER_ORDER="newspaper_order";

	// Values stored in newspaper_addedby. Rows marked user are removed outright by deleteNewspaper
	// and the provider delete. Rows marked app are only flagged deleted, and they are the rows
	// onUpgrade deletes and rebuilds from the built-in list.
	public static final String NEWS_ADDED_BY_APP = "app";
	public static final String NEWS_ADDED_BY_USER="user";

	// Values written into newspaper_type; column 4 of every built-in entry uses press, sport or
	// web.
	public final static String NEWS_TYPE_PRESS = "press";
	public final static String NEWS_TYPE_SPORT = "sport";
	public final static String NEWS_TYPE_USER_ADDED = "user";
	public final static String NEWS_TYPE_WEB = "web";

	/**
	 * Database creation SQL statement
	 */
	private static final String DATABASE_CREATE = "create table newspapers (_id integer primary key autoincrement, "
		+ "newspaper_key text not null, newspaper_name text not null, newspaper_url text not null, newspaper_web_url text not null,"
		+ " newspaper_type text not null, newspaper_is_favorite integer, newspaper_is_deleted integer, newspaper_order integer,"
		+ " newspaper_addedby text not null, counter INTEGER);";

	// Columns returned by every fetch method of the adapter. newspaper_addedby and
	// newspaper_is_deleted are not included, so cursors from these methods cannot show them.
	public static final String[] PROJECTION=new String[]{
		"_id",
		"newspaper_key", 
		"newspaper_name",  
		"newspaper_url",
		"newspaper_web_url",
		"newspaper_type",
		"counter",
		"newspaper_is_favorite",
		"newspaper_order"
	};

	// Bound in order to the placeholders of the matching selection: here the first matches
	// favorite equal to 1 and the second excludes rows whose deleted flag is 1.
	public static final String[] SELECTION_ARGS_CUSTOM_ORDER = new String[]{"1","1"}; //IS FAVORITE ,NOT DELETED
	public static final String[] SELECTION_ARGS_CUSTOM_ORDER_ALL= new String[]{"1"}; //NOT DELETED

	// Under SQLite's integer column affinity the text argument 1 compares as the number 1. A row
	// whose newspaper_is_deleted is NULL makes the != test NULL rather than true, so such a row is
	// left out of these results.
	public static final String SELECTION_CUSTOM_ORDER="newspaper_is_favorite=? AND newspaper_is_deleted!=?";
	public static final String SELECTION_CUSTOM_ORDER_ALL = "newspaper_is_deleted!=?";

	// Sort clauses for the fetch methods: most selected first, custom position ascending, and name
	// ignoring letter case so a lower-case name sorts among capitalised ones.
	public static final String ORDER_COUNTER = "counter DESC";
	public static final String ORDER_CUSTOM_ORDER="newspaper_order";
	public static final String ORDER_AZ = "newspaper_name COLLATE NOCASE";
	public static final String DATABASE_NAME = "newspapersdata.db";
	public static final String DATABASE_OLD_NAME= "newspapersdata";
	private static final String DATABASE_TABLE = "newspapers";
	// SQLiteOpenHelper runs onUpgrade only when this number exceeds the one stored in the database
	// file. Edits to the built-in list therefore reach existing installs only after this value is
	// raised.
	private static final int DATABASE_VERSION = 16;
	// Shared by the adapter and provider paths. open() sets both, and each provider entry point
	// reassigns mDb from the helper before shared methods such as changeOrder and isAddedByUser
	// read it.
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private Context mCtx = null;

	public static final String AUTHORITY = "com.fenvonex.spainnewspapers.NewspaperProvider";
	public static final String SCHEME = "content";
	public static final Uri CONTENT_URI = Uri.parse(SCHEME + "://" + AUTHORITY);
	// The scheme, authority and database file name joined as a path. The provider notifies on the
	// URI it receives and query cursors register on the URI they were asked for, so observers
	// refresh when callers use this URI for both.
	public static final Uri URI_NEWSPAPERS_DATA = Uri.withAppendedPath(CONTENT_URI, DATABASE_NAME);
	private static final UriMatcher uriMatcher;
	private static final int NEWSPAPERS = 1;
	private static final int ORDER_UP = 2;
	private static final int ORDER_DOWN = 3;
	// Codes placed in ContentValues under ACTION to choose what update does.
	public static final int ACTION_ORDER_UP = 1;
	public static final int ACTION_ORDER_DOWN = 2;
	public static final int ACTION_UPDATE = 3;
	public static final int ACTION_UPDATE_DELETED=4;

	// Key of the operation code in values passed to update; update removes it before writing,
	// because the table has no such column.
	public static final String ACTION="action";

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, DATABASE_NAME, NEWSPAPERS);
		uriMatcher.addURI(AUTHORITY, DATABASE_NAME, ORDER_UP);
		uriMatcher.addURI(AUTHORITY, DATABASE_NAME, ORDER_DOWN);
	}

	/**
	 * Constructor - takes the context to allow the database to be opened/
	 *created
	 * 
	 * @param ctx the Context within which to work
	 */
	public NewspapersDbAdapter(Context ctx) {
		// Used when the class serves as a plain adapter; mCtx feeds the helper created in open().
		this.mCtx = ctx;
	}

	// Android instantiates the provider through this no-argument form; mCtx stays null and the
	// provider side takes its Context from getContext() instead.
	public NewspapersDbAdapter() {
	}

	// Creates a fresh helper and opens the database for writing; on first use this runs the
	// helper's onCreate or onUpgrade. It must precede every adapter query and update, since they
	// read mDb, and it returns this so construction and opening can be chained.
	public NewspapersDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	// Closes the database held by the helper from open(); mDb must not be used afterwards.
	public void close() {
		mDbHelper.close();
	}

	/**
	 * Create a new newspaper entry marked as favorite and not deleted. If the
	 *newspaper is successfully created return the new rowId for it,
	 *otherwise return a -1 to indicate failure.
	 * 
	 * @return rowId or -1 if failed
	 */
	public long createNewspaper(String newspaperKey, String newspaperName,
			String newspaperMobileURL, String newspaperWebURL, String newspaperType, String addedBy, int counter) {
		// New rows start as a favorite and not deleted. No newspaper_order is written here, so the
		// row keeps a NULL position until something numbers it.
		int isFavorite=1;
		int isDeleted=0;
		return DatabaseHelper.createNewspaper(mDb, newspaperKey, newspaperName,
				newspaperMobileURL, newspaperWebURL, newspaperType, addedBy, counter,isFavorite,isDeleted);
	}

	// Moves the row at position from to position to and renumbers the others in three statements,
	// then notifies observers. Moving up from 4 to 2 in rows A to E at 1 to 5: positions 2 and
	// above rise by one, so the moving row sits at 5; the row at 5 is set to 2; positions 5 and
	// above drop by one, giving A,D,B,C,E. Moving down from 2 to 4: positions above 4 rise, the
	// row at 2 becomes 5, then positions 2 and above drop, giving A,C,D,B,E.
	public void changeOrder(Context context, int from, int to){
		if (from>to){
			mDb.execSQL("UPDATE newspapers SET newspaper_order=newspaper_order+1 WHERE newspaper_order>="+to);
			mDb.execSQL("UPDATE newspapers SET newspaper_order="+to+" WHERE newspaper_order="+(from+1)+" ");
			mDb.execSQL("UPDATE newspapers SET newspaper_order=newspaper_order-1 WHERE newspaper_order>="+(from+1));
		}else{ //from< to
			// When from equals to this branch runs too, and the three statements leave every
			// position as it was.
			mDb.execSQL("UPDATE newspapers SET newspaper_order=newspaper_order+1 WHERE newspaper_order>"+to);
			mDb.execSQL("UPDATE newspapers SET newspaper_order="+(to+1)+" WHERE newspaper_order="+from+" ");
			mDb.execSQL("UPDATE newspapers SET newspaper_order=newspaper_order-1 WHERE newspaper_order>="+from);
		}
		// Cursors from query registered on URI_NEWSPAPERS_DATA are told to reload after the
		// renumbering.
		context.getContentResolver().notifyChange(URI_NEWSPAPERS_DATA,null);
	}

	/**
	 * Move a newspaper one position up (Newspaper.ORDER_UP) or down (Newspaper.ORDER_DOWN) in the custom order
	 * 
	 * @param newspaperKey
	 * 
	 * @param order current order of the newspaper
	 */
	public void changeOrder(String newspaperKey, int order, int to) {
		// Swaps the row with its neighbour rather than shifting ranges. For ORDER_UP at order 3,
		// the row at 2 is first given 3, then the row matched by key is given 2. The second
		// statement selects by key because two rows briefly share position 3. Up is ignored at
		// position 1 and down at the current maximum, keeping positions within that range. This
		// form sends no change notification; update sends it.
		int maxOrder=fetchMaxOrder();

		String newspaperKeyParam=prepareStringForSql(newspaperKey);
		if (to==Newspaper.ORDER_UP && order>1){
			mDb.execSQL("UPDATE newspapers SET newspaper_order="+order+" WHERE newspaper_order="+(order-1)+" ");
			mDb.execSQL("UPDATE newspapers SET newspaper_order="+(order-1)+" WHERE newspaper_key=? ", new Object[]{newspaperKeyParam});
		}else if (to==Newspaper.ORDER_DOWN && order<maxOrder){
			mDb.execSQL("UPDATE newspapers SET newspaper_order="+order+" WHERE newspaper_order="+(order+1)+" ");
			mDb.execSQL("UPDATE newspapers SET newspaper_order="+(order+1)+" WHERE newspaper_key=? ", new Object[]{newspaperKeyParam});
		}
	}

	// Reads the largest position in the table, rows flagged deleted included, through a one-row
	// statement and narrows it with safeLongToInt.
	private int fetchMaxOrder() {
		String sql = "SELECT max(newspaper_order) FROM newspapers";
		SQLiteStatement statement = mDb.compileStatement(sql);
		long count = statement.simpleQueryForLong();
		statement.close();
		return safeLongToInt(count);
	}

	// Narrows a long to int only when no value is lost: 5 passes, while 2147483648 becomes
	// -2147483648 after the cast, differs from the input and raises IllegalArgumentException.
	public static int safeLongToInt(long l) {
		int i = (int) l;
		if (i != l) {
			throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
		}
		return i;
	}

	// Rows the user added are removed. Built-in rows are kept and flagged deleted, so they stay
	// out of the not-deleted queries and updateNewspaperList can revive them. isAddedByUser
	// expects a row with this key to exist. Positions of the remaining rows are not adjusted here,
	// unlike the provider delete.
	public void deleteNewspaper(String newspaperKey) {
		newspaperKey=prepareStringForSql(newspaperKey);
		if (isAddedByUser(newspaperKey)){
			mDb.delete(DATABASE_TABLE, KEY_NEWSPAPER_KEY + "=?", new String[]{newspaperKey});
		}else{
			mDb.execSQL("UPDATE newspapers SET newspaper_is_deleted=1 WHERE "+KEY_NEWSPAPER_KEY+"=?", new Object[]{newspaperKey});
		}

	}

    // Removes the row whatever its origin, with no flag step and no renumbering.
    public void purgeNewspaper(String newspaperKey) {
        newspaperKey=prepareStringForSql(newspaperKey);
        mDb.delete(DATABASE_TABLE, "newspaper_key=?", new String[]{newspaperKey});
    }
	/**
	 * Return a Cursor over the list of all not deleted newspapers
	 * 
	 * @return Cursor over the newspapers
	 */

	public Cursor fetchAllNewspapersOrderByCounter() {

		return mDb.query(DATABASE_TABLE, PROJECTION, "newspaper_is_deleted!=?",
		new String[]{"1"}, null, null, 
		ORDER_COUNTER);
	}

	/**
	 * Return a Cursor over the list of all not deleted newspapers
	 * 
	 * @return Cursor over the newspapers
	 */
	public Cursor fetchAllNewspapersOrderByAZ() {

		return mDb.query(DATABASE_TABLE, PROJECTION, "newspaper_is_deleted!=?",
		new String[]{"1"}, null, null, 
		ORDER_AZ);
	}

	/** 
	 * Return a Cursor over the list of all favorite, not deleted newspapers
	 * @return Cursor over the newspapers
	 */
	public Cursor fetchAllFavoriteNewspapersOrderByAZ() {
		return mDb.query(DATABASE_TABLE, PROJECTION, SELECTION_CUSTOM_ORDER, SELECTION_ARGS_CUSTOM_ORDER, 
		null, null,
		ORDER_AZ);
	}

	// Favorites that are not deleted, most selected first.
	public Cursor fetchAllFavoriteNewspapersOrderByCounter() {

		return mDb.query(DATABASE_TABLE, PROJECTION, SELECTION_CUSTOM_ORDER, SELECTION_ARGS_CUSTOM_ORDER, 
		null, null,
		ORDER_COUNTER);
	}

	// Favorites in custom position order. Rows with a NULL position come first, since SQLite
	// places NULL before numbers in ascending order.
	public Cursor fetchAllFavoriteNewspapersOrderByOrderField() {

		return mDb.query(DATABASE_TABLE, PROJECTION, SELECTION_CUSTOM_ORDER, SELECTION_ARGS_CUSTOM_ORDER, 
		null, null,
		ORDER_CUSTOM_ORDER);
	}

	// Every not-deleted row, favorite or not, in custom position order.
	public Cursor fetchAllNewspapersOrderByOrderField() {

		return mDb.query(DATABASE_TABLE, PROJECTION, SELECTION_CUSTOM_ORDER_ALL, SELECTION_ARGS_CUSTOM_ORDER_ALL, 
		null, null,
		ORDER_CUSTOM_ORDER);
	}

	// Total of the selection counts over every row, rows flagged deleted included.
	public int countOfCounter() {
		SQLiteStatement countQuery = mDb.compileStatement("select sum(counter) from newspapers");
		int count = (int) countQuery.simpleQueryForLong();
		countQuery.close();
		return count;
	}

	// Adds one to the selection count that ORDER_COUNTER sorts by; an unknown key changes no row.
	public final void increaseCounter(String newspaperKey) {
		newspaperKey=prepareStringForSql(newspaperKey);
		mDb.execSQL("UPDATE newspapers SET counter=counter+1 WHERE newspaper_key=? ", new Object[]{newspaperKey});
	}

	// Merges a downloaded list into the table through the ContentResolver, one record per list
	// entry, and returns the names of the rows it inserted or revived, joined by commas. Each
	// record is a comma-separated list of column=value pairs. open() must have run first, since
	// the existence checks read mDb. Live rows are updated, rows flagged deleted are revived at
	// position 1, and unknown keys are inserted as app rows at position 1.
	public final String updateNewspaperList(Activity activity, ArrayList<String> alNewspaperList) {
		String strSQLUpdate = "";
		String strSQLUpdateCondition="";
		String strNewspaperKey="";
		String strSQLInsert = "";
		String strSQLInsertColumns = "";
		String strSQLInsertValues = "";
		ContentValues contentValues;
		String strNewNewspapers="";
		for (int i = 0; i < alNewspaperList.size(); i++) {
			contentValues=new ContentValues();
			String newspaperRecord = alNewspaperList.get(i);
			String newspaperColumnKeyValue;
			String newspaperColumnKey;
			String newspaperColumnValue;
			boolean isNewspaperExist=false;
			boolean isNewspaperDeleted=false;

			// StringTokenizer skips empty tokens, so a,,b yields two pairs; a value cannot contain
			// a comma because it would be cut there.
			StringTokenizer stNewspaperColumn = new StringTokenizer(newspaperRecord,",");
			//insert a new record with app parameter
			strSQLInsert = "INSERT INTO newspapers (";
			strSQLInsertColumns = "";
			strSQLInsertValues = "";

			//update
			strSQLUpdate="UPDATE newspapers SET ";

			while (stNewspaperColumn.hasMoreTokens()) {
				newspaperColumnKeyValue = stNewspaperColumn.nextToken();
				// The limit of 2 keeps any further = inside the value, so a=b=c gives key a and
				// value b=c; a token with no = is skipped.
				String[] keyValue=newspaperColumnKeyValue.split("=",2);
				if (keyValue.length<2) continue;
				newspaperColumnKey = keyValue[0];
				newspaperColumnValue = keyValue[1];
				// Every parsed pair goes into contentValues under its own name, so each key must
				// name a column of the table for the provider write to succeed.
				contentValues.put(newspaperColumnKey, newspaperColumnValue);

				// The existence and deleted flags are set only when the newspaper_key pair is
				// read. Pairs read before it, a name included, are handled as if the record were
				// new, so records need that pair first.
				if(newspaperColumnKey.equals(KEY_NEWSPAPER_KEY)){
					isNewspaperExist=isNewspaperExist(newspaperColumnValue);
					isNewspaperDeleted=isNewspaperDeleted(newspaperColumnValue);
					strSQLUpdateCondition=newspaperColumnKey + "=?"; //join condition is newspaperKey
					strNewspaperKey=newspaperColumnValue;
				}
				if(!isNewspaperDeleted & isNewspaperExist) {
					strSQLUpdate += newspaperColumnKey + "=" +"'"+ newspaperColumnValue+"'" +",";
				}else{//if a new record insert
					strSQLInsertColumns += newspaperColumnKey + ",";
					strSQLInsertValues += "'"+newspaperColumnValue+"'" + ",";
					// Collects the name of each record that is not a live existing row, followed
					// by a comma and a space.
					if(newspaperColumnKey.equals(KEY_NEWSPAPER_NAME)){
						strNewNewspapers+=newspaperColumnValue+", ";
					}
				}
			}
			// Live row: is_deleted is forced to 0, and ACTION_UPDATE makes the provider write the
			// pairs as given where newspaper_key matches the key read from the record.
			if(!isNewspaperDeleted & isNewspaperExist){
				strSQLUpdate=strSQLUpdate.substring(0, strSQLUpdate.length() - 1);
				strSQLUpdate+=strSQLUpdateCondition;
				contentValues.put(KEY_NEWSPAPER_IS_DELETED, 0);//be sure that is_deleted is false
				contentValues.put(ACTION, ACTION_UPDATE);
				activity.getContentResolver().update(URI_NEWSPAPERS_DATA, contentValues, strSQLUpdateCondition, new String[]{strNewspaperKey});
			}else if (isNewspaperExist & isNewspaperDeleted){
				contentValues.put(KEY_NEWSPAPER_IS_DELETED, 0);
				contentValues.put(KEY_NEWSPAPER_ORDER, 1);
				contentValues.put(ACTION, ACTION_UPDATE_DELETED);//set not deleted
				activity.getContentResolver().update(URI_NEWSPAPERS_DATA, contentValues, strSQLUpdateCondition, new String[]{strNewspaperKey});
			}else{
				strSQLInsertColumns += KEY_NEWSPAPER_ADDEDBY + ","+KEY_NEWSPAPER_IS_FAVORITE+","+KEY_NEWSPAPER_IS_DELETED;
				strSQLInsertValues += "'" + NEWS_ADDED_BY_APP + "',1,0";//is_deleted is false
				strSQLInsert += strSQLInsertColumns + ") VALUES (" + strSQLInsertValues + ")";
				contentValues.put(KEY_NEWSPAPER_ADDEDBY, NEWS_ADDED_BY_APP);
				contentValues.put(KEY_COUNTER, 0);
				contentValues.put(KEY_NEWSPAPER_IS_FAVORITE, 1);
				contentValues.put(KEY_NEWSPAPER_IS_DELETED, 0);
				contentValues.put(KEY_NEWSPAPER_ORDER, 1);
				activity.getContentResolver().insert(URI_NEWSPAPERS_DATA, contentValues);
			}
		}
		// Names were joined as A, B, with a final comma and space; trim drops the space and the
		// substring drops the comma, giving A, B. With no new or revived names the result is
		// empty.
		strNewNewspapers=strNewNewspapers.trim();
		if (strNewNewspapers.length()>0)
			strNewNewspapers=strNewNewspapers.substring(0, strNewNewspapers.length()-1);//delete last ", "
		return strNewNewspapers;
	}

	// True when at least one row has this key, deleted or not; the cursor is closed on both paths.
	public boolean isNewspaperExist(String newspaper_key) {
		Cursor cursor = mDb.query(DATABASE_TABLE,
		new String[]{KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_NAME},
		KEY_NEWSPAPER_KEY + "=?", new String[]{newspaper_key},
		null, null, null);
		boolean existence;
		if (cursor.getCount() > 0) {
			cursor.close();
			existence = true;
		} else {
			cursor.close();
			existence = false;
		}
		return existence;
	}

	// True only when a row with this key has its deleted flag at 1; a NULL flag counts as not
	// deleted.
	public boolean isNewspaperDeleted(String newspaper_key) {
		Cursor cursor = mDb.query(DATABASE_TABLE,
		new String[]{KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_NAME},
		KEY_NEWSPAPER_KEY + "=? AND " + KEY_NEWSPAPER_IS_DELETED+"=?", new String[]{newspaper_key,"1"},
		null, null, null);
		boolean existence;
		if (cursor.getCount() > 0) {
			cursor.close();
			existence = true;
		} else {
			cursor.close();
			existence = false;
		}
		return existence;
	}

	// Reads newspaper_addedby from the first row with this key and compares it to the user marker.
	// A row with this key must exist: with none, moveToFirst finds nothing and reading the column
	// fails.
	public boolean isAddedByUser(String newspaper_key) {
		Cursor cursor = mDb.query(DATABASE_TABLE,
		new String[]{KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_ADDEDBY},
		KEY_NEWSPAPER_KEY + "=?", new String[]{newspaper_key},
		null, null, null);
		cursor.moveToFirst();
		boolean existence;
		String strAddedBy=cursor.getString(cursor.getColumnIndex(KEY_NEWSPAPER_ADDEDBY));
		if (strAddedBy.equals(NEWS_ADDED_BY_USER)) {
			cursor.close();
			existence = true;
		} else {
			cursor.close();
			existence = false;
		}
		return existence;
	}

	// Writes 1 or 0 into newspaper_is_favorite, which the favorite fetch methods filter on; an
	// unknown key changes no row.
	public final void setIsFavorite(String newspaper_key, boolean isFavorite) {
		newspaper_key=prepareStringForSql(newspaper_key);
		int iIsFavorite=0;
		if (isFavorite){
			iIsFavorite=1;
		}
		mDb.execSQL("UPDATE newspapers SET newspaper_is_favorite="+iIsFavorite
			+" WHERE newspaper_key=? ", new Object[]{newspaper_key});
	}

	public String prepareStringForSql(String str){
		return str.replace("\'", "'");
	}

	// Owns the table's life cycle: creation with the built-in list, stepwise migration of older
	// files, and the position-shifting helpers the provider calls on insert, delete and revival.
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Rewrites every apostrophe in stored keys and names as a backtick; SQLite reads the
		 * double-quoted apostrophe as a string literal because no column has that name.
		 */
		private static final String UPDATE_SPECIAL_CHAR_FOR_OLD_VERSIONS_KEY = "UPDATE newspapers SET newspaper_key = REPLACE(newspaper_key,\"'\",'`')"; 
		private static final String UPDATE_SPECIAL_CHAR_FOR_OLD_VERSIONS_NAME = "UPDATE newspapers SET newspaper_name = REPLACE(newspaper_name,\"'\",'`')"; 
		private static final String UPDATE_KEY_NEWSPAPER_WEB_URL = "UPDATE newspapers SET newspaper_web_url = newspaper_url";
		private static final String ALTER_TABLE_ADD_WEB_URL_COLUMN = "ALTER TABLE newspapers ADD newspaper_web_url text";
		private static final String ALTER_TABLE_ADD_FAVORITE_COLUMN = "ALTER TABLE newspapers ADD newspaper_is_favorite integer";
		private static final String ALTER_TABLE_ADD_DELETED_COLUMN = "ALTER TABLE newspapers ADD newspaper_is_deleted integer";
		private static final String ALTER_TABLE_ADD_ORDER_COLUMN = "ALTER TABLE newspapers ADD newspaper_order integer";

		/**
		 * Built-in newspapers, each row holding key, display name, mobile URL, web URL and type in
		 * that order; bulkInsert reads them by these positions. onUpgrade uses the keys to carry
		 * counters and flags across a rebuild, so changing a key resets that entry's history.
		 */
		public final String[][] arrNews={
			{"20minutos","20 Minutos", "http://m.20minutos.es/", "http://www.20minutos.es/","web"},
			{"abc","ABC", "http://m.abc.es", "http://www.abc.es","press"},
			{"efe","Agencia EFE", "http://www.efe.com", "http://www.efe.com","web"},
			{"ara","ARA", "http://m.ara.cat", "http://www.ara.cat","press"},
			{"as","AS", "http://movil.as.com", "http://www.as.com","sport"},
			{"avui","Avui", "http://m.elpuntavui.cat", "http://www.elpuntavui.cat","press"},
			{"berria","Berria", "http://m.berria.info", "http://www.berria.info","press"},
			{"canarias7","Canarias7", "http://www.canarias7.es/movil/", "http://www.canarias7.es","press"},
			{"cincodias","Cinco Días", "http://movil.cincodias.com", "http://www.cincodias.com","press"},
			{"diagonalperiodico","Diagonal Periódico", "http://www.diagonalperiodico.net", "http://www.diagonalperiodico.net","press"},
			{"diaridegirona","Diari de Girona", "http://www.google.com/gwt/x?u=www.diaridegirona.cat", "http://www.diaridegirona.cat","press"},
			{"diariocordoba","Diario Córdoba", "http://www.diariocordoba.com/m/", "http://www.diariocordoba.com","press"},
			{"diariodeavisos","Diario de Avisos", "http://www.diariodeavisos.com", "http://www.diariodeavisos.com","press"},
			{"diariodeburgos","Diario de Burgos", "http://www.diariodeburgos.es", "http://www.diariodeburgos.es","press"},
			{"diariodecadiz","Diario de Cádiz", "http://www.diariodecadiz.es", "http://www.diariodecadiz.es","press"},
			{"diariodeibiza","Diario de Ibiza", "http://www.diariodeibiza.es", "http://www.diariodeibiza.es","press"},
			{"diariodeleon","Diario de Leon", "http://www.diariodeleon.es/m/", "http://www.diariodeleon.es","press"},
			{"diariodemallorca","Diario de Mallorca", "http://www.google.com/gwt/x?u=www.diariodemallorca.es", "http://www.diariodemallorca.es","press"},
			{"diariodenavarra","Diario de Navarra", "http://www.google.com/gwt/x?u=www.diariodenavarra.es", "http://www.diariodenavarra.es","press"},
			{"ndenavarra","Diario de Noticias de Navarra", "http://m.noticiasdenavarra.com", "http://www.noticiasdenavarra.com","press"},
			{"diariodesevilla","Diario de Sevilla", "http://www.google.com/gwt/x?u=www.diariodesevilla.es", "http://www.diariodesevilla.es","press"},
			{"hoy","Diario Hoy de Extremadura", "http://m.hoy.es", "http://www.hoy.es","press"},
			{"diarioinformacion","Diario Información", "http://www.diarioinformacion.com", "http://www.diarioinformacion.com","press"},
			{"diariosur","Diario Sur", "http://m.diariosur.es", "http://www.diariosur.es","press"},
			{"elcomerciodigital","El Comercio Digital", "http://m.elcomerciodigital.com/", "http://www.elcomerciodigital.com","press"},
			{"elconfidencial","El Confidencial", "http://m.elconfidencial.com", "http://www.elconfidencial.com","web"},
			{"elcorreo","El Correo", "http://m.elcorreo.com", "http://www.elcorreo.com","press"},
			{"elcorreogallego","El Correo Gallego", "http://m.elcorreogallego.es", "http://www.elcorreogallego.es","press"},
			{"eldia","El Dia", "http://www.eldia.es/movil/", "http://www.eldia.es","press"},
			{"eldiadecordoba","El Dia de Cordoba", "http://www.google.com/gwt/x?u=www.eldiadecordoba.es", "http://www.eldiadecordoba.es","press"},
			{"eldiarioes","El Diario", "http://www.eldiario.es", "http://www.eldiario.es","web"},
			{"eldiariomontanes","El Diario Montañés", "http://m.eldiariomontanes.es", "http://www.eldiariomontanes.es","press"},
			{"eldiariovasco","El Diario Vasco", "http://m.diariovasco.com", "http://www.diariovasco.com","press"},
			{"eleconomista","El Economista", "http://eleconomista.mobi/", "http://www.eleconomista.es/","press"},
			{"elperiodicoextremadura","El Periodico Extremadura", "http://www.elperiodicoextremadura.com/m/", "http://www.elperiodicoextremadura.com","press"},
			{"elperiodicodearagon","El Periodico de Aragon", "http://elperiodicodearagon.com/m/", "http://elperiodicodearagon.com","press"},
			{"elmundo","El Mundo", "http://www.elmundo.es", "http://www.elmundo.es","press"},
			{"elnortedecastilla","El Norte de Castilla", "http://m.nortecastilla.es", "http://www.nortecastilla.es","press"},
			{"elpais","El País", "http://movil.elpais.com/", "http://www.elpais.com/","press"},
			{"elperiodicocat","El Periódico de Catalunya CAT", "http://m.elperiodico.cat/ca/", "http://www.elperiodico.cat/ca/","press"},
			{"elperiodicoes","El Periódico de Catalunya ES", "http://m.elperiodico.com/es/", "http://www.elperiodico.com/es/","press"},
			{"elsingular","El Singular", "http://www.elsingulardigital.cat/cat/mobil.php", "http://www.elsingulardigital.cat","web"},
			{"elle","Elle", "http://www.elle.es", "http://www.elle.es","web"},
			{"euronews","Euronews", "http://m.euronews.net/es/", "http://es.euronews.net","web"},
			{"expansion","Expansión", "http://m.expansion.com", "http://www.expansion.com","press"},
			{"farodevigo","Faro de Vigo", "http://www.farodevigo.es/", "http://www.farodevigo.es/","press"},
			{"heraldodearagon","Heraldo de Aragón", "http://www.google.com/gwt/x?u=http://www.heraldo.es/", "http://www.heraldo.es","press"},
			{"hoytecnologia","Hoy Tecnología", "http://www.hoytecnologia.com", "http://www.hoytecnologia.com","web"},
			{"ideal","Ideal", "http://m.ideal.es", "http://www.ideal.es","press"},
			{"lagaceta", "La Gaceta", "http://gaceta.es", "http://gaceta.es","press"},
			{"lanuevaespana","La Nueva España", "http://www.lne.es", "http://www.lne.es","press"},
			{"laopinioncoruna","La Opinión Coruna", "http://www.laopinioncoruna.es", "http://www.laopinioncoruna.es","press"},
			{"laopiniondemalaga","La Opinión de Malaga", "http://www.laopiniondemalaga.es", "http://www.laopiniondemalaga.es","press"},
			{"laopiniondemurcia","La Opinión de Murcia", "http://www.laopiniondemurcia.es", "http://www.laopiniondemurcia.es","press"},
			{"laopinion","La Opinión de Tenerife", "http://www.laopinion.es", "http://www.laopinion.es","press"},
			{"laopiniondezamora","La Opinión de Zamora", "http://www.laopiniondezamora.es", "http://www.laopiniondezamora.es","press"},
			{"larazon","La Razon", "http://www.larazon.es", "http://www.larazon.es","press"},
			{"laregion","La Región", "http://www.laregion.es", "http://www.laregion.es","press"},
			{"lasprovincias","Las Provincias", "http://m.lasprovincias.es", "http://www.lasprovincias.es","press"},
			{"lavanguardia","La Vanguardia", "http://www.lavanguardia.mobi", "http://www.lavanguardia.com","press"},
			{"laverdad","La Verdad", "http://m.laverdad.es", "http://www.laverdad.es","press"},
			{"lavozes","La Voz de Galicia", "http://m.lavoz.es", "http://www.lavoz.es","press"},
			{"lavozdig","La Voz", "http://m.lavozdigital.es", "http://www.lavozdigital.es","press"},
			{"levanteemv","Levante-EMV", "http://www.google.com/gwt/x?u=www.levante-emv.com", "http://www.levante-emv.com","press"},
			{"libertaddigital","Libertad Digital", "http://m.libertaddigital.com", "http://www.libertaddigital.com","web"},
			{"marca","Marca", "http://m.marca.com", "http://www.marca.com","sport"},
			{"meneame","Menéame", "http://m.meneame.net", "http://www.meneame.net","web"},
			{"mundodeportivo","Mundo Deportivo", "http://www.mundodeportivo.com/mobi/", "http://www.mundodeportivo.com","sport"},
			{"muyinteresante","Muy Interesante", "http://m.muyinteresante.es", "http://www.muyinteresante.es","web"},
			{"publico","Público", "http://m.publico.es", "http://www.publico.es","press"},
			{"que","Qué!", "http://m.que.es", "http://www.que.es","press"},
			{"trve","RTVE", "http://m.rtve.es", "http://www.rtve.es","web"},
			{"sport","Sport", "http://m.sport.es/", "http://www.sport.es/","sport"},
			{"superdeporte","Super Deporte", "http://www.superdeporte.es", "http://www.superdeporte.es","sport"},
			{"terra","Terra", "http://m.terra.com", "http://www.terra.com","web"},
			{"ultimahora","Ultima Hora", "http://m.ultimahora.com", "http://www.ultimahora.com","press"}};

		/**
		 * Binds the helper to DATABASE_NAME and DATABASE_VERSION; the file is opened only on the
		 * first getReadableDatabase or getWritableDatabase call.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Creates the table and inserts every built-in entry with default counter, favorite and
		 * deleted values, since null maps mean no saved values. It then numbers all rows 1 to n by
		 * name.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "onCreate: "+DATABASE_CREATE+", version:"+db.getVersion());
			db.execSQL(DATABASE_CREATE);
			bulkInsert(db, null, null, null);
			bulkOrder(db);
		}

		/**
		 * Runs the column migrations that apply to the stored version, then rebuilds every app row
		 * from arrNews while keeping user rows. The checks use <= and do not exclude one another,
		 * so a file at version 7 runs all three blocks in order and gains the columns before later
		 * steps write them. bulkOrder afterwards renumbers every row by name, replacing any custom
		 * order.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			Log.d(TAG, "Upgrading database from version " + oldVersion + " to "
			+ newVersion + ", which will destroy all old data");
			// Adds the favorite, web URL and deleted columns and copies the mobile URL into the
			// web URL column. User rows are marked favorite and not deleted; app rows get those
			// values when they are reinserted below.
			if (oldVersion<=7){//previous version
				db.execSQL(ALTER_TABLE_ADD_FAVORITE_COLUMN);
				db.execSQL(ALTER_TABLE_ADD_WEB_URL_COLUMN);
				db.execSQL(ALTER_TABLE_ADD_DELETED_COLUMN);
				db.execSQL(UPDATE_KEY_NEWSPAPER_WEB_URL);
				db.execSQL("UPDATE newspapers SET newspaper_is_favorite=1, newspaper_is_deleted=0"
					+" WHERE newspaper_addedby='user'");//make old user favorites
			}
			if (oldVersion<=8){
				db.execSQL(ALTER_TABLE_ADD_ORDER_COLUMN);
			}
			if (oldVersion<=9){
				db.execSQL(UPDATE_SPECIAL_CHAR_FOR_OLD_VERSIONS_KEY);
				db.execSQL(UPDATE_SPECIAL_CHAR_FOR_OLD_VERSIONS_NAME);
			}
			// Filled per newspaper_key before the app rows are deleted, so bulkInsert can restore
			// them.
			Map<String, Integer> mapKeyCounter=new HashMap<String, Integer>();
			Map<String, Integer> mapKeyIsDeleted=new HashMap<String, Integer>();
			Map<String, Integer> mapKeyIsFavorite=new HashMap<String, Integer>();
			// backup current app key/counter/favorite/deleted values into maps
			Cursor cursor = db.query(DATABASE_TABLE, new String[] { "_id",
			KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_NAME, KEY_NEWSPAPER_URL,
			KEY_NEWSPAPER_TYPE, KEY_NEWSPAPER_IS_FAVORITE,/*1-favorite, 0-regular*/
			KEY_NEWSPAPER_ADDEDBY, KEY_COUNTER, KEY_NEWSPAPER_IS_DELETED},
			KEY_NEWSPAPER_ADDEDBY + "=?", new String[] { NEWS_ADDED_BY_APP },
			null, null, null);
			// Indices follow the projection above: 1 is the key, 5 the favorite flag, 7 the
			// counter and 8 the deleted flag.
			if (cursor.moveToFirst()) {
				do {
					String newspaperKey = cursor.getString(1);
					int counter = cursor.getInt(7);
					int isDeleted=cursor.getInt(8);
					int isFavorite=cursor.getInt(5);
					mapKeyCounter.put(newspaperKey, counter);
					mapKeyIsDeleted.put(newspaperKey, isDeleted);
					mapKeyIsFavorite.put(newspaperKey, isFavorite);
				} while (cursor.moveToNext());
			}
			cursor.close();
			// Deletes only app rows. The reinsertion below recreates them from arrNews, so entries
			// dropped from that list disappear and new ones appear.
			String sql = "DELETE FROM " + DATABASE_TABLE + " WHERE newspaper_addedby='app'"; 
			db.execSQL(sql);
			// insert new ones
			bulkInsert(db, mapKeyCounter, mapKeyIsDeleted,mapKeyIsFavorite);
			bulkOrder(db);

		}
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
		/**
		 * Moves every row positioned above initialOrder one place later; with 0 this frees
		 * position 1 for a row about to be inserted or revived. Rows with a NULL position are
		 * untouched.
		 */
		public void shiftDownOrder(SQLiteDatabase db, int initialOrder){
			db.execSQL("UPDATE newspapers SET newspaper_order=newspaper_order+1 WHERE newspaper_order>"+initialOrder);
		}

		/**
		 * Moves every row positioned above initialOrder one place earlier, closing a gap left at
		 * initialOrder.
		 */
		public void shiftUpOrder(SQLiteDatabase db, int initialOrder){
			db.execSQL("UPDATE newspapers SET newspaper_order=newspaper_order-1 WHERE newspaper_order>"+initialOrder);
		}

		/**
		 * Looks up the key's current position and closes the gap above it. It must run while the
		 * row still exists, since fetchOrder reads that row.
		 */
		public void shiftUpOrder(SQLiteDatabase db, String newspaperKey){
			int initialOrder=fetchOrder(db, newspaperKey);
			db.execSQL("UPDATE newspapers SET newspaper_order=newspaper_order-1 WHERE newspaper_order>"+initialOrder);
		}

		/**
		 * Returns the position of the row with this key, which is bound as a parameter.
		 * simpleQueryForLong throws SQLiteDoneException when no row matches.
		 */
		private int fetchOrder(SQLiteDatabase db, String newspaperKey) {
			String sql = "SELECT "+KEY_NEWSPAPER_ORDER+" FROM newspapers WHERE newspaper_key = ?";
			SQLiteStatement statement = db.compileStatement(sql);
			statement.bindString(1, newspaperKey);
			long count = statement.simpleQueryForLong();
			statement.close();
			return safeLongToInt(count);
		}

		/**
		 * Numbers every row 1, 2, 3 and so on in name order, deleted rows included. The sort uses
		 * the column's default binary collation, so it can differ from the case-insensitive
		 * ORDER_AZ; Zeta, for example, sorts before abc here.
		 */
		public void bulkOrder(SQLiteDatabase db){
			int iOrder=1;
			String newspaperKey;
			Cursor cursor = db.query(DATABASE_TABLE, new String[] { "_id",
			KEY_NEWSPAPER_KEY, ORDER_CUSTOM_ORDER}, null, 
			null, null, null, KEY_NEWSPAPER_NAME);
			if (cursor.moveToFirst()) {
				do {
					newspaperKey = cursor.getString(1);
					db.execSQL("UPDATE newspapers SET newspaper_order="+iOrder+" WHERE newspaper_key=? ", new Object[]{newspaperKey});
					iOrder++;
				} while (cursor.moveToNext());
			}
			cursor.close();	
		}

		/**
		* Inserts the built-in newspapers, restoring counter, favorite and deleted
		* values from the given maps when present
		*/
		public void bulkInsert(SQLiteDatabase db,
				Map<String, Integer> mapKeyCounter, Map<String, Integer> mapKeyIsDeleted
				, Map<String, Integer> mapKeyIsFavorite) {
			// The whole loop sits in one try, so an exception on any entry stops the remaining
			// inserts. It is printed and not rethrown, leaving only the entries inserted so far.
			try {
				for (int i = 0; i < arrNews.length; i++) {
					String newspaperKey = arrNews[i][0];
					String newspaperName = arrNews[i][1];
					String newspaperMobileURL = arrNews[i][2];
					String newspaperWebURL = arrNews[i][3];
					String newspaperType = arrNews[i][4];
					String userAdded = NEWS_ADDED_BY_APP;
					int counter = 0;
					int isFavorite=1;
					int isDeleted=0;
					// Only the counter map is checked for the key; onUpgrade fills the three maps
					// together, so a key found there is in the other two. Keys with no saved
					// values keep the defaults above, so newly listed entries start as favorites.
					if (mapKeyCounter!=null){
						if (mapKeyCounter.get(newspaperKey)!=null){
							counter=mapKeyCounter.get(newspaperKey);
							isFavorite=mapKeyIsFavorite.get(newspaperKey);
							isDeleted=mapKeyIsDeleted.get(newspaperKey);
						}
					}
					Log.d(TAG, "bulkInsert: "+newspaperKey+"|"+newspaperName+"|"+newspaperMobileURL+"|"
					+newspaperWebURL+"|"+newspaperType+"|"+userAdded+"|"+counter+"|"+isFavorite+"|"+isDeleted);
					createNewspaper(db, newspaperKey, newspaperName, newspaperMobileURL,
					newspaperWebURL, newspaperType, userAdded, counter,isFavorite,isDeleted);
					counter = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		/**
		 * Writes one row from the given values and returns the row id from SQLiteDatabase.insert,
		 * or -1 when the insert fails. newspaper_order is not set, so callers that need a position
		 * assign it afterwards, as onCreate and onUpgrade do through bulkOrder.
		 */
		public static long createNewspaper(SQLiteDatabase mDb, String newspaperKey,
				String newspaperName, String newspaperMobileURL,
				String newspaperWebURL, String newspaperType, String addedBy, int counter,
				int isFavorite, int isDeleted) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_NEWSPAPER_KEY, newspaperKey);
			initialValues.put(KEY_NEWSPAPER_NAME, newspaperName);
			initialValues.put(KEY_NEWSPAPER_URL, newspaperMobileURL);
			initialValues.put(KEY_NEWSPAPER_WEB_URL, newspaperWebURL);
			initialValues.put(KEY_NEWSPAPER_TYPE, newspaperType);
			initialValues.put(KEY_NEWSPAPER_ADDEDBY, addedBy);
			initialValues.put(KEY_COUNTER, counter);
			initialValues.put(KEY_NEWSPAPER_IS_FAVORITE, isFavorite);
			initialValues.put(KEY_NEWSPAPER_IS_DELETED, isDeleted);
			return mDb.insert(DATABASE_TABLE, null, initialValues);
		}
	}

	// The selection string is taken as the newspaper key itself, not as a WHERE clause, and
	// selectionArgs are not read. Positions above the row are first pulled up by one while the row
	// still exists. User rows are then removed and app rows flagged deleted, matching
	// deleteNewspaper. The count returned is always 1.
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		mDb = mDbHelper.getWritableDatabase();
		selection=prepareStringForSql(selection);
		String newspaperKey=KEY_NEWSPAPER_KEY + "=?";
		mDbHelper.shiftUpOrder(mDb,selection);//make order down wrt this favorite

		if (isAddedByUser(selection)){
			mDb.delete(DATABASE_TABLE, newspaperKey, new String[]{selection});
		}else{
			mDb.execSQL("UPDATE newspapers SET newspaper_is_deleted=1 WHERE "+newspaperKey, new Object[]{selection});
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	// Frees position 1 by shifting every numbered row down, then inserts values as given;
	// updateNewspaperList supplies newspaper_order 1, so the new row takes that slot.
	// SQLiteDatabase.insert reports a failure as -1, which raises SQLException here. The URI
	// passed in is returned as it is, not one naming the new row.
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		mDb = mDbHelper.getWritableDatabase();
		mDbHelper.shiftDownOrder(mDb,0);//make order down wrt this favorite
		long _id = mDb.insert(DATABASE_TABLE, null, values);
		if(_id>0){//success
		} else {
			throw new SQLException("Failed to insert row into "+uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return uri;
	}

	// Only builds the helper. The first insert, delete, query or update opens the database, so
	// this returns true without touching the file.
	@Override
	public boolean onCreate() {
		mDbHelper = new DatabaseHelper(getContext());
		return true;
	}

	// Passes projection, selection, arguments and sort order straight to the table. Registering
	// the cursor on the requested URI lets notifyChange on that URI, which every write here sends,
	// make its holders requery.
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		mDb = mDbHelper.getReadableDatabase();
		Cursor returnCursor = mDb.query(DATABASE_TABLE, projection, selection,
				selectionArgs, null, null, sortOrder);
		returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return returnCursor;
	}

	// Sends a change notification for the URI and reports 1 row; reordering itself goes through
	// update with an order action.
	public int changeOrder(Uri uri, int from, int to){
		getContext().getContentResolver().notifyChange(uri,null);
		return 1;
	}
	// values must hold an Integer under ACTION, which chooses the operation; a missing entry fails
	// at the unboxing cast. The order actions read the position from newspaper_order and a String
	// under _id, which changeOrder matches against newspaper_key. The two update actions strip
	// ACTION and write the remaining values over rows matching selection. Every action notifies
	// and reports 1.
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int action=(Integer)values.get(ACTION);
		mDb = mDbHelper.getWritableDatabase();
		if (action==ACTION_ORDER_UP ){
			int order=(Integer) values.get(KEY_NEWSPAPER_ORDER);
			String newspaperKey=(String) values.get(KEY_ROWID);
			changeOrder(newspaperKey, order, Newspaper.ORDER_UP);	
		}else if(action==ACTION_ORDER_DOWN){
			int order=(Integer) values.get(KEY_NEWSPAPER_ORDER);
			String newspaperKey=(String) values.get(KEY_ROWID);
			changeOrder(newspaperKey, order, Newspaper.ORDER_DOWN);
		}else if(action==ACTION_UPDATE){
			mDb = mDbHelper.getReadableDatabase();
			values.remove(ACTION);
			mDb.update(DATABASE_TABLE, values, selection, selectionArgs);
		}else if(action==ACTION_UPDATE_DELETED){
			mDb = mDbHelper.getReadableDatabase();
			values.remove(ACTION);
			// Runs before the update so the revived row, which carries position 1, does not share
			// that slot with the previous first row.
			mDbHelper.shiftDownOrder(mDb,0);//make order down wrt this favorite
			mDb.update(DATABASE_TABLE, values, selection, selectionArgs);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return 1;
	}
}
