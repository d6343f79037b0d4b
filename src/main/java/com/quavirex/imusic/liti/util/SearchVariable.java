package com.quavirex.imusic.liti.util;

import java.util.ArrayList;

public class SearchVariable {
	public static ArrayList<String> songnameArray;
	public static ArrayList<String> lyricUrlArray;
	public static ArrayList<String> singerArray;
	public static ArrayList<String> downloadUrlArray;
	public static ArrayList<String> albumArray;
	public static ArrayList<String> engineArray;
	public static ArrayList<String> sizeArray;
	
	public static boolean isNetError = false;
	public static String errorMsg = "";
}
