/*
 * Pins Util's stepping through the song list, its time formatting and its byte-width truncation,
 * plus Xiami's URL decoding. Util reads and writes the static MusicVariable fields, so before each
 * test they are reset to three ids at position 0 with shuffle and repeat off.
 */
package com.quavirex.imusic.liti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavirex.imusic.liti.util.MusicVariable;
import com.quavirex.imusic.liti.util.Util;
import com.quavirex.imusic.liti.util.XiamiSearchEngine;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules that the player, the song rows, the playlist rows and the search rest on.
 */
public class UtilTest {

	@Before
	public void threeSongs() {
		MusicVariable.IDS = new int[] { 11, 12, 13 };
		MusicVariable.POSITION = 0;
		MusicVariable.SHUFFLE = false;
		MusicVariable.REPEAT_CURRENT = false;
	}

	@Test
	public void nextAndLatestOneStepAndWrapAround() {
		// Stepping back from 0 wraps to 2, and stepping forward from 2 wraps to 0.
		Util.latestOne();
		assertEquals(2, MusicVariable.POSITION);
		Util.next();
		assertEquals(0, MusicVariable.POSITION);
		Util.next();
		assertEquals(1, MusicVariable.POSITION);
		Util.latestOne();
		assertEquals(0, MusicVariable.POSITION);
	}

	@Test
	public void repeatCurrentKeepsThePositionEvenWhenShuffling() {
		MusicVariable.POSITION = 1;
		MusicVariable.REPEAT_CURRENT = true;
		MusicVariable.SHUFFLE = true;
		// Repeat wins over shuffle: neither step moves off position 1.
		Util.next();
		Util.latestOne();
		assertEquals(1, MusicVariable.POSITION);
	}

	@Test
	public void shuffleStaysWithinTheList() {
		MusicVariable.SHUFFLE = true;
		boolean[] seen = new boolean[3];
		// 200 alternating steps, each of which must stay within 0..2, and between them they must
		// reach every position.
		for (int i = 0; i < 200; i++) {
			if (i % 2 == 0) {
				Util.next();
			} else {
				Util.latestOne();
			}
			assertTrue(MusicVariable.POSITION >= 0 && MusicVariable.POSITION < 3);
			seen[MusicVariable.POSITION] = true;
		}
		assertTrue(seen[0] && seen[1] && seen[2]);
	}

	@Test
	public void toTimeShowsMinutesAndSecondsWithinAnHour() {
		// 185999 ms truncates to 185 s, which is 03:05; 999 ms gives 00:00; 3605000 ms is 60 min 5
		// s, and the whole hour drops out, leaving 00:05.
		assertEquals("03:05", Util.toTime(185999));
		assertEquals("00:00", Util.toTime(999));
		assertEquals("00:05", Util.toTime(3605000));
	}

	@Test
	public void bSubstringCountsWideCharactersTwiceAndDropsAHalfOne() throws Exception {
		// The limit is 24 bytes. Each ASCII character counts 1, so 24 of them are kept; each wide
		// character counts 2, so 12 fit.
		assertEquals("abcdefghijklmnopqrstuvwx", Util.bSubstring("abcdefghijklmnopqrstuvwxyz0123", 24));
		String wide = "\u4e00\u4e01\u4e02\u4e03\u4e04\u4e05\u4e06\u4e07\u4e08\u4e09\u4e0a\u4e0b";
		assertEquals(wide, Util.bSubstring(wide + "\u4e0c\u4e0d", 24));
		// "a" counts 1 and 11 wide characters count 22, making 23; a 12th would need 25, so it is
		// dropped rather than cut in half.
		assertEquals("a" + wide.substring(0, 11), Util.bSubstring("a" + wide + "b", 24));
	}

	@Test
	public void getTrueUrlReadsTheColumnsAndDecodes() {
		// Pins the decoded URL for one encoded location string.
		assertEquals("http://m.example/1002.mp3",
				new XiamiSearchEngine().getTrueURL("3hpAFFemeF^mt%%%mxp%12pt322.al2^.3"));
	}
}
