/*
 * Checks that inclusiveSplit returns separators as their own elements and leaves the remaining
 * text unsplit once the limit is reached.
 */
package org.pelrenex.goal.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

public class StringsTest {

	@Test
	public void inclusiveSplitKeepsTheRestUnderAnEvenLimit() {
		assertArrayEquals(new String[] { "a", ",", "b,c,d" }, Strings.inclusiveSplit("a,b,c,d", ",", 4));
		assertArrayEquals(new String[] { "a", ",", "b", ",", "c,d" }, Strings.inclusiveSplit("a,b,c,d", ",", 5));
	}

}
