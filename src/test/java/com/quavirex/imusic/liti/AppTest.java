/*
 * Gives every test a content provider under the "media" authority and a MediaPlayer shadow that
 * treats any source as a 300000 ms track. It also resets the MusicVariable and Globals statics,
 * which outlive each test. Helpers insert songs, playlists and playlist members through the
 * resolver, returning the new row ids, and read one column back. Others run the main looper and
 * click the latest AlertDialog, so a dialog's effects are in place before assertions.
 */
package com.quavirex.imusic.liti;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.quavirex.imusic.liti.host.MediaProvider;
import com.quavirex.imusic.liti.util.Globals;
import com.quavirex.imusic.liti.util.MusicVariable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Host set-up shared by the app's tests: the media stand-in, media info for the player, a fresh
 * MusicVariable state and a few ways to fill and read the store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ContentResolver resolver;

	@Before
	public void setUpHost() {
		// Registered before each test so the app's MediaStore queries reach this provider; a test
		// can register another provider class for the same authority afterwards.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// MediaInfo(300000, 0) gives every data source a 300000 ms duration and no preparation
		// delay, so prepare() succeeds and completion fires after five minutes of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300000, 0));
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Each test starts with no song playing, the list sorted newest first, and shuffle, repeat
		// and search off.
		MusicVariable.PLAYID = 0;
		MusicVariable.POSITION = 0;
		MusicVariable.SORT = "_id DESC";
		MusicVariable.SHUFFLE = false;
		MusicVariable.REPEAT_CURRENT = false;
		Globals.ISSEARCH = false;
	}

	protected int addSong(String title, String artist, String album, String path) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("artist", artist);
		values.put("album", album);
		// Every song lasts 185000 ms, which the song list shows as 03:05.
		values.put("duration", 185000);
		values.put("_display_name", title + ".mp3");
		values.put("_data", path);
		// The returned Uri ends in the new row id, e.g. ".../media/3" gives 3.
		return (int) Long.parseLong(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				values).getLastPathSegment());
	}

	protected int addPlaylist(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return (int) Long.parseLong(resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				values).getLastPathSegment());
	}

	protected void addMember(int playlist, int song, int order) {
		ContentValues values = new ContentValues();
		values.put("audio_id", song);
		values.put("play_order", order);
		// The play order is whatever the caller passes, not the order of inserts.
		resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), values);
	}

	/** One column of every row of uri, in the given order. */
	protected List<String> column(Uri uri, String col, String sort) {
		List<String> values = new ArrayList<String>();
		// A null sort leaves the row order to the provider.
		Cursor c = resolver.query(uri, new String[] { col }, null, null, sort);
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		return values;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, its clock going with real time, until the app has made done true. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Stops after 500 rounds of about 10 ms, roughly five seconds, without failing; the
		// caller's next assertion reports a timeout.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	protected static AlertDialog latestAlert() {
		// Runs posted tasks first, so a dialog shown from one exists before it is fetched.
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static void clickItem(int item) {
		shadowOf(latestAlert()).clickOnItem(item);
		idle();
	}

	protected static void clickButton(int which) {
		latestAlert().getButton(which).performClick();
		idle();
	}
}
