/*
 * Reads the song ids, titles and start position from the launching intent into MusicVariable's
 * shared statics. It then plays one song at a time through a single MediaPlayer, which each play()
 * call releases and builds anew. The play button toggles that player. Previous, next and the end
 * of a song move MusicVariable.POSITION through Util and call play() again. Each play() broadcasts
 * Globals.MUSIC_LIST so an open song list can redraw its rows.
 */
package com.quavirex.imusic.liti;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavirex.imusic.liti.util.Globals;
import com.quavirex.imusic.liti.util.MusicVariable;
import com.quavirex.imusic.liti.util.Util;

/**
 * Plays the songs handed in by MusicListActivity (extras "_ids", "_titles", "position"), starting
 * at that position; previous and next move through MusicVariable with Util.
 */
public class MusicPlayActivity extends Activity {

	private MediaPlayer player;
	private TextView name;
	private Button playBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);

		Intent intent = getIntent();
		// These statics are shared with Util and the list adapters and are overwritten on every
		// create; the position falls back to 0 when the intent has no "position" extra.
		MusicVariable.IDS = intent.getIntArrayExtra("_ids");
		MusicVariable.TITLES = intent.getStringArrayExtra("_titles");
		MusicVariable.POSITION = intent.getIntExtra("position", 0);

		name = (TextView) findViewById(R.id.name);
		playBtn = (Button) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Acts on whatever player the latest play() built, since play() replaces the field
				// on every track change.
				if (player.isPlaying()) {
					player.pause();
					playBtn.setBackgroundResource(R.drawable.button_play);
				} else {
					player.start();
					playBtn.setBackgroundResource(R.drawable.button_pause);
				}
			}
		});
		findViewById(R.id.latestBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.latestOne();
				play();
			}
		});
		findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.next();
				play();
			}
		});

		play();
	}

	/**
	 * Plays the song at MusicVariable.POSITION from its MediaStore Uri, and tells an open song list
	 * to redraw its playing marker.
	 */
	private void play() {
		// Releasing first stops the old track and frees its player; without it every track change
		// would leave the previous player behind.
		if (player != null) {
			player.release();
		}
		// PLAYID is set before the broadcast at the end, so list rows compare against the new
		// song; Util is relied on to keep POSITION inside IDS.
		MusicVariable.PLAYID = MusicVariable.IDS[MusicVariable.POSITION];
		name.setText(MusicVariable.TITLES[MusicVariable.POSITION]);
		player = new MediaPlayer();
		// Completion steps to the next song and plays it, so playback runs on through the list
		// without a tap.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Util.next();
				play();
			}
		});
		try {
			// The Uri is the external audio content Uri with the song id appended; prepare()
			// blocks until ready, so start() can follow at once.
			player.setDataSource(this, ContentUris.withAppendedId(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MusicVariable.PLAYID));
			player.prepare();
			player.start();
			playBtn.setBackgroundResource(R.drawable.button_pause);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.player_data_falied), Toast.LENGTH_LONG).show();
		}
		sendBroadcast(new Intent(Globals.MUSIC_LIST));
	}

	@Override
	protected void onDestroy() {
		// player is set by the play() call in onCreate, so it is there to release here.
		player.release();
		super.onDestroy();
	}
}
