/*
 * Builds the synchronous product of two automata that share an alphabet type. The public entry
 * point intersect sends two finite-word automata to a breadth-first product, rejects a mix of
 * finite-word and omega automata, and converts omega inputs to Büchi form before a two-phase
 * product. Both builders clone their inputs, equalize alphabets and complete transitions first.
 * They then discover product states on demand through a FIFO queue and a string-keyed map, so each
 * reachable combination is created once. Product states and transitions carry the merged custom
 * properties of their components, and the result is pruned afterwards.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Pair;

public class Intersection {
	
	/**
	 * Product state of the Büchi construction: a pair of component states plus a phase index, 0 or
	 * 1, naming which automaton's accepting set the run is waiting for. The description shows all
	 * three, e.g. "p, q, 1".
	 */
	static class NBWIntersectState extends FSAState {
		private static final long serialVersionUID = 7618769456264998485L;
		private State state1 = null;
		private State state2 = null;
		private short index;
		public NBWIntersectState(int id, State s1, State s2, short i) {
			super(id);
			this.state1 = s1;
			this.state2 = s2;
			this.index = i;
			combineProperties(this, s1, s2);
			setDescription(s1.getDisplayName() + ", " + s2.getDisplayName() + ", " + i);
		}
		public State getState1() {	return state1;	}
		public State getState2() {	return state2;	}
		public short getIndex() { return index; }
	}
	
	/**
	 * Product state of the finite-word construction; it keeps both component states so successors
	 * can be computed from their own transitions.
	 */
	static class NFWIntersectState extends FSAState {
		private static final long serialVersionUID = 250254798057508536L;
		private State state1 = null;
		private State state2 = null;
		
		public NFWIntersectState(int id, State s1, State s2) {
			super(id);
			this.state1 = s1;
			this.state2 = s2;
			combineProperties(this, s1, s2);
			setDescription(s1.getDisplayName() + ", " + s2.getDisplayName());
		}
		
		public State getState1() { return state1; }
		public State getState2() { return state2; }
	}

	/**
	 * Map key for a product state; the same two component IDs and phase always give the same key,
	 * e.g. IDs 3 and 7 in phase 1 give "3,7,1".
	 */
	private static String characteristicStringForNBW(State s1, State s2, short index){
		return s1.getID()+","+s2.getID()+","+index;
	}
	
	private static String characteristicStringForNFW(State s1, State s2) {
		return s1.getID()+","+s2.getID();
	}
	
	/**
	 * A name is copied when it belongs to either component and is not one of the first state's
	 * built-in names other than Label and Description. It is set only if at least one side has a
	 * non-empty value, written as "(v1)(v2)", so "a" with no second value gives "(a)(null)".
	 */
	private static void combineProperties(State state, State state1, State state2){
		Properties props1 = state1.getProperties();
		Properties props2 = state2.getProperties();
		
		Set<String> names = new HashSet<String>();
		names.addAll(props1.stringPropertyNames());
		names.addAll(props2.stringPropertyNames());
		
		Collection<String> tbr = state1.getBuiltinPropertyNames();
		tbr.remove("Label");
		tbr.remove("Description");
		names.removeAll(tbr);
		
		for(String name : names){
			String value1 = props1.getProperty(name);
			String value2 = props2.getProperty(name);
			
			if((value1 != null && !value1.isEmpty()) || (value2 != null && !value2.isEmpty())){
				state.getProperties().setProperty(name, "(" + value1 + ")(" + value2 + ")");
			}
		}
	}
	
	/**
	 * Same merge for transitions, except that every built-in transition property name is skipped.
	 */
	private static void combineProperties(Transition tran, Transition tran1, Transition tran2){
		Properties props1 = tran1.getProperties();
		Properties props2 = tran2.getProperties();
		
		Set<String> names = new HashSet<String>();
		names.addAll(props1.stringPropertyNames());
		names.addAll(props2.stringPropertyNames());
		
		Collection<String> tbr = tran1.getBuiltinPropertyNames();
		names.removeAll(tbr);
		
		for(String name : names){
			String value1 = props1.getProperty(name);
			String value2 = props2.getProperty(name);
			
			if((value1 != null && !value1.isEmpty()) || (value2 != null && !value2.isEmpty())){
				tran.getProperties().setProperty(name, "(" + value1 + ")(" + value2 + ")");
			}
		}
	}
	
	/**
	 * A product state accepts only when both of its components accept. Returns null when either
	 * input has no classic acceptance condition.
	 */
	private static FSA intersectNFW(FSA one, FSA other) {
		// Cloning keeps the callers' automata untouched by the alphabet equalization and
		// completion below.
		one = one.clone();
		other = other.clone();
		// Epsilon moves are enabled based on the first automaton's alphabet alone, read before the
		// alphabets are equalized.
		boolean classical = OmegaUtil.isClassicalAlphabet(one);
		String epsilon = AlphabetType.CLASSICAL.getEmptyLabel();

		OmegaUtil.equalizeAlphabet(one, other);
		// Completion splits every label into full letters, so the label comparisons below match
		// letter by letter.
		one.completeTransitions();
		other.completeTransitions();
		
		ClassicAcc[] accs = new ClassicAcc[2];
		accs[0] = (ClassicAcc)one.getAcc();
		accs[1] = (ClassicAcc)other.getAcc();
		
		if(accs[0] == null || accs[1] == null){
			return null;
		}
		FSA intersected = new FSA(one.getAlphabetType(), one.getLabelPosition());
		intersected.expandAlphabet(one.getAtomicPropositions());
		ClassicAcc acc = new ClassicAcc();
		intersected.setAcc(acc);
		StateSet newACC = acc.get();
		List<NFWIntersectState> queue = new ArrayList<NFWIntersectState>();
		HashMap<String, NFWIntersectState> prod2st = new HashMap<String, NFWIntersectState>();
		
		int gsid = 0;
		
		for (State init1 : one.getInitialStates()) {
			for (State init2 : other.getInitialStates()) {
				NFWIntersectState newState = new NFWIntersectState(gsid++, init1, init2);
				intersected.addState(newState);
				prod2st.put(characteristicStringForNFW(init1, init2), newState);
				queue.add(newState);
				intersected.addInitialState(newState);
				
				// An initial pair accepts only when both initial components accept, which is how
				// the empty word is accepted.
				if(accs[0].contains(init1) && accs[1].contains(init2))
					newACC.add(newState);
			}
		}
		
		State[] st = new State[2];
		
		// Breadth-first exploration: remove(0) takes the oldest entry, and a state is queued only
		// at its creation, so each is expanded once.
		while (!queue.isEmpty()) {
			NFWIntersectState bintst = queue.remove(0);
			
			st[0] = bintst.getState1();
			st[1] = bintst.getState2();
			
			for(Transition tr1: one.getTransitionsFromState(st[0]))
				for(Transition tr2: other.getTransitionsFromState(st[1])) {
					// The map is keyed by the successor pair, so a pair reached by several rules
					// from one transition pair yields one product transition. For example, two
					// epsilon labels give three pairs: (succ1, q), (p, succ2) and (succ1, succ2).
					BinaryMap<State, State, String> succs = new BinaryMap<State, State, String>();
					
					State succ1 = tr1.getToState();
					State succ2 = tr2.getToState();
					
					String symbol1 = tr1.getLabel();
					String symbol2 = tr2.getLabel();
					
					boolean epsilon1 = epsilon.equals(symbol1);
					boolean epsilon2 = epsilon.equals(symbol2);
					
					if (classical) {
						if (epsilon1) { // move the first component with epsilon
							succs.put(succ1, st[1], symbol1);
						}
						if (epsilon2) { // move the second component with epsilon
							succs.put(st[0], succ2, symbol2);
						}
					}
					if (symbol1.equals(symbol2)) { // move both components with the same symbol
						succs.put(succ1, succ2, symbol1);
					}
					
					for (Pair<State, State> pair : succs.keyPairs()) {
						State st1 = pair.getLeft();
						State st2 = pair.getRight();
						String symbol = succs.get(st1, st2);
						String key = characteristicStringForNFW(st1, st2);
						
						NFWIntersectState tost = prod2st.get(key);
						
						// A new pair gets a state whose acceptance is decided once here; a known
						// pair only gains a transition.
						if (tost == null) {
							tost = new NFWIntersectState(gsid++, st1, st2);
							intersected.addState(tost);
							prod2st.put(key, tost);
							queue.add(tost);

							if (accs[0].contains(st1) && accs[1].contains(st2)) {
								newACC.add(tost);
							}
						}
						Transition tran = intersected.createTransition(bintst, tost, symbol);
						// Properties of both component transitions are merged even when only one
						// component moved on epsilon.
						combineProperties(tran, tr1, tr2);
					}
				}
		}
		return intersected;
	}
	
	/**
	 * Two-phase Büchi product: phase 0 waits for the first automaton's accepting set and phase 1
	 * for the second's. A run accepts when it visits accepting phase-0 states infinitely often,
	 * which forces both sets to be visited infinitely often.
	 */
	private static FSA intersectNBW(FSA aut1, FSA aut2) {
		aut1 = aut1.clone();
		aut2 = aut2.clone();

		OmegaUtil.equalizeAlphabet(aut1, aut2);
		
		aut1.completeTransitions();
		aut2.completeTransitions();

		FSA iaut = new FSA(aut1.getAlphabetType(), aut1.getLabelPosition());
		
		BuchiAcc iacc = new BuchiAcc();
		iaut.setAcc(iacc);
		
		iaut.expandAlphabet(aut1.getAtomicPropositions());
		
		BuchiAcc[] accs = new BuchiAcc[2];
		accs[0] = (BuchiAcc)aut1.getAcc();
		accs[1] = (BuchiAcc)aut2.getAcc();
		
		// With either accepting set empty, no word is accepted, so the result is one initial state
		// with no transitions and no accepting states.
		if(accs[0].get().isEmpty() || accs[1].get().isEmpty()){
			State init = iaut.createState();
			iaut.addInitialState(init);
			return iaut;
		}
		
		int gsid = 0;
		
		List<NBWIntersectState> queue = new ArrayList<NBWIntersectState>();
		HashMap<String, NBWIntersectState> prod_map = new HashMap<String, NBWIntersectState>();

		// Every initial product state starts in phase 0, so only its first component decides
		// whether it accepts.
		short index = 0;
		for (State init1: aut1.getInitialStates()) {
			for (State init2 : aut2.getInitialStates()) {
				NBWIntersectState init = new NBWIntersectState(gsid++, init1, init2, index);
				
				iaut.addState(init);
				prod_map.put(characteristicStringForNBW(init1, init2, index), init);
				queue.add(init);
				iaut.addInitialState(init);
				
				if (accs[index].contains(init1)) {
					iacc.add(init);
				}
			}
		}

		State[] from_states = new State[2];
		while (!queue.isEmpty()) {
			NBWIntersectState ifrom_state = queue.remove(0);
			index = ifrom_state.getIndex();
			from_states[0] = ifrom_state.getState1();
			from_states[1] = ifrom_state.getState2();
			// The phase switches on leaving a state. From (p, q, 0) with p accepting in the first
			// automaton, the successors are in phase 1. From (p, q, 1) with q accepting in the
			// second, the successors return to phase 0. Otherwise the phase is kept.
			index = accs[index].contains(from_states[index]) ? (short)((index + 1) % 2) : index;
			
			for (Transition tran1 : aut1
					.getTransitionsFromState(from_states[0])) {
				for (Transition tran2 : aut2
						.getTransitionsFromState(from_states[1])) {
					if (tran1.getLabel().equals(tran2.getLabel())) {
						State to_state1 = tran1.getToState();
						State to_state2 = tran2.getToState();

						String key = characteristicStringForNBW(to_state1, to_state2, index);
						
						NBWIntersectState ito_state = prod_map.get(key);

						if (ito_state == null) {
							ito_state = new NBWIntersectState(gsid++, to_state1, to_state2, index);

							iaut.addState(ito_state);
							prod_map.put(key, ito_state);
							queue.add(ito_state);
							
							// Only phase-0 states with an accepting first component accept.
							// Reaching phase 0 again requires passing an accepting state of the
							// second automaton since the last first-set visit.
							if(index == 0){
								if(accs[index].contains(to_state1)) {
									iacc.add(ito_state);
								}
							}
						}
						Transition tran = iaut.createTransition(ifrom_state, ito_state, tran1.getLabel());
						combineProperties(tran, tran1, tran2);
					}
				}
			}
		}
		
		return iaut;
	}
	
	/**
	 * Throws IllegalArgumentException when the alphabet types differ or when exactly one input is
	 * a finite-word automaton.
	 */
	public static FSA intersect(FSA aut1, FSA aut2) throws IllegalArgumentException {
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"This operation requires that "
					+ "both automata have the same alphabet type.");
		}
		
		FSA aut = null;
		
		if (OmegaUtil.isNFW(aut1) && OmegaUtil.isNFW(aut2)) {
			aut = intersectNFW(aut1, aut2);
		}
		else if (OmegaUtil.isNFW(aut1) || OmegaUtil.isNFW(aut2)) {
			throw new IllegalArgumentException("The intersection of a classic " +
					"automaton and an omega automaton is not supported.");
		}
		else {
			/*
			 * Both automata are omega automata. Convert both of them to NBW.
			 */
			boolean is_nbw1 = OmegaUtil.isNBW(aut1);
			// Omega automata that are not Büchi are converted here. Büchi inputs are passed as
			// they are, because intersectNBW clones them before changing anything.
			FSA nbw1 = is_nbw1 ? aut1 : (FSA)AutomatonType.NBW.convert(aut1);
			
			boolean is_nbw2 = OmegaUtil.isNBW(aut2);
			FSA nbw2 = is_nbw2 ? aut2 : (FSA)AutomatonType.NBW.convert(aut2);
			
			aut = intersectNBW(nbw1, nbw2);
		}
		
		// Product states that cannot lead to acceptance are pruned here, and then any states left
		// unreachable from the initial states.
		StateReducer.removeDead(aut);
		StateReducer.removeUnreachable(aut);
		
		return aut;
	}
	
}
