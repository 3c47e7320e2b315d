package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.opt.StateReducer;

/**
 * Tests to which classes of the temporal hierarchy the language of an omega automaton belongs.
 * Every test works on an equivalent NBW and decides by the library's containment check:
 * <ul>
 * <li>safety: the language contains its closure, the words all of whose prefixes can be
 * extended into the language;</li>
 * <li>guarantee: the complement is a safety language;</li>
 * <li>persistence: the language is recognized by a deterministic co-Büchi automaton, which holds
 * exactly when the deterministic co-Büchi automaton of the breakpoint subset construction accepts
 * no word outside the language;</li>
 * <li>recurrence: the complement is a persistence language, that is, the language is recognized
 * by a deterministic Büchi automaton;</li>
 * <li>obligation: both recurrence and persistence, that is, recognized by a deterministic weak
 * automaton.</li>
 * </ul>
 * The inputs are not changed. Finite-word automata are rejected with an
 * IllegalArgumentException.
 */
public class TemporalHierarchyClassification {

	private static FSA toNBW(FSA aut) {
		// Finite-word automata have no place in the temporal hierarchy, so they are rejected
		// before conversion.
		if (OmegaUtil.isNFW(aut) || OmegaUtil.isLOSNFW(aut)) {
			throw new IllegalArgumentException(
					"The temporal hierarchy is defined only for omega automata.");
		}
		return (FSA) AutomatonType.NBW.convert(aut);
	}

	private static FSA complement(FSA nbw) {
		// The transitions are completed on a copy, so the NBW of the caller stays unchanged.
		nbw = nbw.clone();
		nbw.completeTransitions();
		return Complementation.complement(nbw);
	}

	private static boolean isContained(FSA aut1, FSA aut2) {
		return new Containment().isContained(aut1, aut2).isContained();
	}

	/**
	 * The closure of the language of a trimmed NBW: every state that is left lies on a path to an
	 * accepting cycle, so a word has an infinite run exactly when each of its prefixes extends
	 * into the language.
	 */
	private static FSA closure(FSA nbw) {
		FSA cl = nbw.clone();
		// Unreachable states go before dead ones; a state that stays lies on a path to an
		// accepting cycle, so marking it accepting adds only words whose prefixes all extend into
		// the language.
		StateReducer.removeUnreachable(cl);
		StateReducer.removeDead(cl);
		BuchiAcc acc = new BuchiAcc();
		cl.setAcc(acc);
		for (State s : cl.getStates()) {
			acc.add(s);
		}
		return cl;
	}

	private static boolean isSafetyNBW(FSA nbw) {
		// The language is always contained in its closure, so this one containment proves they are
		// equal.
		return isContained(closure(nbw), nbw);
	}

	private static boolean isPersistenceNBW(FSA nbw) {
		// The DCW always accepts every word of the language, so containment in the NBW makes the
		// two equal.
		FSA dcw = new NBW2DCW().convert(nbw);
		return isContained(dcw, nbw);
	}

	public static boolean isSafety(FSA aut) {
		return isSafetyNBW(toNBW(aut));
	}

	public static boolean isGuarantee(FSA aut) {
		return isSafetyNBW(complement(toNBW(aut)));
	}

	public static boolean isPersistence(FSA aut) {
		return isPersistenceNBW(toNBW(aut));
	}

	public static boolean isRecurrence(FSA aut) {
		return isPersistenceNBW(complement(toNBW(aut)));
	}

	public static boolean isObligation(FSA aut) {
		FSA nbw = toNBW(aut);
		// The same NBW serves both tests; complement works on a copy of it.
		return isPersistenceNBW(nbw) && isPersistenceNBW(complement(nbw));
	}
}
