package com.evrovan.shanxisign.util;

import java.nio.charset.Charset;

/**
 * Chinese names to pinyin initials for the contact index and the letter/T9 search. A first-level
 * GB2312 hanzi (these are ordered by pinyin) is mapped by its area/position code to the initial
 * letter of its reading; other characters have no initial and are kept as they are.
 */
public class ConverChineseCharToEn {

	private static final Charset GB2312 = Charset.forName("GB2312");

	/**
	 * 一级汉字区位码中每个声母的起始位置，最后一个是一级汉字的结束位置
	 */
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274,
			2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
			4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };

	private static final char[] FIRST_LETTER = { 'A', 'B', 'C', 'D', 'E', 'F',
			'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
			'W', 'X', 'Y', 'Z' };

	/**
	 * 每个字取拼音首字母（大写），英文字母转大写，空白去掉，其余字符原样保留。
	 * 例如 "张三abc" 得到 "ZSABC"。
	 */
	public static String converterToPingYingHeadUppercase(String chines) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chines.length(); i++) {
			char c = chines.charAt(i);
			if (!Character.isWhitespace(c)) {
				sb.append(getFirstLetter(c));
			}
		}
		return sb.toString();
	}

	/**
	 * 每个词只取首字母（大写）：一个汉字算一个词，连续的英文字母或数字算一个词，空白和标点分隔词语。
	 * 例如 "张三 Tom" 得到 "ZST"。
	 */
	public static String converterToAllFirstSpellsUppercase(String chines) {
		StringBuilder sb = new StringBuilder();
		boolean inWord = false;
		for (int i = 0; i < chines.length(); i++) {
			char c = chines.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				if (!inWord) {
					sb.append(Character.toUpperCase(c));
					inWord = true;
				}
			} else {
				inWord = false;
				if (c >= 128 && !Character.isWhitespace(c)) {
					sb.append(getFirstLetter(c));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 取一个字符的拼音首字母：一级汉字按区位码查表，英文字母转大写，其余字符原样返回。
	 */
	private static char getFirstLetter(char c) {
		if (c < 128) {
			return Character.toUpperCase(c);
		}
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		if (bytes.length < 2) {
			return c;
		}
		int area = (bytes[0] & 0xff) - 160;
		int pos = (bytes[1] & 0xff) - 160;
		int code = area * 100 + pos;
		if (code < SEC_POS_VALUE[0] || code >= SEC_POS_VALUE[SEC_POS_VALUE.length - 1]) {
			return c;
		}
		for (int i = 0; i < FIRST_LETTER.length; i++) {
			if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
				return FIRST_LETTER[i];
			}
		}
		return c;
	}
}
