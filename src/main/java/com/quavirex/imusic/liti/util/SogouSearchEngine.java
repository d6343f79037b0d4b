/*
 * Searches with a GB2312-encoded keyword, splits the HTML on "<!--m-->" markers and parses only
 * blocks that mention a stream host. Title, singer and album are the texts of three consecutive
 * anchors, each stripped of a <font> wrapper when present, and the download link is the text
 * enclosed in '#' characters. Rows go to the shared SearchVariable lists with engine tag "f".
 */
package com.quavirex.imusic.liti.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SogouSearchEngine {

	public void getResultList(String keyWord, int page) {
		String urlPath = new String(Base64
				.decode("aHR0cDovL21wMy5zb2dvdS5jb20vbXVzaWMuc28/c3Q9MSZxdWVyeT0qJmRlYnVnPW51bGwmY29tcD0xJmxlbj0zMCZwYWdlPQ=="));
		try {
			// Keyword is percent-encoded in GB2312, the same charset used to read the reply.
			urlPath = urlPath.replace("*", URLEncoder
					.encode(keyWord, "gb2312"));
			String returnStr = Util.requestByGet(urlPath + page,
					"text/plain;charset=utf-8", "gb2312");

			if (returnStr.indexOf("<!--m-->") == -1) {
				SearchVariable.isNetError = true;
			} else {
				try {
					String[] strList = returnStr.split("<!--m-->");
					for (int i = 0; i < strList.length; i++) {
						if (strList[i].indexOf("cc.stream.qqmusic.qq") > 0) {
							int start = strList[i].indexOf("class=\"txt\"");
							String tempStr = strList[i].substring(start);
							tempStr = tempStr
									.substring(tempStr.indexOf(">") + 1);
							String songname = tempStr.substring(0, tempStr
									.indexOf("</a>"));
							// Highlighted text arrives as <font ...>text</font>; only the text
							// between the first '>' and the next '<' is kept, e.g. <font
							// color=red>Abc</font> gives Abc.
							if (songname.indexOf("</font>") != -1) {
								songname = songname.substring(songname
										.indexOf(">") + 1);
								int end = songname.indexOf("<");
								songname = songname.substring(0, end);
							}

							// tempStr still starts just after the title anchor's '>', so the next
							// "<a" is the singer anchor.
							start = tempStr.indexOf("<a");
							tempStr = tempStr.substring(start);
							tempStr = tempStr
									.substring(tempStr.indexOf(">") + 1);
							int end = tempStr.indexOf("</a>");
							String singer = tempStr.substring(0, end);
							if (singer.indexOf("</font>") != -1) {
								singer = singer
										.substring(singer.indexOf(">") + 1);
								end = singer.indexOf("<");
								singer = singer.substring(0, end);
							}

							// Skipping one character past "<a" moves beyond the singer anchor, so
							// the following anchor text is the album.
							tempStr = tempStr
									.substring(tempStr.indexOf("<a") + 1);
							tempStr = tempStr
									.substring(tempStr.indexOf(">") + 1);
							end = tempStr.indexOf("</a>");
							String album = tempStr.substring(0, end);
							if (album.indexOf("</font>") != -1) {
								album = album.substring(album.indexOf(">") + 1);
								end = album.indexOf("<");
								album = album.substring(0, end);
							}

							tempStr = tempStr
									.substring(tempStr.indexOf("#http:") + 1);
							end = tempStr.indexOf("#");
							String downloadUrl = tempStr.substring(0, end);

							SearchVariable.songnameArray.add(songname);
							SearchVariable.singerArray.add(singer);
							SearchVariable.albumArray.add(album);
							SearchVariable.downloadUrlArray.add(downloadUrl);
							SearchVariable.engineArray.add("f");
							SearchVariable.lyricUrlArray.add("");
							SearchVariable.sizeArray.add("");
						}
					}
				} catch (Exception e) {
					// Rows appended before the failure stay in the lists.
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
