/*
 * Query interface for direct and reverse simulation relations between states of one automaton.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.Set;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Relation;

public interface Simulation {
	Relation<State> getDirectSimulationRelation();
	Relation<State> getReverseSimulationRelation();
	boolean isDirectSimulated(State p, State q);
	boolean isReverseSimulated(State p, State q);	
	boolean isDirectSimulationEquivalent(State p, State q);
	boolean isReverseSimulationEquivalent(State p, State q);
	Set<StateSet> getDirectSimulationEquivalentSets();
	Set<StateSet> getReverseSimulationEquivalentSets();
	/**
	 * PruningFairSets calls the matching compute method before its isDirectSimulated or
	 * isReverseSimulated queries.
	 */
	void computeDirectSimulationRelation();
	void computeReverseSimulationRelation();
}
