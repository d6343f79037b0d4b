/*
 * Checks the main menu grid, the settings checkbox and the ways back to the main menu. The grid
 * test walks every cell: it compares the label, taps the cell and builds the started screen, so
 * that screen's start-up runs too. The settings test checks that the checkbox reads and writes the
 * "status" preference and mirrors it into MusicVariable.RECEIVER.
 */
package com.quavirex.imusic.liti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.quavirex.imusic.liti.util.MusicVariable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MenuTest extends AppTest {

	private static void assertOpens(Class<?> screen, Activity from) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	@Test
	public void eachMenuCellOpensItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gv_parent);
		// Expected labels and screens are listed in cell order, matching MainActivity's parallel
		// arrays.
		String[] labels = { "Search", "Library", "Artists", "Playlists", "Settings" };
		Class<?>[] screens = { SearchActivity.class, MusicListActivity.class,
				ArtistsActivity.class, PlayListsActivity.class, SetActivity.class };
		assertEquals(labels.length, grid.getAdapter().getCount());
		for (int i = 0; i < labels.length; i++) {
			TextView label = (TextView) grid.getAdapter().getView(i, null, grid)
					.findViewById(R.id.tv_menu_item);
			assertEquals(labels[i], label.getText().toString());
			grid.performItemClick(null, i, i);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Building the started activity runs its start-up with the real intent, so a screen
			// that fails on start fails this test.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
		}
	}

	@Test
	public void settingsShowAndStoreTheStatus() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.quavirex.imusic.liti.start", 0);
		// commit() writes at once, so the activity reads false when it starts.
		prefs.edit().putBoolean("status", false).commit();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		CheckBox receive = (CheckBox) set.findViewById(R.id.receive);
		assertFalse(receive.isChecked());
		receive.performClick();
		assertTrue(prefs.getBoolean("status", false));
		assertTrue(MusicVariable.RECEIVER);
		receive.performClick();
		// Reading with a default of true means this passes only if false was stored.
		assertFalse(prefs.getBoolean("status", true));
		assertFalse(MusicVariable.RECEIVER);
	}

	@Test
	public void homeAndBackOpenTheMainMenu() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Back and the home menu item must each start MainActivity; finishing is checked only
		// after the home item.
		search.onBackPressed();
		assertOpens(MainActivity.class, search);
		shadowOf(search).clickMenuItem(R.id.menuHome);
		assertOpens(MainActivity.class, search);
		assertTrue(search.isFinishing());
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		shadowOf(set).clickMenuItem(R.id.menuHome);
		assertOpens(MainActivity.class, set);
		assertTrue(set.isFinishing());
	}
}
