/*
 * Builds a DBW equivalent to the input or reports that none exists. It converts the input to an
 * NBW, complements it, and turns the complement into a DCW. It then checks that the DCW is
 * contained in the complement; if it is, complementing the DCW yields the DBW. An input that is
 * already a DBW is returned as a clone. Progress runs from 0 to 5 in unit steps, one per stage.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.OmegaUtil;

public class FSA2DBWByBK09 extends AbstractAlgorithm implements
		Conversion<FSA, FSA> {

	public FSA2DBWByBK09() {
		this(new Properties());
	}

	public FSA2DBWByBK09(Properties options) {
		super(options);
		// The range 0 to 5 matches the five single-unit steps on the success path.
		setDeterministicProgress(true);
		setMinimalProgress(0);
		setMaximalProgress(5);
	}

	@Override
	public FSA convert(FSA aut) throws UnsupportedException {
		if (OmegaUtil.isDBW(aut)) {
			// A DBW input skips every stage, so progress jumps straight to the maximum.
			this.addProgress(this.getMaximalProgress());
			return aut.clone();
		}

		appendStageMessage("Converting the source automaton to an equivalent NBW.\n");

		FSA nbw = (FSA) AutomatonType.NBW.convert(aut, getOptions());
		this.addProgress(1);

		appendStageMessage("Complementing the NBW.\n");

		nbw = Complementation.complement(nbw);
		this.addProgress(1);

		appendStageMessage("Converting the complement to a DCW.\n");

		FSA dcw = new NBW2DCW(getOptions()).convert(nbw);
		this.addProgress(1);

		appendStageMessage("Checking if the complement contains the DCW.\n");

		// If containment fails, the input is reported as not DBW-recognizable and progress stops
		// after three units.
		if (new Containment().isContained(dcw, nbw).isContained()) {
			this.addProgress(1);

			appendStageMessage("Complementing the DCW as a DBW.\n");

			FSA dbw = new DCW2ComplementDBW().convert(dcw);
			this.addProgress(1);

			return dbw;
		} else {
			throw new UnsupportedException(
					"The input automaton is not DBW-recognizable.");
		}
	}

}
