package org.pelrenex.goal.core.comp.wdbw;

import java.util.Collection;

import org.pelrenex.goal.core.AbstractEditableAlgorithm;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.MSCCFinder;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Product;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;
import org.pelrenex.goal.core.aut.fsa.Subset;

/**
 * This class can determinize <b>some</b> NBW to a NBW which is equivalent to a
 * WDBW.
 */
public class DeterminizationToWDBWByDEK07 extends AbstractEditableAlgorithm {

	private FSA aut = null;
	private FSA res = null;

	/**
	 * Constructs the algorithm, and initializes the objects.
	 * 
	 * @param aut
	 *            The input automaton which must be an omega-automaton.
	 */
	public DeterminizationToWDBWByDEK07(FSA aut) throws IllegalArgumentException {
		super("Determinization To WDBW");

		this.aut = aut;

		if (!OmegaUtil.isOmegaAutomaton(aut)) {
			throw new IllegalArgumentException(
					"The input automaton is not an \u03c9-automaton.");
		}
	}

	/**
	 * Check whether the determinized automaton is equivalent to the input
	 * automaton.
	 * 
	 * @return <code>true</code> if equivalent; <code>false</code> otherwise.
	 */
	private boolean isEquivalent() {

		// The result must be a weak DBW here, otherwise WDBWComplement throws.
		FSA res_comp = (new WDBWComplement()).complement(res);

		if (!Emptiness.isEmpty(Intersection.intersect(aut, res_comp)).isEmpty()) {
			return false;
		}

		/**
		 * An NBW used for complementation is temporary, so we don't clone
		 * <code>aut</code>.
		 */
		FSA nbw = aut;
		if (!OmegaUtil.isNBW(nbw)) {
			nbw = (FSA) AutomatonType.NBW.convert(nbw);
		}

		FSA aut_comp = Complementation.complement(nbw);
		if (!Emptiness.isEmpty(Intersection.intersect(aut_comp, res))
				.isEmpty()) {
			return false;
		}

		return true;
	}

	public FSA getResult() throws IllegalArgumentException {
		// Use subset construction to generate a DBW.
		appendStepMessage("Applying subset construction.\n");
		Subset subset_alg = new Subset(aut);
		addSubAlgorithm(subset_alg);
		res = subset_alg.getResult();
		this.fireReferenceChangedEvent();
		appendStageMessage("Applied subset construction.\n");

		// Compute acceptance.
		BuchiAcc res_acc = new BuchiAcc();
		res.setAcc(res_acc);

		appendStepMessage("Computing acceptance condition.\n");

		Product prod_alg = new Product();
		this.addSubAlgorithm(prod_alg);

		// The product pairs each state of aut with a subset state; Product.FIRST and
		// Product.SECOND hold the IDs of the two sides.
		FSA product = prod_alg.getProduct(aut, res);

		MSCCFinder finder = new MSCCFinder();
		Collection<StateSet> prod_msccs = finder.getMSCCs(product);

		for (StateSet prod_mscc : prod_msccs) {

			// A single product state without a self-loop is not a cycle, so it cannot affect
			// acceptance and is skipped.
			if (prod_mscc.size() == 1) {
				State s = prod_mscc.first();
				if (product.getTransitionsFromStateToState(s, s).length == 0) {
					continue;
				}
			}

			StateSet aut_mscc = new StateSet();

			for (State prod_state : prod_mscc) {
				State aut_state = aut.getStateByID(prod_state.getProperties()
						.getPropertyAsInteger(Product.FIRST));

				aut_mscc.add(aut_state);
			}

			// If the projection of this product MSCC onto aut can accept, every subset state in
			// the MSCC is made accepting.
			if (OmegaUtil.isMSCCAccepting(aut, aut_mscc)) {
				for (State prod_state : prod_mscc) {
					State res_state = res
							.getStateByID(prod_state.getProperties()
									.getPropertyAsInteger(Product.SECOND));
					res_acc.add(res_state);
				}
			}

		}
		appendStageMessage("Computed acceptance condition.\n");

		if (!isEquivalent()) {
			throw new IllegalArgumentException(
					"The input automaton is not equivalent to any WDBW formed by subset construction.");
		}

		return res;
	}

	@Override
	public Editable getIntermediateResult() {
		return res;
	}

}
