/*
 * Supplies one row per playlist name to a ListView, inflating the playlists_adapter layout only
 * when no recycled view is given. getItem and getItemId both return the position, so callers map
 * positions to ids through their own arrays. Names longer than 24 characters are shortened with
 * Util.bSubstring(name, 24).
 */
package com.quavirex.imusic.liti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavirex.imusic.liti.util.Util;

public class PlayListsAdapter extends BaseAdapter {
	
	private Context myCon;
	private String[] playlists;
	
	public PlayListsAdapter(Context con, String[] names) {
		myCon=con;
		playlists=names;
	}

	@Override
	public int getCount() {
		return playlists.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null) {
			convertView=LayoutInflater.from(myCon).inflate(R.layout.playlists_adapter, null);
		}
		TextView playlist=(TextView)convertView.findViewById(R.id.playlist_name);
		// If bSubstring throws, the exception is printed and the TextView keeps whatever text it
		// already had, which on a recycled row is an earlier name.
		if(playlists[position].length()>24){
            try {
    			playlist.setText(Util.bSubstring(playlists[position],24));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		}else{
			playlist.setText(playlists[position]);
		}
		
		return convertView;
	}

}
