/*
 * Keeps app-wide state in static fields: settings read from SharedPreferences, the shared database
 * adapter, and analytics trackers created on first request. onCreate assigns settings and editor
 * and opens the database, so the static setters and getNewspapersDbAdapter work only after it has
 * run. Each setter updates its static field and writes the matching preference, then commits.
 * Before the database adapter opens, an old-named database file is renamed to the current name so
 * its data is kept.
 */
package com.fenvonex.spainnewspapers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.HashMap;

public class Newspaper extends Application
{
  public enum TrackerName
  {
    APP_TRACKER, // Tracker used only in this app.
    GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
    ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
  }
  
  /**
   * Holds trackers already created, one per TrackerName, so each is built only once.
   */
  HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
  
  /**
   * Synchronized so that concurrent first calls create only one tracker per name. Names other than
   * APP_TRACKER and GLOBAL_TRACKER get the ecommerce tracker configuration.
   */
  synchronized Tracker getTracker(TrackerName trackerId)
  {
    if (!mTrackers.containsKey(trackerId))
    {
      
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
      Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(R.xml.app_tracker)
          : (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(R.xml.global_tracker) : analytics.newTracker(R.xml.ecommerce_tracker);
      mTrackers.put(trackerId, t);
    }
    return mTrackers.get(trackerId);
  }
  
  /**
   * Set in the constructor, so getNewspaperContext returns the application object once the process
   * has created it.
   */
  private static Newspaper          instance;

  public final static int           ORDER_BY_AZ                                    = 1;
  public final static int           ORDER_BY_USAGE                                 = 2;
  public final static int           ORDER_BY_USER                                  = 3;

  public final static int           ORDER_UP                                       = 1;
  public final static int           ORDER_DOWN                                     = 2;

  public final static String        EXTRA_DATA_POSITION                            = "com.fenvonex.spainnewspapers.POSITION";
  public final static String        EXTRA_DATA_URL_MOBILE                          = "com.fenvonex.spainnewspapers.URL_MOBILE";
  public final static String        EXTRA_DATA_URL_WEB                             = "com.fenvonex.spainnewspapers.URL_WEB";

  public final static String        PREFS_NEWS                                     = "NewsPref";
  public final static String        PREFS_SETTINGS                                 = "Settings";
  public final static String        PREFS_SETTINGS_TEXT_SIZE                       = "textsize";
  public final static String        PREFS_SETTINGS_VERSION_WEB_DB                  = "versionWebDB";
  public final static String        PREFS_SETTINGS_ORDERBY                         = "orderby";
  public final static String        PREFS_SETTINGS_DEFAULT_INTERNET_BROWSER        = "isDefaultIEBrowser";
  public final static String        PREFS_SETTINGS_DEFAULT_SITE_TYPE               = "isNonMobileSiteActive";
  public final static String        PREFS_RATING_DIALOG_COUNTER_NUMBER             = "ratingCount";
  public final static String        PREFS_IS_RATED                                 = "isRated";

  public final static float         LIST_TEXT_SIZE_SMALL                           = 20;
  public final static float         LIST_TEXT_SIZE_MEDIUM                          = 26;
  public final static float         LIST_TEXT_SIZE_LARGE                           = 32;
  public final static float         LIST_TEXT_SIZE_XLARGE                          = 38;
  public static float               listTextSize;
  public static int                 rowSize;

  public static int                 orderBy                                        = ORDER_BY_USER;
  public static int                 versionWebDB                                   = 0;
  /**
   * Threshold for the rating dialog. Each call to increaseRatingDialogCounterNumber adds 60 to it,
   * for example 30, then 90, then 150.
   */
  public static int                 ratingDialogCounterNumber                      = 30;
  public static int                 ratingDialogIncreaseCounterNumber              = 60;
  public static boolean             isRated                                        = false;

  public static boolean             isAndroidDefaultBrowser                        = false;
  public static boolean             isNonMobileSiteActive                          = false;
  public static final boolean       IS_FOR_ANDROID_MARKET                          = true;
  /**
   * The setters share this editor, except setRated, which opens its own.
   */
  static SharedPreferences.Editor   editor;
  static SharedPreferences          settings;
  private static NewspapersDbAdapter newspapersDbAdapter;
  
  public Newspaper()
  {
    instance = this;
  }
  
  public static Context getNewspaperContext()
  {
    return instance;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    
    setTheme(R.style.AppTheme);
    
    settings = getSharedPreferences(PREFS_SETTINGS, MODE_PRIVATE);
    editor = settings.edit();
    
    // The rename must happen before the adapter opens the database, so the existing data is found
    // under the new name.
    renameDatabase();
    
    newspapersDbAdapter = new NewspapersDbAdapter(this);
    newspapersDbAdapter.open();
    
    // Defaults are used when a key has never been stored: medium text, web DB version 0, user
    // ordering, and both browser flags and isRated false.
    listTextSize = settings.getFloat(PREFS_SETTINGS_TEXT_SIZE, LIST_TEXT_SIZE_MEDIUM);
    versionWebDB = settings.getInt(PREFS_SETTINGS_VERSION_WEB_DB, 0);
    orderBy = settings.getInt(PREFS_SETTINGS_ORDERBY, ORDER_BY_USER);
    isAndroidDefaultBrowser = settings.getBoolean(PREFS_SETTINGS_DEFAULT_INTERNET_BROWSER, false);
    isNonMobileSiteActive = settings.getBoolean(PREFS_SETTINGS_DEFAULT_SITE_TYPE, false);
    isRated = settings.getBoolean(PREFS_IS_RATED, false);
    ratingDialogCounterNumber = settings.getInt(PREFS_RATING_DIALOG_COUNTER_NUMBER, ratingDialogCounterNumber);
  }
  
  /**
   * Renames the database file from its old name to the name with the .db extension, if the old file still exists.
   */
  private void renameDatabase()
  {
    File f = getDatabasePath(NewspapersDbAdapter.DATABASE_OLD_NAME);
    
    // if database with old path exists then rename it.
    if (f.exists() == true)
    {
      // The new file is placed in the same directory as the old one.
      File newFile = new File(f.getParentFile(), NewspapersDbAdapter.DATABASE_NAME);
      f.renameTo(newFile);
    }
  }
  
  /**
   * Takes a view ID from the size choices. An ID that matches no case leaves the size unchanged
   * but still commits the editor.
   */
  public static void setTextSize(int size)
  {
    switch (size)
    {
      case R.id.sizeS:
        editor.putFloat(Newspaper.PREFS_SETTINGS_TEXT_SIZE, LIST_TEXT_SIZE_SMALL);
        listTextSize = LIST_TEXT_SIZE_SMALL;
        break;
      case R.id.sizeM:
        editor.putFloat(Newspaper.PREFS_SETTINGS_TEXT_SIZE, LIST_TEXT_SIZE_MEDIUM);
        listTextSize = LIST_TEXT_SIZE_MEDIUM;
        break;
      case R.id.sizeL:
        editor.putFloat(Newspaper.PREFS_SETTINGS_TEXT_SIZE, LIST_TEXT_SIZE_LARGE);
        listTextSize = LIST_TEXT_SIZE_LARGE;
        break;
      case R.id.sizeXL:
        editor.putFloat(Newspaper.PREFS_SETTINGS_TEXT_SIZE, LIST_TEXT_SIZE_XLARGE);
        listTextSize = LIST_TEXT_SIZE_XLARGE;
        break;
    }
    
    editor.commit();
  }
  
  /**
   * Takes a view ID from the sort choices. An unmatched ID leaves orderBy unchanged.
   */
  public static void setOrderBy(int order)
  {
    switch (order)
    {
      case R.id.sortAZ:
        editor.putInt(Newspaper.PREFS_SETTINGS_ORDERBY, ORDER_BY_AZ);
        orderBy = ORDER_BY_AZ;
        break;
      case R.id.sortFrequentlyRead:
        editor.putInt(Newspaper.PREFS_SETTINGS_ORDERBY, ORDER_BY_USAGE);
        orderBy = ORDER_BY_USAGE;
        break;
      case R.id.sortUser:
        editor.putInt(Newspaper.PREFS_SETTINGS_ORDERBY, ORDER_BY_USER);
        orderBy = ORDER_BY_USER;
        break;
    }
    
    editor.commit();
  }
  
  public static void setIsAndroidDefaultBrowser(boolean isAndroidDefaultBrowser)
  {
    editor.putBoolean(Newspaper.PREFS_SETTINGS_DEFAULT_INTERNET_BROWSER, isAndroidDefaultBrowser);
    Newspaper.isAndroidDefaultBrowser = isAndroidDefaultBrowser;
    editor.commit();
  }
  
  public static void setIsNonMobileSiteActive(boolean isNonMobileSiteActive)
  {
    editor.putBoolean(Newspaper.PREFS_SETTINGS_DEFAULT_SITE_TYPE, isNonMobileSiteActive);
    Newspaper.isNonMobileSiteActive = isNonMobileSiteActive;
    editor.commit();
  }
  
  public static void increaseRatingDialogCounterNumber()
  {
    // The raised threshold is saved so it survives a restart, because onCreate reads it back.
    ratingDialogCounterNumber += ratingDialogIncreaseCounterNumber;
    editor.putInt(Newspaper.PREFS_RATING_DIALOG_COUNTER_NUMBER, ratingDialogCounterNumber);
    editor.commit();
  }
  
  public static void setVersionWebDB(int version)
  {
    editor.putInt(Newspaper.PREFS_SETTINGS_VERSION_WEB_DB, version);
    versionWebDB = version;
    editor.commit();
  }
  
  public static void setRated(boolean isRated)
  {
    Newspaper.isRated = isRated;
    
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean(PREFS_IS_RATED, isRated);
    
    editor.commit();
  }
  
  /**
   * Returns null until onCreate has run.
   */
  public static NewspapersDbAdapter getNewspapersDbAdapter()
  {
    return newspapersDbAdapter;
  }
}
