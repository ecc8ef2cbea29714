/*
 * Robolectric tests of the favorites screen, opened the way a user reaches it, through
 * MainActivity's favorites menu item. They check that the list holds every newspaper not marked
 * deleted, favorite or not, with its checkbox, handle, up, down and remove icons. They check that
 * the up and down icons, a handle drag and the provider's order-up action store new 1-based
 * orders. Removing asks first, then hides a built-in newspaper but deletes a user one, and adding
 * checks its dialog and puts the new newspaper at the top. Each result is read both from the shown
 * rows and from the stored row of the newspaper's key.
 */
package com.fenvonex.spainnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesListActivityTest {

	/**
	 * Starts FavoritesListActivity from the very intent that MainActivity's favorites item
	 * started, so the screen gets exactly the extras and flags that intent carries.
	 */
	private FavoritesListActivity openFavorites() throws Exception {
		MainActivity main = (MainActivity) Screens.launch();
		shadowOf(main).clickMenuItem(R.id.menu_favorites);
		return Screens.start(FavoritesListActivity.class, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void listsEveryNotDeletedNewspaperWithItsControls() throws Exception {
		// ABC stays in this list although it is no longer a favorite, while ARA, marked deleted,
		// leaves it; the main list, set up the same way in MainActivityTest, has 74 rows, one
		// fewer than the 75 here.
		Newspaper.getNewspapersDbAdapter().setIsFavorite("abc", false);
		Newspaper.getNewspapersDbAdapter().deleteNewspaper("ara");
		FavoritesListActivity favorites = openFavorites();
		ListView list = Screens.list(favorites);

		List<String> rows = Screens.rows(list);
		assertEquals(Arrays.asList("20 Minutos", "ABC", "AS"), rows.subList(0, 3));
		assertEquals(75, rows.size());
		View row = Screens.row(list, 1);
		// ABC, unticked above, shows an empty box; ticking it stores 1 at once, without leaving
		// the screen, and leaves the other rows' boxes as they were.
		assertFalse(((CheckBox) row.findViewById(R.id.cbFavorite)).isChecked());
		Screens.click(row.findViewById(R.id.cbFavorite));
		assertEquals(1, (int) Screens.newspaper("abc").getAsInteger("newspaper_is_favorite"));
		assertTrue(((CheckBox) Screens.row(list, 0).findViewById(R.id.cbFavorite)).isChecked());
		// The stored size is in scaled pixels, so the view's pixel size is that value times
		// scaledDensity, with a small tolerance for rounding.
		assertEquals(Newspaper.listTextSize * favorites.getResources().getDisplayMetrics().scaledDensity,
				((TextView) row.findViewById(R.id.text)).getTextSize(), 0.01);
		// Each row carries the drag handle and the up, down and remove buttons, each with an image
		// set.
		for (int id : new int[] { R.id.icon, R.id.iconUp, R.id.iconDown, R.id.iconRemove }) {
			assertNotNull(((ImageView) row.findViewById(id)).getDrawable());
		}
		assertTrue(favorites.findViewById(R.id.adview).isShown());
	}

	@Test
	public void aRecreatedScreenShowsOneList() throws Exception {
		MainActivity main = (MainActivity) Screens.launch();
		shadowOf(main).clickMenuItem(R.id.menu_favorites);
		// The controller is built directly, rather than through the Screens helper, so that the
		// same activity can be recreated.
		ActivityController<FavoritesListActivity> controller = Robolectric.buildActivity(FavoritesListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();

		// After recreation the container holds exactly one child; adding the list again without
		// looking at the saved state would make it two.
		controller.recreate();
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.displayList)).getChildCount());
	}

	@Test
	public void upAndDownSwapWithTheNeighbourInsideTheList() throws Exception {
		ListView list = Screens.list(openFavorites());

		// Up on row 1 swaps ABC with 20 Minutos above it; then down on the new row 1, now 20
		// Minutos, swaps it with ARA below.
		Screens.click(Screens.row(list, 1).findViewById(R.id.iconUp));
		Screens.waitFor(() -> Screens.rows(list).get(0).equals("ABC"));
		assertEquals(Arrays.asList("ABC", "20 Minutos", "ARA"), Screens.rows(list).subList(0, 3));

		Screens.click(Screens.row(list, 1).findViewById(R.id.iconDown));
		Screens.waitFor(() -> Screens.rows(list).get(2).equals("20 Minutos"));
		assertEquals(Arrays.asList("ABC", "ARA", "20 Minutos"), Screens.rows(list).subList(0, 3));

		// Up on the first row and down on the last have no neighbour to swap with, so both
		// newspapers keep their stored order, which is the position plus one: abc at position 0
		// keeps 1, and the last row keeps last + 1.
		Screens.click(Screens.row(list, 0).findViewById(R.id.iconUp));
		int last = list.getCount() - 1;
		Screens.click(Screens.row(list, last).findViewById(R.id.iconDown));
		assertEquals(1, (int) Screens.newspaper("abc").getAsInteger("newspaper_order"));
		assertEquals(last + 1, (int) Screens.newspaper("ultimahora").getAsInteger("newspaper_order"));
	}

	@Test
	public void aMoveThatIsTheProvidersFirstCallIsStored() throws Exception {
		// Sends the order-up action straight to the provider before any screen has used it: abc at
		// order 2 moves to 1, and 20minutos, its neighbour above, moves from 1 to 2.
		ContentValues values = new ContentValues();
		values.put("newspaper_order", 2);
		values.put("_id", "abc");
		values.put("action", NewspapersDbAdapter.ACTION_ORDER_UP);
		RuntimeEnvironment.getApplication().getContentResolver().update(NewspapersDbAdapter.URI_NEWSPAPERS_DATA, values, null, null);

		assertEquals(1, (int) Screens.newspaper("abc").getAsInteger("newspaper_order"));
		assertEquals(2, (int) Screens.newspaper("20minutos").getAsInteger("newspaper_order"));
	}

	/** Drags from the middle of the row's view with the id to the middle of the row at the position. */
	private static void drag(ListView list, int from, int id, int to) {
		View row = Screens.row(list, from);
		View start = row.findViewById(id);
		long time = SystemClock.uptimeMillis();
		// x and y are in list coordinates: the row's offset in the list plus the view's offset in
		// the row, plus half the view's size, which TouchInterceptor turns back into a point
		// inside the row to test against the handle.
		float x = row.getLeft() + start.getLeft() + start.getWidth() / 2f;
		float y = row.getTop() + start.getTop() + start.getHeight() / 2f;
		View target = Screens.row(list, to);
		// Only y changes, so the release point falls in the middle of the target row and
		// pointToPosition there gives the target position.
		float toY = target.getTop() + target.getHeight() / 2f;
		// The down decides whether a drag starts, the move only carries the finger, and the up
		// over another row is where the drop listener gets from and to.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void dragFromTheHandleOntoAnotherRowStoresTheNewOrder() throws Exception {
		ListView list = Screens.list(openFavorites());

		// A drag that starts on the name is no reordering.
		drag(list, 0, R.id.text, 2);
		Screens.waitFor(() -> true);
		// Started on the name, the touch is left to the list, so the order is still the starting
		// one.
		assertEquals(Arrays.asList("20 Minutos", "ABC", "ARA"), Screens.rows(list).subList(0, 3));

		// From the handle, row 0 is dropped on row 2: 20 Minutos lands at position 2, ABC and ARA
		// move up one, and AS below is untouched; the stored order of 20minutos is 2 + 1 = 3.
		drag(list, 0, R.id.icon, 2);
		Screens.waitFor(() -> Screens.rows(list).get(2).equals("20 Minutos"));
		assertEquals(Arrays.asList("ABC", "ARA", "20 Minutos", "AS"), Screens.rows(list).subList(0, 4));
		assertEquals(3, (int) Screens.newspaper("20minutos").getAsInteger("newspaper_order"));
	}

	@Test
	public void removeAsksThenHidesABuiltInNewspaper() throws Exception {
		ListView list = Screens.list(openFavorites());

		// Row 2 is ARA; the negative button leaves it stored as not deleted, so a second remove is
		// needed below.
		Screens.click(Screens.row(list, 2).findViewById(R.id.iconRemove));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete - ARA", shadowOf(dialog).getTitle().toString());
		Screens.click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(0, (int) Screens.newspaper("ara").getAsInteger("newspaper_is_deleted"));

		Screens.click(Screens.row(list, 2).findViewById(R.id.iconRemove));
		// Confirming marks the built-in row deleted rather than removing it, and the rows below
		// are renumbered: AS goes from position 3, order 4, to order 3.
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("ARA deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, (int) Screens.newspaper("ara").getAsInteger("newspaper_is_deleted"));
		Screens.waitFor(() -> !Screens.rows(list).contains("ARA"));
		assertEquals(3, (int) Screens.newspaper("as").getAsInteger("newspaper_order"));
	}

	@Test
	public void addInsertsAUserFavoriteAtTheTopAndRemoveDeletesIt() throws Exception {
		FavoritesListActivity favorites = openFavorites();
		ListView list = Screens.list(favorites);

		shadowOf(favorites).clickMenuItem(R.id.menu_add_newspaper);
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// With every field empty, the positive button shows the name error inside the dialog and
		// keeps it open, so the user can still type.
		Screens.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(favorites.getString(R.string.error_name_cant_empty),
				((TextView) dialog.findViewById(R.id.error_message)).getText().toString());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.newspaper_name_edit)).setText("L'Equipe");
		((EditText) dialog.findViewById(R.id.newspaper_url_edit)).setText("http://m.lequipe.fr");
		((EditText) dialog.findViewById(R.id.newspaper_web_url_edit)).setText("http://www.lequipe.fr");
		// The apostrophe in the name comes back as a backquote, both in the key of the stored row
		// and in the list row, as the asserts below read it.
		Screens.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(dialog.isShowing());
		// A user newspaper goes to order 1 and the rows after it move down one, so 20minutos goes
		// from 1 to 2.
		assertEquals(1, (int) Screens.newspaper("L`Equipe").getAsInteger("newspaper_order"));
		assertEquals("user", Screens.newspaper("L`Equipe").getAsString("newspaper_type"));
		assertEquals(2, (int) Screens.newspaper("20minutos").getAsInteger("newspaper_order"));
		Screens.waitFor(() -> Screens.rows(list).get(0).equals("L`Equipe"));

		// Removing a user newspaper deletes its row, so the lookup returns null, and the orders
		// close up again, with 20minutos back at 1.
		Screens.click(Screens.row(list, 0).findViewById(R.id.iconRemove));
		Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertNull(Screens.newspaper("L`Equipe"));
		assertEquals(1, (int) Screens.newspaper("20minutos").getAsInteger("newspaper_order"));
	}

	@Test
	public void feedbackOpensTheFormAndSettingsReplacesThisScreen() throws Exception {
		FavoritesListActivity favorites = openFavorites();

		// Feedback opens a web form with a view intent; settings starts SettingsActivity and
		// finishes this screen.
		shadowOf(favorites).clickMenuItem(R.id.menu_feedback);
		Intent intent = shadowOf(favorites).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("https://spreadsheets.google.com/viewform?"));

		shadowOf(favorites).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
		assertTrue(favorites.isFinishing());
	}
}
