/*
 * Base for alternating automata, where a transition may end at an AltConnector, an unlabelled
 * helper state whose empty-labelled edges lead to every member of a successor set. Only AltState,
 * AltConnector and AltTransition objects are admitted, and the typed getters cast the base class's
 * results to match. createTransition writes a set-valued transition by building or reusing
 * connectors, and getAltSuccessors reads such transitions back as a set of StateSets, one per
 * outgoing edge. The CNF or DNF style is kept as text in the automaton's properties.
 */
package org.pelrenex.goal.core.aut.alt;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Sets;

public abstract class AbstractAltAutomaton extends Automaton {

	private static final long serialVersionUID = 4549030044620548390L;

	/**
	 * Key under which setAltStyle stores the style's enum name in properties; getAltStyle parses
	 * it back with valueOf.
	 */
	public static final String AlternatingStyle = "AlternatingStyle";

	public AbstractAltAutomaton(AlphabetType atype, Position lpos, AltStyle style) {
		super(atype, lpos);
		setAltStyle(style);
	}

	public void setAltStyle(AltStyle style) {
		properties.setProperty(AlternatingStyle, style.toString());
	}

	public AltStyle getAltStyle() {
		return AltStyle.valueOf(properties.getProperty(AlternatingStyle));
	}

	@Override
	public boolean addState(State s) {
		// Any other State subclass is refused with IllegalArgumentException, so only these two
		// kinds can be added here.
		if (s instanceof AltState || s instanceof AltConnector) {
			return super.addState(s);
		}
		throw new IllegalArgumentException(
				"The state is not a valid state for an alternating automaton. It should be of type AltState or AltConnector.");
	}

	/**
	 * createState below casts the base result to AltState and relies on states being made by this
	 * factory.
	 */
	@Override
	public AltState newState(int id) {
		return new AltState(id);
	}

	@Override
	public AltState createState() {
		return (AltState) super.createState();
	}

	@Override
	public AltState createState(Point p) {
		return (AltState) super.createState(p);
	}

	public AltConnector createConnector(Point p) {
		// Pre-incrementing hands out the next gsid value as the connector's id; a null point
		// leaves the default position.
		AltConnector s = new AltConnector(++gsid);
		if (p != null) {
			s.setPosition(p);
		}
		addState(s);
		return s;
	}

	public AltConnector createConnector() {
		return createConnector(null);
	}

	/**
	 * Filters getStates by type and keeps its order; connectors are left out.
	 */
	public AltState[] getAltStates() {
		State[] states = super.getStates();
		List<AltState> altstates = new ArrayList<AltState>();
		for (State s : states) {
			if (s instanceof AltState) {
				altstates.add((AltState) s);
			}
		}
		return altstates.toArray(new AltState[0]);
	}

	public AltConnector[] getAltConnectors() {
		State[] states = super.getStates();
		List<AltConnector> conns = new ArrayList<AltConnector>();
		for (State s : states) {
			if (s instanceof AltConnector) {
				conns.add((AltConnector) s);
			}
		}
		return conns.toArray(new AltConnector[0]);
	}

	@Override
	public boolean addTransition(Transition t) {
		// Only AltTransition is admitted, which is what lets the cast helper below treat every
		// transition added this way as one.
		if (t instanceof AltTransition) {
			return super.addTransition(t);
		}
		throw new IllegalArgumentException("The transition is not an alternating transition.: " + t);
	}

	@Override
	protected AltTransition newTransition(int id, State from, State to) {
		return new AltTransition(id, from, to);
	}

	@Override
	public AltTransition createTransition(State from, State to, String label) {
		return (AltTransition) super.createTransition(from, to, label);
	}

	/**
	 * Every target must be an AltState; a connector in tos raises IllegalArgumentException, so a
	 * successor set never contains a connector.
	 */
	public AltTransition createTransition(AltState from, StateSet tos, String symbol) {
		Set<AltState> succs = new HashSet<AltState>();
		for (State s : tos) {
			if (s instanceof AltState) {
				succs.add((AltState) s);
			} else {
				throw new IllegalArgumentException(s + " is not an alternating state.");
			}

		}
		return createTransition(from, succs, symbol);
	}

	/**
	 * One target gives a direct edge. Several targets go through a connector: tos {q1,q2} under
	 * symbol a gives from -a-> c7, plus empty-labelled edges c7 -> q1 and c7 -> q2. Later calls
	 * asking for exactly {q1,q2} reuse c7. An empty tos creates nothing and returns null.
	 */
	public AltTransition createTransition(AltState from, Set<AltState> tos, String symbol) {
		AltTransition t = null;

		int to_size = tos.size();
		if (to_size == 1) {
			AltState to = tos.toArray(new AltState[0])[0];
			t = createTransition(from, to, symbol);
		} else if (to_size > 1) {
			// Reuse a connector leading to exactly the same successors if any
			AltConnector conn = null;
			for (AltConnector c : getAltConnectors()) {
				StateSet c_tos = getSuccessors(c);
				// Mutual containsAll is set equality, so a connector to {q1,q2,q3} is not reused
				// for {q1,q2}.
				if (c_tos.containsAll(tos) && tos.containsAll(c_tos)) {
					conn = c;
					break;
				}
			}
			if (conn != null) {
				t = createTransition(from, conn, symbol);
			} else {
				conn = createConnector();
				t = createTransition(from, conn, symbol);
				for (State to : tos) {
					// These empty-labelled connector edges are the ones expandAlphabet skips.
					createTransition(conn, to, "");
				}
			}
		}

		return t;
	}

	@Override
	protected void expandAlphabet(Transition tran, String prop) {
		// Edges leaving a connector carry no symbol, so they are kept out of alphabet expansion.
		if (tran.getFromState() instanceof AltConnector) {
			return;
		}
		super.expandAlphabet(tran, prop);
	}

	@Override
	public void setCompleteTransitions(boolean b) {
		// Unless labels sit on transitions, nothing happens, and the flag is not even recorded.
		if (getLabelPosition() != Position.OnTransition) {
			return;
		}

		this.complete_transition = b;

		AltState[] alt_states = getAltStates();
		State[] states = getStates();

		if (b) {
			// Only AltStates act as sources, while targets include connectors. Symbol edges into
			// connectors are therefore completed or simplified, but edges leaving connectors are
			// not touched.
			for (AltState f : alt_states) {
				for (State t : states) {
					completeTransitions(f, t);
				}
			}
		} else {
			for (AltState f : alt_states) {
				for (State t : states) {
					simplifyTransitions(f, t);
				}
			}
		}

	}

	@Override
	public void copyInfo(Editable from, Editable to) {
		super.copyInfo(from, to);
		// The style is copied only when both sides are alternating automata.
		if (from instanceof AbstractAltAutomaton && to instanceof AbstractAltAutomaton) {
			AbstractAltAutomaton from_aut = (AbstractAltAutomaton) from;
			AbstractAltAutomaton to_aut = (AbstractAltAutomaton) to;
			to_aut.setAltStyle(from_aut.getAltStyle());
		}
	}

	@Override
	public AbstractAltAutomaton clone() {
		return (AbstractAltAutomaton) super.clone();
	}

	/**
	 * Each outgoing edge yields one StateSet: the target itself, or a connector's successors. The
	 * casts hold because AltTransition forbids connector-to-connector edges. Edges that lead to
	 * equal sets collapse into one entry.
	 */
	public Set<StateSet> getAltSuccessors(State state) {
		Set<StateSet> sets = new HashSet<StateSet>();
		StateSet succs = super.getSuccessors(state);
		for (State s : succs) {
			StateSet set = new StateSet();
			if (s instanceof AltConnector) {
				for (State succ : super.getSuccessors(s)) {
					set.add((AltState) succ);
				}
			} else {
				set.add((AltState) s);
			}
			sets.add(set);
		}
		return sets;
	}

	/**
	 * Like the method above, but only edges labelled with symbol are taken; edges out of a
	 * connector are followed whatever their label.
	 */
	public Set<StateSet> getAltSuccessors(State state, String symbol) {
		Set<StateSet> sets = new HashSet<StateSet>();
		StateSet succs = super.getSuccessors(state, symbol);
		for (State s : succs) {
			StateSet set = new StateSet();
			if (s instanceof AltConnector) {
				for (State succ : super.getSuccessors(s)) {
					set.add((AltState) succ);
				}
			} else {
				set.add((AltState) s);
			}
			sets.add(set);
		}
		return sets;
	}

	/**
	 * Folds the per-state results together with Sets.product, starting from the first state's
	 * sets. An empty states gives an empty result, meaning no successor at all, rather than a set
	 * that holds the empty set.
	 */
	public Set<StateSet> getAltSuccessors(StateSet states, String symbol) {
		Set<StateSet> sets = null;
		for (State state : states) {
			Set<StateSet> succs = getAltSuccessors(state, symbol);
			if (sets == null) {
				sets = succs;
			} else {
				sets = Sets.product(sets, succs);
			}
		}
		if (sets == null) {
			sets = new HashSet<StateSet>();
		}
		return sets;
	}

	@Override
	public AltState getInitialState() {
		return (AltState) super.getInitialState();
	}

	@Override
	public AltTransition getTransitionByID(int id) throws NoSuchElementException {
		return (AltTransition) super.getTransitionByID(id);
	}

	@Override
	public AltTransition getTransitionFromStateToState(State from, State to, String label) {
		return (AltTransition) super.getTransitionFromStateToState(from, to, label);
	}

	@Override
	public AltTransition[] getTransitions() {
		return cast(super.getTransitions());
	}

	@Override
	public AltTransition[] getTransitionsFromState(State s) {
		return cast(super.getTransitionsFromState(s));
	}

	@Override
	public AltTransition[] getTransitionsFromStateToState(State from, State to) {
		return cast(super.getTransitionsFromStateToState(from, to));
	}

	@Override
	public AltTransition[] getTransitionsToState(State s) {
		return cast(super.getTransitionsToState(s));
	}

	/**
	 * Casts element by element; a non-AltTransition would raise ClassCastException.
	 */
	private AltTransition[] cast(Transition[] trans) {
		AltTransition[] atrans = new AltTransition[trans.length];
		for (int i = 0; i < trans.length; i++) {
			atrans[i] = (AltTransition) trans[i];
		}
		return atrans;
	}

}
