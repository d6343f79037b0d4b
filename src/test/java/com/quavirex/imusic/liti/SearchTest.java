/*
 * Runs SearchActivity under Robolectric through searching, paging, streaming a result and
 * downloading it. The tests and the app share static state: rows go straight into the parallel
 * SearchVariable lists, Globals.ISSEARCH marks a running fetch, and the probe shadows append
 * engine names to FETCHED. The network is cut through the connectivity shadow, replaced by shadows
 * that only record, or pointed at a local server by setting engine URL fields through reflection.
 * Playback tests reach NetPlayDialog through playResult and then read the MediaPlayer shadow.
 */
package com.quavirex.imusic.liti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavirex.imusic.liti.host.LegacyDownloadRequest;
import com.quavirex.imusic.liti.util.Globals;
import com.quavirex.imusic.liti.util.Mp3SkullSearchEngine;
import com.quavirex.imusic.liti.util.PleerSearch;
import com.quavirex.imusic.liti.util.SearchVariable;
import com.quavirex.imusic.liti.util.XiamiSearchEngine;
import com.quavirex.imusic.liti.util.YiyinSearchEngine;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class SearchTest extends AppTest {

	/**
	 * setup() takes the activity through create, start and resume with the given intent before get
	 * returns it.
	 */
	private SearchActivity open(Intent intent) {
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** Engines whose fetches the tests record instead of sending. */
	static final List<String> FETCHED = new ArrayList<String>();

	@Implements(PleerSearch.class)
	public static class PleerProbe {
		@Implementation
		protected void getResultList(String keyWord, int page) {
			FETCHED.add("Pleer");
		}
	}

	@Implements(XiamiSearchEngine.class)
	public static class XiamiProbe {
		@Implementation
		protected void getResultList(String keyWord, int page) {
			FETCHED.add("Xiami");
		}
	}

	/** Puts one result row into the search lists, as a fetch does. */
	private static void addRow(String url) {
		// Each of the seven lists gets one entry, so the row shares one index across them as long
		// as the lists were of equal length before.
		SearchVariable.songnameArray.add("Song");
		SearchVariable.singerArray.add("Singer");
		SearchVariable.albumArray.add("");
		SearchVariable.downloadUrlArray.add(url);
		SearchVariable.engineArray.add("a");
		SearchVariable.sizeArray.add("");
		SearchVariable.lyricUrlArray.add("");
	}

	/** Puts one result row into the search lists and taps it; returns the play dialog. */
	private NetPlayDialog playResult(String url) throws Exception {
		SearchActivity search = open(new Intent());
		addRow(url);
		((ListView) search.findViewById(R.id.mp3List)).performItemClick(null, 0, 0);
		// The dialog appears after the click rather than inside it, so the test polls for it.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetPlayDialog);
		NetPlayDialog dialog = (NetPlayDialog) ShadowDialog.getLatestDialog();
		// The time text is filled in later; the streaming test reads it as "05:00".
		waitFor(() -> ((TextView) dialog.findViewById(R.id.txttime)).getText().length() > 0);
		return dialog;
	}

	@Test
	public void withoutNetworkASearchToastsLinkFailure() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, so the search click shows the linkFailure
		// toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		SearchActivity search = open(new Intent());
		((EditText) search.findViewById(R.id.etxtSearch)).setText("love");
		search.findViewById(R.id.btnSearching).performClick();
		assertEquals(search.getString(R.string.linkFailure), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * instrumentedPackages lets Robolectric apply the probe shadows to the app's util classes.
	 */
	@Test
	@Config(shadows = { PleerProbe.class, XiamiProbe.class },
			instrumentedPackages = "com.quavirex.imusic.liti.util")
	public void eachEngineSearchesAloneAndEndsWithTheDialogClosed() throws Exception {
		FETCHED.clear();
		// The songname extra fills the search field and starts a search at once; its loading
		// dialog is the latest one shown.
		SearchActivity search = open(new Intent().putExtra("songname", "love"));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("love", ((EditText) search.findViewById(R.id.etxtSearch)).getText().toString());
		waitFor(() -> !loading.isShowing());
		assertFalse(loading.isShowing());
		assertEquals(0, ((ListView) search.findViewById(R.id.mp3List)).getAdapter().getCount());

		Spinner engines = (Spinner) search.findViewById(R.id.spinner_engine);
		// Position 1 searches with Pleer alone; Xiami stays out of FETCHED until position 4 is
		// chosen.
		engines.setSelection(1);
		waitFor(() -> FETCHED.contains("Pleer") && !Globals.ISSEARCH);
		assertFalse(FETCHED.contains("Xiami"));

		// Robolectric shows the same managed dialog again for each search.
		int shown = ShadowDialog.getShownDialogs().size();
		engines.setSelection(4);
		idle();
		assertTrue(ShadowDialog.getShownDialogs().size() > shown);
		waitFor(() -> !loading.isShowing());
		assertFalse(loading.isShowing());
		assertTrue(FETCHED.contains("Xiami"));
	}

	@Test
	public void rowsShowOnceAFetchEndsAndANewSearchWaitsForIt() throws Exception {
		SearchActivity search = open(new Intent());
		ListView list = (ListView) search.findViewById(R.id.mp3List);
		// Marks a fetch as running before the row is added.
		Globals.ISSEARCH = true;
		addRow("http://127.0.0.1:9/song.mp3");
		// Measuring and laying out the list makes it read the adapter; the adapter still reports
		// no rows although the lists hold one.
		list.requestLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(0, list.getAdapter().getCount());

		((EditText) search.findViewById(R.id.etxtSearch)).setText("love");
		// A search started while ISSEARCH is set leaves the lists as they are, so the row is still
		// there.
		search.findViewById(R.id.btnSearching).performClick();
		assertEquals(1, SearchVariable.songnameArray.size());
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		assertEquals(1, list.getAdapter().getCount());
		// Ending the fetch lets the waiting search run; it empties the lists and clears ISSEARCH,
		// so the count drops to 0.
		Globals.ISSEARCH = false;
		waitFor(() -> SearchVariable.songnameArray.isEmpty() && !Globals.ISSEARCH);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void enginesAskForEachKeywordAndDecodeTheirReplies() throws Exception {
		open(new Intent());
		// A plain socket server: it takes the header names that the app sends as they are.
		List<String> requests = new ArrayList<String>();
		// Port 0 picks a free port; the backlog is 5 and only loopback is bound.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread answer = new Thread(() -> {
			// It answers exactly three requests: two from Yiyin and one from Mp3Skull. Any error,
			// such as the socket closed at the end of the test, ends the thread.
			for (int i = 0; i < 3; i++) {
				try (Socket socket = server.accept()) {
					String line = new BufferedReader(new InputStreamReader(
							socket.getInputStream(), "UTF-8")).readLine();
					// The request line reads "GET /path?query HTTP/1.x"; its second token is
					// recorded.
					requests.add(line.split(" ")[1]);
					// Paths containing /mp3/ get an HTML fragment with a percent-encoded link;
					// every other path gets an empty JSON data array.
					byte[] reply = (line.contains("/mp3/")
							? "song_html - song_html <b>Song</b> href=\"http%3A%2F%2Fh%2Fs.mp3\""
							: "{\"data\":[]}").getBytes("UTF-8");
					// Content-Length and Connection: close let the client read exactly the reply
					// and then see the connection end.
					socket.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: "
							+ reply.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
					socket.getOutputStream().write(reply);
				} catch (Exception e) {
					return;
				}
			}
		});
		answer.start();
		String base = "http://127.0.0.1:" + server.getLocalPort();
		try {
			YiyinSearchEngine yiyin = new YiyinSearchEngine();
			// The keyword replaces "*" and the page number is appended: "love" with page 1 becomes
			// /yiyin?q=love&page=1.
			ReflectionHelpers.setField(yiyin, "urlPath", base + "/yiyin?q=*&page=");
			yiyin.getResultList("love", 1);
			yiyin.getResultList("rain", 2);
			assertEquals("[/yiyin?q=love&page=1, /yiyin?q=rain&page=2]", requests.toString());

			Mp3SkullSearchEngine skull = new Mp3SkullSearchEngine();
			// "love" becomes /mp3/love.html, which gets the HTML reply. Its parsed name and
			// percent-decoded link land in the SearchVariable lists, which the exact assertions
			// expect to hold nothing else.
			ReflectionHelpers.setField(skull, "searchUrl", base + "/mp3/*.html");
			skull.getResultList("love");
			assertEquals("[Song]", SearchVariable.songnameArray.toString());
			assertEquals("[http://h/s.mp3]", SearchVariable.downloadUrlArray.toString());
		} finally {
			server.close();
		}
	}

	@Test
	public void scrollingToTheLastRowLoadsTheNextPageUpToTwenty() throws Exception {
		SearchActivity search = open(new Intent());
		ListView list = (ListView) search.findViewById(R.id.mp3List);
		// The activity's scroll listener is called directly, because nothing actually scrolls.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		((EditText) search.findViewById(R.id.etxtSearch)).setText("love");
		search.findViewById(R.id.btnSearching).performClick();
		// The first search has to end before any page is loaded.
		waitFor(() -> !Globals.ISSEARCH);
		// One row gives the list a last row to reach.
		addRow("http://127.0.0.1:9/song.mp3");
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		idle();
		// The expected index is page + 1 capped at 21. Pages 2 to 20 expect 3 to 21; page 21
		// expects 21 again, so the last scroll loads nothing.
		for (int page = 2; page < 22; page++) {
			scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			int next = Math.min(page + 1, 21);
			waitFor(() -> (int) ReflectionHelpers.getField(search, "pageIndex") == next
					&& !Globals.ISSEARCH);
			assertEquals(next, (int) ReflectionHelpers.getField(search, "pageIndex"));
		}
	}

	@Test
	public void aResultStreamsPausesSeeksAndCloses() throws Exception {
		NetPlayDialog dialog = playResult("http://127.0.0.1:9/song.mp3");
		assertEquals("Song", shadowOf(dialog).getTitle().toString());
		assertEquals("05:00", ((TextView) dialog.findViewById(R.id.txttime)).getText().toString());
		MediaPlayer player = ReflectionHelpers.getField(dialog, "m_player");
		assertEquals(AudioManager.STREAM_MUSIC, shadowOf(player).getTheAudioStreamType());
		assertEquals(DataSource.toDataSource(dialog.getContext(), Uri.parse(
				"http://127.0.0.1:9/song.mp3")), shadowOf(player).getDataSource());
		waitFor(() -> shadowOf(player).getState() == State.STARTED);
		// The pause button toggles: the first click pauses and the second resumes.
		dialog.findViewById(R.id.pauseBtn).performClick();
		assertEquals(State.PAUSED, shadowOf(player).getState());
		dialog.findViewById(R.id.pauseBtn).performClick();
		assertEquals(State.STARTED, shadowOf(player).getState());

		SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbarPlay);
		// The listener is taken by reflection so the test can run the start-touch, progress and
		// stop-touch sequence. A progress of 120000 ms should seek to 120 s once idle() has run.
		SeekBar.OnSeekBarChangeListener seek = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
		seek.onStartTrackingTouch(bar);
		bar.setProgress(120000);
		seek.onStopTrackingTouch(bar);
		idle();
		assertEquals(120, player.getCurrentPosition() / 1000);

		// The timer is taken before closing. java.util.Timer rejects schedule with
		// IllegalStateException once cancelled, which shows that close cancelled it.
		Timer timer = ReflectionHelpers.getField(dialog, "mTimer");
		dialog.findViewById(R.id.closeBtn).performClick();
		assertFalse(dialog.isShowing());
		// END is the shadow's state after release.
		assertEquals(State.END, shadowOf(player).getState());
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	@Config(shadows = LegacyDownloadRequest.class)
	public void downloadEnqueuesTheRedirectedFile() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A 302 with length -1 sends no body. The enqueued request is expected to carry
		// /files/song.mp3, the redirect target, not /go.mp3.
		server.createContext("/go.mp3", exchange -> {
			exchange.getResponseHeaders().add("Location", "/files/song.mp3");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.createContext("/files/song.mp3", exchange -> {
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write("ID3".getBytes());
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			NetPlayDialog dialog = playResult(base + "/go.mp3");
			dialog.findViewById(R.id.downloadBtn).performClick();
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
			// The download id appears in the default preferences after the click, so the test
			// waits for it before looking up the request.
			waitFor(() -> prefs.contains("downloadId"));
			DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.DOWNLOAD_SERVICE);
			ShadowRequest request = shadowOf(
					shadowOf(manager).getRequest(prefs.getLong("downloadId", -1)));
			assertEquals(Uri.parse(base + "/files/song.mp3"), request.getUri());
			// The file name is built from the row's song and singer, giving Song-Singer.mp3.
			assertTrue(request.getDestination().getPath().endsWith("/MP3/Song-Singer.mp3"));
			assertEquals("audio/mpeg", request.getMimeType());
		} finally {
			server.stop(0);
		}

		SearchActivity search = open(new Intent());
		// This button opens the system downloads list through ACTION_VIEW_DOWNLOADS.
		search.findViewById(R.id.btnDownloadFile).performClick();
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS,
				shadowOf(search).getNextStartedActivity().getAction());
	}
}
