/*
 * Tests PlayListsActivity and the playlist mode of MusicListActivity. It covers creating playlists
 * by button and menu, renaming and deleting by long press, opening a playlist in play order and
 * removing a member. For one test, CountingProvider takes the place of the media provider to prove
 * that sorting, editing and deleting inside a playlist leave no cursor open.
 */
package com.quavirex.imusic.liti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavirex.imusic.liti.host.MediaProvider;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlaylistsTest extends AppTest {

	/** The media stand-in, counting the cursors that its callers have not closed. */
	public static class CountingProvider extends MediaProvider {
		/**
		 * Static, so the test can reset and read it without a provider instance; it rises on every
		 * query and falls on each cursor's first close.
		 */
		static int open;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			open++;
			return new CursorWrapper(super.query(uri, projection, selection, selectionArgs,
					sortOrder)) {
				@Override
				public void close() {
					// A cursor closed twice counts only once, so a repeat close cannot push the
					// count below the true number.
					if (!isClosed()) {
						open--;
					}
					super.close();
				}
			};
		}
	}

	private PlayListsActivity open() {
		return Robolectric.buildActivity(PlayListsActivity.class).setup().get();
	}

	private static ListView list(PlayListsActivity activity) {
		return (ListView) activity.findViewById(R.id.playlists);
	}

	private static EditText nameField() {
		return (EditText) latestAlert().findViewById(R.id.etxtPlaylistName);
	}

	private static void save(String name) {
		nameField().setText(name);
		clickButton(DialogInterface.BUTTON_POSITIVE);
	}

	private static void longPress(ListView list, int position, int item) {
		idle();
		// Opens the row's context menu; item 0 renames and item 1 deletes.
		list.showContextMenuForChild(list.getChildAt(position));
		clickItem(item);
	}

	private java.util.List<String> names() {
		return column(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "name", "_id");
	}

	@Test
	public void addButtonAndMenuCreatePlaylists() {
		PlayListsActivity activity = open();
		activity.findViewById(R.id.playlistbtn).performClick();
		save("Road");
		// Menu item id 1 opens the same name dialog as the add button.
		shadowOf(activity).clickMenuItem(1);
		save("Gym");
		assertEquals(Arrays.asList("Road", "Gym"), names());
		assertEquals(2, list(activity).getAdapter().getCount());
	}

	@Test
	public void renameIsPrefilledAndDeleteAsksFirst() {
		addPlaylist("Road");
		addPlaylist("A name that is longer than twenty-four");
		PlayListsActivity activity = open();
		ListView list = list(activity);
		TextView row = (TextView) list.getAdapter().getView(1, null, list);
		// Rows cut a name to its first 24 characters, while the rename dialog shows the full name.
		assertEquals("A name that is longer th", row.getText().toString());
		longPress(list, 1, 0);
		assertEquals("A name that is longer than twenty-four", nameField().getText().toString());
		save("Run");
		assertEquals(Arrays.asList("Road", "Run"), names());
		longPress(list, 0, 1);
		// The negative button cancels the delete, so both playlists remain.
		clickButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, names().size());
		longPress(list, 0, 1);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Run"), names());
	}

	@Test
	public void aPlaylistOpensInPlayOrderAndRemovesAMember() {
		int a = addSong("A", "Ann", "X", "/music/a.mp3");
		addSong("B", "Ann", "X", "/music/b.mp3");
		int c = addSong("C", "Ann", "X", "/music/c.mp3");
		int mix = addPlaylist("Mix");
		// Play order 9 for A and 4 for C makes the playlist show C first, whatever the insert
		// order.
		addMember(mix, a, 9);
		addMember(mix, c, 4);
		PlayListsActivity playlists = open();
		list(playlists).performItemClick(null, 0, 0);
		MusicListActivity songs = Robolectric.buildActivity(MusicListActivity.class,
				shadowOf(playlists).getNextStartedActivity()).setup().get();
		ListView list = (ListView) songs.findViewById(R.id.localmp3List);
		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.music);
		assertEquals("C", first.getText().toString());
		list.performItemClick(null, 0, 0);
		AlertDialog actions = latestAlert();
		// In playlist mode, item 4 of the row dialog removes the song from the playlist, in place
		// of adding it to one.
		assertEquals("Remove from playlist", shadowOf(actions).getItems()[4].toString());
		clickItem(4);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		// Only C's member row goes, leaving A in the playlist.
		assertEquals(Arrays.asList(String.valueOf(a)), column(
				MediaStore.Audio.Playlists.Members.getContentUri("external", mix), "audio_id", null));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void sortEditAndDeleteKeepThePlaylistAndCloseItsCursors() {
		// Registered after AppTest's set-up, so this counting provider serves the media authority
		// for this test.
		Robolectric.setupContentProvider(CountingProvider.class, "media");
		int a = addSong("A", "Ann", "X", "/music/a.mp3");
		int b = addSong("B", "Ann", "X", "/music/b.mp3");
		addSong("C", "Ann", "X", "/music/c.mp3");
		int mix = addPlaylist("Mix");
		addMember(mix, a, 1);
		addMember(mix, b, 2);
		// Reset so only the activity's own queries count; zero after start-up shows its cursors
		// were closed.
		CountingProvider.open = 0;
		MusicListActivity songs = Robolectric.buildActivity(MusicListActivity.class,
				new Intent().putExtra("playlists", mix)).setup().get();
		assertEquals(0, CountingProvider.open);
		ListView list = (ListView) songs.findViewById(R.id.localmp3List);

		shadowOf(songs).clickMenuItem(R.id.menuSort);
		clickItem(0);
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		// Item 3 is edit tags; renaming A to Ace must keep both playlist rows.
		clickItem(3);
		((EditText) latestAlert().findViewById(R.id.etxtSongName)).setText("Ace");
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Ace", list.getAdapter().getItem(0));

		// After the title sort, row 1 is B; deleting it removes the song from the store, leaving
		// Ace and C.
		list.performItemClick(null, 1, 1);
		clickItem(1);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Ace", "C"),
				column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "_id"));
		assertEquals(1, list.getAdapter().getCount());
		// Back to zero, so every cursor opened by the sort, edit and delete was closed.
		assertEquals(0, CountingProvider.open);
	}
}
