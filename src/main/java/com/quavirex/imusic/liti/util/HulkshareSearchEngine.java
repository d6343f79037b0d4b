/*
 * Fetches one HTML search page and scrapes each result into the shared SearchVariable lists by
 * plain string searching rather than an HTML parser. The page is split on a marker word, then each
 * piece is read forward: link path, bold title, then the next anchor's text as singer. A parse
 * error sets SearchVariable.isNetError, and rows appended before it stay in the lists.
 */
package com.quavirex.imusic.liti.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HulkshareSearchEngine {

	public void getResultList(String keyWord, int page) {
		String urlPath = new String(Base64.decode("aHR0cDovL3d3dy5odWxrc2hhcmVeSCYlJio0NCUuY29tL3NlYXJjaC5waHA/cT0qJnR5cGU9dHJhY2tzJnA9"));
		try {
			String encodedKeyWord = URLEncoder.encode(keyWord, "utf-8");
			// The decoded address carries an extra marker that must be removed before the '*'
			// placeholder is filled.
			urlPath = urlPath.replace("^H&%&*44%","");
			urlPath = urlPath.replace("*", encodedKeyWord);
			Log.i("urlPath-------------", urlPath);
			String returnStr = Util.requestByGet(urlPath + page, "", "UTF-8");
			if (returnStr.indexOf("searchResultsItem") == -1) {
				SearchVariable.isNetError = true;
			} else {
				try {
					// Skipping past the first marker (17 characters) drops the page header, so
					// split yields one piece per result.
					returnStr = returnStr.substring(returnStr
							.indexOf("searchResultsItem") + 17);
					String[] strList = returnStr.split("searchResultsItem");
					for (int i = 0; i < strList.length; i++) {
						String album = "";

						// Each step narrows tempStr forward, so the search order matters: href,
						// then <b> title, then the text after the next quote-and-bracket.
						int start = strList[i].indexOf("openNewPlayerBlock");
						String tempStr = strList[i].substring(start);
						tempStr = tempStr
								.substring(tempStr.indexOf("<a href=\"") + 9);

						int end = tempStr.indexOf("\"");
						// The href value is placed between a fixed host prefix and a fixed suffix;
						// an href of "/abc" gives the prefix, "/abc", then "/hulkshare.mp3?d=1".
						String downloadUrl = "http://www.hulkshare.com/dl"
								+ tempStr.substring(0, end)
								+ "/hulkshare.mp3?d=1";

						tempStr = tempStr.substring(tempStr.indexOf("<b>") + 3);
						end = tempStr.indexOf("</b>");
						String songname = tempStr.substring(0, end);

						tempStr = tempStr.substring(tempStr.indexOf("\">") + 2);
						end = tempStr.indexOf("</a>");
						String singer = tempStr.substring(0, end);

						SearchVariable.songnameArray.add(songname);
						SearchVariable.singerArray.add(singer);
						SearchVariable.albumArray.add(album);
						SearchVariable.downloadUrlArray.add(downloadUrl);
						// Tag "g" marks this engine; album, lyric and size stay empty.
						SearchVariable.engineArray.add("g");
						SearchVariable.lyricUrlArray.add("");
						SearchVariable.sizeArray.add("");
					}
				} catch (Exception e) {
					SearchVariable.isNetError = true;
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
