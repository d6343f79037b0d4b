package com.quavirex.imusic.liti;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows one artist name per row, in txtArtist; positions match the activity's artists array.
 */
public class ArtistsAdapter extends ArrayAdapter<String> {

	public ArtistsAdapter(Context con, String[] names) {
		super(con, R.layout.artist, R.id.txtArtist, names);
	}

}
