/*
 * Tests an automaton by reducing it to a deterministic Muller automaton and checking its accepting
 * cycles. A DBW input answers true at once. A DMW is used as is, and other deterministic types are
 * converted through AutomatonType.DMW. Any other input goes to NBW, is reduced by simulation, is
 * determinized by Safra into a DRW and then becomes a Muller automaton via NRW2NMW, before
 * isDMWDeterminableToDBW decides.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.comp.safra.SafraConverter;
import org.pelrenex.goal.core.util.Sets;

public class SemanticDeterminismByLandweber extends AbstractAlgorithm {

	public boolean isSemanticallyDeterministic(FSA aut) {
		FSA dmw = null;

		if (OmegaUtil.isDBW(aut)) {
			return true;
		} else if (OmegaUtil.isDMW(aut)) {
			dmw = aut;
		} else if (OmegaUtil.isDGBW(aut) || OmegaUtil.isDCW(aut)
				|| OmegaUtil.isDRW(aut) || OmegaUtil.isDSW(aut)
				|| OmegaUtil.isDPW(aut)) {
			dmw = (FSA) AutomatonType.DMW.convert(aut);
		} else {
			appendStageMessage("Converting the input automaton to an equivalent NBW.\n");
			// Rebinds the local aut, so the optimizer and Safra step work on the converted
			// automaton.
			aut = (FSA) AutomatonType.NBW.convert(aut);

			appendStageMessage("Simplifying the NBW.\n");
			new SimulationOptimizer().optimize(aut);

			appendStageMessage("Determinizing the NBW to an equivalent DRW.\n");
			FSA drw = SafraConverter.NBW2DRW(aut);

			appendStageMessage("Converting the DRW to an equivalent DMW.\n");
			dmw = new NRW2NMW().convert(drw);
		}

		appendStageMessage("Testing if the DMW is semantically deterministic.\n");
		return isDMWDeterminableToDBW(dmw);
	}

	/**
	 * Throws unless given a deterministic Muller automaton. It collects the state sets of the
	 * cycles from OmegaUtil.getStateCycles and keeps the accepting sets that equal one of them. It
	 * returns false as soon as an accepting cycle shares a state with a cycle and their union is
	 * not accepting; e.g. accepting {p,q} and cycle {q,r} overlap on q, so {p,q,r} must also be
	 * accepting.
	 */
	public boolean isDMWDeterminableToDBW(FSA muller) {
		if (!OmegaUtil.isNMW(muller) || !OmegaUtil.isDeterministic(muller)) {
			throw new IllegalArgumentException(
					"A deterministic Muller automaton is required for this operation.");
		}

		MullerAcc acc = (MullerAcc) muller.getAcc();

		List<StateSet> cycles = new ArrayList<StateSet>();

		for (StateList cycle_list : OmegaUtil.getStateCycles(muller)) {
			cycles.add(cycle_list.asSet());
		}

		List<StateSet> acc_cycles = new ArrayList<StateSet>();

		for (StateSet aset : acc.get()) {
			// List.contains uses equals, so an accepting set counts only if it matches a cycle's
			// state set exactly; other accepting sets are ignored.
			if (cycles.contains(aset)) {
				acc_cycles.add(aset);
			}
		}

		for (int i = 0; i < acc_cycles.size(); i++) {
			StateSet cycle_i = acc_cycles.get(i);
			// cycles includes cycle_i itself, whose union with itself is cycle_i and so is
			// accepting.
			for (int j = 0; j < cycles.size(); j++) {
				StateSet cycle_j = cycles.get(j);
				if (!Collections.disjoint(cycle_i, cycle_j)) {
					StateSet union = Sets.union(cycle_i, cycle_j);
					if (!acc.get().contains(union)) {
						return false;
					}
				}
			}
		}

		return true;
	}

}
