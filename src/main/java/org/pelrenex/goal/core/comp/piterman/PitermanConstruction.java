/*
 * Complements a nondeterministic Büchi automaton in three stages. It first determinizes it to a
 * parity automaton with PitermanConverter, then complements that parity automaton, and finally
 * converts the result back to a Büchi automaton. Boolean options choose the optimizations, and
 * their defaults are registered once when the class loads. Stage and step messages and pauses
 * separate the stages. When getStages() returns 0 after a pause, the current intermediate
 * automaton is returned. result starts as the input object; once complement has replaced it, later
 * calls return the cached result.
 */
package org.pelrenex.goal.core.comp.piterman;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.DPW2ComplementDPW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NPW2NBW;
import org.pelrenex.goal.core.aut.opt.RabinIndex;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;

public class PitermanConstruction extends AbstractComplementConstruction<FSA, FSA> {

	public static final String O_HISTORY_TREE;
	public static final String O_PARITY_CONDITION_OPT;
	public static final String O_SIMULATION_OPT;
	public static final String O_MERGE_EQUIVALENT_STATES;
	public static final String O_MAX_ACC;
	public static final String O_REDUCE_TRANSITIONS;
	public static final String O_REDUCE_STATES;
	
	static {
		O_HISTORY_TREE = "PitermanHistoryTree";
		O_PARITY_CONDITION_OPT = "PitermanParityConditionOpt";
		O_SIMULATION_OPT = "PitermanSimulationOpt";
		O_MERGE_EQUIVALENT_STATES = "PitermanEquivOpt";
		O_MAX_ACC = "PitermanMaxAcc";
		O_REDUCE_TRANSITIONS = "PitermanReduceTransitions";
		O_REDUCE_STATES = "PitermanReduceStates";
		
		Preference.setDefault(O_HISTORY_TREE, false);
		Preference.setDefault(O_PARITY_CONDITION_OPT, false);
		Preference.setDefault(O_SIMULATION_OPT, true);
		Preference.setDefault(O_MERGE_EQUIVALENT_STATES, true);
		Preference.setDefault(O_MAX_ACC, true);
		Preference.setDefault(O_REDUCE_TRANSITIONS, true);
		Preference.setDefault(O_REDUCE_STATES, true);
	}
	
	private FSA result = null;

	public PitermanConstruction(FSA aut) {
		this(aut, new Properties());
	}
	
	/**
	 * super receives a clone, and result starts as that stored input. complement relies on this
	 * identity to tell whether it has already run.
	 */
	public PitermanConstruction(FSA aut, Properties opt) {
		super(aut.clone(), opt);
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		result = super.getInput();
	}

	public FSA getIntermediateResult() {
		return result;
	}

	public FSA complement() {
		if (result != getInput()) {
			return result;
		}

		Properties options = getOptions();
		if(options.getPropertyAsBoolean(O_MAX_ACC)) {
			OmegaUtil.maximizeAcceptingSet(result);
		}
		// An empty alphabet is expanded with the proposition aux. Each later return contracts it
		// again.
		boolean useAuxAP = result.getAlphabet().length == 0;
		if(useAuxAP) {
			result.expandAlphabet("aux");
		}

		appendStageMessage("Converting the NBW to an equivalent DPW.\n");
		appendStepMessage("The automaton is the NBW to be complemented.\n"
				+ (useAuxAP ? "The alphabet is expanded with an auxiliary proposition.\n" : "")
				+ "Next step is to determinize the NBW into an equivalent DPW.\n");
		pause();
		// From here result is a new automaton, so the identity check at the top of complement
		// returns it on later calls.
		result = PitermanConverter.NBW2DPW(result, options);
		fireReferenceChangedEvent();

		appendStageMessage("Complementing the DPW to another DPW.\n");
		appendStepMessage("Next step is to complement the DPW into another DPW.\n");
		stagePause();
		if(getStages() == 0) {
			if(useAuxAP) {
				result.contractAlphabet("aux");
			}
			return result;
		}
		result = new DPW2ComplementDPW(false).convert(result);
		if(options.getPropertyAsBoolean(O_PARITY_CONDITION_OPT)) {
			appendStepMessage("Simplifying the parity condition through the computation of Rabin index.\n");
			new RabinIndex().optimize(result);
		}
		if(options.getPropertyAsBoolean(O_SIMULATION_OPT)) {
			appendStepMessage("Simplifying the complement DPW by simulation.\n");
			new SimulationOptimizer().optimize(result);
		}
		fireReferenceChangedEvent();

		appendStageMessage("Converting the complement DPW to an NBW.\n");
		appendStepMessage("Next step is to convert the DPW into an equivalent NBW.\n");
		stagePause();
		if(getStages() == 0) {
			if(useAuxAP) {
				result.contractAlphabet("aux");
			}
			return result;
		}
		Properties npwOptions = new Properties();
		npwOptions.setProperty(NPW2NBW.O_MERGE_EQUIVALENT_STATES,
				options.getProperty(O_MERGE_EQUIVALENT_STATES));
		// Transition reduction in NPW2NBW is off whenever the Rabin-index option is on, whatever
		// O_REDUCE_TRANSITIONS says.
		npwOptions.setProperty(NPW2NBW.O_REDUCE_TRANSITIONS,
				!options.getPropertyAsBoolean(O_PARITY_CONDITION_OPT) && options.getPropertyAsBoolean(O_REDUCE_TRANSITIONS));
		npwOptions.setProperty(NPW2NBW.O_REDUCE_STATES,
				options.getProperty(O_REDUCE_STATES));
		result = new NPW2NBW(npwOptions).convert(result);
		fireReferenceChangedEvent();
		if(useAuxAP) {
			result.contractAlphabet("aux");
			appendStepMessage("The auxiliary proposition is projected out.\n");
		}

		stagePause("Safra-Piterman Construction Finished.\n");
		return result;
	}

}
