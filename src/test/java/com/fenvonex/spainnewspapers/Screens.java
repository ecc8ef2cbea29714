package com.fenvonex.spainnewspapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newspapers.example.NewspapersServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's screens under Robolectric and waits for their lists, which load on other threads.
 */
public class Screens {

	/** Starts the stub newspapers server and points the app's URLs at it. */
	public static NewspapersServer startServer() throws Exception {
		NewspapersServer server = new NewspapersServer(new File("stubs/newspapers"));
		server.useAsProxy();
		return server;
	}

	/** Starts the activity that the manifest names as the launcher. */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Creates and shows the activity for the intent and waits until its list has rows. */
	public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		final T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		waitFor(() -> list(activity) != null && list(activity).getCount() > 0);
		return activity;
	}

	/** The stored row of a newspaper, or null when there is none. */
	public static ContentValues newspaper(String key) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(NewspapersDbAdapter.URI_NEWSPAPERS_DATA,
				null, "newspaper_key=?", new String[] { key }, null);
		ContentValues values = null;
		if (cursor.moveToFirst()) {
			values = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, values);
		}
		cursor.close();
		return values;
	}

	/** The row view the list shows at the position, laid out on the screen. */
	public static View row(ListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
		}
		waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Clicks the list's row at the position, as a tap does. */
	public static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view, as a tap does, and runs what the click posts. */
	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** The names the list shows, in its order, each row made by the list's own adapter. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.text)).getText().toString());
		}
		return rows;
	}

	/** Runs the main thread's tasks until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
