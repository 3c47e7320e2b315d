/*
 * Decides whether an FSA accepts an input sequence and returns the verdict together with a witness
 * run. isAccepted first checks that the sequence suits the automaton. NFW automata, and NREW
 * automata given a finite word, are decided by scanning the finite runs from getRunsForInput. All
 * other cases use a nested depth-first search: DoubleDFS runs over a ConfigurationAutomaton built
 * from the automaton and the input, and each candidate lasso is mapped back to automaton states
 * before the acceptance condition is tested.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.List;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.DoubleDFS;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.ReachabilityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;

public class InputTester {
	
	/**
	 * Verdict plus run; in every path shown the run is null exactly when the verdict is false.
	 */
	public static class Result {
		private boolean accepted;
		private StateRun run;
		
		public Result(boolean accepted, StateRun run) {
			this.accepted = accepted;
			this.run = run;
		}
		
		public boolean isAccepted() {
			return this.accepted;
		}
		
		public StateRun getAcceptingRun() {
			return this.run;
		}
	}
	
	/**
	 * Searches the configuration graph for an accepting run and keeps the one found in run.
	 */
	static class AcceptingRunFinder extends DoubleDFS {
		
		private final Acc<StateRun> acc;

		private StateRun run = null;
		
		public AcceptingRunFinder(FSA aut, InputSequence input) {
			super(new ConfigurationAutomaton(aut, input));
			this.acc = (Acc<StateRun>) aut.getAcc();
		}
		
		/**
		 * Replaces each configuration by its automaton state, keeping the split between prefix and
		 * loop.
		 */
		public StateRun extractRun(StateRun lasso) {
			StateList prefix = new StateList();
			StateList suffix = new StateList();
			for (State s : lasso.getPrefix()) {
				prefix.add(((ConfigurationState) s).getConfiguration().getState());
			}
			for (State s : lasso.getSuffix()) {
				suffix.add(((ConfigurationState) s).getConfiguration().getState());
			}
			return new StateRun(prefix, suffix);
		}
		
		public StateRun getAcceptingRun() {
			return this.run;
		}
		
		/**
		 * Records the projected lasso as the run when the full acceptance condition holds for it.
		 */
		@Override
		protected boolean isLassoAccepted(StateRun lasso) {
			lasso = extractRun(lasso);
			if (this.acc.isAccepting(lasso)) {
				this.run = lasso;
				return true;
			}
			return false;
		}

		@Override
		protected void onVisitState(StateList prefix, State curr) throws FinishedException {
			State state = ((ConfigurationState) curr).getConfiguration().getState();
			if (this.acc instanceof ClassicAcc) {
				if (this.acc.contains(state)) {
					this.run = new StateRun(prefix);
					throw new FinishedException();
				}
			}
		}

		@Override
		protected void onSuccessorReturned(StateList prefix, State curr, State succ) throws FinishedException {
		}

		@Override
		protected void onVisitedStateFound(StateList prefix, State curr, State visited) throws FinishedException {
		}
		
		/**
		 * Chooses which configurations may start the second search. Büchi and Muller use members
		 * of the set, co-Büchi uses non-members, and generalized Büchi uses any state when the
		 * condition is empty and members otherwise. Rabin uses right-side members, parity uses
		 * even priorities, classical uses none and any other condition uses every state. Whether a
		 * found lasso counts is still decided by isLassoAccepted.
		 */
		@Override
		protected boolean goDFS2(StateList prefix, State s) {
			State state = ((ConfigurationState) s).getConfiguration().getState();
			if (this.acc instanceof ClassicAcc) {
				return false;
			} else if (this.acc instanceof ReachabilityAcc) {
				return true;
			} else if (this.acc instanceof BuchiAcc || this.acc instanceof MullerAcc) {
				return this.acc.contains(state);
			} else if (this.acc instanceof CoBuchiAcc) {
				return !this.acc.contains(state);
			} else if (this.acc instanceof GeneralizedBuchiAcc) {
				if (this.acc.size() == 0 || this.acc.contains(state)) {
					return true;
				} else {
					return false;
				}
			} else if (this.acc instanceof RabinAcc) {
				return ((RabinAcc) this.acc).rightContains(state);
			} else if (this.acc instanceof ParityAcc) {
				if (((ParityAcc) this.acc).getParity(state) % 2 == 0) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		}
		
	}
	
	/**
	 * Only state-based acceptance is handled; a null run from the finder means rejection.
	 */
	private static Result isAcceptedByOmega(FSA aut, InputSequence input) {
		if (aut.getAcc().getAcceptanceOn() != Position.OnState) {
			throw new IllegalArgumentException("Only automata with acceptance on states are supported.");
		}
		AcceptingRunFinder finder = new AcceptingRunFinder(aut, input);
		finder.dfs();
		StateRun run = finder.getAcceptingRun();
		return new Result(run != null, run);
	}
	
	/**
	 * Accepts when any run for the input ends in an accepting state, returning the first such run.
	 */
	private static Result isAcceptedByNFW(FSA aut, InputSequence input) {
		if (!OmegaUtil.isNFW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ClassicAcc.class));
		}
		
		List<StateRun> runs = aut.getRunsForInput(input);

		for (StateRun run : runs) {
			if (aut.getAcc().contains(run.getPrefix().getLast())) {
				return new Result(true, run);
			}
		}
		return new Result(false, null);
	}
	
	private static Result isAcceptedByNREW(FSA aut, InputSequence input) {
		if (!OmegaUtil.isNREW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(ReachabilityAcc.class));
		}
		
		ReachabilityAcc acc = (ReachabilityAcc) aut.getAcc();
		
		// A nonempty suffix makes the word infinite, so it is handled by the lasso search.
		if (!input.getSuffix().isEmpty()) {
			return isAcceptedByOmega(aut, input);
		}
		
		List<StateRun> runs = aut.getRunsForInput(input);

		for (StateRun run : runs) {
			System.out.println(run);
			if (acc.isAccepting(run)) {
				return new Result(true, run);
			}
		}
		return new Result(false, null);
	}
	
	/**
	 * Parses the text with the automaton's alphabet; a malformed string raises
	 * IllegalArgumentException from the InputSequence constructor.
	 */
	public static Result isAccepted(FSA aut, String input) throws IllegalArgumentException {
		InputSequence seq = new InputSequence(input, aut);
		return isAccepted(aut, seq);
	}
	
	/**
	 * NFW is tested before NREW, and anything else falls through to the lasso search.
	 */
	public static Result isAccepted(FSA aut, InputSequence seq) {
		OmegaUtil.checkInputSequenceValidity(aut, seq);
		
		if (OmegaUtil.isNFW(aut)) {
			return isAcceptedByNFW(aut, seq);
		} else if (OmegaUtil.isNREW(aut)) {
			return isAcceptedByNREW(aut, seq);
		} else {
			return isAcceptedByOmega(aut, seq);
		}
	}
	
}
