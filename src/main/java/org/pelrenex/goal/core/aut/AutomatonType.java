package org.pelrenex.goal.core.aut;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.alt.AAConverter;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltStyleConversion;
import org.pelrenex.goal.core.aut.alt.DNFABW2NBW;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.DCW2NBW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSA2AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA2NMW;
import org.pelrenex.goal.core.aut.fsa.LabelPositionConverter;
import org.pelrenex.goal.core.aut.fsa.NBW2DRW;
import org.pelrenex.goal.core.aut.fsa.NBW2NGBW;
import org.pelrenex.goal.core.aut.fsa.NBW2NMW;
import org.pelrenex.goal.core.aut.fsa.NBW2NTBW;
import org.pelrenex.goal.core.aut.fsa.NCW2NMW;
import org.pelrenex.goal.core.aut.fsa.NGBW2NBW;
import org.pelrenex.goal.core.aut.fsa.NGBW2NMW;
import org.pelrenex.goal.core.aut.fsa.NMW2NBW;
import org.pelrenex.goal.core.aut.fsa.NPW2NBW;
import org.pelrenex.goal.core.aut.fsa.NRW2NBW;
import org.pelrenex.goal.core.aut.fsa.NRW2NMW;
import org.pelrenex.goal.core.aut.fsa.NSW2NBW;
import org.pelrenex.goal.core.aut.fsa.NSW2NGBW;
import org.pelrenex.goal.core.aut.fsa.NSW2NMW;
import org.pelrenex.goal.core.aut.fsa.NTBW2NTGBW;
import org.pelrenex.goal.core.aut.fsa.NTGBW2NBW;
import org.pelrenex.goal.core.aut.fsa.NTGBW2NBWOptions;
import org.pelrenex.goal.core.aut.fsa.NTGBW2NGBW;
import org.pelrenex.goal.core.tran.ltl2ba.VWAA2NTGBW;
import org.pelrenex.goal.core.tran.pltl2ba.TWVWAA2NTGBW;

/**
 * The kinds of automaton that the library names. Each kind converts an automaton of a kind the
 * library can convert into itself, by chaining the conversion classes of aut/fsa, aut/alt and the
 * translators; an automaton already of the kind is returned as a clone.
 * <p>
 * The conversions throw only unchecked exceptions: an automaton that cannot be converted into the
 * kind (for example a finite-word automaton into an NBW) gives an IllegalArgumentException, so the
 * callers may convert inside code where no checked exception can pass.
 * </p>
 */
public enum AutomatonType {
	/**
	 * DNFACW and VWAA give alternating automata and the others give FSAs; TWVWAA is returned only
	 * for an input that already is one.
	 */
	NBW, NMW, DMW, LOSNBW, LOSNGBW, NGBW, NTGBW, DNFACW, VWAA, TWVWAA;

	/**
	 * Tells whether the automaton already is of this kind.
	 */
	private boolean isInstance(Automaton aut) {
		switch (this) {
		case NBW:
			return OmegaUtil.isNBW(aut);
		case NMW:
			return OmegaUtil.isNMW(aut);
		case DMW:
			return OmegaUtil.isDMW(aut);
		case LOSNBW:
			return OmegaUtil.isLOSNBW(aut);
		case LOSNGBW:
			return OmegaUtil.isLOSNGBW(aut);
		case NGBW:
			return OmegaUtil.isNGBW(aut);
		case NTGBW:
			return OmegaUtil.isNTGBW(aut);
		case DNFACW:
			return OmegaUtil.isDNFAltAutomaton(aut) && OmegaUtil.isACW(aut);
		case VWAA:
			return OmegaUtil.isVWAA(aut);
		case TWVWAA:
			return OmegaUtil.isTWVWAA(aut);
		}
		// Every constant returns inside the switch; Java still needs a return after it.
		return false;
	}

	public Automaton convert(Automaton aut) {
		return convert(aut, new Properties());
	}

	/**
	 * Converts the automaton into this kind; the options are handed to every conversion of the
	 * chain. The input is never changed.
	 * 
	 * @throws IllegalArgumentException
	 *             if the library has no conversion from the kind of the automaton into this kind
	 */
	public Automaton convert(Automaton aut, Properties options) {
		// Null options act as empty ones, so no conversion ever sees null.
		if (options == null) {
			options = new Properties();
		}
		// A clone rather than the input itself, so the caller may change the result without
		// changing the input.
		if (isInstance(aut)) {
			return aut.clone();
		}
		switch (this) {
		case NBW:
			return toNBW(aut, options);
		case NGBW:
			return toNGBW(aut, options);
		case LOSNBW:
			// The label-on-state kinds are first reached with labels on transitions, and then the
			// labels are moved onto states.
			return LabelPositionConverter.convertToLabelOnState(toNBW(aut, options));
		case LOSNGBW:
			return LabelPositionConverter.convertToLabelOnState(toNGBW(aut, options));
		case NTGBW:
			return toNTGBW(aut, options);
		case NMW:
			return toNMW(aut, options);
		case DMW:
			return toDMW(aut, options);
		case DNFACW:
			return toDNFACW(aut, options);
		case VWAA:
			// The DNF co-Büchi form is kept only when it turns out to be very weak.
			AltAutomaton alt = toDNFACW(aut, options);
			// Only very weak co-Büchi automata are VWAA; no construction makes one very weak.
			if (OmegaUtil.isVWAA(alt)) {
				return alt;
			}
			throw unsupported(aut);
		default:
			// A two-way automaton is built only by the translators.
			throw unsupported(aut);
		}
	}

	private IllegalArgumentException unsupported(Automaton aut) {
		return new IllegalArgumentException("The conversion of the "
				+ describe(aut) + " to " + this + " is not supported.");
	}

	private static String describe(Automaton aut) {
		Acc<?> acc = aut.getAcc();
		String kind = aut instanceof TwoWayAltAutomaton ? "two-way alternating automaton"
				: aut instanceof AltAutomaton ? "alternating automaton" : "automaton";
		// Without an acceptance condition the message still names the kind of automaton.
		if (acc == null) {
			return kind + " without acceptance condition";
		}
		return kind + " with " + AcceptanceCondition.fromClass(acc.getClass())
				+ " acceptance condition";
	}

	/**
	 * A label-on-state automaton with acceptance on states is first brought to labels on
	 * transitions; other automata are returned as they are.
	 */
	private static Automaton toLabelOnTransition(Automaton aut) {
		// Only FSAs with labels and acceptance both on states are moved; LOSNFW and LOSNREW
		// automata are left as they are.
		if (aut instanceof FSA && OmegaUtil.isLOS(aut) && aut.getAcc() != null
				&& aut.getAcc().getAcceptanceOn() == Position.OnState
				&& !OmegaUtil.isLOSNFW(aut) && !OmegaUtil.isLOSNREW(aut)) {
			return LabelPositionConverter.convertToLabelOnTransition((FSA) aut);
		}
		return aut;
	}

	private FSA toNBW(Automaton aut, Properties options) {
		// A label-on-state input is first given labels on transitions, the form the tests below
		// check for.
		aut = toLabelOnTransition(aut);
		if (aut instanceof FSA) {
			FSA fsa = (FSA) aut;
			// The first test that holds picks the conversion, so the order decides between kinds
			// that overlap.
			if (OmegaUtil.isNBW(fsa)) {
				return fsa.clone();
			} else if (OmegaUtil.isNGBW(fsa)) {
				return new NGBW2NBW(options).convert(fsa);
			} else if (OmegaUtil.isNTGBW(fsa)) {
				return new NTGBW2NBW(new NTGBW2NBWOptions(options)).convert(fsa);
			} else if (OmegaUtil.isNTBW(fsa)) {
				// An NTBW has no direct conversion and goes through an NTGBW.
				FSA ntgbw = new NTBW2NTGBW(options).convert(fsa);
				return new NTGBW2NBW(new NTGBW2NBWOptions(options)).convert(ntgbw);
			} else if (OmegaUtil.isDCW(fsa)) {
				// The deterministic co-Büchi test comes before the general one, so a DCW takes its
				// own conversion.
				return new DCW2NBW(options).convert(fsa);
			} else if (OmegaUtil.isNCW(fsa)) {
				// A nondeterministic co-Büchi automaton goes through a Muller automaton.
				return new NMW2NBW(options).convert(new NCW2NMW(options).convert(fsa));
			} else if (OmegaUtil.isNMW(fsa)) {
				return new NMW2NBW(options).convert(fsa);
			} else if (OmegaUtil.isNRW(fsa)) {
				return new NRW2NBW(options).convert(fsa);
			} else if (OmegaUtil.isNSW(fsa)) {
				return new NSW2NBW(options).convert(fsa);
			} else if (OmegaUtil.isNPW(fsa)) {
				return new NPW2NBW(options).convert(fsa);
			}
			// Any other condition on states, such as a Hanoi condition, goes through Muller.
			FSA2NMW conv = getNMWConversion(fsa, options);
			// An FSA whose condition has no Muller conversion falls through to the exception at
			// the end.
			if (conv != null) {
				return new NMW2NBW(options).convert(conv.convert(fsa));
			}
		} else if (OmegaUtil.isVWAA(aut)) {
			FSA ntgbw = new VWAA2NTGBW((AltAutomaton) aut).convert();
			return new NTGBW2NBW(new NTGBW2NBWOptions(options)).convert(ntgbw);
		} else if (OmegaUtil.isABW(aut)) {
			// Both conversions of alternating Büchi automata work on their own copy.
			AltAutomaton abw = ((AltAutomaton) aut).clone();
			if (OmegaUtil.isDNFAltAutomaton(abw)) {
				return new DNFABW2NBW(options).convert(abw);
			} else {
				return AAConverter.CNFABW2NBW(abw);
			}
		} else if (OmegaUtil.isTWVWAA(aut)) {
			FSA ntgbw = new TWVWAA2NTGBW(options).convert((TwoWayAltAutomaton) aut);
			return new NTGBW2NBW(new NTGBW2NBWOptions(options)).convert(ntgbw);
		}
		throw unsupported(aut);
	}

	private FSA toNGBW(Automaton aut, Properties options) {
		aut = toLabelOnTransition(aut);
		// NSW and NTGBW inputs have direct conversions; every other input goes through an NBW.
		if (OmegaUtil.isNGBW(aut)) {
			return ((FSA) aut).clone();
		} else if (OmegaUtil.isNSW(aut)) {
			return new NSW2NGBW(options).convert((FSA) aut);
		} else if (OmegaUtil.isNTGBW(aut)) {
			return new NTGBW2NGBW(options).convert((FSA) aut);
		}
		return new NBW2NGBW(options).convert(toNBW(aut, options));
	}

	private FSA toNTGBW(Automaton aut, Properties options) {
		// No step to labels on transitions here; toNBW below takes it for the remaining inputs.
		if (OmegaUtil.isNTBW(aut)) {
			return new NTBW2NTGBW(options).convert((FSA) aut);
		} else if (OmegaUtil.isVWAA(aut)) {
			return new VWAA2NTGBW((AltAutomaton) aut).convert();
		} else if (OmegaUtil.isTWVWAA(aut)) {
			return new TWVWAA2NTGBW(options).convert((TwoWayAltAutomaton) aut);
		}
		// The general route is NBW, then NTBW, then NTGBW.
		FSA ntbw = new NBW2NTBW(options).convert(toNBW(aut, options));
		return new NTBW2NTGBW(options).convert(ntbw);
	}

	/**
	 * The conversion into a Muller condition that keeps the transition structure, or null if the
	 * acceptance condition has none; a deterministic input thus gives a DMW.
	 */
	private static FSA2NMW getNMWConversion(FSA fsa, Properties options) {
		if (OmegaUtil.isNBW(fsa)) {
			return new NBW2NMW(options);
		} else if (OmegaUtil.isNCW(fsa)) {
			return new NCW2NMW(options);
		} else if (OmegaUtil.isNGBW(fsa)) {
			return new NGBW2NMW(options);
		} else if (OmegaUtil.isNRW(fsa)) {
			return new NRW2NMW(options);
		} else if (OmegaUtil.isNSW(fsa)) {
			return new NSW2NMW(options);
		} else if (OmegaUtil.isNPW(fsa)) {
			// A set of states visited infinitely often is accepted when its least parity is even.
			return new FSA2NMW(options) {
				@Override
				protected boolean isAccepting(FSA input, StateSet set) {
					return ((ParityAcc) input.getAcc()).isAccepting(set);
				}

				@Override
				protected boolean isApplicable(Automaton aut) {
					return OmegaUtil.isNPW(aut);
				}
			};
		} else if (OmegaUtil.isHOA(fsa) && OmegaUtil.isLOT(fsa)
				&& fsa.getAcc().getAcceptanceOn() == Position.OnState) {
			// The condition over the acceptance sets is evaluated on a run that repeats the set.
			return new FSA2NMW(options) {
				@Override
				protected boolean isAccepting(FSA input, StateSet set) {
					// A run with an empty prefix and the set as its repeated suffix, so the
					// condition sees exactly the states visited infinitely often.
					return ((HanoiAcc) input.getAcc()).isAccepting(new StateRun(
							new StateList(), new StateList(set)));
				}

				@Override
				protected boolean isApplicable(Automaton aut) {
					return OmegaUtil.isHOA(aut);
				}
			};
		}
		// Null tells the caller to take another route, such as through an NBW.
		return null;
	}

	private FSA toNMW(Automaton aut, Properties options) {
		aut = toLabelOnTransition(aut);
		if (OmegaUtil.isNMW(aut)) {
			return ((FSA) aut).clone();
		}
		// An alternating automaton never has a Muller conversion here and goes through an NBW.
		if (aut instanceof FSA) {
			FSA2NMW conv = getNMWConversion((FSA) aut, options);
			if (conv != null) {
				return conv.convert((FSA) aut);
			}
		}
		// Reached by inputs without a direct Muller conversion, and by every non-FSA input.
		return new NBW2NMW(options).convert(toNBW(aut, options));
	}

	/**
	 * A deterministic automaton keeps its transitions and only gets a Muller condition; any other
	 * one is turned into an NBW, determinized into a DRW and then given the Muller condition.
	 */
	private FSA toDMW(Automaton aut, Properties options) {
		// Only a deterministic FSA with labels on transitions keeps its structure; this branch
		// skips the step to labels on transitions.
		if (aut instanceof FSA && OmegaUtil.isLOT(aut) && OmegaUtil.isDeterministic(aut)) {
			FSA2NMW conv = getNMWConversion((FSA) aut, options);
			if (conv != null) {
				return conv.convert((FSA) aut);
			}
		}
		// Any other input is turned into an NBW, determinized into a DRW and then given a Muller
		// condition.
		FSA nbw = toNBW(aut, options);
		FSA drw = new NBW2DRW(options).convert(nbw);
		return new NRW2NMW(options).convert(drw);
	}

	private AltAutomaton toDNFACW(Automaton aut, Properties options) {
		aut = toLabelOnTransition(aut);
		// An alternating co-Büchi automaton not in DNF is brought into DNF by AltStyleConversion.
		if (OmegaUtil.isACW(aut)) {
			AltAutomaton acw = (AltAutomaton) aut;
			if (OmegaUtil.isDNFAltAutomaton(acw)) {
				return acw.clone();
			}
			return new AltStyleConversion(options).convert(acw);
		} else if (OmegaUtil.isNCW(aut)) {
			// A co-Büchi FSA is an alternating automaton whose successor sets are singletons.
			return new FSA2AltAutomaton().convert((FSA) aut);
		}
		// Neither alternating co-Büchi nor nondeterministic co-Büchi, so there is no DNF co-Büchi
		// form to give.
		throw unsupported(aut);
	}
}
