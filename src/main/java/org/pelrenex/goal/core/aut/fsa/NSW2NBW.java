/*
 * Converts a nondeterministic Streett automaton into a Büchi automaton. convert first mirrors the
 * Streett automaton unchanged and adds a λ-edge from every state into a tracking copy. Tracking
 * states are triples: Streett state index, mask E of pairs whose left set was visited, and mask F
 * of pairs whose right set was visited. getState creates triples on demand and queues them on the
 * shared stack, nextState updates the masks after a move, and covered decides acceptance and
 * reset. Finally every λ-edge is replaced by the edges of its target, and λ is removed from the
 * alphabet.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.Pair;

public class NSW2NBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Triples (state index, E mask, F mask) whose outgoing edges are still to be built.
	 */
	private Stack<int[]> unprocessedStates = new Stack<int[]>();
	private State[] streettState;
	/**
	 * 2 to the power of the number of Streett pairs, the count of possible masks; getState uses it
	 * to pack a triple into one integer key.
	 */
	private int ACCNum;

	public NSW2NBW() {
		super();
	}

	public NSW2NBW(Properties options) {
		super(options);
	}

	/**
	 * Returns the one Büchi state for triple (i, j, k), keyed in ht by display name and both
	 * masks. A new state is accepting when its masks are both zero or covered holds, and it is
	 * queued so that its edges get built.
	 */
	private State getState(Map<Integer, State> buchiState, FSA buchi, Hashtable<String, State> ht, int i, int j, int k) {
		if (ht.get(streettState[i].getDisplayName() + ":" + j + ":" + k) != null) {
			return ht.get(streettState[i].getDisplayName() + ":" + j + ":" + k);
		}
		State s = buchi.createState();
		s.setLabel(streettState[i].getDisplayName() + ", " + "E:" + Integer.toBinaryString(j) + ", " + "F:" + Integer.toBinaryString(k));
		ht.put(streettState[i].getDisplayName() + ":" + j + ":" + k, s);

		if (covered(j, k) || (j == 0 && k == 0)) {
			((BuchiAcc) buchi.getAcc()).add(s);
		}

		int[] state = new int[3];
		state[0] = i;
		state[1] = j;
		state[2] = k;
		buchiState.put(i * ACCNum * ACCNum + (ACCNum * j + k), s);
		unprocessedStates.push(state);

		return s;
	}

	/**
	 * True when every bit set in F is also set in E, comparing the binary strings from the right;
	 * an F string longer than E's always fails. E=5 (101), F=4 (100) gives true; E=1, F=2 (10)
	 * gives false; E=3, F=0 gives true, while E=F=0 is forced false.
	 */
	private boolean covered(int E, int F) {
		if ((F == 0 && E == 0)) {
			return false;
		}
		boolean cover = true;
		String EString = Integer.toBinaryString(E);
		String FString = Integer.toBinaryString(F);
		if (FString.length() <= EString.length()) {
			for (int i = 0; i < FString.length(); i++) {
				if (FString.charAt(FString.length() - 1 - i) == '1' && EString.charAt(EString.length() - 1 - i) == '0') {
					cover = false;
				}
			}
		} else {
			cover = false;
		}

		return cover;
	}

	/**
	 * ORs bit k into mask i when toState is in pair k's left set, and into mask j when it is in
	 * the right set; a binary string shorter than k+1 means bit k is still 0. For example, i=1
	 * with toState in pair 2's left set gives 1+4=5. Slot 0 holds toState's ID, which convert uses
	 * as an index into streettState.
	 */
	private int[] nextState(List<Pair<StateSet, StateSet>> acc, State toState, int i, int j) {
		int[] next = new int[3];
		int nextState = toState.getID();

		for (int k = 0; k < acc.size(); k++) {

			StateSet E = acc.get(k).getLeft();
			StateSet F = acc.get(k).getRight();

			if (E.contains(toState)) {
				if (Integer.toBinaryString(i).length() < k + 1) {
					i = (int) (i + Math.pow(2, k));
				} else if (Integer.toBinaryString(i).charAt(Integer.toBinaryString(i).length() - 1 - k) == '0') {
					i = (int) (i + Math.pow(2, k));
				}
			}
			if (F.contains(toState)) {
				if (Integer.toBinaryString(j).length() < k + 1) {
					j = (int) (j + Math.pow(2, k));
				} else if (Integer.toBinaryString(j).charAt(Integer.toBinaryString(j).length() - 1 - k) == '0') {
					j = (int) (j + Math.pow(2, k));
				}
			}
		}

		next[0] = nextState;
		next[1] = i;
		next[2] = j;

		return next;
	}

	public FSA convert(FSA streett) {
		if (!OmegaUtil.isNSW(streett)) {
			throw new IllegalArgumentException(Message.onlyForFSA(StreettAcc.class));
		}

		streett = streett.clone();
		streett.completeTransitions();
		StreettAcc streett_acc = (StreettAcc) streett.getAcc();

		unprocessedStates.clear();
		Map<Integer, State> buchiState = new HashMap<Integer, State>();
		Hashtable<String, State> ht = new Hashtable<String, State>();
		streett.reorder();
		streettState = streett.getStates();
		FSA buchi = new FSA(streett.getAlphabetType(), streett.getLabelPosition());
		buchi.expandAlphabet(streett.getAtomicPropositions());

		BuchiAcc buchi_acc = new BuchiAcc();
		buchi.setAcc(buchi_acc);
		ACCNum = (int) Math.pow(2, streett_acc.size());

		// With no pairs, one accepting state loops on every symbol, or on TRUE for a propositional
		// alphabet, so every word is accepted.
		if (streett_acc.size() == 0) { // Acc is empty
			State init = buchi.createState();
			buchi.addInitialState(init);
			buchi_acc.add(init);

			if (buchi.getAlphabetType() != AlphabetType.PROPOSITIONAL) {
				for (String sym : streett.getAlphabet()) {
					buchi.createTransition(init, init, sym);
				}
			} else {
				buchi.createTransition(init, init, Proposition.TRUE.toString());
			}

			return buchi;
		}

		// The mirror has no accepting states; a run waits there until it chooses to jump into the
		// tracking copy.
		for (int i = 0; i < streettState.length; i++) {
			State s = buchi.createState();
			s.setLabel(streettState[i].getDisplayName() + ", " + streettState[i].getLabel());
			ht.put(streettState[i].getDisplayName(), s);
			if (streett.getInitialStates().contains(streettState[i])) {
				buchi.addInitialState(s);
			}
			buchiState.put(i, s);
		}

		for (Transition streett_tran : streett.getTransitions()) {
			String from = streett_tran.getFromState().getDisplayName();
			String to = streett_tran.getToState().getDisplayName();
			String label = streett_tran.getLabel();
			buchi.createTransition(ht.get(from), ht.get(to), label);
		}

		// Each mirrored state gets a λ-edge to its (i,0,0) triple; the triple is pushed here as
		// well as by getState.
		for (int i = 0; i < streettState.length; i++) {
			buchi.createTransition(ht.get(streettState[i].getDisplayName()), getState(buchiState, buchi, ht, i, 0, 0), "λ");

			int[] state = new int[3];
			state[0] = i;
			state[1] = 0;
			state[2] = 0;
			unprocessedStates.push(state);
		}
		while (!unprocessedStates.empty()) {
			int i = unprocessedStates.peek()[0];
			int j = unprocessedStates.peek()[1];
			int k = unprocessedStates.pop()[2];

			State from = streettState[i];
			Transition[] trans = streett.getTransitionsFromState(from);
			// An uncovered triple follows every Streett edge with updated masks; a covered one
			// gets only a λ-edge back to the same state, with E cleared and F kept.
			if (!covered(j, k)) {
				for (int l = 0; l < trans.length; l++) {
					int[] To = nextState(streett_acc.get(), trans[l].getToState(), j, k);
					String label = ((FSATransition) trans[l]).getLabel();
					buchi.createTransition(getState(buchiState, buchi, ht, i, j, k), getState(buchiState, buchi, ht, To[0], To[1], To[2]), label);
				}
			} else {
				buchi.createTransition(getState(buchiState, buchi, ht, i, j, k), getState(buchiState, buchi, ht, i, 0, k), "λ");
			}
		}
		// Each λ-edge is replaced by copies of all edges leaving its target and then removed.
		// λ-edges copied this way are handled on a later pass, and the loop ends after a pass
		// finds none.
		boolean changed = true;
		while (changed) {
			changed = false;
			Transition[] trans = buchi.getTransitions();

			for (int i = 0; i < trans.length; i++) {
				if (trans[i].getLabel().matches("λ")) {
					changed = true;
					State from = trans[i].getFromState();
					Transition[] toTrans = buchi.getTransitionsFromState(trans[i].getToState());
					for (int j = 0; j < toTrans.length; j++) {
						State to = toTrans[j].getToState();
						String label = toTrans[j].getLabel();
						buchi.createTransition(from, to, label);
					}
					buchi.removeTransition(trans[i]);
				}
			}
		}

		StateReducer.removeUnreachable(buchi);
		StateReducer.removeDead(buchi);
		buchi.reorder();
		buchi.contractAlphabet("λ");

		return buchi;
	}
}
