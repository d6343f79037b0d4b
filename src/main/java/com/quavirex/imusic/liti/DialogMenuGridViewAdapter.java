/*
 * Backs a grid of menu cells with three parallel int arrays, giving each cell an image resource, a
 * text resource and a numeric id. getCount uses the image array alone, so the other two arrays
 * must be at least as long. getView inflates a new cell on every call and writes the id as text
 * into a third view.
 */
package com.quavirex.imusic.liti;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogMenuGridViewAdapter extends BaseAdapter {

	private Context context;
	private int imageIds[];
	private int menuText[];
	private int manageIds[];
	

	public DialogMenuGridViewAdapter(Context context,int images[],int text[], int mIds[]) {
		this.context = context;
		this.imageIds = images;
		this.menuText = text;
		this.manageIds = mIds;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not an array entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater factory = LayoutInflater.from(this.context);
		View v = factory.inflate(R.layout.dialog_menu_item, null);

		ImageView tabMenu = (ImageView) v.findViewById(R.id.image_menu_item);
		tabMenu.setImageResource(imageIds[position]);

		TextView txtItemTextView = (TextView) v.findViewById(R.id.tv_menu_item);
		txtItemTextView.setText(menuText[position]);
		
		TextView manageIdTextView =  (TextView) v.findViewById(R.id.tv_manageid);
		// String.valueOf is needed because setText with a bare int is taken as a string resource
		// id.
		manageIdTextView.setText(String.valueOf(manageIds[position]));

		return v;
		
	
	}
}
