package org.pelrenex.goal.core.repo;

import java.net.URL;

/**
 * An entry of a formula repository: a formula in text, as the QPTL parser reads it, paired with
 * the file of an automaton for it. The file is only opened by
 * {@link Repository#openAsAutomaton(Entry)}, so every opening gives a fresh automaton.
 */
public class Entry {

	private String formula;
	private URL automaton;

	/**
	 * @param formula the formula in text.
	 * @param automaton where the file of the automaton is.
	 */
	public Entry(String formula, URL automaton) {
		// Neither argument is checked; Repository.read always passes a trimmed formula and a
		// resolved URL, never null.
		this.formula = formula;
		this.automaton = automaton;
	}

	public String getFormula() {
		return formula;
	}

	public URL getAutomaton() {
		return automaton;
	}
}
