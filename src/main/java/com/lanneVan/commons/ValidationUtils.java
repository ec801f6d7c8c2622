/*
 * Checks an 11-digit mobile number: for example, 13800000001 passes and 12800000001 fails.
 */
package com.lanneVan.commons;

import java.util.regex.Pattern;

public class ValidationUtils {

	/** 手机号：1开头，第二位3-9，共11位 */
	public static boolean isMobileNO(String mobile) {
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}
}
