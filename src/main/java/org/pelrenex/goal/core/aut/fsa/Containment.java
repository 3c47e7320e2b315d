/*
 * Decides whether one automaton's language lies within another's by complementing the second,
 * intersecting it with the first and testing the product with Emptiness. isContained routes two
 * classic automata to the NFW path and two omega automata, after Büchi conversion, to the NBW
 * path; it rejects a mix. The QPTL overloads translate the formula into an NBW and reuse that
 * check. An empty product means containment, and the emptiness counterexample input is returned as
 * the witness word.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.qptl.QPTL;

public class Containment extends AbstractAlgorithm implements 
org.pelrenex.goal.core.aut.Containment<FSA, FSA, InputSequence> {
	
	/**
	 * Static, so one optimizer serves every instance.
	 */
	private static SimulationOptimizer optimizer = new SimulationOptimizer();

	public Containment() {
	}
	
	public Containment(String name) {
		super(name);
	}
	
	/**
	 * Unlike the NBW path, the automata passed in are not cloned before equalizeAlphabet and
	 * complementation.
	 */
	private ContainmentResult<InputSequence> isNFWContained(FSA fa1, FSA fa2) {
		appendStageMessage("Equalize the alphabet.\n");
		OmegaUtil.equalizeAlphabet(fa1, fa2);
		
		appendStageMessage("Complementing the second automaton.\n");
		// The complement's transition labels are completed as well before the intersection.
		FSA cfa2 = Complementation.complementNFW(fa2);
		cfa2.completeTransitions();
		appendStageMessage("Checking if the intersection is empty.\n");
		FSA target = Intersection.intersect(cfa2, fa1);
		target.completeTransitions();
		Emptiness.Result result = Emptiness.isEmpty(target);
		
		InputSequence ce = result.getCounterexampleInput();
		
		appendStageMessage("Finished containment checking.\n");
		
		return new ContainmentResult<InputSequence>(result.isEmpty(), ce);
	}
	
	private ContainmentResult<InputSequence> isNBWContained(FSA aut1, FSA aut2) {
		// Cloning makes the simplification, alphabet equalizing and label completion below act on
		// copies rather than on the caller's automata.
		aut1 = aut1.clone();
		aut2 = aut2.clone();
		
		appendStageMessage("Simplifying the automata.\n");
		optimizer.optimize(aut1);
		optimizer.optimize(aut2);
		
		OmegaUtil.equalizeAlphabet(aut1, aut2);
		// Transition labels are completed (split into full letters) before the complement is taken.
		aut1.completeTransitions();
		aut2.completeTransitions();
		
		appendStageMessage("Complementing the second automaton.\n");
		FSA aut2_bar = Complementation.complement(aut2);
		
		appendStageMessage("Checking if the intersection is empty.\n");
		FSA intersection = Intersection.intersect(aut1, aut2_bar);
		Emptiness.Result result = Emptiness.isEmpty(intersection);
		
		InputSequence ce = result.getCounterexampleInput();
		
		appendStageMessage("Finished containment checking.\n");

		return new ContainmentResult<InputSequence>(result.isEmpty(), ce);
	}
	
	@Override
	public ContainmentResult<InputSequence> isContained(FSA aut1, FSA aut2) {
		// Alphabet types must match before any conversion; a mismatch throws at once.
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException("This operation requires that both automata have the same alphabet type.");
		}
		
		if ( OmegaUtil.isNFW(aut1) && OmegaUtil.isNFW(aut2) ){
			return isNFWContained(aut1, aut2);
		}
		
		// Any non-classic automaton counts as omega here and is converted to Büchi unless it
		// already is one. For example, a co-Büchi first argument goes through AutomatonType.NBW
		// while an NBW is used as is.
		if ( !OmegaUtil.isNFW(aut1) && !OmegaUtil.isNFW(aut2) ) {
			boolean is_nbw1 = OmegaUtil.isNBW(aut1);
			if (!is_nbw1) {
				appendStageMessage("Converting the first automaton to a Büchi automaton.\n");
			}
			FSA nbw1 = is_nbw1 ? aut1 : (FSA) AutomatonType.NBW.convert(aut1);
			
			boolean is_nbw2 = OmegaUtil.isNBW(aut2);
			if (!is_nbw2) {
				appendStageMessage("Converting the second automaton to a Büchi automaton.\n");
			}
			FSA nbw2 = is_nbw2 ? aut2 : (FSA) AutomatonType.NBW.convert(aut2);

			return isNBWContained(nbw1, nbw2);
		}
		
		throw new IllegalArgumentException("The containment checking between a classic automaton and an omega automaton is not supported.");
	}

	/**
	 * Checks whether the automaton's words all satisfy the formula: the automaton is passed as the
	 * contained side to the generic isContained.
	 */
	public ContainmentResult<InputSequence> isContained(FSA aut, QPTL formula) {
		if (aut.getAlphabetType() != AlphabetType.PROPOSITIONAL) {
			throw new IllegalArgumentException("This operation requires that automata in propositional alphabet.");
		}
		
		ContainmentResult<InputSequence> result = null;
		
		boolean is_nbw = OmegaUtil.isNBW(aut);
		if (!is_nbw) {
			appendStageMessage("Converting the automaton to a Büchi automaton.\n");
		}
		FSA nbw = is_nbw ? aut : (FSA) AutomatonType.NBW.convert(aut);
		
		try {
			appendStageMessage("Translating the formula into a Büchi automaton.\n");
			FSA aut2 = (FSA) Preference.getTranslationAlgorithm().getQPTL2NBWTranslator().translate(formula);
			result = isContained(nbw, aut2);
		} catch (UnsupportedException e) {
			throw new IllegalArgumentException(e);
		}
		
		appendStageMessage("Finished containment checking.\n");
		
		return result;
	}

	/**
	 * The reverse direction: the translated formula is the contained side and the automaton the
	 * containing one.
	 */
	public ContainmentResult<InputSequence> isContained(QPTL formula, FSA aut){
		if (aut.getAlphabetType() != AlphabetType.PROPOSITIONAL) {
			throw new IllegalArgumentException("This operation requires that automata in propositional alphabet.");
		}
		
		ContainmentResult<InputSequence> result = null;
		
		boolean is_nbw = OmegaUtil.isNBW(aut);
		if (!is_nbw) {
			appendStageMessage("Converting the automaton to a Büchi automaton.\n");
		}
		FSA nbw = is_nbw ? aut : (FSA) AutomatonType.NBW.convert(aut);
		
		try {
			appendStageMessage("Translating the formula into a Büchi automaton.\n");
			FSA aut2 = (FSA) Preference.getTranslationAlgorithm().getQPTL2NBWTranslator().translate(formula);
			result = isContained(aut2, nbw);
		} catch (UnsupportedException e) {
			throw new IllegalArgumentException(e);
		}
		
		appendStageMessage("Finished containment checking.\n");
		
		return result;
	}
	
}
