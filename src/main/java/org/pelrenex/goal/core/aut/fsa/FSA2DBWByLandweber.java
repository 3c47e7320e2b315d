/*
 * Converts a finite-state automaton into an equivalent DBW through a fixed pipeline, reporting
 * progress on a 0 to 5 scale. An input that is already a DBW is cloned and returned. A DMW goes
 * straight to the last step. Any other input is turned into an NBW, simplified by simulation,
 * determinized by Safra's construction into a DRW, converted to a DMW and finally passed to
 * DMW2DBW. Each of the three paths adds exactly 5 progress units in total.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.comp.safra.SafraConverter;

public class FSA2DBWByLandweber extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public FSA2DBWByLandweber() {
		super();
		this.setDeterministicProgress(true);
		this.setMinimalProgress(0);
		this.setMaximalProgress(5);
	}
	
	public FSA2DBWByLandweber(Properties options) {
		super(options);
		this.setDeterministicProgress(true);
		this.setMinimalProgress(0);
		this.setMaximalProgress(5);
	}

	@Override
	public FSA convert(FSA aut) throws UnsupportedException {
		if (OmegaUtil.isDBW(aut)) {
			this.addProgress(this.getMaximalProgress());
			return aut.clone();
		}
		
		FSA dmw = null;
		if (OmegaUtil.isDMW(aut)) {
			dmw = aut;
			// Credits the four skipped stages at once, so the final step still brings the total to
			// 5; the input itself, not a clone, is handed to DMW2DBW.
			this.addProgress(4);
		} else {
			/* To DRW */
			this.appendStageMessage("Converting the input automaton to an equivalent NBW...\n");
			FSA nbw = (FSA) AutomatonType.NBW.convert(aut);
			this.addProgress(1);
			
			this.appendStageMessage("Simplifying the NBW...\n");
			SimulationOptimizer opt = new SimulationOptimizer();
			// The return value of optimize is not used; nbw itself is what goes on to the
			// determinization.
			opt.optimize(nbw);
			this.addProgress(1);
			
			this.appendStageMessage("Determinizing the NBW to an equivalent DRW...\n");
			FSA drw = SafraConverter.NBW2DRW(nbw);
			this.addProgress(1);
			this.appendStageMessage("Converting the DRW to an equivalent DMW...\n");
			dmw = (FSA) AutomatonType.NMW.convert(drw);
			this.addProgress(1);
		}
		
		this.appendStageMessage("Converting the DMW to an equivalent DBW...\n");
		FSA dbw = new DMW2DBW().convert(dmw);
		this.addProgress(1);
		
		return dbw;
	}

}
