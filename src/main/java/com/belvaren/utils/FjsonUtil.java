/*
 * All three methods catch every exception fastjson throws and return null in its place, so a
 * caller checks for null rather than handling a parse error.
 */
package com.belvaren.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * fastjson 解析；内容为空或格式错误时返回 null
 */
public class FjsonUtil {
	public static JSONObject parseObject(String json) {
		try {
			return JSON.parseObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		try {
			return JSON.parseArray(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
