/*
 * Transition between alternating states and connectors whose constructor checks the endpoint types
 * and rejects connector-to-connector edges; getAltToStates resolves a connector target to the set
 * it stands for.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;

public class AltTransition extends Transition {

	private static final long serialVersionUID = 4002159981989658359L;

	public AltTransition(int id, State from, State to) {
		super(id, from, to);
		// Each end must be an AltState or an AltConnector, and at most one end may be a connector.
		if (!((from instanceof AltState || from instanceof AltConnector) && (to instanceof AltState || to instanceof AltConnector))) {
			throw new IllegalArgumentException(
					"The state is not a valid state for an alternating automaton. It should be of type AltState or AltConnector.");
		}
		if (from instanceof AltConnector && to instanceof AltConnector) {
			throw new IllegalArgumentException(
					"The transition is not a valid alternating transition. It should be of type AltTransition.");
		}
	}

	public StateSet getAltToStates() {
		StateSet set = new StateSet();
		State s = super.getToState();
		if (s instanceof AltConnector) {
			// A connector stands for all its successors; for example, c4 with edges to q1 and q2
			// gives {q1,q2}.
			set.addAll(getAutomaton().getSuccessors(s));
		} else {
			set.add(s);
		}
		return set;
	}

	@Override
	public AltTransition clone(State from, State to) {
		AltTransition t = new AltTransition(getID(), from, to);
		t.copyInfo(this);
		return t;
	}

	@Override
	public AltTransition clone() {
		// Unlike clone(from, to), this also clones both endpoints, and it keeps the id.
		AltTransition t = new AltTransition(getID(), getFromState().clone(),
				getToState().clone());
		t.copyInfo(this);
		return t;
	}

}
