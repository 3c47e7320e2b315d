package org.pelrenex.goal.core.aut;

public interface ElementaryCycleListener
{
	public boolean onElementaryCycleFound(Automaton aut, StateList cycle);
}
