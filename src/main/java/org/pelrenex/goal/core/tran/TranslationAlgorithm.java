/*
 * Names a fixed set of LTL and QPTL translation algorithms and acts as a factory that maps each
 * pair of algorithm and target automaton kind to a new translator from that algorithm's translator
 * group. The long and short names let parse turn user text back into a constant, and the nested
 * renderer shows constants by long name in Swing lists. getTranslator first picks a QPTL getter by
 * AutomatonType, and that getter then switches on the constant. An unsupported combination at
 * either level throws UnsupportedException. The enum keeps no state, and every getter builds a
 * fresh translator on each call.
 */
package org.pelrenex.goal.core.tran;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.tran.couvreur.ExtendedCouvreurTranslators;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedGPVWPlusTranslators;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedGPVWTranslators;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedLTL2AUTTranslators;
import org.pelrenex.goal.core.tran.inctableau.IncTableauTranslators;
import org.pelrenex.goal.core.tran.kp02.KP02Translators;
import org.pelrenex.goal.core.tran.ltl2ba.LTL2BATranslators;
import org.pelrenex.goal.core.tran.ltl2buchi.ExtendedLTL2BuchiTranslators;
import org.pelrenex.goal.core.tran.modella.ExtendedModella;
import org.pelrenex.goal.core.tran.modella.ExtendedModellaTranslators;
import org.pelrenex.goal.core.tran.pltl2ba.PLTL2BATranslators;
import org.pelrenex.goal.core.tran.qptl2ba.QPTL2BATranslators;
import org.pelrenex.goal.core.tran.tableau.TableauTranslators;
import org.pelrenex.goal.core.tran.tester.TemporalTesterTranslators;

/**
 * Declaration order matters to parse, which tries the constants in this order and returns the
 * first one whose enum name, short name or long name matches.
 */
public enum TranslationAlgorithm {
	TABLEAU, 
	TEMPORALTESTER, 
	INCREMENTALTABLEAU,
	GPVW, 
	GPVWPLUS, 
	LTL2AUT, 
	LTL2AUTPLUS, 
	KP02,
	MODELLA,
	LTL2BA, 
	LTL2VWAA,
	PLTL2BA,
	COUVREUR,
	LTL2BUCHI,
	CCJ09,
	QPTL2BA;
	
	/**
	 * Display label used by ListCellRender, embedded in every UnsupportedException message below,
	 * and accepted by parse. Each current constant has its own case here.
	 */
	public String getLongName() {
		switch (this) {
		case TABLEAU:
			return "Tableau (MP)";
		case TEMPORALTESTER:
			return "Temporal Tester (KP)";
		case INCREMENTALTABLEAU:
			return "Incremental Tableau (KMMP)";
		case GPVW:
			return "Extended On-The-Fly (GPVW)";
		case GPVWPLUS:
			return "Extended On-The-Fly (GPVW+)";
		case LTL2AUT:
			return "Extended LTL2AUT (DGV)";
		case LTL2AUTPLUS:
			return "Extended LTL2AUT+ (DGV)";
		case KP02:
			return "KP02";
		case MODELLA:
			// MODELLA's label comes from ExtendedModella.NAME rather than a literal, so parse
			// matches it against whatever text that constant holds.
			return ExtendedModella.NAME;
		case LTL2BA:
			return "LTL2BA (GO)";
		case LTL2VWAA:
			return "LTL2VWAA (GO)";
		case PLTL2BA:
			return "PLTL2BA (GO)";
		case COUVREUR:
			return "Couvreur's Algorithm";
		case LTL2BUCHI:
			return "Extended LTL2BUCHI (GL)";
		case CCJ09:
			return "CCJ09";
		case QPTL2BA:
			return "QPTL2BA";
		}
		
		// Java needs a return after a switch over an enum even when every constant has a case. A
		// constant added without a case here would get the empty string as its label.
		return "";
	}
	
	/**
	 * Lower-case identifier without spaces, suited to typed options. parse compares it ignoring
	 * case, so "GPVW+" and "gpvw+" both give GPVWPLUS.
	 */
	public String getShortName() {
		switch (this) {
		case TABLEAU:
			return "tableau";
		case TEMPORALTESTER:
			return "tester";
		case INCREMENTALTABLEAU:
			return "inctableau";
		case GPVW:
			return "gpvw";
		case GPVWPLUS:
			return "gpvw+";
		case LTL2AUT:
			return "ltl2aut";
		case LTL2AUTPLUS:
			return "ltl2aut+";
		case KP02:
			return "kp02";
		case MODELLA:
			return "modella";
		case LTL2BA:
			return "ltl2ba";
		case LTL2VWAA:
			return "ltl2vwaa";
		case PLTL2BA:
			return "pltl2ba";
		case COUVREUR:
			return "couvreur";
		case LTL2BUCHI:
			return "ltl2buchi";
		case CCJ09:
			return "ccj09";
		case QPTL2BA:
			return "qptl2ba";
		}
		
		return "";
	}
	
	/**
	 * For each constant it compares str with name(), then the short name, then the long name, all
	 * ignoring case, and returns on the first hit. For example, "Tableau (MP)" matches TABLEAU on
	 * its long name and "tester" matches TEMPORALTESTER on its short name. A null str equals
	 * nothing under equalsIgnoreCase, so it falls through to the exception, whose message then
	 * reads "null".
	 */
	public static TranslationAlgorithm parse(String str) {
		for (TranslationAlgorithm alg : TranslationAlgorithm.values()) {
			if (alg.name().equalsIgnoreCase(str)) {
				return alg;
			}
			if (alg.getShortName().equalsIgnoreCase(str)) {
				return alg;
			}
			if (alg.getLongName().equalsIgnoreCase(str)) {
				return alg;
			}
		}
		// This exception is unchecked, unlike the UnsupportedException thrown by the getters, so
		// callers that read user input must catch IllegalArgumentException themselves to report a
		// bad name.
		throw new IllegalArgumentException("Unknown translation algorithm: " + str + ".");
	}
	
	/**
	 * Two-level dispatch: the switch on type chooses which QPTL getter to call, and that getter
	 * switches on this constant. A type with no case here throws at once. A listed type can still
	 * throw from its getter, for example KP02 with NGBW fails inside getQPTL2NGBWTranslator. No
	 * case here leads to getQPTL2ABWTranslator or getQPTL2TWACWTranslator.
	 */
	public Translator<QPTL, ? extends Automaton> getTranslator(AutomatonType type) throws UnsupportedException {
		// null only satisfies definite assignment. Every branch either assigns a newly built
		// translator or throws, so the value returned is never null, and the same holds for every
		// getter below.
		Translator<QPTL, ? extends Automaton> tran = null;
		switch (type) {
		case LOSNBW:
			tran = getQPTL2LOSNBWTranslator();
			break;
		case LOSNGBW:
			tran = getQPTL2LOSNGBWTranslator();
			break;
		case NBW:
			tran = getQPTL2NBWTranslator();
			break;
		case NGBW:
			tran = getQPTL2NGBWTranslator();
			break;
		case NTGBW:
			tran = getQPTL2NTGBWTranslator();
			break;
		// DNFACW and VWAA requests resolve to the same translator class,
		// LTL2BATranslators.QPTL2VWAA, and both accept only LTL2BA and LTL2VWAA.
		case DNFACW:
			tran = getQPTL2DNFACWTranslator();
			break;
		case VWAA:
			tran = getQPTL2VWAATranslator();
			break;
		case TWVWAA:
			tran = getQPTL2TWVWAATranslator();
			break;
		default:
			// This message names both the requested type and this algorithm, whereas a getter's
			// refusal names only the target kind and the algorithm.
			throw new UnsupportedException("The translation from QPTL to " + type + " by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * Supported by eight constants, from TABLEAU through LTL2AUTPLUS plus MODELLA. Each case
	 * instantiates its own group's LTL2LOSNBW class, so no translator instance is shared between
	 * calls.
	 */
	public Translator<LTL, FSA> getLTL2LOSNBWTranslator() throws UnsupportedException {
		Translator<LTL, FSA> tran = null;
		switch (this) {
		case TABLEAU:
			tran = new TableauTranslators.LTL2LOSNBW();
			break;
		case TEMPORALTESTER:
			tran = new TemporalTesterTranslators.LTL2LOSNBW();
			break;
		case INCREMENTALTABLEAU:
			tran = new IncTableauTranslators.LTL2LOSNBW();
			break;
		case GPVW:
			tran = new ExtendedGPVWTranslators.LTL2LOSNBW();
			break;
		case GPVWPLUS:
			tran = new ExtendedGPVWPlusTranslators.LTL2LOSNBW();
			break;
		case LTL2AUT:
			tran = new ExtendedLTL2AUTTranslators.LTL2LOSNBW();
			break;
		case LTL2AUTPLUS:
			tran = new ExtendedLTL2AUTPlusTranslators.LTL2LOSNBW();
			break;
		case MODELLA:
			tran = new ExtendedModellaTranslators.LTL2LOSNBW();
			break;
		default:
			throw new UnsupportedException("The translation from LTL to label-on-state NBW by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * Accepts exactly the eight constants of getLTL2LOSNBWTranslator. Only the nested class
	 * changes, to each group's LTL2LOSNGBW.
	 */
	public Translator<LTL, FSA> getLTL2LOSNGBWTranslator() throws UnsupportedException {
		Translator<LTL, FSA> tran = null;
		switch (this) {
		case TABLEAU:
			tran = new TableauTranslators.LTL2LOSNGBW();
			break;
		case TEMPORALTESTER:
			tran = new TemporalTesterTranslators.LTL2LOSNGBW();
			break;
		case INCREMENTALTABLEAU:
			tran = new IncTableauTranslators.LTL2LOSNGBW();
			break;
		case GPVW:
			tran = new ExtendedGPVWTranslators.LTL2LOSNGBW();
			break;
		case GPVWPLUS:
			tran = new ExtendedGPVWPlusTranslators.LTL2LOSNGBW();
			break;
		case LTL2AUT:
			tran = new ExtendedLTL2AUTTranslators.LTL2LOSNGBW();
			break;
		case LTL2AUTPLUS:
			tran = new ExtendedLTL2AUTPlusTranslators.LTL2LOSNGBW();
			break;
		case MODELLA:
			tran = new ExtendedModellaTranslators.LTL2LOSNGBW();
			break;
		default:
			throw new UnsupportedException("The translation from LTL to label-on-state NGBW by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * Supports more algorithms than the label-on-state and generalized targets: LTL2BA, PLTL2BA,
	 * COUVREUR and LTL2BUCHI have an LTL-to-NBW translator but no label-on-state or NGBW one. KP02 has no LTL case at all and is usable
	 * only through getQPTL2NBWTranslator.
	 */
	public Translator<LTL, FSA> getLTL2NBWTranslator() throws UnsupportedException {
		Translator<LTL, FSA> tran = null;
		switch (this) {
		case TABLEAU:
			tran = new TableauTranslators.LTL2NBW();
			break;
		case TEMPORALTESTER:
			tran = new TemporalTesterTranslators.LTL2NBW();
			break;
		case INCREMENTALTABLEAU:
			tran = new IncTableauTranslators.LTL2NBW();
			break;
		case GPVW:
			tran = new ExtendedGPVWTranslators.LTL2NBW();
			break;
		case GPVWPLUS:
			tran = new ExtendedGPVWPlusTranslators.LTL2NBW();
			break;
		case LTL2AUT:
			tran = new ExtendedLTL2AUTTranslators.LTL2NBW();
			break;
		case LTL2AUTPLUS:
			tran = new ExtendedLTL2AUTPlusTranslators.LTL2NBW();
			break;
		case MODELLA:
			tran = new ExtendedModellaTranslators.LTL2NBW();
			break;
		case LTL2BA:
			tran = new LTL2BATranslators.LTL2NBW();
			break;
		case PLTL2BA:
			tran = new PLTL2BATranslators.LTL2NBW();
			break;
		case COUVREUR:
			tran = new ExtendedCouvreurTranslators.LTL2NBW();
			break;
		case LTL2BUCHI:
			tran = new ExtendedLTL2BuchiTranslators.LTL2NBW();
			break;
		default:
			throw new UnsupportedException("The translation from LTL to NBW by " + getLongName() + " is not supported.");
		}
		return tran;
	}

	/**
	 * Same eight constants as the label-on-state getters. LTL2BA, PLTL2BA, COUVREUR and LTL2BUCHI
	 * are refused here. In this enum, their transition-based generalized output exists only for
	 * QPTL input, through getQPTL2NTGBWTranslator.
	 */
	public Translator<LTL, FSA> getLTL2NGBWTranslator() throws UnsupportedException {
		Translator<LTL, FSA> tran = null;
		switch (this) {
		case TABLEAU:
			tran = new TableauTranslators.LTL2NGBW();
			break;
		case TEMPORALTESTER:
			tran = new TemporalTesterTranslators.LTL2NGBW();
			break;
		case INCREMENTALTABLEAU:
			tran = new IncTableauTranslators.LTL2NGBW();
			break;
		case GPVW:
			tran = new ExtendedGPVWTranslators.LTL2NGBW();
			break;
		case GPVWPLUS:
			tran = new ExtendedGPVWPlusTranslators.LTL2NGBW();
			break;
		case LTL2AUT:
			tran = new ExtendedLTL2AUTTranslators.LTL2NGBW();
			break;
		case LTL2AUTPLUS:
			tran = new ExtendedLTL2AUTPlusTranslators.LTL2NGBW();
			break;
		case MODELLA:
			tran = new ExtendedModellaTranslators.LTL2NGBW();
			break;
		default:
			throw new UnsupportedException("The translation from LTL to NGBW by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * LTL2BA and LTL2VWAA fall through to one case and build the same LTL2BATranslators.LTL2VWAA
	 * class that getLTL2VWAATranslator returns. For LTL input, DNFACW and VWAA therefore yield
	 * identical translators.
	 */
	public Translator<LTL, AltAutomaton> getLTL2DNFACWTranslator() throws UnsupportedException {
		Translator<LTL, AltAutomaton> tran = null;
		switch (this) {
		case LTL2BA:
		case LTL2VWAA:
			tran = new LTL2BATranslators.LTL2VWAA();
			break;
		default:
			throw new UnsupportedException("The translation from LTL to DNFACW by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	public Translator<LTL, AltAutomaton> getLTL2VWAATranslator() throws UnsupportedException {
		Translator<LTL, AltAutomaton> tran = null;
		switch (this) {
		case LTL2BA:
		case LTL2VWAA:
			tran = new LTL2BATranslators.LTL2VWAA();
			break;
		default:
			throw new UnsupportedException("The translation from LTL to VWAA by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * Only PLTL2BA offers a two-way output for LTL input, and every other constant throws, LTL2BA
	 * included.
	 */
	public Translator<LTL, TwoWayAltAutomaton> getLTL2TWVWAATranslator() throws UnsupportedException {
		Translator<LTL, TwoWayAltAutomaton> tran = null;
		switch (this) {
		case PLTL2BA:
			tran = new PLTL2BATranslators.LTL2TWVWAA();
			break;
		default:
			throw new UnsupportedException("The translation from LTL to two-way VWAA by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * QPTL counterpart of getLTL2LOSNBWTranslator with the same eight constants. getTranslator
	 * calls it for AutomatonType.LOSNBW.
	 */
	public Translator<QPTL, FSA> getQPTL2LOSNBWTranslator() throws UnsupportedException {
		Translator<QPTL, FSA> tran = null;
		switch (this) {
		case TABLEAU:
			tran = new TableauTranslators.QPTL2LOSNBW();
			break;
		case TEMPORALTESTER:
			tran = new TemporalTesterTranslators.QPTL2LOSNBW();
			break;
		case INCREMENTALTABLEAU:
			tran = new IncTableauTranslators.QPTL2LOSNBW();
			break;
		case GPVW:
			tran = new ExtendedGPVWTranslators.QPTL2LOSNBW();
			break;
		case GPVWPLUS:
			tran = new ExtendedGPVWPlusTranslators.QPTL2LOSNBW();
			break;
		case LTL2AUT:
			tran = new ExtendedLTL2AUTTranslators.QPTL2LOSNBW();
			break;
		case LTL2AUTPLUS:
			tran = new ExtendedLTL2AUTPlusTranslators.QPTL2LOSNBW();
			break;
		case MODELLA:
			tran = new ExtendedModellaTranslators.QPTL2LOSNBW();
			break;
		default:
			throw new UnsupportedException("The translation from QPTL to label-on-state NBW by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * QPTL counterpart of getLTL2LOSNGBWTranslator. getTranslator calls it for LOSNGBW, and it
	 * accepts the same eight constants.
	 */
	public Translator<QPTL, FSA> getQPTL2LOSNGBWTranslator() throws UnsupportedException {
		Translator<QPTL, FSA> tran = null;
		switch (this) {
		case TABLEAU:
			tran = new TableauTranslators.QPTL2LOSNGBW();
			break;
		case TEMPORALTESTER:
			tran = new TemporalTesterTranslators.QPTL2LOSNGBW();
			break;
		case INCREMENTALTABLEAU:
			tran = new IncTableauTranslators.QPTL2LOSNGBW();
			break;
		case GPVW:
			tran = new ExtendedGPVWTranslators.QPTL2LOSNGBW();
			break;
		case GPVWPLUS:
			tran = new ExtendedGPVWPlusTranslators.QPTL2LOSNGBW();
			break;
		case LTL2AUT:
			tran = new ExtendedLTL2AUTTranslators.QPTL2LOSNGBW();
			break;
		case LTL2AUTPLUS:
			tran = new ExtendedLTL2AUTPlusTranslators.QPTL2LOSNGBW();
			break;
		case MODELLA:
			tran = new ExtendedModellaTranslators.QPTL2LOSNGBW();
			break;
		default:
			throw new UnsupportedException("The translation from QPTL to label-on-state NGBW by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * The widest table: every constant except LTL2VWAA and CCJ09 has a QPTL-to-NBW translator, making this
	 * the target that works for almost any chosen algorithm.
	 */
	public Translator<QPTL, FSA> getQPTL2NBWTranslator() throws UnsupportedException {
		Translator<QPTL, FSA> tran = null;
		switch (this) {
		case TABLEAU:
			tran = new TableauTranslators.QPTL2NBW();
			break;
		case TEMPORALTESTER:
			tran = new TemporalTesterTranslators.QPTL2NBW();
			break;
		case INCREMENTALTABLEAU:
			tran = new IncTableauTranslators.QPTL2NBW();
			break;
		case GPVW:
			tran = new ExtendedGPVWTranslators.QPTL2NBW();
			break;
		case GPVWPLUS:
			tran = new ExtendedGPVWPlusTranslators.QPTL2NBW();
			break;
		case LTL2AUT:
			tran = new ExtendedLTL2AUTTranslators.QPTL2NBW();
			break;
		case LTL2AUTPLUS:
			tran = new ExtendedLTL2AUTPlusTranslators.QPTL2NBW();
			break;
		// KP02 appears in no other getter, so getTranslator succeeds for KP02 only when the
		// requested type is NBW.
		case KP02:
			tran = new KP02Translators.QPTL2NBW();
			break;
		case MODELLA:
			tran = new ExtendedModellaTranslators.QPTL2NBW();
			break;
		case LTL2BA:
			tran = new LTL2BATranslators.QPTL2NBW();
			break;
		case PLTL2BA:
			tran = new PLTL2BATranslators.QPTL2NBW();
			break;
		case COUVREUR:
			tran = new ExtendedCouvreurTranslators.QPTL2NBW();
			break;
		case LTL2BUCHI:
			tran = new ExtendedLTL2BuchiTranslators.QPTL2NBW();
			break;
		// QPTL2BA has a case here and in the alternating Büchi and two-way co-Büchi getters, but
		// in no LTL getter.
		case QPTL2BA:
			tran = new QPTL2BATranslators.QPTL2NBW();
			break;
		default:
			throw new UnsupportedException("The translation from QPTL to NBW by " + getLongName() + " is not supported.");
		}
		return tran;
	}

	/**
	 * getTranslator calls this for NGBW. It accepts the same eight constants as
	 * getLTL2NGBWTranslator, so LTL2BA and the others limited to NBW or NTGBW throw here.
	 */
	public Translator<QPTL, FSA> getQPTL2NGBWTranslator() throws UnsupportedException {
		Translator<QPTL, FSA> tran = null;
		switch (this) {
		case TABLEAU:
			tran = new TableauTranslators.QPTL2NGBW();
			break;
		case TEMPORALTESTER:
			tran = new TemporalTesterTranslators.QPTL2NGBW();
			break;
		case INCREMENTALTABLEAU:
			tran = new IncTableauTranslators.QPTL2NGBW();
			break;
		case GPVW:
			tran = new ExtendedGPVWTranslators.QPTL2NGBW();
			break;
		case GPVWPLUS:
			tran = new ExtendedGPVWPlusTranslators.QPTL2NGBW();
			break;
		case LTL2AUT:
			tran = new ExtendedLTL2AUTTranslators.QPTL2NGBW();
			break;
		case LTL2AUTPLUS:
			tran = new ExtendedLTL2AUTPlusTranslators.QPTL2NGBW();
			break;
		case MODELLA:
			tran = new ExtendedModellaTranslators.QPTL2NGBW();
			break;
		default:
			throw new UnsupportedException("The translation from QPTL to NGBW by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * Transition-based generalized Büchi output is offered only by these four algorithms; the
	 * state-based NGBW methods cover a disjoint set of algorithms.
	 */
	public Translator<QPTL, FSA> getQPTL2NTGBWTranslator() throws UnsupportedException {
		Translator<QPTL, FSA> tran = null;
		switch (this) {
		case LTL2BA:
			tran = new LTL2BATranslators.QPTL2NTGBW();
			break;
		case PLTL2BA:
			tran = new PLTL2BATranslators.QPTL2NTGBW();
			break;
		case COUVREUR:
			tran = new ExtendedCouvreurTranslators.QPTL2NTGBW();
			break;
		case LTL2BUCHI:
			tran = new ExtendedLTL2BuchiTranslators.QPTL2NTGBW();
			break;
		default:
			throw new UnsupportedException("The translation from QPTL to NTGBW by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * Only QPTL2BA, through its FutureQPTL2ABW class. getTranslator has no AutomatonType case that
	 * leads here, so this translator is reached only by calling this method directly.
	 */
	public Translator<QPTL, AltAutomaton> getQPTL2ABWTranslator() throws UnsupportedException {
		Translator<QPTL, AltAutomaton> tran = null;
		switch (this) {
		case QPTL2BA:
			tran = new QPTL2BATranslators.FutureQPTL2ABW();
			break;
		default:
			throw new UnsupportedException("The translation from QPTL to alternating Büchi automata by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * Mirrors getLTL2DNFACWTranslator: LTL2BA and LTL2VWAA share one case and return the same
	 * QPTL2VWAA class as getQPTL2VWAATranslator.
	 */
	public Translator<QPTL, AltAutomaton> getQPTL2DNFACWTranslator() throws UnsupportedException {
		Translator<QPTL, AltAutomaton> tran = null;
		switch (this) {
		case LTL2BA:
		case LTL2VWAA:
			tran = new LTL2BATranslators.QPTL2VWAA();
			break;
		default:
			throw new UnsupportedException("The translation from QPTL to DNFACW by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	public Translator<QPTL, AltAutomaton> getQPTL2VWAATranslator() throws UnsupportedException {
		Translator<QPTL, AltAutomaton> tran = null;
		switch (this) {
		case LTL2BA:
		case LTL2VWAA:
			tran = new LTL2BATranslators.QPTL2VWAA();
			break;
		default:
			throw new UnsupportedException("The translation from QPTL to VWAA by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * Only QPTL2BA, through CanonicalQPTL2TWACW. Like getQPTL2ABWTranslator, it is not reachable
	 * through getTranslator.
	 */
	public Translator<QPTL, TwoWayAltAutomaton> getQPTL2TWACWTranslator() throws UnsupportedException {
		Translator<QPTL, TwoWayAltAutomaton> tran = null;
		switch (this) {
		case QPTL2BA:
			tran = new QPTL2BATranslators.CanonicalQPTL2TWACW();
			break;
		default:
			throw new UnsupportedException("The translation from QPTL to two-way alternating co-Büchi automata by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * getTranslator calls this for TWVWAA. As with getLTL2TWVWAATranslator, only PLTL2BA is
	 * accepted.
	 */
	public Translator<QPTL, TwoWayAltAutomaton> getQPTL2TWVWAATranslator() throws UnsupportedException {
		Translator<QPTL, TwoWayAltAutomaton> tran = null;
		switch (this) {
		case PLTL2BA:
			tran = new PLTL2BATranslators.QPTL2TWVWAA();
			break;
		default:
			throw new UnsupportedException("The translation from QPTL to two-way VWAA by " + getLongName() + " is not supported.");
		}
		return tran;
	}
	
	/**
	 * Swing renderer that shows each TranslationAlgorithm by its long name instead of the enum
	 * name that the default toString would give. It can be set on a JList or on a combo box that
	 * takes a ListCellRenderer.
	 */
	public static class ListCellRender extends DefaultListCellRenderer {
		/**
		 * DefaultListCellRenderer is Serializable through JComponent, so a fixed id keeps
		 * serialized forms of this subclass compatible.
		 */
		private static final long serialVersionUID = -8734227112919390929L;

		@Override
		public Component getListCellRendererComponent(
				JList<?> list, 
				Object value, 
				int index, 
				boolean isSelected, 
				boolean cellHasFocus) {
			// super sets the selection and focus colours, the border and a default text. Only the
			// text is replaced afterwards, so highlighting still follows the look and feel.
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Guards both casts. Values that are not a TranslationAlgorithm, such as a null entry,
			// keep the default text from super.
			if (comp instanceof JLabel && value instanceof TranslationAlgorithm) {
				JLabel label = (JLabel) comp;
				TranslationAlgorithm alg = (TranslationAlgorithm) value;
				label.setText(alg.getLongName());
			}
			return comp;
		}
		
	}

}
