package org.pelrenex.goal.core.comp.schewe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Pair;

/**
 * Transforms a nondeterministic Büchi automaton (NBW) into a DRW/DPW
 * using Schewe's algorithm.
 * 
 */
public class ScheweConverter {

  /**
   * Supports converting a NBW into a DRW using Schewe's <i>history tree</i>
   * algorithm.
   */
  static class NBW2DRWConverter {
    /** The input NBW */
    private final FSA nbw;
    /** The output DRW */
    private FSA drw;
    /** The acceptance condition of the DRW */
    private RabinAcc acc = new RabinAcc();
    /**
     * The mapping from a node path to the corresponding Rabin pair.
     */
    private Map<List<Integer>, Pair<StateSet, StateSet>> amap =
        new HashMap<List<Integer>, Pair<StateSet, StateSet>>();
    /** The mapping from a HistoryTree to its state in the DRW */
    private Map<HistoryTree, ScheweState> map =
        new HashMap<HistoryTree, ScheweState>();
    /** The ID generator for the state in the DRW */
    private int sid = 0;

    /**
     * Constructs a converter with a given NBW A.
     * 
     * @param aut
     *          the input NBW
     */
    public NBW2DRWConverter(FSA aut) {
      // Cloned because completeTransitions mutates the automaton and the caller's NBW must stay
      // unchanged.
      this.nbw = aut.clone();
      // Every state must have a successor for every symbol, or history trees would lose states
      // with no way back.
      this.nbw.completeTransitions();
    }

    /**
     * Gets the state with a history tree.
     * 
     * @param tree
     *          the history tree
     * @return the corresponding state
     */
    public ScheweState getState(HistoryTree tree) {
      /* If we have created the corresponding state */
      if (map.containsKey(tree)) {
        // Lookup relies on HistoryTree's string-based equals and hashCode.
        return map.get(tree);
      } else {
        ScheweState state = new ScheweState(sid++, tree);
        String str = tree.toString();
        state.setDescription(str);
        state.getProperties().setProperty(HistoryTree.NAME, str);
        drw.addState(state);
        map.put(tree, state);
        addToAcc(state);
        return (state);
      }
    }

    /**
     * Adds the state into the acceptance component of the DRW.
     * 
     * @param state
     *          the state to be added
     */
    private void addToAcc(ScheweState state) {
      HistoryTree tree = state.getHistoryTree();
      for (Node accepting : tree.getAcceptingNodes()) {
        // Rabin pairs are keyed by node path (CIDs), not by UID, so nodes in the same position
        // across trees share one pair.
        List<Integer> path = accepting.getPath();
        Pair<StateSet, StateSet> pair = amap.get(path);
        if (pair == null) {
          pair = Pair.create(new StateSet(), new StateSet());
          amap.put(path, pair);
          acc.add(pair);
        }
        // Right component holds states where the node at this path is accepting; the left is
        // filled later with unstable ones.
        pair.getRight().add(state);
      }
    }

    /**
     * Completes the DRW by adding unstable states into corresponding Rabin
     * pairs.
     */
    private void finalizeAcc() {
      /* Adds unstable states into corresponding Rabin pairs */
      for (List<Integer> path : amap.keySet()) {
        Pair<StateSet, StateSet> pair = amap.get(path);
        for (HistoryTree tree : map.keySet()) {
          if (tree.isUnstable(path)) {
            // Runs after exploration so every reached tree is checked against every path; the
            // state already exists, so getState only looks it up.
            pair.getLeft().add(getState(tree));
          }
        }
      }
    }

    /**
     * Checks if this converter contains the history tree.
     * 
     * @param tree
     *          the history tree
     * @return true if this converter contains the history tree
     */
    public boolean containsHistoryTree(HistoryTree tree) {
      return (map.keySet().contains(tree));
    }

    /**
     * Gets the successor history tree of a given history tree with a symbol.
     * 
     * @param pred
     *          the predecessor history tree
     * @param symbol
     *          the symbol to be received
     * @return the successor history tree
     */
    public HistoryTree getSuccessor(HistoryTree pred, String symbol) {
      // Works on a clone so the predecessor tree, already used as a map key, is not altered.
      HistoryTree succ = pred.clone();
      // Marks from the predecessor must not carry over into the successor's acceptance.
      succ.reset();
      succ.move(symbol);
      succ.spawn();
      succ.merge();
      succ.shrink();
      // The step order matters: merge needs spawned children, shrink needs disjoint labels, and
      // reorder needs the final set of acceptings.
      succ.reorder();
      return (succ);
    }

    /**
     * Converts the NBW into a DRW.
     * 
     * @return the DRW
     */
    public FSA toDRW() {
      // The result is cached; calling again returns the same automaton.
      if (this.drw != null) {
        return this.drw;
      }

      String[] alphabet = nbw.getAlphabet();

      this.drw = new FSA(nbw.getAlphabetType(), nbw.getLabelPosition());
      this.drw.expandAlphabet(nbw.getAtomicPropositions());
      this.drw.setAcc(this.acc);

      HistoryTree tree = new HistoryTree(nbw, StateSet.create(nbw.getInitialState()));
      this.drw.addInitialState(getState(tree));

      Stack<HistoryTree> stack = new Stack<HistoryTree>();
      stack.push(tree);

      while (!stack.isEmpty()) {
        HistoryTree pred_tree = stack.pop();
        ScheweState pred = getState(pred_tree);

        for (String symbol : alphabet) {
          HistoryTree succ_tree = getSuccessor(pred_tree, symbol);
          // Checked before getState, which would otherwise register the tree and hide that it is
          // new.
          if (!containsHistoryTree(succ_tree)) {
            stack.push(succ_tree);
          }
          ScheweState succ = getState(succ_tree);

          this.drw.createTransition(pred, succ, symbol);
        }
      }

      // Must come after exploration, since unstable states are collected from all trees in map.
      finalizeAcc();

      return (drw);
    }
  }

  /**
   * Converts a NBW into a DPW using history trees with the LIR enabled.
   * 
   */
  static class NBW2DPWConverter {
    /** The input NBW A */
    private final FSA nbw;
    /** The output DPW A */
    private FSA dpw;
    /** The acceptance condition of the DPW A */
    private ParityAcc acc = new ParityAcc();
    /** The mapping from a HistoryTree to its state in the DPW */
    private Map<HistoryTree, ScheweState> map =
        new HashMap<HistoryTree, ScheweState>();
    /** The state id generator for the state in the DPW */
    private int sid = 0;

    /**
     * Constructs a converter with a given NBW A.
     * 
     * @param aut
     *          the input NBW
     */
    public NBW2DPWConverter(FSA aut) {
      this.nbw = aut.clone();
      this.nbw.completeTransitions();
    }

    /**
     * Gets the corresponding state to a history tree in the DPW.
     * 
     * @param tree
     *          the history tree
     * @return the corresponding state
     */
    public ScheweState getState(HistoryTree tree) {
      /* If we have created the corresponding state */
      if (map.containsKey(tree)) {
        return map.get(tree);
      } else {
        ScheweState state = new ScheweState(sid++, tree);
        String str = tree.toString();
        state.setDescription(str);
        state.getProperties().setProperty(HistoryTree.NAME, str);
        dpw.addState(state);
        // Parity is fixed at state creation from the tree's last updateLIR.
        acc.setParity(state, tree.getParity());
        map.put(tree, state);
        return (state);
      }
    }

    /**
     * Checks if a given history tree is already added into the DPW.
     * 
     * @param tree
     *          the history tree
     * @return true if the history tree is added
     */
    public boolean containsHistoryTree(HistoryTree tree) {
      return (map.keySet().contains(tree));
    }

    /**
     * Gets the successor history tree of a given history tree with a symbol.
     * 
     * @param pred
     *          the predecessor history tree
     * @param symbol
     *          the symbol
     * @return the successor history tree
     */
    public HistoryTree getSuccessor(HistoryTree pred, String symbol) {
      HistoryTree succ = pred.clone();
      succ.reset();
      succ.move(symbol);
      succ.spawn();
      succ.merge();
      succ.shrink();
      succ.reorder();

      return (succ);
    }

    /**
     * Converts the NBW A into a DPW A.
     * 
     * @return the DPW A
     */
    public FSA toDPW() {
      if (this.dpw != null) {
        return this.dpw;
      }

      String[] alphabet = nbw.getAlphabet();

      this.dpw = new FSA(nbw.getAlphabetType(), nbw.getLabelPosition());
      this.dpw.expandAlphabet(nbw.getAtomicPropositions());
      this.dpw.setAcc(this.acc);

      HistoryTree tree = new HistoryTree(nbw, StateSet.create(nbw.getInitialState()));
      // Must be set before getState, because the rendered string, and so the state key, includes
      // LIR indices and parity.
      tree.setLIREnabled(true);
      this.dpw.addInitialState(getState(tree));

      Stack<HistoryTree> stack = new Stack<HistoryTree>();
      stack.push(tree);

      while (!stack.isEmpty()) {
        HistoryTree pred_tree = stack.pop();
        ScheweState pred = getState(pred_tree);

        for (String symbol : alphabet) {
          HistoryTree succ_tree = getSuccessor(pred_tree, symbol);
          if (!containsHistoryTree(succ_tree)) {
            stack.push(succ_tree);
          }
          ScheweState succ = getState(succ_tree);

          this.dpw.createTransition(pred, succ, symbol);
        }
      }

      return (dpw);
    }
  }

  /**
   * Transforms a given NBW into a DRW. If the given automaton is not a NBW, then
   * an {@link IllegalArgumentException} will be thrown.
   * 
   * @param nbw
   *          the input NBW
   * @return the output DRW
   */
  public static FSA NBW2DRW(FSA nbw) {
    if (!OmegaUtil.isNBW(nbw)) {
      throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
    } else {
      return (new NBW2DRWConverter(nbw).toDRW());
    }
  }

  /**
   * Transforms a given NBW into a DPW. If the given automaton is not a NBW,
   * then an {@link IllegalArgumentException} will be thrown.
   * 
   * @param nbw
   *          the input NBW
   * @return the output DPW
   */
  public static FSA NBW2DPW(FSA nbw) {
    if (!OmegaUtil.isNBW(nbw)) {
      throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
    } else {
      return (new NBW2DPWConverter(nbw).toDPW());
    }
  }
}
