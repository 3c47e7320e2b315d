/*
 * Builds a deterministic Rabin automaton from a Büchi automaton by exploring Safra trees. toDRW
 * starts from the tree whose root holds the initial state, pops trees from a stack and computes
 * one successor per symbol with getSuccessor. getState maps each distinct tree to a state and
 * files that state into the Rabin pairs. Pair i belongs to node name i. Options can delegate to
 * history trees, or add shortcuts for accepting self-loops and for labels inside the set that
 * getSuccAcc computes.
 */
package org.pelrenex.goal.core.comp.safra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.schewe.ScheweConverter;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Sets;

public class SafraConverter {
	
	/**
	 * Read by Node.addChild to order siblings by name instead of by insertion.
	 */
	public static boolean hack = false;
	
	static class NBW2DRWConverter {
		
		private final FSA nbw;
		private FSA drw;
		
		private RabinAcc acc = new RabinAcc();
		
		/**
		 * Keys compare through SafraTree.equals, so trees with the same printed form share one
		 * state.
		 */
		private Map<SafraTree, SafraState> map = new HashMap<SafraTree, SafraState>();
		
		private int sid = 0;
		
		// When set, the successor tree is computed by moving before spawning
		// instead of spawning before moving.
		private boolean modified = false;
		
		/**
		 * Trees that became their own successor under the accepting-self-loop option; toDRW gives
		 * each one a Rabin pair of its own.
		 */
		private Set<SafraTree> true_trees = new HashSet<SafraTree>();
		/**
		 * Both sets are filled by toDRW only when their option is on, and they are read only under
		 * that same option.
		 */
		private StateSet acc_true_loops = null;
		private StateSet succ_acc = null;
		
		private Properties options = null;
		
		public NBW2DRWConverter(FSA aut, boolean m) {
			this(aut, new Properties(), m);
		}
		
		public NBW2DRWConverter(FSA aut, Properties opt, boolean m) {
			this.nbw = aut.clone();
			this.modified = m;
			nbw.completeTransitions();
			this.options = opt;
		}
		
		public SafraState getState(SafraTree tree) {
			if(map.containsKey(tree)) {
				return map.get(tree);
			} else {
				SafraState state = new SafraState(sid++, tree);
				String tree_str = tree.toString();
				state.setDescription(tree_str);
				state.getProperties().setProperty("SafraTree", tree_str);
				drw.addState(state);
				
				map.put(tree, state);
				// A tree that does not use name i joins the left set of pair i, and one whose node
				// i went green joins the right set. For example, a tree using names 0 and 2, with
				// 2 green, joins every left set except 0 and 2, and joins the right set of pair 2.
				for(int i = 0; i < acc.size(); i++) {
					Pair<StateSet, StateSet> pair = acc.getAt(i);
					if(!tree.hasName(i)) {
						pair.getLeft().add(state);
					}
					if(tree.hasGreenNode(i)) {
						pair.getRight().add(state);
					}
				}
				
				return state;
			}
		}
		
		public boolean containsSafraTree(SafraTree tree) {
			return map.keySet().contains(tree);
		}

		public SafraTree getSuccessor(SafraTree pred, String symbol) {
			SafraTree succ = null;
			
			// If the root label holds an accepting state that loops to itself on every symbol, the
			// tree is its own successor; the test does not depend on the symbol, so this holds for
			// all symbols.
			if(options.getPropertyAsBoolean(SafraConstruction.O_ACCEPTING_TRUE_LOOPS)
					&&
					!Sets.intersect(pred.getRoot().getLabel(), acc_true_loops).isEmpty()) {
				succ = pred;
				true_trees.add(succ);
			}
			
			if(succ == null) {
				// The predecessor is already a map key, so the work is done on a clone. In either
				// order, move gives every node a fresh label set before merge cuts labels in
				// place.
				succ = pred.clone();
				if(!modified) {
					succ.spawn();
					succ.move(symbol);
				} else {
					succ.move(symbol);
					succ.spawn();
				}
				succ.merge();
				succ.shrink();
				
				if(options.getPropertyAsBoolean(SafraConstruction.O_ALL_SUCCESSORS_ACCEPTING)) {
					addAdditionalMarking(succ);
				}
			}
			return succ;
		}
		
		/**
		 * Walks down from the root. A node whose whole label lies in succ_acc loses its children,
		 * their names return to the pool, and its name is recorded as green without changing its
		 * colour. Its subtree is not explored further.
		 */
		private void addAdditionalMarking(SafraTree tree) {
			Stack<Node> stack = new Stack<Node>();
			stack.add(tree.getRoot());
			while(!stack.isEmpty()) {
				Node parent = stack.pop();
				if(succ_acc.containsAll(parent.getLabel())) {
					for(Node child : parent.getChildren())
						tree.removeNode(child);
					tree.addGreenNode(parent.getName());
				} else {
					stack.addAll(parent.getChildren());
				}
			}
		}
		
		/**
		 * Collects accepting states that have a self-loop on every symbol; the inner loop stops at
		 * the first symbol without one.
		 */
		private StateSet getSourceAccTrueLoops(String[] alphabet) {
			StateSet set = new StateSet();
			for(State s : nbw.getStates()) {
				boolean acc_true_loop = nbw.getAcc().contains(s);
				for(int i = 0; i < alphabet.length && acc_true_loop; i++) {
					if(!nbw.getSuccessors(s, alphabet[i]).contains(s)) {
						acc_true_loop = false;
					}
				}
				if(acc_true_loop) {
					set.add(s);
				}
			}
			return set;
		}
		
		/**
		 * True when every state is accepting, or when exactly one is not and that one has no
		 * self-loop; in both cases every cycle inside the component passes an accepting state.
		 */
		private boolean isAllAcceptingMSCC(StateSet mscc) {
			Acc<?> acc = nbw.getAcc();
			int num_non_accepting = 0;
			State last_non_accepting = null;
			for(State state : mscc) {
				if(!acc.contains(state)) {
					num_non_accepting++;
					last_non_accepting = state;
				}
			}
			if(num_non_accepting == 0)
				return true;
			if(num_non_accepting == 1
					&& !nbw.getSuccessors(last_non_accepting).contains(last_non_accepting)) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Starts from the components accepted by isAllAcceptingMSCC. It then adds any predecessor
		 * whose every successor is in the set or accepting, and pushes each added state so its own
		 * predecessors get tested. The outer loop repeats until a pass adds nothing.
		 */
		private StateSet getSuccAcc() {
			StateSet set = new StateSet();
			Acc<?> acc = nbw.getAcc();
			for(StateSet mscc : OmegaUtil.getMSCCs(nbw)) {
				if(isAllAcceptingMSCC(mscc))
					set.addAll(mscc);
			}
			
			int size;
			do {
				size = set.size();
				Stack<State> unvisited = new Stack<State>();
				unvisited.addAll(set);
				while(!unvisited.isEmpty()) {
					State state = unvisited.pop();
					for(State pred : nbw.getPredecessors(state)) {
						if(set.contains(pred)) {
							continue;
						} else {
							boolean ok = true;
							for(State succ : nbw.getSuccessors(pred)) {
								if(!set.contains(succ) && !acc.contains(succ)) {
									ok = false;
									break;
								}
							}
							if(ok) {
								unvisited.add(pred);
								set.add(pred);
							}
						}
					}
				}
			} while(set.size() != size);
			
			return set;
		}
		
		public FSA toDRW() {
			// drw is non-null after delegating to ScheweConverter or after an earlier call, and it
			// is then returned as is.
			if(options.getPropertyAsBoolean(SafraConstruction.O_HISTORY_TREE)) {
				this.drw = ScheweConverter.NBW2DRW(nbw);
			}
			
			if(drw != null)
				return drw;
			
			String[] alphabet = nbw.getAlphabet();
			
			if(options.getPropertyAsBoolean(SafraConstruction.O_ACCEPTING_TRUE_LOOPS)) {
				this.acc_true_loops = this.getSourceAccTrueLoops(alphabet);
			}
			if(options.getPropertyAsBoolean(SafraConstruction.O_ALL_SUCCESSORS_ACCEPTING)) {
				this.succ_acc = this.getSuccAcc();
			}
			
			this.drw = new FSA(nbw.getAlphabetType(), nbw.getLabelPosition());
			drw.expandAlphabet(nbw.getAtomicPropositions());
			
			// There is one pair per possible node name, matching SafraTree's pool of twice the
			// state count. The pairs are created before the first getState so that the initial
			// state is filed too.
			for(int i = 0; i < nbw.getStateSize() * 2; i++)
				acc.add(Pair.create(new StateSet(), new StateSet()));
			drw.setAcc(acc);
			
			SafraTree tree = new SafraTree(nbw, StateSet.create(nbw.getInitialState()));
			drw.addInitialState(getState(tree));
			
			Stack<SafraTree> stack = new Stack<SafraTree>();
			stack.push(tree);
			
			while(!stack.isEmpty()) {
				SafraTree pred_tree = stack.pop();
				SafraState pred = getState(pred_tree);
				
				for(String symbol : alphabet) {
					SafraTree succ_tree = getSuccessor(pred_tree, symbol);
					// Only unmapped trees are pushed, and getState maps them at once, so each
					// distinct tree is expanded once.
					if(!containsSafraTree(succ_tree)) {
						stack.push(succ_tree);
					}
					SafraState succ = getState(succ_tree);
					
					drw.createTransition(pred, succ, symbol);
				}
			}
			
			// A pair with an empty right set can never be met, so it is dropped; the i-- makes the
			// loop check next the pair that shifted into slot i.
			for(int i = 0; i < acc.size(); i++) {
				Pair<StateSet, StateSet> pair = acc.getAt(i);
				if(pair.getRight().isEmpty()) {
					acc.removeAt(i--);
				}
			}
			
			// The state loops to itself on every symbol, so a pair with an empty left set and that
			// state on the right accepts every run that reaches it.
			if(options.getPropertyAsBoolean(SafraConstruction.O_ACCEPTING_TRUE_LOOPS)) {
				for(SafraTree true_tree : this.true_trees)
					acc.add(Pair.create(new StateSet(), StateSet.create(getState(true_tree))));
			}
			
			return drw;
		}
	}
	
	public static FSA NBW2DRW(FSA nbw, Properties options) {
		if (!OmegaUtil.isNBW(nbw))
			throw new IllegalArgumentException(Message
					.onlyForFSA(BuchiAcc.class));
		return new NBW2DRWConverter(nbw, options, false).toDRW();
	}
	
	public static FSA NBW2DRW(FSA nbw) {
		if (!OmegaUtil.isNBW(nbw))
			throw new IllegalArgumentException(Message
					.onlyForFSA(BuchiAcc.class));
		return new NBW2DRWConverter(nbw, false).toDRW();
	}
	
	public static FSA ModifiedNBW2DRW(FSA nbw, Properties options) {
		if (!OmegaUtil.isNBW(nbw))
			throw new IllegalArgumentException(Message
					.onlyForFSA(BuchiAcc.class));
		return new NBW2DRWConverter(nbw, options, true).toDRW();
	}
	
	public static FSA ModifiedNBW2DRW(FSA nbw) {
		if (!OmegaUtil.isNBW(nbw))
			throw new IllegalArgumentException(Message
					.onlyForFSA(BuchiAcc.class));
		return new NBW2DRWConverter(nbw, true).toDRW();
	}

}
