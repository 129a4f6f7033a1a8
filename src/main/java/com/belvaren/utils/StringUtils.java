/*
 * Null-safe emptiness test; text of only spaces does not count as empty.
 */
package com.belvaren.utils;

public class StringUtils {
	/** null 或 "" */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
