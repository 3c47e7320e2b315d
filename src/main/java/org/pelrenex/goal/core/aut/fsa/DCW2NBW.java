package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.BinaryMap;

/**
 * 
 * Converts a deterministic co-Büchi automaton to a non-deterministic Büchi automaton.
 * 
 * Each state s of the input gets a copy s_0, and each state outside the
 * co-Büchi set also gets an accepting copy s_1.
 * 
 *
 */
public class DCW2NBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public DCW2NBW() {
		this(new Properties());
	}

	public DCW2NBW(Properties options) {
		super(options);
	}
	
	@Override
	public FSA convert(FSA dcw) {
		if (!OmegaUtil.isNCW(dcw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(CoBuchiAcc.class));
		}
		if (!OmegaUtil.isDeterministic(dcw)) {
			throw new IllegalArgumentException("This operation requires a deterministic automaton.");
		}
		
        // Maps each input state and copy number, 0 or 1, to its state in the new automaton.
        BinaryMap<State, Integer, State> map = new BinaryMap<State, Integer, State>();
        CoBuchiAcc cacc = (CoBuchiAcc) dcw.getAcc();
        
        FSA nbw = new FSA(dcw.getAlphabetType(), dcw.getLabelPosition());
        // The atomic propositions are copied so the result has the same alphabet as the input.
        nbw.expandAlphabet(dcw.getAtomicPropositions());
        
        BuchiAcc bacc = new BuchiAcc();
		nbw.setAcc(bacc);
        
        //First, we compute the set of all s_0.
        for (State cs : dcw.getStates()) {
			State bs = nbw.createState();
			bs.setDescription(cs.getDisplayName() + "-0");
            map.put(cs, 0, bs);
			
			if (dcw.containsInitialState(cs)) {
				nbw.addInitialState(bs);
			}
		}
		
        //Second, we compute the set of all s_1.
		for (State cs : dcw.getStates()) {
			if (cacc.contains(cs)) continue;
			
			State bs = nbw.createState();
			bs.setDescription(cs.getDisplayName() + "-1");
            map.put(cs, 1, bs);
            bacc.add(bs);
		}
		
		//Third, we compute the transitions among all s_0 and s_1.
		for (Transition ct : dcw.getTransitions()) {
			State f = ct.getFromState();
			State t = ct.getToState();
			String symbol = ct.getLabel();
						
			nbw.createTransition(map.get(f, 0), map.get(t, 0), symbol);
			
			// Copy 1 keeps only moves between non-co-Büchi states, so a run that reaches it stays
			// there.
			if (!cacc.contains(f) && !cacc.contains(t)) {
				nbw.createTransition(map.get(f, 1), map.get(t, 1), symbol);
			}
			
			// A run guesses when it has seen the last co-Büchi state and moves to copy 1; the
			// target must be outside the co-Büchi set.
			if (!cacc.contains(t)) {
				nbw.createTransition(map.get(f, 0), map.get(t, 1), symbol);
			}
		}
		
		// Copy-1 states that cannot be reached, and states with no way to acceptance, are removed.
		StateReducer.removeUnreachable(nbw);
		StateReducer.removeDead(nbw);
		
		// Converts the result's labels to complete form (one transition per full letter); no missing
		// transitions are added.
		nbw.setCompleteTransitions(true);
		
		return nbw;
	}
	
}
