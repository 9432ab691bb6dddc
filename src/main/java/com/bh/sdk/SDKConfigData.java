/*
 * String-to-string configuration map whose typed getters parse the stored text on every call. A
 * missing key, or a key stored with a null value, gives null from every getter. A present but
 * malformed number makes the parse method throw NumberFormatException. getBoolean never throws and
 * returns true only for "true" in any letter case, e.g. "yes" gives false.
 */
package com.bh.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKConfigData {
	private Map<String, String> configs;
	
	public SDKConfigData(){
		configs = new HashMap<String, String>();
	}
	
	/**
	 * Copies each entry into this object's own map, so later puts leave parentConfigs unchanged; a
	 * null parent gives an empty config.
	 */
	public SDKConfigData(Map<String, String> parentConfigs){
		this();
		
		if(parentConfigs != null){
			for(String key : parentConfigs.keySet()){
				put(key, parentConfigs.get(key));
			}
		}
	}
	
	public boolean contains(String key){
		return configs.containsKey(key);
	}
	
	public Boolean getBoolean(String key){
		String str = getString(key);
		return str == null ? null : Boolean.valueOf(Boolean.parseBoolean(str));
	}
	
	public Byte getByte(String key){
		String str = getString(key);
		// Values outside -128 to 127, such as "200", throw NumberFormatException.
		return str == null ? null : Byte.valueOf(Byte.parseByte(str));
	}
	
	public Double getDouble(String key){
		String str = getString(key);
		return str == null ? null : Double.valueOf(Double.parseDouble(str));
	}
	
	public Float getFloat(String key){
		String str = getString(key);
		return str == null ? null : Float.valueOf(Float.parseFloat(str));
	}

	
	public Integer getInt(String key){
		String str = getString(key);
		return str == null ? null : Integer.valueOf(Integer.parseInt(str));
	}
	
	public Long getLong(String key){
		String str = getString(key);
		return str == null ? null : Long.valueOf(Long.parseLong(str));
	}
	
	public Short getShort(String key){
		String str = getString(key);
		return str == null ? null : Short.valueOf(Short.parseShort(str));
	}
	
	public String getString(String key){
		return (configs.containsKey(key)) ? configs.get(key) : null;
	}
	
	public void put(String key, String value){
		configs.put(key, value);
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		for(String key : configs.keySet()){
			// Writes one "key=value" line per entry in HashMap iteration order, so the order is
			// not fixed.
			sb.append(key).append("=").append(configs.get(key)).append("\n");
		}
		return sb.toString();
	}
}
