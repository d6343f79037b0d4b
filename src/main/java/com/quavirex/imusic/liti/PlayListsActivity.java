/*
 * Lists the device's external MediaStore playlists and lets the user open, add, rename or delete
 * them. setListData reloads the parallel arrays playlistsName and playlistsId from MediaStore and
 * installs a fresh adapter, and every change calls it afterwards. A long press stores the row
 * position in num, which the rename dialog, editPlaylist and the delete confirmation read later.
 * Dialogs are managed by id: 1 builds the rename dialog and any other id builds the add dialog.
 */
package com.quavirex.imusic.liti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Playlists;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

public class PlayListsActivity extends Activity{
	private ListView listview;
	/**
	 * playlistsName and playlistsId are parallel arrays indexed by list position, filled in cursor
	 * order.
	 */
	private String[] playlistsName;
	private int[] playlistsId;
	private PlayListsAdapter adapter;
	private ImageButton playlistAdd;
	/**
	 * List position of the row that was long-pressed last. It is set when the context menu opens.
	 */
	private int num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlists);
		listview=(ListView)this.findViewById(R.id.playlists);
		setListData();
		listview.setOnItemClickListener(new PlaylistsItemClickListener());
		listview.setOnCreateContextMenuListener(new ContextMenuListener());
		playlistAdd=(ImageButton)findViewById(R.id.playlistbtn);
		playlistAdd.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				// Dialog id 2 reaches buildAddDialog through onCreateDialog.
				showDialog(2);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 2, "Add new playlist").setIcon(android.R.drawable.ic_menu_sort_by_size);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case 1://add playlist
				showDialog(2);
				break;
		}
		return true;
	}
	
	class PlaylistsItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(PlayListsActivity.this, MusicListActivity.class);
			// The list position indexes playlistsId, which matches because the adapter was built
			// from the same query.
			intent.putExtra("playlists", playlistsId[position]);
		    startActivity(intent); 
		}
	
	}
	
	class ContextMenuListener implements OnCreateContextMenuListener{
  		
  		@Override
  		public void onCreateContextMenu(ContextMenu menu, View v,
  				ContextMenuInfo menuInfo) {
  			AdapterContextMenuInfo adapterContextMenuInfo= (AdapterContextMenuInfo) menuInfo;
  			// Saved for onContextItemSelected and the dialogs, which run after this menu closes.
  			num=adapterContextMenuInfo.position;
  			menu.setHeaderTitle("Action");
  			menu.add(0, 1, 0, getString(R.string.rename));
  			menu.add(0, 2, 0, getString(R.string.delete));
  		}
  	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case 1://rename
				showDialog(1);
				break;
			case 2://delete
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						getString(R.string.removePlaylist))
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Reloads after deleting. setListData installs a new
										// adapter, so notifyDataSetChanged acts on the fresh one.
										delPlaylist(num);
										setListData();											
										adapter.notifyDataSetChanged();
									}
								}).setNegativeButton("NO", null);
				AlertDialog ad=builder.create();
				ad.show();
				break;
		}
		return true;
	}
	
	private void delPlaylist(int position){
		// The where clause is the id concatenated as an integer, for example "_id=12".
		this.getContentResolver().delete(Playlists.EXTERNAL_CONTENT_URI, Playlists._ID+"="+playlistsId[position], null);
	}
	
	private void editPlaylist(String playlist_name){
		ContentValues values=new ContentValues();
		values.put(Playlists.NAME,playlist_name);
		getContentResolver().update(Playlists.EXTERNAL_CONTENT_URI,values, Playlists._ID+"="+playlistsId[num], null);
		setListData();												
		adapter.notifyDataSetChanged();
	}
	
	private void addPlaylist(String playlist_name){
		 ContentValues values=new ContentValues();
		 values.put(Playlists.NAME,playlist_name);
		 getContentResolver().insert(Playlists.EXTERNAL_CONTENT_URI,values);
		 setListData();												
		 adapter.notifyDataSetChanged();
	}
	
	/**
	 * Queries _id and name in that order, so column 0 holds the id and column 1 holds the name. An
	 * empty result gives empty arrays and an empty list. A null cursor leaves the arrays and
	 * adapter unchanged.
	 */
	private void setListData(){
         Cursor c=getContentResolver().query(Playlists.EXTERNAL_CONTENT_URI,new String[]{Playlists._ID,Playlists.NAME}, null, null, null);
  		
  		if(c!=null){
  			c.moveToFirst();
  			int num=c.getCount();
  			playlistsName=new String[num];
  			playlistsId=new int[num];
  			for(int i=0;i<num;i++){
  				playlistsName[i]=c.getString(1);
  				playlistsId[i]=c.getInt(0);
  			    c.moveToNext();
  			}
  			c.close();
  		    adapter=new PlayListsAdapter(PlayListsActivity.this,playlistsName);
  		    listview.setAdapter(adapter);
  		}
	}
	
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
	    // Always remove the dialog and recreate a new one
	    removeDialog(id);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 builds the rename dialog, and every other id builds the add dialog.
		return (id == 1 ? buildEditDialog(this) : buildAddDialog(this));
	}
	
	private Dialog buildAddDialog(Context context) {
		// The saved text is inserted as a new playlist with no further checks, so an empty or
		// duplicate name is passed through as typed.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alert_dialog_playlist, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final EditText playlistName = (EditText) layout.findViewById(R.id.etxtPlaylistName);
		builder.setView(layout);
		builder.setPositiveButton(R.string.dialog_save,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					addPlaylist(playlistName.getText().toString());
				}
			}
		);
		builder.setNegativeButton(R.string.dialog_channel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					removeDialog(1);
				}
			});
		return builder.create();
    }
	
	private Dialog buildEditDialog(Context context) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alert_dialog_playlist, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final EditText editPlaylistName = (EditText) layout.findViewById(R.id.etxtPlaylistName);
		// Pre-fills the field with the current name of the playlist at num.
		editPlaylistName.setText(playlistsName[num]);
		builder.setView(layout);
		builder.setPositiveButton(R.string.dialog_save,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					editPlaylist(editPlaylistName.getText().toString());
				}
			}
		);
		builder.setNegativeButton(R.string.dialog_channel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					removeDialog(1);
				}
			});
		return builder.create();
	}
}
