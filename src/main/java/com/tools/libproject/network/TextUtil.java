package com.tools.libproject.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextUtil {

	/**
	 * True for a string with at least one non-blank character.
	 */
	public static boolean isValidate(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String streamToString(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), NetworkManager.ENCODING);
		} finally {
			in.close();
		}
	}
}
