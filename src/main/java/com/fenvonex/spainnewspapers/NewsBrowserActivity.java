/*
 * Shows a newspaper page in a WebView, with a navigation drawer holding NewspapersListFragment for
 * switching papers. onCreate reads the chosen paper from the launch intent into mViewHolder, and
 * onStart asks the drawer fragment to select it when it is not already shown. The WebView is only
 * assigned in constructWebview, which must run before showUrl or the menu actions use it. showUrl
 * loads the desktop or mobile URL according to Newspaper.isNonMobileSiteActive and switches the
 * user agent to match. Page-load callbacks drive the refresh spinner, and lastRefresingState lets
 * it be restored when the menu is rebuilt.
 */
package com.fenvonex.spainnewspapers;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenvonex.spainnewspapers.util.APILevel7AndDown;
import com.fenvonex.spainnewspapers.util.APILevel7AndUp;
import com.fenvonex.spainnewspapers.util.APILevel8AndUp;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class NewsBrowserActivity extends Activity
{
  String TAG = "NewsBrowserActivity";
  private DrawerLayout  mDrawerLayout;
  private ActionBarDrawerToggle mDrawerToggle;
  private FrameLayout         mDrawerList;
  WebView wvBrowser;
  Menu optionsMenu;
  /**
   * These are static, so their values carry over between instances of the activity in the same
   * process.
   */
  private static String urlMobile = "";
  private static String urlWeb = "";
  private static String defaultUserAgent = "";
  private static String fakeUserAgentNotForRedirectForWebUrl = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
  /**
   * One intent is reused for every share. Each call to sendMail overwrites its extras.
   */
  final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
  private int position = 0;
  private String title = "";
  protected NewspapersNewCursorAdaptor.ViewHolder mViewHolder;
  public String mCurrentUrl = "";
  public NewspapersListFragment newspapersListFragment;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.news_browser);
    
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    
    // ActionBarDrawerToggle ties together the the proper interactions
    // between the sliding drawer and the action bar app icon
    mDrawerToggle = new ActionBarDrawerToggle(
        this,                  /* host Activity */
        mDrawerLayout,         /* DrawerLayout object */
        R.string.drawer_open,  /* "open drawer" description */
        R.string.drawer_close /* "close drawer" description */
        )
    {
      /** Called when a drawer has settled in a completely closed state. */
      public void onDrawerClosed(View view)
      {
        super.onDrawerClosed(view);
        invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
      }

      /** Called when a drawer has settled in a completely open state. */
      public void onDrawerOpened(View drawerView)
      {
        super.onDrawerOpened(drawerView);
        invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
      }
    };

    mDrawerLayout.setDrawerListener(mDrawerToggle);
    
    Intent intent = getIntent();
    
    // If the intent lacks these extras, the holder's URL and title fields are null.
    if (intent != null)
    {
      position = intent.getIntExtra(Newspaper.EXTRA_DATA_POSITION, 0);
      urlMobile = intent.getStringExtra(Newspaper.EXTRA_DATA_URL_MOBILE);
      urlWeb = intent.getStringExtra(Newspaper.EXTRA_DATA_URL_WEB);
      title = intent.getStringExtra(Intent.EXTRA_TITLE);
      
      NewspapersNewCursorAdaptor.ViewHolder viewHolder = new NewspapersNewCursorAdaptor.ViewHolder();
      viewHolder.position = position;
      viewHolder.title = title;
      viewHolder.url_mobile = urlMobile;
      viewHolder.url_web = urlWeb;
      mViewHolder = viewHolder;
    }
    
    newspapersListFragment = new NewspapersListFragment();
    // The drawer fragment replaces whatever is in the left_drawer container.
    getFragmentManager().beginTransaction().replace(R.id.left_drawer, newspapersListFragment).commit();
    mDrawerList = (FrameLayout) findViewById(R.id.left_drawer);
    
    getActionBar().setDisplayHomeAsUpEnabled(true);
    
    // Get tracker.
    Tracker t = ((Newspaper) getApplication()).getTracker(Newspaper.TrackerName.APP_TRACKER);
    // Enable uncaught exception reporting.
    t.enableExceptionReporting(true);
  }
  
  /**
   * Wires the given WebView into the activity and shows the refresh spinner at once. It also
   * records the WebView's user agent at this point, so that showUrl can restore it after switching
   * to the desktop one.
   */
  protected WebView constructWebview(WebView wvBrowser)
  {
    this.wvBrowser = wvBrowser;
    wvBrowser.setWebChromeClient(new WebChromeClient());
    
    // One client is kept and reused by later calls. finish clears it.
    if (lastImagesWebView == null)
      lastImagesWebView = new ImagesWebView();
    
    wvBrowser.setWebViewClient(lastImagesWebView);
    wvBrowser.getSettings().setBuiltInZoomControls(true);
    
    wvBrowser.getSettings().setJavaScriptEnabled(true);
    
    setRefreshActionButtonState(true);
    
    // Plugin setup is split by API level 8 (FROYO), and overview mode is only set on API 7
    // (ECLAIR_MR1) and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    {
      APILevel8AndUp.setPluginState(wvBrowser);
    }
    else
    {
      APILevel7AndDown.setPluginState(wvBrowser);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
      APILevel7AndUp.setLoadWithOverviewMode(wvBrowser, true);
    
    wvBrowser.getSettings().setUseWideViewPort(true);
    
    defaultUserAgent = wvBrowser.getSettings().getUserAgentString();
    return wvBrowser;
  }
  
  /**
   * When using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()...
   */
  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    // Sync the toggle state after onRestoreInstanceState has occurred.
    mDrawerToggle.syncState();
  }
  
  /* Called whenever we call invalidateOptionsMenu() */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // If the nav drawer is open, hide action items related to the content view
    boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
    menu.findItem(R.id.menu_share).setVisible(!drawerOpen);
    menu.findItem(R.id.menu_web_or_mobile).setVisible(!drawerOpen);
    // Page callbacks may have changed the spinner state while optionsMenu was null, so the saved
    // state is applied again here.
    setRefreshActionButtonState(lastRefresingState);
    return super.onPrepareOptionsMenu(menu);
  }
  
  //notForRedirectForWebUrl variable comes from since mobile types, mostly redirect web request to mobile site that is not same as web site.
  //therefore, it is forced to use web site with user agent that is completley diffirent.
  private void showUrl()
  {
    // Reloads the paper already in mViewHolder. The web-or-mobile toggle calls this after flipping
    // the mode.
    wvBrowser.stopLoading();
    
    if (Newspaper.isNonMobileSiteActive)
    {
      wvBrowser.getSettings().setUserAgentString(fakeUserAgentNotForRedirectForWebUrl);
      wvBrowser.loadUrl(mViewHolder.url_web);
      mCurrentUrl = mViewHolder.url_web;
    }
    else
    {
      wvBrowser.getSettings().setUserAgentString(defaultUserAgent);
      wvBrowser.loadUrl(mViewHolder.url_mobile);
      mCurrentUrl = mViewHolder.url_mobile;
    }
  }
  
  /**
   * Stores the holder so that a later web-or-mobile toggle reloads this paper.
   */
  public void showUrl(final NewspapersNewCursorAdaptor.ViewHolder holder)
  {
    mViewHolder = holder;
    wvBrowser.stopLoading();
    
    if (Newspaper.isNonMobileSiteActive)
    {
      wvBrowser.getSettings().setUserAgentString(fakeUserAgentNotForRedirectForWebUrl);
      wvBrowser.loadUrl(holder.url_web);
      mCurrentUrl = holder.url_web;
    }
    else
    {
      wvBrowser.getSettings().setUserAgentString(defaultUserAgent);
      wvBrowser.loadUrl(holder.url_mobile);
      mCurrentUrl = holder.url_mobile;
    }
  }
  
  /**
   * Only the URL for the active mode is compared. For example, in desktop mode it returns true
   * when mCurrentUrl equals holder.url_web, whatever url_mobile is.
   */
  public boolean isSameUrlOpen(final NewspapersNewCursorAdaptor.ViewHolder holder)
  {
    if (Newspaper.isNonMobileSiteActive)
    {
      if (mCurrentUrl.equals(holder.url_web))
        return true;
    }
    else
    {
      if (mCurrentUrl.equals(holder.url_mobile))
        return true;
    }
    
    return false;
  }
  
  /**
   * Turns the refresh spinner on when a page starts loading and off when it finishes.
   */
  private class ImagesWebView extends WebViewClient
  {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
      
      setRefreshActionButtonState(true);
    }
    
    @Override
    public void onPageFinished(WebView view, String url)
    {
      super.onPageFinished(view, url);
      setRefreshActionButtonState(false);
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      super.onReceivedError(view, errorCode, description, failingUrl);
    }
  }
  
  ImagesWebView lastImagesWebView;
  
  @Override
  public void onBackPressed()
  {
    // Back first walks the WebView's history and only leaves the activity when there is none.
    if (wvBrowser != null && wvBrowser.canGoBack())
    {
      wvBrowser.stopLoading();
      wvBrowser.goBack();
    }
    else
    {
      super.onBackPressed();
    }
  }
  
  void sendMail()
  {
    // The share uses the page title as the subject and the current URL as the text.
    shareIntent.setType("text/plain");
    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, wvBrowser.getTitle());
    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, wvBrowser.getUrl());
    startActivity(Intent.createChooser(shareIntent, "Share..."));
  }
  
  public void actionGoHome()
  {
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    optionsMenu = menu;
    MenuInflater menuInflater = getMenuInflater();
    
    // Which menu is inflated depends on the site mode at the moment the menu is created.
    if (!Newspaper.isNonMobileSiteActive)
    {
      menuInflater.inflate(R.menu.menu_news_browser_mobile, menu);
    }
    else
    {
      menuInflater.inflate(R.menu.menu_news_browser_web, menu);
    }
    
    return super.onCreateOptionsMenu(menu);
  }
  
  boolean lastRefresingState = false;
  /**
   * Shows or clears an indeterminate progress view on the refresh item. The state is recorded even
   * when there is no menu yet, so onPrepareOptionsMenu can apply it later.
   */
  public void setRefreshActionButtonState(boolean refreshing)
  {
    if (optionsMenu != null)
    {
      final MenuItem refreshItem = optionsMenu.findItem(R.id.menu_refresh);
      if (refreshItem != null)
      {
        if (refreshing)
        {
          MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
        }
        else
        {
          MenuItemCompat.setActionView(refreshItem, null);
        }
      }
    }
    lastRefresingState = refreshing;
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // If the WebView is not already showing this paper's URL for the current mode, the drawer
    // fragment's selectItem is called with the paper from the intent.
    if (!isSameUrlOpen(mViewHolder))
    {
      newspapersListFragment.selectItem(mViewHolder);
    }
    // Use the activity instance as the context parameter in the reportActivityStart(Activity activity) method.
    GoogleAnalytics.getInstance(this).reportActivityStart(this);
  }

  @Override
  protected void onStop()
  {
    super.onStop();

    // Stop the analytics tracking
    GoogleAnalytics.getInstance(this).reportActivityStop(this);
  }
  
  @Override
  protected void onResume()
  {
    if (wvBrowser != null)
    {
      // WebView.pauseTimers and resumeTimers act on all WebViews in the process, not just this
      // one.
      wvBrowser.resumeTimers();
      wvBrowser.onResume();
    }
    
    super.onResume();
    if (getActionBar() != null)
    {
      getActionBar().setTitle(title);
    }
  }
  
  @Override
  protected void onPause()
  {
    if (wvBrowser != null)
    {
      wvBrowser.pauseTimers();
      wvBrowser.onPause();
    }
    
    super.onPause();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Pass the event to ActionBarDrawerToggle, if it returns
    // true, then it has handled the app icon touch event
    if (mDrawerToggle.onOptionsItemSelected(item))
    {
      return true;
    }
    
    // Handle your other action bar items...
    switch (item.getItemId())
    {
      case R.id.menu_home:
        finish();
        break;
      case R.id.menu_share:
        // Handle the share selection
        sendMail();
        break;
      // Stops the current load, flips and saves the site mode, then reloads the same paper in the
      // new mode.
      case R.id.menu_web_or_mobile:
        wvBrowser.stopLoading();
        changeWebOrMobileActionBarIcon(item);
        showUrl();
        break;
      case R.id.menu_refresh:
        wvBrowser.reload();
        break;
      case android.R.id.home:
        // Under usage ordering, MainActivity is started, this activity finishes, and the call
        // falls through to super. Otherwise the activity finishes and true is returned at once.
        if (Newspaper.orderBy == Newspaper.ORDER_BY_USAGE)
        {
          Intent mainActivityIntent = new Intent(this, MainActivity.class);
          startActivity(mainActivityIntent);
          finish();
        }
        else
        {
          finish();
          return true;
        }
        break;
      default:
        break;
    }
    
    return super.onOptionsItemSelected(item);
  }
  
  private void changeWebOrMobileActionBarIcon(MenuItem switchButton)
  {
    // Flips the saved mode, shows a toast naming the site being opened, and gives the button the
    // icon of the other mode.
    if (Newspaper.isNonMobileSiteActive)
    {
      Toast.makeText(getApplicationContext(), getString(R.string.mobile_site_opening), Toast.LENGTH_SHORT).show();
      Newspaper.setIsNonMobileSiteActive(false);
      switchButton.setIcon(R.drawable.ic_action_dock);
    }
    else
    {
      Toast.makeText(getApplicationContext(), getString(R.string.desktop_site_opening), Toast.LENGTH_SHORT).show();
      Newspaper.setIsNonMobileSiteActive(true);
      switchButton.setIcon(R.drawable.ic_action_phone);
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Pass any configuration change to the drawer toggles
    mDrawerToggle.onConfigurationChanged(newConfig);
  }
  
  @Override
  public void finish()
  {
    // Pops every back-stack entry and drops held references before finishing.
    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    lastImagesWebView = null;
    newspapersListFragment = null;
    super.finish();
  }
}
