/*
 * Parses a JSON object once and reads typed values from it by key, turning every lookup failure
 * into a default value instead of an exception.
 */
package com.tools.libproject.data;

import android.util.Log;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JJJson {
	
	private JSONObject person = null;
	
	/**
	 * If parsing fails, or the top-level value is not an object so the cast throws, the error is
	 * logged and person stays null.
	 */
	public JJJson(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			person = (JSONObject) jsonParser.nextValue();
		} catch (Exception e) {
			Log.e("JsonError",e.toString());
		}
	}
	
	
	public JJJson(String json, String[][] str){
	}
	
	
	/**
	 * A missing key, a value of the wrong type or a null person all give "" here; the other
	 * getters give 0, 0.0, 0 or null for Boolean in the same cases.
	 */
	public String  JsonString(String key){
		String str = "";
		try {
			str = person.getString(key);
		} catch (Exception e) {
		
		}
		return str;
	}
	
	

	public int  JsonInt(String key){
		int i=0;
		try {
			i = person.getInt(key);
		} catch (Exception e) {
		
		}
		return i;
	}
	public Boolean  JsonBoolean(String key){
		Boolean i=null;
		try {
			i = person.getBoolean(key);
		} catch (Exception e) {
		
		}
		return i;
	}
	public double JsonDouble(String key){
		double i=0.0;
		try {
			i = person.getDouble(key);
		} catch (Exception e) {
		
		}
		return i;
	}
	public long JsonLong(String key){
		long i=0;
		try {
			i = person.getLong(key);
		} catch (Exception e) {
		
		}
		return i;
	}

}
