/*
 * Scrapes one HTML result page, with no paging, for song titles and link targets and appends them
 * to the shared SearchVariable lists with engine tag "e". Singer, album, lyric and size are left
 * empty. Any failure sets SearchVariable.isNetError.
 */
package com.quavirex.imusic.liti.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Mp3SkullSearchEngine {
	private String searchUrl = new String(
			Base64
					.decode("aHR0cDovL21wM3NrdWxsQCVeKig4OWNvbS9tcDMvKi5odG1s"));

	public void getResultList(String keyWord) {
		try {
			String encodedKeyWord = URLEncoder.encode(keyWord, "UTF-8");
			// The marker inside the decoded address becomes "." before '*' is replaced by the
			// keyword.
			String url = searchUrl.replace("@%^*(89", ".");
			url = url.replace("*", encodedKeyWord);
			String returnStr = Util.requestByGet(url, "", "UTF-8");
			if (returnStr.indexOf("song_html") == -1) {
				SearchVariable.isNetError = true;
			} else {
				// The substring skips the first "song_html" (9 characters); with the loop starting
				// at 1, the text between the first and second markers is not read.
				String[] strList = returnStr.substring(
						returnStr.indexOf("song_html") + 9).split("song_html");

				for (int i = 1; i < strList.length; i++) {
					String singer = "";
					String album = "";

					// Title is the text after the first <b> up to the next '<'; the link is the
					// first href value in the same piece.
					int start = strList[i].indexOf("<b>");
					String tempStr = strList[i].substring(start + 3);

					int end = tempStr.indexOf("<");
					String songname = tempStr.substring(0, end);

					start = strList[i].indexOf("href=\"");
					tempStr = strList[i].substring(start + 6);

					end = tempStr.indexOf("\"");
					String downloadUrl = tempStr.substring(0, end);

					// The one-argument decode uses the platform default charset.
					SearchVariable.downloadUrlArray.add(URLDecoder
							.decode(downloadUrl));
					SearchVariable.singerArray.add(singer);
					SearchVariable.songnameArray.add(songname);
					SearchVariable.engineArray.add("e");
					SearchVariable.albumArray.add(album);
					SearchVariable.lyricUrlArray.add("");
					SearchVariable.sizeArray.add("");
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
