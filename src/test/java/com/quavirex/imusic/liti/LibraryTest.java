/*
 * Exercises MusicListActivity over three songs, Alpha, Beta and Gamma, inserted in that order.
 * Their ids therefore rise, and the default newest-first sort lists Gamma, Beta, Alpha. Tests tap
 * a row and pick an action by index (0 play, 1 delete, 2 send, 3 edit tags, 4 add to playlist).
 * They then check the store, Beta's temp file, the started intents and the redrawn list. Other
 * tests cover the empty-store alert, artist and album filters, sorting and the volume keys.
 */
package com.quavirex.imusic.liti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavirex.imusic.liti.util.MusicVariable;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LibraryTest extends AppTest {

	/**
	 * Row ids of the three songs, set by openLibrary and compared with ids handed on or stored.
	 */
	private int alpha, beta, gamma;
	/**
	 * Only Beta points at a real file, so delete and send can be checked on disk; the other paths
	 * lead nowhere.
	 */
	private File betaFile;

	private MusicListActivity open(Intent intent) {
		return Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
	}

	private MusicListActivity openLibrary() throws Exception {
		betaFile = File.createTempFile("beta", ".mp3");
		alpha = addSong("Alpha", "Ann", "First", "/music/alpha.mp3");
		beta = addSong("Beta", "O'Neil", "Second", betaFile.getPath());
		gamma = addSong("Gamma", "Ann", "Second", "/music/gamma.mp3");
		return open(new Intent());
	}

	private static ListView list(MusicListActivity activity) {
		return (ListView) activity.findViewById(R.id.localmp3List);
	}

	private static String row(ListView list, int position) {
		TextView title = (TextView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.music);
		return title.getText().toString();
	}

	/** Taps a row, then the action at item in its dialog. */
	private static void act(ListView list, int position, int item) {
		// The view is null; the list still calls its item click listener with this position and
		// id.
		list.performItemClick(null, position, position);
		clickItem(item);
	}

	@Test
	public void listsEverySongAndSortsByTheChosenOrder() throws Exception {
		MusicListActivity activity = openLibrary();
		// Set after the list is built; getView binds afresh on each call, so the marker follows
		// the new PLAYID.
		MusicVariable.PLAYID = beta;
		ListView list = list(activity);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Gamma", row(list, 0));
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("O'Neil", ((TextView) second.findViewById(R.id.singer)).getText().toString());
		// 185000 ms is 3 minutes 5 seconds, shown as 03:05.
		assertEquals("03:05", ((TextView) second.findViewById(R.id.time)).getText().toString());
		assertEquals(View.VISIBLE, second.findViewById(R.id.isplaying).getVisibility());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list)
				.findViewById(R.id.isplaying).getVisibility());

		shadowOf(activity).clickMenuItem(R.id.menuSort);
		// Item 0 of the sort dialog picks title ascending, which moves Alpha to the top.
		clickItem(0);
		assertEquals("title ASC", MusicVariable.SORT);
		assertEquals("Alpha", row(list(activity), 0));
	}

	@Test
	public void anEmptyStoreShowsTheEmptyAlert() {
		open(new Intent());
		// With no songs in the store, opening the list raises an alert with the empty message.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty),
				shadowOf(latestAlert()).getMessage().toString());
	}

	@Test
	public void playOpensThePlayerAtTheRow() throws Exception {
		MusicListActivity activity = openLibrary();
		act(list(activity), 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MusicPlayActivity.class.getName(), started.getComponent().getClassName());
		// The player gets the whole list plus the tapped index, so it can move on from there;
		// index 1 is Beta under newest-first order.
		assertEquals(1, started.getIntExtra("position", -1));
		assertEquals(beta, started.getIntArrayExtra("_ids")[1]);
		assertEquals("Beta", started.getStringArrayExtra("_titles")[1]);
	}

	@Test
	public void deleteAsksThenRemovesTheRowAndTheFile() throws Exception {
		MusicListActivity activity = openLibrary();
		act(list(activity), 1, 1);
		// Deletion waits for the confirm button; afterwards the store holds Gamma and Alpha, and
		// Beta's temp file is gone.
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Gamma", "Alpha"),
				column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "_id DESC"));
		assertFalse(betaFile.exists());
		assertEquals(2, list(activity).getAdapter().getCount());
	}

	@Test
	public void sendOffersTheFileAsMp3() throws Exception {
		MusicListActivity activity = openLibrary();
		act(list(activity), 1, 2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/mp3", send.getType());
		assertEquals(Uri.parse("file://" + betaFile.getPath()),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void editTagsIsPrefilledAndSaves() throws Exception {
		MusicListActivity activity = openLibrary();
		act(list(activity), 1, 3);
		AlertDialog dialog = latestAlert();
		EditText title = (EditText) dialog.findViewById(R.id.etxtSongName);
		assertEquals("Beta", title.getText().toString());
		assertEquals("Second", ((EditText) dialog.findViewById(R.id.etxtAlbum)).getText().toString());
		assertEquals("O'Neil", ((EditText) dialog.findViewById(R.id.etxtArtist)).getText().toString());
		title.setText("Bravo");
		clickButton(DialogInterface.BUTTON_POSITIVE);
		// Sorting by _id keeps insert order, so the renamed Beta stays in the middle.
		assertEquals(Arrays.asList("Alpha", "Bravo", "Gamma"),
				column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "_id"));
		assertEquals("Bravo", row(list(activity), 1));
	}

	@Test
	public void addToPlaylistOrdersBySongIdPlusCount() throws Exception {
		int mix = addPlaylist("Mix");
		MusicListActivity activity = openLibrary();
		addMember(mix, alpha, 1);
		// Row 0 is Gamma under newest-first order; clickItem(0) then picks Mix, the only playlist,
		// in the next dialog.
		act(list(activity), 0, 4);
		clickItem(0);
		Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", mix);
		assertEquals(Arrays.asList(String.valueOf(alpha), String.valueOf(gamma)),
				column(members, "audio_id", "play_order"));
		// The new member's play_order is Gamma's id plus the one member already there, e.g. id 3
		// with one member gives 4.
		assertEquals(String.valueOf(gamma + 1), column(members, "play_order", "play_order").get(1));
	}

	@Test
	public void tappingAnArtistListsOnlyTheirSongs() throws Exception {
		openLibrary();
		ArtistsActivity artists = Robolectric.buildActivity(ArtistsActivity.class).setup().get();
		ListView names = (ListView) artists.findViewById(R.id.artistsList);
		// Three songs give two names, because Ann's two songs count once.
		assertEquals(2, names.getAdapter().getCount());
		assertEquals("O'Neil", names.getAdapter().getItem(1));
		names.performItemClick(null, 1, 1);
		// The artist tap only starts an intent; the test builds the song list from that intent to
		// check the filter.
		ListView list = list(open(shadowOf(artists).getNextStartedActivity()));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Beta", row(list, 0));
	}

	@Test
	public void albumExtraListsOnlyThatAlbum() throws Exception {
		openLibrary();
		ListView list = list(open(new Intent().putExtra("album", "Second")));
		assertEquals(2, list.getAdapter().getCount());
		// Within the album, newest-first order still holds, so Gamma comes before Beta.
		assertEquals("Gamma", row(list, 0));
		assertEquals("Beta", row(list, 1));
	}

	@Test
	public void volumeKeysStepWithinRange() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Starting one step below the maximum checks that two presses of the up key stop at the
		// maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
		MusicListActivity activity = openLibrary();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(activity.dispatchKeyEvent(up));
		activity.dispatchKeyEvent(up);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// This test expects a key-down event to leave the volume as it is.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
		// max + 1 presses from max reach 0 with one press to spare, which checks the floor.
		for (int i = 0; i <= max; i++) {
			activity.dispatchKeyEvent(down);
		}
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
