package com.quavirex.imusic.liti.util;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class KuwoSearch {
	public void getResultList(String keyWord){
		String urlPath = new String(Base64.decode("aHR0cDovL3NvdS5rdXdvKComXiUuY24vd3MvTlNlYXJjaD9rZXk9KiZ0eXBlPW11c2lj"));
		try{
			String s = URLEncoder.encode(keyWord, "UTF-8");
			urlPath = urlPath.replace("(*&^%","");
			String returnStr = Util.requestByGet(urlPath.replace("*", s), "","UTF-8");
			int start = returnStr.indexOf("itemUl");
			if(start == -1){
				SearchVariable.isNetError = true;
			}else{
				try{
					returnStr = returnStr.substring(start+8);
					String[] strList = returnStr.split("itemUl");
					for(int i=0;i<strList.length-1;i++){
						String album = "";
						start = strList[i].indexOf("mid");
						String tempStr = strList[i].substring(start+5);
						String downloadUrl = ""+"http://player.kuwo.cn/webmusic/st/getMuiseByRid?rid=MUSIC_"+tempStr.substring(0, tempStr.indexOf("\""));
						tempStr = tempStr.substring(tempStr.indexOf("document.write")+16);
						int end = tempStr.indexOf("\"");
						String songname = tempStr.substring(0, end);
						tempStr = tempStr.substring(tempStr.indexOf("document.write")+16);
						end = tempStr.indexOf("\"");
						String singer = tempStr.substring(0, end);
						SearchVariable.songnameArray.add(songname);
						SearchVariable.singerArray.add(singer);
						SearchVariable.albumArray.add(album);
						SearchVariable.downloadUrlArray.add(downloadUrl);
						SearchVariable.engineArray.add("b");
						SearchVariable.lyricUrlArray.add("");
						SearchVariable.sizeArray.add("");
					}
				}catch(Exception e){SearchVariable.isNetError = true;}
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			SearchVariable.isNetError = true;
		} catch (Exception e) {
			e.printStackTrace();
			SearchVariable.isNetError = true;}
	}
	
	public String getDownloadUrl(String tDownloadUrl){
		String s ="";
		try {
			Document doc = parseXml(Util.requestByGet(tDownloadUrl, "", "UTF-8").replaceAll("&", "*"));
			Element rootElm = doc.getRootElement();
			Element mp3dl = rootElm.element("mp3dl");
			Element mp3path = rootElm.element("mp3path");
			s = "http://"+mp3dl.getText()+mp3path.getText();
		} catch (Exception e) {e.printStackTrace();}
		return s;
	}
	
	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new StringReader(text));
	}
	
}
