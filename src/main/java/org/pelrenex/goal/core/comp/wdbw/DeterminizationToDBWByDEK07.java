/*
 * Builds a deterministic Büchi automaton from an ω-automaton. It runs subset construction on the
 * input, then chooses the accepting subset states one maximal strongly connected component at a
 * time. For each component it finds cycles, turns each cycle into a lasso word and tests that word
 * on the input. States on cycles whose word is rejected are marked rejecting, and the other states
 * of the component become accepting. Language equivalence is then checked in both directions, and
 * getResult throws unless the check passes.
 */
package org.pelrenex.goal.core.comp.wdbw;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.AbstractEditableAlgorithm;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ElementaryCycleGenerator;
import org.pelrenex.goal.core.aut.ElementaryCycleListener;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.fsa.InputTester;
import org.pelrenex.goal.core.aut.fsa.Intersection;
import org.pelrenex.goal.core.aut.fsa.Subset;
import org.pelrenex.goal.core.comp.DeterministicComplementConstruction;
import org.pelrenex.goal.core.util.Sets;

/**
 * This class can determinize <b>some</b> NBW to a NBW which is equivalent to a
 * DBW.
 */
public class DeterminizationToDBWByDEK07 extends AbstractEditableAlgorithm {

	private FSA aut = null;
	/**
	 * Result of subset construction, used by isEquivalent and getIntermediateResult; it stays null
	 * until getResult runs.
	 */
	private FSA subset = null;

	private ElementaryCycleGenerator gen;

	/**
	 * Constructs the algorithm, and initializes the objects.
	 * 
	 * @param aut
	 *            The input automaton which must be an omega-automaton.
	 */
	public DeterminizationToDBWByDEK07(FSA aut) throws IllegalArgumentException {
		super("Determinization To DBW");

		gen = new ElementaryCycleGenerator();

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

		// First direction: a word accepted by the input but rejected by the result would lie in
		// the intersection of aut with the complement of subset, so a non-empty intersection means
		// the languages differ.
		DeterministicComplementConstruction c = new DeterministicComplementConstruction(subset);

		FSA res_comp = c.complement();
		if (!Emptiness.isEmpty(Intersection.intersect(aut, res_comp)).isEmpty()) {
			return false;
		}

		/**
		 * An NBW used for complementation is temporary, so we don't clone
		 * <code>aut</code>.
		 */
		FSA nbw = aut;
		// Büchi complementation needs an NBW, so other acceptance types are converted first.
		if (!OmegaUtil.isNBW(nbw)) {
			nbw = (FSA) AutomatonType.NBW.convert(nbw);
		}

		FSA aut_comp = Complementation.complement(nbw);
		// Second direction: a non-empty intersection here is a word accepted by the result but not
		// by the input.
		if (!Emptiness.isEmpty(Intersection.intersect(aut_comp, subset))
				.isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the states of one elementary cycle of G, or null if none is found. R holds states
	 * already marked rejecting, and A holds sets of states from cycles whose words were accepted.
	 */
	private StateList findLoop(FSA G, final StateSet R, final List<StateSet> A) {

		final StateList loop = new StateList();

		// A fresh generator is used on every call, so only this call's listener runs on the
		// search.
		gen = new ElementaryCycleGenerator();
		// A cycle that contains every state of some set in A is passed over, and any other cycle
		// is appended to loop; the boolean is handed back to the generator.
		gen.addElementaryCycleListener(new ElementaryCycleListener() {
			public boolean onElementaryCycleFound(Automaton aut, StateList cycle) {
				boolean subsume_A = false;

				for (StateSet X : A) {
					if (cycle.containsAll(X)) {
						subsume_A = true;
						break;
					}
				}

				if (!subsume_A) {
					loop.addAll(cycle);
				}

				return subsume_A;
			}
		});

		StateSet V = new StateSet(G.getStates());
		StateSet V_minus_R = Sets.subtract(V, R);

		gen.generateElementaryCyclesInWith(G, V, V_minus_R);

		if (loop.isEmpty()) {
			return null;
		} else {
			return loop;
		}
	}

	public FSA getResult() throws IllegalArgumentException {
		// Use subset construction to generate a DBW.
		appendStepMessage("Applying subset construction.\n");
		Subset subset_alg = new Subset(aut);
		addSubAlgorithm(subset_alg);
		subset = subset_alg.getResult();
		this.fireReferenceChangedEvent();
		appendStageMessage("Applied subset construction.\n");

		// Compute acceptance.
		BuchiAcc subset_acc = new BuchiAcc();
		subset.setAcc(subset_acc);

		appendStepMessage("Computing acceptance condition.\n");

		StateSet subset_states = new StateSet(subset.getStates());
		State subset_init = subset.getInitialState();

		Collection<StateSet> subset_msccs = OmegaUtil.getMSCCs(subset);

		for (StateSet S : subset_msccs) {
			// Each component is searched in its own copy of subset holding only that component's
			// states, because the search later removes states from G.
			FSA G = subset.clone();
			for (State s : G.getStates()) {
				if (!S.contains(s)) {
					G.removeState(s);
				}
			}

			StateSet R = new StateSet();
			List<StateSet> A = new ArrayList<StateSet>();

			while (true) {
				StateList subset_loop = findLoop(G, R, A);
				if (subset_loop == null) {
					// loop doesn't exist.
					break;
				}

				// v0 anchors the lasso: su leads from the initial state to v0, and sw returns from
				// v0 to v0.
				State v0 = subset_loop.getFirst();

				StateList su = null;
				if (subset_init.equals(v0)) {
					su = new StateList(subset_init);
				} else {
					su = OmegaUtil.getPath(subset, subset_states, subset_init,
							v0);
				}

				StateList sw = null;
				if (subset.getTransitionsFromStateToState(v0, v0).length > 0) {
					sw = new StateList(v0);
				} else {
					sw = OmegaUtil.getPath(subset, subset_states, v0, v0);
					// The path from v0 back to v0 starts with v0, and dropping it leaves sw as the
					// states after v0, ending at v0, like the self-loop case; for v0,a,b,v0 this
					// leaves a,b,v0.
					sw.remove(0);
				}

				// The word follows su once and then sw repeated, so the run of subset on it passes
				// through this cycle.
				InputSequence word = subset.getInputForPath(new StateRun(su, sw));

				InputTester.Result accepted = InputTester.isAccepted(aut, word);
				// A rejected word marks the whole cycle rejecting, and its states stop counting in
				// any set of A.
				if (!accepted.isAccepted()) {
					R.addAll(subset_loop);
					for (StateSet a : A) {
						a.removeAll(subset_loop);
					}
				} else {
					// For an accepted word, the cycle's states not yet in R become a set that
					// later cycles must not wholly contain.
					StateSet added_to_A = Sets.subtract(new StateSet(
							subset_loop), R);
					A.add(added_to_A);
				}

				// Whenever a set in A shrinks to one state v, v is removed from G and every set
				// containing it is dropped; this repeats until no single-state set remains.
				while (true) {
					State v = null;
					for (StateSet a : A) {
						if (a.size() == 1) {
							v = a.first();
							break;
						}
					}

					if (v == null) {
						break;
					}

					G.removeState(v);
					// The loop iterates over a copy because sets are removed from A inside it.
					for (StateSet a : A.toArray(new StateSet[0])) {
						if (a.contains(v)) {
							A.remove(a);
						}
					}
				}
			}

			// The states of S outside R are accepting.
			S.removeAll(R);
			subset_acc.addAll(S);

		}

		appendStageMessage("Computed acceptance condition.\n");

		// Equivalence is checked only after every component has been processed.
		if (!isEquivalent()) {
			throw new IllegalArgumentException(
					"The input automaton is not equivalent to any DBW formed by subset construction.");
		}

		return subset;
	}

	@Override
	public Editable getIntermediateResult() {
		return subset;
	}

}
