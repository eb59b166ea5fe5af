/*
 * Converts a string map to a JSON string, and an entire input stream to a UTF-8 string.
 */
package com.ucweb.db.xlib.tools;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringTools
{

    private final String TAG  = StringTools.class.getSimpleName();

	//将Map<String,Strng> 转换成json string
	public String map2JsonString(Map<String, String> map) throws JSONException{
        Log.v(TAG," i am the defCreateSid!");
		//定义json Object，接收map 的key 和value
		JSONObject object = new JSONObject();

		//遍历map ，将数据保存到json对象中
		for (Map.Entry<String, String> ent : map.entrySet())
		{
			// Map keys are unique, so no entry overwrites another, and org.json's put removes the
			// key when the value is null.
			object.put(ent.getKey(), ent.getValue());
		}
		
		return object.toString();
	}
	
	//将InputStream转化为String
	public final static int BUFFER_SIZE = 1024;
	public static String InputStreamTOString(InputStream in) throws Exception{
		ByteArrayOutputStream  outStream = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
		int count = -1;
		
		try
		{
			// Reads in 1024-byte chunks until the end of the stream. The stream is closed in
			// finally even when a read throws, and an empty stream yields an empty string.
			while((count = in.read(data,0,BUFFER_SIZE)) != -1)
			{
				outStream.write(data, 0, count);
			}
		} finally
		{
			in.close();
		}
		return new String(outStream.toByteArray(),"UTF-8");
	}

}
