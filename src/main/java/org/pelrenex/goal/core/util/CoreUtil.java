package org.pelrenex.goal.core.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.pelrenex.goal.core.Preference;

public class CoreUtil {
	
	public static boolean isMacOS() {
		return System.getProperty("os.name").startsWith("Mac OS");
	}
	
	/**
	 * Falls back to the full stack trace when the message is null or blank, so the result is never
	 * empty.
	 */
	public static String getExceptionMessage(Throwable e) {
		String msg = e.getLocalizedMessage();
		if (msg == null || msg.trim().isEmpty()) {
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			try {
				writer.close();
			} catch (IOException e1) {
			}
			msg = writer.toString();
		}
		return msg;
	}
	
	/**Method for moving points to grid
	 * @param p : (int) position in graph coordinate 
	 * @return position of nearest grid line.
	 */
	public static int moveToGrid(int p) {
		// Rounds to the nearest multiple: with size 10, 14 gives 10 and 15 gives 20. A grid size
		// of 0 throws ArithmeticException.
		int grid_size = Preference.getPreferenceAsInteger("GridlinesSize");
		return (p + grid_size / 2) / grid_size * grid_size;
	}
	
	/**Method for creating a BufferedImage in the correct size.
	 * @param image as the source  
	 * @return A BufferedImage (RGB, not translucent) drawn in it.
	 */
	public static BufferedImage getBufferedImage(Image image) {
		// Image.getWidth(null) and getHeight(null) return -1 while the size is not yet known.
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		BufferedImage res = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		res.getGraphics().drawImage(image, 0, 0, null);
		return res;
	}
}
