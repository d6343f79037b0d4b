/*
 * Drives MusicPlayActivity over three stored songs while a song list is open beside it. The
 * private player field is read by reflection to check the MediaPlayer shadow's state and data
 * source. One test walks play, pause, next, previous and completion, with wrap-around at both
 * ends. The other checks Util.getTitle against an id that is not in the store.
 */
package com.quavirex.imusic.liti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavirex.imusic.liti.util.MusicVariable;
import com.quavirex.imusic.liti.util.Util;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class PlayerTest extends AppTest {

	private MusicPlayActivity player;

	private String title() {
		return ((TextView) player.findViewById(R.id.name)).getText().toString();
	}

	private State state() {
		// Read anew on each call, because play() puts a new MediaPlayer in the field on every
		// track change.
		MediaPlayer media = ReflectionHelpers.getField(player, "player");
		return shadowOf(media).getState();
	}

	private void click(int id) {
		player.findViewById(id).performClick();
		idle();
	}

	@Test
	public void playsPausesMovesOnAndMarksThePlayingRow() {
		int a = addSong("A", "Ann", "X", "/music/a.mp3");
		int b = addSong("B", "Ann", "X", "/music/b.mp3");
		int c = addSong("C", "Ann", "X", "/music/c.mp3");
		// The song list is built first, so it exists when the player's broadcast goes out.
		ListView list = (ListView) Robolectric.buildActivity(MusicListActivity.class).setup().get()
				.findViewById(R.id.localmp3List);
		Intent intent = new Intent().putExtra("_ids", new int[] { a, b, c })
				.putExtra("_titles", new String[] { "A", "B", "C" }).putExtra("position", 1);
		player = Robolectric.buildActivity(MusicPlayActivity.class, intent).setup().get();
		idle();
		assertEquals("B", title());
		assertEquals(b, MusicVariable.PLAYID);
		assertEquals(State.STARTED, state());
		MediaPlayer media = ReflectionHelpers.getField(player, "player");
		assertEquals(DataSource.toDataSource(player, ContentUris.withAppendedId(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, b)), shadowOf(media).getDataSource());
		// Lets the MUSIC_LIST broadcast and the list redraw run before the rows are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Newest first: B is the second row.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.isplaying).getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.isplaying).getVisibility());

		click(R.id.playBtn);
		assertEquals(State.PAUSED, state());
		click(R.id.playBtn);
		assertEquals(State.STARTED, state());

		click(R.id.nextBtn);
		assertEquals("C", title());
		click(R.id.nextBtn);
		// Next from C, the last entry, wraps to A; the previous button from A wraps back to C
		// below.
		assertEquals("A", title());
		click(R.id.latestBtn);
		assertEquals("C", title());
		assertEquals(c, MusicVariable.PLAYID);

		// One millisecond past the 300000 ms track length set in AppTest, so C completes and the
		// completion listener moves on, wrapping to A.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300001));
		assertEquals("A", title());
		assertEquals(State.STARTED, state());
	}

	@Test
	public void aSongGoneFromTheStoreHasNoTitle() {
		int song = addSong("Alpha", "Ann", "First", "/music/alpha.mp3");
		// song + 1 was never inserted, so position 1 names a song missing from the store, and
		// getTitle returns null for it.
		MusicVariable.IDS = new int[] { song, song + 1 };
		assertEquals("Alpha", Util.getTitle(RuntimeEnvironment.getApplication())[0]);
		MusicVariable.POSITION = 1;
		assertNull(Util.getTitle(RuntimeEnvironment.getApplication()));
	}
}
