package org.pelrenex.goal.core.util;

public interface Function<I, O> {
	O apply(I i);
}
