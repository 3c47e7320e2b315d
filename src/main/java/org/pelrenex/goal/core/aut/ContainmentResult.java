/*
 * Holds a containment check's outcome: whether containment holds, plus an optional counterexample
 * value.
 */
package org.pelrenex.goal.core.aut;

public class ContainmentResult<T>
{
	private boolean contained;
	private T ce;
	
	public ContainmentResult(boolean contained, T ce)
	{
		this.contained = contained;
		this.ce = ce;
	}
	
	public boolean isContained()
	{
		return contained;
	}
	
	public T getCounterexample()
	{
		return ce;
	}
}
