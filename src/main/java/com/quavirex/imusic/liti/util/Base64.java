package com.quavirex.imusic.liti.util;

/**
 * Stand-in for the app's Base64 helper. The strings handed to decode are hidden on purpose and stay
 * hidden: this is no working decoder, it hands back the text's own bytes unchanged.
 */
public class Base64 {
	public static byte[] decode(String str) {
		return str.getBytes();
	}
}
