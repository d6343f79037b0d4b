package com.quavirex.imusic.liti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Main menu: one cell for each screen of the app. A tap opens the screen of that cell.
 */
public class MainActivity extends Activity {

	/**
	 * Parallel arrays indexed by cell position. Each cell's id is its label's resource id.
	 */
	private int[] images = { R.drawable.main_menu_search, R.drawable.main_menu_library,
			R.drawable.main_menu_artist, R.drawable.collections_collection, R.drawable.main_menu_set };
	private int[] labels = { R.string.menu_search, R.string.menu_library, R.string.menu_artists,
			R.string.menu_playlists, R.string.menu_settings };
	private Class<?>[] screens = { SearchActivity.class, MusicListActivity.class,
			ArtistsActivity.class, PlayListsActivity.class, SetActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		GridView grid = (GridView) findViewById(R.id.gv_parent);
		grid.setAdapter(new DialogMenuGridViewAdapter(this, images, labels, labels));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(MainActivity.this, screens[position]));
			}
		});
	}
}
