/*
 * Stores string values in one key-value map and in named groups of such maps, creating each map
 * lazily on first use. A null value is never stored, and a read of an absent, null or empty value
 * returns the caller's default. The two layers share the map field: when createMapArray adds a new
 * group, map is pointed at that group's map, so later single-map calls read and write that group.
 */
package com.fennerix.util.base;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DataTemplate {

	//数据列表
	protected Map<String, String> map = null;
	//多组数据列表
	protected Map<String, Map<String, String>> mapArray = null;

	// --------------------------------------------------
	// 设置数据
	public final void setData(String key, String value) {
		createMap();
		if (value != null)
			map.put(key, value);
	}

	// --------------------------------------------------
	// 读取数据
	public final String getData(String key, String replaceValue) {
		createMap();
		String value = null;
		try {
			value = map.get(key);
		} catch (Exception e) {
			value = replaceValue;
		}

		// For example, after setData("a", "") the stored empty string makes getData("a", "x")
		// return "x".
		return TextUtils.isEmpty(value) ? replaceValue : value;
	}

	// --------------------------------------------------
	// 创建Map集合
	protected final void createMap() {
		if (map == null)
			map = new HashMap<String, String>();
	}

	// --------------------------------------------------
	// 获取Map集合
	public final Map<String, String> getMap() {
		if (map == null)
			map = new HashMap<String, String>();
		return map;
	}

	// --------------------------------------------------
	// 加入Map
	public final void setMap(Map<String, String> newmap) {
		if (newmap == null)
			newmap = new HashMap<String, String>();

		// Entries are copied one by one through setData, so null values are skipped and existing
		// keys that newmap lacks are kept.
		for (String key : newmap.keySet())
			this.setData(key, newmap.get(key));
	}

	// --------------------------------------------------
	// 创建多个Map集合
	protected final void createMapArray(String groupName) {
		if (mapArray == null)
			mapArray = new HashMap<String, Map<String, String>>();
		if (groupName == null)
			return;
		// Only a new group replaces the map field; an existing group leaves it untouched.
		if (!mapArray.containsKey(groupName)) {
			map = new HashMap<String, String>();
			mapArray.put(groupName, map);
		}
	}

	// --------------------------------------------------
	// 设置多个Map集合数据
	public final void setData(String groupName, String key, String value) {
		createMapArray(groupName);
		if (value != null) {
			Map<String, String> groupMap = mapArray.get(groupName);
			groupMap.put(key, value);
			mapArray.put(groupName, groupMap);
		}
	}

	// --------------------------------------------------
	// 读取多个Map集合
	public final String getData(String groupName, String key, String replaceValue) {
		createMapArray(groupName);
		String value = null;
		try {
			// With a null groupName, createMapArray returns early and mapArray.get(null) gives
			// null. The NullPointerException that follows is caught, so getData(null, "k", "x")
			// returns "x".
			value = mapArray.get(groupName).get(key);
		} catch (Exception e) {
			value = replaceValue;
		}
		return TextUtils.isEmpty(value) ? replaceValue : value;
	}

	// --------------------------------------------------
	// 获取多个Map集合
	public final Map<String, String> getMap(String groupName) {
		createMapArray(groupName);
		Map<String, String> resultMap = null;
		try {
			resultMap = mapArray.get(groupName);
		} catch (Exception e) {
		}

		return resultMap;
	}

	// --------------------------------------------------
	// 加入多个Map集合
	public final void setMap(Map<String, String> newmap, String groupName) {
		createMapArray(groupName);
		if (newmap == null) {
			return;
		}
		if (groupName == null) {
			return;
		}
		// Stores the caller's map object itself instead of copying its entries, and replaces any
		// existing group of that name.
		mapArray.put(groupName, newmap);
	}

	// --------------------------------------------------
	// 获取所有Map集合
	public final Map<String, Map<String, String>> getMaps() {
		createMapArray(null);
		return mapArray;
	}

}
