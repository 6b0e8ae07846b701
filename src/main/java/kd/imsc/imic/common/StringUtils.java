/*
 * Null-tolerant string helpers: blank means null, empty or whitespace only, and equals treats two
 * nulls as equal.
 */
package kd.imsc.imic.common;

import java.util.Objects;

/**
 * 字符串工具
 *
 */
public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.isBlank();
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean equals(String str1, String str2) {
		return Objects.equals(str1, str2);
	}
}
