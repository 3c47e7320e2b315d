/*
 * Classes of a temporal hierarchy that can test an automaton through
 * TemporalHierarchyClassification, print a display name and list the classes above them.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.List;

public  enum TemporalHierarchy {
	SAFETY, GUARANTEE, OBLIGATION, RECURRENCE, PERSISTENCE, REACTIVITY, UNKNOWEN;

	public boolean contains(FSA aut) {
		boolean b = false;
		switch (this) {
		case SAFETY:
			return TemporalHierarchyClassification.isSafety(aut);
		case GUARANTEE:
			return TemporalHierarchyClassification.isGuarantee(aut);
		case OBLIGATION:
			return TemporalHierarchyClassification.isObligation(aut);
		case RECURRENCE:
			return TemporalHierarchyClassification.isRecurrence(aut);
		case PERSISTENCE:
			return TemporalHierarchyClassification.isPersistence(aut);
		// Every automaton is placed in REACTIVITY; UNKNOWEN has no case and returns the false held
		// in b.
		case REACTIVITY:
			return true;
		}
		return b;
	}

	public String toString() {
		switch (this) {
		case SAFETY:
			return "Safety";
		case GUARANTEE:
			return "Guarantee";
		case OBLIGATION:
			return "Obligation";
		case RECURRENCE:
			return "Recurrence";
		case PERSISTENCE:
			return "Persistence";
		case REACTIVITY:
			return "Reactivity";
		case UNKNOWEN:
			return "Unknown";
		}
		return "";
	}

	public List<TemporalHierarchy> getSuperClasses() {
		List<TemporalHierarchy> res = new ArrayList<TemporalHierarchy>();
		// Cases fall through: SAFETY and GUARANTEE collect OBLIGATION, RECURRENCE, PERSISTENCE and
		// REACTIVITY; OBLIGATION gets the last three; RECURRENCE and PERSISTENCE get only
		// REACTIVITY; REACTIVITY and UNKNOWEN get an empty list.
		switch (this) {
		case SAFETY:
		case GUARANTEE:
			res.add(OBLIGATION);
		case OBLIGATION:
			res.add(RECURRENCE);
			res.add(PERSISTENCE);
		case RECURRENCE:
		case PERSISTENCE:
			res.add(REACTIVITY);
		}
		return res;
	}
}
