package com.quavirex.imusic.liti.util;

public class MusicVariable {
	//歌曲ID相关信息
	public static int[] IDS = null;
	public static int POSITION=0;
	public static int FLAG;
	public static int PLAYID;
	public static String[] TITLES = null;
	//下载播放播控制
	public static Boolean stop = true;
	public static Boolean MEDIA_NEXT = false;
	public static Boolean MEDIA_PREVIOUS = false;
	public static Boolean HEADSETHOOK = false;
	public static Boolean CALLIN = false;
	public static Boolean RECEIVER = true;
	public static Boolean SHUFFLE = false;
	public static int SEARCH = 0;
	public static String SORT = "_id DESC";
	public static Boolean REPEAT_CURRENT = false;
	public static String accessKey = "kylxgoodbb";
}
