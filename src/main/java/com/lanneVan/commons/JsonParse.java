/*
 * Reads the server's JSON envelope with fastjson. The envelope has a result field that reads
 * "success", a msg field with error text, and a data field that holds either one object or an
 * object whose rows field is an array. Each method parses the whole string again.
 */
package com.lanneVan.commons;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class JsonParse {
	
	/**
	 * json转换javabean
	 * @param str
	 * @param c
	 * @return
	 */
	public static Object parseBean(String str, Class<?> c) {
		JSONObject json = JSONObject.parseObject(str);
		return JSONObject.parseObject(json.getString("data"), c);
	}
	
	/**
	 * 解析result
	 * @param str
	 * @return
	 */
	public static boolean parseResult(String str) {
		JSONObject json = JSONObject.parseObject(str);
		String result = json.getString("result");
		return result.equals("success") ? true : false;
	}
	
	/**
	 * 解析data，数组
	 * @param str
	 * @return
	 */
	public static ArrayList<Object> parseRows(String str, Class<?> c) {
		JSONObject json = JSONObject.parseObject(str);
		// data is read as a string and parsed a second time to reach its rows array.
		JSONObject json1 = JSONObject.parseObject(json.getString("data"));
		return (ArrayList<Object>) JSONObject.parseArray(json1.getString("rows"), c);
	}

	public static String parseErrorMsg(String str) {
		JSONObject json = JSONObject.parseObject(str);
		return json.getString("msg");
	}
	
	
}
