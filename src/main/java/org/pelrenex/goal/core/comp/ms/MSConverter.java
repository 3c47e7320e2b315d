/*
 * Turns a Büchi automaton into a deterministic Rabin automaton by a depth-first search over
 * Muller-Schupp trees, starting from the tree that holds the initial state. Each distinct tree,
 * compared by its text, becomes one state, and each symbol adds a transition to its successor
 * tree. Pair i of the acceptance covers node name i: its left set gets the states whose tree has
 * no node named i, and its right set gets the states with a green node named i.
 */
package org.pelrenex.goal.core.comp.ms;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Pair;

public class MSConverter {

	static class NBW2DRWConverter {
		
		private final FSA nbw;
		private FSA drw;
		
		private RabinAcc acc = new RabinAcc();
		
		/**
		 * Maps each Muller-Schupp tree to its state in the resulting automaton.
		 */
		private Map<MSTree, MSState> map = new HashMap<MSTree, MSState>();
		
		private int sid = 0;
		
		public NBW2DRWConverter(FSA aut) {
			// completeTransitions is applied to the clone, not to the caller's automaton.
			nbw = aut.clone();
			nbw.completeTransitions();
		}
		
		/**
		 * Must only run inside toDRW, after drw and acc exist; a new tree's pair memberships are
		 * set once, here.
		 */
		public MSState getState(MSTree tree) {
			if (map.containsKey(tree)) {
				return map.get(tree);
			}
			else {
				MSState state = new MSState(sid++, tree);

				String tree_str = tree.toString();
				state.setDescription(tree_str);
				state.getProperties().setProperty(MSTree.NAME, tree_str);

				drw.addState(state);
				map.put(tree, state);

				//update the acc
				for (int i=0; i<acc.size(); i++) {
					Pair<StateSet, StateSet> pair = acc.getAt(i);
					if (!tree.hasName(i)) {
						pair.getLeft().add(state);
					}
					if (tree.hasGreenNode(i)) {
						pair.getRight().add(state);
					}
				}
				return state;
			}
		}
		
		public boolean containsMSTree(MSTree tree) {
			return map.keySet().contains(tree);
		}
		
		public MSTree getSuccessor(MSTree pred, String symbol) {
			// Cloning leaves the predecessor unchanged, which matters because it is already a map
			// key hashed by its text; the four steps must run in this order.
			MSTree succ = pred.clone();
			succ.changeGreenToYellow();
			succ.move(symbol);
			succ.merge();
			succ.shrink();
			return succ;
		}
		
		public FSA toDRW() {
			if (drw != null) return drw;
			
			String[] alphabet = nbw.getAlphabet();
			drw = new FSA(nbw.getAlphabetType(), nbw.getLabelPosition());
			drw.expandAlphabet(nbw.getAtomicPropositions());
			
			// One pair is added per name in MSTree's pool, which has the same size.
			for (int i=0; i<nbw.getStateSize() * 4; i++) {
				acc.add(Pair.create(new StateSet(), new StateSet()));
			}
			drw.setAcc(acc);
			
			MSTree tree = new MSTree(nbw, StateSet.create(nbw.getInitialState()));

			Node root = tree.getRoot();
			if (nbw.getAcc().contains(nbw.getInitialState())) {
				root.setColor(Color.YELLOW);
			}
			else {
				root.setColor(Color.RED);
			}
			
			drw.addInitialState(getState(tree));
			
			Stack<MSTree> stack = new Stack<MSTree>();
			stack.push(tree);
			
			while (!stack.isEmpty()) {
				MSTree pred_tree = stack.pop();
				MSState pred = getState(pred_tree);
				for (String symbol : alphabet) {
					MSTree succ_tree = getSuccessor(pred_tree, symbol);
					if (!containsMSTree(succ_tree)) stack.push(succ_tree);
					MSState succ = getState(succ_tree);
					drw.createTransition(pred, succ, symbol);
				}
			}
			
			for (int i=0; i<acc.size(); i++) {
				Pair<StateSet, StateSet> pair = acc.getAt(i);
				if (pair.getRight().isEmpty()) {
					// The i-- keeps the index on the pair that shifts into the removed slot.
					acc.removeAt(i--);
				}
			}
			
			return drw;
		}
		
	}
	
	public static FSA NBW2DRW(FSA nbw) {
		if (!OmegaUtil.isNBW(nbw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		
		return new NBW2DRWConverter(nbw).toDRW();
	}
}
