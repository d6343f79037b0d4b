/*
 * Draws playlist song rows from four arrays that share one index. The titles go to ArrayAdapter
 * and come back through getItem, while durations, artists and ids are kept here. getView reads all
 * four at the same position and hands them to MusicsAdapter.bindRow.
 */
package com.quavirex.imusic.liti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Song rows of a playlist, from the activity's parallel arrays, drawn like MusicsAdapter's rows.
 */
public class MusicsByPlaylistsAdapter extends ArrayAdapter<String> {

	private int[] durations;
	private String[] artists;
	private int[] ids;

	public MusicsByPlaylistsAdapter(Context con, String[] titles, int[] durations,
			String[] artists, int[] ids) {
		super(con, R.layout.musiclist, titles);
		this.durations = durations;
		this.artists = artists;
		this.ids = ids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; bindRow sets every field, the playing marker
		// included, so nothing stale carries over.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.musiclist, null);
		}
		MusicsAdapter.bindRow(convertView, getItem(position), artists[position],
				durations[position], ids[position]);
		return convertView;
	}

}
