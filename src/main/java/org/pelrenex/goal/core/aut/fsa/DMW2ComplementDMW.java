package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.PowerSet;

/**
 * Computes a deterministic Muller automaton that recognizes complementary to the recognized for a given deterministic Muller automaton.
 * <p> Based on the theorem:
 * <p> Whenever C is a cycle of M, a run of A(M) on C is accepting if and only if M does not accept C.
 * 
 */
public class DMW2ComplementDMW extends AbstractAlgorithm implements
		Conversion<FSA, FSA> {

	/**
	 * Constructor.
	 */
	public DMW2ComplementDMW() {
	}
	
	/**
	 * Constructor.
	 * 
	 * @param options
	 *            an options map.
	 */
	public DMW2ComplementDMW(Properties options) {
		super(options);
	}
	
	/**
	 * Generates a deterministic Muller automaton that recognizes complementary to the recognized for a given deterministic Muller automaton.
	 */
	@Override
	public FSA convert(FSA dmw) {
		if(!OmegaUtil.isNMW(dmw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(MullerAcc.class));
		}
		if(!OmegaUtil.isDeterministic(dmw)){
			throw new IllegalArgumentException("This operation requires a deterministic automaton.");
		}
		
		// The input is cloned so that replacing the acceptance condition never changes the
		// caller's automaton.
		dmw = dmw.clone();
		MullerAcc macc = (MullerAcc)dmw.getAcc();
		MullerAcc cmacc = new MullerAcc();
		
		// Every subset of states is enumerated, so the work grows as 2^n in the number of states;
		// 10 states give 1024 candidate sets.
		PowerSet<State> ps = new PowerSet<State>(new StateSet(dmw.getStates()));
		while(ps.hasNext()) {
			StateSet set = new StateSet(ps.next());
			// A set joins the complement only when it is not an original acceptance set and it
			// forms a cycle, since only cycles can be the infinity set of a run.
			if(!macc.get().contains(set)) {
				if(OmegaUtil.isCycle(dmw, set)) {
					cmacc.add(set);
				}
			}
		}

		dmw.setAcc(cmacc);
		
		return dmw;
	}

}
