/*
 * Holds the switches that PruningFairSets.optimize reads to decide which of its nine pruning
 * stages to run, one boolean property per stage, kept in a Properties object under string keys. A
 * static block registers a default of true for every key with Preference. Each stage has a getter
 * and a setter pair working on the same key.
 */
package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class PruningFairSetsOptions extends Properties {

	private static final long serialVersionUID = -1434682708515361024L;

	/**
	 * Each key string is what the getter and setter of one stage look up, so both must keep using
	 * the same constant.
	 */
	public static final String O_PruningStatesNotInFinalSet = "PruningFairSets_StatesNotInFinalSet";
	public static final String O_PruningStatesNotReachFinalSet = "PruningFairSets_StatesNotReachFinalSet";
	public static final String O_PruningLargerFairSets = "PruningFairSets_LargerFairSets";
	public static final String O_PruningByTheorem4 = "PruningFairSets_ByTheorem4";
	public static final String O_PruningByTheorem5 = "PruningFairSets_ByTheorem5";
	public static final String O_PruningByTheorem6 = "PruningFairSets_ByTheorem6";
	public static final String O_PruningByTheorem7 = "PruningFairSets_ByTheorem7";
	public static final String O_PruningByTheorem8 = "PruningFairSets_ByTheorem8";
	public static final String O_PruningByTheorem9 = "PruningFairSets_ByTheorem9";
	
	static{
		// Runs once when the class is initialized, before any constructor, so the defaults are
		// registered before the first getter call.
		Preference.setDefault(O_PruningStatesNotInFinalSet, true);
		Preference.setDefault(O_PruningStatesNotReachFinalSet, true);
		Preference.setDefault(O_PruningLargerFairSets, true);
		Preference.setDefault(O_PruningByTheorem4, true);
		Preference.setDefault(O_PruningByTheorem5, true);
		Preference.setDefault(O_PruningByTheorem6, true);
		Preference.setDefault(O_PruningByTheorem7, true);
		Preference.setDefault(O_PruningByTheorem8, true);
		Preference.setDefault(O_PruningByTheorem9, true);
	}

	public PruningFairSetsOptions() {
		super();
	}

	/**
	 * Used by PruningFairSets(Properties o), so settings handed to the optimizer reach these
	 * getters through the superclass constructor.
	 */
	public PruningFairSetsOptions(Properties o) {
		super(o);
	}

	/**
	 * Each getter gates one stage of PruningFairSets.optimize, and enabled stages run in the same
	 * order as the keys above.
	 */
	public boolean isPruningStatesNotInFinalSet() {
		return getPropertyAsBoolean(O_PruningStatesNotInFinalSet);
	}

	/**
	 * The optimizer keeps this object and reads it during optimize, so a setter call takes effect
	 * on the next optimize call.
	 */
	public void setPruningStatesNotInFinalSet(boolean b) {
		setProperty(O_PruningStatesNotInFinalSet, b);
	}

	public boolean isPruningStatesNotReachFinalSet() {
		return getPropertyAsBoolean(O_PruningStatesNotReachFinalSet);
	}

	public void setPruningStatesNotReachFinalSet(boolean b) {
		setProperty(O_PruningStatesNotReachFinalSet, b);
	}

	public boolean isPruningLargerFairSets() {
		return getPropertyAsBoolean(O_PruningLargerFairSets);
	}

	public void setPruningLargerFairSets(boolean b) {
		setProperty(O_PruningLargerFairSets, b);
	}

	public boolean isPruningByTheorem4() {
		return getPropertyAsBoolean(O_PruningByTheorem4);
	}

	public void setPruningByTheorem4(boolean b) {
		setProperty(O_PruningByTheorem4, b);
	}

	public boolean isPruningByTheorem5() {
		return getPropertyAsBoolean(O_PruningByTheorem5);
	}

	public void setPruningByTheorem5(boolean b) {
		setProperty(O_PruningByTheorem5, b);
	}

	/**
	 * The Theorem 6 and 7 stages build simulations and turn an UnsupportedException from
	 * SimulationRepository into an IllegalArgumentException; disabling them skips that path.
	 */
	public boolean isPruningByTheorem6() {
		return getPropertyAsBoolean(O_PruningByTheorem6);
	}

	public void setPruningByTheorem6(boolean b) {
		setProperty(O_PruningByTheorem6, b);
	}

	public boolean isPruningByTheorem7() {
		return getPropertyAsBoolean(O_PruningByTheorem7);
	}

	public void setPruningByTheorem7(boolean b) {
		setProperty(O_PruningByTheorem7, b);
	}

	public boolean isPruningByTheorem8() {
		return getPropertyAsBoolean(O_PruningByTheorem8);
	}

	public void setPruningByTheorem8(boolean b) {
		setProperty(O_PruningByTheorem8, b);
	}

	/**
	 * When the automaton is weak, this stage replaces the whole acceptance condition with the
	 * single final set.
	 */
	public boolean isPruningByTheorem9() {
		return getPropertyAsBoolean(O_PruningByTheorem9);
	}

	public void setPruningByTheorem9(boolean b) {
		setProperty(O_PruningByTheorem9, b);
	}

}
