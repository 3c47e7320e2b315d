/*
 * Collects elementary cycles from an ElementaryCycleGenerator through listeners: every cycle, the
 * first cycle, or the first cycle accepted by a FilterRule. A null area leaves cycles unconfined,
 * and a null must set drops the requirement to pass through one of its states. Each query builds a
 * fresh generator and registers it as a sub-algorithm only while it runs.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Singleton;

public class ElementaryCycleFinder extends AbstractAlgorithm
{
	public List<StateList> getElementaryCycles(Automaton aut)
	{
		return getElementaryCyclesInWith(aut, null, null);
	}

	public List<StateList> getElementaryCyclesWith(Automaton aut, StateSet must)
	{
		return getElementaryCyclesInWith(aut, null, must);
	}

	public List<StateList> getElementaryCyclesIn(Automaton aut, StateSet area)
	{
		return getElementaryCyclesInWith(aut, area, null);
	}
	
	/**
	 * Returns cycles in the order the generator reports them; the list is empty when none are
	 * found.
	 */
	public List<StateList> getElementaryCyclesInWith(Automaton aut, StateSet area, StateSet must)
	{
		final List<StateList> cycles = new ArrayList<StateList>();

		ElementaryCycleGenerator gen = new ElementaryCycleGenerator();
		
		gen.addElementaryCycleListener(new ElementaryCycleListener()
		{
			@Override
			public boolean onElementaryCycleFound(Automaton aut, StateList cycle)
			{
				// Returning true keeps this listener, so generation continues through all cycles.
				cycles.add(cycle);
				return true;
			}
		});

		addSubAlgorithm(gen);
		gen.generateElementaryCyclesInWith(aut, area, must);
		removeSubAlgorithm(gen);
		
		return cycles;
	}

	public StateList getFirstElementaryCycleIn(Automaton aut, StateSet area)
	{
		return getFirstElementaryCycleInWith(aut, area, null);
	}
	
	public StateList getFirstElementaryCycleWith(Automaton aut, StateSet must)
	{
		return getFirstElementaryCycleInWith(aut, null, must);
	}

	public StateList getFirstElementaryCycleInWith(Automaton aut, StateSet area, StateSet must)
	{
		final Singleton<StateList> res = new Singleton<StateList>();
		
		ElementaryCycleGenerator gen = new ElementaryCycleGenerator();

		gen.addElementaryCycleListener(new ElementaryCycleListener()
		{
			@Override
			public boolean onElementaryCycleFound(Automaton aut, StateList cycle)
			{
				// Returning false drops the listener, and the generator then stops at the next
				// cycle it finds, so the cycle kept is the first one reported.
				res.set(cycle);
				return false;
			}
		});

		addSubAlgorithm(gen);
		gen.generateElementaryCyclesInWith(aut, area, must);
		removeSubAlgorithm(gen);
		
		return res.get();
	}

	public StateList getFirstElementaryCycleIn(Automaton aut, StateSet area, final FilterRule<StateList> rule)
	{
		return getFirstElementaryCycleInWith(aut, area, null, rule);
	}
	
	public StateList getFirstElementaryCycleWith(Automaton aut, StateSet must, final FilterRule<StateList> rule)
	{
		return getFirstElementaryCycleInWith(aut, null, must, rule);
	}

	public StateList getFirstElementaryCycleInWith(Automaton aut, StateSet area, StateSet must, final FilterRule<StateList> rule)
	{
		final Singleton<StateList> res = new Singleton<StateList>();
		
		ElementaryCycleGenerator gen = new ElementaryCycleGenerator();

		gen.addElementaryCycleListener(new ElementaryCycleListener()
		{
			@Override
			public boolean onElementaryCycleFound(Automaton aut, StateList cycle)
			{
				// Cycles the rule rejects return true, keeping the listener active until one
				// passes.
				if (rule.isSatisfied(cycle))
				{
					res.set(cycle);
					return false;
				}
				return true;
			}
		});

		addSubAlgorithm(gen);
		gen.generateElementaryCyclesInWith(aut, area, must);
		removeSubAlgorithm(gen);
		
		return res.get();
	}

	public boolean hasElementaryCyclesIn(Automaton aut, StateSet area)
	{
		return hasElementaryCyclesInWith(aut, area, null);
	}

	public boolean hasElementaryCyclesWith(Automaton aut, StateSet must)
	{
		return hasElementaryCyclesInWith(aut, null, must);
	}

	/**
	 * Delegates to the first-cycle search, which stops early instead of listing every cycle; a
	 * null result means no cycle was found.
	 */
	public boolean hasElementaryCyclesInWith(Automaton aut, StateSet area, StateSet must)
	{
		if (getFirstElementaryCycleInWith(aut, area, must) != null)
		{
			return true;
		}
		
		return false;
	}
}
