/*
 * Translates a QPTL formula to a Büchi automaton by choosing a sub-translator per call:
 * pure-future formulas go to QPTL2BAFuture with the stored LTL translator, others to
 * QPTL2BACanonical when it accepts them, and anything else raises UnsupportedException. The chosen
 * sub-translator is registered before it runs.
 */
package org.pelrenex.goal.core.tran.qptl2ba;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.Translator;

public class QPTL2BA extends AbstractTranslator<QPTL, FSA> {

	/**
	 * Also used by QPTL2ABWFuture as its translator name.
	 */
	public static final String NAME = "QPTL2BA";

	private Translator<LTL, FSA> ltl2nbw = null;

	public QPTL2BA() {
		this(new QPTL2BAOptions());
	}

	public QPTL2BA(Properties options) {
		this(options, null);
	}

	public QPTL2BA(Properties options, Translator<LTL, FSA> tran) {
		super(NAME, options);
		this.ltl2nbw = tran;
	}

	@Override
	public Editable getIntermediateResult() {
		return null;
	}

	@Override
	public FSA translate(QPTL formula) throws UnsupportedException {
		Translator<QPTL, FSA> tran = null;
		if (formula.isPureFuture()) {
			tran = new QPTL2BAFuture(this.getOptions(), ltl2nbw);
		} else if (QPTL2BACanonical.isApplicable(formula)) {
			tran = new QPTL2BACanonical(this.getOptions());
		} else {
			throw new UnsupportedException("The formula " + formula + " is not supported.");
		}
		// Registered before translating, so the sub-translator is attached even if its translation
		// throws.
		this.addSubAlgorithm(tran);
		return tran.translate(formula);
	}

	/**
	 * The stored LTL translator is not passed on.
	 */
	@Override
	public Translator<QPTL, FSA> newInstance() {
		return new QPTL2BA(this.getOptions());
	}

}
