/*
 * Runs one paged keyword search against a JSON endpoint and appends each playable hit to the
 * shared SearchVariable lists. A failure only raises SearchVariable.isNetError. The reply is a
 * bare JSON array, so it is wrapped in an object before parsing.
 */
package com.quavirex.imusic.liti.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoearSearchEngine {
	/**
	 * Decoded once per instance; any '*' is replaced by the encoded keyword, and the page number
	 * is appended at the end.
	 */
	String urlPath = new String(
			Base64
					.decode("aHR0cDovL3d3dy5nb2Vhci5jb20vYXBwcy9pcGhvbmUvc2VhcmNoX3NvbmdzX2pzb24ucGhwP3E9Z2FnYSZvcmRlcj1kZWZhdWx0JnA9"));

	public void getResultList(String keyWord, int page) {
		try {
			String encodedKeyWord = URLEncoder.encode(keyWord, "UTF-8");
			String url = urlPath.replace("*", encodedKeyWord);
			String returnStr = Util.requestByGet(url + page, "text/plain",
					"UTF-8");
			// Wrapping lets JSONObject read a top-level array, e.g. [{...}] becomes
			// {"data":[{...}]}.
			returnStr = "{\"data\":" + returnStr + "}";
			JSONObject json = new JSONObject(returnStr);
			JSONArray jsonFrameAry = json.getJSONArray("data");
			// An empty result array is reported the same way as a network failure.
			if (jsonFrameAry.length() < 1) {
				SearchVariable.isNetError = true;
			} else {
				for (int i = 0; i < jsonFrameAry.length(); i++) {
					JSONObject jsonFrame = jsonFrameAry.getJSONObject(i);
					String name = "";
					String artist = "";

					String durl = "";
					// A missing field aborts the later reads, but finally still runs, so a row is
					// kept only when mp3path was read.
					try {
						name = jsonFrame.getString("title");
						artist = jsonFrame.getString("artist");
						durl = jsonFrame.getString("mp3path");

					} catch (Exception e) {
					} finally {
						if (durl.length() > 0) {
							// All seven lists get one entry per kept row so their indexes stay
							// aligned; "h" tags the source engine.
							SearchVariable.songnameArray.add(name);
							SearchVariable.albumArray.add("");
							SearchVariable.downloadUrlArray.add(durl);
							SearchVariable.engineArray.add("h");
							SearchVariable.singerArray.add(artist);
							SearchVariable.sizeArray.add("");
							SearchVariable.lyricUrlArray.add("");
						}
					}
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			SearchVariable.isNetError = true;
		} catch (Exception e) {
			e.printStackTrace();
			SearchVariable.isNetError = true;
		}
	}

}
