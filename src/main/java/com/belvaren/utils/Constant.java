/*
 * Holds shared constants; the TYPE enum has one value, NewsA.
 */
package com.belvaren.utils;

/**
 * 常量
 */
public class Constant {
	/** 浏览统计的类型 */
	public enum TYPE {
		NewsA
	}
}
