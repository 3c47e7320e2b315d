/*
 * Helpers for random integers and booleans, and for the maximum or minimum of varargs.
 */
package org.pelrenex.goal.core.util;

public class Numbers {

	/**
	 * Scales Math.random into [min, max), then truncates toward zero with the int cast.
	 */
	public static int randomInteger(int min, int max) {
		return (int) (Math.random() * (max - min) + min);
	}

	public static boolean randomBoolean() {
		if (Math.random() >= 0.5)
			return true;
		else
			return false;
	}

	/**
	 * Each double is truncated to int before it is compared. With no arguments, Integer.MIN_VALUE
	 * is returned here and Integer.MAX_VALUE by getMin.
	 */
	public static int getMax(double... nums) {
		int max = Integer.MIN_VALUE;
		for (double n : nums)
			max = Math.max(max, (int) n);
		return max;
	}

	public static int getMax(int... nums) {
		int max = Integer.MIN_VALUE;
		for (int n : nums)
			max = Math.max(max, n);
		return max;
	}

	public static int getMin(int... nums) {
		int min = Integer.MAX_VALUE;
		for (int n : nums)
			min = Math.min(min, n);
		return min;
	}

}
