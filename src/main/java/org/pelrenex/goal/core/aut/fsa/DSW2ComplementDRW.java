package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;
import org.pelrenex.goal.core.util.Pair;

/**
 * Converts a deterministic Streett automaton to a complementary deterministic Rabin automaton.
 * 
 *  The complement uses the same pairs as the Streett acceptance condition,
 *  read as a Rabin acceptance condition.
 */

public class DSW2ComplementDRW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Creates a DSW2ComplementDRW conversion algorithm with default options.
	 */
	public DSW2ComplementDRW() {
	}

	/**
	 * Creates a DSW2ComplementDRW conversion algorithm with an options map.
	 * 
	 * @param options
	 *            an options map.
	 */
	public DSW2ComplementDRW(Properties options) {
		super(options);
	}
	
	/**
	 * Generate a Rabin automaton that has complementary Acceptance condition for the deterministic Streett automaton
	 */

	@Override
	public FSA convert(FSA dsw) {
		if(!OmegaUtil.isNSW(dsw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(StreettAcc.class));
		}
		if(!OmegaUtil.isDeterministic(dsw)) {
			throw new IllegalArgumentException(
					"This operation requires a deterministic automaton.");
		}
		// The pairs are kept unchanged; Rabin acceptance is the negation of Streett acceptance
		// over the same pairs, so the deterministic automaton accepts the complement.
		FSA rabin = dsw.clone();
		StreettAcc streett_acc = (StreettAcc)rabin.getAcc();
		RabinAcc rabin_acc = new RabinAcc();
		rabin.setAcc(rabin_acc);

		// The pair objects are shared rather than copied, so changing a pair later affects both
		// conditions.
		for(Pair<StateSet, StateSet> pair : streett_acc.get()){
			rabin_acc.add(pair);
		}
		return rabin;
	}
}
