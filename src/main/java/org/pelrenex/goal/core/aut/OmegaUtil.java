/*
 * Static helpers for omega-automata and games. The type predicates classify an object by its
 * class, label position, acceptance-condition class, and sometimes by determinism or weakness. The
 * graph queries work over states: paths, cycles, maximal strongly connected components, and
 * whether a component is accepting. The editing helpers merge, copy, paste or complete states and
 * transitions, and carry acceptance along through imitateAcceptance. Most predicates combine isLOT
 * or isLOS with an instanceof test on getAcc, and the deterministic variants add isDeterministic,
 * which works on a clone. Editing helpers change the automaton they receive unless they clone
 * first, as omega, star, getSubgraph and the determinism checks do.
 */
package org.pelrenex.goal.core.aut;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWaySuccessor;
import org.pelrenex.goal.core.aut.fsa.Configuration;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.aut.sdbw.SDBW;
import org.pelrenex.goal.core.util.Data;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.core.util.Sets;
import org.pelrenex.goal.core.util.Strings;

public class OmegaUtil {
	/**
	 * Reads the ControlPointX and ControlPointY properties as floats and truncates them to int. It
	 * returns null when either property is missing or does not parse. For example, 12.9 and 3.1
	 * give the point (12, 3).
	 */
	@SuppressWarnings("unused")
	public static Point getTransitionControlPoint(Transition t) {
		Point p = null;
		Properties props = t.getProperties();
		try {
			String x_str = props.getProperty("ControlPointX");
			String y_str = props.getProperty("ControlPointY");
			if (x_str != null && y_str != null) {
				float x = Float.parseFloat(x_str);
				float y = Float.parseFloat(y_str);
				p = new Point((int) x, (int) y);
			}
		} catch (NumberFormatException e) {
		}
		return p;
	}

	/**
	 * Stores the coordinates as strings built from getX and getY, which return doubles, so the
	 * values are written like 12.0. getTransitionControlPoint parses them back with
	 * Float.parseFloat.
	 */
	public static void setTransitionControlPoint(Transition t, Point p) {
		t.getProperties().setProperty("ControlPointX",
				String.valueOf(p.getX()));
		t.getProperties().setProperty("ControlPointY",
				String.valueOf(p.getY()));
	}

	/**
	 * Any object that is not an Automaton, including null, yields false because the instanceof
	 * test fails.
	 */
	public static boolean isClassicalAlphabet(Object obj) {
		if (obj instanceof Automaton) {
			if (((Automaton) obj).getAlphabetType() == AlphabetType.CLASSICAL) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public static boolean isPropositionalAlphabet(Object obj) {
		if (obj instanceof Automaton) {
			if (((Automaton) obj).getAlphabetType() == AlphabetType.PROPOSITIONAL) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * A null condition counts as neither state-based nor transition-based, so both this test and
	 * isAccOnTransition return false for it.
	 */
	public static boolean isAccOnState(Acc<?> acc) {
		if (acc != null && acc.getAcceptanceOn() == Position.OnState) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isAccOnTransition(Acc<?> acc) {
		if (acc != null && acc.getAcceptanceOn() == Position.OnTransition) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * isLOT and isLOS read only the label position; aut is dereferenced directly, so it must not
	 * be null.
	 */
	public static boolean isLOT(Automaton aut) {
		if (aut.getLabelPosition() == Position.OnTransition) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isLOS(Automaton aut) {
		if (aut.getLabelPosition() == Position.OnState) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The isLOSN predicates accept only FSA objects whose labels sit on states and whose
	 * acceptance condition is an instance of the named class. Subclasses of that class also pass,
	 * because the test is instanceof.
	 */
	public static boolean isLOSNFW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOS(aut) && aut.getAcc() instanceof ClassicAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isLOSNREW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOS(aut) && aut.getAcc() instanceof ReachabilityAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isLOSNBW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOS(aut) && aut.getAcc() instanceof BuchiAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isLOSNCW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOS(aut) && aut.getAcc() instanceof CoBuchiAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isLOSNGBW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOS(aut) && aut.getAcc() instanceof GeneralizedBuchiAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isLOSNMW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOS(aut) && aut.getAcc() instanceof MullerAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isLOSNRW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOS(aut) && aut.getAcc() instanceof RabinAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isLOSNSW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOS(aut) && aut.getAcc() instanceof StreettAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isLOSNPW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOS(aut) && aut.getAcc() instanceof ParityAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * The isN predicates mirror the isLOSN ones for labels on transitions; they check the type
	 * only, never determinism.
	 */
	public static boolean isNFW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof ClassicAcc) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * The short-circuit && runs isNFW first, so the cast to FSA is reached only for FSA objects.
	 * The other D predicates built on an N predicate follow the same pattern.
	 */
	public static boolean isDFW(Object obj) {
		if (isNFW(obj) && isDeterministic((FSA) obj)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNREW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof ReachabilityAcc) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public static boolean isDREW(Object obj) {
		if (isNREW(obj) && isDeterministic((FSA) obj)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNBW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof BuchiAcc) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public static boolean isDBW(Object obj) {
		if (isNBW(obj) && isDeterministic((FSA) obj)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNGBW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof GeneralizedBuchiAcc) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public static boolean isDGBW(Object obj) {
		if (isNGBW(obj) && isDeterministic((FSA) obj)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNCW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof CoBuchiAcc) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public static boolean isDCW(Object obj) {
		if (isNCW(obj) && isDeterministic((FSA) obj)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNMW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof MullerAcc) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public static boolean isDMW(Object obj) {
		if (isNMW(obj) && isDeterministic((FSA) obj)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNRW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof RabinAcc) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public static boolean isDRW(Object obj) {
		if (isNRW(obj) && isDeterministic((FSA) obj)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNSW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof StreettAcc) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public static boolean isDSW(Object obj) {
		if (isNSW(obj) && isDeterministic((FSA) obj)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNPW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof ParityAcc) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	public static boolean isDPW(Object obj) {
		if (isNPW(obj) && isDeterministic((FSA) obj)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Only objects that pass isNBW reach the SDBW check, which is delegated to a new SDBW wrapper
	 * around the automaton.
	 */
	public static boolean isSDBW(Object obj) {
		if (isNBW(obj)) {
			FSA aut = (FSA) obj;
			return new SDBW(aut).isSDBW();
		} else {
			return false;
		}
	}
	
	/**
	 * The transition-acceptance predicates test the T condition classes. Their deterministic forms
	 * inline the type test and call isDeterministic on the same FSA instead of delegating to the
	 * nondeterministic predicate.
	 */
	public static boolean isNTBW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TBuchiAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isDTBW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TBuchiAcc
					&& isDeterministic(aut)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isNTCW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TCoBuchiAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isDTCW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TCoBuchiAcc
					&& isDeterministic(aut)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isNTGBW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TGeneralizedBuchiAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isDTGBW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TGeneralizedBuchiAcc
					&& isDeterministic(aut)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isNTMW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TMullerAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isDTMW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TMullerAcc
					&& isDeterministic(aut)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isNTRW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TRabinAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isDTRW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TRabinAcc
					&& isDeterministic(aut)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isNTSW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TStreettAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isDTSW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TStreettAcc
					&& isDeterministic(aut)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isNTPW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TParityAcc) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isDTPW(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = ((FSA) obj);
			if (isLOT(aut) && aut.getAcc() instanceof TParityAcc
					&& isDeterministic(aut)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Objects that are not AbstractAltAutomaton are rejected by catching the ClassCastException
	 * from the cast rather than by an instanceof test.
	 */
	public static boolean isCNFAltAutomaton(Object obj) {
		try {
			AbstractAltAutomaton aut = (AbstractAltAutomaton) obj;
			if (aut.getAltStyle() == AltStyle.CNF) {
				return true;
			} else {
				return false;
			}

		} catch (java.lang.ClassCastException e) {
			return false;
		}
	}

	public static boolean isDNFAltAutomaton(Object obj) {
		try {
			AbstractAltAutomaton aut = (AbstractAltAutomaton) obj;
			if (aut.getAltStyle() == AltStyle.DNF) {
				return true;
			} else {
				return false;
			}

		} catch (java.lang.ClassCastException e) {
			return false;
		}
	}

	/**
	 * The alternating predicates require an AltAutomaton with labels on transitions and the named
	 * acceptance class; the alternation style is not checked here.
	 */
	public static boolean isABW(Object obj) {
		if (obj instanceof AltAutomaton) {
			AltAutomaton aut = ((AltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof BuchiAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isACW(Object obj) {
		if (obj instanceof AltAutomaton) {
			AltAutomaton aut = ((AltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof CoBuchiAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isAGBW(Object obj) {
		if (obj instanceof AltAutomaton) {
			AltAutomaton aut = ((AltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof GeneralizedBuchiAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isAMW(Object obj) {
		if (obj instanceof AltAutomaton) {
			AltAutomaton aut = ((AltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof MullerAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isARW(Object obj) {
		if (obj instanceof AltAutomaton) {
			AltAutomaton aut = ((AltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof RabinAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isASW(Object obj) {
		if (obj instanceof AltAutomaton) {
			AltAutomaton aut = ((AltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof StreettAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isAPW(Object obj) {
		if (obj instanceof AltAutomaton) {
			AltAutomaton aut = ((AltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof ParityAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The two-way variants repeat the same test on TwoWayAltAutomaton.
	 */
	public static boolean isTWABW(Object obj) {
		if (obj instanceof TwoWayAltAutomaton) {
			TwoWayAltAutomaton aut = ((TwoWayAltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof BuchiAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isTWACW(Object obj) {
		if (obj instanceof TwoWayAltAutomaton) {
			TwoWayAltAutomaton aut = ((TwoWayAltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof CoBuchiAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isTWAGBW(Object obj) {
		if (obj instanceof TwoWayAltAutomaton) {
			TwoWayAltAutomaton aut = ((TwoWayAltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof GeneralizedBuchiAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isTWAMW(Object obj) {
		if (obj instanceof TwoWayAltAutomaton) {
			TwoWayAltAutomaton aut = ((TwoWayAltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof MullerAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isTWARW(Object obj) {
		if (obj instanceof TwoWayAltAutomaton) {
			TwoWayAltAutomaton aut = ((TwoWayAltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof RabinAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isTWASW(Object obj) {
		if (obj instanceof TwoWayAltAutomaton) {
			TwoWayAltAutomaton aut = ((TwoWayAltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof StreettAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isTWAPW(Object obj) {
		if (obj instanceof TwoWayAltAutomaton) {
			TwoWayAltAutomaton aut = ((TwoWayAltAutomaton) obj);
			if (isLOT(aut) && aut.getAcc() instanceof ParityAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Checks that every state of the underlying automaton has a parity in the
	 * acceptance condition. For alternating automata, only the alternating
	 * states are checked.
	 */
	public static boolean isValidParityAcc(ParityAcc acc) {
		if (acc.getAutomaton() == null) {
			return false;
		} else {
			State[] states = null;
			Automaton aut = acc.getAutomaton();
			if (aut instanceof AbstractAltAutomaton) {
				AbstractAltAutomaton alt = (AbstractAltAutomaton) aut;
				states = alt.getAltStates();
			} else {
				states = aut.getStates();
			}
			// An empty state array passes trivially, so an automaton without states has a valid
			// parity condition.
			for (State s : states) {
				if (acc.contains(s) == false) {
					return false;
				}
			}
			return true;
		}
	}

	public static boolean isValidNPW(Object obj) {
		// The && guard means the casts to FSA and ParityAcc are reached only after isNPW has
		// confirmed both types.
		if (isNPW(obj) && isValidParityAcc((ParityAcc) ((FSA) obj).getAcc())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks that every transition of the underlying automaton has a parity in
	 * the acceptance condition. For alternating automata, only the transitions
	 * from alternating states are checked.
	 */
	public static boolean isValidParityAcc(TParityAcc acc) {
		if (acc.getAutomaton() == null) {
			return false;
		} else {
			Automaton aut = acc.getAutomaton();
			TransitionSet trans = new TransitionSet();
			if (aut instanceof AbstractAltAutomaton) {
				AbstractAltAutomaton alt = (AbstractAltAutomaton) aut;
				for (AltTransition tran : alt.getTransitions()) {
					if (tran.getFromState() instanceof AltState) {
						trans.add(tran);
					}
				}
			} else {
				trans.addAll(Arrays.asList(aut.getTransitions()));
			}

			for (Transition t : trans) {
				if (acc.contains(t) == false) {
					return false;
				}
			}
			return true;
		}
	}

	public static boolean isValidNTPW(Object obj) {
		if (isNTPW(obj)
				&& isValidParityAcc((TParityAcc) ((FSA) obj).getAcc())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The checks run in the order Büchi, CNF, weakness, so isWeak only sees Büchi AltAutomata.
	 * isWeak still throws IllegalArgumentException when such an automaton has labels on states,
	 * because it then fails isABW and every other branch of isWeak.
	 */
	public static boolean isWAA(Object obj) {
		if (!(obj instanceof AltAutomaton)) {
			return false;
		} else {
			AltAutomaton aut = (AltAutomaton) obj;
			if (!(aut.getAcc() instanceof BuchiAcc)) {
				return false;
			} else if (!isCNFAltAutomaton(aut)) {
				return false;
			} else if (!isWeak(aut)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Same order as isWAA with a parity condition, so for labels on transitions the weakness test
	 * reaches isNPWAPWWeak through isAPW.
	 */
	public static boolean isWAPA(Object obj) {
		if (!(obj instanceof AltAutomaton)) {
			return false;
		} else {
			AltAutomaton aut = (AltAutomaton) obj;
			if (!(aut.getAcc() instanceof ParityAcc)) {
				return false;
			} else if (!isCNFAltAutomaton(aut)) {
				return false;
			} else if (!isWeak(aut)) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Requires co-Büchi acceptance, DNF alternation, and no cycle of two or more states among the
	 * states reachable from the initial states, as decided by isVeryWeak.
	 */
	public static boolean isVWAA(Object obj) {
		if (!(obj instanceof AltAutomaton)) {
			return false;
		} else {
			AltAutomaton aut = (AltAutomaton) obj;
			if (!(aut.getAcc() instanceof CoBuchiAcc)) {
				return false;
			} else if (!isDNFAltAutomaton(aut)) {
				return false;
			} else if (!isVeryWeak(aut)) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	public static boolean isTWVWAA(Object obj) {
		if (!(obj instanceof TwoWayAltAutomaton)) {
			return false;
		} else {
			TwoWayAltAutomaton aut = (TwoWayAltAutomaton) obj;
			if (!(aut.getAcc() instanceof CoBuchiAcc)) {
				return false;
			} else if (!isDNFAltAutomaton(aut)) {
				return false;
			} else if (!isVeryWeak(aut)) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * isLittleWeak is reached only after the co-Büchi test, so its IllegalArgumentException for
	 * other conditions cannot be triggered from here.
	 */
	public static boolean isTWLWAA(Object obj) {
		if (!(obj instanceof TwoWayAltAutomaton)) {
			return false;
		} else {
			TwoWayAltAutomaton aut = (TwoWayAltAutomaton) obj;
			if (!(aut.getAcc() instanceof CoBuchiAcc)) {
				return false;
			} else if (!isDNFAltAutomaton(aut)) {
				return false;
			} else if (!isLittleWeak(aut)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Unlike the other FSA predicates, this one does not consult the label position.
	 */
	public static boolean isHOA(Object obj) {
		if (!(obj instanceof FSA)) {
			return false;
		} else {
			FSA aut = (FSA) obj;
			return (aut.getAcc() instanceof HanoiAcc);
		}
	}

	/**
	 * Checks only the CNF style and the co-Büchi class; the label position is not consulted.
	 */
	public static boolean isUCW(Object obj) {
		if (obj instanceof AltAutomaton) {
			AltAutomaton aut = ((AltAutomaton) obj);
			if (aut.getAltStyle() == AltStyle.CNF
					&& aut.getAcc() instanceof CoBuchiAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The game predicates require a Game with labels on transitions. The D forms add
	 * isDeterministic, which receives the Game as an Automaton.
	 */
	public static boolean isDFG(Object obj) {
		if (obj instanceof Game) {
			Game g = ((Game) obj);
			if (isLOT(g) && g.getAcc() instanceof ClassicAcc
					&& isDeterministic(g)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isDREG(Object obj) {
		if (obj instanceof Game) {
			Game g = ((Game) obj);
			if (isLOT(g) && g.getAcc() instanceof ReachabilityAcc
					&& isDeterministic(g)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isDBG(Object obj) {
		if (obj instanceof Game) {
			Game g = ((Game) obj);
			if (isLOT(g) && g.getAcc() instanceof BuchiAcc && isDeterministic(g)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isDCG(Object obj) {
		if (obj instanceof Game) {
			Game g = ((Game) obj);
			if (isLOT(g) && g.getAcc() instanceof CoBuchiAcc && isDeterministic(g)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isDGBG(Object obj) {
		if (obj instanceof Game) {
			Game g = ((Game) obj);
			if (isLOT(g) && g.getAcc() instanceof GeneralizedBuchiAcc
					&& isDeterministic(g)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isDMG(Object obj) {
		if (obj instanceof Game) {
			Game g = ((Game) obj);
			if (isLOT(g) && g.getAcc() instanceof MullerAcc && isDeterministic(g)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isDRG(Object obj) {
		if (obj instanceof Game) {
			Game g = ((Game) obj);
			if (isLOT(g) && g.getAcc() instanceof RabinAcc && isDeterministic(g)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isDSG(Object obj) {
		if (obj instanceof Game) {
			Game g = ((Game) obj);
			if (isLOT(g) && g.getAcc() instanceof StreettAcc && isDeterministic(g)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isDPG(Object obj) {
		if (obj instanceof Game) {
			Game g = ((Game) obj);
			if (isLOT(g) && g.getAcc() instanceof ParityAcc && isDeterministic(g)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The nondeterministic game predicates drop the determinism test and otherwise match the
	 * deterministic ones.
	 */
	public static boolean isNFG(Object obj) {
		if (obj instanceof Game) {
			Game g = (Game) obj;
			if (isLOT(g) && g.getAcc() instanceof ClassicAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isNREG(Object obj) {
		if (obj instanceof Game) {
			Game g = (Game) obj;
			if (isLOT(g) && g.getAcc() instanceof ReachabilityAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isNBG(Object obj) {
		if (obj instanceof Game) {
			Game g = (Game) obj;
			if (isLOT(g) && g.getAcc() instanceof BuchiAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isNCG(Object obj) {
		if (obj instanceof Game) {
			Game g = (Game) obj;
			if (isLOT(g) && g.getAcc() instanceof CoBuchiAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isNGBG(Object obj) {
		if (obj instanceof Game) {
			Game g = (Game) obj;
			if (isLOT(g) && g.getAcc() instanceof GeneralizedBuchiAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isNMG(Object obj) {
		if (obj instanceof Game) {
			Game g = (Game) obj;
			if (isLOT(g) && g.getAcc() instanceof MullerAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isNRG(Object obj) {
		if (obj instanceof Game) {
			Game g = (Game) obj;
			if (isLOT(g) && g.getAcc() instanceof RabinAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isNSG(Object obj) {
		if (obj instanceof Game) {
			Game g = (Game) obj;
			if (isLOT(g) && g.getAcc() instanceof StreettAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isNPG(Object obj) {
		if (obj instanceof Game) {
			Game g = (Game) obj;
			if (isLOT(g) && g.getAcc() instanceof ParityAcc) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Non-alternating automata are searched with DFS. Meeting an already visited state that is on
	 * the current prefix and is not the current state means a cycle of two or more states. The
	 * result then flips to false, and FinishedException stops the search early. A self-loop has
	 * visited == curr and is allowed.
	 */
	public static boolean isVeryWeak(Automaton aut) {
		if (aut instanceof AbstractAltAutomaton) {
			return isVeryWeak((AbstractAltAutomaton) aut);
		} else {
			// weak is a Data holder because the anonymous visitor can only reach effectively final
			// locals, yet it must report its result back.
			final Data<Boolean> weak = new Data<Boolean>(true);
			DFS visitor = new DFS(aut) {
				protected void onVisitedStateFound(StateList prefix,
						State curr, State visited) throws FinishedException {
					if ((visited != curr) && (prefix.contains(visited))) {
						weak.setData(false);
						throw new FinishedException();
					}
				}
			};
			visitor.dfs();
			return weak.getData();
		}
	}

	// Uses graph traversal to make sure there is no "upward loop" in the
	// alternating transition relation diagram.
	public static boolean isVeryWeak(AbstractAltAutomaton aut) {
		// path holds the current DFS branch. visited is shared across all initial states, so each
		// state is expanded at most once over the whole call.
		StateList path = new StateList();
		StateSet visited = new StateSet();
		for (State init : aut.getInitialStates()) {
			if (isVeryWeak(aut, path, visited, init) == false) {
				return false;
			}
		}
		return true;
	}

	private static boolean isVeryWeak(AbstractAltAutomaton aut,
			StateList path, StateSet visited, State pred) {
		// A state already expanded, on another branch or from an earlier initial state, is not
		// entered again and counts as fine.
		if (visited.contains(pred)) {
			return true;
		} else {
			visited.add(pred);
			path.add(pred);
			for (StateSet succs : aut.getAltSuccessors(pred)) {
				for (State succ : succs) {
					// An edge back to a state on the current branch, other than the state itself,
					// closes a cycle of length two or more. Example: a to b to a fails, while a
					// self-loop on a passes.
					if (succ != pred && path.contains(succ)) {
						return false;
					}
					if (isVeryWeak(aut, path, visited, succ) == false) {
						return false;
					}
				}
			}
			// The state is popped only on success. Early false returns leave it on path, but the
			// whole search ends with false at that point anyway.
			path.remove(path.size() - 1);
			return true;
		}
	}
	
	// Like isVeryWeak, but loops are allowed below states from which no
	// accepting state is reachable.
	public static boolean isLittleWeak(TwoWayAltAutomaton aut) {
		if (!(aut.getAcc() instanceof CoBuchiAcc)) {
			throw new IllegalArgumentException("A two-way alternating co-Büchi automaton is required.");
		} else {
			StateList path = new StateList();
			StateSet visited = new StateSet();
			for (State init : aut.getInitialStates()) {
				if (isLittleWeak(aut, path, visited, init) == false) {
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * Starting from {s}, the post-image is taken repeatedly, each one computed from the previous
	 * image, until an image adds no state outside the set it came from. The state counts as
	 * trapped non-accepting only when no state of that final set belongs to the acceptance
	 * condition.
	 */
	private static boolean isTrappedNonaccepting(TwoWayAltAutomaton aut, State s) {
		Acc<?> acc = aut.getAcc();
		StateSet pre = new StateSet();
		StateSet post = new StateSet(s);
		do {
			pre = post;
			post = aut.getPostImage(pre);
		} while (!pre.containsAll(post));
		for (State state: pre) {
			if (acc.contains(state)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isLittleWeak(TwoWayAltAutomaton aut,
			StateList path, StateSet visited, State pred) {
		if (visited.contains(pred)) {
			return true;
		} else {
			visited.add(pred);
			path.add(pred);
			// The search does not descend below a trapped non-accepting state, so cycles beneath
			// it are permitted. The state stays in visited, so later visits also return true at
			// once.
			if (isTrappedNonaccepting(aut, pred)) {
				path.remove(path.size() - 1);
				return true;
			} else {
				for (StateSet succs : aut.getAltSuccessors(pred)) {
					for (State succ : succs) {
						if (succ != pred && path.contains(succ)) {
							return false;
						}
						if (isLittleWeak(aut, path, visited, succ) == false) {
							return false;
						}
					}	
				}
				path.remove(path.size() - 1);
				return true;
			}
		}
	}

	/**
	 * Weakness for Büchi: every maximal strongly connected component, with AltConnector states
	 * dropped, must be entirely accepting or entirely non-accepting. No edge from component A to
	 * component B may be met once lt already relates B to A.
	 */
	private static boolean isNBWABWWeak(Automaton aut)
			throws IllegalArgumentException {
		Acc<?> acc = aut.getAcc();
		if (!(acc instanceof BuchiAcc)) {
			throw new IllegalArgumentException(
					"Only Büchi acceptance condition is supported");
		}
		BuchiAcc bacc = (BuchiAcc) acc;
		Collection<StateSet> msccs = getMSCCs(aut);
		// Remove if we allow connectors.
		for (StateSet mscc : msccs) {
			// toArray copies the component first, so connectors can be removed from it while
			// iterating.
			for (State s : mscc.toArray(new State[0])) {
				if (s instanceof AltConnector) {
					mscc.remove(s);
				}
			}
		}
		for (StateSet mscc : msccs) {
			// accepting stays null until the first state fixes the component's status; any later
			// state that differs ends the test. Example: a component {p, q} with p accepting and q
			// not returns false.
			Boolean accepting = null;
			for (State s : mscc) {
				if (accepting == null) {
					accepting = bacc.contains(s);
				} else if (accepting.booleanValue() != bacc.contains(s)) {
					return false;
				}
			}
		}

		// Test transitions.
		Map<State, Integer> groups = new HashMap<State, Integer>();
		Relation<Integer> lt = new Relation<Integer>(false, false, true);
		{
			// Group ids are assigned in the iteration order of msccs, starting at 0, and each
			// state in a component gets that component's id.
			int gid = 0;
			for (StateSet mscc : msccs) {
				for (State s : mscc) {
					groups.put(s, gid);
				}
				gid++;
			}
		}
		for (State s : aut.getStates()) {
			if (!(s instanceof AltConnector)) {
				int gs = groups.get(s);
				Collection<StateSet> succss = null;
				// Alternating automata contribute every successor set of every choice; other
				// automata contribute their plain successor set as a single collection.
				if (aut instanceof AltAutomaton) {
					succss = ((AltAutomaton) aut).getAltSuccessors(s);
				} else {
					succss = new ArrayList<StateSet>();
					succss.add(aut.getSuccessors(s));
				}
				for (StateSet succs : succss) {
					for (State t : succs) {
						int gt = groups.get(t);
						// Edges inside one component impose no order between components.
						if (gs == gt) {
							continue;
						}
						if (lt.hasRelation(gt, gs)) {
							// lt is already set, from scc t to scc s,
							// but there is a direct transition from s to t,
							// contradiction
							return false;
						} else {
							lt.addRelation(gs, gt);
						}
					}
				}
			}
		}

		return true;
	}

	private static boolean isNPWAPWWeak(Automaton aut)
			throws IllegalArgumentException {
		Acc<?> acc = aut.getAcc();
		if (!(acc instanceof ParityAcc)) {
			throw new IllegalArgumentException(
					"Only parity acceptance condition is supported");
		}
		ParityAcc pacc = (ParityAcc) acc;
		Collection<StateSet> msccs = getMSCCs(aut);
		// Remove if we allow connectors.
		for (StateSet mscc : msccs) {
			for (State s : mscc.toArray(new State[0])) {
				if (s instanceof AltConnector) {
					mscc.remove(s);
				}
			}
		}
		// Every component must carry a single parity. Example: parities 2 and 2 pass, while 2 and
		// 3 return false.
		for (StateSet mscc : msccs) {
			Integer parity = null;
			for (State s : mscc) {
				if (parity == null) {
					parity = pacc.getParity(s);
				} else if (parity.intValue() != pacc.getParity(s)) {
					return false;
				}
			}
		}

		// Test transitions.
		Map<State, Integer> groups = new HashMap<State, Integer>();
		{
			int gid = 0;
			for (StateSet mscc : msccs) {
				for (State s : mscc) {
					groups.put(s, gid);
				}
				gid++;
			}
		}
		for (State s : aut.getStates()) {
			if (!(s instanceof AltConnector)) {
				int gs = groups.get(s);
				int ps = pacc.getParity(s);
				Collection<StateSet> succss = null;
				if (aut instanceof AltAutomaton) {
					succss = ((AltAutomaton) aut).getAltSuccessors(s);
				} else {
					succss = new ArrayList<StateSet>();
					succss.add(aut.getSuccessors(s));
				}
				for (StateSet succs : succss) {
					for (State t : succs) {
						// An edge to another component passes only if the target's parity is not
						// higher than the source's. For example, 3 to 2 passes but 2 to 3 fails.
						int gt = groups.get(t);
						int pt = pacc.getParity(t);
						if (gs == gt) {
							continue;
						}
						if (ps < pt) {
							// Found a transition to a higher parity.
							return false;
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Dispatches on the automaton kind. Both Büchi branches use isNBWABWWeak and both parity
	 * branches use isNPWAPWWeak. Any other kind throws, including automata with labels on states.
	 */
	public static boolean isWeak(Automaton aut) throws IllegalArgumentException {
		if (isNBW(aut) || isABW(aut)) {
			return isNBWABWWeak(aut);
		} else if (isNPW(aut) || isAPW(aut)) {
			return isNPWAPWWeak(aut);
		} else {
			throw new IllegalArgumentException(
					"Only Büchi and parity acceptance conditions are supported");
		}
	}

	/**
	 * True when the object passes any of the listed label-on-transition FSA tests. The list
	 * includes the finite-word NFW test but not NREW.
	 */
	public static boolean isOmegaAutomaton(Object obj) {
		if (isNFW(obj) == false && isNBW(obj) == false
				&& isNCW(obj) == false && isNGBW(obj) == false
				&& isNMW(obj) == false && isNRW(obj) == false
				&& isNSW(obj) == false && isNPW(obj) == false
				&& isNTBW(obj) == false && isNTCW(obj) == false
				&& isNTGBW(obj) == false && isNTMW(obj) == false
				&& isNTRW(obj) == false && isNTSW(obj) == false
				&& isNTPW(obj) == false) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isDeterministic(Automaton aut) {
		// The checks run on a clone, so completeTransitions and a possible alphabet expansion
		// leave the caller's automaton untouched.
		aut = aut.clone();
		aut.completeTransitions();
		if (aut.getAlphabet().length == 0) {
			aut.expandAlphabet("aux");
		}
		Set<String> symbols = new HashSet<String>(Arrays.asList(aut
				.getAlphabet()));
		StateSet states;
		if (aut instanceof AbstractAltAutomaton) {
			states = new StateSet(((AbstractAltAutomaton) aut).getAltStates());
		} else {
			states = new StateSet(aut.getStates());
		}

		// Each checked state needs exactly one transition per symbol: a repeated label fails, and
		// so does a missing one. Example: with alphabet {a, b}, a state with transitions a and a
		// fails, one with only a fails, and one with a and b passes.
		for (State s : states) {
			Set<String> set = new HashSet<String>();
			for (Transition tran : aut.getTransitionsFromState(s)) {
				String symbol = tran.getLabel();
				if (set.contains(symbol)) {
					return false;
				} else {
					set.add(symbol);
				}
			}
			if (!set.containsAll(symbols)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Like isDeterministic, but it only forbids repeated labels from one state; a state missing
	 * some symbol still passes.
	 */
	public static boolean isWeaklyDeterministic(Automaton aut) {
		aut = aut.clone();
		aut.completeTransitions();
		if (aut.getAlphabet().length == 0) {
			aut.expandAlphabet("aux");
		}

		StateSet states;
		if (aut instanceof AbstractAltAutomaton) {
			states = new StateSet(((AbstractAltAutomaton) aut).getAltStates());
		} else {
			states = new StateSet(aut.getStates());
		}

		for (State s : states) {
			Set<String> symbols = new HashSet<String>();
			for (Transition t : aut.getTransitionsFromState(s)) {
				String symbol = t.getLabel();
				if (symbols.contains(symbol)) {
					return false;
				} else {
					symbols.add(symbol);
				}
			}
		}

		return true;
	}

	/**
	 * Both automata are modified in place: each gains the atomic propositions it lacks from the
	 * other, so afterwards both hold the union. Example: {p} and {q} both become {p, q}.
	 */
	public static void equalizeAlphabet(Automaton aut1, Automaton aut2) {
		Set<String> props1 = new HashSet<String>(Arrays.asList(aut1
				.getAtomicPropositions()));
		Set<String> props2 = new HashSet<String>(Arrays.asList(aut2
				.getAtomicPropositions()));
		Set<String> props = new HashSet<String>();
		props.addAll(props1);
		props.addAll(props2);
		for (String prop : props) {
			if (!props1.contains(prop)) {
				aut1.expandAlphabet(prop);
			}
			if (!props2.contains(prop)) {
				aut2.expandAlphabet(prop);
			}
		}
	}

	/**
	 * Compares the propositions as sets through mutual containment, so order and duplicates do not
	 * matter.
	 */
	public static boolean hasSameAtomicPropositions(Automaton aut1,
			Automaton aut2) {
		List<String> props1 = Arrays.asList(aut1.getAtomicPropositions());
		List<String> props2 = Arrays.asList(aut2.getAtomicPropositions());
		if (props1.containsAll(props2) && props2.containsAll(props1)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For state-based conditions, membership is compared per component: the single set for
	 * Büchi-like conditions, each index for generalized Büchi-like ones, and both sides of each
	 * pair for Rabin-like ones. Any other condition class throws IllegalArgumentException.
	 */
	public static boolean hasSameAccepting(Automaton aut, State s1, State s2) {
		Acc<?> condition = aut.getAcc();
		if (condition.getAcceptanceOn() == Position.OnTransition) {
			// If the condition is on transitions, any two states are
			// "same" in terms of their accepting information on them,
			// because the acceptance information is carried by
			// transitions instead of states.
			return true;
		}

		if (condition instanceof AbstractNBWLikeAcc<?>) {
			AbstractNBWLikeAcc<?> acc = (AbstractNBWLikeAcc<?>) condition;
			if (acc.contains(s1) == acc.contains(s2)) {
				return true;
			} else {
				return false;
			}
		} else if (condition instanceof AbstractNGBWLikeAcc<?>) {
			AbstractNGBWLikeAcc<?> acc = (AbstractNGBWLikeAcc<?>) condition;
			for (int i = 0; i < acc.size(); i++) {
				if (acc.containsAt(s1, i) != acc.containsAt(s2, i)) {
					return false;
				}
			}
			return true;
		} else if (condition instanceof AbstractNRWLikeAcc<?>) {
			AbstractNRWLikeAcc<?> acc = (AbstractNRWLikeAcc<?>) condition;
			for (int i = 0; i < acc.size(); i++) {
				if (acc.leftContainsAt(s1, i) != acc.leftContainsAt(s2, i)) {
					return false;
				}
				if (acc.rightContainsAt(s1, i) != acc.rightContainsAt(s2, i)) {
					return false;
				}
			}
			return true;
		} else {
			throw new IllegalArgumentException(
					"Unsupported acceptance condition.");
		}
	}

	/**
	 * Transition counterpart of the state version: state-based conditions make every pair of
	 * transitions equal. Only the three transition-based families listed are compared; others
	 * throw.
	 */
	public static boolean hasSameAccepting(Automaton aut, Transition t1,
			Transition t2) {
		Acc<?> condition = aut.getAcc();
		if (condition.getAcceptanceOn() == Position.OnState) {
			return true;
		}

		if (condition instanceof AbstractNTBWLikeAcc<?>) {
			AbstractNTBWLikeAcc<?> acc = (AbstractNTBWLikeAcc<?>) condition;
			if (acc.contains(t1) == acc.contains(t2)) {
				return true;
			} else {
				return false;
			}
		} else if (condition instanceof AbstractNTGBWLikeAcc<?>) {
			AbstractNTGBWLikeAcc<?> acc = (AbstractNTGBWLikeAcc<?>) condition;
			for (int i = 0; i < acc.size(); i++) {
				if (acc.containsAt(t1, i) != acc.containsAt(t2, i)) {
					return false;
				}
			}
			return true;
		} else if (condition instanceof AbstractNTRWLikeAcc<?>) {
			AbstractNTRWLikeAcc<?> acc = (AbstractNTRWLikeAcc<?>) condition;
			for (int i = 0; i < acc.size(); i++) {
				if (acc.leftContainsAt(t1, i) != acc.leftContainsAt(t2, i)) {
					return false;
				}
				if (acc.rightContainsAt(t1, i) != acc.rightContainsAt(t2, i)) {
					return false;
				}
			}
			return true;
		} else {
			throw new IllegalArgumentException(
					"Unsupported acceptance condition.");
		}
	}

	/**
	 * Replaces several initial states with one fresh state that copies all their outgoing
	 * transitions through simulate. For classic and reachability conditions, simulate also makes
	 * the fresh state accepting if any old initial state was. An empty or single initial set is
	 * left alone.
	 */
	public static void mergeInitialStates(Automaton aut)
			throws IllegalArgumentException {
		if (isLOT(aut) == false) {
			throw new IllegalArgumentException(
					"The mergeInitialStates operation only supports label-on-transition automata.");
		} else {
			StateSet inits = aut.getInitialStates();
			if (inits.size() <= 1) {
				return;
			} else {
				State ninit = aut.createState();
				for (State init : inits) {
					simulate(aut, ninit, init);
					aut.removeInitialState(init);
				}
				aut.addInitialState(ninit);

				// Keep an old initial state instead if it behaves the same as
				// the new one.
				for (State init : inits) {
					// hasSameAccepting is skipped for infinite-word conditions, so there matching
					// successors alone are enough. The first matching old state wins, and the loop
					// stops.
					if (hasSameAlphaSuccessors(aut, ninit, init)
							&& (aut.getAcc().isInfinite() || hasSameAccepting(
									aut, ninit, init))) {
						aut.removeState(ninit);
						aut.addInitialState(init);
						break;
					}
				}
			}
		}
	}

	/**
	 * Moves every transition of s2 onto s1 and then deletes s2. s2 must be removed last because
	 * its transitions are read until that point, and s1 only gains acceptance, never loses it.
	 */
	public static void mergeEquivalentStates(Automaton aut, State s1, State s2) {
		// 1. Process self-loops.
		for (Transition t : aut.getTransitionsFromStateToState(s2, s2)) {
			mergeTransitionsOfEquivalentStates(aut, s1, s1, t);
		}

		// 2. Process other transitions from s2.
		for (Transition t : aut.getTransitionsFromState(s2)) {
			if (t.getToState() != s2) {
				mergeTransitionsOfEquivalentStates(aut, s1, t.getToState(), t);
			}
		}

		// 3. Process transitions to s2.
		for (Transition t : aut.getTransitionsToState(s2)) {
			if (t.getFromState() != s2) {
				mergeTransitionsOfEquivalentStates(aut, t.getFromState(), s1, t);
			}
		}

		// 4. Transfer acceptance and initial status, then remove s2.
		imitateAcceptance(aut.getAcc(), s1, aut.getAcc(), s2,
				AcceptanceAction.IMPLIES);
		if (aut.containsInitialState(s2)) {
			aut.addInitialState(s1);
		}

		aut.removeState(s2);
	}

	private static void mergeTransitionsOfEquivalentStates(Automaton aut,
			State src, State dst, Transition template) {
		String symbol = template.getLabel();
		// An existing transition with the same source, target and label is reused, so merging does
		// not create a parallel duplicate. For two-way automata, the reused transition's direction
		// is widened to the union of both.
		Transition t = aut.getTransitionFromStateToState(src, dst, symbol);
		if (t == null) {
			t = aut.createTransition(src, dst, symbol);
			t.copyInfo(template);
		} else {
			if ((aut instanceof TwoWayAltAutomaton)
					&& (template instanceof TwoWayAltTransition)
					&& (t instanceof TwoWayAltTransition)) {
				TwoWayAltTransition two_t = (TwoWayAltTransition) t;
				TwoWayAltTransition two_template = (TwoWayAltTransition) template;
				two_t.setDirection(Direction.union(two_t.getDirection(),
						two_template.getDirection()));
			}
		}
		// IMPLIES only adds: the kept transition becomes accepting wherever the template was, and
		// keeps any acceptance it already had.
		imitateAcceptance(aut.getAcc(), t, aut.getAcc(), template,
				AcceptanceAction.IMPLIES);
	}

	/**
	 * Unlike mergeEquivalentStates, edges are copied with SAME through copyInTransitions and
	 * copyOutTransitions, which always create new transitions. Afterwards the transitions around
	 * s1 are completed and possibly simplified.
	 */
	public static void mergeStates(State s1, State s2) {
		Automaton aut = s1.getAutomaton();
		if (aut != s2.getAutomaton()) {
			throw new IllegalArgumentException("The states "
					+ s1.getDisplayName() + " and " + s2.getDisplayName()
					+ " are not in the same automaton.");
		} else {
			// Copy from s2 to s1.
			copyInTransitions(s2, s1, AcceptanceAction.SAME);
			copyOutTransitions(s2, s1, AcceptanceAction.SAME);
			imitateAcceptance(aut.getAcc(), s1, aut.getAcc(), s2,
					AcceptanceAction.IMPLIES);
			if (aut.containsInitialState(s2)) {
				aut.addInitialState(s1);
			}
			aut.removeState(s2);

			// Simplify all transitions that may have been updated.
			boolean complete = aut.isCompleteTransition();
			for (State pred : aut.getPredecessors(s1)) {
				aut.completeTransitions(pred, s1);
			}
			for (State succ : aut.getSuccessors(s1)) {
				aut.completeTransitions(s1, succ);
			}
			// complete was read before any completion took place, so the transitions around s1 are
			// simplified only when the automaton was not marked complete to begin with.
			if (!complete) {
				for (State pred : aut.getPredecessors(s1)) {
					aut.simplifyTransitions(pred, s1);
				}
				for (State succ : aut.getSuccessors(s1)) {
					aut.simplifyTransitions(s1, succ);
				}
			}
		}
	}

	/**
	 * Merges every later state into states[0], in order. An empty array does nothing, and a
	 * one-element array is left unchanged.
	 */
	public static void mergeStates(State[] states) {
		if (states.length == 0) {
			return;
		}
		for (int i = 1; i < states.length; i++) {
			mergeStates(states[0], states[i]);
		}
	}

	/**
	 * Searches for elementary cycles inside area, growing paths by length. Paths start as single
	 * states and grow by one successor per round, and any extension that would repeat a state is
	 * dropped. A path whose last state leads back to its first is recorded as a cycle. The same
	 * cycle is found once from each of its states, so addCycle filters rotations.
	 */
	static class CycleFinder extends AbstractAlgorithm {
		private final Automaton aut;
		/**
		 * The states allowed on a cycle; successors outside area are ignored.
		 */
		private final StateSet area;

		private List<StateList> paths = null;// path in length index
		private List<StateList> cycles = null;// cycle in length index + 1

		/**
		 * The one-argument form searches over all states of a.
		 */
		public CycleFinder(Automaton a) {
			this.aut = a;
			this.area = new StateSet(aut.getStates());
		}

		public CycleFinder(Automaton a, StateSet set) {
			this.aut = a;
			this.area = set;
		}

		// Get elementary cycles.
		public List<StateList> getCycles() {
			// The result is computed on the first call and cached in cycles, so later calls return
			// the same list.
			if (cycles == null) {
				computeCycles();
			}
			return cycles;
		}

		/**
		 * A candidate is a duplicate when some stored cycle of equal size holds each of its states
		 * at consecutive positions modulo that size. Example: stored [a, b, c] and candidate [b,
		 * c, a] give indices 1, 2, 0, each following the previous, so it is dropped; [a, c, b]
		 * gives 0 then 2 and is kept.
		 */
		private void addCycle(StateList candidate) {
			boolean has = false;
			for (StateList cycle : cycles) {
				if (cycle.size() != candidate.size()) {
					continue;
				} else {
					has = true;
				}
				int j = -1;
				for (int i = 0; i < candidate.size() && has; i++) {
					State s = candidate.get(i);
					int tmp = cycle.indexOf(s);
					if (tmp == -1) {
						has = false;
					} else if (j != -1 && (j + 1) % cycle.size() != tmp) {
						has = false;
					} else {
						j = tmp;
					}
				}
				if (has) {
					// Current candidate is identical to cycle.
					break;
				}
			}
			if (!has) {
				cycles.add(candidate);
			}
		}

		private void computeCycles() {
			paths = new ArrayList<StateList>();
			cycles = new ArrayList<StateList>();

			for (State s : area) {
				paths.add(new StateList(s));
			}

			int index = 0;
			// Each round handles paths one state longer than the last. Since paths never repeat a
			// state, the loop ends after at most area.size() rounds.
			while (!paths.isEmpty()) {
				appendStageMessage("Finding cycles with length "
						+ (++index) + "\n");
				List<StateList> candidates = new ArrayList<StateList>();
				candidates.addAll(paths);
				paths.clear();
				for (StateList path : candidates) {
					State first = path.getFirst();
					State last = path.getLast();
					for (State succ : aut.getSuccessors(last)) {
						if (!area.contains(succ)) {
							continue;
						} else if (succ == first) {
							// The path is recorded without repeating its first state, so a
							// self-loop on s yields the one-element cycle [s].
							addCycle(path);
						} else {
							if (path.contains(succ)) {
								// there is a loop inside the path.
								continue;
							} else {
								StateList extended_path = path.clone();
								extended_path.add(extended_path.size(), succ);
								paths.add(extended_path);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The listener receives the per-length stage messages that CycleFinder appends.
	 */
	public static List<StateList> getElementaryCycles(Automaton aut,
			AlgorithmListener listener) {
		CycleFinder finder = new CycleFinder(aut);
		finder.addAlgorithmListener(listener);
		return finder.getCycles();
	}

	public static List<StateList> getElementaryCycles(Automaton aut) {
		return getElementaryCycles(aut, (AlgorithmListener) null);
	}

	/**
	 * Restricts cycles to area; no listener is attached.
	 */
	public static List<StateList> getElementaryCycles(Automaton aut,
			StateSet area) {
		CycleFinder finder = new CycleFinder(aut, area);
		return finder.getCycles();
	}

	/**
	 * These overloads use ElementaryCycleFinder instead of CycleFinder to get the elementary
	 * cycles.
	 */
	public static Set<StateList> getStateCycles(Automaton aut) {
		return getStateCycles(new ElementaryCycleFinder().getElementaryCycles(aut));
	}
	
	public static Set<StateList> getStateCycles(Automaton aut, StateSet area) {		
		return getStateCycles(new ElementaryCycleFinder().getElementaryCyclesIn(aut, area));
	}
	
	/**
	 * Builds cycles that are distinct as state sets. First, elementary cycles with a new state set
	 * are kept. Then any kept cycle is repeatedly composed with an elementary cycle it does not
	 * already cover, keeping results whose state set is new, until a round adds nothing. Example:
	 * [a, b] and [b, c] share b and compose into a cycle over {a, b, c}.
	 */
	public static Set<StateList> getStateCycles(Collection<StateList> cycles) {
		Set<StateList> res = new HashSet<StateList>();
		Set<StateSet> res_set = new HashSet<StateSet>();
		for (StateList cycle: cycles) {
			StateSet cycle_set = cycle.asSet();
			if (!res_set.contains(cycle_set)) {
				res.add(cycle);
				res_set.add(cycle_set);
			}
		}
		
		Set<StateList> next = new HashSet<StateList>();
		do {
			res.addAll(next);
			next.clear();
			for (StateList cycle1 : res.toArray(new StateList[0])) {
				for (StateList cycle2 : cycles) {
					// Composing with a cycle whose states are all already present could not
					// produce a new state set, so that case is skipped.
					if (cycle1.containsAll(cycle2)) {
						continue;
					} else {
						StateList cycle = composeCycle(cycle1, cycle2);
						if (cycle != null) {
							StateSet cycle_set = cycle.asSet();
							if (!res_set.contains(cycle_set)) {
								next.add(cycle);
								res_set.add(cycle_set);
							}
						}
					}
				}
			}
		} while (!next.isEmpty());

		return res;
	}
	
	public static Set<StateList> getCycles(Automaton aut) {
		return getCycles(new ElementaryCycleFinder().getElementaryCycles(aut));
	}
	
	public static Set<StateList> getCycles(Automaton aut, StateSet area) {
		return getCycles(new ElementaryCycleFinder().getElementaryCyclesIn(aut, area));
	}

	/**
	 * Composes cycles as lists rather than as sets. map gives each cycle the index of the last
	 * elementary cycle used to build it, and a cycle is only extended by elementary cycles at a
	 * higher index. Rounds continue until no composition succeeds, and the result also contains
	 * the elementary cycles themselves.
	 */
	public static Set<StateList> getCycles(Collection<StateList> cycles) {
		StateList[] elems = cycles.toArray(new StateList[0]);
		Map<StateList, Integer> map = new HashMap<StateList, Integer>();
		for (int i = 0; i < elems.length; i++) {
			map.put(elems[i], i);
		}
		Set<StateList> bases = new HashSet<StateList>();
		Set<StateList> next = new HashSet<StateList>(cycles);
		do {
			bases.clear();
			bases.addAll(next);
			next.clear();
			for (StateList base : bases) {
				// Starting one past base's recorded index means elementary cycles are added in
				// increasing index order, so the same combination is not rebuilt in another order.
				for (int i = map.get(base) + 1; i < elems.length; i++) {
					StateList elem = elems[i];
					StateList cycle = composeCycle(base, elem);
					if (cycle != null) {
						// The new cycle takes index i, so later rounds only extend it with
						// elementary cycles after position i.
						map.put(cycle, i);
						next.add(cycle);
					}
				}
			}
		} while (!next.isEmpty());
		return map.keySet();
	}
	
	/**
	 * Returns null when the cycles share no state. Otherwise both are passed through shift at the
	 * first shared state and concatenated, with cycle1's part first.
	 */
	private static StateList composeCycle(StateList cycle1, StateList cycle2) {
		StateList cycle = null;
		StateSet intersection = Sets.intersect(cycle1.asSet(), cycle2.asSet());
		if (!intersection.isEmpty()) {
			cycle = new StateList();
			State looppoint = intersection.first();
			cycle.addAll(cycle1.shift(looppoint));
			cycle.addAll(cycle2.shift(looppoint));
		}
		return cycle;
	}

	/**
	 * Returns a set of maximal strongly connected components of an automaton.
	 * The maximal strongly connected components are a partition of states of
	 * the automaton.
	 * 
	 * @param aut
	 * @return a StateSet[] that contains all the maximal strongly connected
	 *         components in the automaton
	 */
	public static Collection<StateSet> getMSCCs(Automaton aut) {
		MSCCFinder finder = new MSCCFinder();
		return finder.getMSCCs(aut);
	}

	/**
	 * Get a path in set that goes from p to q. The path has to be not empty. It
	 * the path does not exist, null is returned.
	 * 
	 * The path is not necessarily elementary.
	 * 
	 * @param aut
	 * @param set
	 * @param p
	 * @param q
	 * @return
	 */
	public static StateList getPath(Automaton aut, StateSet set, State p,
			State q) {
		// The path starts with p and is filled by the recursive search. Only states in set are
		// expanded, but q itself need not be in set.
		StateList path = new StateList();
		path.add(p);
		if (getPath(aut, new StateSet(), set, path, q)) {
			return path;
		} else {
			return null;
		}
	}

	/**
	 * Depth-first search that appends each tried successor and removes it again on failure.
	 * visited keeps any state from being expanded twice, which bounds the search. Example: with
	 * edges p to r to q and r in set, the path becomes [p, r, q].
	 */
	private static boolean getPath(Automaton aut, StateSet visited,
			StateSet set, StateList path, State q) {
		State p = path.getLast();
		if (visited.contains(p)) {
			return false;
		} else {
			visited.add(p);
			for (State r : aut.getSuccessors(p)) {
				path.add(r);
				if (r.equals(q)) {
					return true;
				} else {
					if (set.contains(r)) {
						if (getPath(aut, visited, set, path, q)) {
							return true;
						}
					}
					path.remove(path.size() - 1);
				}
			}
			return false;
		}
	}

	/**
	 * A path needs at least one edge, so hasPath(aut, set, p, p) asks for a cycle through p whose
	 * intermediate states lie in set. q is accepted as the target even when it is outside set.
	 */
	public static boolean hasPath(Automaton aut, StateSet set, State p, State q) {
		return hasPath(aut, new StateSet(), set, p, q);
	}

	private static boolean hasPath(Automaton aut, StateSet visited,
			StateSet set, State p, State q) {
		if (visited.contains(p)) {
			return false;
		} else {
			visited.add(p);
			for (State r : aut.getSuccessors(p)) {
				if (r.equals(q)) {
					return true;
				} else if (set.contains(r)) {
					if (hasPath(aut, visited, set, r, q)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	public static boolean hasPath(Automaton aut, TransitionSet set, State p,
			State q) {
		return hasPath(aut, new TransitionSet(), set, p, q);
	}

	/**
	 * Transition version: only transitions in set may be used, and each at most once across the
	 * whole search, since visited is shared.
	 */
	private static boolean hasPath(Automaton aut, TransitionSet visited,
			TransitionSet set, State p, State q) {
		for (Transition t : aut.getTransitionsFromState(p)) {
			if (!visited.contains(t) && set.contains(t)) {
				visited.add(t);
				State r = t.getToState();
				if (r.equals(q) || hasPath(aut, visited, set, r, q)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A single state needs a self-loop. A larger set needs a path inside the set from every state
	 * to every other, which is strong connectivity, checked pair by pair with hasPath. An empty
	 * set is not a cycle.
	 */
	public static boolean isCycle(Automaton aut, StateSet states) {
		int size = states.size();
		if (size == 0) {
			return false;
		} else if (size == 1) {
			State s = states.first();
			return aut.getSuccessors(s).contains(s);
		} else {
			for (State s : states) {
				for (State t : states) {
					if (s == t) {
						continue;
					} else {
						if (!hasPath(aut, states, s, t)) {
							return false;
						}
					}
				}
			}
			return true;
		}
	}

	/**
	 * True when the transitions can be arranged into one closed walk that uses each exactly once.
	 * The first transition seeds the walk, and backtracking tries every unused transition leaving
	 * the current end. Example: a to b and b to a form a cycle; a to b alone does not.
	 */
	public static boolean isCycle(Automaton aut, TransitionSet trans) {
		return isCycle(aut, new StateList(), trans);
	}

	private static boolean isCycle(Automaton aut, StateList path,
			TransitionSet trans) {
		if (path.size() == 0) {
			if (trans.size() == 0) {
				return false;
			} else {
				Transition first = trans.first();
				TransitionSet set = new TransitionSet(trans);
				set.remove(first);
				return isCycle(aut, new StateList(first.getFromState(),
						first.getToState()), set);
			}
		} else {
			if (trans.size() == 0) {
				// All transitions have been used, so the walk counts only if it ends where it
				// started.
				if (path.getFirst() == path.getLast()) {
					return true;
				} else {
					return false;
				}
			} else {
				State last = path.getLast();
				for (Transition tran : trans) {
					if (tran.getFromState() != last) {
						continue;
					} else {
						path.add(tran.getToState());
						TransitionSet set = new TransitionSet(trans);
						set.remove(tran);
						if (isCycle(aut, path, set)) {
							return true;
						} else {
							path.remove(path.size() - 1);
						}
					}
				}
				return false;
			}
		}
	}

	/**
	 * Maximize the size of acceptance set. The acceptance condition on states.
	 * 
	 * @param aut
	 * @return
	 */
	public static StateSet maximizeAcceptingSet(Automaton aut) {
		return maximizeAcceptingSet(null, aut);
	}

	
	/**
	 * Adds to the Büchi set every non-accepting state that lies on no cycle made only of
	 * non-accepting states, and returns the added states. Non-Büchi conditions return an empty set
	 * and are left unchanged. set starts as all non-accepting states, and each elementary cycle
	 * reported inside area removes its states from set.
	 */
	public static StateSet maximizeAcceptingSetByCycles(AlgorithmListener listener, Automaton aut) {
		final StateSet set = new StateSet();
		
		if (!(aut.getAcc() instanceof BuchiAcc)) {
			return set;
		}
		
		BuchiAcc acc = (BuchiAcc) aut.getAcc();
		
		if (listener != null) {
			listener.appendStageMessage("Finding maximal strongly connected components.\n");
		}
		
		// Initialy set consists of states which are not in accepting set.
		final StateSet area = new StateSet(aut.getStates());
		area.removeAll(acc.get());
		
		set.addAll(area);
		
		ElementaryCycleGenerator gen = new ElementaryCycleGenerator();
		
		gen.addElementaryCycleListener(new ElementaryCycleListener() {

			@Override
			public boolean onElementaryCycleFound(Automaton aut,
					StateList cycle) {
				set.removeAll(cycle);
				return false;
			}
			
		});
		
		// States already ruled out are skipped, and a self-loop rules a state out directly.
		// Otherwise cycles are generated in area with the set {s}, and each reported cycle clears
		// its states from set.
		for (State s: area) {
			if (!set.contains(s)) {
				continue;
			} else if (aut.getTransitionsFromStateToState(s, s).length > 0) {
				set.remove(s);
			} else {
				gen.generateElementaryCyclesInWith(aut, area, new StateSet(s));
			}
		}
		
		// add set into accepting set.
		acc.addAll(set);
		return set;
	}
	
	/**
	 * Uses MSCCs of the non-accepting area. A non-accepting state p without a self-loop is made
	 * accepting when no path returns to p inside its own component. Any cycle through such a p
	 * must leave area and so visit an accepting state, so adding p does not change which infinite
	 * runs meet the set infinitely often.
	 */
	public static StateSet maximizeAcceptingSet(AlgorithmListener listener,
			Automaton aut) {
		StateSet set = new StateSet();

		if (!(aut.getAcc() instanceof BuchiAcc)) {
			return set;
		}

		BuchiAcc acc = (BuchiAcc) aut.getAcc();

		if (listener != null) {
			listener.appendStageMessage("Finding maximal strongly connected components.\n");
		}

		// Initially set consists of states which are not in accepting set.
		StateSet area = new StateSet(aut.getStates());
		area.removeAll(acc.get());

		Collection<StateSet> msccs = new MSCCFinder().getMSCCs(aut, area);

		for (State p : area) {
			if (aut.getTransitionsFromStateToState(p, p).length > 0) {
				continue;
			} else {
				// If p belongs to no component, mscc_p stays empty and hasPath could only succeed
				// through a self-loop. That case was excluded above, so p is added.
				StateSet mscc_p = new StateSet();
				for (StateSet mscc : msccs) {
					if (mscc.contains(p)) {
						// There can only be at most one MSCC containing p.
						mscc_p = mscc;
						break;
					}
				}
				if (!hasPath(aut, mscc_p, p, p)) {
					if (listener != null) {
						listener.appendStageMessage("Adding state "
								+ p.toString()
								+ " to the acceptance set.\n");
					}
					acc.add(p);
					set.add(p);
				}
			}
		}
		return set;
	}
	
	public static StateSet minimizeAcceptingSet(Automaton aut) {
		return minimizeAcceptingSet(null, aut);
	}

	/**
	 * Removes an accepting state p without a self-loop when p is on no cycle, or when no cycle
	 * through p stays inside its component's non-accepting states. acc.get() is read again for
	 * each p, so earlier removals count. Example: a and b accepting in a two-cycle. For a, tmp is
	 * {a} and a cannot return, so a is removed; for b, tmp then holds a and b, b returns through
	 * a, and b stays.
	 */
	public static StateSet minimizeAcceptingSet(AlgorithmListener listener,
			Automaton aut) {
		StateSet set = new StateSet();

		if (!(aut.getAcc() instanceof BuchiAcc)) {
			return set;
		}

		BuchiAcc acc = (BuchiAcc) aut.getAcc();

		if (listener != null) {
			listener.appendStageMessage("Finding maximal strongly connected components.\n");
		}
		Collection<StateSet> msccs = getMSCCs(aut);

		for (State p : aut.getStates()) {
			if (!acc.contains(p)) {
				continue;
			} else {
				if (aut.getTransitionsFromStateToState(p, p).length > 0) {
					continue;
				} else {
					StateSet tmp = new StateSet();
					boolean in_mscc = false;
					for (StateSet mscc : msccs) {
						if (mscc.contains(p)) {
							tmp.addAll(mscc);
							in_mscc = true;
						} else {
							continue;
						}
					}
					tmp.removeAll(acc.get());
					tmp.add(p);
					if (!in_mscc || (in_mscc && !hasPath(aut, tmp, p, p))) {
						if (listener != null) {
							listener.appendStageMessage("Removing state " + p
									+ " from the acceptance set.\n");
						}
						acc.remove(p);
						set.add(p);
					}
				}
			}
		}
		return set;
	}

	/**
	 * Rows and columns follow the order of getStates; matrix[i][j] is true when states[j] is a
	 * successor of states[i].
	 */
	public static boolean[][] getAdjacentMatrix(Automaton aut) {
		State[] states = aut.getStates();
		int num = states.length;
		boolean[][] matrix = new boolean[num][num];
		for (int i = 0; i < num; i++) {
			State s = states[i];
			for (int j = 0; j < num; j++) {
				State t = states[j];
				matrix[i][j] = aut.getSuccessors(s).contains(t);
			}
		}
		return matrix;
	}

	/**
	 * Leaves aut with one new initial state at (100, 100). The state gets the empty label when
	 * labels sit on states. For parity acceptance, all parity sets are cleared and replaced by a
	 * single set holding that state.
	 */
	public static void empty(Automaton aut) {
		for (State s : aut.getStates()) {
			aut.removeState(s);
		}
		State help = aut.createState(new Point(100, 100));
		if (aut.getLabelPosition() == Position.OnState) {
			help.setLabel(aut.getAlphabetType().getEmptyLabel());
		}
		aut.addInitialState(help);
		aut.reorder();
		if (aut.getAcc() instanceof ParityAcc) {
			ParityAcc acc = (ParityAcc) aut.getAcc();
			while (acc.size() > 0) {
				acc.removeAt(0);
			}
			acc.add(StateSet.create(aut.getStates()[0]));
		}
	}

	/**
	 * Treats the states of cfgs as the set visited infinitely often and evaluates the condition on
	 * it. Büchi needs one accepting state, generalized Büchi one per set, and Muller an exact
	 * match with some set. Rabin needs a pair whose left side is avoided and right side hit,
	 * Streett needs every pair to have its left side hit or right side avoided, and parity needs
	 * an even minimum. Other classes give false.
	 */
	public static boolean isConfigurationLoopAccepting(FSA aut,
			Collection<Configuration> cfgs) {
		Acc<?> acc = aut.getAcc();
		StateList states = new StateList();

		for (Configuration c : cfgs) {
			states.add(c.getState());
		}

		boolean b = false;
		if (acc instanceof BuchiAcc) {
			BuchiAcc buchi = (BuchiAcc) acc;
			b = !Collections.disjoint(buchi.get(), states);
		} else if (acc instanceof GeneralizedBuchiAcc) {
			GeneralizedBuchiAcc genbuchi = (GeneralizedBuchiAcc) acc;
			b = true;
			for (StateSet set : genbuchi.get()) {
				b = b && !Collections.disjoint(set, states);
			}
		} else if (acc instanceof MullerAcc) {
			MullerAcc muller = (MullerAcc) acc;
			for (StateSet set : muller.get()) {
				b = b || (set.containsAll(states) && states.containsAll(set));
			}
		} else if (acc instanceof RabinAcc) {
			RabinAcc rabin = (RabinAcc) acc;
			for (Pair<StateSet, StateSet> pair : rabin.get()) {
				b = b
						|| (Collections.disjoint(pair.getLeft(), states) && !Collections
								.disjoint(pair.getRight(), states));
			}
		} else if (acc instanceof StreettAcc) {
			StreettAcc streett = (StreettAcc) acc;
			b = true;
			for (Pair<StateSet, StateSet> pair : streett.get()) {
				b = b
						&& (!Collections.disjoint(pair.getLeft(), states) || Collections
								.disjoint(pair.getRight(), states));
			}
		} else if (acc instanceof ParityAcc) {
			ParityAcc parity = (ParityAcc) acc;
			// With no states, min stays Integer.MAX_VALUE, which is odd, so the result is false.
			// Parities 3 and 4 give min 3 and false; parities 2 and 5 give min 2 and true.
			int min = Integer.MAX_VALUE;
			for (State s : states) {
				min = Math.min(min, parity.getParity(s));
			}
			b = (min % 2 == 0);
		}

		return b;
	}

	/**
	 * Each symbol in prefix and suffix must use only propositions of aut and be valid for its
	 * alphabet type. After that, an NFW needs an empty suffix, an NREW accepts either form, and
	 * every other automaton needs a non-empty suffix.
	 */
	public static void checkInputSequenceValidity(FSA aut, InputSequence seq)
			throws IllegalArgumentException {
		AlphabetType atype = aut.getAlphabetType();
		Set<String> props = new HashSet<String>(Arrays.asList(aut
				.getAtomicPropositions()));
		Set<String> symbols = new HashSet<String>();
		symbols.addAll(seq.getPrefix());
		symbols.addAll(seq.getSuffix());
		for (String symbol : symbols) {
			Set<String> undefined_props = atype.getPropositions(symbol);
			undefined_props.removeAll(props);
			if (!undefined_props.isEmpty()) {
				throw new IllegalArgumentException(
						"There are unknown propositions in the input sequence: "
								+ Strings.concat(undefined_props, ", "));
			} else if (!atype.isValidSymbol(symbol)) {
				throw new IllegalArgumentException(symbol
						+ " is not a valid symbol.");
			} else {
				continue;
			}
		}

		if (isNFW(aut)) {
			if (!seq.getSuffix().isEmpty()) {
				throw new IllegalArgumentException(
						"The input sequence is not a valid finite word.");
			}
		} else if (!isNREW(aut)) {
			if (seq.getSuffix().isEmpty()) {
				throw new IllegalArgumentException(
						"The input sequence is not a valid infinite word.");
			}
		}
	}

	/**
	 * NONE leaves acceptance alone. IMPLIES only adds membership where the source has it. SAME
	 * also removes membership where the source lacks it.
	 */
	public static enum AcceptanceAction {
		NONE, IMPLIES, SAME
	};

	/**
	 * This method transfer acceptance condition information from src to target
	 * based on the action specified.
	 */
	@SuppressWarnings("unchecked")
	public static void imitateAcceptance(Acc<?> acc1, State s1, Acc<?> acc2,
			State s2, AcceptanceAction action) {
		// The two conditions must be of the same class, or both null. For generalized Büchi-like
		// and Rabin-like conditions, acc1 is first padded with empty sets or pairs until it has as
		// many entries as acc2, so index i can be written; entries of acc1 past acc2's size are
		// not touched. Example with SAME: if s2 is in set 1 of acc2 but not set 0, s1 is added to
		// set 1 and removed from set 0. Condition classes outside the three families are left
		// unchanged.
		if (acc1 == null && acc2 == null) {
			return;
		} else if (acc1 == null || acc2 == null || !acc1.getClass().equals(acc2.getClass())) {
			throw new IllegalArgumentException(
					"The types of the two acceptance conditions are not the same.");
		} else if (action == AcceptanceAction.NONE) {
			return;
		} else {
			if (acc1 instanceof AbstractNBWLikeAcc<?>) {
				AbstractNBWLikeAcc<?> a1 = (AbstractNBWLikeAcc<?>) acc1;
				AbstractNBWLikeAcc<?> a2 = (AbstractNBWLikeAcc<?>) acc2;
				if (a2.contains(s2)) {
					a1.add(s1);
				} else if (action == AcceptanceAction.SAME) {
					a1.remove(s1);
				}
			} else if (acc1 instanceof AbstractNGBWLikeAcc<?>) {
				AbstractNGBWLikeAcc<?> a1 = (AbstractNGBWLikeAcc<?>) acc1;
				AbstractNGBWLikeAcc<?> a2 = (AbstractNGBWLikeAcc<?>) acc2;
				while (a1.size() < a2.size()) {
					a1.add(new StateSet());
				}
				for (int i = 0; i < a2.size(); i++) {
					if (a2.containsAt(s2, i)) {
						a1.getAt(i).add(s1);
					} else if (action == AcceptanceAction.SAME) {
						a1.getAt(i).remove(s1);
					}
				}
			} else if (acc1 instanceof AbstractNRWLikeAcc<?>) {
				AbstractNRWLikeAcc<?> a1 = (AbstractNRWLikeAcc<?>) acc1;
				AbstractNRWLikeAcc<?> a2 = (AbstractNRWLikeAcc<?>) acc2;
				while (a1.size() < a2.size()) {
					a1.add(Pair.create(new StateSet(), new StateSet()));
				}
				for (int i = 0; i < a2.size(); i++) {
					if (a2.leftContainsAt(s2, i)) {
						a1.getAt(i).getLeft().add(s1);
					} else if (action == AcceptanceAction.SAME) {
						a1.getAt(i).getLeft().remove(s1);
					}
					if (a2.rightContainsAt(s2, i)) {
						a1.getAt(i).getRight().add(s1);
					} else if (action == AcceptanceAction.SAME) {
						a1.getAt(i).getRight().remove(s1);
					}
				}
			}
		}
	}

	/**
	 * Transition counterpart of the state version. HanoiAcc is handled too, by copying membership
	 * for each key present in acc2's acceptance sets.
	 */
	@SuppressWarnings("unchecked")
	public static void imitateAcceptance(Acc<?> acc1, Transition t1, Acc<?> acc2,
			Transition t2, AcceptanceAction action) {
		if (acc1 == null && acc2 == null) {
			return;
		} else if (acc1 == null || acc2 == null || !acc1.getClass().equals(acc2.getClass())) {
			throw new IllegalArgumentException(
					"The types of the two acceptance conditions are not the same.");
		} else if (action == AcceptanceAction.NONE) {
			return;
		} else {
			if (acc1 instanceof AbstractNTBWLikeAcc<?>) {
				AbstractNTBWLikeAcc<?> a1 = (AbstractNTBWLikeAcc<?>) acc1;
				AbstractNTBWLikeAcc<?> a2 = (AbstractNTBWLikeAcc<?>) acc2;
				if (a2.contains(t2)) {
					a1.add(t1);
				} else if (action == AcceptanceAction.SAME) {
					a1.remove(t1);
				}
			} else if (acc1 instanceof AbstractNTGBWLikeAcc<?>) {
				AbstractNTGBWLikeAcc<?> a1 = (AbstractNTGBWLikeAcc<?>) acc1;
				AbstractNTGBWLikeAcc<?> a2 = (AbstractNTGBWLikeAcc<?>) acc2;
				while (a1.size() < a2.size()) {
					a1.add(new TransitionSet());
				}
				for (int i = 0; i < a2.size(); i++) {
					if (a2.containsAt(t2, i)) {
						a1.getAt(i).add(t1);
					} else if (action == AcceptanceAction.SAME) {
						a1.getAt(i).remove(t1);
					}
				}
			} else if (acc1 instanceof AbstractNTRWLikeAcc<?>) {
				AbstractNTRWLikeAcc<?> a1 = (AbstractNTRWLikeAcc<?>) acc1;
				AbstractNTRWLikeAcc<?> a2 = (AbstractNTRWLikeAcc<?>) acc2;
				while (a1.size() < a2.size()) {
					a1.add(Pair.create(new TransitionSet(), new TransitionSet()));
				}
				for (int i = 0; i < a2.size(); i++) {
					if (a2.leftContainsAt(t2, i)) {
						a1.getAt(i).getLeft().add(t1);
					} else if (action == AcceptanceAction.SAME) {
						a1.getAt(i).getLeft().remove(t1);
					}
					if (a2.rightContainsAt(t2, i)) {
						a1.getAt(i).getRight().add(t1);
					} else if (action == AcceptanceAction.SAME) {
						a1.getAt(i).getRight().remove(t1);
					}
				}
			} else if (acc1 instanceof HanoiAcc) {
				HanoiAcc a1 = (HanoiAcc) acc1;
				HanoiAcc a2 = (HanoiAcc) acc2;
				for (Integer i : a2.getAcceptanceSets().keySet()) {
					if (a2.containsAt(t2, i)) {
						a1.addAt(t1, i);
					} else if (action == AcceptanceAction.SAME) {
						a1.removeAt(t1, i);
					}
				}
			}
		}
	}

	/**
	 * Each labelled edge of one state must exist with the same label and target from the other
	 * state, checked in both directions.
	 */
	public static boolean hasSameAlphaSuccessors(Automaton aut, State s, State t) {
		for (Transition tran : aut.getTransitionsFromState(s)) {
			if (aut.getTransitionFromStateToState(t, tran.getToState(), tran
					.getLabel()) == null) {
				return false;
			}
		}
		for (Transition tran : aut.getTransitionsFromState(t)) {
			if (aut.getTransitionFromStateToState(s, tran.getToState(), tran
					.getLabel()) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies the outgoing transitions of t to s. The transition from one state
	 * to itself is not handled specially.
	 * 
	 * Transition from s to t should be checked by the callee to avoid
	 * duplication.
	 * 
	 * @param aut
	 * @param s
	 * @param t
	 */
	public static TransitionSet simulate(Automaton aut, State s, State t) {
		TransitionSet created = new TransitionSet();
		for (Transition tran : aut.getTransitionsFromState(t)) {
			Transition n = aut.createTransition(s, tran.getToState(), tran
					.getLabel());
			n.copyInfo(tran);
			created.add(n);
		}
		// For finite-word classic and reachability conditions, the copy also inherits acceptance,
		// so s becomes accepting if t is. Other conditions are not touched.
		if (aut.getAcc() instanceof ClassicAcc
				|| aut.getAcc() instanceof ReachabilityAcc) {
			AbstractNBWLikeAcc<?> acc = (AbstractNBWLikeAcc<?>) aut
					.getAcc();
			if (acc.contains(t) && !acc.contains(s)) {
				acc.add(s);
			}
		}
		// The created transitions are returned so that eliminateEpsilonTransitions can queue new
		// epsilon edges for processing.
		return created;
	}

	/**
	 * Construct a new NBW recognizing the language L^{\omega}, where L is
	 * recognized by NFW.
	 * 
	 * The input FSA will not be changed.
	 * 
	 * The constructed NBW uses BuchiAcc.
	 */
	public static FSA omega(FSA aut) {
		if (!isNFW(aut)) {
			throw new IllegalArgumentException(Message.onlyForAutomata(ClassicAcc.class));
		}
		aut = aut.clone();
		if (isClassicalAlphabet(aut) && hasEpsilonTransition(aut)) {
			eliminateEpsilonTransitions(aut);
		}

		State init = aut.getInitialState();
		// When init has incoming transitions, a fresh state with copies of its outgoing
		// transitions becomes the only initial state. This way the init used below has no incoming
		// edges before the back edges are added.
		if (aut.getTransitionsToState(init).length > 0) {
			State new_init = aut.createState();
			aut.removeInitialState(init);
			aut.addInitialState(new_init);
			simulate(aut, new_init, init);
			init = new_init;
		}

		ClassicAcc acc = (ClassicAcc) aut.getAcc();
		// Every transition into an accepting state is duplicated, with the same label, into init,
		// so each time a word of the language ends the run can restart. init then becomes the only
		// Büchi state.
		for (State as : acc.get()) {
			for (Transition tran : aut.getTransitionsToState(as)) {
				aut.createTransition(tran.getFromState(), init, tran
						.getLabel());
			}
		}
		BuchiAcc new_acc = new BuchiAcc();
		new_acc.add(init);
		aut.setAcc(new_acc);

		aut.setCompleteTransitions(true);

		StateReducer.removeDead(aut);
		StateReducer.removeUnreachable(aut);

		return aut;
	}
	
	/**
	 * Construct a new NFW recognizing the language L^{\epsilon}, where 
	 * L is recognized by input NFW and L^{\epsilon} is the kleene star operation
	 * on L so that every word in L^{\epsilon} is a concatenation of n > 0 words
	 * in L.
	 * 
	 * The input FSA will not be changed.
	 */
	public static FSA star(FSA aut) {
		if (!(isNFW(aut))) {
			throw new IllegalArgumentException(Message.onlyForFSA(ClassicAcc.class));
		}
		
		aut = aut.clone();
		
		ClassicAcc acc = (ClassicAcc) aut.getAcc();
		StateSet inits = aut.getInitialStates();
		boolean hasIncoming = false;
		for (State init: inits) {
			if (aut.getTransitionsToState(init).length > 0) {
				hasIncoming = true;
				break;
			}
		}
		// If any initial state has an incoming transition, all initial states are replaced by one
		// fresh state that copies their outgoing transitions.
		if (hasIncoming) {
			State init = aut.createState();
			// Copy the transitions out of init1, ..., initn to init
			for (State i: inits) {
				simulate(aut, init, i);
				aut.removeInitialState(i);
			}
			aut.addInitialState(init);
			inits.clear();
			inits.add(init);
		}
		// Simulate the transitions out of inits by the ones out of accepting states
		for (State accepting: acc.get()) {
			for (State init: aut.getInitialStates()) {
				simulate(aut, accepting, init);
			}
		}
		
		for (State init: aut.getInitialStates()) {
			acc.add(init);
		}
		
		return aut;
	}

	/**
	 * Reduce those states that are not reachable from the source state.
	 * 
	 * Note that this method reduces the input automaton to a subgraph.
	 * 
	 * @param aut
	 * @param s
	 */
	public static void reduceNotReachedFrom(Automaton aut, State s) {
		// Find reachable reachable states from s.
		DFS dfs = new DFS(aut);
		// DFS from s collects every state reachable from s, including s itself; all other states
		// are removed from aut.
		dfs.dfs(s);
		StateSet visited = dfs.getVisitedStates();

		StateSet unvisited = Sets.subtract(new StateSet(aut.getStates()),
				visited);
		aut.removeStates(unvisited);
	}

	/**
	 * Reduce states not able to lead to s.
	 * 
	 * Note that this method reduces the input automaton to a subgraph.
	 * 
	 * @param aut
	 * @param s
	 */
	public static void reduceNotLeadTo(Automaton aut, State s) {
		// Walks predecessor edges backward from s with an explicit stack. The visited set starts
		// with s and ends up holding every state that can reach s; all other states are removed.
		StateSet visited = new StateSet();
		Stack<State> stack = new Stack<State>();
		visited.add(s);
		stack.push(s);
		while (!stack.isEmpty()) {
			State succ = stack.pop();
			for (State pred : aut.getPredecessors(succ)) {
				if (!visited.contains(pred)) {
					visited.add(pred);
					stack.push(pred);
				}
			}
		}

		StateSet unvisited = Sets.subtract(new StateSet(aut.getStates()),
				visited);
		aut.removeStates(unvisited);
	}

	/**
	 * Eliminate the epsilon transitions in an NFW. The input automaton is
	 * modified in place.
	 */
	public static void eliminateEpsilonTransitions(FSA aut) {
		if (!isNFW(aut) || !isClassicalAlphabet(aut)) {
			return;
		} else {
			// The epsilon label comes from the automaton's alphabet type and is compared ignoring
			// case.
			final String epsilon = aut.getAlphabetType().getEmptyLabel();
			TransitionSet trans = new TransitionSet(aut.getTransitions());
			// Removing an epsilon edge p to q and copying q's outgoing transitions to p can create
			// new epsilon edges from p. simulate returns them, and they are queued as well.
			// Acceptance flows back too, since simulate makes p accepting when q is.
			while (!trans.isEmpty()) {
				Transition tran = trans.pollFirst();
				if (!epsilon.equalsIgnoreCase(tran.getLabel())) {
					continue;
				} else {
					aut.removeTransition(tran);
					State pred = tran.getFromState();
					State succ = tran.getToState();
					trans.addAll(simulate(aut, pred, succ));
				}
			}
			// States whose only incoming edges were epsilon edges may now be unreachable, so they
			// are pruned.
			StateReducer.removeUnreachable(aut);
		}
	}

	public static boolean hasEpsilonTransition(Automaton aut) {
		// The classical empty label is used whatever the automaton's alphabet type is.
		String epsilon = AlphabetType.CLASSICAL.getEmptyLabel();
		for (Transition tran : aut.getTransitions()) {
			if (epsilon.equals(tran.getLabel())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns every run obtained by appending one or more epsilon steps to the end of run's
	 * prefix; run itself is not included. estates holds the states appended on the current branch,
	 * so no branch appends the same state twice and epsilon cycles end. runs.contains prevents
	 * duplicates. Example: with epsilon edges q to r and r to s after a prefix ending in q, the
	 * result holds the prefix extended by r, and by r then s.
	 */
	public static List<StateRun> expandWithEpsilon(FSA aut, StateRun run) {
		List<StateRun> runs = new ArrayList<StateRun>();
		String epsilon = AlphabetType.CLASSICAL.getEmptyLabel();
		Stack<Pair<StateRun, StateSet>> stack = new Stack<Pair<StateRun, StateSet>>();
		stack.push(Pair.create(run, new StateSet()));
		while (!stack.isEmpty()) {
			Pair<StateRun, StateSet> pair = stack.pop();
			run = pair.getLeft();
			StateSet estates = pair.getRight();
			StateList prefix = run.getPrefix();
			State last = prefix.getLast();
			for (State succ : aut.getSuccessors(last, epsilon)) {
				if (estates.contains(succ)) {
					continue;
				} else {
					StateRun r = run.clone();
					StateSet e = estates.clone();
					r.getPrefix().add(succ);
					e.add(succ);
					if (!runs.contains(r)) {
						runs.add(r);
						stack.push(Pair.create(r, e));
					}
				}
			}
		}
		return runs;
	}

	/**
	 * runs is copied into an array first, so runs appended here are not expanded again by this
	 * loop. Automata that are not classical-alphabet NFWs are left unchanged.
	 */
	public static void expandWithEpsilon(FSA aut, List<StateRun> runs) {
		if (!isNFW(aut) || !isClassicalAlphabet(aut)) {
			return;
		} else {
			for (StateRun run : runs.toArray(new StateRun[0])) {
				for (StateRun r : expandWithEpsilon(aut, run)) {
					if (!runs.contains(r)) {
						runs.add(r);
					}
				}
			}
		}
	}

	/**
	 * The alphabet types must be identical; the symbols are then compared as sets.
	 */
	public static boolean hasSameAlphabet(Automaton aut1, Automaton aut2) {
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			return false;
		} else {
			List<String> alphabet1 = Arrays.asList(aut1.getAlphabet());
			List<String> alphabet2 = Arrays.asList(aut2.getAlphabet());
			if (alphabet1.containsAll(alphabet2)
					&& alphabet2.containsAll(alphabet1)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Alternating and two-way automata are compared on a clone whose alphabet is made non-empty
	 * and whose transitions are completed, by requiring equal successor sets for every symbol. FSA
	 * and Game automata compare labelled edges in both directions. Other kinds throw.
	 */
	public static boolean hasSameAlphaSuccessors(State si, State sj) {
		Automaton aut = si.getAutomaton();
		if (aut == null || aut != sj.getAutomaton()) {
			throw new IllegalArgumentException("The states " + si + " and "
					+ sj + " are required to belong to the same automaton.");
		} else {
			if (aut instanceof TwoWayAltAutomaton) {
				aut = aut.clone();
				expandEmptyAlphabet(aut);
				aut.completeTransitions();
				boolean b = true;
				TwoWayAltAutomaton aa = (TwoWayAltAutomaton) aut;
				for (String symbol : aut.getAlphabet()) {
					Set<TwoWaySuccessor> succsi = aa.get2AltSuccessors(si, symbol);
					Set<TwoWaySuccessor> succsj = aa.get2AltSuccessors(sj, symbol);
					if (!(succsi.containsAll(succsj))
							|| !(succsj.containsAll(succsi))) {
						b = false;
						break;
					}
				}
				return b;
			} else if (aut instanceof AltAutomaton) {
				aut = aut.clone();
				expandEmptyAlphabet(aut);
				aut.completeTransitions();
				boolean b = true;
				AltAutomaton aa = (AltAutomaton) aut;
				for (String symbol : aut.getAlphabet()) {
					Set<StateSet> succsi = aa.getAltSuccessors(si, symbol);
					Set<StateSet> succsj = aa.getAltSuccessors(sj, symbol);
					if (!(succsi.containsAll(succsj))
							|| !(succsj.containsAll(succsi))) {
						b = false;
						break;
					}
				}
				return b;
			} else if ((aut instanceof FSA) || (aut instanceof Game)) {
				for (Transition tran : aut.getTransitionsFromState(si)) {
					if (!aut.containsTransition(sj, tran.getToState(), tran
							.getLabel())) {
						return false;
					}
				}
				for (Transition tran : aut.getTransitionsFromState(sj)) {
					if (!aut.containsTransition(si, tran.getToState(), tran
							.getLabel())) {
						return false;
					}
				}
				return true;
			} else {
				throw new IllegalArgumentException(
						"Unsupported type of automata.");
			}
		}
	}

	/**
	 * Each labelled incoming edge of one state must also enter the other state with the same
	 * source and label, checked in both directions.
	 */
	public static boolean hasSameAlphaPredecessors(State si, State sj) {
		Automaton aut = si.getAutomaton();
		if (aut == null || aut != sj.getAutomaton()) {
			throw new IllegalArgumentException("The states " + si + " and "
					+ sj + " are required to belong to the same automaton.");
		} else {
			for (Transition tran : aut.getTransitionsToState(si)) {
				if (!aut.containsTransition(tran.getFromState(), sj, tran
						.getLabel())) {
					return false;
				}
			}
			for (Transition tran : aut.getTransitionsToState(sj)) {
				if (!aut.containsTransition(tran.getFromState(), si, tran
						.getLabel())) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Every transition into si is duplicated into sj with the same source and label. Two-way
	 * transitions also keep their direction, and the acceptance of each copy follows action.
	 */
	public static void copyInTransitions(State si, State sj,
			AcceptanceAction action) {
		Automaton aut = si.getAutomaton();
		if (aut == null || aut != sj.getAutomaton()) {
			throw new IllegalArgumentException("The states " + si + " and "
					+ sj + " are required to belong to the same automaton.");
		} else {
			for (Transition tran : aut.getTransitionsToState(si)) {
				Transition ctran = aut.createTransition(tran.getFromState(),
						sj, tran.getLabel());
				if ((tran instanceof TwoWayAltTransition)
						&& (ctran instanceof TwoWayAltTransition)) {
					TwoWayAltTransition ct = (TwoWayAltTransition) ctran;
					TwoWayAltTransition tt = (TwoWayAltTransition) tran;
					ct.setDirection(tt.getDirection());
				}
				imitateAcceptance(aut.getAcc(), ctran, aut.getAcc(), tran,
						action);
			}
		}
	}

	/**
	 * Every transition out of si is duplicated from sj with the same target and label, and
	 * acceptance follows action. The direction is not copied here.
	 */
	public static void copyOutTransitions(State si, State sj,
			AcceptanceAction action) {
		Automaton aut = si.getAutomaton();
		if (aut == null || aut != sj.getAutomaton()) {
			throw new IllegalArgumentException("The states " + si + " and "
					+ sj + " are required to belong to the same automaton.");
		} else {
			for (Transition tran : aut.getTransitionsFromState(si)) {
				Transition ctran = aut.createTransition(sj,
						tran.getToState(), tran.getLabel());
				imitateAcceptance(aut.getAcc(), ctran, aut.getAcc(), tran,
						action);
			}
		}
	}

	/**
	 * Adds a sink state and sends every missing symbol of every state to it; an empty alphabet is
	 * treated as the single empty label. The sink is created before getStates is read, so it is
	 * among the states processed. It is removed again only if it ends up with no predecessors.
	 */
	public static void makeTransitionComplete(Automaton aut) {
		String[] alphabet = aut.getAlphabet();
		if (alphabet.length == 0) {
			alphabet = new String[] { aut.getAlphabetType().getEmptyLabel() };
		}
		State sink = aut.createState();
		for (State s : aut.getStates()) {
			for (String symbol : alphabet) {
				if (aut.getSuccessors(s, symbol).size() == 0) {
					aut.createTransition(s, sink, symbol);
				}
			}
		}
		if (aut.getPredecessors(sink).size() == 0) {
			aut.removeState(sink);
		}
	}

	/**
	 * Collects the transitions whose source and target both lie in area.
	 */
	public static TransitionSet getTransitionsInArea(Automaton aut,
			Collection<State> area) {
		TransitionSet set = new TransitionSet();
		for (State s : area) {
			for (Transition tran : aut.getTransitionsFromState(s)) {
				if (area.contains(tran.getToState())) {
					set.add(tran);
				}
			}
		}
		return set;
	}
	
	/**
	 * Takes the transitions between consecutive states, wrapping from the last to the first. For
	 * [a, b, c] the pairs are a to b, b to c and c to a; for [a], only the self-loops of a. All
	 * parallel transitions between a pair are included.
	 */
	public static TransitionSet getTransitionsInCycle(Automaton aut, StateList cycle) {
		TransitionSet set = new TransitionSet();
		int size = cycle.size();
		for (int i = 0; i < size; i++) {
			State src = cycle.get(i);
			State dst = cycle.get((i+1)%size);
			set.addAll(new TransitionSet(aut.getTransitionsFromStateToState(src, dst)));
		}
		return set;
	}

	/**
	 * An empty set gives 0, since max starts there.
	 */
	public static int getMaxParity(ParityAcc acc, StateSet states) {
		int max = 0;
		for (State s : states) {
			max = Math.max(max, acc.getParity(s));
		}
		return max;
	}

	/**
	 * An empty set gives 0 rather than Integer.MAX_VALUE.
	 */
	public static int getMinParity(ParityAcc acc, StateSet states) {
		if (states.isEmpty()) {
			return 0;
		} else {
			int min = Integer.MAX_VALUE;
			for (State s : states) {
				min = Math.min(min, acc.getParity(s));
			}
			return min;
		}
	}

	/**
	 * Keys 0 to acc.size() - 1 all start with empty sets, so every state's parity must lie in that
	 * range for map.get to find a set.
	 */
	public static SortedMap<Integer, StateSet> getStateParityMap(ParityAcc acc,
			StateSet states) {
		SortedMap<Integer, StateSet> map = new TreeMap<Integer, StateSet>();
		for (int i = 0; i < acc.size(); i++) {
			map.put(i, new StateSet());
		}
		for (State s : states) {
			map.get(acc.getParity(s)).add(s);
		}
		return map;
	}

	/**
	 * Decides whether the component, taken as the set of states visited infinitely often, can host
	 * an accepting run, with one branch per condition class. A single state without a self-loop is
	 * never accepting, since no run can stay there.
	 */
	public static boolean isMSCCAccepting(Automaton aut, StateSet mscc) {
		Acc<?> acc = aut.getAcc();
		if (mscc.size() == 1) {
			State s = mscc.first();
			if (aut.getTransitionsFromStateToState(s, s).length == 0) {
				return false;
			}
		}
		boolean b = false;
		// Classic and reachability conditions only need an accepting state inside the component.
		if (acc instanceof ClassicAcc) {
			ClassicAcc typed = (ClassicAcc) acc;
			b = !Collections.disjoint(mscc, typed.get());
		} else if (acc instanceof ReachabilityAcc) {
			ReachabilityAcc typed = (ReachabilityAcc) acc;
			b = !Collections.disjoint(mscc, typed.get());
		} else if (acc instanceof BuchiAcc) {
			BuchiAcc typed = (BuchiAcc) acc;
			b = typed.isAccepting(mscc);
		} else if (acc instanceof CoBuchiAcc) {
			CoBuchiAcc typed = (CoBuchiAcc) acc;

			// Co-Büchi: accepting states are removed from a copy, and the component accepts if an
			// elementary cycle remains among the rest.
			mscc = mscc.clone();
			mscc.removeAll(typed.get());

			ElementaryCycleFinder finder = new ElementaryCycleFinder();
			b = finder.hasElementaryCyclesIn(aut, mscc);
		} else if (acc instanceof GeneralizedBuchiAcc) {
			GeneralizedBuchiAcc typed = (GeneralizedBuchiAcc) acc;
			b = typed.isAccepting(mscc);
		} else if (acc instanceof MullerAcc) {
			MullerAcc typed = (MullerAcc) acc;
			// Muller: some accepting set must lie inside the component and must itself pass
			// isCycle, that is, be strongly connected.
			for (StateSet acceptings : typed.get()) {
				if (mscc.containsAll(acceptings)) {
					// Another condition: at least an edge.
					b = b || isCycle(aut, acceptings);
				} else {
					continue;
				}
			}
		} else if (acc instanceof RabinAcc) {
			RabinAcc typed = (RabinAcc) acc;
			// Rabin: for each pair, E states are removed, and an F state outside E must lie on a
			// cycle within what is left. Example: E {p} and F {q}, with q to r to q inside the
			// component, accepts.
			for (Pair<StateSet, StateSet> pair : typed.get()) {
				StateSet E = pair.getLeft();
				StateSet F = pair.getRight();
				StateSet area = new StateSet(mscc);
				area.removeAll(E);
				for (State s : F) {
					if (E.contains(s)) {
						continue;
					} else {
						if (hasPath(aut, area, s, s)) {
							b = true;
							break;
						}
					}
				}
			}
		} else if (acc instanceof StreettAcc) {
			StreettAcc typed = (StreettAcc) acc;
			// Streett: accepts if some cycle, taken by its state set, satisfies the condition.
			for (StateList cycle: getStateCycles(aut, mscc)) {
				b = b || typed.isAccepting(cycle.asSet());
			}
		} else if (acc instanceof ParityAcc) {
			// Parity accepts at once if any state has parity 0; otherwise has_even records whether
			// an even parity up to max occurs.
			ParityAcc typed = (ParityAcc) acc;
			int max = getMaxParity(typed, mscc);
			Map<Integer, StateSet> map = getStateParityMap(typed, mscc);

			boolean has_even = false;
			for (int i = 0; (i <= max && !has_even); i += 2) {
				has_even = !map.get(i).isEmpty();
			}

			if (!map.get(0).isEmpty()) {
				b = true;
			} else if (has_even) {
				/*
				 * We check whether we can remove the lowest label to find
				 * accepting cycle. We ensure max is even so that it can be
				 * pinned by a backward loop.
				 */
				max = max % 2 == 1 ? max - 1 : max;
				// Each round i removes parity i, so area holds only parities above i. It then
				// looks for a cycle through a state of parity i + 1 inside area; such a cycle's
				// lowest parity is i + 1, which is even. Example: a loop that needs a parity-1
				// state fails, but a parity-2 state with its own cycle among parities of 2 and
				// higher succeeds.
				StateSet area = new StateSet(mscc);
				for (int i = 1; i < max; i += 2) {
					area.removeAll(map.get(i));
					StateSet evens = map.get(i + 1);
					for (State even : evens) {
						if (hasPath(aut, area, even, even)) {
							// area is already mscc - states with lower
							// priorities.
							b = true;
							break;
						}
					}
					area.removeAll(evens);
				}
			}
		} else if (acc instanceof TBuchiAcc) {
			// Transition Büchi: some transition inside the component must be accepting.
			TBuchiAcc typed = (TBuchiAcc) acc;
			TransitionSet trans = getTransitionsInArea(aut, mscc);
			b = !Collections.disjoint(trans, typed.get());
		} else if (acc instanceof TCoBuchiAcc) {
			// Transition co-Büchi: accepting transitions are deleted from a clone, and any state
			// still on a cycle inside the component accepts.
			TCoBuchiAcc typed = (TCoBuchiAcc) acc;
			
			// Remove bad edges, then look for a cycle inside the MSCC.
			aut = aut.clone();
			aut.removeTransitions(typed.get());
			for (State s: mscc) {
				if (hasPath(aut, mscc, s, s)) {
					b = true;
					break;
				}
			}
		} else if (acc instanceof TGeneralizedBuchiAcc) {
			TGeneralizedBuchiAcc typed = (TGeneralizedBuchiAcc) acc;
			// Generalized transition Büchi: every accepting transition set must meet the
			// component's internal transitions.
			TransitionSet trans = getTransitionsInArea(aut, mscc);
			b = true;
			for (TransitionSet acceptings : typed.get()) {
				b = b && !Collections.disjoint(trans, acceptings);
			}
		} else if (acc instanceof TMullerAcc) {
			TMullerAcc typed = (TMullerAcc) acc;
			// Transition Muller: an accepting set must lie among the component's internal
			// transitions and pass isCycle.
			TransitionSet trans = getTransitionsInArea(aut, mscc);
			for (TransitionSet acceptings : typed.get()) {
				if (trans.containsAll(acceptings)) {
					b = b || isCycle(aut, acceptings);
				} else {
					continue;
				}
			}
		} else if (acc instanceof TRabinAcc) {
			TRabinAcc typed = (TRabinAcc) acc;
			// Transition Rabin: with the E transitions removed from a clone, some F transition
			// outside E must be closable by a path from its target back to its source inside the
			// component.
			for (Pair<TransitionSet, TransitionSet> pair : typed.get()) {
				TransitionSet E = pair.getLeft();
				TransitionSet F = pair.getRight();
				Automaton sub = aut.clone();
				sub.removeTransitions(E);
				for (Transition tran : F) {
					if (E.contains(tran)) {
						continue;
					} else {
						if (hasPath(sub, mscc, tran.getToState(),
								tran.getFromState())) {
							b = true;
							break;
						}
					}
				}
			}
		} else if (acc instanceof TStreettAcc) {
			TStreettAcc typed = (TStreettAcc) acc;
			// Transition Streett checks the composed cycles from getCycles against the condition.
			for (StateList cycle: getCycles(aut, mscc)) {
				b = b || typed.isAccepting(cycle);
			}
		} else if (acc instanceof TParityAcc) {
			final TParityAcc typed = (TParityAcc) acc;
			// Transition parity stops at the first elementary cycle that the condition accepts.
			ElementaryCycleFinder finder = new ElementaryCycleFinder();
			StateList cycle = finder.getFirstElementaryCycleIn(aut, mscc,
					new FilterRule<StateList>() {

						@Override
						public boolean isSatisfied(StateList cycle) {
							return typed.isAccepting(cycle);
						}

					});
			if (cycle != null) {
				b = true;
			}
		} else {
			throw new IllegalArgumentException(
					"The acceptance condition is not supported by the function of checking if a strongly connected component is accepting.");
		}
		return b;
	}

	/**
	 * Merge two automata. The alphabet type, label position and acceptance type
	 * have to be the same.
	 * 
	 * Initial and final states will be preserved.
	 * 
	 * Acceptance is contributed by aut1 and aut2.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Automaton> T merge(T aut1, T aut2) {
		// Builds a new automaton of aut1's class that holds copies of both inputs. Initial states,
		// two-way final states and acceptance are carried over with IMPLIES, on states or on
		// transitions depending on where acceptance sits. Both inputs are renumbered by reorder,
		// so they are modified. Example: if aut1 has 3 states, aut2's reorder is given the offset
		// 3.
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"The two automata being merged are required to have the same alphabet type.");
		} else if (aut1.getLabelPosition() != aut2.getLabelPosition()) {
			throw new IllegalArgumentException(
					"The two automata being merged are required to have the same label position.");
		} else if (!aut1.getAcc().getClass().equals(aut2.getAcc().getClass())) {
			throw new IllegalArgumentException(
					"The two automata being merged are required to have the same type of acceptance condition.");
		} else {
			T aut = (T) aut1.newInstance();

			// Expand alphabet.
			aut.expandAlphabet(aut1.getAtomicPropositions());
			aut.expandAlphabet(aut2.getAtomicPropositions());

			// Reorder states, so that any two states in aut1 and aut2 should
			// not share any ID.
			aut1.reorder();
			aut2.reorder(aut1.getStateSize());

			Acc<?> acc1 = aut1.getAcc();
			Acc<?> acc2 = aut2.getAcc();
			Acc<?> acc = acc1.newInstance();
			aut.setAcc(acc);

			for (State s1 : aut1.getStates()) {
				State s = s1.clone();
				aut.addState(s);
				if (aut1.containsInitialState(s1)) {
					aut.addInitialState(s);
				}
				if (aut1 instanceof TwoWayAltAutomaton && s1 instanceof AltState
						&& ((TwoWayAltAutomaton) aut1).containsFinalState((AltState) s1)) {
					((TwoWayAltAutomaton) aut).addFinalState((AltState) s);
				}
				if (acc.getAcceptanceOn() == Position.OnState) {
					imitateAcceptance(acc, s, acc1, s1, AcceptanceAction.IMPLIES);
				}
			}
			for (State s2 : aut2.getStates()) {
				State s = s2.clone();
				aut.addState(s);
				if (aut2.containsInitialState(s2)) {
					aut.addInitialState(s);
				}
				if (aut2 instanceof TwoWayAltAutomaton && s2 instanceof AltState
						&& ((TwoWayAltAutomaton) aut2).containsFinalState((AltState) s2)) {
					((TwoWayAltAutomaton) aut).addFinalState((AltState) s);
				}
				if (acc.getAcceptanceOn() == Position.OnState) {
					imitateAcceptance(acc, s, acc2, s2, AcceptanceAction.IMPLIES);
				}
			}

			for (Transition t1 : aut1.getTransitions()) {
				// The lookups by ID rely on the cloned states keeping the IDs assigned by reorder.
				State src = aut.getStateByID(t1.getFromState().getID());
				State dst = aut.getStateByID(t1.getToState().getID());
				Transition t = aut.createTransition(src, dst, t1.getLabel());
				t.copyInfo(t1);
				if (acc.getAcceptanceOn() == Position.OnTransition) {
					imitateAcceptance(acc, t, acc1, t1, AcceptanceAction.IMPLIES);
				}
			}

			for (Transition t2 : aut2.getTransitions()) {
				State src = aut.getStateByID(t2.getFromState().getID());
				State dst = aut.getStateByID(t2.getToState().getID());
				Transition t = aut.createTransition(src, dst, t2.getLabel());
				t.copyInfo(t2);
				if (acc.getAcceptanceOn() == Position.OnTransition) {
					imitateAcceptance(acc, t, acc2, t2, AcceptanceAction.IMPLIES);
				}
			}

			aut.setCompleteTransitions(true);

			return aut;
		}
	}

	/**
	 * Copy states and transitions from aut1 to aut2. The alphabet of aut2 is
	 * expanded by the atomic propositions of aut1.
	 * 
	 * Note that aut1 will not be changed.
	 */
	public static <T extends Automaton> Map<State, State> paste(T aut1, T aut2,
			boolean keep_init, boolean keep_acc) {
		// Copies every state and transition of aut1 into fresh states of aut2 and returns the map
		// from each aut1 state to its copy. keep_acc is turned off unless the two conditions have
		// the same class; when it stays on, acceptance and two-way final states are copied with
		// IMPLIES. keep_init decides whether initial states are marked.
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"The two automata being merged are required to have the same alphabet type.");
		} else if (aut1.getLabelPosition() != aut2.getLabelPosition()) {
			throw new IllegalArgumentException(
					"The two automata being merged are required to have the same label position.");
		} else {
			aut2.expandAlphabet(aut1.getAtomicPropositions());

			Acc<?> acc1 = aut1.getAcc();
			Acc<?> acc2 = aut2.getAcc();

			keep_acc = keep_acc && (acc1.getClass().equals(acc2.getClass()));

			Map<State, State> map = new HashMap<State, State>();

			for (State s1 : aut1.getStates()) {
				State s2 = aut2.createState();
				s2.copyInfo(s1);
				map.put(s1, s2);
				if (keep_acc && aut1 instanceof TwoWayAltAutomaton && s1 instanceof AltState
						&& ((TwoWayAltAutomaton) aut1).containsFinalState((AltState) s1)) {
					((TwoWayAltAutomaton) aut2).addFinalState((AltState) s2);
				}
				if (keep_acc && acc2.getAcceptanceOn() == Position.OnState) {
					imitateAcceptance(acc2, s2, acc1, s1,
							AcceptanceAction.IMPLIES);
				}
				if (keep_init && aut1.containsInitialState(s1)) {
					aut2.addInitialState(s2);
				}
			}

			for (Transition t1 : aut1.getTransitions()) {
				State src = map.get(t1.getFromState());
				State dst = map.get(t1.getToState());
				Transition t2 = aut2.createTransition(src, dst, t1.getLabel());
				t2.copyInfo(t1);
				if (keep_acc && acc2.getAcceptanceOn() == Position.OnTransition) {
					imitateAcceptance(acc2, t2, acc1, t1,
							AcceptanceAction.IMPLIES);
				}
			}

			/*
			 * This refreshes the transition display.
			 */
			aut2.updateTransitionDisplay();

			return map;
		}
	}

	/**
	 * Paste aut1 restricted to a subset states to aut2. Only the intersecting
	 * transitions will be copied.
	 * 
	 * @param aut1
	 * @param states
	 * @param aut2
	 * @param keep_init
	 * @param keep_acc
	 * @return
	 */
	public static <T extends Automaton> Map<State, State> paste(T aut1,
			StateSet states, T aut2, boolean keep_init, boolean keep_acc) {
		// Like the full paste, but only the chosen states and the transitions with both ends among
		// them are copied. aut2's alphabet grows only by propositions in use. When aut1's
		// acceptance sits on transitions, they come from the labels of those internal transitions;
		// otherwise they come from the labels of the chosen states.
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"The two automata being merged are required to have the same alphabet type.");
		} else if (aut1.getLabelPosition() != aut2.getLabelPosition()) {
			throw new IllegalArgumentException(
					"The two automata being merged are required to have the same label position.");
		} else {
			Acc<?> acc1 = aut1.getAcc();
			Acc<?> acc2 = aut2.getAcc();

			keep_acc = keep_acc && (acc1.getClass().equals(acc2.getClass()));

			AlphabetType atype = aut1.getAlphabetType();
			List<String> props = new ArrayList<String>();
			if (acc1.getAcceptanceOn() == Position.OnTransition) {
				for (Transition tran : aut1.getTransitions()) {
					if (states.contains(tran.getFromState())
							&& states.contains(tran.getToState())) {
						props.addAll(atype.getPropositions(tran.getLabel()));
					}
				}
			} else {
				for (State state : states) {
					props.addAll(atype.getPropositions(state.getLabel()));
				}
			}
			aut2.expandAlphabet(props.toArray(new String[0]));

			Map<State, State> map = new HashMap<State, State>();

			for (State s1 : states) {
				State s2 = aut2.createState();
				map.put(s1, s2);
				s2.copyInfo(s1);
				if (keep_acc && aut1 instanceof TwoWayAltAutomaton
						&& s1 instanceof AltState
						&& ((TwoWayAltAutomaton) aut1).containsFinalState((AltState) s1)) {
					((TwoWayAltAutomaton) aut2).addFinalState((AltState) s2);
				}
				if (keep_acc && acc2.getAcceptanceOn() == Position.OnState) {
					imitateAcceptance(acc2, s2, acc1, s1,
							AcceptanceAction.IMPLIES);
				}
				if (keep_init && aut1.containsInitialState(s1)) {
					aut2.addInitialState(s2);
				}
			}

			for (Transition t1 : aut1.getTransitions()) {
				if (states.contains(t1.getFromState())
						&& states.contains(t1.getToState())) {
					State src = map.get(t1.getFromState());
					State dst = map.get(t1.getToState());
					Transition t2 = aut2.createTransition(src, dst, t1
							.getLabel());
					t2.copyInfo(t1);
					if (keep_acc && acc2.getAcceptanceOn() == Position.OnTransition) {
						imitateAcceptance(acc2, t2, acc1, t1,
								AcceptanceAction.IMPLIES);
					}
				}
			}

			aut2.setCompleteTransitions(true);

			return map;
		}
	}

	/**
	 * If the alphabet of an automaton aut is empty, the alphabet is expanded
	 * by the proposition "aux". The input automaton is modified in place.
	 * 
	 * @return whether the alphabet was expanded
	 */
	public static boolean expandEmptyAlphabet(Automaton aut) {
		// Uses the atomic propositions, not the symbol alphabet, to decide whether the alphabet is
		// empty.
		boolean expand = aut.getAtomicPropositions().length == 0;
		if (expand) {
			aut.expandAlphabet("aux");
		}

		return expand;
	}

	/**
	 * Removes the proposition aux, the one that expandEmptyAlphabet adds.
	 */
	public static void contractEmptyAlphabet(Automaton aut) {
		aut.contractAlphabet("aux");
	}

	/**
	 * Scans from the highest index down and returns the first index whose set is non-empty, or 0
	 * when all sets are empty or acc has none.
	 */
	public static int getMaxNonemptyParity(ParityAcc acc) {
		for (int i = acc.size() - 1; i >= 0; i--) {
			if (!acc.getAt(i).isEmpty()) {
				return i;
			} else {
				continue;
			}
		}
		return 0;
	}

	/**
	 * Construct an induced subgraph of the input automaton aut.
	 * 
	 * The input automaton is copied and not changed.
	 */
	public static <T extends Automaton> T getSubgraph(T aut, StateSet set) {
		// States outside set are removed from the clone, which leaves the induced subgraph on set.
		aut = (T) aut.clone();
		aut.removeStates(Sets.subtract(new StateSet(aut.getStates()), set));
		return aut;
	}

	/**
	 * Check if an automaton is trivially universal.
	 * 
	 * If the automaton contains only one state and it is accepting, then it is
	 * trivially universal.
	 * 
	 * In a label-on-transition FSA aut, the only state s must have an a-labeled
	 * transition to itself for every symbol a in the alphabet of aut.
	 * 
	 * In a label-on-state FSA aut, the only state s must have the empty label.
	 */
	public static boolean isTriviallyUniversal(FSA aut) {
		// Requires an initial state and exactly one state in total. The remaining checks run on a
		// completed clone, with init taken from the original before cloning.
		if (aut.getInitialStates().isEmpty()) {
			return false;
		} else if (aut.getStateSize() != 1) {
			return false;
		}

		State init = aut.getInitialState();
		aut = aut.clone();
		aut.completeTransitions();
		// With labels on states, there must be exactly one transition. The state's label must then
		// be the empty propositional label, or, for a classical alphabet, the only symbol.
		if (aut.getLabelPosition() == Position.OnState) {
			if (aut.getTransitionSize() != 1) {
				return false;
			}
			if (aut.getAlphabetType() == AlphabetType.PROPOSITIONAL) {
				return init.getLabel().equals(
						AlphabetType.PROPOSITIONAL.getEmptyLabel());
			} else {
				String[] symbols = aut.getAlphabet();
				if (symbols.length != 1) {
					return false;
				} else if (init.getLabel().equals(symbols[0])) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			// With labels on transitions, there must be as many transitions as symbols, and a run
			// that stays in init forever must be accepted by the state-based condition.
			// Transition-based conditions throw.
			if (aut.getTransitionSize() != aut.getAlphabet().length) {
				return false;
			}
			Acc<?> acc = aut.getAcc();
			if (acc.getAcceptanceOn() == Position.OnState) {
				StateRun run = new StateRun();
				run.getSuffix().add(init);
				return ((Acc) acc).isAccepting(run);
			} else {
				throw new IllegalArgumentException();
			}
		}
	}

	/**
	 * Check if an automaton is trivially empty. The criterion is that it has
	 * at most one state and no transition.
	 * 
	 */
	public static boolean isTriviallyEmpty(FSA aut) {
		if (aut.getStateSize() > 1 || aut.getTransitionSize() != 0) {
			return false;
		} else {
			return true;
		}
	}
}
