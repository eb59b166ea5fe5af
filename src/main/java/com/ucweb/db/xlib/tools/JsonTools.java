/*
 * Parses an entire input stream into an org.json object or array, reading it as UTF-8 text through
 * StringTools, which also closes the stream.
 */
package com.ucweb.db.xlib.tools;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools
{
	//将InputStream转化为JSONObject对象
	public static JSONObject inputStream2Json(InputStream inputStream)
	{

		String jsonStr = "";
		try
		{
			jsonStr = StringTools.InputStreamTOString(inputStream);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		JSONObject jsonStrObject = null;
		try
		{
			// A read failure leaves the text empty, and empty text fails to parse, so both read
			// errors and parse errors end with a null return.
			jsonStrObject = new JSONObject(jsonStr);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonStrObject;
	}
	
	public static JSONArray inputStream2JsonArray(InputStream inputStream)
	{
		String jsonStr = "";
		try
		{
			jsonStr = StringTools.InputStreamTOString(inputStream);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		JSONArray jsonArrayObject = null;
		try
		{
			jsonArrayObject = new JSONArray(jsonStr);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonArrayObject;
	}
}
