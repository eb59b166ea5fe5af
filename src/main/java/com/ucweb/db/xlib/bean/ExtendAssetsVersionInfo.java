/*
 * Describes one extension asset entry parsed from a JSON object and keeps that object. Entries
 * sort in ascending order of index, and toJsonObject writes the current field values back into a
 * new JSON object with the same keys.
 */
package com.ucweb.db.xlib.bean;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAssetsVersionInfo implements Comparable<ExtendAssetsVersionInfo>{

	private JSONObject infoJson = null;
	public String target;
	public int version;
	public int index;
	public long size;
	public String md5;
	public boolean isZip = false;  //是否需要解压
	public String adler32 = ""; 
	public ExtendAssetsVersionInfo(JSONObject json) {
		infoJson = json;
		// Keys are read in order in one try, so a missing required key leaves later fields at
		// their defaults; a missing "md5" leaves isZip false and adler32 "". isZip is optional and
		// defaults to false, but adler32 must be present.
		try {
			target = infoJson.getString("target");
			version = infoJson.getInt("version");
			index = infoJson.getInt("index");
			size = infoJson.getLong("size");
			md5 = infoJson.getString("md5").toLowerCase(Locale.ENGLISH);
			isZip = infoJson.optBoolean("isZip", false);
			adler32 = infoJson.getString("adler32");
		} catch (Exception e) {
			e.printStackTrace();
		}
 	}
	
	public JSONObject getInfoJson() {
		return infoJson;
	}	
	
	public Integer getOrder(){
		return this.index;
	}

	@Override
	public int compareTo(ExtendAssetsVersionInfo another) {
		// getOrder boxes index so Integer.compareTo can be used; index 2 sorts before index 5.
		return getOrder().compareTo(another.getOrder());
	}
	
	public JSONObject toJsonObject(){
		// Built from the public fields, not from infoJson, so any change made to those fields
		// appears in the result.
		JSONObject result = new JSONObject();
		try {
			result.put("target", target);
			result.put("version", version);
			result.put("index", index);
			result.put("size", size);
			result.put("md5", md5);
			result.put("isZip", isZip);
			result.put("adler32", adler32);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
