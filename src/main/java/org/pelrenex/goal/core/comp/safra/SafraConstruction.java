/*
 * Complements a Büchi automaton in three stages: Safra's determinization into a Rabin automaton,
 * complementation of that into a Streett automaton, and conversion back to a Büchi automaton. The
 * result field holds the latest stage, which getIntermediateResult exposes. complement returns
 * early with the current stage whenever getStages reports zero. The modified flag selects the
 * move-before-spawn variant of determinization.
 */
package org.pelrenex.goal.core.comp.safra;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.DRW2ComplementDSW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NSW2NBW;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;

public class SafraConstruction extends AbstractComplementConstruction<FSA, FSA> {
	
	public static final String O_HISTORY_TREE = "SafraHistoryTree";
	public static final String O_ACCEPTING_TRUE_LOOPS = "SafraAccTrueLoops";
	public static final String O_ALL_SUCCESSORS_ACCEPTING = "SafraAllSuccessorsAccepting";
	
	static {
		// All three SafraConverter options default to off.
		Preference.setDefault(SafraConstruction.O_HISTORY_TREE, false);
		Preference.setDefault(SafraConstruction.O_ACCEPTING_TRUE_LOOPS, false);
		Preference.setDefault(SafraConstruction.O_ALL_SUCCESSORS_ACCEPTING, false);
	}
	
	private FSA result = null;
	
	private boolean modified = false;
	
	public SafraConstruction(FSA aut) {
		this(aut, false);
	}
	
	public SafraConstruction(FSA aut, Properties options) {
		this(aut, options, false);
	}
	
	protected SafraConstruction(FSA aut, boolean m) {
		this(aut, new Properties(), m);
	}
	
	protected SafraConstruction(FSA aut, Properties opt, boolean m) {
		// The caller's automaton is cloned before it reaches the superclass, so the alphabet
		// changes in complement act on that copy.
		super(aut.clone(), opt);
		if (!OmegaUtil.isNBW(aut))
			throw new IllegalArgumentException(Message
					.onlyForFSA(BuchiAcc.class));
		this.result = super.getInput();
		this.modified = m;
	}

	@Override
	public FSA getIntermediateResult() {
		return result;
	}

	@Override
	public FSA complement() {
		// Any earlier call that got past determinization left result different from the input, so
		// later calls return that result unchanged.
		if (result != getInput())
			return result;
		
		Properties options = getOptions();

		// An automaton with no symbols gets an auxiliary proposition so that the trees have a
		// symbol to move on; every return path below projects it out again.
		boolean useAuxAP = (result.getAlphabet().length == 0);
		if (useAuxAP)
			result.expandAlphabet("aux");

		appendStageMessage("Safra's construction started.\n");
		appendStepMessage("The automaton is the NBW to be complemented.\n"
				+ (useAuxAP ? "The alphabet is expanded with an auxiliary proposition.\n"
						: "")
				+ "Next step is to determinize the NBW into an equivalent DRW.\n");

		pause();

		if(!modified)
			result = SafraConverter.NBW2DRW(result, options);
		else
			result = SafraConverter.ModifiedNBW2DRW(result, options);

		this.fireReferenceChangedEvent();

		appendStageMessage("Finished determinizing the NBW into an equivalent DRW.\n");
		appendStepMessage("Next step is to complement the DRW into a DSW.\n");
		stagePause();

		if (getStages() == 0) {
			if (useAuxAP)
				result.contractAlphabet("aux");
			return result;
		}

		result = new DRW2ComplementDSW().convert(result);

		this.fireReferenceChangedEvent();

		appendStageMessage("Finished complementing the DRW into a DSW.\n");
		appendStepMessage("Next step is to convert the DSW into an equivalent NBW.\n");
		stagePause();

		if (getStages() == 0) {
			if (useAuxAP)
				result.contractAlphabet("aux");
			return result;
		}

		result = new NSW2NBW().convert(result);

		this.fireReferenceChangedEvent();

		appendStageMessage("Finished converting the DSW into an equivalent NBW.\n");
		if(useAuxAP) {
			result.contractAlphabet("aux");
			appendStepMessage("The auxiliary proposition is projected out.\n");
		}

		stagePause("Safra's construction finished.\n");

		return result;
	}

}
