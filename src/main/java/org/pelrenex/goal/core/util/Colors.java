/*
 * Converts colors to and from text, reading either '#' hex or a plain decimal RGB integer and
 * writing '#' hex; unparsable or null input gives null.
 */
package org.pelrenex.goal.core.util;

import java.awt.Color;

import org.pelrenex.goal.core.Loggers;

public class Colors {

	public static Color fromString(String str) {
		Color color = null;
		if (str != null) {
			try {
				if (str.startsWith("#"))
					color = Color.decode(str);
				else
					color = new Color(Integer.parseInt(str));
			} catch (NumberFormatException e) {
				Loggers.CORE.fine("The color " + str
						+ " has an incorrect format.");
			}

		}
		return color;
	}

	public static String toString(Color c) {
		return c == null ? null : "#"
				+ Integer.toHexString(c.getRGB()).substring(2);
	}

}
