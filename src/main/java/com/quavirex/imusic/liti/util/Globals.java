package com.quavirex.imusic.liti.util;

import java.util.ArrayList;

public class Globals {
	//应用服务类名
	public static final String DOWNLOADSERVICENAME = "com.quavirex.imusic.liti.DownLoadService";
	public static final String DOWNLOAD_SERVICE = "com.quavirex.imusic.liti.download";
	public static final String NET = "net";
	public static final String COM = "com";
	public static final String APPPOPNUM = "apppopnum";
	public static final String SONGNAME = "songName";
	
	public static final String PACKAGA = "com.quavirex.imusic.liti";
	public static final String CHANNEL = "channel";
	//app内弹广告的打开次数
	public static final String POPAPPLIST = "applist";
	public static final String OPENAPPCOUNT = "opennum";
	
	public static final String DOWNING = "downing";
	public static final String ERROR = "error";
	public static final String PROGRESS = "progress";
	public static final String QUEUEID = "id";
	public static final String HTTP = "http://";
	public static final String ROOTPATH = "MP3";
	public static final String MUSIC_UPDATE = "com.quavirex.imusic.liti.update";
	public static final String MUSIC_CURRENT = "com.quavirex.imusic.liti.currentTime";
	public static final String MUSIC_LIST = "com.quavirex.imusic.liti.list";
	public static final String MUSIC_SERVICE = "com.quavirex.imusic.liti.play";
	public static final String MUSIC_NEXT = "com.quavirex.imusic.liti.next";
	public static final String MUSIC_DURATION = "com.quavirex.imusic.liti.duration";
	public static final String MUSIC_START_CONTROL = "com.quavirex.imusic.liti.start";
	public static final String MUSIC_SEARCH_COUNT = "com.quavirex.imusic.liti.searchcount";
	public static final String MUSIC_EXIT = "com.quavirex.imusic.liti.exit";
	public static final String MUSIC_SHOWAD = "showad";
	
	//耳机控制
	public static final String MUSIC_HEADSET_CONTROL_STATUS = "status";
	
	public static final int MUSIC_PLAY = 1;   //继续播放指令
	public static final int MUSIC_PAUSE = 2;  //暂停指令
	public static final int MUSIC_STOP = 3;  //关闭指令
	public static final int PROGRESS_CHANGE = 4; //播放进度 
	public static final int MUSIC_REWIND = 5; //下一首  
	public static final int MUSIC_FORWARD = 6; //上一首
	
	//排行榜类别名字
	public static final String[] CHARTS_NAME = {"European and American Pop Chart","Japan and South Korea Pop Chart","American Billboard Chart","UK Singles Chart","Japan Public Trust Chart","Chinese Pop Chart"};
    //排行榜url地址
	public static final String[] CHARTS_URL = {"enpop_1.html","jkpop_1.html","webbillboardp_1.html","ukp_1.html","oriconp_1.html","chinesep_1.html"};

	//所有和视频相关文件的类型
	public static final String[] VIDEOS_TYPES={".3gp",".avi",".mov",".mp4",".mpeg",".mpg",".asf",".wmv",".m2ts",".webm", ".flv",".mkv"};
	public static final String[] IMAGES_TYPES={".bmp",".dwg", ".gif", ".jpg", ".png",".psd",".tif"};
	public static final String[] MUSIC_TYPES={".mp3",".m3u",".m4a",".mid",".ogg",".ra",".ram",".rm",".wav",".wma"};
	public static final String[] DOCUMENTS_TYPES={".doc",".lit",".mdb",".pdf",".pps",".ppt",".rtf",".srt",".txt",".wps",".xls",".epub"};
	public static final String[] Archives_TYPES={".kmz",".package",".rar",".zip",".7z"};
	public static final String[] APKS_TYPES = {".apk"};
	public static final String FILETYPE_APKS = "APKs";
	public static final String FILETYPE_OTHERS = "Others";
	public static final String FILETYPE_VIDEOS="Videos";
	public static final String FILETYPE_IMAGES = "Images";
	public static final String FILETYPE_MUSIC = "Music";
	public static final String FILETYPE_DOCUMENTS = "Documents";
	public static final String FILETYPE_ARCHIVES = "Archives";
	
	//通知API：
	public static long NOTIFDATEDIFF = System.currentTimeMillis();
	public static int NOTIFQUEUEID = 0;
	public static final ArrayList<Integer> NOTIFLIST = new ArrayList<Integer>();
	
	public static volatile boolean ISSEARCH = false;
	public static boolean SHOWAD = false;
	public static final String HOMEURL = "";
	
	//所有搜索获取数量
	public static final int ALLSearchNum = 20;
	
	//耳机点击、摇晃控制次数
	public static final int TCOUNT = 5;
	
	//广告
	public static final String AdWHIRL = "";
	
	//封面搜索地址
	public static final String COVER_SEARCH_URL = "";
	//歌词搜索地址
	public static final String LYRIC_SEARCH_URL = "";
}
