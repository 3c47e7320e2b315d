/*
 * Stand-in for org.onemind.commons.java.util.StringUtils (onemind-commons), which no package
 * registry serves. Only what this project calls is here: concat(items, separator), used by
 * AbstractGraphicComponentList.toString.
 */
package org.onemind.commons.java.util;

public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Joins the string forms of the items with the separator between each two of them.
	 */
	public static String concat(Object[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items[i]);
		}
		return sb.toString();
	}
}
