/*
 * Runs one keyword search against a remote JSON service for one page of results. It appends each
 * mp3 result to SearchVariable's parallel lists and sets SearchVariable.isNetError on an empty
 * result or on any failure.
 */
package com.quavirex.imusic.liti.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PleerSearch {
	/**
	 * The request template is decoded from a fixed Base64 string; getResultList puts the encoded
	 * keyword wherever "*" appears and appends the page number.
	 */
	String urlPath = new String(Base64.decode("aHR0cDovL3BsZWVyLmNvbS9icm93c2VyLWV4dGVuc2lvbi9zZWFyY2g/cT0qJmxpbWl0PTMwJnBhZ2U9"));
	public void getResultList(String keyWord,int page){
		try{
			String s = URLEncoder.encode(keyWord, "UTF-8");
			String url = urlPath.replace("*",s);
			String returnStr = Util.requestByGet(url.replace("#$%^&", "")+page, "application/json", "UTF-8");

			JSONArray jsonFrameAry = new JSONObject(returnStr).getJSONArray("tracks");
			if(jsonFrameAry.length()<1){
				SearchVariable.isNetError = true;
			}else{
				// Each kept track adds one entry to all seven lists in the same order, so one
				// index names the same song in every list; a track whose file has no ".mp3" past
				// its first character is skipped.
				for (int j = 0; j < jsonFrameAry.length(); j++) {
					JSONObject jsonFrame = jsonFrameAry.getJSONObject(j);
					String name = jsonFrame.getString("track").toString();
					String artist = jsonFrame.getString("artist").toString();
					String durl = jsonFrame.getString("file").toString();
					String album = "";
					if (durl.indexOf(".mp3") > 0) {
						SearchVariable.songnameArray.add(name);
						SearchVariable.albumArray.add(album);
						SearchVariable.downloadUrlArray.add(durl);
						SearchVariable.engineArray.add("a");
						SearchVariable.singerArray.add(artist);
						SearchVariable.sizeArray.add("");
						SearchVariable.lyricUrlArray.add("");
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
