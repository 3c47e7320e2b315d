/*
 * Determinizes a Büchi automaton into a parity automaton. It explores compact Safra trees
 * reachable from the tree of the initial states, depth-first, over every alphabet symbol. Each
 * distinct tree, compared by toString, becomes one PitermanState placed in the priority set given
 * by getParity. Empty priority sets are removed at the end. When the history-tree option is set,
 * the work is delegated to ScheweConverter.
 */
package org.pelrenex.goal.core.comp.piterman;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.schewe.ScheweConverter;

public class PitermanConverter {

	static class NBW2DPWConverter {
		private final FSA nbw;
		private FSA dpw;
		private ParityAcc acc = new ParityAcc();
		/**
		 * Keys compare by toString text, so structurally equal trees map to the same state.
		 */
		private Map<CompactSafraTree, PitermanState> map = new HashMap<CompactSafraTree, PitermanState>();
		private int sid = 0;
		private Properties options = null;

		public NBW2DPWConverter(FSA aut) {
			this(aut, new Properties());
		}

		public NBW2DPWConverter(FSA aut, Properties opt) {
			nbw = aut.clone();
			nbw.completeTransitions();
			options = opt;
		}

		/**
		 * Creates a state on the first sight of a tree. Indexing acc by getParity relies on toDPW
		 * having preallocated 2*n sets: E is at most n+1, giving 2n-1, and F is below E, giving at
		 * most 2n-2.
		 */
		public PitermanState getState(CompactSafraTree tree) {
			if (map.containsKey(tree)) {
				return map.get(tree);
			}
			PitermanState state = new PitermanState(sid++, tree);
			String str = tree.toString();
			state.setLabel(String.valueOf(tree.getParity()));
			state.setDescription(str);
			state.getProperties().setProperty(CompactSafraTree.NAME, str);
			dpw.addState(state);
			map.put(tree, state);
			acc.getAt(tree.getParity()).add(state);
			return state;
		}

		public boolean containsCompactSafraTree(CompactSafraTree tree) {
			return map.keySet().contains(tree);
		}

		/**
		 * The predecessor is cloned so it stays unchanged. move must come first because the clone
		 * shares label sets with pred.
		 */
		public CompactSafraTree getSuccessor(CompactSafraTree pred, String symbol) {
			CompactSafraTree succ = pred.clone();
			succ.move(symbol);
			succ.spawn();
			succ.merge();
			succ.shrink();
			return succ;
		}

		/**
		 * Once dpw is set, later calls return it unchanged.
		 */
		public FSA toDPW() {
			if(options.getPropertyAsBoolean(PitermanConstruction.O_HISTORY_TREE)) {
				dpw = ScheweConverter.NBW2DPW(nbw);
			}
			if(dpw != null) {
				return dpw;
			}
			
			String[] alphabet = nbw.getAlphabet();
			dpw = new FSA(nbw.getAlphabetType(), nbw.getLabelPosition());
			dpw.expandAlphabet(nbw.getAtomicPropositions());
			for (int i = 0; i < nbw.getStateSize() * 2; i++) {
				acc.add(new StateSet());
			}
			dpw.setAcc(acc);

			CompactSafraTree tree = new CompactSafraTree(nbw,
					nbw.getInitialStates());
			dpw.addInitialState(getState(tree));

			Stack<CompactSafraTree> stack = new Stack<CompactSafraTree>();
			stack.push(tree);
			while (!stack.isEmpty()) {
				CompactSafraTree pred_tree = stack.pop();
				PitermanState pred = getState(pred_tree);

				for (String symbol : alphabet) {
					CompactSafraTree succ_tree = getSuccessor(pred_tree, symbol);
					// Membership is tested before getState, because getState registers the tree.
					// Only unseen trees are pushed, so each tree is expanded once.
					if (!containsCompactSafraTree(succ_tree)) {
						stack.push(succ_tree);
					}
					PitermanState succ = getState(succ_tree);
					dpw.createTransition(pred, succ, symbol);
				}
			}

			// prettify the parity condition
			for (int i = 0; i < acc.size() - 2; i++) {
				// Removes adjacent empty pairs, which shifts higher priorities down by 2 and keeps
				// their parity. i-- rechecks the same index after the shift. Example: [A, empty,
				// empty, B] becomes [A, B].
				if (acc.getAt(i).isEmpty() && acc.getAt(i + 1).isEmpty()) {
					acc.removeAt(i + 1);
					acc.removeAt(i);
					i--;
				}
			}
			// Drops trailing empty priority sets, including any the pair loop above does not
			// reach.
			for (int i = acc.size() - 1; i >= 0; i--) {
				if (!acc.getAt(i).isEmpty()) {
					break;
				}
				acc.removeAt(i);
			}

			return dpw;
		}

	}

	/**
	 * Both overloads reject non-Büchi input. This one uses empty Properties.
	 */
	public static FSA NBW2DPW(FSA nbw) {
		if (!OmegaUtil.isNBW(nbw)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		return new NBW2DPWConverter(nbw).toDPW();
	}

	public static FSA NBW2DPW(FSA nbw, Properties options) {
		if (!OmegaUtil.isNBW(nbw)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		return new NBW2DPWConverter(nbw, options).toDPW();
	}

}
