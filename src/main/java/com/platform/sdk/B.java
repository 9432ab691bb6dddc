/*
 * Supplies a code string cached in two places. getB returns the copy in a text file on external
 * storage, else the copy in private shared preferences. Only when both are empty does it ask the
 * native method b for a value and write it to both places. The native library is loaded when the
 * class is first initialized.
 */
package com.platform.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class B {

	public static String getB(Context context) {
		String code = loadB(context);
		if (TextUtils.isEmpty(code)) {
			code = b(context);
			saveB(context, code);
		}
		return code;
	}
	
	private static void saveB(Context context, String code) {
		saveFile(code);
		// commit writes synchronously, so the value is stored before getB returns.
		context.getSharedPreferences("author_code", Context.MODE_PRIVATE)
		.edit().putString("code", code).commit();
	}
	
	private static void saveFile(String code) {
		// Without mounted external storage, only the preferences copy is written.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(getPath());
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(code.getBytes());
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	private static String loadB(Context context) {
		String code = loadFile();
		if (TextUtils.isEmpty(code)) {
			code = context.getSharedPreferences("author_code",
					Context.MODE_PRIVATE).getString("code", null);
		}
		return code;
	}
	
	private static String loadFile() {
		File file = new File(getPath());
		String res = "";
		if (file.exists()) {
			try {
				FileInputStream fin = new FileInputStream(file);
				// The whole file is read with one read into a buffer sized by available. Any
				// exception leaves res empty, so loadB falls back to preferences.
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				res = new String(buffer, "UTF-8");
				fin.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	private static String getPath() {
		return Environment.getExternalStorageDirectory().toString()
				+ File.separator + "demoplatform" + File.separator + "author_code"
				+ File.separator + "code.txt";
	}

	public static native String b(Object target);

	static {
		System.loadLibrary("jni_lib");
	}
}
