/*
 * Minimizes a finite-word automaton by one of two routes that share one outer pipeline. Each route
 * rejects non-NFW input, determinizes or clones it, completes its transitions and removes
 * unreachable states. It then groups the states into equivalence classes and builds one output
 * state per class, redirecting the input transitions onto those states. The classical route
 * refines a relation on state pairs until a full sweep removes nothing, while the Hopcroft route
 * splits blocks against a worklist of splitter blocks. Both temporarily add the AUX atom when
 * there are no atomic propositions and remove it once the result is built.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.core.util.Sets;

/**
 * This class provides two variations of minimization algorithm for finite word
 * automata.
 * <ul>
 * <li> {@link #minimizeByHopcroft(FSA)} performs minimization by Hopcroft's
 * algorithm. (default choice)</li>
 * <li> {@link #minimizeByClassical(FSA)} performs minimization using the
 * classical table-driven method. </li>
 * </ul>
 * Invocation of either methods yields a minimized DFW.
 * 
 */
public class Minimization {

	/**
	 * This is the dummy atom used in the alphabet when there is no other atom.
	 */
	private static final String AUX = "aux";

	/**
	 * Keeps the working automaton, the relation of pairs not yet distinguished and the map from
	 * input states to class states; each instance computes one result, cached in min.
	 */
	private static class ClassicalMinimization {

		private final FSA input;
		private final ClassicAcc input_acc;

		private String[] alphabet;

		private FSA min = null;
		private ClassicAcc min_acc = null;

		/**
		 * Pairs of input states not yet shown distinguishable; partition seeds it once and
		 * afterwards only removes pairs.
		 */
		private Relation<State> equiv = new Relation<State>(true, true, false);
		/**
		 * Maps each input state to the output state of its class; filled by
		 * buildFromEquivalenceClasses and then used to redirect every input transition.
		 */
		private Map<State, State> map = new HashMap<State, State>();

		public ClassicalMinimization(FSA aut) {
			if (!OmegaUtil.isNFW(aut)) {
				throw new IllegalArgumentException(
						Message.onlyForFSA(ClassicAcc.class));
			}
			// A nondeterministic input is replaced by its determinized form and a deterministic
			// one by a clone; every later step works on input rather than aut.
			if (!OmegaUtil.isDeterministic(aut)) {
				input = Determinization.toDFW(aut);
			} else {
				input = aut.clone();
			}
			// Completion splits every transition label into full letters; it adds no missing edges.
			input.completeTransitions();
			input_acc = (ClassicAcc) input.getAcc();
		}

		public FSA minimize() {
			// Later calls return the cached result; a rerun would repeat removeUnreachable and the
			// alphabet expansion on input.
			if (min != null) {
				return min;
			}
			// Unreachable states are removed first so they neither form classes nor contribute
			// transitions to the result.
			StateReducer.removeUnreachable(input);
			min = new FSA(input.getAlphabetType(), input.getLabelPosition());
			String[] props = input.getAtomicPropositions();
			// With zero atomic propositions both automata get the AUX atom for the duration of the
			// build; the same flag removes it from both at the end.
			boolean aux = props.length == 0;
			if (aux) {
				input.expandAlphabet(AUX);
				min.expandAlphabet(AUX);
			} else {
				min.expandAlphabet(props);
			}

			// Read after the possible expansion, so the refinement iterates over the letters that
			// include AUX when it was added.
			alphabet = input.getAlphabet();
			min_acc = new ClassicAcc();
			min.setAcc(min_acc);

			// Order matters: the classes must be final before output states and transitions are
			// built from them.
			partition();
			buildFromEquivalenceClasses();

			if (aux) {
				input.contractAlphabet(AUX);
				min.contractAlphabet(AUX);
			}

			return min;
		}

		/**
		 * Two states stay related only if, for every symbol, their successors are still related.
		 * A symbol on which either state has no successor passes this check vacuously; completion
		 * does not add successors.
		 */
		private boolean isOneStepEquivalent(State s1, State s2) {
			if (s1 == s2) {
				return true;
			}
			for (String symbol : alphabet) {
				for (State t1 : input.getSuccessors(s1, symbol)) {
					for (State t2 : input.getSuccessors(s2, symbol)) {
						if (!equiv.hasRelation(t1, t2)) {
							return false;
						}
					}
				}
			}

			return true;
		}

		/**
		 * Seeds the relation with every pair inside the accepting set and every pair inside the
		 * non-accepting set, then drops pairs that fail the one-step check until a complete sweep
		 * removes none; the outer loop exists because one removal can break pairs whose successors
		 * formed that pair. Example: p and q are both non-accepting, and on some letter p moves to
		 * an accepting state and q to a non-accepting one, so (p, q) goes in the first sweep.
		 */
		private void partition() {
			StateSet accepting = input_acc.get();
			StateSet nonaccepting = Sets.subtract(new StateSet(
					input.getStates()), accepting);

			for (StateSet set : new StateSet[] { accepting, nonaccepting }) {
				for (State s1 : set) {
					for (State s2 : set) {
						equiv.addRelation(s1, s2);
					}
				}
			}

			while (true) {
				boolean removed = false;
				for (State s1 : equiv.getDomain()) {
					for (State s2 : equiv.getRelated(s1)) {
						if (!isOneStepEquivalent(s1, s2)) {
							equiv.removeRelation(s1, s2);
							removed = true;
						}
					}
				}
				if (!removed) {
					break;
				}
			}
		}

		/**
		 * Each state not yet mapped opens a new output state, and every state related to it is
		 * mapped there; the class becomes initial or accepting if any member is.
		 */
		private void buildFromEquivalenceClasses() {
			State[] states = input.getStates();
			for (int i = 0; i < states.length; i++) {
				if (map.containsKey(states[i])) {
					continue;
				}
				State min_state = min.createState();

				Set<State> cls = equiv.getRelated(states[i]);
				for (State in_state : cls) {
					if (input.containsInitialState(in_state)) {
						min.addInitialState(min_state);
					}
					if (input_acc.contains(in_state)) {
						min_acc.add(min_state);
					}
					map.put(in_state, min_state);
				}
			}

			// The containment check avoids duplicate edges when several members of a class reach
			// the same target class on the same letter.
			for (Transition tran : input.getTransitions()) {
				State f = map.get(tran.getFromState());
				State t = map.get(tran.getToState());
				String symbol = tran.getLabel();

				if (!min.containsTransition(f, t, symbol)) {
					min.createTransition(f, t, symbol);
				}
			}
		}
	}

	/**
	 * Same pipeline as ClassicalMinimization, but the classes are kept as an explicit list of
	 * disjoint blocks.
	 */
	private static class HopcroftMinimization {

		private final FSA input;
		private final ClassicAcc input_acc;

		private String[] alphabet;

		private FSA min = null;
		private ClassicAcc min_acc = null;

		/**
		 * Final blocks set by partition and read by buildFromEquivalenceClasses.
		 */
		private List<StateSet> classes = new ArrayList<StateSet>();

		public HopcroftMinimization(FSA aut) {
			if (!OmegaUtil.isNFW(aut)) {
				throw new IllegalArgumentException(
						Message.onlyForFSA(ClassicAcc.class));
			}
			if (!OmegaUtil.isDeterministic(aut)) {
				input = Determinization.toDFW(aut);
			} else {
				input = aut.clone();
			}
			input.completeTransitions();
			input_acc = (ClassicAcc) input.getAcc();
		}

		public FSA minimize() {
			if (min != null) {
				return min;
			}
			StateReducer.removeUnreachable(input);
			min = new FSA(input.getAlphabetType(), input.getLabelPosition());
			String[] props = input.getAtomicPropositions();
			boolean aux = props.length == 0;
			if (aux) {
				input.expandAlphabet(AUX);
				min.expandAlphabet(AUX);
			} else {
				min.expandAlphabet(props);
			}

			alphabet = input.getAlphabet();
			min_acc = new ClassicAcc();
			min.setAcc(min_acc);

			partition();
			buildFromEquivalenceClasses();

			if (aux) {
				input.contractAlphabet(AUX);
				min.contractAlphabet(AUX);
			}

			return min;
		}

		private void partition() {
			// P is the current partition and Q the splitters still to process; only the accepting
			// block is queued at the start, and an empty block is never added.
			List<StateSet> P = new ArrayList<StateSet>();
			List<StateSet> Q = new ArrayList<StateSet>();

			StateSet accepting = new StateSet(input_acc.get());
			StateSet nonaccepting = new StateSet(input.getStates());
			nonaccepting.removeAll(accepting);

			if (!accepting.isEmpty()) {
				P.add(accepting);
				Q.add(accepting);
			}

			if (!nonaccepting.isEmpty()) {
				P.add(nonaccepting);
			}

			while (!Q.isEmpty()) {
				StateSet A = Q.remove(0);

				for (String c : alphabet) {
					// X holds the states that have a c-transition into A.
					StateSet X = input.getPredecessors(A, c);
					// Iterates over a snapshot because P is changed inside the loop.
					for (StateSet Y : P.toArray(new StateSet[0])) {
						StateSet intersect = Sets.intersect(X, Y);
						// Y is skipped unless X cuts it properly, so both halves of a split are
						// non-empty and P never holds an empty block.
						if (intersect.isEmpty()
								|| intersect.containsAll(Y)) {
							continue;
						}
						// Example: Y = {1,2,3} and X = {1,5} give intersect {1} and subtract
						// {2,3}.
						StateSet subtract = Sets.subtract(Y, X);
						P.remove(Y);
						P.add(intersect);
						P.add(subtract);
						// If Y was still waiting, both halves replace it; otherwise only the
						// smaller half is queued, with a tie queuing intersect, so the example
						// above queues {1}.
						if (Q.contains(Y)) {
							Q.remove(Y);
							Q.add(intersect);
							Q.add(subtract);
						} else {
							if (intersect.size() <= subtract.size()) {
								Q.add(intersect);
							} else {
								Q.add(subtract);
							}
						}
					}
				}
			}
			classes = P;
		}

		/**
		 * One output state per block; a block becomes initial or accepting if it shares any state
		 * with the input's initial or accepting set.
		 */
		private void buildFromEquivalenceClasses() {
			Map<State, StateSet> cls_map = new HashMap<State, StateSet>();
			Map<StateSet, State> map = new HashMap<StateSet, State>();

			for (StateSet cls : classes) {
				State min_state = min.createState();

				if (!Sets.intersect(cls, input.getInitialStates()).isEmpty()) {
					min.addInitialState(min_state);
				}

				if (!Sets.intersect(cls, input_acc.get()).isEmpty()) {
					min_acc.add(min_state);
				}

				map.put(cls, min_state);
				for (State s : cls) {
					cls_map.put(s, cls);
				}
			}

			// Input transitions are redirected through state to block to output state, skipping
			// edges already present.
			for (Transition tran : input.getTransitions()) {
				State from = map.get(cls_map.get(tran.getFromState()));
				State to = map.get(cls_map.get(tran.getToState()));
				String symbol = tran.getLabel();

				if (!min.containsTransition(from, to, symbol)) {
					min.createTransition(from, to, symbol);
				}
			}
		}
	}

	public static FSA minimizeByHopcroft(FSA aut) {
		return new HopcroftMinimization(aut).minimize();
	}

	public static FSA minimizeByClassical(FSA aut) {
		return new ClassicalMinimization(aut).minimize();
	}

	/**
	 * Default entry point, which uses the Hopcroft route.
	 */
	public static FSA minimize(FSA aut) {
		return minimizeByHopcroft(aut);
	}

}
