package com.quavirex.imusic.liti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 搜索列表显示的Adapter
 */
public class SearchAdapter extends BaseAdapter {
	private Context myCon;
	private ArrayList<String> mySongnameArray;
	private ArrayList<String> mySingerArray;
	private ArrayList<String> myAlbumArray;
	private ArrayList<String> myEngineArray;
	/** Rows announced by the last notifyDataSetChanged, on the main thread. */
	private int count = 0;

	/**
	 * Keeps the caller's list objects. getCount follows them as of the last notifyDataSetChanged,
	 * so rows that a worker is still adding are not drawn. All four lists must have at least
	 * getCount() entries.
	 */
	public SearchAdapter(Context con, ArrayList<String> songnameArray,
			ArrayList<String> singerArray, ArrayList<String> albumArray, 
			ArrayList<String> engineArray) {
		super();
		myCon = con;
		mySongnameArray = songnameArray;
		mySingerArray = singerArray;
		myAlbumArray = albumArray;
		myEngineArray = engineArray;
	}

	@Override
	public void notifyDataSetChanged() {
		count = mySongnameArray.size();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int item) {
		// Returns the position itself, not the row's data.
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and every field is set each time so no old text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(myCon)
					.inflate(R.layout.searchadapter, null);
		}
		TextView tv_music = (TextView) convertView.findViewById(R.id.music);
		tv_music.setText(mySongnameArray.get(position).toString());
		TextView tv_singer = (TextView) convertView.findViewById(R.id.singer);
		tv_singer.setText(mySingerArray.get(position).toString());
		TextView tv_album = (TextView) convertView.findViewById(R.id.album);
		tv_album.setText(myAlbumArray.get(position).toString());
		TextView engine = (TextView) convertView.findViewById(R.id.engine);
		// Shows the engine tag stored for that row.
		engine.setText("Engine  " + myEngineArray.get(position).toString());

		return convertView;
	}
}
