/*
 * Abstract base for conversions that keep an automaton's states and transitions but replace its
 * acceptance with a Muller condition. convert clones the input, attaches an empty MullerAcc to the
 * clone and fills it with each state set that the subclass's isAccepting approves. Those sets are
 * judged against the original input, while cycles are looked up on the clone. The BY_CYCLES
 * option, false by default, picks enumeration of state cycles over enumeration of the subsets of
 * each MSCC.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.PowerSet;

public abstract class FSA2NMW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public static final String BY_CYCLES = "FSA2NMWByCycles";

	static {
		Preference.setDefault(BY_CYCLES, false);
	}
	
	public FSA2NMW() {
		super();
	}
	
	public FSA2NMW(Properties options) {
		super(options);
	}
	
	/**
	 * Decides whether a set of states must be an accepting Muller set; it is always called with
	 * the unmodified input automaton.
	 */
	protected abstract boolean isAccepting(FSA input, StateSet set);

	protected abstract boolean isApplicable(Automaton aut);

	/**
	 * Tests all 2^n subsets of every MSCC with n states, for example 8 subsets for three states,
	 * keeping those that isAccepting approves and OmegaUtil.isCycle confirms on aut.
	 */
	private void byPowerSet(FSA input, FSA aut, MullerAcc acc) {
		for (StateSet mscc : OmegaUtil.getMSCCs(aut)) {
			PowerSet<State> ps = new PowerSet<State>(mscc);
			while(ps.hasNext()) {
				StateSet set = new StateSet(ps.next());
				if (this.isAccepting(input, set) && OmegaUtil.isCycle(aut, set)) {
					acc.add(new StateSet(set));
				}
			}
		}
	}
	
	/**
	 * Only the state sets of cycles found by getStateCycles are tested, so no separate cycle check
	 * is made; each set is added without a copy.
	 */
	private void byCycles(FSA input, FSA aut, MullerAcc acc) {
		Set<StateList> cycles = OmegaUtil.getStateCycles(aut);
		for (StateList cycle : cycles) {
			StateSet set = cycle.asSet();
			if (this.isAccepting(input, set)) {
				acc.add(set);
			}
		}
	}
	
	@Override
	public FSA convert(FSA aut) {
		// Rejects inputs the subclass cannot handle before anything is cloned.
		if (!this.isApplicable(aut)) { 
			throw new IllegalArgumentException("The input automaton is not supported by the conversion to NMW.");
		}
		FSA nmw = aut.clone();
		MullerAcc macc = new MullerAcc();
		nmw.setAcc(macc);
		
		if (this.getOptions().getPropertyAsBoolean(BY_CYCLES)) {
			this.byCycles(aut, nmw, macc);
		} else {
			this.byPowerSet(aut, nmw, macc);
		}
		
		return nmw;
	}

}
