/*
 * Holds a memoryless game strategy as a set of chosen transitions grouped by source state. The
 * moves allowed from a state depend only on that state, so the history argument of the Strategy
 * interface is ignored. Transitions are kept in TreeSets ordered by GraphicComponentComparator.
 * More than one transition may be chosen at the same state.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.pelrenex.goal.core.aut.GraphicComponentComparator;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Strings;

public class MemorylessStrategy implements Strategy<Void> {
  /**
   * Maps each source state to the transitions chosen there.
   */
  private Map<GameState, Collection<GameTransition>> map;
  
  public MemorylessStrategy() {
    map = new HashMap<GameState, Collection<GameTransition>>();
  }

  /**
   * Starts empty, then adds every transition held by the given strategy.
   */
  public MemorylessStrategy(MemorylessStrategy strategy) {
    this();
    addStrategy(strategy);
  }
  
  public void addStrategy(MemorylessStrategy s) {
    addTransitions(s.getTransitions());
  }
  
  /**
   * Rejects a transition with IllegalArgumentException unless both ends are game states; the
   * per-state set is created the first time a source state is seen.
   */
  public void addTransition(GameTransition t) {
    State src = t.getFromState();
    State dst = t.getToState();
    if (src instanceof GameState && dst instanceof GameState) {
      GameState gs = (GameState)src;
      Collection<GameTransition> trans = map.get(gs);
      if (trans == null) {
        // The comparator decides what counts as a duplicate, so adding an equal transition again
        // changes nothing.
        trans = new TreeSet<GameTransition>(new GraphicComponentComparator());
        map.put(gs, trans);
      }
      trans.add(t);
    } else {
      throw new IllegalArgumentException("The states of the transition " + t + " are not game states.");
    }
  }
  
  public void addTransitions(GameTransition[] trans) {
    for (GameTransition t: trans) {
      addTransition(t);
    }
  }
  
  public void addTransitions(Collection<? extends GameTransition> trans) {
    addTransitions(trans.toArray(new GameTransition[0]));
  }
  
  /**
   * Only that state's set is searched; a set emptied by removals stays in the map, so toString
   * still lists the state with an empty successor set.
   */
  public boolean removeTransition(GameTransition t) {
    GameState src = t.getFromState();
    if (map.containsKey(src))
      return map.get(src).remove(t);
    return false;
  }
  
  public boolean removeTransitions(GameTransition[] trans) {
    boolean b = false;
    for (GameTransition t: trans) {
      // Every transition in the array is removed; the result is true if any removal succeeded.
      b = removeTransition(t) || b;
    }
    return b;
  }
  
  public boolean removeTransitions(Collection<? extends GameTransition> trans) {
    return removeTransitions(trans.toArray(new GameTransition[0]));
  }
  
  /**
   * Merges all per-state sets into one new sorted set on each call.
   */
  public Collection<GameTransition> getTransitions() {
    Collection<GameTransition> trans = new TreeSet<GameTransition>(new GraphicComponentComparator());
    for (Collection<GameTransition> ts: map.values()) {
      trans.addAll(ts);
    }
    return trans;
  }
  
  public void clear() {
    map.clear();
  }
  
  @Override
  public Collection<GameState> getSuccessors(GameState s, Void history) {
    Collection<GameState> res = new TreeSet<GameState>(new GraphicComponentComparator());
    if (map.containsKey(s)) {
      for (GameTransition t: map.get(s))
        res.add(t.getToState());
      return res;
    }
    return res;
  }
  
  public Collection<GameState> getSuccessors(GameState s) {
    return getSuccessors(s, null);
  }
  
  /**
   * Prints one "state -> {successors}" entry per source state, in the HashMap's iteration order.
   */
  @Override
  public String toString() {
    List<String> strs = new ArrayList<String>();
    for (GameState s: map.keySet()) {
      strs.add(s.getDisplayName() + " -> {" + Strings.concat(getSuccessors(s), ", ") + "}");
    }
    return Strings.concat(strs, ", ");
  }
  
}
