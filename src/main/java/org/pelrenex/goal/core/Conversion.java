package org.pelrenex.goal.core;

/**
 * The result of convert is either an output or UnsupportedException.
 */
public interface Conversion<I, O> extends Algorithm {

    /**
     * For any given input, we should return some output, or throw exception.
     */
    public O convert(I input) throws UnsupportedException;
}
