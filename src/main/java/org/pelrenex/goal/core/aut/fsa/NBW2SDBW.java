/*
 * Builds a semi-deterministic Büchi automaton by a depth-first subset construction with two parts.
 * States of the first part track a subset L of input states; on each letter they move to the
 * subset successor and may also jump into the second part with one singleton. Second-part states
 * track (L, R), where R collects accepting states seen since the last reset, and they are
 * accepting when R equals a nonempty L. L and R live in each state's properties, while nmap and
 * dmap intern the two kinds of state.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Sets;

public class NBW2SDBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	private static final String L = NBW2SDBW.class + ".L";
	private static final String R = NBW2SDBW.class + ".R";

	public NBW2SDBW() {
		this(new Properties());
	}

	public NBW2SDBW(Properties options) {
		super(options);
	}

	private boolean hasState(Map<StateSet, State> nmap,
			BinaryMap<StateSet, StateSet, State> dmap, StateSet l, StateSet r) {
		if (r == null) {
			return nmap.containsKey(l);
		} else {
			return dmap.contains(l, r);
		}
	}

	/**
	 * Only second-part states are given an R property, so its presence marks which part a state
	 * belongs to.
	 */
	private boolean isDeterministic(State s) {
		return s.getProperties().containsKey(R);
	}

	private StateSet getL(State s) {
		return (StateSet) s.getProperties().get(L);
	}

	private StateSet getR(State s) {
		return (StateSet) s.getProperties().get(R);
	}

	private State getState(FSA aut, Map<StateSet, State> nmap,
			BinaryMap<StateSet, StateSet, State> dmap, StateSet l, StateSet r) {
		State s = null;
		if (r == null) {
			s = nmap.get(l);
		} else {
			s = dmap.get(l, r);
		}
		if (s == null) {
			s = aut.createState();
			if (r == null) {
				s.setDescription(l.toString());
				s.getProperties().put(L, l);
				nmap.put(l, s);
			} else {
				s.setDescription("(" + l.toString() + ", " + r.toString()
						+ ")");
				s.getProperties().put(L, l);
				s.getProperties().put(R, r);
				dmap.put(l, r, s);
				// Acceptance is decided once, when the state is created; this needs res to hold a
				// BuchiAcc before the first call.
				if (l.equals(r) && !l.isEmpty()) {
					((BuchiAcc) aut.getAcc()).add(s);
				}
			}

		}
		return s;
	}

	@Override
	public FSA convert(FSA aut) {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}

		BuchiAcc acc = (BuchiAcc) aut.getAcc();

		FSA res = new FSA(aut.getAlphabetType(), aut.getLabelPosition());
		res.expandAlphabet(aut.getAtomicPropositions());
		BuchiAcc res_acc = new BuchiAcc();
		res.setAcc(res_acc);

		Map<StateSet, State> nmap = new HashMap<StateSet, State>();
		BinaryMap<StateSet, StateSet, State> dmap = new BinaryMap<StateSet, StateSet, State>();

		String[] symbols = aut.getAlphabet();

		Stack<State> stack = new Stack<State>();
		State init = getState(res, nmap, dmap, aut.getInitialStates(), null);
		res.addInitialState(init);
		stack.push(init);

		while (!stack.isEmpty()) {
			State pred = stack.pop();

			StateSet predL = getL(pred);
			StateSet predR = getR(pred);

			for (String symbol : symbols) {
				if (!isDeterministic(pred)) {
					// subset successor within the nondeterministic part
					StateSet succL = aut.getSuccessors(predL, symbol);
					StateSet succR = null;
					// Asked before getState, since getState would insert the key and hide that it
					// is new.
					boolean is_new = !hasState(nmap, dmap, succL, succR);
					State succ = getState(res, nmap, dmap, succL, succR);
					if (is_new) {
						stack.push(succ);
					}
					res.createTransition(pred, succ, symbol);

					// jump into the deterministic part, one entry per successor
					for (State s : succL.toArray(new State[0])) {
						succL = new StateSet(s);
						succR = new StateSet();
						is_new = !hasState(nmap, dmap, succL, succR);
						succ = getState(res, nmap, dmap, succL, succR);
						if (is_new) {
							stack.push(succ);
						}
						res.createTransition(pred, succ, symbol);
					}

				} else {
					if (!predL.equals(predR)) { // deterministic state with L != R
						StateSet succL = aut.getSuccessors(predL, symbol);
						// Example: L = {p, q}, R = {p}, Büchi set {q}, with p and q looping on the
						// letter. Then succL = {p, q} and R' = {q} ∪ {p} = {p, q}, which equals L,
						// so the new state is accepting.
						StateSet succR = Sets.union(Sets.intersect(succL,
								acc.get()), aut.getSuccessors(predR, symbol));
						boolean is_new = !hasState(nmap, dmap, succL, succR);
						State succ = getState(res, nmap, dmap, succL, succR);
						if (is_new) {
							stack.push(succ);
						}
						res.createTransition(pred, succ, symbol);
					} else { // deterministic state with L == R: restart R
						StateSet succL = aut.getSuccessors(predL, symbol);
						// After an accepting visit, R starts again from only the accepting states
						// of the new L.
						StateSet succR = Sets.intersect(succL, acc.get());
						boolean is_new = !hasState(nmap, dmap, succL, succR);
						State succ = getState(res, nmap, dmap, succL, succR);
						if (is_new) {
							stack.push(succ);
						}
						res.createTransition(pred, succ, symbol);
					}
				}
			}
		}

		StateReducer.removeUnreachable(res);
		StateReducer.removeDead(res);

		// Converts the labels to complete form after the unreachable and dead states have been
		// removed.
		res.setCompleteTransitions(true);

		return res;
	}

}
