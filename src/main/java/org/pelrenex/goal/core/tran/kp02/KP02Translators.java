/*
 * Exposes KP02 as a standalone QPTL-to-NBW translator under the KP02 name. Each translate call
 * builds a new KP02 with this translator's options, registers it as a sub-algorithm, and keeps its
 * automaton as the intermediate result.
 */
package org.pelrenex.goal.core.tran.kp02;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.Translator;

public class KP02Translators {
	public static class QPTL2NBW extends AbstractTranslator<QPTL, FSA> {

		private FSA aut = null;

		public QPTL2NBW() {
			this(new Properties());
		}

		/**
		 * Constructs an instance of QPTL2NBW translation.
		 * 
		 * @param options
		 *            the initial options for the translation
		 */
		public QPTL2NBW(Properties options) {
			super(KP02.NAME, options);
		}

		@Override
		public Editable getIntermediateResult() {
			return aut;
		}

		@Override
		public FSA translate(QPTL formula) throws UnsupportedException {
			// A new KP02 per call, so its cache and mark proposition start empty.
			KP02 tran = new KP02(getOptions());
			addSubAlgorithm(tran);
			aut = tran.translate(formula);
			fireReferenceChangedEvent();
			return aut;
		}

		@Override
		public Translator<QPTL, FSA> newInstance() {
			// The new instance keeps this translator's options.
			return new QPTL2NBW(getOptions());
		}
	}

}
