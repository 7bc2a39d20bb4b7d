package com.sybero.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utility {

	/**
	 * The string is taken as ISO-8859-1, one byte per char, so text read from a binary file
	 * that way is encoded with its bytes unchanged.
	 */
	public static String base64Encode(String content) {
		return Base64.encodeToString(content.getBytes(Charset.forName("ISO-8859-1")), Base64.NO_WRAP);
	}
}
