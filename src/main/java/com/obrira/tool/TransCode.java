/*
 * Undoes ISO-8859-1 mis-decoding of request values and runs two checks before it trusts the UTF-8
 * result.
 */
package com.obrira.tool;

import java.io.UnsupportedEncodingException;

/**
 * 把按ISO-8859-1读进来的请求值还原成UTF-8；已经解码好的文字原样返回。
 */
public class TransCode {

	public static String Convert(String str) {
		if (str == null)
			return null;
		try {
			// For example, the two characters Ã and © give the bytes C3 A9, which decode as UTF-8
			// to é.
			byte[] bytes = str.getBytes("ISO-8859-1");
			if (!new String(bytes, "ISO-8859-1").equals(str))
				return str;// 含有ISO-8859-1以外的字符，已经是解码后的文字
			String utf = new String(bytes, "UTF-8");
			// Bytes that are not valid UTF-8 decode to U+FFFD, so in that case the input is kept
			// as it is.
			return utf.indexOf('\uFFFD') == -1 ? utf : str;
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
