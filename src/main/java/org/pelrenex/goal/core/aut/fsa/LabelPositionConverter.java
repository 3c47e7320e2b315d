package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.ReachabilityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.BinaryMap;

public class LabelPositionConverter {
	
	/**
	 * This function convert an automaton that has
	 * labels on state to an equivalent automaton
	 * that has labels on transition. The automaton
	 * still preserves the acceptance condition on
	 * state, even if its acceptance condition has
	 * no correspondence in label-on-transition
	 * framework.
	 * @param src an automaton that has labels 
	 * on state and DOES have an acceptance condition on state.
	 * @return an automaton that has labels on 
	 * transition and DOES have an acceptance condition on state.
	 * @throws IllegalArgumentException if the automaton does not 
	 * have labels on state or has no acceptance condition on state.
	 */
	public static FSA convertToLabelOnTransition(FSA src) 
			throws IllegalArgumentException{
		// Rejects inputs that are not label-on-state before anything is copied.
		if(!OmegaUtil.isLOS(src)){
			throw new IllegalArgumentException("This function only supports label-on-state automata.");
		}
		
		Acc<?> src_acc = src.getAcc();
		if(src_acc == null || src_acc.getAcceptanceOn() != Position.OnState){
			throw new IllegalArgumentException("This function only supports automata with " +
					"acceptance condition on states.");
		}
		
		FSA dst = new FSA(src.getAlphabetType(), Position.OnTransition);
		dst.expandAlphabet(src.getAtomicPropositions());
		
		// Copy state by state
		Map<State, State> smap = new HashMap<State, State>();
		Map<Transition, Transition> tmap = new HashMap<Transition, Transition>();
		for(State s : src.getStates()){
			State state = s.clone();
			dst.addState(state);
			if(src.containsInitialState(s))
				dst.addInitialState(state);
			smap.put(s, state);
		}
		for(Transition t : src.getTransitions()){
			// A state label may list several symbols separated by commas; each becomes its own
			// transition into that state. The FALSE symbol instead removes the target state, since
			// nothing can read it.
			String[] labels = t.getToState().getLabel().split(",");
			for(String label : labels){
				label = label.trim();
				if(label.equals(Proposition.FALSE.toString()))
					// Remove this state
					dst.removeState(smap.get(t.getToState()));
				else{
					Transition tran = dst.createTransition(smap.get(t.getFromState()), 
							smap.get(t.getToState()), label);
					tmap.put(t, tran);
				}
			}
		}
		
		// Copy the acceptance condition
		dst.setAcc(src.getAcc().clone(smap, tmap));
		
		// Trivially universal or empty inputs need no fresh initial state, since the label of the
		// first state then carries no information.
		if(OmegaUtil.isTriviallyUniversal(src) || OmegaUtil.isTriviallyEmpty(src)){
			dst.setCompleteTransitions(true);
			return dst;
		}
		
		// The following code create a new initial state
		// to distinguish the real initial state. To make
		// L-O-S equivalent to this automaton unambiguously,
		// we must add a special label, or we can add incoming
		// transitions for the initial state. It uses the latter
		// approach.
		State ninit = dst.createState();
		StateSet inits = dst.getInitialStates();
		for(State init : inits){
			dst.removeInitialState(init);
			
			String[] labels = init.getLabel().split(",");
			for(String label : labels){
				label = label.trim();
				if(label.equals(Proposition.FALSE.toString()))
					// Remove this state
					dst.removeState(init);
				else 
					dst.createTransition(ninit, init, label);
			}
		}
		dst.addInitialState(ninit);
		
		// See if we can safely merge it back
		for(State init : inits){
			// The fresh initial state merges back into an old one only if their successors match
			// per symbol, and for finite acceptance only if their acceptance also matches; an
			// infinite acceptance ignores a single state visited once.
			if(dst.containsState(init) && OmegaUtil.hasSameAlphaSuccessors(dst, ninit, init)){
				boolean same_accpt = false;
				Acc<?> acc = dst.getAcc();
				if(acc.isInfinite()){
					same_accpt = true;
				}
				else{
					same_accpt = OmegaUtil.hasSameAccepting(dst, ninit, init);
				}
				if(same_accpt){
					// The search stops at the first match, so ninit stays in the automaton only
					// when no match exists; only then does the parity step below add it to the first set.
					dst.removeState(ninit);
					dst.addInitialState(init);
					break;
				}
			}
		}
		
		// For a parity acceptance, the new initial state is
		// also added to the acceptance condition.
		if(dst.getAcc() instanceof ParityAcc){
			ParityAcc dst_acc = (ParityAcc) dst.getAcc();
			// A parity condition with no sets gets an empty first set, so getAt(0) has something
			// to return.
			if(dst_acc.size() == 0){
				dst_acc.add(new StateSet());
			}
			// Add the new state to the first memory.
			if(dst.containsState(ninit))
				dst_acc.getAt(0).add(ninit);
		}
		
		dst.setCompleteTransitions(true);
		return dst;
	}
	
	/**
	 * The class used to convert label-on-transition to label-on-state
	 * transition system.
	 */
	private static class LOT2LOSConverter{
		/**
		 * Each destination state stands for a (symbol, source successor) pair: the symbol read and
		 * the source state reached.
		 */
		private final FSA src;
		private FSA dst = null;
		private Map<State, State> smap = new HashMap<State, State>();
		
		private BinaryMap<String, State, State> bmap = new BinaryMap<String, State, State>();
		
		public LOT2LOSConverter(FSA fsa){
			this.src = fsa;
		}
		
		private boolean hasState(String symbol, State succ) {
			return bmap.contains(symbol, succ);		
		}
			
		private State getState(String symbol, State succ) {
			State state = bmap.get(symbol, succ);
			if (state == null) {
				state = dst.createState();
				state.setLabel(symbol);
				state.setDescription(symbol + " -> " + succ.getDisplayName());
				// The new state copies the acceptance status of the source state it leads to.
				OmegaUtil.imitateAcceptance(dst.getAcc(), state, src.getAcc(), succ, OmegaUtil.AcceptanceAction.SAME);
				bmap.put(symbol, succ, state);
				smap.put(state, succ);
			}
			return state;
		}
		
		private State getSourceState(State state){
			return smap.get(state);
		}
		
		public FSA convert(){
			if(dst != null)
				return dst;
			
			dst = new FSA(src.getAlphabetType(), Position.OnState);
			dst.expandAlphabet(src.getAtomicPropositions());
			
			dst.setAcc(src.getAcc().newInstance());
			
			Stack<State> stack = new Stack<State>();
			
			// Finite-word acceptances need an extra state for the empty word, since reading no
			// symbol never reaches any pair state.
			boolean finite = dst.getAcc() instanceof ClassicAcc || dst.getAcc() instanceof ReachabilityAcc;
			
			boolean accepting = false;
			
			// Each transition leaving an initial state becomes an initial state
			// labeled with the transition's symbol.
			for(State init : src.getInitialStates()){
				for(Transition src_tran : src.getTransitionsFromState(init)){
					String symbol = src_tran.getLabel();
					State succ = src_tran.getToState();
					
					// Pairs already created are not pushed again, so each pair is expanded once
					// even if reachable from several initial states.
					if(!hasState(symbol, succ)){
						State dst_init = getState(symbol, succ);
						dst.addInitialState(dst_init);
						stack.push(dst_init);
					}
				}
				if(src.getAcc().contains(init)){
					accepting = true;
				}
			}
			
			// An accepting source initial state means the empty word is accepted; a new initial
			// state labelled with the classical empty label and marked accepting stands for it.
			if(finite && accepting){
				AbstractNBWLikeAcc<?> acc = (AbstractNBWLikeAcc<?>) dst.getAcc();
				State empty = dst.createState();
				dst.addInitialState(empty);
				empty.setLabel(AlphabetType.CLASSICAL.getEmptyLabel()); // An accepting initial state for the empty word.
				acc.add(empty);
			}
			
			while(!stack.isEmpty()){
				State dst_pred = stack.pop();
				State src_pred = getSourceState(dst_pred);
				
				for(Transition src_tran : src.getTransitionsFromState(src_pred)){
					String symbol = src_tran.getLabel();
					State src_succ = src_tran.getToState();
					
					// Checked before getState, because getState creates the pair and would hide
					// that it is new.
					boolean push = !hasState(symbol, src_succ);
					State dst_succ = getState(symbol, src_succ);
					
					// The empty label is used because the symbol now sits on the target state.
					dst.createTransition(dst_pred, dst_succ, "");	// Create transitions in the new label-on state automaton.
					
					if(push){
						stack.push(dst_succ);
					}
				}
			}
			
			// An automaton without states becomes the empty automaton.
			if(dst.getStateSize() == 0){
				OmegaUtil.empty(dst);
			}
			
			return dst;
		}
	}
	
	/**
	 * Convert a label-on-transition automaton with acceptance condition on states to 
	 * label-on-state automaton.
	 * 
	 * If the result has no states, the return automaton is a empty automaton (
	 * an automaton with an initial state, accepting no words), for example when
	 * 1. The automaton has no states.
	 * 2. The automata still has states, but no initial states.
	 */
	public static FSA convertToLabelOnState(FSA src) throws IllegalArgumentException{
		// check if possible.
		if(!OmegaUtil.isLOT(src)){
			throw new IllegalArgumentException("This function only supports label-on-transition automata.");
		}
		
		Acc<?> acc = src.getAcc();
		if(acc == null || acc.getAcceptanceOn() != Position.OnState){
			throw new IllegalArgumentException("This function only supports automata with " +
					"acceptance condition on states.");
		}
		
		return new LOT2LOSConverter(src).convert();
	}
	
	/**
	 * Convert label-on automaton to a label-position equivalent. For example, it can change
	 * a L-O-S automaton to L-O-T automaton, and also change a L-O-T automaton to 
	 * its equivalent L-O-S automaton. If the conversion is not supported, it will throws 
	 * a illegal argument exception.
	 * 
	 * This method performs label position transformation while keep its acceptance condition
	 * the same. If this conversion does not have equal acceptance conversion, an exception 
	 * is thrown as well.
	 */
	public static FSA convert(FSA src){
		// Any position other than OnState is passed to the label-on-transition branch, which
		// rejects it if invalid.
		if(src.getLabelPosition() == Position.OnState){
			return convertToLabelOnTransition(src);
		}
		else{	// OnTransition then.
			return convertToLabelOnState(src);
		}
	}
}
