/*
 * Queries a JSON search API whose address fixes the page size, reading a "data" array of songs.
 * Each song gives name, singer, album and the url from the second entry of its audition_list, and
 * kept rows go to the shared SearchVariable lists with engine tag "h", the same tag
 * GoearSearchEngine uses.
 */
package com.quavirex.imusic.liti.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class YiyinSearchEngine {
	String urlPath = new String(Base64
			.decode("aHR0cDovL3NvLmFyZC5peXlpbi5jb20vdjIvc29uZ3Mvc2VhcmNoP3NpemU9NTAmcT0qJnBhZ2U9"));

	public void getResultList(String keyWord, int page) {
		try {
			String encodedKeyWord = URLEncoder.encode(keyWord, "UTF-8");
			String url = urlPath.replace("*", encodedKeyWord);
			String returnStr = Util.requestByGet(url + page, "text/plain",
					"UTF-8");
			// Unlike the wrapped variant, this reply is already an object with a "data" array.
			JSONObject json = new JSONObject(returnStr);
			JSONArray jsonFrameAry = json.getJSONArray("data");
			if (jsonFrameAry.length() < 1) {
				SearchVariable.isNetError = true;
			} else {
				for (int i = 0; i < jsonFrameAry.length(); i++) {
					JSONObject jsonFrame = jsonFrameAry.getJSONObject(i);
					// These reads sit outside the inner try, so a song missing song_name,
					// singer_name, audition_list or album_name ends the whole loop and sets
					// isNetError; rows already added stay.
					String name = jsonFrame.getString("song_name")
							.toString();
					String artist = jsonFrame.getString("singer_name")
							.toString();
					
					JSONArray audition_list = jsonFrame.getJSONArray("audition_list");
					String album = jsonFrame.getString("album_name").toString();
					String durl = "";
					try {
						for (int j = 0; j < audition_list.length(); j++) {
							JSONObject jsonUrl = audition_list.getJSONObject(j);
							// Only index 1 is read; a list with fewer than two entries leaves durl
							// empty and the song is dropped.
							if (j == 1)
								durl = jsonUrl.getString("url").toString();
							
						}
					} catch (Exception e) {
					} finally {
						// The row is kept only when a url was read, keeping all seven lists the
						// same length.
						if(durl.length()>0){
							SearchVariable.songnameArray.add(name);
							SearchVariable.albumArray.add(album);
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
