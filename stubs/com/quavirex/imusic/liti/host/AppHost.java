package com.quavirex.imusic.liti.host;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavirex.imusic.liti.MainActivity;
import com.quavirex.imusic.liti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: stands in for the device that launches the app. Under Robolectric it registers the
 * media stand-in, launches MainActivity as the launcher does and prints what the screen shows.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gv_parent);
		StringBuilder screen = new StringBuilder(main.getTitle() + " - main menu:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			screen.append(" [").append(((TextView) cell.findViewById(R.id.tv_menu_item)).getText())
					.append("]");
		}
		System.out.println(screen);
	}
}
