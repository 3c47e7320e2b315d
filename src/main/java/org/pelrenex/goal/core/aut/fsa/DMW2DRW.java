package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.Pair;

/**
 *  Converts a deterministic Muller automaton into an equivalent deterministic Rabin automaton.
 */
public class DMW2DRW extends AbstractAlgorithm implements Conversion<FSA, FSA> {
	
	/*
	 * A state of the DRW: a list of DMW states ordered by their last visit,
	 * with an index marking where the suffix of recently visited states begins.
	 */
	class RabinState extends Pair<StateList, Integer> {
		public RabinState(StateList pass, int i) {
			super(pass, i);
		}
		
		public StateList getPassed() {
			return getLeft();
		}
		
		/**
		 * Returns the suffix.
		 * @return the states from the index to the end of the list
		 */
		public StateSet getSuffix() {
			StateList states = getPassed();
			// The suffix is the set of states visited since the last visit to the state just
			// entered; with index 0 it is the whole list.
			return new StateSet(states.subList(getIndex(), states.size()));
		}
		
		public int getIndex() {
			return getRight();
			
		}
		
		public String toString() {
			StringBuffer sb = new StringBuffer();
			StateList passed = getPassed();
			int index = getIndex();
			
			for(int i = 0; i < index; i ++) {
				sb.append(passed.get(i).getDisplayName() + " ");
			}
			sb.append("# ");
			for(int i = index; i < passed.size(); i++) {
				sb.append(passed.get(i).getDisplayName() + " ");
			}
			
			return sb.toString().trim();
		}
	}
	
	private FSA dmw = null;
	
	private FSA drw = null;
	
	private Map<RabinState, State> map = new HashMap<RabinState, State>();

	/**
	 * Creates a DMW2DRW conversion algorithm with default options.
	 */
	public DMW2DRW() {
	}

	/**
	 * Creates a DMW2DRW conversion algorithm with an options map.
	 * 
	 * @param options
	 *            an options map.
	 */
	public DMW2DRW(Properties options) {
		super(options);
	}
	
	private boolean hasState(RabinState s) {
		return map.containsKey(s);
	}
	
	private State getState(RabinState s) {
		State state = map.get(s);
		if(state == null) {
			state = drw.createState();
			state.setDescription(s.toString());
			
			
			StateSet suffix = s.getSuffix();
			MullerAcc muller_acc = (MullerAcc)dmw.getAcc();
			RabinAcc rabin_acc = (RabinAcc)drw.getAcc();
			for(int j = 0; j < rabin_acc.size(); j++) {
				Pair<StateSet, StateSet> pair = rabin_acc.getAt(j);
				
				// A pair whose index is above the hit position holds the state in both sets; these
				// entries can never decide acceptance for that pair.
				if(s.getIndex() < j) {
					pair.getLeft().add(state);
					pair.getRight().add(state);
				}
				// The right set of pair j marks the case where the suffix at exactly that position
				// equals a Muller acceptance set.
				if(s.getIndex() == j && muller_acc.get().contains(suffix)) {
					pair.getRight().add(state);
				}
				
			}
			
			
			map.put(s, state);
			return state;
		}else {
			return state;
		}
	}
	
	private RabinState getSuccessor(RabinState pred, String symbol) {
		StateList states = pred.getPassed().clone();
		State dmw_pred = states.getLast();
		State dmw_succ = dmw.getSuccessors(dmw_pred, symbol).first();
		
		
		// The index is the old position of the state just entered; the state is then moved to the
		// end, so the list records the order of last visits.
		int index = states.indexOf(dmw_succ);
		states.remove(dmw_succ);
		states.add(states.size(), dmw_succ);
		
		return new RabinState(states, index);
	}
	
	private void expand() {
		String[] alphabet = dmw.getAlphabet();
		
		State init = dmw.getInitialState();
		
		// The initial list holds every DMW state with the initial state last, so every successor
		// is found in the list and indexOf never returns -1.
		StateList init_list = new StateList(dmw.getStates());
		init_list.remove(init);
		init_list.add(init_list.size(), init);
		RabinState rabin_init = new RabinState(init_list, 0);
		drw.addInitialState(getState(rabin_init));
		
		
		Stack<RabinState> stack = new Stack<RabinState>();
		
		stack.push(rabin_init);
		
		while(!stack.isEmpty()) {
			RabinState rabin_pred = stack.pop();
			State pred = getState(rabin_pred);
			
			for(String symbol : alphabet) {
				RabinState rabin_succ = getSuccessor(rabin_pred, symbol);
				
				
				// The check comes before getState, because getState creates the state and would
				// hide that it is new.
				if(!hasState(rabin_succ)) {
					stack.push(rabin_succ);
				}
				
				State succ = getState(rabin_succ);
				
				drw.createTransition(pred, succ, symbol);
			}
		}
	}
	
	private void simplifyRabinAcc(RabinAcc acc) {
		for(int i = 0; i < acc.size(); i++) {
			Pair<StateSet, StateSet> pair = acc.getAt(i);
			// A pair with equal sets is removed; i is stepped back so that the pair shifted into
			// this slot is still examined.
			if(pair.getLeft().equals(pair.getRight())) {
				acc.removeAt(i);
				i--;
			}
		}
	}

	/**
	 * Duplicates the given automaton and converts it into an equivalent
	 * deterministic Rabin automaton.
	 */
	@Override
	public FSA convert(FSA aut) throws UnsupportedException {
		if(!OmegaUtil.isDMW(aut)) {
			throw new IllegalArgumentException(Message.onlyForAutomata(AutomatonType.DMW));
		}
		if(aut.getInitialStates().size() > 1) {
			throw new UnsupportedException("The DMW is required to have only one initial state.");
		}
		
		map.clear();
		dmw = aut.clone();
		
		boolean aux = false;
		// With no atomic propositions a dummy letter is added so that the alphabet is not empty
		// while successors are built; it is removed again afterwards.
		if(dmw.getAtomicPropositions().length == 0){
			aux = true;
			// Expand the alphabet using a dummy letter.
			// Contract it later.
			dmw.expandAlphabet("aux");
		}
		// getSuccessor calls first() on every letter, so each state must have a successor for each
		// symbol.
		dmw.completeTransitions();
		
		drw = new FSA(dmw.getAlphabetType(), dmw.getLabelPosition());
		drw.expandAlphabet(dmw.getAtomicPropositions());
		
		RabinAcc rabin_acc = new RabinAcc();
		drw.setAcc(rabin_acc);
		
		// Create dmw.getStateSize() pairs
		for(int i = 0; i < dmw.getStateSize(); i++) {
			rabin_acc.add(Pair.create(new StateSet(), new StateSet()));
		}
		
		expand();
		
		simplifyRabinAcc(rabin_acc);
		
		// Remove the dummy from alphabet
		if(aux){
			drw.contractAlphabet("aux");
		}
		
		StateReducer.removeUnreachable(drw);
		StateReducer.removeDead(drw);
		// Removing dead states can leave states without a successor on some symbol; a rejecting
		// sink gives them one again, so the DRW stays deterministic and complete for complementing.
		OmegaUtil.makeTransitionComplete(drw);
		
		drw.setCompleteTransitions(true);
		
		return drw;
	}

}
