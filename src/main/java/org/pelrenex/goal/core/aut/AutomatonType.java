package org.pelrenex.goal.core.aut;

import org.pelrenex.goal.core.Properties;

/**
 * The kinds of automaton that the library names. Each kind converts an automaton of a kind the
 * library can convert into itself.
 */
public enum AutomatonType {
	NBW, NMW, DMW, LOSNBW, LOSNGBW, NGBW, NTGBW, DNFACW, VWAA, TWVWAA;

	public Automaton convert(Automaton aut) {
		return convert(aut, new Properties());
	}

	public Automaton convert(Automaton aut, Properties options) {
		throw new IllegalArgumentException("The conversion to " + this + " is not written yet.");
	}
}
