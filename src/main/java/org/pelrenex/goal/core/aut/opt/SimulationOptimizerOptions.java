/*
 * Names the six boolean switches that SimulationOptimizer reads to decide which simplification and
 * cleanup steps run, and registers a default of true for each with Preference when the class is
 * initialized.
 */
package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class SimulationOptimizerOptions extends Properties {

	private static final long serialVersionUID = 8845618177333194761L;
	public static final String O_ApplyDirectSimulationEquivalence = "SimulationOptimizerApplyDirectSimulationEquivalence";
	public static final String O_ApplyDirectSimulation = "SimulationOptimizerApplyDirectSimulation";
	public static final String O_ApplyReverseSimulationEquivalence = "SimulationOptimizerApplyReverseSimulationEquivalence";
	public static final String O_ApplyReverseSimulation = "SimulationOptimizerApplyReverseSimulation";
	public static final String O_ReduceUnreachableStates = "SimulationOptimizerReduceUnreachableStates";
	public static final String O_ReduceDeadStates = "SimulationOptimizerReduceDeadStates";

	static {
		// The static block runs once, when the class is first initialized, so every switch
		// defaults to on unless it is set otherwise.
		Preference.setDefault(O_ApplyDirectSimulationEquivalence, true);
		Preference.setDefault(O_ApplyDirectSimulation, true);
		Preference.setDefault(O_ApplyReverseSimulationEquivalence, true);
		Preference.setDefault(O_ApplyReverseSimulation, true);
		Preference.setDefault(O_ReduceUnreachableStates, true);
		Preference.setDefault(O_ReduceDeadStates, true);
	}

	public SimulationOptimizerOptions() {
		super();
	}

	public SimulationOptimizerOptions(Properties o) {
		super(o);
	}

}
