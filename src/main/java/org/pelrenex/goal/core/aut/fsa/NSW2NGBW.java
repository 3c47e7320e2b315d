/*
 * Converts a nondeterministic Streett automaton into a generalized Büchi automaton with one
 * accepting set per Streett pair. Each result state pairs a Streett state with a list of 0/1
 * flags, one per pair, or with an empty list while the run has not started tracking. getSuccessors
 * computes these pairs, getState maps each to a unique result state through the shared map, and
 * convert explores them depth first from the single Streett initial state. A state belongs to
 * accepting set i when flag i is 0.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;
import org.pelrenex.goal.core.aut.opt.StateReducer;

public class NSW2NGBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Equality and hashing go through toString, so two instances match when they share the state's
	 * identity name and flag list.
	 */
	class NGBWState {
		private State state = null;
		private List<Integer> fulfilled = null;

		public NGBWState(State s, List<Integer> f) {
			state = s;
			fulfilled = f;
		}

		public State getState() {
			return state;
		}

		public List<Integer> getFulfilled() {
			return fulfilled;
		}

		public boolean equals(Object obj) {
			try {
				NGBWState bs = (NGBWState) obj;
				return toString().equals(bs.toString());
			} catch (ClassCastException e) {
				return false;
			}
		}

		public int hashCode() {
			return toString().hashCode();
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(state.getIdentityName());
			if (fulfilled != null) {
				sb.append(", " + fulfilled.toString());
			}

			return sb.toString();
		}

	}

	private FSA streett = null;
	private StreettAcc streett_acc = null;

	private FSA ngbw = null;
	private GeneralizedBuchiAcc acc = null;

	private Map<NGBWState, State> map = new HashMap<NGBWState, State>();

	public NSW2NGBW() {
		super();
	}

	public NSW2NGBW(Properties options) {
		super(options);
	}

	private boolean hasState(NGBWState s) {
		return map.containsKey(s);
	}

	/**
	 * Creating a state fixes its accepting sets; an empty flag list puts it in none.
	 */
	private State getState(NGBWState s) {
		State state = map.get(s);
		if (state == null) {
			state = ngbw.createState();
			state.setDescription(s.toString());
			for (int i = 0; i < Math.min(s.getFulfilled().size(), acc.size()); i++) {
				if (s.getFulfilled().get(i) == 0) {
					acc.addAt(state, i);
				}
			}
			map.put(s, state);
			return state;
		}

		return state;
	}

	/**
	 * From an untracked state each successor appears twice: once still untracked, and once tracked
	 * with flag i set to 0 if the successor is in left set i, else 1 if in right set i, else 0. A
	 * tracked flag goes from 0 to 1 on a right-set state and from 1 to 0 on a left-set state. With
	 * one pair and a successor in both sets, the flag starts at 0 and then alternates 1, 0, 1.
	 */
	private Set<NGBWState> getSuccessors(NGBWState pred, String symbol) {
		Set<NGBWState> set = new HashSet<NGBWState>();
		State pred_state = pred.getState();
		for (State succ_state : streett.getSuccessors(pred_state, symbol)) {
			if (pred.getFulfilled().isEmpty()) {
				set.add(new NGBWState(succ_state, new ArrayList<Integer>()));
				List<Integer> fulfilled = new ArrayList<Integer>();
				for (int i = 0; i < acc.size(); i++) {
					fulfilled.add(streett_acc.leftContainsAt(succ_state, i) ? 0 : (streett_acc.rightContainsAt(succ_state, i) ? 1 : 0));
				}
				set.add(new NGBWState(succ_state, fulfilled));
			} else {
				List<Integer> fulfilled = new ArrayList<Integer>();
				for (int i = 0; i < acc.size(); i++) {
					int f = pred.getFulfilled().get(i);
					if (f == 0 && streett_acc.rightContainsAt(succ_state, i)) {
						fulfilled.add(1);
					} else if (f == 1 && streett_acc.leftContainsAt(succ_state, i)) {
						fulfilled.add(0);
					} else {
						fulfilled.add(f);
					}
				}
				set.add(new NGBWState(succ_state, fulfilled));
			}
		}
		return set;
	}

	@Override
	public FSA convert(FSA nsw) {
		if (!OmegaUtil.isNSW(nsw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(StreettAcc.class));
		}

		streett = nsw.clone();
		streett.completeTransitions();
		streett_acc = (StreettAcc) streett.getAcc();

		map.clear();
		ngbw = new FSA(streett.getAlphabetType(), streett.getLabelPosition());
		ngbw.expandAlphabet(streett.getAtomicPropositions());

		acc = new GeneralizedBuchiAcc();
		for (int i = 0; i < streett_acc.size(); i++) {
			acc.add(new StateSet());
		}
		ngbw.setAcc(acc);

		NGBWState b_init = new NGBWState(streett.getInitialState(), new ArrayList<Integer>());
		State init = getState(b_init);
		ngbw.addInitialState(init);

		Stack<NGBWState> stack = new Stack<NGBWState>();
		stack.push(b_init);

		String[] alphabet = streett.getAlphabet();
		while (!stack.isEmpty()) {
			NGBWState b_pred = stack.pop();
			State pred = getState(b_pred);

			for (String symbol : alphabet) {
				for (NGBWState b_succ : getSuccessors(b_pred, symbol)) {
					// hasState must come before getState, since getState registers the successor
					// and it would then never be pushed.
					if (!hasState(b_succ)) {
						stack.push(b_succ);
					}
					State succ = getState(b_succ);
					ngbw.createTransition(pred, succ, symbol);
				}
			}
		}

		// Every state is built outward from the initial state, so only dead states need pruning.
		StateReducer.removeDead(ngbw);

		return ngbw;
	}

}
