/*
 * Pairs an automaton state with the input still to be read, and expands it into successor
 * configurations. getNextConfigurations consumes one head symbol from a copy of the sequence. It
 * pairs that copy with each epsilon-inclusive successor over every alphabet letter that the
 * alphabet type says implies that symbol, and caches the result. Equality and hashing go by state
 * and sequence, so these objects can serve as map keys.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * @see ConfigurationAutomaton
 *
 */
public class Configuration implements Cloneable{
	
	private Automaton aut = null;
	
	private AlphabetType type;
	
	private State state = null;
	
	private InputSequence seq = null;
	
	/**
	 * Cached successors, null until first expanded.
	 */
	private List<Configuration> cfgs = null;

	private List<String> alphabet = null;
	
	public Configuration(State state, InputSequence seq) {
		this.state = state;
		this.seq = seq;
		aut = state.getAutomaton();
		alphabet = Arrays.asList(aut.getAlphabet());
		type = aut.getAlphabetType();
	}
	
	public State getState() {
		return state;
	}
	
	public InputSequence getInputSequence() {
		return seq;
	}
	
	public Collection<Configuration> getNextConfigurations() {
		if (cfgs != null) {
			return cfgs;
		}
		
		cfgs = new ArrayList<Configuration>();
		
		// Copied so that consuming the head leaves this configuration's own sequence intact.
		InputSequence succ_seq = seq.clone();
		
		//Remove and get the head symbol.
		String symbol = succ_seq.consume();
		// An exhausted sequence gives an empty list, which is cached as well.
		if (symbol == null) {
			//Toward empty successors.
			//There is no successor because we finish reading this sequence.
			return cfgs;
		}
		
		List<String> symbols = new ArrayList<String>();
		for (String sym : alphabet) {
			if (type.implies(sym, symbol)) {
				symbols.add(sym);
			}
		}
		
		for (String sym : symbols) {
			for (State succ : new StateSet(aut.getSuccessorsWithEpsilon(state, sym))) {
				// Each successor gets its own copy of the remaining input, so consuming from one
				// does not shift another.
				cfgs.add(new Configuration(succ, succ_seq.clone()));
			}
		}
		
		return cfgs;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Configuration)) {
			return false;
		}
		Configuration c = (Configuration) obj;
		if ( c.getState().equals(getState()) && c.getInputSequence().equalsWithoutExpansion(getInputSequence())) { 
			return true;
		}
		return false;
	}
	
	@Override
	public Configuration clone() {
		return new Configuration(state, seq.clone());
	}
	
	@Override
	public String toString() {
		return seq.toString() + "@" + state.getDisplayName();
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

}
