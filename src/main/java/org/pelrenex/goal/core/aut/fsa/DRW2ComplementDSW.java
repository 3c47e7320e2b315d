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
 * Converts a deterministic Rabin automaton to a complementary deterministic Streett automaton.
 * 
 *  The complement uses the same pairs as the Rabin acceptance condition,
 *  read as a Streett acceptance condition.
 */
public class DRW2ComplementDSW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Creates a DRW2ComplementDSW conversion algorithm with default options.
	 */
	public DRW2ComplementDSW() {
	}

	/**
	 * Creates a DRW2ComplementDSW conversion algorithm with an options map.
	 * 
	 * @param options
	 *            an options map.
	 */
	public DRW2ComplementDSW(Properties options) {
		super(options);
	}
	
	/**
	 * Generate a Streett automaton that has complementary Acceptance condition for the deterministic Rabin automaton
	 */

	@Override
	public FSA convert(FSA drw) {
		if(!OmegaUtil.isNRW(drw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(RabinAcc.class));
		}
		if(!OmegaUtil.isDeterministic(drw)) {
			throw new IllegalArgumentException(
					"This operation requires a deterministic automaton.");
		}
		// The pairs are reused unchanged; read under the Streett condition they accept exactly the
		// runs the Rabin condition rejects, because the automaton is deterministic.
		FSA streett = drw.clone();
		RabinAcc rabin_acc = (RabinAcc)streett.getAcc();
		StreettAcc streett_acc = new StreettAcc();
		streett.setAcc(streett_acc);

		// The pair objects are shared rather than copied, so changing a pair later affects both
		// conditions.
		for(Pair<StateSet, StateSet> pair : rabin_acc.get()){
			streett_acc.add(pair);
		}
		return streett;
	}
}
