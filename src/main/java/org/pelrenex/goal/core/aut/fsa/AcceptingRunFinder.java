/*
 * Looks for an accepting run of an automaton whose acceptance sits on states, by filling in the
 * hooks of DoubleDFS. With classic or reachability acceptance, the first visited accepting state
 * ends the search via FinishedException. With the other types, goDFS2 selects where a second
 * search starts and isLassoAccepted keeps the first lasso the condition accepts.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.DoubleDFS;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.ReachabilityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;

public class AcceptingRunFinder extends DoubleDFS {
	
	private final Acc<StateRun> acc;

	/**
	 * Holds the accepted run once either hook records it, and stays null until then.
	 */
	private StateRun run = null;
	private InputSequence input = null;
	
	public AcceptingRunFinder(FSA aut) {
		super(aut);
		if (aut.getAcc().getAcceptanceOn() != Position.OnState) {
			throw new IllegalArgumentException("Only automata with acceptance on states are supported.");
		}
		// The cast relies on the state-position check just above.
		acc = (Acc<StateRun>) getAutomaton().getAcc();
	}

	public StateRun getAcceptingRun() {
		return run;
	}
	
	/**
	 * The input word is built from run on the first call and cached for later calls.
	 */
	public InputSequence getAcceptedInput() {
		if (input == null) {
			FSA aut = (FSA) getAutomaton();
			input = aut.getInputForPath(run);
		}
		return input;
	}
	
	@Override
	protected boolean isLassoAccepted(StateRun r) {
		if (acc.isAccepting(r)) {
			run = r;
			return true;
		}
		return false;
	}

	@Override
	protected void onVisitState(StateList prefix, State curr) throws FinishedException {
		Acc<?> acc = getAutomaton().getAcc();
		if ( (acc instanceof ClassicAcc || acc instanceof ReachabilityAcc) && acc.contains(curr) ) {
			run = new StateRun(prefix);
			throw new FinishedException();
		}
	}	
	
	@Override
	protected void onVisitedStateFound(StateList prefix, State curr, State visited) throws FinishedException {
		
	}
	
	/**
	 * Decides per acceptance type whether s qualifies for the second search. It never does for
	 * classic or reachability. Members qualify for Büchi and Muller, and members of the right sets
	 * for Rabin. Non-members qualify for co-Büchi.
	 */
	@Override
	protected boolean goDFS2(StateList prefix, State s) {
		if ( acc instanceof ClassicAcc || acc instanceof ReachabilityAcc) {
			return false;
		} else if ( acc instanceof BuchiAcc || acc instanceof MullerAcc ) {
			return acc.contains(s);
		} else if ( acc instanceof CoBuchiAcc ) {
			return !acc.contains(s);
		} else if ( acc instanceof GeneralizedBuchiAcc ) {
			// An empty generalized Büchi condition lets every state qualify.
			if (acc.size() == 0 || acc.contains(s)) {
				return true;
			}
			return false;
		} else if ( acc instanceof RabinAcc ) {
			RabinAcc pair_acc = (RabinAcc) acc;
			return pair_acc.rightContains(s);
		} else if ( acc instanceof ParityAcc ) {
			// Even priorities qualify: a priority of 4 gives true and 3 gives false.
			ParityAcc pa = (ParityAcc) acc;
			int parity = pa.getParity(s);
			return (parity % 2 == 0);
		}
		return true;
	}
}
