/*
 * Robolectric tests of the launcher screen, MainActivity, and of the stored state it reads at
 * start. They check that the list holds only favorite newspapers not marked deleted, in stored
 * order, and that an older database file at version 8 is moved into the current one, keeping each
 * newspaper's reads and flags. They check that a tap counts a read and opens the in-app browser or
 * the phone's browser, on the mobile or desktop site, and that the rating dialog follows the read
 * threshold until the app is rated. The last test sees a favorites edit show once the favorites
 * screen goes home.
 */
package com.fenvonex.spainnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startListsFavoriteNotDeletedNewspapersInStoredOrder() throws Exception {
		// With ABC unticked and ARA deleted, both are left out: 74 rows against the 75 the
		// favorites screen shows in the same state, and AS moves up to row 1.
		Newspaper.getNewspapersDbAdapter().setIsFavorite("abc", false);
		Newspaper.getNewspapersDbAdapter().deleteNewspaper("ara");

		Activity main = Screens.launch();
		assertTrue(main instanceof MainActivity);
		List<String> rows = Screens.rows(Screens.list(main));
		assertEquals(Arrays.asList("20 Minutos", "AS", "Agencia EFE"), rows.subList(0, 3));
		assertEquals(74, rows.size());

		TextView text = (TextView) Screens.row(Screens.list(main), 1).findViewById(R.id.text);
		// The stored size is taken as sp and turned into pixels with the screen's metrics.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Newspaper.listTextSize,
				main.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
		assertNotNull(((ImageView) Screens.row(Screens.list(main), 1).findViewById(R.id.icon)).getDrawable());
	}

	@Test
	public void startUpgradesTheDatabaseOfAnOlderInstall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The open adapter is closed and the current file deleted, so the start below finds only
		// the old file.
		Newspaper.getNewspapersDbAdapter().close();
		app.deleteDatabase(NewspapersDbAdapter.DATABASE_NAME);
		File old = app.getDatabasePath(NewspapersDbAdapter.DATABASE_OLD_NAME);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
		// Version 8 had no order column yet.
		db.execSQL("create table newspapers (_id integer primary key autoincrement, newspaper_key text not null,"
				+ " newspaper_name text not null, newspaper_url text not null, newspaper_web_url text not null,"
				+ " newspaper_type text not null, newspaper_is_favorite integer, newspaper_is_deleted integer,"
				+ " newspaper_addedby text not null, counter INTEGER)");
		// Three old rows: marca not a favorite, as marked deleted, and a user newspaper, Mine,
		// with 7, 3 and 2 reads.
		db.execSQL("insert into newspapers values (null, 'marca', 'Marca', 'u', 'w', 'sport', 0, 0, 'app', 7)");
		db.execSQL("insert into newspapers values (null, 'as', 'AS', 'u', 'w', 'sport', 1, 1, 'app', 3)");
		db.execSQL("insert into newspapers values (null, 'Mine', 'Mine', 'u', 'w', 'user', 1, 0, 'user', 2)");
		db.setVersion(8);
		db.close();

		// Running the application's start again performs the upgrade, as a fresh start on an old
		// install would.
		app.onCreate();

		// The old file is removed; reads and the favorite and deleted flags come over by key, the
		// built-in marca gets the app's own mobile URL instead of the old 'u', the user newspaper
		// Mine keeps its reads, and abc, absent from the old file, gets the favorite flag 1.
		assertFalse(old.exists());
		assertEquals(7, (int) Screens.newspaper("marca").getAsInteger("counter"));
		assertEquals(0, (int) Screens.newspaper("marca").getAsInteger("newspaper_is_favorite"));
		assertEquals(1, (int) Screens.newspaper("as").getAsInteger("newspaper_is_deleted"));
		assertEquals(3, (int) Screens.newspaper("as").getAsInteger("counter"));
		assertEquals("http://m.marca.com", Screens.newspaper("marca").getAsString("newspaper_url"));
		assertEquals(2, (int) Screens.newspaper("Mine").getAsInteger("counter"));
		assertEquals(1, (int) Screens.newspaper("abc").getAsInteger("newspaper_is_favorite"));
	}

	@Test
	public void tapOpensTheNewspaperInTheAppOrTheBrowserAndCountsOneRead() throws Exception {
		MainActivity main = (MainActivity) Screens.launch();
		ListView list = Screens.list(main);

		// Row 1 is ABC; the intent carries its position, both URLs and its name as title, and the
		// read is counted before the screen opens.
		Screens.tap(list, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra(Newspaper.EXTRA_DATA_POSITION, -1));
		assertEquals("http://m.abc.es", intent.getStringExtra(Newspaper.EXTRA_DATA_URL_MOBILE));
		assertEquals("http://www.abc.es", intent.getStringExtra(Newspaper.EXTRA_DATA_URL_WEB));
		assertEquals("ABC", intent.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(1, (int) Screens.newspaper("abc").getAsInteger("counter"));

		// With the phone's browser chosen, a view intent with the mobile URL is sent instead;
		// adding the desktop setting switches it to the www URL.
		Newspaper.setIsAndroidDefaultBrowser(true);
		Screens.tap(list, 1);
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://m.abc.es", intent.getDataString());

		Newspaper.setIsNonMobileSiteActive(true);
		Screens.tap(list, 1);
		assertEquals("http://www.abc.es", shadowOf(main).getNextStartedActivity().getDataString());
		// Each of the three taps counted one read, whichever way the page opened.
		assertEquals(3, (int) Screens.newspaper("abc").getAsInteger("counter"));
	}

	@Test
	public void readsReachingTheThresholdAskForARatingUntilRated() throws Exception {
		// Threshold 30 with 29 counted reads: the tap on row 0 makes the total 30, which reaches
		// it.
		Newspaper.ratingDialogCounterNumber = 30;
		for (int i = 0; i < 29; i++) {
			Newspaper.getNewspapersDbAdapter().increaseCounter("marca");
		}
		MainActivity main = (MainActivity) Screens.launch();
		ListView list = Screens.list(main);

		Screens.tap(list, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Screens.click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		// Rate later raises the threshold from 30 to 90 and stores it, so the next tap, at 31
		// reads, asks nothing.
		assertEquals(90, Newspaper.ratingDialogCounterNumber);
		assertEquals(90, main.getSharedPreferences(Newspaper.PREFS_SETTINGS, 0).getInt(Newspaper.PREFS_RATING_DIALOG_COUNTER_NUMBER, 0));

		ShadowAlertDialog.reset();
		Screens.tap(list, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Sixty more reads give 91, and the tap makes 92, past 90, so the dialog comes back.
		for (int i = 0; i < 60; i++) {
			Newspaper.getNewspapersDbAdapter().increaseCounter("marca");
		}
		Screens.tap(list, 0);
		// Drops the browser intent from the tap, so the next started activity read is the one sent
		// by the rate button.
		shadowOf(main).clearNextStartedActivities();
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(Newspaper.isRated);
		assertEquals("market://details?id=com.fenvonex.spainnewspapers", shadowOf(main).getNextStartedActivity().getDataString());

		// Once rated, no dialog shows, whatever the count.
		ShadowAlertDialog.reset();
		Screens.tap(list, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void favoritesScreenEditsShowWhenItGoesHome() throws Exception {
		MainActivity main = (MainActivity) Screens.launch();
		shadowOf(main).clickMenuItem(R.id.menu_favorites);
		Intent intent = shadowOf(main).getNextStartedActivity();
		FavoritesListActivity favorites = Screens.start(FavoritesListActivity.class, intent);
		ListView list = Screens.list(favorites);

		// ABC is unticked on the favorites screen; home finishes that screen with CLEAR_TOP, and a
		// main screen started from that intent lists 20 Minutos then ARA, without ABC.
		Screens.click(Screens.row(list, 1).findViewById(R.id.cbFavorite));
		assertEquals(0, (int) Screens.newspaper("abc").getAsInteger("newspaper_is_favorite"));
		shadowOf(favorites).clickMenuItem(android.R.id.home);
		intent = shadowOf(favorites).getNextStartedActivity();
		assertTrue(favorites.isFinishing());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		main = Screens.start(MainActivity.class, intent);
		assertEquals(Arrays.asList("20 Minutos", "ARA"), Screens.rows(Screens.list(main)).subList(0, 2));
	}
}
