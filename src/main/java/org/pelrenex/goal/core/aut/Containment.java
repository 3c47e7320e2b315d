package org.pelrenex.goal.core.aut;

/**
 * The language containment checking interface.
 */
public interface Containment<T1, T2, T>
{
	/**
	 * The result carries a counterexample of type T when containment fails.
	 */
	public ContainmentResult<T> isContained(T1 arg1, T2 arg2);
}
