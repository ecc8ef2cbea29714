/*
 * Robolectric tests of NewsBrowserActivity, each started from the intent a tap on the main list
 * sends. They check that the page loads the mobile URL, or with the desktop setting the www URL
 * under a user agent containing Firefox. They check that the drawer switches to another newspaper
 * and counts one read, and that the web-or-mobile item flips the site, the stored setting and its
 * icon. They also cover the share, refresh, home and back actions.
 */
package com.fenvonex.spainnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsBrowserActivityTest {

	/** Opens the newspaper at the position of the main list. */
	private NewsBrowserActivity openBrowser(int position) throws Exception {
		// Launches the main screen, taps the row and starts the browser from the intent that tap
		// sent, so the browser gets the extras MainActivity's list puts in.
		MainActivity main = (MainActivity) Screens.launch();
		Screens.tap(Screens.list(main), position);
		return Screens.start(NewsBrowserActivity.class, shadowOf(main).getNextStartedActivity());
	}

	private static String userAgent(WebView webView) {
		return webView.getSettings().getUserAgentString();
	}

	@Test
	public void loadsTheMobileSiteOrWithTheSettingTheDesktopSite() throws Exception {
		// Row 1 is ABC, shown on its mobile site with the default user agent.
		NewsBrowserActivity browser = openBrowser(1);
		assertEquals("http://m.abc.es", shadowOf(browser.wvBrowser).getLastLoadedUrl());
		assertFalse(userAgent(browser.wvBrowser).contains("Firefox"));
		assertEquals("ABC", browser.getActionBar().getTitle());

		Newspaper.setIsNonMobileSiteActive(true);
		// Row 3 is AS; with the desktop setting its www URL loads and the user agent is switched.
		browser = openBrowser(3);
		assertEquals("http://www.as.com", shadowOf(browser.wvBrowser).getLastLoadedUrl());
		assertTrue(userAgent(browser.wvBrowser).contains("Firefox"));
		assertEquals("AS", browser.getActionBar().getTitle());
	}

	/** Runs the drawer's slide to its end, as the screen's frames would. */
	private static void settle(DrawerLayout drawer) {
		// Fifty steps of 20 ms advance the main looper by one second, and each computeScroll moves
		// the drawer's slide on, since no frames are drawn here.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
	}

	@Test
	public void drawerTapOpensAnotherNewspaperAndCountsItOnce() throws Exception {
		NewsBrowserActivity browser = openBrowser(1);
		DrawerLayout drawer = (DrawerLayout) browser.findViewById(R.id.drawer_layout);
		// Up opens the drawer.
		shadowOf(browser).clickMenuItem(android.R.id.home);
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		ListView drawerList = Screens.list(browser);

		// Drawer row 3 is AS: its mobile URL loads, the drawer closes, the title changes, the row
		// stays checked, and its read is counted once, giving 1 and not 2.
		Screens.tap(drawerList, 3);
		Screens.waitFor(() -> "http://movil.as.com".equals(shadowOf(browser.wvBrowser).getLastLoadedUrl()));
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.START));
		assertEquals(1, (int) Screens.newspaper("as").getAsInteger("counter"));
		assertEquals("AS", browser.getActionBar().getTitle());
		assertTrue(drawerList.isItemChecked(3));
	}

	@Test
	public void webOrMobileSwitchesTheSiteTheSettingAndTheIcon() throws Exception {
		NewsBrowserActivity browser = openBrowser(1);
		// On the mobile site the item shows the dock icon; selecting it shows a toast, stores the
		// desktop setting, switches to the phone icon, loads the www URL and sets the desktop user
		// agent, and selecting it again reverses each of these.
		MenuItem item = shadowOf(browser).getOptionsMenu().findItem(R.id.menu_web_or_mobile);
		assertEquals(R.drawable.ic_action_dock, shadowOf(item.getIcon()).getCreatedFromResId());

		browser.onOptionsItemSelected(item);
		assertEquals(browser.getString(R.string.desktop_site_opening), ShadowToast.getTextOfLatestToast());
		assertTrue(browser.getSharedPreferences(Newspaper.PREFS_SETTINGS, 0).getBoolean(Newspaper.PREFS_SETTINGS_DEFAULT_SITE_TYPE, false));
		assertEquals(R.drawable.ic_action_phone, shadowOf(item.getIcon()).getCreatedFromResId());
		assertEquals("http://www.abc.es", shadowOf(browser.wvBrowser).getLastLoadedUrl());
		assertTrue(userAgent(browser.wvBrowser).contains("Firefox"));

		browser.onOptionsItemSelected(item);
		assertEquals(browser.getString(R.string.mobile_site_opening), ShadowToast.getTextOfLatestToast());
		assertFalse(Newspaper.isNonMobileSiteActive);
		assertEquals(R.drawable.ic_action_dock, shadowOf(item.getIcon()).getCreatedFromResId());
		assertEquals("http://m.abc.es", shadowOf(browser.wvBrowser).getLastLoadedUrl());
		assertFalse(userAgent(browser.wvBrowser).contains("Firefox"));
	}

	@Test
	public void shareRefreshAndHome() throws Exception {
		NewsBrowserActivity browser = openBrowser(1);

		shadowOf(browser).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a send intent whose text is the current mobile URL.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://m.abc.es", share.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(browser).clickMenuItem(R.id.menu_refresh);
		// Refresh reloads the page exactly once; the home item then finishes the screen.
		assertEquals(1, shadowOf(browser.wvBrowser).getReloadInvocations());

		shadowOf(browser).clickMenuItem(R.id.menu_home);
		assertTrue(browser.isFinishing());
	}

	@Test
	public void backGoesThroughThePageHistoryFirst() throws Exception {
		NewsBrowserActivity browser = openBrowser(1);

		// Back first goes back in the page's history and keeps the screen open; only when there is
		// no history does it finish.
		shadowOf(browser.wvBrowser).setCanGoBack(true);
		browser.onBackPressed();
		assertEquals(1, shadowOf(browser.wvBrowser).getGoBackInvocations());
		assertFalse(browser.isFinishing());
		shadowOf(browser.wvBrowser).setCanGoBack(false);
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}
}
