/*
 * Lists the artist names from the external audio store and, on a tap, opens MusicListActivity with
 * the tapped name as its "artist" extra. onCreate must bind the list view before setListData fills
 * the artists array and sets the adapter. The click listener reads that same array by row
 * position, so the rows and the array entries stay in one order.
 */
package com.quavirex.imusic.liti;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class ArtistsActivity extends Activity {
	
	private Cursor c;
	private ListView listview;

	private String[] artists;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artists);

		listview = (ListView) findViewById(R.id.artistsList);
		

		setListData();

		listview.setOnItemClickListener(new ArtistsItemClickListener());

	}
	class ArtistsItemClickListener implements AdapterView.OnItemClickListener{


		public void onItemClick(AdapterView<?> parent, final View v, int position,
				long id) {

			Intent i = new Intent();

			i.setClass(ArtistsActivity.this, MusicListActivity.class);
			i.putExtra("artist", artists[position]);
			ArtistsActivity.this.startActivity(i);
		}
	}
	private void setListData() {


		// The projection has one column, so getString(0) below reads the artist name. A null
		// cursor leaves both the array and the adapter unset, and the list stays empty.
		c = getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Artists.ARTIST},null,null,null);
		if (c != null ){
			c.moveToFirst();
			int num = c.getCount();
			artists = new String[num];
			for ( int i=0; i<num; i++ ){
				artists[i] = c.getString(0);
				c.moveToNext();
			}
			c.close();
			ArtistsAdapter adapter = new ArtistsAdapter(this, artists);
			
			listview.setAdapter(adapter);
			
		}
		
			

	}

	

}
