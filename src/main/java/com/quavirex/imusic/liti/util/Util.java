package com.quavirex.imusic.liti.util;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Util {
	public static String coolappHost = "m.coolapp.luc";
	public static String requestByGet(String path,String ct,String dataCode) throws Exception{
        String[] ua = {"TW96aWxsYS81LjAgKFdpbmRvd3MgTlQgNi4yOyBXT1c2NDsgcnY6MjEuMCkgR2Vja28vMjAxMDAxMDEgRmlyZWZveC8yMS4w","T3BlcmEvOS44MCAoTWFjaW50b3NoOyBJbnRlbCBNYWMgT1MgWCAxMC42Ljg7IFU7IGVuKSBQcmVzdG8vMi45LjE2OCBWZXJzaW9uLzExLjUy",
        "TW96aWxsYS81LjAgKFdpbmRvd3MgTlQgNi4xOyBXT1c2NCkgQXBwbGVXZWJLaXQvNTM3LjM2IChLSFRNTCwgbGlrZSBHZWNrbykgQ2hyb21lLzUwLjAuMjY2MS44NyBTYWZhcmkvNTM3LjM2",
        "TW96aWxsYS81LjAgKFdpbmRvd3MgTlQgNi4xOyBXT1c2NDsgcnY6NDYuMCkgR2Vja28vMjAxMDAxMDEgRmlyZWZveC80Ni4w",
        "TW96aWxsYS81LjAgKGNvbXBhdGlibGUsIE1TSUUgMTEsIFdpbmRvd3MgTlQgNi4zOyBUcmlkZW50LzcuMDsgcnY6MTEuMCkgbGlrZSBHZWNrbw==",
        "TW96aWxsYS81LjAgKFdpbmRvd3MgTlQgNi4xOyBXT1c2NCkgQXBwbGVXZWJLaXQvNTM1LjEgKEtIVE1MLCBsaWtlIEdlY2tvKSBDaHJvbWUvMTQuMC44MzUuMTYzIFNhZmFyaS81MzUuMQ==",
        "TW96aWxsYS81LjAgKFdpbmRvd3M7IFU7IFdpbmRvd3MgTlQgNS4xOyBydjoxLjkuMi4zKSBHZWNrby8yMDEwMDQwMSBGaXJlZm94LzMuNi4z"};//已经base64编码
        URLConnection urlConn = new URL(path).openConnection();
        urlConn.setRequestProperty(new String(Base64.decode("VXNlci1BZ2VudA==")), new String(Base64.decode(ua[new Random().nextInt(ua.length)])));
        urlConn.setRequestProperty("Content_Type",ct);
        urlConn.setDoInput(true);
        urlConn.setConnectTimeout(5000);
        byte []data=readStream(urlConn.getInputStream());
        return new String(data, dataCode);
	}
	
	public static byte[] readStream(InputStream inStream) throws Exception{
		 ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		 byte[] buffer = new byte[1024];
		 int len = 0;
		 try {
			 while( (len=inStream.read(buffer)) != -1){
			     outStream.write(buffer, 0, len);
			 }
		 } finally {
			 outStream.close();
			 inStream.close();
		 }
		 return outStream.toByteArray();
	}

	public static boolean isNetworkAvailable(Context con) {
		boolean available = false;
		ConnectivityManager cm =
        (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
	        NetworkInfo netinfo = cm.getActiveNetworkInfo();
	        if (netinfo != null && netinfo.isConnected()) {
	            available = true;
	        }
		}
	    return available;
	}
	
    public static String bSubstring(String s,int length)throws Exception{  
        byte[] bytes = s.getBytes("Unicode");
        int n = 0;  //  表示当前的字节数  
        int i = 2;  //  要截取的字节数，从第3个字节开始
        for (; i < bytes.length && n < length; i++){
        	//  奇数位置，如3、5、7等，为UCS2编码中两个字节的第二个字节  
            if (i % 2 == 1){
            	n++;  //  在UCS2第二个字节时n加1  
            }else{
            	//  当UCS2编码的第一个字节不等于0时，该UCS2字符为汉字，一个汉字算两个字节  
                if (bytes[i] != 0){
                	n++;  
                }
            }
        }
        //  如果i为奇数时，处理成偶数 
        if (i % 2 == 1){
        	//  该UCS2字符是汉字时，去掉这个截一半的汉字  
            if (bytes[i - 1] != 0) {
            	i = i - 1;
            }else {
            	i = i + 1;  //  该UCS2字符是字母或数字，则保留该字符  
            }
        }  
        return new String(bytes, 0, i, "Unicode");
    } 
    
    
    public static boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,String className){
        for (int i = 0; i < mServiceList.size(); i++) {
            if (className.equals(mServiceList.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    
    public static void next() {
		try {
	    	if (!MusicVariable.REPEAT_CURRENT) {
				if (MusicVariable.SHUFFLE) {
					MusicVariable.POSITION = (int) (Math.random() * MusicVariable.IDS.length);
				} else {
					if (MusicVariable.POSITION == MusicVariable.IDS.length - 1) {
						MusicVariable.POSITION = 0;
					} else if (MusicVariable.POSITION < MusicVariable.IDS.length - 1) {
						MusicVariable.POSITION++;
					}
				}
	    	}
		} catch (Exception e) {
		} 
    }
    
    public static void latestOne() {
    	if (!MusicVariable.REPEAT_CURRENT) {
			if (MusicVariable.SHUFFLE) {
				MusicVariable.POSITION = (int) (Math.random() * MusicVariable.IDS.length);
			} else {
				if (MusicVariable.POSITION == 0) {
					MusicVariable.POSITION = MusicVariable.IDS.length - 1;
				} else if (MusicVariable.POSITION > 0) {
					MusicVariable.POSITION--;
				}
			}
    	}
	} 
    
    public static void createFolder(String strFolder){
        File file = new File(strFolder);
		new File(file.getParent()).mkdirs();
    }
    
    public static void deleteFile(String path){
		File file = new File(path);
		file.delete();
    }
    
    public static boolean fileIsExists(String filePath){
		File file = new File(filePath);
		File filetmp = new File(filePath+".tmp");
		return file.exists()||filetmp.exists();
    }
    
    public static String getFileName(String folderPath,String fileName,String fileType,int i){
    	String filePath;
    	String returnFileName;
    	if(i!=0){
        	filePath = folderPath + fileName + "("+i+")" + fileType;
        	returnFileName = fileName + "("+i+")";
    	}else{
        	filePath = folderPath + fileName + fileType;
        	returnFileName = fileName;
    	}
    	if(fileIsExists(filePath))
    		returnFileName =  getFileName(folderPath,fileName,fileType,i+1);

    	return  returnFileName;
    }
    
    public static void reName(String filePath){
        File file = new File(filePath);
    	if(file.exists()&&filePath.substring(filePath.length()-4).equals(".tmp")){
	        File nextFile=new File(filePath.substring(0,filePath.lastIndexOf(".tmp")));    	
	        file.renameTo(nextFile);  
    	}
    }
    
    public static String toTime(int time) {
		int i = time / 1000;
		int minute = i / 60;
		int second = i % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}
    
    public static Bitmap getLocalBitmap(String url) {
		Bitmap bitmap = null;
		try {
		     FileInputStream fis = new FileInputStream(url);
		     bitmap  = BitmapFactory.decodeStream(fis);
		     fis.close();
		 } catch (IOException e) {
		     e.printStackTrace();
		 }
		return bitmap;
	}
    
    public static String[] getTitle(Context context){
		Cursor myCur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
				new String[] { MediaStore.Audio.Media.TITLE , MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.ALBUM,MediaStore.Audio.Media.DISPLAY_NAME ,MediaStore.Audio.Media.DATA},
				MediaStore.Audio.Media._ID + "=?", new String[] { String.valueOf(MusicVariable.IDS[MusicVariable.POSITION])}, null);
		// null when the song is no longer in the store
		if (!myCur.moveToFirst()) {
			myCur.close();
			return null;
		}
		String coverName = myCur.getString(5).substring(myCur.getString(5).lastIndexOf("/"),myCur.getString(5).lastIndexOf("."));
		String[] songStr={myCur.getString(0),myCur.getString(2),coverName+".png"};
		myCur.close();
		return songStr;
		
    }
    
    public static boolean isShowAd(){
    	Date now =new Date();
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String time1 = "20140227200000";
		//当前时间
		cal1.setTime(now);
		//截止时间
		try {
			cal2.setTime(sdf.parse(time1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal2.before(cal1);
    }
}
