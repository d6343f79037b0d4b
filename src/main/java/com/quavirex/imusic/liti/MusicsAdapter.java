package com.quavirex.imusic.liti;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.quavirex.imusic.liti.util.MusicVariable;
import com.quavirex.imusic.liti.util.Util;

/**
 * Song rows of MusicListActivity, read from its media cursor: title, artist and time, with the
 * playing marker on the row whose _id is MusicVariable.PLAYID.
 */
public class MusicsAdapter extends CursorAdapter {

	public MusicsAdapter(Context context, Cursor c) {
		super(context, c, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.musiclist, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindRow(view, cursor.getString(cursor.getColumnIndex("title")),
				cursor.getString(cursor.getColumnIndex("artist")),
				cursor.getInt(cursor.getColumnIndex("duration")),
				cursor.getInt(cursor.getColumnIndex("_id")));
	}

	/**
	 * Fills one R.layout.musiclist row; MusicsByPlaylistsAdapter draws its rows the same way.
	 */
	static void bindRow(View row, String title, String artist, int duration, int id) {
		((TextView) row.findViewById(R.id.music)).setText(title);
		((TextView) row.findViewById(R.id.singer)).setText(artist);
		((TextView) row.findViewById(R.id.time)).setText(Util.toTime(duration));
		row.findViewById(R.id.isplaying).setVisibility(
				id == MusicVariable.PLAYID ? View.VISIBLE : View.INVISIBLE);
	}
}
