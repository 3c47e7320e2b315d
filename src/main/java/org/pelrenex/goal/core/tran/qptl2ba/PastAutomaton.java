/*
 * Translates a pure-past formula, after putting it into negation normal form, into a finite
 * automaton that reads the word backwards from the current position, then offers rewrites of that
 * automaton. The inner Translation explores sets of formulas depth-first, using PastCover to split
 * each set's pending one-step-back obligations into alternative successor sets. Each such set
 * becomes one state, and a set with no pending previous-formulae is accepting. complement,
 * minimize, applyExists and applyForall replace the aut field in place. Each apply method that
 * returns a two-way alternating automaton builds it from a clone and leaves the aut field
 * unchanged.
 */
package org.pelrenex.goal.core.tran.qptl2ba;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Minimization;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLSet;

public class PastAutomaton {
	/**
	 * Builds the FSA once, mapping each distinct LTLSet to exactly one state.
	 */
	private class Translation {
		/**
		 * Serves both as the set-to-state map and as the visited set for the depth-first search in
		 * expand.
		 */
		private Map<LTLSet, State> smap = new HashMap<LTLSet, State>();
		private PastCover cover = new PastCover();

		/**
		 * Stays null until translate runs, so a later translate call returns the automaton already
		 * built.
		 */
		private FSA aut = null;
		
		/**
		 * Writes the enclosing PastAutomaton's formula field, since Translation declares none of
		 * its own; init and expand read that field.
		 */
		public Translation(LTL f){
			formula = f.getNegationNormalForm();
		}

		public FSA translate() {
			if (aut != null) {
				return aut;
			}

			init();
			expand();

			aut.setCompleteTransitions(true);
			
			return aut;
		}

		private void init() {
			smap.clear();
			
			// The alphabet holds exactly the formula's free propositions, and labels sit on
			// transitions, not on states.
			aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
			aut.expandAlphabet(formula.getFreeVariables().toArray(
					new Proposition[0]));
			aut.setAcc(new ClassicAcc());
		}
		
		
		private void expand(){
			// The start set holds only the previous-operator of the formula, so the first step
			// back resolves the formula itself against its cover.
			LTLSet init_set = new LTLSet( new LTLPrevious( formula ) );
			State init = getState( init_set );
			aut.addInitialState( init );
			
			Stack<LTLSet> stack = new Stack<LTLSet>();
			stack.push(init_set);

			while( !stack.isEmpty() ){
				LTLSet pred_set = stack.pop();
				State pred = getState( pred_set );
				
				for( LTLSet succ_set : getSuccessors( pred_set ) ){
					// getState registers a set as soon as it is seen, so each set is pushed at
					// most once and the loop ends once no new set turns up.
					if( !hasState( succ_set ) ){
						stack.push( succ_set );
					}
					
					State succ = getState( succ_set );
					
					// The edge carries the successor's label, so the letter read on entering a set
					// is the one that set's literals require.
					aut.createTransition( pred, succ, succ_set.getLabel() );
				}
			}
		}
		
		private boolean hasState( LTLSet set ){
			return smap.containsKey( set );
		}
		
		private State getState( LTLSet set ){
			State state = smap.get( set );
			if( state == null ){
				state = aut.createState();
				state.setLabel( set.getLabel() );
				state.setDescription( set.toString() );
				
				if( set.getPreviousFormulae().isEmpty() ){
					// states without pending previous-formulae are accepting
					((ClassicAcc) aut.getAcc()).add( state );
				}
				
				smap.put( set, state );
			}
			
			return state;
		}
		
		private Set<LTLSet> getSuccessors( LTLSet pred ){
			// Successors are the alternative sets in the cover of whatever the set still owes one
			// step further back.
			LTLSet prev = pred.getPreviousBeforeSubFormulae();
			return cover.getCover( prev );
		}
	}
	
	private LTL formula = null;
	private FSA aut = null;
	
	/**
	 * Label used on every added wrapper transition; it is fixed once in the constructor from the
	 * alphabet type.
	 */
	private String tt;
	
	/**
	 * Throws IllegalArgumentException unless the formula is pure past.
	 */
	public PastAutomaton(LTL f){
		if (!f.isPurePast()) {
			throw new IllegalArgumentException(
					"A pure past formula is required.");
		}
		
		formula = f.getNegationNormalForm();
		
		aut = new Translation(formula).translate();
		tt  = aut.getAlphabetType().getEmptyLabel();
	}

	public FSA getAutomaton(){
		return aut;
	}
	
	public void complement(){
		aut = Complementation.complementNFW(aut);
	}
	
	public void minimize(){
		aut = Minimization.minimize(aut);
		// Minimization may leave states that lead nowhere; removeDead drops them.
		StateReducer.removeDead(aut);
	}
	
	/**
	 * Turns the backward-reading FSA into a two-way alternating automaton whose copied edges move
	 * backward. An accepting FSA state is reached through an extra final end state. Its co-Büchi
	 * set starts empty, and callers add to it.
	 */
	private TwoWayAltAutomaton toVWAA() {
		// The clone shadows the field, so nothing here changes the automaton that getAutomaton
		// returns.
		FSA aut = getAutomaton().clone();
		
		TwoWayAltAutomaton vwaa = 
			new TwoWayAltAutomaton(aut.getAlphabetType(), 
								   aut.getLabelPosition(), AltStyle.DNF);
		
		vwaa.expandAlphabet(aut.getAtomicPropositions());
		
		vwaa.setAcc(new CoBuchiAcc());
		
		Map<State, State> smap = new HashMap<State, State>();
		
		for (State s : aut.getStates()) {
			State vwaa_s = vwaa.createState();
			smap.put(s, vwaa_s);
			
			if (aut.containsInitialState(s)) {
				vwaa.addInitialState(vwaa_s);
			}
		}
		
		for (Transition t : aut.getTransitions()) {
			TwoWayAltTransition vwaa_t = vwaa.createTransition(smap.get(t
					.getFromState()), smap.get(t.getToState()), t.getLabel());
			vwaa_t.setDirection(Direction.BACKWARD);
		}
		
		// Every edge into an accepting FSA state is also copied to end, so a backward run can stop
		// there once all obligations are met.
		AltState end = vwaa.createState();
		vwaa.addFinalState(end);
		
		for (State accepting : ((ClassicAcc) aut.getAcc()).get()) {
			for (Transition t : aut.getTransitionsToState(accepting)) {
				TwoWayAltTransition vwaa_t = vwaa.createTransition(smap.get(t
						.getFromState()), end, t.getLabel());
				vwaa_t.setDirection(Direction.BACKWARD);
			}
		}

		vwaa.setCompleteTransitions(true);
		
		return vwaa;
	}
	
	/**
	 * init loops on any letter, and on each step it may instead spawn gen, which runs on forward,
	 * together with a backward check from an old initial state. Because init is in the co-Büchi
	 * set, a run cannot loop on init forever and must start that check at some position.
	 */
	public TwoWayAltAutomaton applyGuarantee() {
		TwoWayAltAutomaton aut = toVWAA();
		
		AltState init = aut.createState();
		
		aut.createTransition(init, init, tt);
		
		AltState gen = aut.createState();
		aut.createTransition(gen, gen, tt);
		
		// This runs before setInitialState(init) below, so the loop sees only the translated
		// initial states and never links init to itself.
		for (State s : aut.getInitialStates()) {
			AltConnector conn = aut.createConnector();
			aut.createTransition(init, conn, tt);
			aut.createTransition(conn, gen, null);
			aut.createTransition(conn, s, null).setDirection(Direction.BACKWARD);
		}
		
		CoBuchiAcc acc = (CoBuchiAcc) aut.getAcc();
		acc.add(init);
		
		aut.setInitialState(init);
		aut.setCompleteTransitions(true);
		
		StateReducer.removeDead(aut);

		return aut;
	}

	/**
	 * init has no self-loop, so the backward check is started exactly once, after the first
	 * letter, while gen keeps the run going.
	 */
	public TwoWayAltAutomaton applyNext() {
		TwoWayAltAutomaton aut = toVWAA();
		
		AltState init = aut.createState();
		
		AltState gen = aut.createState();
		aut.createTransition(gen, gen, tt);
		
		for (State s : aut.getInitialStates()) {
			AltConnector conn = aut.createConnector();
			aut.createTransition(init, conn, tt);
			aut.createTransition(conn, s, null);
			aut.createTransition(conn, gen, null);
		}
		
		aut.setInitialState(init);
		aut.setCompleteTransitions(true);
		
		StateReducer.removeDead(aut);

		return aut;
	}

	/**
	 * After the first letter, gen spawns a new backward check at every step and re-enters itself
	 * through the same connector. The co-Büchi set stays empty, so every check must succeed.
	 */
	public TwoWayAltAutomaton applySafety() {
		TwoWayAltAutomaton aut = toVWAA();
		
		AltState init = aut.createState();
		
		AltState gen = aut.createState();
		aut.createTransition(init, gen, tt);
		
		for (State s : aut.getInitialStates()) {
			AltConnector conn = aut.createConnector();
			aut.createTransition(gen, conn, tt);
			aut.createTransition(conn, gen, null);
			aut.createTransition(conn, s, null)
					.setDirection(Direction.BACKWARD);
		}
		
		aut.setInitialState(init);
		aut.setCompleteTransitions(true);
		
		StateReducer.removeDead(aut);

		return aut;
	}

	/**
	 * At every step init re-enters itself and spawns a gen copy. gen is in the co-Büchi set, so
	 * each copy must leave its self-loop at some point and move on to an initial state.
	 */
	public TwoWayAltAutomaton applyRecurrence() {
		TwoWayAltAutomaton aut = toVWAA();
		
		AltState init = aut.createState();
		AltConnector conn = aut.createConnector();
		
		AltState gen = aut.createState();
		
		aut.createTransition(init, conn, tt);
		aut.createTransition(conn, init, null);
		aut.createTransition(conn, gen, null);
		aut.createTransition(gen, gen, tt);
		
		for (State s : aut.getInitialStates()) {
			aut.createTransition(gen, s, tt);
		}
		
		CoBuchiAcc acc = (CoBuchiAcc) aut.getAcc();
		acc.add(gen);
		
		aut.setInitialState(init);
		aut.setCompleteTransitions(true);

		StateReducer.removeDead(aut);
		
		return aut;
	}
	
	/**
	 * init may wait on its self-loop, but being in the co-Büchi set it must move to gen at some
	 * point. From then on gen starts a check at every position.
	 */
	public TwoWayAltAutomaton applyPersistence() {
		TwoWayAltAutomaton aut = toVWAA();
		
		AltState init = aut.createState();
		
		AltState gen = aut.createState();
		aut.createTransition(init, init, tt);
		aut.createTransition(init, gen, tt);
		for (State s : aut.getInitialStates()) {
			AltConnector conn = aut.createConnector();
			aut.createTransition(gen, conn, tt);
			aut.createTransition(conn, gen, null);
			aut.createTransition(conn, s, null);
		}

		CoBuchiAcc acc = (CoBuchiAcc) aut.getAcc();
		acc.add(init);
		
		aut.setInitialState(init);
		aut.setCompleteTransitions(true);
		
		StateReducer.removeDead(aut);

		return aut;
	}
	
	/**
	 * Removes the proposition from the alphabet, so the automaton accepts whatever it accepted for
	 * some choice of that proposition.
	 */
	public void applyExists(Proposition prop){
		aut.contractAlphabet(prop.toString());
	}
	
	/**
	 * Uses the duality between forall p and not-exists-p-not: complement, project out prop, then
	 * complement again, all on the aut field.
	 */
	public void applyForall(Proposition prop){
		complement();
		applyExists(prop);
		complement();
	}
}
