/*
 * Serves one source in two stages. getResultList scrapes an HTML result page into the shared
 * SearchVariable lists with engine tag "d", storing the text after "xm_download" as the download
 * field. getDownloadUrl later places that stored value into a playlist address, reads the location
 * text from the XML reply and passes it to getTrueURL, which reorders its characters and
 * URL-decodes them into the final link.
 */
package com.quavirex.imusic.liti.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XiamiSearchEngine {

	public void getResultList(String keyWord, int page) {
		String urlPath = new String(Base64.decode("aHR0cDovL3d3dy54aWFtaS5jb20vc2VhcmNoL3Nvbmc/a2V5PSomcGFnZT0="));
		try {
			String encodedKeyWord = URLEncoder.encode(keyWord, "UTF-8");
			String returnStr = Util.requestByGet(urlPath.replace("*",
					encodedKeyWord)
					+ page, "text/html", "UTF-8");

			if (returnStr.indexOf("recommendids") == -1) {
				SearchVariable.isNetError = true;
			} else {
				try {
					String[] strList = returnStr.split("recommendids");

					// The piece after the last marker is never read, and pieces without
					// "xm_download" after position 0 are skipped.
					for (int i = 0; i < strList.length - 1; i++) {
						if (strList[i].indexOf("xm_download") > 0) {
							String album = "";

							int start = strList[i].indexOf("song_name");
							// Fixed offsets here and below skip each marker word plus a few
							// following characters before the value is read.
							String tempStr = strList[i].substring(start + 12);
							start = tempStr.indexOf("target");
							tempStr = tempStr.substring(start);
							tempStr = tempStr
									.substring(tempStr.indexOf(">") + 1);
							int end = tempStr.indexOf("</a>");
							String songname = tempStr.substring(0, end);
							// Keyword highlighting tags are stripped from the title; the same is
							// done for the singer.
							try {
								songname = songname.replace(
										"<b class=\"key_red\">", "").replace(
										"</b>", "");
							} catch (Exception e) {
							}

							tempStr = tempStr.substring(tempStr
									.indexOf("song_artist") + 14);
							tempStr = tempStr
									.substring(tempStr.indexOf(">") + 1);
							end = tempStr.indexOf("</a>");
							String singer = tempStr.substring(0, end);
							try {
								singer = singer.replace("<b class=\"key_red\">",
										"").replace("</b>", "");
							} catch (Exception e) {
							}

							// Offset 13 is "xm_download" (11 characters) plus two more; the value
							// runs to the next single quote.
							tempStr = tempStr
									.substring(tempStr.indexOf("xm_download") + 13);
							end = tempStr.indexOf("'");
							String downloadUrl = tempStr.substring(0, end);

							SearchVariable.songnameArray.add(songname);
							SearchVariable.singerArray.add(singer);
							SearchVariable.albumArray.add(album);
							SearchVariable.downloadUrlArray.add(downloadUrl);
							SearchVariable.engineArray.add("d");
							SearchVariable.lyricUrlArray.add("");
							SearchVariable.sizeArray.add("");
						}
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

	/**
	 * Returns "" on any failure, since trueURL only changes after parsing succeeds.
	 */
	public String getDownloadUrl(String tDownloadurl) {
		String trueURL = "";
		try {
			String returnStr = Util
					.requestByGet(
							"http://www.xiami.com/song/playlist/id/"
									+ tDownloadurl + "/object_name/default/object_id",
							"text/json", "UTF-8");
			Document doc = DocumentHelper.parseText(returnStr);
			// dom4j's element() returns the first child with that name, so only the first track is
			// used; a missing element causes a NullPointerException that the catch below absorbs.
			Element urlE = doc.getRootElement().element("trackList")
					.element("track").element("location");
			String url = urlE.getText();
			Log.i("url", url);
			Log.i("getTrueURL(url)", getTrueURL(url));
			trueURL = getTrueURL(url);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trueURL;
	}

	/**
	 * The first character is a row count from 1 to 9; the rest is cut into that many rows, the
	 * first (length % rows) one character longer, then read column by column. "3abcdefgh": rows
	 * "abc", "def", "gh"; columns give "adgbehcf". A count of 0 throws ArithmeticException and a
	 * non-digit throws NumberFormatException, both left to the caller.
	 */
	public String getTrueURL(String strURL) {
		int row = Integer.parseInt(strURL.substring(0, 1));
		strURL = strURL.substring(1);
		int strlen = strURL.length();
		int rowlen = strlen / row;
		int rowyu = strlen % row;

		String[] stru = new String[row];
		for (int i = 0; i < row; i++) {
			if (i < rowyu) {
				stru[i] = strURL.substring(0, rowlen + 1);
				strURL = strURL.substring(rowlen + 1);
			} else {
				stru[i] = strURL.substring(0, rowlen);
				strURL = strURL.substring(rowlen);
			}
		}
		String trueURL = "";
		for (int i = 0; i < stru[0].length(); i++) {
			for (int j = 0; j < row; j++) {
				// Only the last column can hit a shorter row; the break ends that column.
				try {
					trueURL += stru[j].substring(i, i + 1);
				} catch (Exception e) {
					break;
				}
			}
		}
		try {
			trueURL = URLDecoder.decode(trueURL, "utf-8");
			// After decoding, each '^' is turned into '0'.
			trueURL = trueURL.replace("^", "0");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return trueURL;
	}
}
