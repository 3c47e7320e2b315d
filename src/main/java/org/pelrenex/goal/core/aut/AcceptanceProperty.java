/*
 * Supplies a derived property whose value is the acceptance text that the component's automaton's
 * Acc gives for that component.
 */
package org.pelrenex.goal.core.aut;

import org.pelrenex.goal.core.DerivedProperty;

public class AcceptanceProperty extends DerivedProperty {
	private static final long serialVersionUID = -8894208218692055629L;

	public AcceptanceProperty(GraphicComponent c) {
		super(c);
	}

	@Override
	public String getProperty() {
		GraphicComponent c = (GraphicComponent) getPropertyOwner();
		Automaton aut = c.getAutomaton();
		if (aut != null && aut.getAcc() != null) {
			Acc<?> acc = aut.getAcc();
			return acc.getAcceptanceString(c);
		}
		// No automaton or no Acc yields empty text rather than null.
		return "";
	}

	@Override
	public DerivedProperty clone(Object obj) {
		if (obj instanceof GraphicComponent) {
			return new AcceptanceProperty((GraphicComponent) obj);
		}
		// Cloning onto any non-GraphicComponent returns null.
		return null;
	}
}
