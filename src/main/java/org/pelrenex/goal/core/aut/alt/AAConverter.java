/*
 * Converts a CNF alternating Buchi automaton into a nondeterministic Buchi automaton by a subset
 * construction over pairs (S, O): S holds the active alternating states and O those still waiting
 * to pass an accepting state, and a pair with empty O becomes accepting. The converter seeds
 * ({initial}, {}), explores successors depth first, then drops unreachable and dead states and
 * renumbers. Each static entry point uses a fresh converter because its pair table fills during
 * one run.
 */
package org.pelrenex.goal.core.aut.alt;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateComparator;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.Pair;

/**
 * This class implements the conversion function from CNF ABW to NBW.
 * 
 */
public class AAConverter {

	// Nested converter class
	static class CNFABW2NBWConverter {

		/**
		 * When non-null, maps a state to a (state, integer) pair, and getSatisfies drops successor
		 * sets that break this mapping; null disables that filter.
		 */
		private Hashtable<State, Pair<State, Integer>> WAltState2pair = null;
		/**
		 * Keyed by Pair.toString() of an (S, O) pair, so each distinct pair gets exactly one NBW
		 * state.
		 */
		private Hashtable<String, State> NBWstring2state = new Hashtable<String, State>();

		public CNFABW2NBWConverter() {
			this(null);
		}

		public CNFABW2NBWConverter(Hashtable<State, Pair<State, Integer>> table) {
			// set the mapping from copy version of weak ABW to the state pair
			// <s,i>
			WAltState2pair = table;
		}

		public FSA cnfABW2NBW(AltAutomaton aa) throws IllegalArgumentException {
			if (aa.getAltStyle() != AltStyle.CNF) {
				throw new IllegalArgumentException("The alternating automaton is required to be in CNF.");
			}
			if (!(aa.getAcc() instanceof BuchiAcc)) {
				throw new IllegalArgumentException(Message.onlyForAutomata(BuchiAcc.class));
			}
			// When the alphabet had to be expanded, the contract call at the end undoes it on aa.
			boolean expand = OmegaUtil.expandEmptyAlphabet(aa);

			// create an empty NBW
			FSA ba = new FSA(aa.getAlphabetType(), aa.getLabelPosition());
			ba.expandAlphabet(aa.getAtomicPropositions());
			BuchiAcc bacc = new BuchiAcc();
			ba.setAcc(bacc);

			// create the initial sets S={v_o} and O=null
			Set<State> setS = new TreeSet<State>(new StateComparator());
			Set<State> setO = new TreeSet<State>(new StateComparator());
			// O starts empty, so addStateToNBW makes the initial NBW state accepting.
			setS.add(aa.getInitialState());

			// create a helper pair
			Pair<Set<State>, Set<State>> pr = new Pair<Set<State>, Set<State>>(setS, setO);

			// create the initial state {<(S,O)>} = {v_o}
			State init = addStateToNBW(pr, ba);
			ba.addInitialState(init);

			// ////////////////////////////////////////////////////////////////////
			aa.completeTransitions();

			// ////////////////////////////////////////////////////////////////////
			// compute successor(s) of current state
			doNextABW2NBW(ba, aa, pr, new HashSet<String>());

			// ////////////////////////////////////////////////////////////////////
			// clean up the resulting NBW
			// Step 1). remove unreachable states
			StateReducer.removeUnreachable(ba);
			// Step 2). remove dead states
			StateReducer.removeDead(ba);

			// ////////////////////////////////////////////////////////////////////
			// rename states
			ba.reorder();

			// contract the empty alphabet automaton to the original automaton.
			if (expand) {
				OmegaUtil.contractEmptyAlphabet(aa);
			}

			return ba;
		}

		private void doNextABW2NBW(FSA ba, AltAutomaton aa, Pair<Set<State>, Set<State>> pair, Set<String> marked) {
			if (marked.contains(pair.toString())) {
				return;
			}
			marked.add(pair.toString());

			// The pair was registered by addStateToNBW before this call, so the lookup finds its
			// NBW state.
			State from = NBWstring2state.get(pair.toString());

			
			String[] labels = aa.getAlphabet();
			Set<State> setS = new TreeSet<State>(new StateComparator());
			setS.addAll(pair.getLeft());
			Set<State> setO = new TreeSet<State>(new StateComparator());
			setO.addAll(pair.getRight());

			for (int i = 0; i < labels.length; i++) {
				Iterator<Set<State>> SPrime = new HashSet<Set<State>>().iterator();
				Iterator<Set<State>> OPrime = new HashSet<Set<State>>().iterator();

				// If(S'= \emptyset)
				SPrime = getNextSet(setS, labels[i], aa);
				// Null means some state in S has no transition on this label, so the label gives
				// no successor.
				if (SPrime == null) {
					continue;
				}
				// An empty iterator arises, for example, when S is empty; the target ({}, {}) is
				// accepting because its O is empty and is not expanded further here.
				if (!SPrime.hasNext()) {
					Pair<Set<State>, Set<State>> toPair = new Pair<Set<State>, Set<State>>(new HashSet<State>(),
							new HashSet<State>());
					State s = addStateToNBW(toPair, ba);
					ba.createTransition(from, s, labels[i]);
					continue;
				}
				// If(O = \emptyset)
				if (setO.isEmpty()) {
					while (SPrime.hasNext()) {
						Set<State> itemS = SPrime.next();
						Set<State> itemO = new TreeSet<State>(new StateComparator());
						itemO.addAll(itemS);
						itemO.removeAll(((BuchiAcc) aa.getAcc()).get());
						if (itemS.isEmpty())
							continue;
						// create the successor set
						Pair<Set<State>, Set<State>> toPair = new Pair<Set<State>, Set<State>>(itemS, itemO);
						State s = addStateToNBW(toPair, ba);
						ba.createTransition(from, s, labels[i]);
						doNextABW2NBW(ba, aa, toPair, marked);
					}
				} else {
					// With obligations pending, O is advanced on the same label; null again means
					// some O state lacks the label.
					OPrime = getNextSet(setO, labels[i], aa);
					if (OPrime == null) {
						continue;
					}
					while (SPrime.hasNext()) {
						Set<State> itemS = SPrime.next();
						Set<State> itemO = new TreeSet<State>(new StateComparator());
						if (itemS.isEmpty())
							continue;
						Pair<Set<State>, Set<State>> toPair = null;

						// If(O' = \emptyset)
						OPrime = getNextSet(setO, labels[i], aa);
						// All obligations are gone, so the target (S', {}) is accepting.
						if (!OPrime.hasNext()) {
							toPair = new Pair<Set<State>, Set<State>>(itemS, new HashSet<State>());
							State s = addStateToNBW(toPair, ba);
							ba.createTransition(from, s, labels[i]);
							doNextABW2NBW(ba, aa, toPair, marked);
						}
						while (OPrime.hasNext()) {
							itemO = OPrime.next();
							if (itemO.isEmpty()) {
								continue;
							}
							// S'\superset O'
							if (itemS.containsAll(itemO)) {

								itemO.removeAll(((BuchiAcc) aa.getAcc()).get());
								toPair = new Pair<Set<State>, Set<State>>(itemS, itemO);
								State s = addStateToNBW(toPair, ba);
								ba.createTransition(from, s, labels[i]);
								doNextABW2NBW(ba, aa, toPair, marked);
							}

						}
					} // End of while SPrime
				}
			} // End of For

		} // End of doNextABW2NBW

		/**
		 * Creates a state only for an unseen pair, labelled from state labels or display names: S
		 * = {q0, q1}, O = {q1} gives "<[q0,q1],[q1]>". Pairs with empty O join the Buchi
		 * acceptance set.
		 */
		private State addStateToNBW(Pair<Set<State>, Set<State>> toPair, FSA ba) {
			if (!NBWstring2state.containsKey(toPair.toString())) {
				State st = ba.createState();

				// set label for new states
				String label = "<[";
				State s = null;
				String tmp = "";
				Iterator<State> itr = toPair.getLeft().iterator();
				while (itr.hasNext()) {
					s = itr.next();
					tmp = (null == s.getLabel()) ? s.getDisplayName() : s.getLabel();
					label += tmp;
					if (itr.hasNext())
						label += ",";
				}
				label += "],[";
				itr = toPair.getRight().iterator();
				while (itr.hasNext()) {
					s = itr.next();
					tmp = (null == s.getLabel()) ? s.getDisplayName() : s.getLabel();
					label += tmp;
					if (itr.hasNext())
						label += ",";
				}
				label += "]>";
				st.setLabel(label);

				NBWstring2state.put(toPair.toString(), st);

				if (toPair.getRight().isEmpty()) {
					((BuchiAcc) ba.getAcc()).add(st);
				}

			}
			return NBWstring2state.get(toPair.toString());
		} // End of addStateToNBW

		/**
		 * Collects one clause per matching transition of each state, joins them into one CNF and
		 * returns the minimal sets taking one state from each clause; null as soon as a state has
		 * no matching transition.
		 */
		private Iterator<Set<State>> getNextSet(Set<State> states, String label, AltAutomaton aa) {
			Set<Set<State>> CNF = new HashSet<Set<State>>();
			Iterator<State> itr = states.iterator();
			while (itr.hasNext()) {
				Set<Set<State>> tmp = new HashSet<Set<State>>();
				if (getCNFClosure(tmp, itr.next(), label, aa)) {
					CNF.addAll(tmp);
				} else {
					return null;
				}
			}
			return getSatisfies(CNF).iterator();
		} // End of getNextSet

		private boolean getCNFClosure(Set<Set<State>> CNF, State state, String label, AltAutomaton aa) {

			AltTransition[] trans = aa.getTransitionsFromState(state);

			for (int j = 0; j < trans.length; j++) {
				if (trans[j].getLabel().equals(label)) {
					CNF.add(trans[j].getAltToStates());
				}
			}

			if (CNF.isEmpty()) {
				return false;
			} else {
				return true;
			}
		} // End of getCNFClosure

		/**
		 * Keeps only minimal choice sets: clauses {a, b} and {a} give choices {a} and {a, b}, and
		 * {a, b} is dropped as a superset of {a}.
		 */
		private Set<Set<State>> getSatisfies(Set<Set<State>> trans) {
			Set<Set<State>> result = new HashSet<Set<State>>();
			result.addAll(convertNormalForm(trans));

			// Remove the non-minimum solutions.
			Set[] temp = result.toArray(new Set[0]);
			for (int i = 0; i < temp.length; i++) {
				if (temp[i] != null) {
					for (int j = 0; j < temp.length; j++) {
						if (temp[j] != null && i != j) {
							// Once temp[i] is removed it cannot eliminate others, so the inner
							// loop stops.
							if (temp[i].containsAll(temp[j])) {
								result.remove(temp[i]);
								temp[i] = null;
								break;
							}
							if (temp[j].containsAll(temp[i])) {
								result.remove(temp[j]);
								temp[j] = null;
							} else if (WAltState2pair != null) {
								// deal with check-consistency for WABW
								// construction
								// temp[j] is not a subset of temp[i] sets and
								// vice versa
								if (!isConsistent(temp[i])) {
									result.remove(temp[i]);
									temp[i] = null;
									break;
								} else if (!isConsistent(temp[j])) {
									result.remove(temp[j]);
									temp[j] = null;
								}
							}
						}
					}
				}
			}
			// Also covers a lone remaining set, which the pairwise loop never checks because it
			// needs j different from i.
			if (WAltState2pair != null) {
				for (int i = 0; i < temp.length; i++) {
					if (temp[i] != null && !isConsistent(temp[i])) {
						result.remove(temp[i]);
					}
				}
			}
			return result;
		} // End of getSatisfies

		/**
		 * False when two states map to pairs with the same left state but different integers, such
		 * as q to (p, 0) and r to (p, 1); states missing from the table are ignored.
		 */
		private boolean isConsistent(Set<State> waaS) {
			boolean result = true;
			State[] sts = waaS.toArray(new State[0]);
			for (int i = 0; i < sts.length; i++) {
				for (int j = i + 1; j < sts.length; j++) {
					Pair<State, Integer> pr1 = WAltState2pair.get(sts[i]);
					Pair<State, Integer> pr2 = WAltState2pair.get(sts[j]);
					if (pr1 != null && pr2 != null && pr1.getLeft().equals(pr2.getLeft())) {
						if (!pr1.getRight().equals(pr2.getRight())) {
							return false;
						}
					}
				}
			}
			return result;
		} // End of isConsistent

		/**
		 * An empty CNF yields an empty result; otherwise recC2D enumerates one state per clause.
		 */
		private Set<Set<State>> convertNormalForm(Set<Set<State>> trans) {
			Set<Set<State>> old = new HashSet<Set<State>>();
			old.addAll(trans);
			Set<Set<State>> result = new HashSet<Set<State>>();

			if (!old.isEmpty()) {
				Set[] tmp = old.toArray(new Set[0]);
				State[][] tempStr = new State[tmp.length][];

				for (int i = 0; i < tmp.length; i++) {
					tempStr[i] = (State[]) tmp[i].toArray(new State[0]);
				}

				Set<State> res = new TreeSet<State>(new StateComparator());
				recC2D(tempStr, res, result, tmp.length);

			} else {
				result = old;
			}
			return result;
		} // End of convertNormalForm

		/**
		 * index counts the clauses still to choose from; each branch copies tmp into a new TreeSet
		 * so siblings share nothing, and an empty clause yields no choice.
		 */
		private void recC2D(State[][] tempStr, Set<State> tmp, Set<Set<State>> result, int index) {
			if (index == 0) {
				result.add(tmp);
				return;
			}
			for (int i = 0; i < tempStr[index - 1].length; i++) {

				Set<State> temp = new TreeSet<State>(new StateComparator());
				temp.addAll(tmp);
				temp.add(tempStr[index - 1][i]);
				recC2D(tempStr, temp, result, index - 1);

			}
		} // End of recC2D
	} // End of CNFABW2NBWConverter

	/**
	 * Converts the CNF alternating Buchi automaton to nondeterministic Buchi
	 * automaton.
	 * 
	 * @param abw
	 * @return nondeterministic Buchi automaton
	 * @throws IllegalArgumentException
	 *             if the <tt>abw</tt> is not in CNF or does not have a Buchi
	 *             acceptance condition
	 */
	public static FSA CNFABW2NBW(AltAutomaton abw) {
		return new CNFABW2NBWConverter().cnfABW2NBW(abw);
	}

	/**
	 * The table enables the consistency filter in getSatisfies.
	 */
	public static FSA CNFABW2NBW(AltAutomaton abw, Hashtable<State, Pair<State, Integer>> table) {
		return new CNFABW2NBWConverter(table).cnfABW2NBW(abw);
	}

}
