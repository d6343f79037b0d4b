/*
 * Shows songs from the external media store, filtered by an "artist" or "album" extra, or the
 * members of a playlist when a non-zero "playlists" extra is given. A load fills the parallel
 * arrays ids, titles, _path, albums and artists, all indexed by row. A tap stores the row in num,
 * and the option dialog then plays, deletes, shares, edits tags, or adds to or removes from a
 * playlist, each reading those arrays at num. Playback passes ids and titles to MusicPlayActivity,
 * and a MUSIC_LIST broadcast, registered from onStart to onStop, redraws the list.
 */
package com.quavirex.imusic.liti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quavirex.imusic.liti.util.Globals;
import com.quavirex.imusic.liti.util.MusicVariable;

import java.io.File;

public class MusicListActivity extends Activity {

	/**
	 * Cursor drawn by the MusicsAdapter. It stays open while that adapter uses it and is closed
	 * only after setListData installs a replacement.
	 */
	private Cursor c;
	private ListView listview;
	private String[] titles;
	private int[] ids;
	private String[] _path;
	/**
	 * Row of the last tap. Every dialog opened from that tap reads the arrays at this index.
	 */
	private int num;
	private String[] albums;
	private String[] artists;
	/**
	 * Column order matters: setListData reads index 0 title, 2 artist, 3 _id, 5 file path and 6
	 * album.
	 */
	private String[] cols = { "title", "duration", "artist", "_id",
			"_display_name", MediaStore.Audio.Media.DATA, "album" };
	private AlertDialog ad = null;
	private AlertDialog.Builder builder = null;
	private AudioManager mAudioManager = null;
	/**
	 * Read once in onCreate. dispatchKeyEvent steps this local copy and writes it to the stream,
	 * and the stream level is not read again afterwards.
	 */
	private int maxVolume, currentVolume;
	private BaseAdapter adapter;

	private String artistName = null;
	private int playlistId = 0;
	private String albumName = null;

	/**
	 * Where-clause for the media query. It stays null when no filter extra arrives, and then every
	 * song is listed.
	 */
	private String selection = null;

	/**
	 * The catch covers a null adapter: it is not set when the first query found nothing.
	 */
	private BroadcastReceiver changeItem = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Globals.MUSIC_LIST)) {
				try {
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}

			}
		}
	};

	/**
	 * Registration here and removal in onStop limit redraw broadcasts to the started period.
	 */
	protected void onStart() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Globals.MUSIC_LIST);
		registerReceiver(changeItem, intentFilter);
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library);

		Intent intent = getIntent();

		// listen for artistname
		try {
			// getExtras() is null when the intent carries no extras, and the catch turns that into
			// no filter. Single quotes are doubled, so O'Brien becomes 'O''Brien' inside the SQL
			// literal.
			artistName = intent.getExtras().getString("artist");
			if (artistName != null) {
				selection = "artist='"
						+ artistName.replace("'", "''")
						+ "'";
			}
		} catch (Exception e) {
		}

		// listen for albumsname
		try {
			albumName = intent.getExtras().getString("album");
			if (albumName != null) {
				// Runs after the artist check, so when both extras are present the album filter
				// replaces the artist one.
				selection = "album='" + albumName.replace("'", "''")
						+ "'";
			}
		} catch (Exception e) {
		}

		// listen for playlistid
		try {
			// getInt returns 0 when the key is absent, and 0 selects the plain media query below.
			playlistId = intent.getExtras().getInt("playlists");
		} catch (Exception e) {
		}

		listview = (ListView) findViewById(R.id.localmp3List);

		if (playlistId != 0) {
			setListDataByPlaylistsId();
		} else {
			setListData(); // 設置歌曲列表
		}

		listview.setOnItemClickListener(new ListItemClickListener());

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Both values are on the stream's own scale, from 0 up to maxVolume.
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.FIRST, R.id.menuSort, 2, "Sort").setIcon(
				android.R.drawable.ic_menu_sort_by_size);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuSort:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Sort");
			CharSequence[] items = { "Sort by title", "Sort by time desc",
					"Sort by time asc", "Sort by artist", "Sort by album" };
			// Each ORDER BY clause matches the label at the same index, and the two "time" options
			// sort by _id.
			final String[] sort = { "title ASC", "_id DESC", "_id ASC",
					"artist ASC", "album ASC" };
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Stored in MusicVariable so that later reloads also use this order.
					MusicVariable.SORT = sort[item];

					setListData();

					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

			break;

		default:
			break;
		}
		return true;
	}

	private void playMusic(int position) {

		MusicVariable.IDS = this.ids;
		MusicVariable.TITLES = this.titles;

		Intent intent = new Intent(this, MusicPlayActivity.class);
		intent.putExtra("_ids", MusicVariable.IDS);
		intent.putExtra("_titles", MusicVariable.TITLES);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	private void deleteMusic(int position) {
		// Removes only the media store row. The caller then runs deleteMusicFile with the same num
		// to remove the file.
		getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				"_id=" + ids[position], null);
	}

	private void deleteMusicFile(int position) {
		File file = new File(_path[position]);
		file.delete();
	}

	private void deletePlaylist(int position) {
		// Deletes only this song's membership row in the current playlist and leaves the song in
		// the store.
		getContentResolver().delete(
				MediaStore.Audio.Playlists.Members.getContentUri(
						"external", playlistId), "audio_id=" + ids[position],
				null);

	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Only the key release acts, so one press moves the level by exactly one step.
			if (action == KeyEvent.ACTION_UP) {
				// For example, at 14 of 15 one release raises the level to 15, and later presses
				// keep sending 15.
				if (currentVolume < maxVolume) {
					currentVolume++;
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume, 0);
					break;
				} else {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume, 0);
					break;
				}
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_UP) {
				// At 0 the level is sent unchanged instead of going below zero.
				if (currentVolume > 0) {
					currentVolume--;
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume, 0);
					break;
				} else {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume, 0);
					break;
				}
			}
			break;

		default:
			return super.dispatchKeyEvent(event);
		}
		// Volume keys never reach super and are reported handled, so the system does not also
		// change the volume.
		return true;
	}

	private void setListDataByPlaylistsId() {
		String[] ccols = { "audio_id" };
		// Members come back in play_order, so the rows keep the playlist's order. Only audio_id is
		// read from this cursor; each song's details come from a second query per member.
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Playlists.Members.getContentUri(
						"external", playlistId), ccols, null, null,
				"play_order");// 新建一個指定歌單ID的游標
		if (cursor != null) {
			cursor.moveToFirst();

			// Every array is sized to the member count and filled at the same index i.
			ids = new int[cursor.getCount()];
			titles = new String[cursor.getCount()];
			_path = new String[cursor.getCount()];
			albums = new String[cursor.getCount()];
			artists = new String[cursor.getCount()];
			int duration[] = new int[cursor.getCount()];
			for (int i = 0; i < cursor.getCount(); i++) {
				ids[i] = cursor.getInt(0);

				Cursor musicinfoCursor = getContentResolver()
						.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Audio.Media.TITLE,
										MediaStore.Audio.Media.DURATION,
										MediaStore.Audio.Media.ARTIST,
										MediaStore.Audio.Media._ID,
										MediaStore.Audio.Media.DISPLAY_NAME,
										MediaStore.Audio.Media.DATA,
										MediaStore.Audio.Media.ALBUM }, "_id=?",
								new String[] { String.valueOf(ids[i]) }, null);

				// Indexes follow the projection above: 0 title, 1 duration, 2 artist, 5 file path,
				// 6 album.
				if (musicinfoCursor != null) {
					musicinfoCursor.moveToFirst();
					titles[i] = musicinfoCursor.getString(0);
					albums[i] = musicinfoCursor.getString(6);
					artists[i] = musicinfoCursor.getString(2);
					_path[i] = musicinfoCursor.getString(5);
					duration[i] = musicinfoCursor.getInt(1);
					musicinfoCursor.close();

					// Records in MusicVariable.POSITION which row holds the song id stored in
					// MusicVariable.PLAYID.
					if (cursor.getInt(0) == MusicVariable.PLAYID) {
						MusicVariable.POSITION = i;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();

			// This adapter takes the arrays rather than a cursor, because both cursors are already
			// closed.
			adapter = new MusicsByPlaylistsAdapter(
					this, titles, duration, artists, ids);

			listview.setAdapter(adapter);// 設置listview的adapter

		} else {
			builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.empty)).setPositiveButton(
					"OK", null);

			ad = builder.create();
			ad.show();
		}

	}

	private void setListData() {
		// A playlist reloads its own members, so sorting, editing and deleting keep it on screen.
		if (playlistId != 0) {
			setListDataByPlaylistsId();
			return;
		}
		// 新建一个指向多媒体数据库的cursor
		Cursor old = c;

		try {
			// Each load makes a new cursor. The previous one is kept in old until the new adapter
			// is installed.
			c = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					cols,
					selection,
					null,
					MusicVariable.SORT);
		} catch (Exception e) {
			// When the query with the stored sort order throws, it is retried with no order.
			c = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					cols, selection, null, null);
		}

		// An empty result is handled like a null cursor: the arrays keep their earlier contents
		// and the empty message is shown.
		if (c != null && c.getCount() != 0) {
			c.moveToFirst(); // 将指针指向第一行
			ids = new int[c.getCount()];
			titles = new String[c.getCount()];
			_path = new String[c.getCount()];
			albums = new String[c.getCount()];
			artists = new String[c.getCount()];
			for (int i = 0; i < c.getCount(); i++) {
				ids[i] = c.getInt(3);
				titles[i] = c.getString(0);
				albums[i] = c.getString(6);
				artists[i] = c.getString(2);
				_path[i] = c.getString(5);

				// Records in MusicVariable.POSITION which row holds the song id stored in
				// MusicVariable.PLAYID.
				if (c.getInt(3) == MusicVariable.PLAYID) {
					MusicVariable.POSITION = i;
				}

				c.moveToNext();
			}

			// MusicsAdapter receives the live cursor c, which is why c is not closed here.
			adapter = new MusicsAdapter(this, c);

			listview.setAdapter(adapter);// 設置listview的adapter
			// The replaced adapter's cursor is no longer drawn.
			if (old != null) {
				old.close();
			}

		} else {
			// The previous adapter still draws the old cursor, so c goes back to it.
			if (c != null) {
				c.close();
			}
			c = old;

			builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.empty)).setPositiveButton(
					"OK", null);

			ad = builder.create();
			ad.show();

		}
	}

	protected void onStop() {

		super.onStop();
		unregisterReceiver(changeItem);
	}

	public void onPrepareDialog(int id, Dialog dialog) {// 每次對話框顯示的時候都執行
		// Removing the dialog as it is prepared makes the next showDialog build it again through
		// onCreateDialog, so the fields show the current row.
		removeDialog(id);
	}

	protected Dialog onCreateDialog(int id) {// 對話框id=1

		// The id is ignored, so any id builds the tag editor for row num.
		return buildDialog(MusicListActivity.this);

	}

	private Dialog buildDialog(Context context) {

		// 取出自定義對話框視圖元件
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.alert_dialog_edit_tags, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		final EditText editSongName = (EditText) layout
				.findViewById(R.id.etxtSongName);
		final EditText editAlbum = (EditText) layout
				.findViewById(R.id.etxtAlbum);
		final EditText editArtist = (EditText) layout
				.findViewById(R.id.etxtArtist);

		// The fields start with the stored tags of row num.
		editSongName.setText(titles[num]);
		editAlbum.setText(albums[num]);
		editArtist.setText(artists[num]);

		builder.setTitle(R.string.search_lyric_dialog_text_entry);
		builder.setView(layout);
		// 設置按鈕
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					ContentValues cv = new ContentValues();

					cv.put("title", editSongName.getText().toString());
					cv.put("album", editAlbum.getText().toString());
					cv.put("artist", editArtist.getText().toString());
					// Writes the three tags to the store row whose id is ids[num]. An exception
					// from the update or the reload ends in the catch and shows a toast.
					getContentResolver().update(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv,
							"_id=" + ids[num], null);

					// Reloads the list so the new tags appear, then scrolls back to the edited
					// row.
					setListData();
					listview.setOnItemClickListener(new ListItemClickListener());
					listview.setSelection(num);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Tags were not saved", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 移除對話框
						MusicListActivity.this.removeDialog(1);
					}
				});
		return builder.create();
	}

	private void createPlaylistDialog() {
		// Names and ids of every playlist go into parallel arrays, so the picked index also gives
		// the playlist id.
		Cursor c = getContentResolver().query(
				MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[] { "_id", "name" }, null, null, null);// 建立一個查詢所有歌單的游標
		c.moveToFirst(); // 指標指向開頭
		int playlistsNum = c.getCount();// 取得歌單的數量
		String[] playlistsName = new String[playlistsNum];// 新建一個存放歌單名稱的數組
		final int[] playlistIds = new int[playlistsNum];// 新建一個存放歌單ID的數組
		for (int i = 0; i < playlistsNum; i++) {
			playlistsName[i] = c.getString(1);// 把歌單的名稱添加到數組中
			playlistIds[i] = c.getInt(0);// 把歌單的ID添加到數組中
			c.moveToNext();// 將指標移動到下一筆資料
		}
		c.close();

		new AlertDialog.Builder(this).setTitle("Select a playlist")// 設置標題
				.setIcon(android.R.drawable.ic_dialog_info)// 設置圖標
				.setItems(playlistsName, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						ContentResolver resolver = getContentResolver();

						final String[] cols = new String[] { "count(*)" };

						Uri uri = MediaStore.Audio.Playlists.Members
								.getContentUri("external", playlistIds[which]);
						Cursor cur = resolver.query(uri, cols, null, null,
								null);// 做一個查詢。查詢要插入的palyid列表中有多少歌曲
						cur.moveToFirst();
						// count(*) over the members gives the playlist's current size.
						final int base = cur.getInt(0); // 取得歌單中的歌曲數量
						cur.close();

						ContentValues values = new ContentValues();
						// play_order is the song id plus that size. For example, song 42 added to
						// a 3-song playlist gets 45.
						values.put("play_order",
								ids[num] + base);// 以歌曲ID加上歌曲數量做為插入此歌曲的playOrder
						values.put("audio_id", ids[num]);// 歌曲的音頻ID也插入
						resolver.insert(uri, values);// 插入到歌單
						Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT)
								.show();
						dialog.dismiss();

					}
				}).setNegativeButton(R.string.dialog_channel, null)// 設置取消按鈕
				.show();
	}

	class ListItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					MusicListActivity.this);

			// num is set before the options are built, so each option acts on this row.
			num = position;
			builder.setTitle(titles[num]);

			CharSequence[] items;
			// Only the fifth option differs: add to a playlist in the library view, or remove from
			// the shown playlist in playlist view. Case 4 below branches on the same test.
			if (playlistId == 0) {
				items = new CharSequence[] { getString(R.string.play),
						getString(R.string.delete), getString(R.string.send),
						getString(R.string.musiclist_clickmenu_edittags),
						getString(R.string.add_to_playlist) };
			} else {
				items = new CharSequence[] { getString(R.string.play),
						getString(R.string.delete), getString(R.string.send),
						getString(R.string.musiclist_clickmenu_edittags),
						getString(R.string.remove_from_playlist) };
			}

			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					switch (item) {
					case 0:
						playMusic(num);
						break;
					case 1:
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MusicListActivity.this);
						builder.setMessage(getString(R.string.removeSong))
								.setPositiveButton("YES",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												// Both deletes read ids and _path before setListData
												// rebuilds them, so this order is required. In
												// playlist mode the reload rebuilds the playlist
												// instead.
												deleteMusic(num);
												deleteMusicFile(num);
												setListData();
												adapter.notifyDataSetChanged();

											}
										}).setNegativeButton("NO", null);
						final AlertDialog ad = builder.create();
						ad.show();
						break;
					case 2:
						Uri u = Uri.parse("file://" + _path[num]);// 建立Uri
						Intent in = new Intent(Intent.ACTION_SEND);// 建立Intent
						in.putExtra(Intent.EXTRA_STREAM, u);// 附加音樂檔案
						// 自定類型
						in.setType("audio/mp3");// 設置類型為MP3音訊
						startActivity(Intent.createChooser(in, "Choose Client"));// 創建選擇客戶端對話方塊
						break;
					case 3:
						// Opens managed dialog 1, the tag editor built by onCreateDialog.
						showDialog(1);
						break;
					case 4:
						if (playlistId != 0) {
							AlertDialog.Builder playlistBuilder = new AlertDialog.Builder(
									MusicListActivity.this);
							playlistBuilder.setMessage(getString(R.string.removeSong))
									.setPositiveButton("YES",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {
													// Removes the membership, then rebuilds the arrays
													// from the playlist so the indexes match the rows
													// shown.
													deletePlaylist(num);
													setListDataByPlaylistsId();

												}
											}).setNegativeButton("NO", null);
							final AlertDialog playlistAlertDialog = playlistBuilder.create();
							playlistAlertDialog.show();
						} else {
							createPlaylistDialog();
						}
						break;
					}
					// Closes the option list after any choice, including when a follow-up dialog
					// has just been shown.
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		}
	}

}
