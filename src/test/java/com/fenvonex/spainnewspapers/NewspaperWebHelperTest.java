/*
 * Drives the app's refresh of its newspaper list end to end under Robolectric, against a local
 * HTTPS newspapers server that each test starts and stops. Each test launches a screen and clicks
 * the refresh menu item. It then checks the result dialog, the rows stored in the content provider
 * and the list the screen reloads. The refresh item's action view is set while the request runs
 * and cleared once a dialog or an error appears.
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
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import newspapers.example.NewspapersServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewspaperWebHelperTest {
	/**
	 * Reassigned when a test swaps in a server with its own data, so stopServer always stops the
	 * current one.
	 */
	private NewspapersServer server;

	@Before
	public void startServer() throws Exception {
		// Screens.startServer also points the JVM's HTTPS proxy at this server, so the app's URLs
		// reach it unchanged.
		server = Screens.startServer();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	private static MenuItem refreshItem(Activity activity) {
		return shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh);
	}

	/** Refreshes from the activity's menu and waits for the dialog that tells the result. */
	private static AlertDialog refresh(Activity activity) {
		// Clears earlier dialogs first, because a second refresh in the same test would otherwise
		// find the previous dialog at once and return it.
		ShadowAlertDialog.reset();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(activity.getString(R.string.newspaper_list_update), ShadowToast.getTextOfLatestToast());
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void refreshOffersNewAndDeletedNewspapersAndStoresTheTickedOnes() throws Exception {
		// Removing marca from the database makes the refresh offer it in its dialog.
		Newspaper.getNewspapersDbAdapter().deleteNewspaper("marca");
		MainActivity main = (MainActivity) Screens.launch();

		AlertDialog dialog = refresh(main);
		assertEquals(main.getString(R.string.new_newspapers), shadowOf(dialog).getTitle().toString());
		ListView items = dialog.getListView();
		assertEquals(Arrays.asList("El Español", "Marca"), Arrays.asList(shadowOf(dialog).getItems()));
		assertTrue(items.isItemChecked(0));
		// Marca comes up unticked, so the tap below at position 1 is what selects it.
		assertFalse(items.isItemChecked(1));
		assertNull(refreshItem(main).getActionView());

		Screens.tap(items, 1);
		Screens.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		// With both ticked, Marca takes order 1 and El Español order 2, and elDiario.es keeps its
		// stored name.
		assertEquals(1, (int) Screens.newspaper("marca").getAsInteger("newspaper_order"));
		assertEquals(2, (int) Screens.newspaper("elespanol").getAsInteger("newspaper_order"));
		assertEquals(1, (int) Screens.newspaper("elespanol").getAsInteger("newspaper_is_favorite"));
		assertEquals("elDiario.es", Screens.newspaper("eldiarioes").getAsString("newspaper_name"));
		ListView list = Screens.list(main);
		// The list reloads on another thread, so the test waits until Marca reaches the top before
		// reading the rows.
		Screens.waitFor(() -> Screens.rows(list).get(0).equals("Marca"));
		assertEquals(Arrays.asList("Marca", "El Español", "20 Minutos"), Screens.rows(list).subList(0, 3));
		assertTrue(Screens.rows(list).contains("elDiario.es"));
	}

	@Test
	public void refreshFromTheFavoritesScreenThenSaysThereIsNoUpdate() throws Exception {
		MainActivity main = (MainActivity) Screens.launch();
		shadowOf(main).clickMenuItem(R.id.menu_favorites);
		FavoritesListActivity favorites = Screens.start(FavoritesListActivity.class, shadowOf(main).getNextStartedActivity());

		AlertDialog dialog = refresh(favorites);
		assertEquals(Arrays.asList("El Español"), Arrays.asList(shadowOf(dialog).getItems()));
		Screens.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		Screens.waitFor(() -> Screens.rows(Screens.list(favorites)).get(0).equals("El Español"));

		// After the first offer is accepted, this refresh's dialog carries the no_update message
		// instead of a list.
		dialog = refresh(favorites);
		assertEquals(favorites.getString(R.string.no_update), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aRecordWithAnEmptyValueOrAFieldWithoutEqualsSignIsStored() throws Exception {
		File dir = Files.createTempDirectory("newspapers").toFile();
		// Version 3 and one record. Split at ',', it yields the piece " Madrid" with no '=' and an
		// empty newspaper_web_url.
		Files.write(new File(dir, "spain.txt").toPath(), Arrays.asList("3", "newspaper_key=elespanol,"
				+ "newspaper_name=El Español, Madrid,newspaper_url=http://www.elespanol.com,newspaper_web_url=,newspaper_type=web"));
		server.stop();
		// A server over the temporary directory replaces the default one, and useAsProxy repoints
		// the proxy port at it.
		server = new NewspapersServer(dir);
		server.useAsProxy();
		MainActivity main = (MainActivity) Screens.launch();

		AlertDialog dialog = refresh(main);
		assertEquals(Arrays.asList("El Español"), Arrays.asList(shadowOf(dialog).getItems()));
		Screens.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		// The name keeps only the text before the comma, and the empty value is stored as an empty
		// string.
		assertEquals("El Español", Screens.newspaper("elespanol").getAsString("newspaper_name"));
		assertEquals("", Screens.newspaper("elespanol").getAsString("newspaper_web_url"));
	}

	@Test
	public void aServerThatDoesNotAnswerShowsANetworkErrorAndChangesNothing() throws Exception {
		server.stop();
		// With the server stopped, launch still succeeds, because Screens.start only waits for the
		// list's stored rows.
		MainActivity main = (MainActivity) Screens.launch();

		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		// Checked right after the click, while the request is still running.
		assertNotNull(refreshItem(main).getActionView());
		Screens.waitFor(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(refreshItem(main).getActionView());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// No row for elespanol appears, so the failed refresh stored nothing.
		assertNull(Screens.newspaper("elespanol"));
	}
}
