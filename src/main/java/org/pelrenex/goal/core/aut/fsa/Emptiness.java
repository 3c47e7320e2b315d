/*
 * Decides whether an automaton accepts nothing by searching for an accepting run, and packages the
 * verdict with a witness run and input. isEmpty works on a completed copy, rejects every
 * acceptance kind outside its nine supported ones, and runs the depth-first search of
 * AcceptingRunFinder. It reports the language empty exactly when that search finds no run.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.ReachabilityAcc;
import org.pelrenex.goal.core.aut.StateRun;
import org.pelrenex.goal.core.aut.StreettAcc;

public class Emptiness {

	/**
	 * Holds the verdict together with the witness found by the search; ce_run is null exactly when
	 * empty is true.
	 */
	public static class Result {
		private boolean empty;

		private final StateRun ce_run;
		private final InputSequence ce_input;

		protected Result(boolean empty, StateRun ce_run, InputSequence ce_input) {
			this.empty = empty;
			this.ce_run = ce_run;
			this.ce_input = ce_input;
		}

		public boolean isEmpty() {
			return empty;
		}

		public StateRun getCounterexampleRun() {
			return ce_run;
		}

		public InputSequence getCounterexampleInput() {
			return ce_input;
		}
	}

	/**
	 * Checks whether the language of the automaton is empty. For NFW and NREW
	 * over the classical alphabet, epsilon symbols are removed from the
	 * counterexample input.
	 */
	public static Result isEmpty(FSA aut) {
		// Completing transitions mutates the automaton, so the work is done on a clone and the
		// caller's automaton is left unchanged.
		aut = aut.clone();
		aut.completeTransitions();

		if (!OmegaUtil.isNFW(aut) && !OmegaUtil.isNREW(aut)
				&& !OmegaUtil.isNBW(aut) && !OmegaUtil.isNCW(aut)
				&& !OmegaUtil.isNGBW(aut) && !OmegaUtil.isNMW(aut)
				&& !OmegaUtil.isNRW(aut) && !OmegaUtil.isNSW(aut)
				&& !OmegaUtil.isNPW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(
					ClassicAcc.class, ReachabilityAcc.class, BuchiAcc.class,
					CoBuchiAcc.class, GeneralizedBuchiAcc.class,
					MullerAcc.class, RabinAcc.class, StreettAcc.class,
					ParityAcc.class));
		}

		AcceptingRunFinder finder = new AcceptingRunFinder(aut);
		finder.dfs();

		StateRun run = finder.getAcceptingRun();
		InputSequence input = finder.getAcceptedInput();

		// The input is null when no run was found; epsilon removal applies only to finite-word
		// kinds over the classical alphabet.
		if (input != null && (OmegaUtil.isNFW(aut) || OmegaUtil.isNREW(aut))
				&& OmegaUtil.isClassicalAlphabet(aut)) {
			input.removeEpsilon();
		}

		// Emptiness is derived solely from the run, so a found run with a null input still counts
		// as non-empty.
		return new Result(run == null, run, input);
	}

}
