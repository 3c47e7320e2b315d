/*
 * Builds a Büchi automaton (FSA) for a QPTL formula by translating its syntax tree bottom-up into
 * alternating automata and converting the final one once. translate rejects unsupported formulas,
 * clears the shared cache, optionally simplifies the formula and puts it in negation normal form,
 * then calls tran. tran combines conjunctions, disjunctions, temporal operators and quantifier
 * projections through the static QPTL2ABWFuture helpers. Subformulas that QPTLUtil reports as
 * convertible prenex canonical forms go instead through a two-way automaton chain in
 * tranPrenexCanonicalForms. The cache lives across the recursive tran calls of one translation,
 * and the result is converted by DNFABW2NBW and optionally reduced by simulation.
 */
package org.pelrenex.goal.core.tran.qptl2ba;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFABW2NBW;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSA2AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.NTGBW2NBW;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAlways;
import org.pelrenex.goal.core.logic.qptl.QPTLAnd;
import org.pelrenex.goal.core.logic.qptl.QPTLBinary;
import org.pelrenex.goal.core.logic.qptl.QPTLEquivalence;
import org.pelrenex.goal.core.logic.qptl.QPTLExists;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLImplication;
import org.pelrenex.goal.core.logic.qptl.QPTLNegation;
import org.pelrenex.goal.core.logic.qptl.QPTLNext;
import org.pelrenex.goal.core.logic.qptl.QPTLOr;
import org.pelrenex.goal.core.logic.qptl.QPTLQuantification;
import org.pelrenex.goal.core.logic.qptl.QPTLRelease;
import org.pelrenex.goal.core.logic.qptl.QPTLSometime;
import org.pelrenex.goal.core.logic.qptl.QPTLUnary;
import org.pelrenex.goal.core.logic.qptl.QPTLUnless;
import org.pelrenex.goal.core.logic.qptl.QPTLUntil;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.pltl2ba.TWVWAA2NTGBW;

public class QPTL2BACanonical extends AbstractTranslator<QPTL, FSA> {

	/**
	 * Name of the complement construction, read from the global preferences when the instance is
	 * built; it is passed on only to applyForall for universal quantifiers.
	 */
	private String complement = null;
	
	/**
	 * Maps each translated subformula to its alternating automaton so that subformulas equal as
	 * map keys are translated once per translate call. The Next, Sometime and Always cases clone
	 * the cached automaton before changing it, so the stored entry stays unchanged.
	 */
	private Map<QPTL, AltAutomaton> cache = new HashMap<QPTL, AltAutomaton>();
	
	public QPTL2BACanonical() {
		this(new QPTL2BAOptions());
	}
	
	public QPTL2BACanonical(Properties options) {
		super("QPTL2BA", options);
		// The preference is read once here, so later preference changes do not reach an existing
		// instance or the copies made by newInstance.
		complement = Preference.getPreference("ComplementConstruction");
	}
	
	@Override
	public Editable getIntermediateResult() {
		return null;
	}
	
	/**
	 * Accepts a formula if QPTLUtil reports the whole formula as a convertible prenex canonical
	 * form. Otherwise it recurses through the listed unary, binary and quantifier operators. For
	 * example, p U q is accepted when both p and q are accepted on their own. A formula kind not
	 * listed is accepted only through the first check.
	 */
	public static boolean isApplicable(QPTL formula) {
		if (QPTLUtil.isConvertiblePrenexCanonicalForms(formula)) return true;
		
		if (formula instanceof QPTLNegation || formula instanceof QPTLNext ||
				formula instanceof QPTLSometime || formula instanceof QPTLAlways) {
			QPTLUnary f = (QPTLUnary)formula;
			return isApplicable(f.getSubFormula());
		} else if (formula instanceof QPTLAnd || formula instanceof QPTLOr ||
				formula instanceof QPTLImplication || formula instanceof QPTLEquivalence ||
				formula instanceof QPTLUntil || formula instanceof QPTLUnless ||
				formula instanceof QPTLRelease) {
			QPTLBinary f = (QPTLBinary)formula;
			// A binary operator is accepted only when both operands are accepted; one unsupported
			// side rejects the whole subtree.
			if (isApplicable(f.getLeftSubFormula()) &&
					isApplicable(f.getRightSubFormula())) {
				return true;
			}
			return false;
		} else if (formula instanceof QPTLExists || formula instanceof QPTLForall) {
			QPTLQuantification f = (QPTLQuantification)formula;
			return isApplicable(f.getSubFormula());
		} else {
			return false;
		}
	}
	
	/**
	 * Runs the chain two-way alternating automaton, then NTGBW, then NBW, then back to an
	 * alternating automaton. This gives the result the same type as the QPTL2ABWFuture helpers
	 * expect, so it can be combined with the other cases of tran. The sub-translator is registered
	 * only around its translate call.
	 */
	private AltAutomaton tranPrenexCanonicalForms(QPTL formula) throws UnsupportedException {
		QPTL2TWACWCanonical t = new QPTL2TWACWCanonical(this.getOptions());
		addSubAlgorithm(t);
		TwoWayAltAutomaton tw = t.translate(formula);
		removeSubAlgorithm(t);
		Properties options = new Properties();
		// Turns off the very-weak check of TWVWAA2NTGBW for this conversion, using a fresh option
		// set instead of the translator's own options.
		options.setProperty(TWVWAA2NTGBW.O_CheckVeryWeak, false);
		FSA ntgbw = new TWVWAA2NTGBW(options).convert(tw);
		FSA nbw = new NTGBW2NBW().convert(ntgbw);
		AltAutomaton alt = new FSA2AltAutomaton().convert(nbw);
		return alt;
	}
	
	/**
	 * Recursive core of the translation, memoised through cache. Conjunction and disjunction are
	 * tested before the prenex canonical check, so they are always split into their operands.
	 * Every other operator reaches its own branch only when the prenex canonical check fails for
	 * the whole subformula.
	 */
	private AltAutomaton tran(QPTL formula) throws UnsupportedException {
		AltAutomaton alt = null;
		// A cache hit returns the stored object itself and not a copy.
		if(cache.containsKey(formula)) return cache.get(formula);
		if (formula instanceof QPTLAnd) {
			QPTLAnd f = (QPTLAnd)formula;
			stagePause("Applying /\\ to " + f.getLeftSubFormula() + " and " +
					f.getRightSubFormula() + ".\n");
			AltAutomaton aut1 = tran(f.getLeftSubFormula());
			AltAutomaton aut2 = tran(f.getRightSubFormula());
			alt = QPTL2ABWFuture.applyConjunction(aut1, aut2);
		} else if (formula instanceof QPTLOr) {
			QPTLOr f = (QPTLOr)formula;
			stagePause("Applying \\/ to " + f.getLeftSubFormula() + " and " +
					f.getRightSubFormula() + ".\n");
			AltAutomaton aut1 = tran(f.getLeftSubFormula());
			AltAutomaton aut2 = tran(f.getRightSubFormula());
			alt = QPTL2ABWFuture.applyDisjunction(aut1, aut2);
		} else if (QPTLUtil.isConvertiblePrenexCanonicalForms(formula)) {
			alt = tranPrenexCanonicalForms(formula);
		} else if (formula instanceof QPTLNext) {
			QPTLNext f = (QPTLNext)formula;
			stagePause("Applying () to " + f.getSubFormula() + ".\n");
			// applyNext changes its argument in place; the clone keeps the cached automaton of the
			// subformula unchanged.
			alt = tran(f.getSubFormula()).clone();
			QPTL2ABWFuture.applyNext(alt);
		} else if (formula instanceof QPTLSometime) {
			QPTLSometime f = (QPTLSometime)formula;
			stagePause("Applying <> to " + f.getSubFormula() + ".\n");
			alt = tran(f.getSubFormula()).clone();
			QPTL2ABWFuture.applySometime(alt);
		} else if (formula instanceof QPTLAlways) {
			QPTLAlways f = (QPTLAlways)formula;
			stagePause("Applying [] to " + f.getSubFormula() + ".\n");
			alt = tran(f.getSubFormula()).clone();
			QPTL2ABWFuture.applyAlways(alt);
		} else if (formula instanceof QPTLUntil) {
			QPTLUntil f = (QPTLUntil)formula;
			stagePause("Applying U to " + f.getLeftSubFormula() + " and " +
					f.getRightSubFormula() + ".\n");
			AltAutomaton aut1 = tran(f.getLeftSubFormula());
			AltAutomaton aut2 = tran(f.getRightSubFormula());
			alt = QPTL2ABWFuture.applyUntil(aut1, aut2);
		} else if (formula instanceof QPTLUnless) {
			QPTLUnless f = (QPTLUnless)formula;
			stagePause("Applying W to " + f.getLeftSubFormula() + " and " +
					f.getRightSubFormula() + ".\n");
			AltAutomaton aut1 = tran(f.getLeftSubFormula());
			AltAutomaton aut2 = tran(f.getRightSubFormula());
			alt = QPTL2ABWFuture.applyUnless(aut1, aut2);
		} else if (formula instanceof QPTLRelease) {
			QPTLRelease f = (QPTLRelease)formula;
			stagePause("Applying R to " + f.getLeftSubFormula() + " and " +
					f.getRightSubFormula() + ".\n");
			AltAutomaton aut1 = tran(f.getLeftSubFormula());
			AltAutomaton aut2 = tran(f.getRightSubFormula());
			alt = QPTL2ABWFuture.applyRelease(aut1, aut2);
		} else if (formula instanceof QPTLExists) {
			QPTLExists f = (QPTLExists)formula;
			stagePause("Applying projection of existentially quantified variable " +
					f.getQuantification() + " from " + f.getSubFormula() + ".\n");
			// Here the cached automaton of the subformula is passed to applyExists directly,
			// without a clone.
			alt = tran(f.getSubFormula());
			alt = QPTL2ABWFuture.applyExists(alt, f.getQuantification());
		} else if (formula instanceof QPTLForall) {
			QPTLForall f = (QPTLForall)formula;
			stagePause("Applying projection of universally quantified variable " +
					f.getQuantification() + " from " + f.getSubFormula() + ".\n");
			alt = tran(f.getSubFormula());
			// Universal projection additionally receives the flag true, the complement
			// construction name and this translator's options.
			alt = QPTL2ABWFuture.applyForall(alt, f.getQuantification(), true, complement, getOptions());
		} 
		// A formula that matches none of the branches leaves alt null, and that null is cached and
		// returned.
		cache.put(formula, alt);
		return alt;
	}
	
	@Override
	public FSA translate(QPTL formula) throws UnsupportedException {
		// Applicability is checked on the formula as given, before simplification and negation
		// normal form change it.
		if (!isApplicable(formula)) {
			throw new UnsupportedException("The formula is not supported by " +
					getName() + ".");
		}
		// Clearing here keeps automata built for an earlier formula out of this translation.
		cache.clear();
		if (TranslationConstants.isSimplifyFormula(this.getOptions())) {
			stagePause("Simplifying " + formula + ".\n");
			formula = (QPTL)LogicSimplifier.simplify(formula);
			appendStepMessage(" => " + formula + "\n");
		}
		stagePause("Converting " + formula + " to negation normal form.\n");
		// The tran cases have no branch for implication or equivalence. A formula containing them
		// is handled only when the prenex canonical check covers it.
		formula = formula.getNegationNormalForm();
		appendStepMessage(" => " + formula + "\n");
		
		AltAutomaton alt = tran(formula);
		
		FSA aut = new DNFABW2NBW().convert(alt);
		// Simulation optimisation changes aut in place and runs only when the simplify-NBW option
		// is on.
		if (TranslationConstants.isSimplifyNBW(this.getOptions())) {
			stagePause("Simplifying the Büchi automaton.\n");
			new SimulationOptimizer().optimize(aut);
		}
		return aut;
	}
	
	@Override
	public Translator<QPTL, FSA> newInstance() {
		return new QPTL2BACanonical(this.getOptions());
	}
}
