/*
 * Loads a text asset into one string, and strips byte order mark characters from text.
 */
package com.tools.libproject.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FileData {
	/**
	 * Removes every U+FEFF character anywhere in the string, not only a leading one; null is
	 * returned unchanged.
	 */
	public static String FormatString(String str){
		if(str != null){
			str=str.replaceAll("\ufeff", "");
		}
		return str;
	}
	
	/**
	 * Lines are appended with their line breaks dropped, so an asset holding "a\nb" yields "ab";
	 * any failure, such as a missing asset, is printed and gives null.
	 */
	public static String getFromAssets(Context context,String fileName){
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String Result="";
            while((line = bufReader.readLine()) != null)
                Result += line;
            inputReader.close();
            bufReader.close();
            return Result;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }
}
