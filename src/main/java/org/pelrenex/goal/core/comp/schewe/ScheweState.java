package org.pelrenex.goal.core.comp.schewe;

import org.pelrenex.goal.core.aut.fsa.FSAState;

/**
 * Represents a state created by Schewe's NBW2DRW/DPW algorithm.
 * 
 */
public class ScheweState extends FSAState {

  private static final long serialVersionUID = -281015732087736341L;

  /** The underlying history tree */
  private HistoryTree tree;

  /**
   * Constructs a state with a given ID and history tree.
   * 
   * @param id
   *          the ID
   * @param t
   *          the history tree
   */
  public ScheweState(int id, HistoryTree t) {
    super(id);
    tree = t;
  }

  /**
   * Returns the history tree of this state.
   * 
   * @return the history tree
   */
  public HistoryTree getHistoryTree() {
    return tree;
  }

  /**
   * Sets the history tree of this state.
   * 
   * @param t
   *          the history tree
   */
  public void setHistoryTree(HistoryTree t) {
    tree = t;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.pelrenex.goal.core.aut.fsa.FSAState#clone()
   */
  @Override
  public ScheweState clone() {
    // Deep-copies the history tree, so changes to the clone's tree do not reach this state.
    ScheweState s = new ScheweState(this.getID(), this.tree.clone());
    // Copies the remaining state info from the original after construction.
    s.copyInfo(this);
    return (s);
  }

}
