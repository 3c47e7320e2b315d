package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;

/**
 * Converts a deterministic Muller automaton to an equivalent
 * deterministic Buchi automaton.
 *
 */
public class DMW2DBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {
	
	private FSA muller;
	private FSA buchi;
	private Map <List<State>, State> productStateMap = new HashMap<List<State>, State>();
	private String[] alphabet;

	/**
	 * A StateStructure saves the information of a path
	 * (the current state and all the states from the initial state).
	 * We use this class to construct MSIs.
	 */
	private class StateStructure {
		private State state;
		private StateSet set;
		
		/**
		 * The set holds the states visited since the path left the focus state; it does not
		 * include the focus state itself unless the path returned to it.
		 */
		public StateStructure(State st, StateSet ss) {
			this.state = st;
			this.set = ss;
		}
		
		public StateSet getStateSet() {
			return this.set;
		}
		
		public State getState() {
			return this.state;
		}
		
		@Override
		public String toString() {
			StringBuilder str = new StringBuilder();
			str.append("[");
			str.append(state.getDisplayName());
			str.append(", ");
			str.append(set.toString());
			str.append("]");
			return str.toString();
		}
		
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof StateStructure){
				StateStructure s = (StateStructure)obj;
				if(s.getState().equals(this.state) && s.getStateSet().equals(this.set)){
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		
		@Override
		public int hashCode() {
			// The hash is derived from the display text, so two equal structures must print alike;
			// equals compares the state and the set directly.
			return this.toString().hashCode();
		}
	}
	/**
	 * Constructs a DMW2DBW conversion algorithm.
	 */
	public DMW2DBW() { }

	/**
	 * Constructs a DMW2DBW conversion algorithm with an options map.
	 * 
	 * @param options an options map.
	 */
	public DMW2DBW(Properties options) {
		super(options);
	}

	@Override
	public FSA convert(FSA dmw) throws UnsupportedException {
		
		if(!OmegaUtil.isNMW(dmw)){
			throw new IllegalArgumentException(Message.onlyForFSA(MullerAcc.class));
		}
		if(!OmegaUtil.isDeterministic(dmw)){
			throw new IllegalArgumentException("This operation requires a deterministic automaton.");
		}
		
		// Check whether the DMW can be converted to a DBW
		SemanticDeterminismByLandweber sdwChecker = new SemanticDeterminismByLandweber();
		// The conversion refuses an automaton that fails this check, so everything below assumes a
		// DBW exists.
		if(!sdwChecker.isDMWDeterminableToDBW(dmw)){
			throw new UnsupportedException("The Muller automaton cannot be transform into an equivalent deterministic Büchi automaton.");
		}
		
		// The fields carry state between calls, so the map is reset for every conversion on the
		// same instance.
		productStateMap.clear();
		muller = dmw;
		alphabet = muller.getAlphabet();
		buchi = new FSA(muller.getAlphabetType(), muller.getLabelPosition());
		buchi.expandAlphabet(muller.getAtomicPropositions());
		buchi.setAcc(new BuchiAcc());
		// Start from level 3
		return DM2DB(3);
	}

	// Here DMW means deterministic Muller automaton;
	// level selects how the focus states are chosen
	private FSA DM2DB(int level) {
		// Step 1: split the DMW, get msis		
		List<FSA> msiSet = new ArrayList<FSA>(); 
		for(State s : this.getFocusStateSet(level)) {
			msiSet.add(this.createMsi(s));
		}
		// Step 2: take a product
		return this.product(msiSet);
	}
	
	// The focus state is such that all msis that originate from it recognize 
	// omega-sequences that satisfy the acceptance condition of the DMW
	private StateSet getFocusStateSet(int level) {
		StateSet focusState = new StateSet();
		List <StateSet> accSets = ((MullerAcc)muller.getAcc()).get();
		switch(level){
		// 1. all states
		case 1:
			for(State s: muller.getStates()){
				focusState.add(s);
			}
			break;
		
		// 2. all states appearing in the acceptance sets
		case 2:
			for(StateSet accSet: accSets){
				focusState.addAll(accSet);
			}
			break;
		// 3. a set hitting every acceptance set, chosen greedily
		// by the most frequent state
		case 3:
			Map<State, Integer> count = new HashMap<State, Integer>();
			List <StateSet> acc = new ArrayList<StateSet>();
			acc.addAll(accSets);
			while(!acc.isEmpty()){
				// The initial state seeds the search with count 0, so any state that occurs in a
				// remaining acceptance set replaces it.
				State hs = muller.getInitialState();
				count.put(hs, 0);
				// count the number each state appears in acc
				for(StateSet accSet: acc){
					for(State s: accSet){
						if(!count.containsKey(s)){
							count.put(s, 1);
							// do not have the element
							if(count.get(hs) < 1){
								hs = s;
							}
						}
						else {
							// already have the element
							int tmp = count.get(s);
							count.remove(s);
							count.put(s, tmp+1);
							// The candidate changes only on a strictly larger count, so among tied
							// states the first one reached keeps its place.
							if(count.get(hs) < tmp+1)
								hs = s;
						}
					}
				}
				focusState.add(hs);
				Set <StateSet> killed = new HashSet<StateSet>(); 
				for(StateSet accSet: acc){
					if(accSet.contains(hs))
						killed.add(accSet);
				}
				// Every acceptance set containing the chosen state is dropped, so each pass
				// removes at least one set and the loop ends.
				acc.removeAll(killed);
			}
			break;
		// Any other level yields an empty focus set, and the product then has no components.
		default: 
			break;
		}
		return focusState;
	}
	
	// Performs a product of all msis
	private FSA product(List<FSA> msiSet){
		BuchiAcc bacc = (BuchiAcc)buchi.getAcc();
		List<State> productState = new ArrayList<State> ();
		boolean is_accepting = false;
		for(FSA fa: msiSet){
			productState.add(fa.getInitialState());
			// A product state is accepting when any component is accepting, which makes the Buchi
			// condition the union of the components' conditions.
			if(fa.getAcc().contains(fa.getInitialState()))
				is_accepting = true;
		}
		
		State init = buchi.createState();
		buchi.addInitialState(init);
		if(is_accepting)
			bacc.add(init);
		
		productStateMap.put(productState, init);
		computeSucc(msiSet, productState, init);
		return buchi;
	}
	
	private void computeSucc(List<FSA> msiSet, List<State> productState, State cur){
		BuchiAcc buchi_acc = (BuchiAcc)buchi.getAcc();
		for(String symbol: alphabet){
			List<State> succProduct = new ArrayList<State>();
			boolean is_accepting = false;
			for(int j = 0; j < productState.size(); j++){
				// Each component is taken as deterministic and complete here, since first() is
				// read without any check for a missing successor.
				State s = msiSet.get(j).getSuccessors(productState.get(j), symbol).first();
				if(msiSet.get(j).getAcc().contains(s))
					is_accepting = true;
				succProduct.add(j, s);
			}
			State succ;
			// Product states are interned by their component list, so each combination is created
			// once; new ones are explored by recursion, whose depth grows with the number of
			// reachable product states.
			if(productStateMap.containsKey(succProduct))
				succ = productStateMap.get(succProduct);
			else{
				succ = buchi.createState();
				if(is_accepting)
					buchi_acc.add(succ);
				productStateMap.put(succProduct, succ);
				this.computeSucc(msiSet, succProduct, succ);
			}
			buchi.createTransition(cur, succ, symbol);
		}
	}
	
	private FSA createMsi(State s) {
		Map<StateStructure, State> structure2StateMap = new HashMap<StateStructure, State>();
		MullerAcc muller_acc = (MullerAcc)muller.getAcc();
		FSA msi = muller.clone();
		BuchiAcc bacc = new BuchiAcc();
		msi.setAcc(bacc);
		// remove all outgoing transitions of the focus state
		State curq = msi.getStateByID(s.getID());
		bacc.add(curq);
		List <StateStructure> queue = new ArrayList<StateStructure>();
		for(Transition tran: msi.getTransitionsFromState(curq)) {
			msi.removeTransition(tran);
		}
		StateStructure tmp = new StateStructure(s, new StateSet());
		structure2StateMap.put(tmp, curq);
		queue.add(tmp);
		// BFS traversal
		while(!queue.isEmpty()) {
			StateStructure curstr = queue.remove(0);
			State curs = structure2StateMap.get(curstr);
			// Transitions are always read from the original automaton, because the outgoing edges
			// of the copy's focus state were removed above.
			State ms = muller.getStateByID(curstr.getState().getID());
			for(Transition tran: muller.getTransitionsFromState(ms)){
				State toState = tran.getToState();
				String symbol = tran.getLabel();
				StateSet nextS = curstr.getStateSet().clone();
				nextS.add(toState);
				
				StateStructure newstr = new StateStructure(toState, nextS);
				
				State news;
				
				// A loop back to the focus state is folded into it only when the states visited
				// form an acceptance set; otherwise the path goes on as a new structure.
				if(toState.equals(s) && muller_acc.get().contains(nextS))
					news = curq;
				else if(structure2StateMap.containsKey(newstr))
					news = structure2StateMap.get(newstr);
				else {
					news = msi.createState();
					news.setLabel(newstr.toString());
					
					structure2StateMap.put(newstr, news);
					queue.add(newstr);
				}
				msi.createTransition(curs, news, symbol);
			}
		}
		// remove unreachable nodes
		StateReducer.removeUnreachable(msi);
		return msi;
	}
}
