package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.logic.bool.BoolExp;
import org.pelrenex.goal.core.util.Strings;

/**
 * An acceptance condition given, as in the Hanoi Omega-Automata format, by a Boolean formula over
 * numbered acceptance sets: Inf(i) holds for a run that visits set i infinitely often, Fin(i) for
 * one that visits it only finitely often, and a negated atom such as Inf(!i) speaks of the
 * complement of set i. The atoms are combined with and and or.
 * 
 * <p>
 * The sets are kept by their IDs, which run from 0 as in the format; an ID may have no set. A set
 * may hold states or transitions, and the acceptance is on whichever of the two the sets hold.
 * Every set has this object registered as a listener, so edits to any set are passed on as
 * automaton events.
 */
public class HanoiAcc extends Acc<Run<?, ?>> implements SetListener<GraphicComponent> {

	private static final long serialVersionUID = -2983450971627361048L;

	/**
	 * The acceptance sets by ID, in ascending order of ID.
	 */
	private Map<Integer, GraphicComponentSet> sets = new TreeMap<Integer, GraphicComponentSet>();

	/**
	 * A new condition is false, like the format's "Acceptance: 0 f": no run is accepting until a
	 * condition is given.
	 */
	private BoolExp<AcceptanceAtom> condition = BoolExp.getFalse();

	/**
	 * Maps each hidden component to the IDs of the sets it was taken out of, so that showing it
	 * again puts it back into exactly those sets.
	 */
	private Map<GraphicComponent, List<Integer>> invisible = new HashMap<GraphicComponent, List<Integer>>();

	public HanoiAcc() {
	}

	@Override
	public String getASCIIName() {
		return "Hanoi";
	}

	public BoolExp<AcceptanceAtom> getCondition() {
		return condition;
	}

	public void setCondition(BoolExp<AcceptanceAtom> exp) {
		this.condition = exp;
		this.dispatchAutomatonEvent();
	}

	/**
	 * Returns the live map from IDs to sets, so changes made through it skip listener
	 * registration and events.
	 */
	public Map<Integer, GraphicComponentSet> getAcceptanceSets() {
		return sets;
	}

	/**
	 * Returns the set of the given ID, or null if there is none.
	 */
	public GraphicComponentSet getAt(int id) {
		return sets.get(id);
	}

	/**
	 * Puts the set under the given ID, in place of any set that was there; the replaced set no
	 * longer raises events here.
	 */
	public void setAt(GraphicComponentSet set, int id) {
		// Putting the same set again removes and then adds this listener, so it stays registered
		// only once.
		GraphicComponentSet old = sets.put(id, set);
		if (old != null) {
			old.removeSetListener(this);
		}
		set.addSetListener(this);
		this.dispatchAutomatonEvent();
	}

	/**
	 * Adds the component to the set of the given ID, creating the set if there is none yet.
	 */
	public void addAt(GraphicComponent c, int id) {
		GraphicComponentSet set = sets.get(id);
		if (set == null) {
			// Created through setAt, so the new set has this object as its listener like every
			// other set.
			set = new GraphicComponentSet();
			setAt(set, id);
		}
		set.add(c);
	}

	/**
	 * Removes the component from the set of the given ID, if both exist.
	 */
	public void removeAt(GraphicComponent c, int id) {
		GraphicComponentSet set = sets.get(id);
		if (set != null) {
			// An ID without a set is ignored; a set left empty stays in the map.
			set.remove(c);
		}
	}

	public boolean containsAt(GraphicComponent c, int id) {
		GraphicComponentSet set = sets.get(id);
		return set != null && set.contains(c);
	}

	/**
	 * Returns the IDs of the sets that hold the component, in ascending order.
	 */
	public Set<Integer> idsOf(GraphicComponent c) {
		Set<Integer> res = new TreeSet<Integer>();
		for (Map.Entry<Integer, GraphicComponentSet> e : sets.entrySet()) {
			if (e.getValue().contains(c)) {
				res.add(e.getKey());
			}
		}
		return res;
	}

	/**
	 * The number of acceptance sets as the format counts them: one more than the largest ID in
	 * use, either by a set or by the condition, so that every ID is below it.
	 */
	@Override
	public int size() {
		// Starts at -1 so that no sets and a condition without atoms give 0. With sets 0 and 2 and
		// the atom Inf(4), the size is 5.
		int max = -1;
		for (Integer id : sets.keySet()) {
			max = Math.max(max, id);
		}
		for (AcceptanceAtom atom : condition.getAtomics()) {
			max = Math.max(max, atom.getID());
		}
		return max + 1;
	}

	@Override
	public boolean contains(GraphicComponent c) {
		for (GraphicComponentSet set : sets.values()) {
			if (set.contains(c)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void remove(GraphicComponent c) {
		// Only states and transitions can be members, so other components are ignored.
		if (!(c instanceof State) && !(c instanceof Transition)) {
			return;
		}
		for (GraphicComponentSet set : sets.values()) {
			set.remove(c);
		}
	}

	@Override
	public HanoiAcc newInstance() {
		return new HanoiAcc();
	}

	@Override
	public <T extends GraphicComponent> void replace(T c, Set<T> set) {
		// Only sets that held c receive its replacements, as for the indexed conditions.
		for (GraphicComponentSet as : sets.values()) {
			if (as.contains(c)) {
				as.remove(c);
				// The replacements join every set that held c, so they keep its acceptance.
				as.addAll(set);
			}
		}
	}

	@Override
	public <T extends GraphicComponent> boolean isMergeable(T e1, T e2) {
		// Merging must not change the acceptance of either, so both must be in the same sets.
		for (GraphicComponentSet set : sets.values()) {
			if (set.contains(e1) != set.contains(e2)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The acceptance is on states when the sets hold states, and on transitions otherwise, as for
	 * a condition with no members yet. A set holds only one kind, so the first member of each set
	 * tells which.
	 */
	@Override
	public Position getAcceptanceOn() {
		// The first non-empty set in ascending ID order decides.
		for (GraphicComponentSet set : sets.values()) {
			if (!set.isEmpty()) {
				return set.first() instanceof State ? Position.OnState : Position.OnTransition;
			}
		}
		return Position.OnTransition;
	}

	/**
	 * Gives the IDs of the sets that hold the component, such as "0, 2", and an empty string when
	 * it is in no set.
	 */
	@Override
	public String getAcceptanceString(GraphicComponent c) {
		return Strings.concat(idsOf(c), ", ");
	}

	@Override
	public void reorder() {
		for (GraphicComponentSet set : sets.values()) {
			set.reorder();
		}
		// Null name and value, since reordering changes no single property.
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}

	/**
	 * Evaluates the condition on the components that the suffix of the run repeats forever: the
	 * states of a run of states, the transitions of a run of transitions.
	 */
	@Override
	public boolean isAccepting(Run<?, ?> run) {
		// With suffix {q1, q2} and set 0 = {q1}, Inf(0) holds, Fin(0) fails and Inf(!0) holds,
		// since q2 lies outside set 0.
		final List<? extends GraphicComponent> suffix = run.getSuffix();
		return condition.evaluate(atom -> {
			GraphicComponentSet set = sets.get(atom.getID());
			// A missing set is taken as empty.
			boolean visited;
			if (atom.isNegated()) {
				// The complement of the set is visited when some component is outside it.
				visited = false;
				// With no set every component lies outside it, so the complement is visited
				// whenever the suffix is not empty.
				for (GraphicComponent c : suffix) {
					if (set == null || !set.contains(c)) {
						visited = true;
						break;
					}
				}
			} else {
				visited = false;
				if (set != null) {
					for (GraphicComponent c : suffix) {
						if (set.contains(c)) {
							visited = true;
							break;
						}
					}
				}
			}
			// Fin is the negation of Inf over the same set or complement.
			return atom.getType() == AcceptanceType.Infinite ? visited : !visited;
		});
	}

	@Override
	protected void setVisible(GraphicComponent c, boolean b) {
		// Showing a component that was never recorded does nothing.
		if (b && invisible.containsKey(c)) {
			for (Integer id : invisible.remove(c)) {
				// addAt creates the set again if it was taken away while the component was hidden.
				addAt(c, id);
			}
		} else if (!b) {
			List<Integer> ids = new ArrayList<Integer>();
			for (Map.Entry<Integer, GraphicComponentSet> e : sets.entrySet()) {
				if (e.getValue().contains(c)) {
					e.getValue().remove(c);
					ids.add(e.getKey());
				}
			}
			// A component that was in no set is not recorded, so showing it later adds it nowhere.
			if (!ids.isEmpty()) {
				invisible.put(c, ids);
			}
		}
	}

	@Override
	public boolean isInfinite() {
		// Always infinite-word acceptance, whether the sets hold states or transitions.
		return true;
	}

	@Override
	public void setChanged(SetEvent<GraphicComponent> e) {
		// Any change to any set counts as a change of the automaton.
		this.dispatchAutomatonEvent();
	}

	@Override
	public HanoiAcc clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		HanoiAcc acc = this.newInstance();
		for (Map.Entry<Integer, GraphicComponentSet> e : sets.entrySet()) {
			GraphicComponentSet set = new GraphicComponentSet();
			for (GraphicComponent c : e.getValue()) {
				// With a null map the original components are reused. Otherwise each one is mapped
				// into the copied automaton.
				if (c instanceof State) {
					set.add(smap == null ? c : smap.get(c));
				} else if (c instanceof Transition) {
					set.add(tmap == null ? c : tmap.get(c));
				} else {
					assert (false);
				}
			}
			// setAt makes the copy the listener of each new set, never of this object's sets.
			acc.setAt(set, e.getKey());
		}
		// The condition is never changed in place, so the copy can share it.
		acc.condition = condition;
		return acc;
	}

	@Override
	public HanoiAcc clone() {
		return this.clone(null, null);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The condition comes first, then one line per set, such as "0: ..." in ascending ID
		// order.
		sb.append(condition.toString() + "\n");
		for (Map.Entry<Integer, GraphicComponentSet> e : sets.entrySet()) {
			sb.append(e.getKey() + ": " + e.getValue().toString() + "\n");
		}
		return sb.toString();
	}

}
