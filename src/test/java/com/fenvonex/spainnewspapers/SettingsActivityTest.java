/*
 * Checks the settings screen under Robolectric. It opens showing the values held in Newspaper's
 * static fields, and each click stores its choice at once, so a fresh Application.onCreate
 * restores it. Leaving the screen restarts the main list in the new order and text size.
 * openSettings reaches the screen the way a user does, through the favorites screen's menu.
 */
package com.fenvonex.spainnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Each Screens.start call waits for that screen's list to load before its menu is clicked.
	 */
	private SettingsActivity openSettings() throws Exception {
		MainActivity main = (MainActivity) Screens.launch();
		shadowOf(main).clickMenuItem(R.id.menu_favorites);
		FavoritesListActivity favorites = Screens.start(FavoritesListActivity.class, shadowOf(main).getNextStartedActivity());
		shadowOf(favorites).clickMenuItem(R.id.menu_settings);
		return Robolectric.buildActivity(SettingsActivity.class, shadowOf(favorites).getNextStartedActivity()).setup().get();
	}

	@Test
	public void opensWithTheStoredValues() throws Exception {
		Newspaper.setTextSize(R.id.sizeL);
		Newspaper.setOrderBy(R.id.sortFrequentlyRead);
		Newspaper.setIsNonMobileSiteActive(true);
		SettingsActivity settings = openSettings();

		assertEquals(R.id.sizeL, ((RadioGroup) settings.findViewById(R.id.textSizeGroup)).getCheckedRadioButtonId());
		assertEquals(R.id.sortFrequentlyRead, ((RadioGroup) settings.findViewById(R.id.orderGroup)).getCheckedRadioButtonId());
		assertFalse(((CheckBox) settings.findViewById(R.id.cbAndroidDefaultBrowser)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.cbNonMobileSite)).isChecked());
	}

	@Test
	public void choicesAreStoredAtOnceAndHoldAfterARestart() throws Exception {
		SettingsActivity settings = openSettings();

		Screens.click(settings.findViewById(R.id.sizeXL));
		Screens.click(settings.findViewById(R.id.sortAZ));
		Screens.click(settings.findViewById(R.id.cbAndroidDefaultBrowser));
		Screens.click(settings.findViewById(R.id.cbNonMobileSite));
		// Clicks take effect with no save step, and the float size is compared exactly.
		assertEquals(Newspaper.LIST_TEXT_SIZE_XLARGE, Newspaper.listTextSize, 0);
		assertEquals(Newspaper.ORDER_BY_AZ, Newspaper.orderBy);

		// With the fields cleared, the asserts after onCreate can only pass if onCreate reads the
		// choices back from storage.
		Newspaper.listTextSize = 0;
		Newspaper.orderBy = 0;
		Newspaper.isAndroidDefaultBrowser = false;
		Newspaper.isNonMobileSiteActive = false;
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(Newspaper.LIST_TEXT_SIZE_XLARGE, Newspaper.listTextSize, 0);
		assertEquals(Newspaper.ORDER_BY_AZ, Newspaper.orderBy);
		assertTrue(Newspaper.isAndroidDefaultBrowser);
		assertTrue(Newspaper.isNonMobileSiteActive);
	}

	@Test
	public void leavingShowsTheMainListInTheNewOrderAndSize() throws Exception {
		// One read for marca puts it first under the frequently-read order, ahead of 20 Minutos.
		Newspaper.getNewspapersDbAdapter().increaseCounter("marca");
		SettingsActivity settings = openSettings();
		Screens.click(settings.findViewById(R.id.sizeS));
		Screens.click(settings.findViewById(R.id.sortFrequentlyRead));
		Screens.click(settings.findViewById(R.id.cbAndroidDefaultBrowser));

		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		Intent intent = shadowOf(settings).getNextStartedActivity();
		// Masking checks only the CLEAR_TOP bit, so any other flags on the intent don't affect the
		// assert.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MainActivity main = Screens.start(MainActivity.class, intent);
		ListView list = Screens.list(main);
		assertEquals(Arrays.asList("Marca", "20 Minutos"), Screens.rows(list).subList(0, 2));
		// getTextSize returns pixels, so the expected value is the small size in sp multiplied by
		// scaledDensity.
		assertEquals(Newspaper.LIST_TEXT_SIZE_SMALL * main.getResources().getDisplayMetrics().scaledDensity,
				((TextView) Screens.row(list, 0).findViewById(R.id.text)).getTextSize(), 0.01);

		Screens.tap(list, 0);
		intent = shadowOf(main).getNextStartedActivity();
		// With the default-browser box ticked, tapping Marca starts an ACTION_VIEW intent for its
		// mobile address.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://m.marca.com", intent.getDataString());

		// A settings screen built with no intent still leads back to MainActivity through the home
		// item.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
