/*
 * Groups three thin translators, each of which delegates to one concrete translator built with its
 * own options. The delegate is registered as a sub-algorithm, and its result is stored in a field
 * that getIntermediateResult returns. After storing the result, each wrapper fires a
 * reference-changed event.
 */
package org.pelrenex.goal.core.tran.qptl2ba;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.Translator;

public class QPTL2BATranslators {
	public static class QPTL2NBW extends AbstractTranslator<QPTL, FSA> {
		/**
		 * Null until translate has run; afterwards it holds the last result, which
		 * getIntermediateResult returns.
		 */
		private FSA aut = null;
		
		public QPTL2NBW() {
			// The no-argument constructors of these wrappers start from an empty Properties and
			// not from QPTL2BAOptions.
			this(new Properties());
		}
		
		public QPTL2NBW(Properties options) {
			super("QPTL2BA", options);
		}
		
		@Override
		public Editable getIntermediateResult() {
			return aut;
		}

		@Override
		public FSA translate(QPTL formula) throws UnsupportedException {
			QPTL2BA tran = 
				new QPTL2BA(this.getOptions());
			
			addSubAlgorithm(tran);
			aut = tran.translate(formula);
			
			// The event is fired after aut is assigned, so listeners that call
			// getIntermediateResult see the new automaton.
			fireReferenceChangedEvent();
			
			return aut;
		}
		
		@Override
		public Translator<QPTL, FSA> newInstance() {
			return new QPTL2NBW(this.getOptions());
		}
	}
	
	public static class FutureQPTL2ABW 
	extends AbstractTranslator<QPTL, AltAutomaton> {
		private AltAutomaton aut = null;
		
		public FutureQPTL2ABW() {
			this(new Properties());
		}
		
		public FutureQPTL2ABW(Properties options) {
			super("QPTL2BA", options);
		}
		
		@Override
		public Editable getIntermediateResult() {
			return aut;
		}
		
		@Override
		public AltAutomaton translate(QPTL formula) throws UnsupportedException {
			// A new QPTL2ABWFuture is created on each call with this wrapper's options.
			QPTL2ABWFuture tran = new QPTL2ABWFuture(this.getOptions());
			
			addSubAlgorithm(tran);
			aut = tran.translate(formula);
			
			fireReferenceChangedEvent();
			
			return aut;
		}
		
		@Override
		public Translator<QPTL, AltAutomaton> newInstance() {
			return new FutureQPTL2ABW(this.getOptions());
		}
	}
	
	public static class CanonicalQPTL2TWACW
	extends AbstractTranslator<QPTL, TwoWayAltAutomaton> {
		private TwoWayAltAutomaton aut = null;
		
		public CanonicalQPTL2TWACW() {
			this(new Properties());
		}
		
		public CanonicalQPTL2TWACW(Properties options) {
			super("QPTL2BA", options);
		}
		
		@Override
		public Editable getIntermediateResult() {
			return aut;
		}
		
		@Override
		public TwoWayAltAutomaton translate(QPTL formula)
				throws UnsupportedException {
			// Delegates to QPTL2TWACWCanonical, the same translator that QPTL2BACanonical uses for
			// prenex canonical subformulas, and exposes its two-way result directly.
			QPTL2TWACWCanonical tran = 
				new QPTL2TWACWCanonical(this.getOptions());
			
			addSubAlgorithm(tran);
			aut = tran.translate(formula);
			
			fireReferenceChangedEvent();
			
			return aut;
		}

		@Override
		public Translator<QPTL, TwoWayAltAutomaton> newInstance() {
			return new CanonicalQPTL2TWACW(this.getOptions());
		}
	}
}
