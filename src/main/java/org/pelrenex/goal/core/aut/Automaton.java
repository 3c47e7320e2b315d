/*
 * Keeps a labeled graph of states and transitions, together with initial states, an acceptance
 * condition and a set of atomic propositions, and notifies registered listeners after each change.
 * Transitions are held in one set plus three indexes: by source, by target, and by source and
 * target pair. Every add, remove, hide and show keeps these indexes in step, and the successor,
 * predecessor and lookup queries read from them. Hidden layers are kept on stacks: pushing a layer
 * hides components together with their adjacent transitions, and popping restores the top layer.
 * Transition labels can be switched between a complete form, with one label per full assignment of
 * the propositions, and a simplified form that merges such labels. The alphabet can be grown,
 * shrunk or renamed, and labels are rewritten to match. Subclasses supply the concrete state,
 * transition and automaton instances used by creation and cloning.
 */
package org.pelrenex.goal.core.aut;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

import org.pelrenex.goal.core.AbstractEditable;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Relation;

/**
 * Automaton is an abstract class defining a labeled graph, which can be used to
 * represent various types of automata. Automaton has type {@link Position}
 * indicating whether the labels of an <code>Automaton</code> are placed on
 * states or on transitions.
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class Automaton extends AbstractEditable implements Cloneable,
		Serializable {

	private static final long serialVersionUID = 416134288835069462L;

	// Property key under which getFormula and setFormula store the formula text;
	// getBuiltinPropertyNames reports it as built in, so isMergable does not treat it as a custom
	// property when it compares transitions.
	public static final String FORMULA = "Formula";

	@Override
	public Collection<String> getBuiltinPropertyNames() {
		// The list from the superclass is extended in place, so callers see FORMULA alongside the
		// inherited names.
		Collection<String> names = super.getBuiltinPropertyNames();
		names.add(FORMULA);
		return names;
	}

	/**
	 * The largest ID assigned to a state so far.
	 */
	protected int gsid = -1;

	/**
	 * The largest ID assigned to a transition so far.
	 */
	protected int gtid = -1;

	// States indexed so that getStateByID can look a state up by its ID; holds only the visible
	// states, while hidden ones sit in the top layer of invisible_states.
	protected StateMap states = new StateMap();
	// Each pushed layer has one entry on this stack and one on each of invisible_inits and
	// invisible_trans; the three stacks are always pushed and popped together, and only their tops
	// are changed.
	protected Stack<StateSet> invisible_states = new Stack<StateSet>();

	// Initial states; always a subset of states, since setInitialState and addInitialState ignore
	// states not contained and removeState drops the flag first.
	protected StateSet inits = new StateSet();
	protected Stack<StateSet> invisible_inits = new Stack<StateSet>();

	// All visible transitions; from_map, to_map and from_to_map must list exactly these, otherwise
	// the successor and predecessor queries disagree with getTransitions.
	protected TransitionSet trans = new TransitionSet();
	protected Stack<TransitionSet> invisible_trans = new Stack<TransitionSet>();

	// Index from a source state to its outgoing transitions; sets are created lazily in
	// addToTransitionMaps and may stay behind empty after removals.
	protected Map<State, TransitionSet> from_map = new HashMap<State, TransitionSet>();
	protected Map<State, TransitionSet> to_map = new HashMap<State, TransitionSet>();
	protected BinaryMap<State, State, TransitionSet> from_to_map = new BinaryMap<State, State, TransitionSet>();

	// Atomic propositions, kept sorted by the TreeSet, so getAtomicPropositions and expandLabels
	// walk them in alphabetical order.
	protected Set<String> aps = new TreeSet<String>();

	private Acc<?> acc = null;

	private AlphabetType atype = AlphabetType.PROPOSITIONAL;
	private Position lpos = Position.OnTransition;
	private Set<AutomatonListener> listeners = new HashSet<AutomatonListener>();

	// True while transition labels are in complete form; selects exact-label matching in
	// getSuccessors and getPredecessors, and decides whether expandAlphabet splits existing
	// transitions.
	protected boolean complete_transition = true;
	// When set, createTransition and addTransition throw IllegalArgumentException for labels the
	// alphabet type rejects, but only if labels sit on transitions.
	private boolean validate_transition_label = false;

	/**
	 * Creates an <code>Automaton</code> with given {@link AlphabetType} and
	 * {@link Position}.
	 * 
	 * @param type
	 *            the alphabet type of the new <code>Automaton</code>.
	 * @param pos
	 *            the position type of the new <code>Automaton</code>.
	 */
	public Automaton(AlphabetType type, Position pos) {
		// Both types are fixed here; afterwards only setAlphabetType and clone(Automaton) change
		// them.
		atype = type;
		lpos = pos;
	}

	public void addAutomatonListener(AutomatonListener listener) {
		// The listener set is locked both here and in dispatchAutomatonEvent, so registration can
		// happen while another thread is dispatching.
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeAutomatonListener(AutomatonListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	protected void dispatchAutomatonEvent(AutomatonEvent e) {
		// Listeners are copied to an array under the lock and called outside it, so a listener may
		// add or remove listeners during its callback without changing the loop it runs in.
		AutomatonListener[] ls = null;
		synchronized (listeners) {
			ls = listeners.toArray(new AutomatonListener[0]);
		}
		// The event is routed by its runtime type to exactly one callback per listener; the
		// subclass checks must stay ahead of the general else branch, which catches plain
		// automaton events.
		if (e instanceof StateEvent) {
			StateEvent ee = (StateEvent) e;
			for (AutomatonListener listener : ls) {
				listener.stateChanged(ee);
			}
		} else if (e instanceof TransitionEvent) {
			TransitionEvent ee = (TransitionEvent) e;
			for (AutomatonListener listener : ls) {
				listener.transitionChanged(ee);
			}
		} else if (e instanceof AccEvent) {
			AccEvent ee = (AccEvent) e;
			for (AutomatonListener listener : ls) {
				listener.accChanged(ee);
			}
		} else {
			for (AutomatonListener listener : ls) {
				listener.automatonChanged(e);
			}
		}
		// Every automaton event is also forwarded as an editable event whose name is the event ID
		// in decimal, so generic editable observers see the same changes.
		fireEditableEvent(new EditableEvent(this, String.valueOf(e.getID()),
				true));
	}

	// Moves one state between the visible structures and the top hidden layer; it does nothing
	// when the state is already on the requested side.
	private void setVisible(State s, boolean visible) {
		StateSet inv_states = invisible_states.peek();
		StateSet inv_inits = invisible_inits.peek();
		TransitionSet inv_trans = invisible_trans.peek();

		if (visible && inv_states.contains(s)) {
			states.add(s);
			inv_states.remove(s);
			// The initial flag travels with the state, so a hidden initial state becomes initial
			// again when shown.
			if (inv_inits.remove(s)) {
				inits.add(s);
			}

			// The layer is copied to an array because matching transitions are removed from it
			// inside the loop; any hidden transition touching s comes back with it and is
			// re-indexed.
			for (Transition t : inv_trans.toArray(new Transition[0])) {
				if (t.getFromState().equals(s) || t.getToState().equals(s)) {
					inv_trans.remove(t);
					trans.add(t);
					addToTransitionMaps(t);
				}
			}

			acc.setVisible(s, visible);
		} else if (!visible && states.contains(s)) {
			states.remove(s);
			inv_states.add(s);
			if (inits.remove(s)) {
				inv_inits.add(s);
			}

			// Hiding takes outgoing and incoming transitions out of the indexes before trans is
			// updated; removing the map entry for s first means a self-loop is found once from
			// each side but only re-added to the layer set.
			TransitionSet set = from_map.remove(s);
			if (set != null) {
				inv_trans.addAll(set);
				for (Transition t : set) {
					to_map.get(t.getToState()).remove(t);
					from_to_map.get(s, t.getToState()).remove(t);
				}
			}

			set = to_map.remove(s);
			if (set != null) {
				inv_trans.addAll(set);
				for (Transition t : set) {
					from_map.get(t.getFromState()).remove(t);
					from_to_map.get(t.getFromState(), s).remove(t);
				}
			}
			// Removing the whole layer from trans at once covers both outgoing and incoming
			// transitions collected above.
			trans.removeAll(inv_trans);
			acc.setVisible(s, visible);
		}

	}

	// Hides or shows a single transition, updating the three indexes directly; the endpoint
	// entries in from_map, to_map and from_to_map must already exist, which holds while both
	// endpoints are visible.
	private void setVisible(Transition t, boolean visible) {
		TransitionSet inv_trans = invisible_trans.peek();

		if (visible && inv_trans.contains(t)) {
			trans.add(t);
			inv_trans.remove(t);
			State from = t.getFromState();
			State to = t.getToState();

			from_map.get(from).add(t);
			to_map.get(to).add(t);
			from_to_map.get(from, to).add(t);

			acc.setVisible(t, visible);
		} else if (!visible && trans.contains(t)) {
			trans.remove(t);
			inv_trans.add(t);
			State from = t.getFromState();
			State to = t.getToState();

			from_map.get(from).remove(t);
			to_map.get(to).remove(t);
			from_to_map.get(from, to).remove(t);

			acc.setVisible(t, visible);
		}
	}

	private void setVisible(Collection<? extends GraphicComponent> comps,
			boolean visible) {
		// Copied to an array because the collection may be the top layer itself, which setVisible
		// shrinks while the loop runs; popInvisibleLayer passes exactly such a layer.
		for (GraphicComponent c : comps.toArray(new GraphicComponent[0])) {
			if (c instanceof State) {
				setVisible((State) c, visible);
			} else if (c instanceof Transition) {
				setVisible((Transition) c, visible);
			}
		}
	}

	public void pushInvisibleLayer(Collection<? extends GraphicComponent> comps) {
		// An empty request pushes no layer, so getInvisibleLayerSize and later pops stay matched
		// with the calls that actually hid something.
		if (comps.isEmpty()) {
			return;
		}
		// The three stacks are pushed as a unit so the setVisible helpers, which peek all three,
		// always see one layer per stack.
		synchronized (invisible_states) {
			invisible_states.push(new StateSet());
			invisible_inits.push(new StateSet());
			invisible_trans.push(new TransitionSet());
			setVisible(comps, false);

			dispatchAutomatonEvent(new AutomatonEvent(this, AutomatonEvent.AUTOMATON_CHANGED));
		}
	}

	// Undoes the most recent push only; earlier layers stay hidden until popped in turn.
	public void popInvisibleLayer() {
		synchronized (invisible_states) {
			if (invisible_states.size() == 0) {
				return;
			}
			// States are restored before transitions because showing a state also restores the
			// layer's transitions that touch it; the second call then handles transitions that
			// were hidden on their own.
			setVisible(invisible_states.peek(), true);
			setVisible(invisible_trans.peek(), true);

			invisible_states.pop();
			invisible_inits.pop();
			invisible_trans.pop();

			dispatchAutomatonEvent(new AutomatonEvent(this, AutomatonEvent.AUTOMATON_CHANGED));
		}
	}

	public int getInvisibleLayerSize() {
		synchronized (invisible_states) {
			return invisible_states.size();
		}
	}

	// Hides every state outside the given set as one new layer, which also hides all transitions
	// touching those states; popInvisibleLayer undoes it. If the set already covers every state,
	// no layer is pushed.
	public void restrict(StateSet states) {
		StateSet inv = new StateSet(getStates());
		inv.removeAll(states);
		pushInvisibleLayer(inv);
	}

	/**
	 * Creates a state and adds it to this <code>Automaton</code>.
	 * 
	 * @return the state created.
	 */
	public State createState() {
		return createState(null);
	}

	/**
	 * Creates a state at the given <code>Point</code> and adds it to this
	 * <code>Automaton</code>.
	 * 
	 * @param p
	 *            the <code>Point</code> where the new state is located.
	 * @return the state created.
	 */
	public State createState(Point p) {
		// IDs come from the pre-incremented counter, so with gsid at -1 the first state created
		// gets 0 and IDs keep rising even after removals.
		State s = newState(++gsid);
		if (p != null) {
			s.setPosition(p);
		}
		s.setAutomaton(this);
		synchronized (states) {
			states.add(s);
		}
		// The event fires after the state is in the set, so listeners can already find it.
		dispatchAutomatonEvent(new StateEvent(s, AutomatonEvent.STATE_ADDED));
		return s;
	}

	protected abstract State newState(int id);

	public boolean addState(State s) {
		return addState(s, false);
	}

	/**
	 * Adds the given state into this <code>Automaton</code>, removing it from
	 * its previous automaton if any.
	 * 
	 * @param s
	 *            the state to be added.
	 * @param force
	 *            whether to add the state with a new ID even if it is already
	 *            contained in this <code>Automaton</code>.
	 * @return <code>true</code> if the state was added; <code>false</code>
	 *         otherwise.
	 */
	public boolean addState(State s, boolean force) {
		// Example: gsid is 5 and s has ID 12 and is not in this automaton, so s keeps 12 and gsid
		// becomes 12. If s is already contained and force is set, it is renumbered to 13 instead.
		if (s == null) {
			return false;
		}
		boolean existing = containsState(s);
		if (!force && existing) {
			return false;
		}

		if (existing) {
			s.setID(++gsid);
		} else {
			int id = s.getID();
			gsid = Math.max(gsid, id);
		}

		// A state belongs to one automaton at a time; it is taken out of its previous owner, with
		// that owner's transitions and acceptance entries, before being claimed here.
		if (s.getAutomaton() != null) {
			s.getAutomaton().removeState(s);
		}
		s.setAutomaton(this);
		synchronized (states) {
			states.add(s);
		}
		dispatchAutomatonEvent(new StateEvent(s, AutomatonEvent.STATE_ADDED));
		return true;
	}

	/**
	 * Returns all states in an array.
	 * 
	 * @return all states in this <code>Automaton</code>.
	 */
	public State[] getStates() {
		synchronized (states) {
			return states.toArray(new State[0]);
		}
	}

	public int getStateSize() {
		synchronized (states) {
			return states.size();
		}
	}

	// Looks up by ID only among visible states.
	public State getStateByID(int id) {
		return states.get(id);
	}

	// Maps states, possibly from another automaton, to the states of this one with the same IDs;
	// IDs without a match give whatever states.get returns for them.
	public StateSet getStatesByIDs(StateSet set) {
		StateSet res = new StateSet();
		for (State s : set) {
			res.add(getStateByID(s.getID()));
		}
		return res;
	}

	/**
	 * Removes a given state and all the transitions adjacent to it.
	 * 
	 * @param s
	 *            the state to be removed.
	 * @return <code>true</code> if the state existed and was removed; <code>
	 * false</code> otherwise.
	 */
	public boolean removeState(State s) {
		boolean ret = false;
		if (containsState(s)) {
			// Adjacent transitions are removed one by one through removeTransition so the indexes,
			// the acceptance condition and transition events stay consistent before the state
			// itself goes.
			for (Transition tran : getTransitionsFromState(s)) {
				removeTransition(tran);
			}
			for (Transition tran : getTransitionsToState(s)) {
				removeTransition(tran);
			}
			removeInitialState(s);
			if (getAcc() != null) {
				getAcc().remove(s);
			}
			s.setAutomaton(null);
			synchronized (states) {
				// ret reflects whether the state map actually held the state, not only the
				// containsState check above.
				ret = states.remove(s) != null;
			}
			dispatchAutomatonEvent(new StateEvent(s, AutomatonEvent.STATE_REMOVED));
		}
		return ret;
	}

	public boolean removeStates(State[] states) {
		boolean b = false;
		for (State s : states) {
			// removeState is evaluated before the OR so every state is attempted; writing b ||
			// removeState(s) would stop removing after the first success.
			boolean removed = removeState(s);
			b = b || removed;
		}
		return b;
	}

	public boolean removeStates(Collection<State> states) {
		return removeStates(states.toArray(new State[0]));
	}

	/**
	 * Indicates whether this <code>Automaton</code> contains a given state.
	 * 
	 * @return <code>true</code> if the given state is contained in this <code>
	 * Automaton</code>; <code>
	 * false</code> otherwise.
	 */
	public boolean containsState(State s) {
		synchronized (states) {
			return states.contains(s);
		}
	}

	public void reorder() {
		reorder(0);
	}

	/**
	 * Reorders the states, transitions, acceptance sets, and recomputes the
	 * transition maps. States are renumbered in depth-first order, followed by
	 * the states not reached by the search.
	 * 
	 * @param start
	 *            the desired "first" ID.
	 */
	public void reorder(int start) {
		synchronized (states) {
			final List<State> order = new ArrayList<State>();
			// Starts with every state and loses each one the search reaches, leaving the states
			// unreachable by the DFS to be numbered last.
			final StateSet untouched = states.asSet();
			// Only the pre-visit hook records anything, so order ends up in DFS preorder from
			// wherever DFS starts.
			DFS tr = new DFS(this) {

				@Override
				protected void onVisitedStateFound(StateList prefix,
						State curr, State visited) throws FinishedException {
				}

				@Override
				protected void onAllSuccessorsReturned(StateList prefix, State s)
						throws FinishedException {
				}

				@Override
				protected void onVisitState(StateList prefix, State s)
						throws FinishedException {
					order.add(s);
					untouched.remove(s);
				}

			};
			tr.dfs();

			order.addAll(untouched);

			// Two passes: the first moves every state to fresh IDs above the current maximum, so
			// the second pass, which assigns start, start+1 and so on, never hands out an ID still
			// held by another state. Example: three states, gsid 7, start 0: the first pass gives
			// 8, 9 and 10, then the states become 0, 1 and 2, and gsid ends at 2.
			for (State s : order) {
				s.setID(++gsid);
			}
			gsid = start - 1;
			for (State s : order) {
				s.setID(++gsid);
			}

			// The containers are reordered after the IDs change, and the transition maps are
			// rebuilt from the reordered transition set. The acceptance condition is reordered
			// last and is assumed to be set.
			states.reorder();
			inits.reorder();
			trans.reorder();
			recomputeTransitionMaps();
			getAcc().reorder();
		}
	}

	/**
	 * Returns all successors of the given state. It guarantees that each
	 * successor appears exactly once.
	 * 
	 * @param s
	 *            a state from this <code>Automaton</code>.
	 * @return the set of successors of the given state.
	 */
	public StateSet getSuccessors(State s) {
		StateSet set = new StateSet();
		for (Transition tran : getTransitionsFromState(s)) {
			set.add(tran.getToState());
		}
		return set;
	}

	public StateSet getSuccessors(Collection<State> set) {
		StateSet states = new StateSet();
		for (State s : set) {
			states.addAll(getSuccessors(s));
		}
		return states;
	}

	/**
	 * Returns the successors following a given symbol.
	 * 
	 * @param s
	 *            the source state.
	 * @param symbol
	 *            a given symbol.
	 * @return the successors of the given state following the transition
	 *         symbol.
	 */
	public StateSet getSuccessors(State s, String symbol) {
		StateSet set = new StateSet();
		// In complete mode a transition matches only when its label equals the symbol exactly.
		if (isCompleteTransition()) {
			for (Transition tran : getTransitionsFromState(s)) {
				if (tran.getLabel().equals(symbol)) {
					set.add(tran.getToState());
				}
			}
			return set;
		}

		for (Transition tran : getTransitionsFromState(s)) {
			// In simplified mode a transition matches when the alphabet type reports that the
			// symbol implies its label, so one symbol can follow several simplified transitions.
			if (getAlphabetType().implies(symbol, tran.getLabel())) {
				set.add(tran.getToState());
			}
		}
		return set;
	}

	public StateSet getSuccessors(Collection<State> set, String symbol) {
		StateSet states = new StateSet();
		for (State s : set) {
			states.addAll(getSuccessors(s, symbol));
		}
		return states;
	}

	// Returns every state reachable through one or more empty-label transitions, using an explicit
	// stack; the visited check stops cycles from looping forever. s is included only when it lies
	// on such a cycle, and any alphabet type other than CLASSICAL yields an empty set.
	public StateSet getEpsilonSuccessors(State s) {
		StateSet succs = new StateSet();
		if (atype == AlphabetType.CLASSICAL) {
			String epsilon = atype.getEmptyLabel();
			Stack<State> stack = new Stack<State>();
			stack.push(s);
			while (!stack.isEmpty()) {
				State pred = stack.pop();
				for (State succ : getSuccessors(pred, epsilon)) {
					if (succs.contains(succ)) {
						continue;
					}
					succs.add(succ);
					stack.push(succ);
				}
			}
			return succs;
		}
		return succs;
	}

	public StateSet getEpsilonSuccessors(StateSet set) {
		StateSet succs = new StateSet();
		for (State s : set) {
			succs.addAll(getEpsilonSuccessors(s));
		}
		return succs;
	}

	public StateSet getSuccessorsWithEpsilon(State s, String symbol) {
		// Closure before and after the symbol step: starts from s and its epsilon successors,
		// follows the symbol once, then adds the epsilon successors of every state reached.
		StateSet starts = new StateSet(s);
		starts.addAll(getEpsilonSuccessors(s));
		StateSet succs = getSuccessors(starts, symbol);
		succs.addAll(getEpsilonSuccessors(succs));
		return succs;
	}

	public StateSet getSuccessorsWithEpsilon(StateSet set, String symbol) {
		StateSet succs = new StateSet();
		for (State s : set) {
			succs.addAll(getSuccessorsWithEpsilon(s, symbol));
		}
		return succs;
	}

	/**
	 * Returns all predecessors of the given state. It guarantees that each
	 * predecessor appears exactly once.
	 * 
	 * @param s
	 *            a state from this <code>Automaton</code>.
	 * @return the set of predecessors of the given state.
	 */
	public StateSet getPredecessors(State s) {
		StateSet set = new StateSet();
		for (Transition tran : getTransitionsToState(s)) {
			set.add(tran.getFromState());
		}
		return set;
	}

	public StateSet getPredecessors(Collection<State> set) {
		StateSet states = new StateSet();
		for (State s : set) {
			states.addAll(getPredecessors(s));
		}
		return states;
	}

	/**
	 * Returns the predecessors following a given symbol.
	 * 
	 * @param s
	 *            the source state.
	 * @param symbol
	 *            a given symbol.
	 * @return the predecessors of the given state following the transition
	 *         symbol.
	 */
	public StateSet getPredecessors(State s, String symbol) {
		StateSet set = new StateSet();

		if (isCompleteTransition()) {
			for (Transition tran : getTransitionsToState(s)) {
				if (tran.getLabel().equals(symbol)) {
					set.add(tran.getFromState());
				}
			}
			return set;
		}

		for (Transition tran : getTransitionsToState(s)) {
			if (getAlphabetType().implies(symbol, tran.getLabel())) {
				set.add(tran.getFromState());
			}
		}
		return set;
	}

	public StateSet getPredecessors(Collection<State> set, String symbol) {
		StateSet states = new StateSet();
		for (State s : set) {
			states.addAll(getPredecessors(s, symbol));
		}
		return states;
	}

	// Mirror of getEpsilonSuccessors that walks incoming empty-label transitions backwards; it is
	// empty for all alphabet types except CLASSICAL.
	public StateSet getEpsilonPredecessors(State s) {
		StateSet preds = new StateSet();
		if (atype == AlphabetType.CLASSICAL) {
			String epsilon = atype.getEmptyLabel();
			Stack<State> stack = new Stack<State>();
			stack.push(s);
			while (!stack.isEmpty()) {
				State succ = stack.pop();
				for (State pred : getPredecessors(succ, epsilon)) {
					if (preds.contains(pred)) {
						continue;
					}
					preds.add(pred);
					stack.push(pred);
				}
			}
			return preds;
		}
		return preds;
	}

	public StateSet getEpsilonPredecessors(StateSet set) {
		StateSet preds = new StateSet();
		for (State s : set) {
			preds.addAll(getEpsilonPredecessors(s));
		}
		return preds;
	}

	public StateSet getPredecessorsWithEpsilon(State s, String symbol) {
		// Backward counterpart of getSuccessorsWithEpsilon: epsilon predecessors of s, one symbol
		// step back, then the epsilon predecessors of the result.
		StateSet starts = new StateSet(s);
		starts.addAll(getEpsilonPredecessors(s));
		StateSet preds = getPredecessors(starts, symbol);
		preds.addAll(getEpsilonPredecessors(preds));
		return preds;
	}

	public StateSet getPredecessorsWithEpsilon(StateSet set, String symbol) {
		StateSet preds = new StateSet();
		for (State s : set) {
			preds.addAll(getPredecessorsWithEpsilon(s, symbol));
		}
		return preds;
	}

	// With labels on states there is no symbol to branch on, so each state gets one entry holding
	// all its successors under a single fixed key. Otherwise there is one entry per state and
	// alphabet symbol.
	public BinaryMap<State, String, StateSet> dumpSuccessorMap() {
		BinaryMap<State, String, StateSet> map = new BinaryMap<State, String, StateSet>();
		if (getLabelPosition() == Position.OnState) {
			for (State state : states.values()) {
				map.put(state, "", getSuccessors(state));
			}
			return map;
		}

		String[] alphabet = getAlphabet();
		for (State state : states.values()) {
			for (String symbol : alphabet) {
				map.put(state, symbol, getSuccessors(state, symbol));
			}
		}
		return map;
	}

	public BinaryMap<State, String, StateSet> dumpPredecessorMap() {
		BinaryMap<State, String, StateSet> map = new BinaryMap<State, String, StateSet>();
		if (getLabelPosition() == Position.OnState) {
			for (State state : states.values()) {
				map.put(state, "", getPredecessors(state));
			}
			return map;
		}

		String[] alphabet = getAlphabet();
		for (State state : states.values()) {
			for (String symbol : alphabet) {
				map.put(state, symbol, getPredecessors(state, symbol));
			}
		}
		return map;
	}

	public void setInitialState(State state) {
		if (state == null || !containsState(state)) {
			return;
		}
		// Replaces every existing initial state with the given one, instead of adding to them.
		inits.clear();
		inits.add(state);
		dispatchAutomatonEvent(new StateEvent(state, AutomatonEvent.STATE_MODIFIED));
	}

	public void addInitialState(State state) {
		// Each guard returns silently, so adding an unknown or already initial state fires no
		// event.
		if (state == null || !containsState(state) || inits.contains(state)) {
			return;
		}
		inits.add(state);
		dispatchAutomatonEvent(new StateEvent(state, AutomatonEvent.STATE_MODIFIED));
	}

	public void removeInitialState(State state) {
		if (state == null || !containsState(state) || !inits.contains(state)) {
			return;
		}
		inits.remove(state);
		dispatchAutomatonEvent(new StateEvent(state, AutomatonEvent.STATE_MODIFIED));
	}

	public boolean containsInitialState(State s) {
		synchronized (inits) {
			return inits.contains(s);
		}
	}

	public State getInitialState() {
		synchronized (inits) {
			// With several initial states this returns whichever comes first in the set's
			// iteration order; an empty set gives null.
			return inits.size() == 0 ? null : inits.iterator().next();
		}
	}

	public StateSet getInitialStates() {
		StateSet set = new StateSet();
		synchronized (inits) {
			set.addAll(inits);
		}
		return set;
	}

	// Rebuilds all three indexes from trans; it is needed after bulk changes such as reorder that
	// bypass addToTransitionMaps.
	public void recomputeTransitionMaps() {
		synchronized (trans) {
			from_map.clear();
			to_map.clear();
			from_to_map.clear();

			for (Transition t : trans) {
				addToTransitionMaps(t);
			}

		}
	}

	private void addToTransitionMaps(Transition t) {
		synchronized (trans) {
			State from = t.getFromState();
			State to = t.getToState();

			// Buckets are created on first use, so lookups elsewhere must treat a missing key the
			// same as an empty bucket.
			TransitionSet set = from_map.get(from);
			if (set == null) {
				set = new TransitionSet();
				from_map.put(from, set);
			}
			set.add(t);

			set = to_map.get(to);
			if (set == null) {
				set = new TransitionSet();
				to_map.put(to, set);
			}
			set.add(t);

			set = from_to_map.get(from, to);
			if (set == null) {
				set = new TransitionSet();
				from_to_map.put(from, to, set);
			}
			set.add(t);
		}
	}

	private void removeFromTransitionMaps(Transition t) {
		synchronized (trans) {
			State from = t.getFromState();
			State to = t.getToState();
			// Each index is checked first, so removing a transition whose buckets were already
			// dropped, for example by hiding a state, does not fail.
			if (from_map.containsKey(from)) {
				from_map.get(from).remove(t);
			}
			if (to_map.containsKey(to)) {
				to_map.get(to).remove(t);
			}
			if (from_to_map.contains(from, to)) {
				from_to_map.get(from, to).remove(t);
			}
		}
	}

	/**
	 * Creates a transition from the <code>from</code> state to the <code>to
	 * </code> state with the given symbol.
	 * 
	 * @param from
	 *            the source state.
	 * @param to
	 *            the sink state.
	 * @param symbol
	 *            the symbol on the new transition.
	 * @return the new transition being created; or the existing transition
	 *         being returned if such a transition is already existing.
	 */
	public Transition createTransition(State from, State to, String symbol) {
		if (from == null || to == null) {
			return null;
		}

		// Validation applies only when labels live on transitions; state-labelled automata accept
		// any symbol here.
		if (validate_transition_label
				&& getLabelPosition() == Position.OnTransition) {
			if (!getAlphabetType().isValidSymbol(symbol)) {
				throw new IllegalArgumentException("Invalid transition symbol: "
						+ symbol + ".");
			}
		}

		// These asserts run only when assertions are enabled; otherwise a transition between
		// states of different automata is accepted.
		assert from.getAutomaton() == to.getAutomaton();
		assert from.getAutomaton() == this;

		// At most one transition exists per source, target and label: an existing match is
		// returned unchanged, no ID is consumed and no event fires.
		Transition t = getTransitionFromStateToState(from, to, symbol);
		if (t == null) {
			t = newTransition(++gtid, from, to);
			t.setLabel(symbol);

			t.setAutomaton(this);
			synchronized (trans) {
				trans.add(t);
				addToTransitionMaps(t);
			}
			dispatchAutomatonEvent(new TransitionEvent(t, AutomatonEvent.TRANSITION_ADDED));
		}
		return t;
	}

	protected abstract Transition newTransition(int id, State from, State to);

	// Builds a transition that copies base's information through copyInfo; callers set the label
	// afterwards, since completion and simplification give it a different label from base.
	protected Transition newTransition(int id, State from, State to,
			Transition base) {
		Transition t = newTransition(id, from, to);
		t.copyInfo(base);
		return t;
	}

	/**
	 * Adds a transition into this <code>Automaton</code>, removing it from its
	 * previous automaton if any.
	 * 
	 * @param t
	 *            the transition.
	 * @return <code>true</code> if the transition was added;
	 *         <code>false</code> if it is <code>null</code>, already
	 *         contained, or an equivalent transition exists.
	 */
	public boolean addTransition(Transition t) {
		if (t == null) {
			return false;
		}
		// Rejects both the same object and a different transition with equal endpoints and label,
		// so an automaton built through this method never holds two equivalent transitions.
		if (containsTransition(t)) {
			return false;
		}
		if (containsEquivalentTransition(t)) {
			return false;
		}

		if (validate_transition_label
				&& getLabelPosition() == Position.OnTransition) {
			if (!getAlphabetType().isValidSymbol(t.getLabel())) {
				throw new IllegalArgumentException("Invalid transition symbol: "
						+ t.getLabel() + ".");
			}
		}

		// Example: gtid is 4 and t has ID 9, so gtid becomes 9 and the next created transition
		// gets 10; a lower ID leaves gtid unchanged.
		int id = t.getID();
		gtid = Math.max(gtid, id);

		// A transition moves between automata: it is removed from its previous owner, with the
		// acceptance bookkeeping done there, before being indexed here.
		if (t.getAutomaton() != null) {
			t.getAutomaton().removeTransition(t);
		}
		t.setAutomaton(this);
		synchronized (trans) {
			trans.add(t);
			addToTransitionMaps(t);
		}
		dispatchAutomatonEvent(new TransitionEvent(t, AutomatonEvent.TRANSITION_ADDED));
		return true;
	}

	public Transition[] getTransitions() {
		synchronized (trans) {
			return trans.toArray(new Transition[0]);
		}
	}

	public int getTransitionSize() {
		synchronized (trans) {
			return trans.size();
		}
	}

	// Linear scan over a snapshot of all visible transitions, so its cost grows with the
	// transition count; a missing ID raises NoSuchElementException instead of returning null.
	public Transition getTransitionByID(int id) throws NoSuchElementException {
		for (Transition tran : getTransitions()) {
			if (tran.getID() == id) {
				return tran;
			}
		}
		throw new NoSuchElementException("There is not transition with ID "
				+ id);
	}

	// Maps transitions, possibly of another automaton, to this automaton's transitions with the
	// same IDs; an unmatched ID throws NoSuchElementException from getTransitionByID.
	public TransitionSet getTransitionsByIDs(TransitionSet trans) {
		TransitionSet res = new TransitionSet();
		for (Transition tran : trans) {
			res.add(getTransitionByID(tran.getID()));
		}
		return res;
	}

	// Returns a fresh array, so callers may remove transitions while iterating over the result, as
	// removeState does.
	public Transition[] getTransitionsFromState(State s) {
		synchronized (this.trans) {
			Transition[] trans = null;
			if (from_map.containsKey(s)) {
				trans = from_map.get(s).toArray(new Transition[0]);
			} else {
				trans = new Transition[0];
			}
			return trans;
		}
	}

	// Compares with symbol.equals, so a null symbol throws when a matching source bucket exists.
	public Transition[] getTransitionsFromState(State s, String symbol) {
		TransitionSet trans = new TransitionSet();
		synchronized (trans) {
			if (from_map.containsKey(s)) {
				for (Transition tran : from_map.get(s)) {
					if (symbol.equals(tran.getLabel())) {
						trans.add(tran);
					}
				}
			}
		}

		return trans.toArray(new Transition[0]);
	}

	public Transition[] getTransitionsToState(State s) {
		synchronized (this.trans) {
			Transition[] trans = null;
			if (to_map.containsKey(s)) {
				trans = to_map.get(s).toArray(new Transition[0]);
			} else {
				trans = new Transition[0];
			}
			return trans;
		}
	}

	public Transition[] getTransitionsToState(State s, String symbol) {
		TransitionSet trans = new TransitionSet();
		synchronized (trans) {
			if (to_map.containsKey(s)) {
				for (Transition tran : to_map.get(s)) {
					if (symbol.equals(tran.getLabel())) {
						trans.add(tran);
					}
				}
			}
		}
		return trans.toArray(new Transition[0]);
	}

	// A missing pair gives an empty array, never null.
	public Transition[] getTransitionsFromStateToState(State from, State to) {
		synchronized (this.trans) {
			Transition[] trans = null;
			if (from_to_map.contains(from, to)) {
				trans = from_to_map.get(from, to).toArray(new Transition[0]);
			}
			if (trans == null) {
				trans = new Transition[0];
			}
			return trans;
		}
	}

	/**
	 * Returns the first transition from <code>from</code> to <code>to</code>
	 * with the given label; an empty label matches a <code>null</code> label.
	 * Returns <code>null</code> if there is no such transition.
	 */
	public Transition getTransitionFromStateToState(State from, State to,
			String label) {
		synchronized (trans) {
			if (!from_to_map.contains(from, to)) {
				return null;
			}
			// A null label matches a transition whose label is empty; t.getLabel() itself is
			// assumed non-null here.
			for (Transition t : from_to_map.get(from, to)) {
				String t_label = t.getLabel();
				if (t_label.equals(label)) {
					return t;
				}
				if (t_label.isEmpty() && label == null) {
					return t;
				}
			}
		}
		return null;
	}

	// Collects distinct labels; duplicates collapse in the set.
	public Collection<String> getSymbolsFromState(State s) {
		Set<String> res = new HashSet<String>();
		for (Transition t : getTransitionsFromState(s)) {
			res.add(t.getLabel());
		}
		return res;
	}

	public Collection<String> getSymbolsToState(State s) {
		Set<String> res = new HashSet<String>();
		for (Transition t : getTransitionsToState(s)) {
			res.add(t.getLabel());
		}
		return res;
	}

	// The acceptance condition forgets the transition together with the indexes, so no stale
	// acceptance entry outlives a removed transition.
	public boolean removeTransition(Transition t) {
		boolean ret = false;
		if (containsTransition(t)) {
			synchronized (trans) {
				ret = trans.remove(t);
				removeFromTransitionMaps(t);
				if (getAcc() != null) {
					getAcc().remove(t);
				}
			}
			dispatchAutomatonEvent(new TransitionEvent(t, AutomatonEvent.TRANSITION_REMOVED));
		}
		return ret;
	}

	public boolean removeTransitions(Transition[] trans) {
		boolean b = false;
		for (Transition tran : trans) {
			boolean removed = removeTransition(tran);
			b = b || removed;
		}
		return b;
	}

	public boolean removeTransitions(Collection<Transition> trans) {
		return removeTransitions(trans.toArray(new Transition[0]));
	}

	public boolean containsTransition(Transition t) {
		synchronized (trans) {
			return trans.contains(t);
		}
	}

	public boolean containsEquivalentTransition(Transition t) {
		return containsTransition(t.getFromState(), t.getToState(), t.getLabel());
	}

	public Transition getEquivalentTransition(Transition t) {
		return getTransitionFromStateToState(t.getFromState(), t.getToState(), t.getLabel());
	}
	
	/**
	 * Returns whether a transition from <code>f</code> to <code>t</code> with
	 * the label <code>l</code> exists.
	 */
	public boolean containsTransition(State f, State t, String l) {
		// Unlike getTransitionFromStateToState, a null label never matches here, and equality is
		// on the raw label string.
		for (Transition tran : getTransitionsFromStateToState(f, t)) {
			if (tran.getLabel().equals(l)) {
				return true;
			}
		}
		return false;
	}

	public void setValidateTransitionLabel(boolean b) {
		validate_transition_label = b;
	}

	public boolean isValidateTransitionLabel() {
		return validate_transition_label;
	}

	// Keeps one transition per label between f and t. When a label repeats, the later transition
	// is dropped if the one kept so far belongs to the acceptance condition; otherwise the earlier
	// one is dropped and the later one kept.
	private void removeRedundantTransitions(State f, State t) {
		Map<String, Transition> map = new HashMap<String, Transition>();

		for (Transition tran : getTransitionsFromStateToState(f, t)) {
			String symbol = tran.getLabel();
			if (map.containsKey(symbol)) {
				if (getAcc().contains(map.get(symbol))) {
					removeTransition(tran);
				} else {
					removeTransition(map.get(symbol));
					map.put(symbol, tran);
				}
			} else {
				map.put(symbol, tran);
			}
		}
	}

	public boolean isCompleteTransition() {
		return complete_transition;
	}

	// Reapplies the current label form, for example after contractAlphabet has rewritten labels.
	public void updateTransitionDisplay() {
		setCompleteTransitions(isCompleteTransition());
	}

	/**
	 * Converts the transition labels in this <code>Automaton</code> to complete
	 * or simplified form, depending on <code>complete</code>.
	 * 
	 * @param complete
	 *            <code>true</code> converts the labels to complete form (e.g.,
	 *            <code>p q r, p q ~r, ... </code>); <code>false</code> converts
	 *            the labels to simplified form (e.g., <code>p q, p</code>).
	 */
	public void setCompleteTransitions(boolean complete) {
		// The overlap choice comes from the user preference; the two-argument form takes it
		// directly.
		boolean overlap = Preference
				.getPreferenceAsBoolean("TransitionSimplificationAllowOverlap");
		setCompleteTransitions(complete, overlap);
	}

	/**
	 * Converts the transition labels in this <code>Automaton</code> to complete
	 * or simplified form, depending on <code>complete</code>.
	 * 
	 * @param complete
	 *            <code>true</code> converts the labels to complete form (e.g.,
	 *            <code>p q r, p q ~r, ... </code>); <code>false</code> converts
	 *            the labels to simplified form (e.g., <code>p q, p</code>).
	 * @param overlap
	 *            whether overlap transition is allowed.
	 */
	public void setCompleteTransitions(boolean complete, boolean overlap) {
		if (getLabelPosition() != Position.OnTransition) {
			return;
		}

		// The flag is set before any label changes, so queries made during the conversion already
		// use the new matching mode.
		complete_transition = complete;
		// Each ordered source and target pair is converted once even when several transitions join
		// it; converting per transition would redo the pair and meet transitions it had already
		// replaced.
		Relation<State> processed = new Relation<State>();
		for (Transition tran : getTransitions()) {
			State s = tran.getFromState();
			State t = tran.getToState();
			if (processed.hasRelation(s, t)) {
				continue;
			}
			processed.addRelation(s, t);
			if (complete) {
				completeTransitions(s, t);
			} else {
				simplifyTransitions(s, t, overlap);
			}

		}
	}

	// No-op when labels are already complete, so it cannot expand twice.
	public void completeTransitions() {
		if (!complete_transition) {
			setCompleteTransitions(true);
		}
	}

	public void completeTransitions(State f, State t) {
		if (getLabelPosition() != Position.OnTransition) {
			return;
		}
		if (getAlphabetType() == AlphabetType.PROPOSITIONAL) {
			Transition[] trans = getTransitionsFromStateToState(f, t);
			if (trans.length == 0) {
				return;
			}
			for (Transition tran : trans) {
				// Example: with propositions p, q and r, a transition labelled p expands to the
				// four labels combining p with each sign of q and r. A label already naming every
				// proposition expands to itself and is left alone.
				Set<String> labels = expandLabels(new String[] { tran.getLabel() });
				if (labels.size() != 1) {
					TransitionSet new_trans = new TransitionSet();
					for (String label : labels) {
						// Each new transition copies tran's information; if an equivalent
						// transition already exists, that one is reused, so the acceptance
						// replacement below still covers every expanded label.
						Transition new_tran = newTransition(++gtid, f, t, tran);
						new_tran.setLabel(label);
						if (addTransition(new_tran)) {
							new_trans.add(new_tran);
						} else {
							new_trans.add(getTransitionFromStateToState(f, t,
									label));
						}
					}
					// The acceptance condition swaps tran for the new set before tran is removed,
					// because removeTransition also removes tran from the acceptance condition.
					getAcc().replace(tran, new_trans);
					removeTransition(tran);
				}
			}
			return;
		}

		// Classical labels need no expansion; only duplicates per symbol are pruned.
		if (getAlphabetType() == AlphabetType.CLASSICAL) {
			removeRedundantTransitions(f, t);
		}
	}

	// Uses the propositional alphabet type regardless of the automaton's own, and for each label
	// doubles the list once per proposition the label does not mention, adding it positively and
	// negated. Results are collected in a sorted set, so duplicates across input labels collapse.
	private Set<String> expandLabels(String[] labels) {
		AlphabetType type = AlphabetType.PROPOSITIONAL;
		Set<String> props_left = new TreeSet<String>();
		Set<String> expanded_labels = new TreeSet<String>();
		for (String label : labels) {
			props_left.clear();
			props_left.addAll(aps);
			props_left.removeAll(type.getPropositions(label));

			List<String> tmp = new ArrayList<String>();
			if (!props_left.isEmpty()) {
				tmp.add(label);
				for (String prop : props_left) {
					String[] to_be_expanded = tmp.toArray(new String[0]);
					tmp.clear();
					for (String l : to_be_expanded) {
						tmp.add(type.expandLabel(l, prop));
						tmp.add(type.expandLabel(l, '~' + prop));
					}
				}
			} else {
				tmp.add(label);
			}

			expanded_labels.addAll(tmp);
		}
		return expanded_labels;
	}

	public void simplifyTransitions() {
		boolean overlap = Preference
				.getPreferenceAsBoolean("TransitionSimplificationAllowOverlap");
		simplifyTransitions(overlap);
	}

	// Converts to simplified form only when labels are currently complete.
	public void simplifyTransitions(boolean overlap) {
		if (complete_transition) {
			setCompleteTransitions(false, overlap);
		}
	}

	// Two transitions may share a merged label only if they carry the same custom properties with
	// equal values and the acceptance condition, when set, agrees to merge them. Built-in property
	// names are ignored for the comparison.
	protected boolean isMergable(Transition t1, Transition t2) {
		Set<String> names1 = new TreeSet<String>(t1.getProperties()
				.stringPropertyNames());
		Set<String> names2 = new TreeSet<String>(t2.getProperties()
				.stringPropertyNames());
		names1.removeAll(t1.getBuiltinPropertyNames());
		names2.removeAll(t2.getBuiltinPropertyNames());
		// Mutual containment checks that both sides have exactly the same custom property names.
		if (!names1.containsAll(names2) || !names2.containsAll(names1)) {
			return false;
		}
		for (String name : names1) {
			String value1 = t1.getProperties().getProperty(name);
			String value2 = t2.getProperties().getProperty(name);
			if ((value1 == null && value2 != null)
					|| (value1 != null && value2 == null)
					|| !value1.equals(value2)) {
				return false;
			}
		}

		Acc<?> acc = getAcc();
		if (acc != null) {
			if (!acc.isMergeable(t1, t2)) {
				return false;
			}
		}

		return true;
	}

	// Greedy grouping: each group is seeded by the first remaining transition and takes every
	// later transition mergeable with that seed. Members are compared only with the seed, not with
	// each other.
	public List<TransitionList> groupTransitions(Transition[] ts) {
		TransitionList trans = new TransitionList(ts);
		List<TransitionList> groups = new ArrayList<TransitionList>();

		while (!trans.isEmpty()) {
			Transition ti = trans.remove(0);
			TransitionList groupi = new TransitionList();
			groupi.add(ti);

			for (int j = 0; j < trans.size(); j++) {
				Transition tj = trans.get(j);
				if (isMergable(ti, tj)) {
					groupi.add(tj);
					trans.remove(j);
					// Steps back after removal because the next element has shifted into index j.
					j--;
				}
			}

			groups.add(groupi);
		}
		return groups;
	}

	public void simplifyTransitions(State f, State t) {
		boolean overlap = Preference
				.getPreferenceAsBoolean("TransitionSimplificationAllowOverlap");
		simplifyTransitions(f, t, overlap);
	}

	public void simplifyTransitions(State f, State t, boolean overlap) {
		if (getLabelPosition() != Position.OnTransition) {
			return;
		}
		if (getAlphabetType() == AlphabetType.PROPOSITIONAL) {
			Transition[] trans = getTransitionsFromStateToState(f, t);
			// A single transition is left unchanged.
			if (trans.length <= 1) {
				return;
			}

			List<TransitionList> groups = groupTransitions(trans);

			String[] props = getAtomicPropositions();
			for (TransitionList group : groups) {
				Map<String, Transition> map = new HashMap<String, Transition>();
				for (Transition tran : group) {
					map.put(tran.getLabel(), tran);
				}

				// Labels are first brought to complete form so that simplification works from full
				// assignments even when the group already holds partly simplified labels.
				Set<String> complete_labels = expandLabels(map.keySet().toArray(
						new String[0]));

				// With overlap allowed, simplifyLabels may produce labels that cover the same
				// assignment. Without it, mergeLabels combines only pairs that differ in one
				// literal, or where one label's literals contain the other's, so the results stay
				// disjoint.
				Set<String> simplified_labels = overlap ? simplifyLabels(
						Arrays.asList(props), complete_labels
								.toArray(new String[0])) : new TreeSet<String>(
						mergeLabels(new ArrayList(complete_labels)));
				// Labels that already exist as transitions in the group are kept as they are: they
				// leave both the set of labels to create and the map of transitions to remove.
				for (String label : simplified_labels.toArray(new String[0])) {
					if (map.containsKey(label)) {
						map.remove(label);
						simplified_labels.remove(label);
					}
				}

				for (String label : simplified_labels) {
					// New transitions copy the information of the group's first member and then
					// imitate its acceptance, which is valid because isMergable put only
					// acceptance-compatible transitions together.
					Transition new_tran = newTransition(++gtid, f, t, group
							.get(0));
					new_tran.setLabel(label);
					addTransition(new_tran);
					OmegaUtil.imitateAcceptance(getAcc(), new_tran, getAcc(),
							group.get(0), OmegaUtil.AcceptanceAction.SAME);
				}
				// Old transitions are removed only after the replacements exist.
				for (Transition tran : map.values()) {
					removeTransition(tran);
				}
			}
			return;
		}

		if (getAlphabetType() == AlphabetType.CLASSICAL) {
			removeRedundantTransitions(f, t);
		}
	}

	// Returns the label covering both inputs, or null when they cannot merge. Literals the two
	// share are kept; one proposition of opposite sign is allowed, and dropped, only if no
	// proposition is missing from one side; missing propositions are allowed only without a
	// conflict. Example: p q with p ~q gives p, and p q with p gives p, but p q with ~p ~q has two
	// conflicts and gives null.
	private String mergeLabels(String l1, String l2) {
		Set<Literal> res = new TreeSet<Literal>();
		AlphabetType type = AlphabetType.PROPOSITIONAL;
		Set<Literal> lits1 = type.getLiterals(l1);
		Set<Literal> lits2 = type.getLiterals(l2);

		boolean conflict = false;
		boolean missing = false;
		for (Proposition prop : getPropositions()) {
			Literal pos = new Literal(prop, false);
			Literal neg = new Literal(prop, true);
			if (lits1.contains(pos)) {
				if (lits2.contains(pos)) {
					res.add(pos);
				} else if (lits2.contains(neg)) {
					if (conflict || missing) {
						return null;
					}
					conflict = true;
				} else {
					missing = true;
					if (conflict) {
						return null;
					}
				}
			} else if (lits1.contains(neg)) {
				if (lits2.contains(neg)) {
					res.add(neg);
				} else if (lits2.contains(pos)) {
					if (conflict || missing) {
						return null;
					}
					conflict = true;
				} else {
					missing = true;
					if (conflict) {
						return null;
					}
				}
			} else if (lits2.contains(pos) || lits2.contains(neg)) {
				missing = true;
				if (conflict) {
					return null;
				}
			}
		}
		return type.formatLabel(res);
	}

	// Merges label into the first label of others it combines with and keeps all other labels. If
	// nothing merges, label is appended, so the result is one shorter than others plus label
	// exactly when a merge happened.
	private List<String> mergeLabels(String label, List<String> others) {
		List<String> res = new ArrayList<String>();
		String merged = null;
		for (String o : others) {
			if (merged == null) {
				merged = mergeLabels(label, o);
				if (merged == null) {
					res.add(o);
				} else {
					res.add(merged);
				}
			} else {
				res.add(o);
			}
		}
		if (merged == null) {
			res.add(label);
		}
		return res;
	}

	// Repeats single merges until a full pass finds none; each accepted step shrinks the list by
	// one, so the loop ends after at most as many rounds as there were labels.
	private List<String> mergeLabels(List<String> labels) {
		List<String> working = null;
		List<String> next = new ArrayList<String>(labels);
		boolean found;
		do {
			working = new ArrayList<String>(next);
			if (working.size() == 0) {
				return next;
			}

			found = false;
			for (int i = 0; i < working.size() && !found; i++) {
				String label = working.get(i);
				List<String> others = new ArrayList<String>(working);
				others.remove(i);
				List<String> merged = mergeLabels(label, others);
				if (merged.size() < next.size()) {
					next = merged;
					found = true;
					break;
				}
			}
		} while (found);
		return next;
	}

	// Recursive simplification over the propositions in order: the tail is simplified first, then
	// the head proposition is eliminated where both signs occur with the same remainder, or
	// replaced by the bare literal when every remainder appears. Example with propositions p and
	// q: p q, p ~q and ~p q come out as p and q, which overlap on p q.
	private Set<String> simplifyLabels(List<String> props_left, String[] labels) {
		AlphabetType type = AlphabetType.PROPOSITIONAL;
		Set<String> simplified_labels = new TreeSet<String>();
		if (props_left.size() > 0) {
			String prop = props_left.get(0);
			props_left = props_left.subList(1, props_left.size());
			Collection<String> processed_labels = simplifyLabels(props_left,
					labels);

			Map<String, String> positive = new TreeMap<String, String>();
			Map<String, String> negative = new TreeMap<String, String>();

			// max is the largest remainder length; 2 to that power is the number of remainders
			// needed before one sign of prop counts as full.
			int max = 0;
			for (String label : processed_labels) {
				Set<String> lits = type.getLiteralStrings(label);
				String l = type.removeProposition(label, prop);

				if (lits.contains(prop)) {
					positive.put(l, label);
					max = Math.max(lits.size() - 1, max);
				} else if (lits.contains('~' + prop)) {
					negative.put(l, label);
					max = Math.max(lits.size() - 1, max);
				} else {
					simplified_labels.add(label);
					max = Math.max(lits.size(), max);
				}
			}

			max = (int) Math.pow(2, max);

			boolean pos_full = positive.size() == max;
			boolean neg_full = negative.size() == max;

			if (pos_full && neg_full) {
				// There could be two cases: * * p and * * ~p
				// It is equivalent to the case of * *: if such labels are
				// processed from left to right and the variable p can be
				// simplified in the first case, it can also be simplified in
				// the second case.
				simplified_labels.addAll(positive.keySet());
				simplified_labels.addAll(negative.keySet());
				return simplified_labels;
			}

			// When not full, a remainder seen with both signs drops prop, and one seen with a
			// single sign keeps its original label.
			if (!pos_full) {
				for (String key : positive.keySet()) {
					if (negative.containsKey(key)) {
						simplified_labels.add(key);
					} else {
						simplified_labels.add(positive.get(key));
					}
				}
			} else {
				simplified_labels.add(prop);
			}

			if (neg_full) {
				simplified_labels.add('~' + prop);
			} else {
				for (String key : negative.keySet()) {
					if (positive.containsKey(key)) {
						simplified_labels.add(key);
					} else {
						simplified_labels.add(negative.get(key));
					}
				}
			}
		} else {
			simplified_labels.addAll(Arrays.asList(labels));
		}
		return simplified_labels;
	}

	/**
	 * Removes a given component and the transitions, acceptance sets adjacent
	 * to it.
	 * 
	 * @param comp
	 *            the component to be removed.
	 */
	public void removeComponent(AutomatonComponent comp) {
		// Removing an acceptance condition clears it entirely.
		if (comp instanceof State) {
			removeState((State) comp);
		} else if (comp instanceof Transition) {
			removeTransition((Transition) comp);
		} else if (comp instanceof Acc) {
			setAcc(null);
		}
	}

	// A fresh set of the visible states and transitions; hidden components are not included.
	public Set<GraphicComponent> getGraphicComponents() {
		Set<GraphicComponent> set = new HashSet<GraphicComponent>();
		synchronized (states) {
			set.addAll(states.values());
		}
		synchronized (trans) {
			set.addAll(trans);
		}
		return set;
	}

	/**
	 * Returns the acceptance condition of this <code>Automaton</code>
	 * 
	 * @return the acceptance condition of this <code>Automaton</code>.
	 */
	public Acc<?> getAcc() {
		return acc;
	}

	/**
	 * Sets the acceptance condition. It will set the automaton of the new
	 * acceptance condition to this <code>Automaton</code>.
	 * 
	 * @param newAcc
	 *            the new acceptance condition.
	 */
	public void setAcc(Acc<?> newAcc) {
		// A null condition clears the current one.
		Acc<?> oldAcc = this.acc;
		// The condition is detached from any automaton that held it, so one condition never
		// belongs to two automata.
		if (newAcc != null && newAcc.getAutomaton() != null) {
			newAcc.getAutomaton().setAcc(null);
		}
		if (newAcc != null) {
			newAcc.setAutomaton(this);
		}
		this.acc = newAcc;
		// The event carries the new condition or, when clearing, the old one; nothing fires when
		// both are null.
		Acc<?> changed = newAcc != null ? newAcc : oldAcc;
		if (changed != null) {
			dispatchAutomatonEvent(new AccEvent(changed, AutomatonEvent.ACC_REPLACED));
		}
	}

	// New Proposition objects are built on each call, in the sorted order of aps.
	public Collection<Proposition> getPropositions() {
		List<Proposition> props = new ArrayList<Proposition>();
		for (String p : aps) {
			props.add(new Proposition(p));
		}
		return props;
	}

	public String[] getAtomicPropositions() {
		return aps.toArray(new String[0]);
	}

	// Replaces the propositions without touching any label.
	protected void setAtomicPropositions(String[] props) {
		aps.clear();
		aps.addAll(Arrays.asList(props));
	}

	public Set<String> getUsedAtomicPropositions() {
		Set<String> props = new HashSet<String>();
		AlphabetType type = getAlphabetType();
		Collection<? extends GraphicComponent> cs = null;
		// The propositions come from whichever components carry labels under the current position;
		// unlabelled ones are skipped.
		if (getLabelPosition() == Position.OnState) {
			cs = states.values();
		} else {
			cs = trans;
		}
		for (GraphicComponent c : cs) {
			String label = c.getLabel();
			if (label == null) {
				continue;
			}
			props.addAll(type.getPropositions(label));
		}

		return props;
	}

	public String[] getAlphabet() {
		return atype.genAlphabet(getAtomicPropositions());
	}

	public AlphabetType getAlphabetType() {
		return atype;
	}

	protected void setAlphabetType(AlphabetType type) {
		atype = type;
	}

	public void expandAlphabet(String prop) {
		if (prop == null) {
			return;
		}
		// Names are trimmed before the duplicate check, so surrounding spaces cannot add a second
		// copy.
		prop = prop.trim();

		if (aps.contains(prop)) {
			return;
		}
		if (!atype.isValidPropositionName(prop)) {
			throw new IllegalArgumentException("\"" + prop + "\" is not a "
					+ "valid " + getAlphabetType().getPropositionName() + ".");
		}
		aps.add(prop);

		// Existing transitions are split only for complete propositional labels on transitions. In
		// simplified form a label that omits the proposition already covers both of its values.
		if (atype != AlphabetType.PROPOSITIONAL
				|| getLabelPosition() != Position.OnTransition
				|| !isCompleteTransition()) {
			return;
		}

		for (Transition tran : getTransitions()) {
			expandAlphabet(tran, prop);
		}
	}

	// Example: propositions were p and the transition is labelled p; adding q replaces it with two
	// new transitions labelled p q and p ~q. A label already mentioning prop is left alone.
	protected void expandAlphabet(Transition tran, String prop) {
		if (!atype.getPropositions(tran.getLabel()).contains(prop)) {
			removeTransition(tran);
			createTransition(tran.getFromState(), tran.getToState(), atype
					.expandLabel(tran.getLabel(), prop));
			createTransition(tran.getFromState(), tran.getToState(), atype
					.expandLabel(tran.getLabel(), "~" + prop));
		}
	}

	public void expandAlphabet(String[] props) throws IllegalArgumentException {
		for (String prop : props) {
			expandAlphabet(prop);
		}
	}

	public void expandAlphabet(Proposition[] props)
			throws IllegalArgumentException {
		for (Proposition prop : props) {
			expandAlphabet(prop.toString());
		}
	}

	public Transition[] contractAlphabet(String prop) {
		TransitionSet removed = new TransitionSet();

		// An unknown proposition changes nothing.
		if (aps.contains(prop)) {
			aps.remove(prop);
			AlphabetType type = getAlphabetType();
			Position pos = getLabelPosition();

			if (pos == Position.OnState) {
				for (State s : getStates()) {
					String l = s.getLabel();
					s.setLabel(type.removeProposition(l, prop));
				}
			} else if (pos == Position.OnTransition) {
				// Each transition is taken out before its label changes so the indexes never hold
				// it under a stale label. When the shortened label collides with an existing
				// transition, the two merge by appending custom properties instead of re-adding.
				for (Transition t : getTransitions()) {
					removeTransition(t);

					String new_label = type
							.removeProposition(t.getLabel(), prop);
					t.setLabel(new_label);

					Transition equiv = getEquivalentTransition(t);
					if (equiv == null) {
						addTransition(t);
					} else {
						equiv.appendCustomProperties(t);
					}
				}
			}

			updateTransitionDisplay();
		}

		return removed.toArray(new Transition[0]);
	}

	// from and to are literals, and their propositions are derived from them. The rename is
	// refused when from's proposition is unknown or when to's proposition is a different one that
	// already exists. Labels are rewritten literal by literal through replaceLiteral.
	public void renameProposition(String from, String to) {
		if (!atype.isValidLiteral(to)) {
			throw new IllegalArgumentException("Invalid literal: " + to);
		}
		String from_prop = atype.getPropositionFromLiteral(from);
		String to_prop = atype.getPropositionFromLiteral(to);
		if (!aps.contains(from_prop)) {
			throw new IllegalArgumentException("The automaton does not contain "
					+ "the " + getAlphabetType().getPropositionName()
							.toLowerCase()
					+ "\"" + from_prop + "\"");
		}
		if (!from_prop.equals(to_prop) && aps.contains(to_prop)) {
			throw new IllegalArgumentException("The "
					+ getAlphabetType().getPropositionName().toLowerCase()
					+ "\"" + to_prop + "\" already exists in the " + "automaton.");
		}

		aps.remove(from_prop);
		aps.add(to_prop);

		AlphabetType type = getAlphabetType();
		Position pos = getLabelPosition();

		if (pos == Position.OnState) {
			for (State s : getStates()) {
				String l = s.getLabel();
				s.setLabel(type.replaceLiteral(l, from, to));
			}
		}
		if (pos == Position.OnTransition) {
			for (Transition t : getTransitions()) {
				String l = t.getLabel();
				t.setLabel(type.replaceLiteral(l, from, to));
			}
		}
	}

	public void renamePropositions(Map<String, String> sub) {
		// Both sides are normalised through formatLabel first; pairs that fail to parse or map a
		// name to itself are dropped.
		Map<String, String> valid = new HashMap<String, String>();
		for (String key : sub.keySet()) {
			try {
				String value = atype.formatLabel(sub.get(key));
				key = atype.formatLabel(key);
				if (!key.equals(value)) {
					valid.put(key, value);
				}
			} catch (IllegalArgumentException e) {
				continue;
			}
		}
		sub = valid;
		// Iterates a copy of the keys because entries are removed from sub inside the loop.
		for (String key : sub.keySet().toArray(new String[0])) {
			String value = sub.get(key);
			if (key.equalsIgnoreCase("true") || key.equalsIgnoreCase("false")
					|| key.equalsIgnoreCase("tt")
					|| !getAlphabetType().isValidPropositionName(key)
					|| !getAlphabetType().isValidLiteral(value)) {
				sub.remove(key);
			}
		}
		// Targets that clash with other names are first renamed to fresh
		// propositions and then to their final names.
		Map<String, String> map = new HashMap<String, String>();
		// Example: swapping p to q and q to p. Each target is another key, so p is first renamed
		// to a fresh proposition and q to another, and the second loop renames the fresh ones to q
		// and p. This avoids the clash a direct rename would hit.
		for (String key : sub.keySet()) {
			String value = sub.get(key);
			String prop = atype.getPropositionFromLiteral(value);
			String literal = atype.formatLabel("~ " + prop);
			if (!sub.containsKey(value) && !sub.containsKey(prop)
					&& !sub.containsKey(literal) && !aps.contains(prop)) {
				continue;
			}
			String fresh = null;
			String freshLit = null;
			// Fresh names are drawn until neither the name nor its negation is a key of sub and
			// the name is not already a proposition.
			do {
				fresh = Proposition.newInstance().toString();
				freshLit = atype.formatLabel("~ " + fresh);
			} while (sub.containsKey(fresh) || sub.containsKey(freshLit)
					|| aps.contains(fresh));

			sub.put(key, fresh);
			map.put(fresh, value);
		}
		
		for (Map.Entry<String, String> entry : sub.entrySet()) {
			renameProposition(entry.getKey(), entry.getValue());

		}
		for (Map.Entry<String, String> entry : map.entrySet()) {
			renameProposition(entry.getKey(), entry.getValue());

		}
	}

	public String getFormula() {
		return properties.getProperty(FORMULA);
	}

	public void setFormula(String formula) {
		properties.setProperty(FORMULA, formula);
	}

	public Position getLabelPosition() {
		return lpos;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("States:\n");
		for (State s : getStates()) {
			String init = inits.contains(s) ? " init" : "";
			sb.append(s.toString() + init + "\n");
		}

		sb.append("Transitions:\n");
		for (Transition t : getTransitions()) {
			sb.append(t.toString() + "\n");
		}

		sb.append("Acceptance Condition:\n");
		if (acc != null) {
			sb.append(acc.toString());
		}

		return sb.toString();
	}

	// The result includes the input set itself, so repeated application can only grow.
	public StateSet getPreImage(StateSet set) {
		StateSet pre = set.clone();

		for (State s : set) {
			pre.addAll(getPredecessors(s));
		}

		return pre;
	}

	public StateSet getFixpointPreImage(StateSet set) {
		StateSet image = set.clone();
		StateSet pre = getPreImage(image);
		// Stops as soon as a step adds no state; since each image contains the previous one, equal
		// size means a fixpoint. Example: for a to b to c and set {c}, the images are {b, c}, then
		// {a, b, c}, then no growth.
		while (pre.size() > image.size()) {
			image = pre;
			pre = getPreImage(image);
		}

		return image;
	}

	public StateSet getPostImage(StateSet set) {
		StateSet post = set.clone();

		for (State s : set) {
			post.addAll(getSuccessors(s));
		}

		return post;
	}

	public StateSet getFixpointPostImage(StateSet set) {
		StateSet image = set.clone();
		StateSet post = getPostImage(set);
		// Forward counterpart: grows by successors until an application adds no state.
		while (post.size() > image.size()) {
			image = post;
			post = getPostImage(image);
		}

		return image;
	}

	public Map<State, Point> dumpStateLocations() {
		Map<State, Point> map = new HashMap<State, Point>();
		synchronized (states) {
			for (State s : states.values()) {
				map.put(s, s.getPosition());
			}
			return map;
		}
	}

	// Checks ownership and membership in a fixed order and returns the first violation found with
	// its message, or true with a null message. The acceptance condition is assumed to be set.
	public Pair<Boolean, String> isConsistent() {
		for (State s : states.values()) {
			if (s.getAutomaton() != this) {
				return Pair
						.create(false,
								"The owner automaton of the state "
										+ s
										+ " is not this automaton.");
			}
		}

		for (State init : inits) {
			if (!states.contains(init)) {
				return Pair
						.create(false,
								"The initial state "
										+ init
										+ " is not contained in the state set of this automaton.");
			}
		}

		for (Transition tran : trans) {
			if (tran.getAutomaton() != this) {
				return Pair
						.create(false,
								"The owner automaton of the transition "
										+ tran
										+ " is not this automaton.");
			}
			if (!states.contains(tran.getFromState())) {
				return Pair
						.create(false,
								"The source state of the transition "
										+ tran
										+ " does not belong to this automaton.");
			}

			if (!states.contains(tran.getToState())) {
				return Pair
						.create(false,
								"The destination state of the transition "
										+ tran
										+ " does not belong to this automaton.");
			}
		}
		if (acc.getAutomaton() != this) {
			return Pair
					.create(false,
							"The owner automaton of the acceptance condition is not this automaton.");
		}

		return Pair.create(true, null);
	}

	protected abstract Automaton newInstance();

	// Copies into to by cloning: states first, then transitions rebuilt against the cloned states,
	// then the acceptance condition cloned with both maps. Transitions need smap and the condition
	// needs both maps, so this order cannot change.
	@Override
	public void copyInfo(Editable from, Editable to) {
		super.copyInfo(from, to);

		if (!(from instanceof Automaton) || !(to instanceof Automaton)) {
			return;
		}
		Automaton from_aut = (Automaton) from;
		Automaton to_aut = (Automaton) to;

		to_aut.complete_transition = from_aut.complete_transition;
		// Propositions are added before any transition exists, so expandAlphabet has nothing to
		// split and only records the names.
		to_aut.expandAlphabet(from_aut.getAtomicPropositions());

		HashMap<State, State> smap = new HashMap<State, State>();
		for (State s : from_aut.getStates()) {
			State copy = s.clone();
			to_aut.addState(copy);

			if (from_aut.containsInitialState(s)) {
				to_aut.addInitialState(copy);
			}
			smap.put(s, copy);
		}

		HashMap<Transition, Transition> tmap = new HashMap<Transition, Transition>();
		for (Transition t : from_aut.getTransitions()) {
			State src = smap.get(t.getFromState());
			State dst = smap.get(t.getToState());
			// A transition whose endpoint is not among the source's states has no clone to attach
			// to, so the copy fails instead of creating a dangling transition.
			if (src == null) {
				throw new IllegalArgumentException(
						"The source state of the transition "
								+ t + " is not in the automaton.");
			}
			if (dst == null) {
				throw new IllegalArgumentException(
						"The destination state of the transition "
								+ t + " is not in the automaton.");
			}

			Transition tt = t.clone(src, dst);
			to_aut.addTransition(tt);
			tmap.put(t, tt);
		}

		to_aut.setAcc(from_aut.getAcc().clone(smap, tmap));
	}

	@Override
	public Automaton clone() {
		Automaton aut = newInstance();
		copyInfo(this, aut);
		return aut;
	}

	// Overwrites this automaton with a copy of aut of the same concrete class, keeping this
	// object's identity for existing references and listeners. The locks are taken in the order
	// trans, states, inits.
	public void clone(Automaton aut) {
		if (!aut.getClass().equals(getClass())) {
			throw new IllegalArgumentException(
					"The automata are not compatible.");
		}

		synchronized (trans) {
			synchronized (states) {
				synchronized (inits) {
					aps.clear();
					states.clear();
					inits.clear();
					trans.clear();
					from_map.clear();
					to_map.clear();
					from_to_map.clear();

					// Counters are copied so IDs handed out later continue past aut's maximum;
					// addState and addTransition in copyInfo only raise them further.
					gsid = aut.gsid;
					gtid = aut.gtid;
					atype = aut.getAlphabetType();
					lpos = aut.getLabelPosition();

					copyInfo(aut, this);
				}
			}
		}

		// A single automaton-changed event follows the many add events fired while copying, so
		// listeners can refresh once for the whole replacement.
		dispatchAutomatonEvent(new AutomatonEvent(this, AutomatonEvent.AUTOMATON_CHANGED));
	}
}
