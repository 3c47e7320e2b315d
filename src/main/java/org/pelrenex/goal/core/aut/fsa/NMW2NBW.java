/*
 * Builds an NBW from an NMW by guessing one Muller set per run. Each NMW state gets a waiting copy
 * that mirrors every NMW transition; on any transition a run may instead jump to a tracking copy
 * for one set, which records the states passed since its last reset. Tracking copies with an empty
 * record are accepting, so an accepted run eventually stays inside its chosen set and covers all
 * of it again and again.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;

/**
 * 
 * Translating NMW to NBW 
 */
public class NMW2NBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {
	
	/**
	 * An NBW state built from an NMW state, the index of the tracked Muller set and the NMW states
	 * passed since the last reset; index -1 with no passed set marks a waiting copy.
	 */
	class BuchiState extends FSAState {
		
		private static final long serialVersionUID = 8806394816081601847L;
		
		private int index = -1;
		private StateSet passed = new StateSet();
		private State state = null;
		
		public BuchiState(State s, int i) {
			super(gsid++);
			this.state = s;
			this.index = i;
		}
		public StateSet getPassed() {
			return passed;
		}

		/**
		 * Only tracking copies are expanded, so the index here is a position in the Muller
		 * acceptance.
		 */
		public StateSet getTarget() {
			return ((MullerAcc)nmw.getAcc()).getAt(index);
		}

		public int getIndex() {
			return index;
		}
		
		public State getSourceState() {
			return state;
		}
		
		@Override
		public String getLabel() {
			return this.toString();
		}
		
		@Override
		public String toString() {
			return key(state, index, passed);
		}
		
	}
	
	private int gsid = 0;
	private FSA nmw = null;
	private FSA nbw = null;
	
	private Map<String, BuchiState> states = new HashMap<String, BuchiState>();
	
	public NMW2NBW() {
		super();
	}

	public NMW2NBW(Properties options) {
		super(options);
	}

	/**
	 * Index -1 adds no prefix and a null passed set adds no suffix, so a waiting copy's key is the
	 * state's text alone and never equals a tracking copy's key.
	 */
	private String key(State mstate, int index, StateSet passed) {
		String acc = index >= 0 ? (index + ": ") : "";
		String pass = passed == null ? "" : (" " + passed.toString());
		return acc + mstate.toString() + pass;
	}
	
	private boolean hasState(State state, int index, StateSet passed) {
		String key = key(state, index, passed);
		return states.containsKey(key);
	}
	
	/**
	 * Reuses the state stored under the key or creates, registers and adds a new one; a new
	 * tracking copy with an empty passed set becomes Büchi accepting.
	 */
	private BuchiState getState(State state, int index, StateSet passed) {
		BuchiState bstate = null;
		
		BuchiAcc buchi_acc = (BuchiAcc) nbw.getAcc();
		
		String key = key(state, index, passed);
		if(states.containsKey(key)) {
			bstate = states.get(key);
		} else {
			bstate = new BuchiState(state, index);
			if(passed != null) {
				bstate.getPassed().addAll(passed);
			}
			nbw.addState(bstate);
			
			if(passed != null && passed.isEmpty()) {
				if(!buchi_acc.contains(bstate)) {
					buchi_acc.add(bstate);
				}
			}
			states.put(key, bstate);
		}
		
		return bstate;
	}

	@Override
	public FSA convert(FSA aut) {
		if(!OmegaUtil.isNMW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(MullerAcc.class));
		}
		
		this.states.clear();
		
		nmw = aut;
		MullerAcc muller_acc = (MullerAcc) nmw.getAcc();
		
		nbw = new FSA(nmw.getAlphabetType(), nmw.getLabelPosition());
		nbw.expandAlphabet(nmw.getAtomicPropositions());
		BuchiAcc buchi_acc = new BuchiAcc();
		nbw.setAcc(buchi_acc);
		
		// Every NMW state gets a waiting copy here; unreachable ones are dropped by
		// removeUnreachable at the end.
		for(State mstate : nmw.getStates()) {
			BuchiState bstate = getState(mstate, -1, null);
			
			if(nmw.containsInitialState(mstate)) {
				nbw.addInitialState(bstate);
			}
		}
		
		Stack<BuchiState> stack = new Stack<BuchiState>();
		
		for(Transition mtran : nmw.getTransitions()) {
			State mpred = mtran.getFromState();
			State msucc = mtran.getToState();
			String label = mtran.getLabel();
			
			nbw.createTransition(getState(mpred, -1, null), getState(msucc, -1, null), label);
			
			// Nondeterministically guess an acceptance set to track from
			// the successor on.
			for(int i = 0; i < muller_acc.size(); i++) {
				BuchiState bpred = getState(mpred, -1, null);
				BuchiState bsucc = getState(msucc, i, new StateSet());
				nbw.createTransition(bpred, bsucc, label);
				// Several NMW transitions can enter the same state, so this check keeps a starting
				// tracking copy from being pushed twice.
				if(!stack.contains(bsucc)) {
					stack.push(bsucc);
				}
			}
			
		}
		
		while(!stack.isEmpty()) {
			
			BuchiState bpred = stack.pop();
			int index = bpred.getIndex();
			StateSet target = bpred.getTarget();
			State mpred = bpred.getSourceState();
			
			for(Transition tran : nmw.getTransitionsFromState(mpred)) {
				State msucc = tran.getToState();
				// Cloning leaves the predecessor's record intact. For target {p,q}, a run p, q, p
				// goes from passed {} to {p} to {p,q}, which equals the target and is cleared,
				// reaching an accepting copy again.
				StateSet passed = bpred.getPassed().clone();
				passed.add(mpred);
				// Once passed holds a state outside the target it can never equal it, so that
				// branch never reaches an accepting copy again.
				if(passed.containsAll(target) && target.containsAll(passed)) {
					passed.clear();
				}
				
				// This is checked before getState, which would create the state, so each tracking
				// copy is pushed and expanded only once.
				boolean added = !hasState(msucc, index, passed);
				
				BuchiState bsucc = getState(msucc, index, passed);
				if(added) {
					stack.push(bsucc);
				}
				
				nbw.createTransition(bpred, bsucc, tran.getLabel());
			}
		}
		
		StateReducer.removeUnreachable(nbw);
		StateReducer.removeDead(nbw);
		
		nbw.setCompleteTransitions(true);
		
		return nbw;
	}

}
