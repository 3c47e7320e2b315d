package org.pelrenex.goal.core.aut.alt;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;

public class AltAutomaton extends AbstractAltAutomaton {

	private static final long serialVersionUID = 1716841552879597689L;

	public AltAutomaton(AlphabetType atype, Position lpos, AltStyle style) {
		super(atype, lpos, style);
	}

	@Override
	protected Automaton newInstance() {
		return new AltAutomaton(getAlphabetType(), getLabelPosition(),
				getAltStyle());
	}

	@Override
	public AltAutomaton clone() {
		return (AltAutomaton) super.clone();
	}

	@Override
	public void reorder() {
		super.reorder();
		// Reorder the IDs of the connectors, where
		// the connectors are considered as normal states, when
		// reordering.

		int gsid = this.gsid;
		int dec = 0;

		List<AltConnector> conns = new ArrayList<AltConnector>();

		// Assumes every id up to gsid maps to a state; a missing id gives null, and setID then
		// throws a NullPointerException.
		for (int i = 0; i <= this.gsid; i++) {
			State state = this.getStateByID(i);

			if (state instanceof AltConnector) {
				AltConnector s = (AltConnector) state;
				conns.add(s);
				gsid++;
				s.setID(gsid);
				dec++;
			} else {
				AltState s = (AltState) state;
				s.setID(i - dec);
			}
		}

		// With 3 states and 2 connectors the states get 0..2 and the connectors 3 and 4.
		gsid = this.getAltStates().length - 1;

		for (AltConnector s : conns) {
			gsid++;
			s.setID(gsid);
		}

		// Id-ordered containers and transition maps are rebuilt after the ids change.
		states.reorder();
		inits.reorder();

		// Then, recompute the internal data
		this.recomputeTransitionMaps();
		this.getAcc().reorder();

	}
}
