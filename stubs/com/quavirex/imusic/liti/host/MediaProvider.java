package com.quavirex.imusic.liti.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Android's media provider (authority "media"), which a device has and Robolectric
 * does not. Host set-up, not app code: the start and the tests register it with
 * Robolectric.setupContentProvider(MediaProvider.class, "media"). It keeps audio media, artists,
 * playlists and playlist members in an in-memory SQLite database and answers the query, insert,
 * update and delete forms that the app uses.
 */
public class MediaProvider extends ContentProvider {

	private static final int MEDIA = 1;
	private static final int ARTISTS = 2;
	private static final int PLAYLISTS = 3;
	private static final int MEMBERS = 4;
	private static final String[] TABLES = { null, "audio", "artists", "playlists", "members" };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "*/audio/media", MEDIA);
		MATCHER.addURI("media", "*/audio/artists", ARTISTS);
		MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
		MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
				+ " artist TEXT, album TEXT, duration INTEGER, _display_name TEXT, _data TEXT)");
		db.execSQL("CREATE VIEW artists AS SELECT artist FROM audio GROUP BY artist");
		db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
		db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
		// As on a device, a deleted song leaves every playlist too.
		db.execSQL("CREATE TRIGGER audio_cleanup AFTER DELETE ON audio"
				+ " BEGIN DELETE FROM members WHERE audio_id = old._id; END");
		return true;
	}

	private String table(Uri uri) {
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown Uri " + uri);
		}
		return TABLES[match];
	}

	/**
	 * A members Uri names its playlist; that id joins the caller's selection as a parameter.
	 */
	private String where(Uri uri, String selection) {
		if (MATCHER.match(uri) != MEMBERS) {
			return selection;
		}
		return "playlist_id=?" + (selection == null ? "" : " AND (" + selection + ")");
	}

	private String[] args(Uri uri, String[] selectionArgs) {
		if (MATCHER.match(uri) != MEMBERS) {
			return selectionArgs;
		}
		List<String> all = new ArrayList<String>();
		all.add(uri.getPathSegments().get(3));
		if (selectionArgs != null) {
			all.addAll(Arrays.asList(selectionArgs));
		}
		return all.toArray(new String[all.size()]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs),
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (MATCHER.match(uri) == MEMBERS) {
			row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
		}
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
