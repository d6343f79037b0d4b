package com.quavirex.imusic.liti.util;

public class AdVariable {
	public static final String OPENAPPCOUNT = "opennum";
	public static final String POPTIMEDIFF = "popTimeDiff";
	public static final String POPADURL = "aHR0cDovL3d3dy5zbWFydGluZmluaXRlXiUmKiolJCYuY29tL2ludGVyZmFjZXMvcG9wYWQvcG9wZGF0YS5hc3B4";
	public static final String QUITADURL = "aHR0cDovL3d3dy5zbWFydGluZmluaXRlKCkqXiReIyYuY29tL2ludGVyZmFjZXMvcXVpdGFkL3F1aXRkYXRhLmFzcHg=";
	public static String PopPackage = "";//需要下载的应用包名
	public static String adimgurl = "";//广告图片地址
	public static String adimgName = "";//广告图片名
	public static String QdPackage = "";//需要下载的应用包名
	public static String QdImgurl = "";//广告图片地址
	public static String QdImgName = "";//广告图片名
	public static String downinfo = "";//下载之前的提示信息
	public static String closeinfo = "";//关闭广告之前的提示信息
	public static String popUrl = "";//跳转页面
	public static String POPADB="PopBroadcast";
	public static boolean popAdisShow = false;
	
	public String applist = "";//打开次数
}
