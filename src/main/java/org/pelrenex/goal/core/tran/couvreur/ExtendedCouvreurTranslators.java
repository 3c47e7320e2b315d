/*
 * Exposes ExtendedCouvreur as ready translators. LTL2NTGBW delegates to an ExtendedCouvreur
 * instance, and LTL2NBW runs it, converts the generalized automaton to an NBW and optionally
 * shrinks it with simulation. The QPTL classes hand these LTL translators to QPTL2NBWByLTL2NBW.
 */
package org.pelrenex.goal.core.tran.couvreur;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.ltl2ba.NTGBW2NBW;

public class ExtendedCouvreurTranslators {

	public static class LTL2NTGBW extends AbstractTranslator<LTL, FSA> {

		private ExtendedCouvreur tran = new ExtendedCouvreur();

		public LTL2NTGBW() {
			super("Extended Couvreur's Algorithm");
		}

		@Override
		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2NTGBW();
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			return translate(tran, formula);
		}

	}

	public static class LTL2NBW extends AbstractTranslator<LTL, FSA> {

		private LTL2NTGBW tran = new LTL2NTGBW();

		private FSA aut = null;

		public LTL2NBW() {
			super("Extended Couvreur's Algorithm");
		}

		@Override
		public Editable getIntermediateResult() {
			// While aut is still null, the inner translator's automaton is shown instead.
			return aut == null ? tran.getIntermediateResult() : aut;
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2NBW();
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			aut = translate(tran, formula);
			// aut has just been replaced, once here and again after conversion, and listeners are
			// notified each time.
			fireReferenceChangedEvent();

			aut = new NTGBW2NBW(aut).convert();
			fireReferenceChangedEvent();
			this.stagePause("Converted the NTGBW to an equivalent NBW.\n");

			if (TranslationConstants.isSimplifyNBW(getOptions())) {
				// Simulation optimization modifies aut in place, so the returned reference stays
				// the same.
				new SimulationOptimizer().optimize(aut);
				this.stagePause("Simplified the NBW using simulation relations.\n");
			}

			return aut;
		}

	}

	public static class QPTL2NTGBW extends QPTL2NBWByLTL2NBW {

		public QPTL2NTGBW() {
			super(new LTL2NTGBW());
		}

	}

	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {

		public QPTL2NBW() {
			super(new LTL2NBW());
		}

	}

}
