package org.pelrenex.goal.core.aut.opt;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Sets;

/**
 * Simplifies a generalized B&#x00fc;chi automaton by pruning its fair sets.
 */
public class PruningFairSets extends AbstractAlgorithm implements
		AutomatonOptimizer<FSA> {

	/**
	 * The GBA to be optimized.
	 */
	private FSA aut = null;

	/**
	 * The set of MSCCs in the GBA.
	 */
	private Collection<StateSet> msccs = null;

	/**
	 * The accepting condition of the GBA.
	 */
	private GeneralizedBuchiAcc acc = null;

	/**
	 * The final set.
	 */
	private StateSet final_set = null;

	/**
	 * Flags read once at construction; each one switches one pruning stage in optimize.
	 */
	private final PruningFairSetsOptions option;

	public PruningFairSets() {
		this(new PruningFairSetsOptions());
	}

	public PruningFairSets(Properties o) {
		option = new PruningFairSetsOptions(o);
	}

	/**
	 * Is the given MSCC fair, i.e., not thin and satisfies the GBA's accepting
	 * condition.
	 * 
	 * @param mscc
	 *            the MSCC.
	 * @return true if so.
	 */
	private boolean isFair(StateSet mscc) {
		// A single state forms a cycle only through a self-loop, so without one the MSCC can
		// accept no run and is never fair.
		if (mscc.size() == 1) {
			if (aut.getTransitionsFromStateToState(mscc.first(), mscc.first()).length == 0) {
				return false;
			}
		}
		// Fair only if the MSCC meets every acceptance set; with no acceptance sets, any non-thin
		// MSCC counts as fair.
		for (StateSet set : acc.get()) {
			if (Sets.intersect(mscc, set).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes the states not in the final set from every fair set.
	 */
	private void pruningStatesNotInFinal() {
		for (StateSet set : acc.get()) {
			// Iterates over an array copy because the set is changed while it is walked.
			for (State s : set.toArray(new State[] {})) {
				if (!final_set.contains(s)) {
					set.remove(s);
				}
			}
		}
	}

	/**
	 * Removes the states that cannot reach the final set.
	 */
	private void pruningStatesNotReachFinal() {
		// Keeps only states with a path into the final set; states outside it can lie on no
		// accepting run.
		StateSet pre = aut.getFixpointPreImage(final_set);
		for (State s : aut.getStates()) {
			if (!pre.contains(s)) {
				aut.removeState(s);
			}
		}

		// When every state is dropped, the automaton is reset to the empty language form.
		if (aut.getStateSize() == 0) {
			OmegaUtil.empty(aut);
		}
	}

	/**
	 * Removes the fair sets that contain the final set or another fair set.
	 */
	private void pruningLargerFairSet() {
		List<StateSet> sets = acc.get();
		// Removing from the list while indexing can shift a later set into slot i, which this pass
		// then skips; a set removed by the final-set test still enters the inner loop.
		for (int i = 0; i < sets.size(); i++) {
			StateSet set = sets.get(i);
			if (set.containsAll(final_set)) {
				sets.remove(set);
			}
			// A set containing another set is redundant, since visiting the smaller set infinitely
			// often already visits the larger.
			for (int j = 0; j < sets.size(); j++) {
				if (i == j) {
					continue;
				}
				if (set.containsAll(sets.get(j))) {
					sets.remove(set);
					break;
				}
			}
		}
	}

	/**
	 * Implementation of Theorem 4. Explanation: For any MSCC in the automaton,
	 * for any fair sets D_1 and D_2, if D_2 contains D_1 in the MSCC then all
	 * the states of the MSCC not in D_1 can be removed from D_2.
	 */
	private void pruningByTheorem4() {
		for (StateSet mscc : msccs) {
			for (int i = 0; i < acc.size(); i++) {
				for (int j = 0; j < acc.size(); j++) {
					if (i == j) {
						continue;
					}
					StateSet acc1 = acc.getAt(i);
					StateSet acc2 = acc.getAt(j);
					StateSet int1 = Sets.intersect(acc1, mscc);
					StateSet int2 = Sets.intersect(acc2, mscc);
					// Handles equal intersections too: with int1 == int2, acc2 is cut to acc1
					// within the MSCC, and the pair visited later then sees acc1 inside acc2.
					if (int2.containsAll(int1)) {
						// Clone, so the MSCC itself stays unchanged while rm is narrowed to its
						// states outside acc1.
						StateSet rm = mscc.clone();
						rm.removeAll(acc1);
						acc2.removeAll(rm);
					}
				}
			}
		}
	}

	/**
	 * Is the successors of p contained in that of q?
	 * 
	 * @param p
	 * @param q
	 * @return true if so.
	 */
	private boolean isSuccessorsContained(State p, State q) {
		// Successors of p is contained in q ( and the label of q covers that of p )
		if (aut.getLabelPosition() == Position.OnTransition) {
			// With labels on transitions, containment must hold for each symbol separately.
			for (String symbol : aut.getAlphabet()) {
				if (!aut.getSuccessors(q, symbol).containsAll(
						aut.getSuccessors(p, symbol))) {
					return false;
				}
			}
			return true;
		} else {
			// With labels on states, q's label must cover p's, i.e. p's literals include q's, before
			// plain successor sets are compared.
			AlphabetType atype = aut.getAlphabetType();
			if (atype.getLiteralStrings(p.getLabel()).containsAll(
					atype.getLiteralStrings(q.getLabel()))) {
				if (aut.getSuccessors(q).containsAll(aut.getSuccessors(p))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Is the predecessors of p contained in that of q?
	 * 
	 * @param p
	 * @param q
	 * @return true if so.
	 */
	private boolean isPredecessorsContained(State p, State q) {
		// Predecessors of p is contained in q
		if (aut.getLabelPosition() == Position.OnTransition) {
			for (String symbol : aut.getAlphabet()) {
				if (!aut.getPredecessors(q, symbol).containsAll(
						aut.getPredecessors(p, symbol))) {
					return false;
				}
			}
			return true;
		} else {
			AlphabetType atype = aut.getAlphabetType();
			if (atype.getLiteralStrings(p.getLabel()).containsAll(
					atype.getLiteralStrings(q.getLabel()))) {
				if (aut.getPredecessors(q).containsAll(aut.getPredecessors(p))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Implementation of Theorem 5. Explanation: for any fair set D, if the
	 * successors and predecessors of a state p in D are contained in those of
	 * another state q in D, then p is removed from D.
	 */
	private void pruningByTheorem5() {
		for (StateSet set : acc.get()) {
			// p is tested only against states still in the set, so a q already removed cannot
			// justify removing p.
			for (State p : set.toArray(new State[] {})) {
				for (State q : set.toArray(new State[] {})) {
					if (p == q || !set.contains(q)) {
						continue;
					}
					if (isSuccessorsContained(p, q)
							&& isPredecessorsContained(p, q)) {
						set.remove(p);
						// One witness q is enough; stop once p is gone.
						break;
					}
				}
			}
		}
	}

	/**
	 * Implementation of Theorem 6. Explanation: if a state q in an MSCC is such
	 * that every other state p in the MSCC is reverse simulated by q, has its
	 * successors contained in those of q, and has q as a successor, then all
	 * transitions from the other states of the MSCC to states of the MSCC other
	 * than q are removed.
	 */
	private void pruningByTheorem6() {
		Simulation unfair_sim = null;
		try {
			// Non-fair simulation, as only the reverse relation is used here.
			unfair_sim = SimulationRepository.getSimulation(aut, false);
		} catch (UnsupportedException e) {
			throw new IllegalArgumentException(e);
		}
		unfair_sim.computeReverseSimulationRelation();

		for (StateSet mscc : msccs) {
			for (State q : mscc) {
				boolean b = true;
				for (State p : mscc) {
					if (p == q) {
						continue;
					}
					if (!unfair_sim.isReverseSimulated(p, q)
							|| !isSuccessorsContained(p, q)
							|| !aut.getSuccessors(p).contains(q)) {
						b = false;
						break;
					}
				}
				if (b) {
					for (State s : mscc) {
						if (s == q) {
							continue;
						}
						// Transitions leaving the MSCC are kept; only edges inside it that avoid q
						// are dropped.
						for (Transition tran : aut.getTransitionsFromState(s)) {
							State to_state = tran.getToState();
							if (to_state == q) {
								continue;
							}
							if (mscc.contains(to_state)) {
								aut.removeTransition(tran);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Implementation of theorem 7. Explanation: within an MSCC restricted to
	 * its own transitions, if every other state q of the MSCC is related to p
	 * by both the fair direct simulation and the reverse simulation, then p is
	 * removed from every fair set.
	 */
	private void pruningByTheorem7() {
		for (StateSet mscc : msccs) {
			// A single-state MSCC has no other state to compare with.
			if (mscc.size() == 1) {
				continue;
			}
			// Simulations are computed on a copy with edges leaving this MSCC cut, so they reflect
			// behaviour inside it alone.
			FSA a = aut.clone();
			for (State s : mscc) {
				for (Transition tran : a.getTransitionsFromState(s)) {
					if (!mscc.contains(tran.getToState())) {
						a.removeTransition(tran);
					}
				}
			}
			Simulation fair_sim = null;
			Simulation unfair_sim = null;
			try {
				fair_sim = SimulationRepository.getSimulation(a, true);
				unfair_sim = SimulationRepository.getSimulation(a, false);
			} catch (UnsupportedException e) {
				throw new IllegalArgumentException(e);
			}
			fair_sim.computeDirectSimulationRelation();
			unfair_sim.computeReverseSimulationRelation();

			for (State p : mscc) {
				boolean b = true;
				for (State q : mscc) {
					if (p == q) {
						continue;
					}
					b = b && fair_sim.isDirectSimulated(q, p)
							&& unfair_sim.isReverseSimulated(q, p);
				}
				if (b) {
					for (StateSet set : acc.get()) {
						set.remove(p);
					}
				}
			}
		}
	}

	/**
	 * Implementation of theorem 8.
	 */
	private void pruningByTheorem8() {
		for (State p : aut.getStates()) {
			// Only accepting states without self-loops are candidates.
			if (!acc.contains(p) || aut.getTransitionsFromStateToState(p, p).length > 0) {
				continue;
			}
			for (StateSet set : acc.get()) {
				if (!set.contains(p)) {
					continue;
				}
				StateSet tmp = new StateSet();
				for (StateSet mscc : msccs) {
					if (mscc.contains(p)) {
						tmp.addAll(mscc);
					}
				}
				// tmp holds p's MSCC minus this fair set, plus p, so a path stays away from the
				// set's other states.
				tmp.removeAll(set);
				tmp.add(p);
				// If p cannot return to itself while avoiding the set's other states, every cycle
				// through p also visits another state of the set, so p may be dropped.
				if (!OmegaUtil.hasPath(aut, tmp, p, p)) {
					set.remove(p);
				}
			}
		}
	}

	/**
	 * Is the GBA weak?
	 * 
	 * @return true if so.
	 */
	private boolean isWeak() {
		boolean weak = true;
		for (StateSet mscc : msccs) {
			boolean contained = true;
			boolean missesSomeSet = false;
			{
				for (StateSet set : acc.get()) {
					contained = contained && set.containsAll(mscc);
					// Set when the MSCC misses at least one acceptance set.
					missesSomeSet = missesSomeSet || Sets.intersect(mscc, set).isEmpty();
				}
			}
			// Weak means each MSCC lies inside every acceptance set or misses at least one of
			// them.
			weak = weak && (contained || missesSomeSet);
		}
		return weak;
	}

	/**
	 * Implementation of Theorem 9.
	 */
	private void pruningByTheorem9() {
		if (isWeak()) {
			GeneralizedBuchiAcc a = new GeneralizedBuchiAcc();
			// For a weak GBA, one set, the union of fair MSCCs, gives the same acceptance.
			a.add(final_set);
			aut.setAcc(a);
		}
	}

	@Override
	public void optimize(FSA aut) {
		// check preconditions
		if (aut == null || !(aut.getAcc() instanceof GeneralizedBuchiAcc)) {
			throw new IllegalArgumentException(
					"A generalized Büchi automaton is required for this operation.");
		}

		this.aut = aut;
		msccs = OmegaUtil.getMSCCs(aut);// find all the MSCCs in the GBA.
		acc = (GeneralizedBuchiAcc) aut.getAcc(); // GBA's accepting condition
		// final_set is the union of all fair MSCCs and stays fixed while later stages change the
		// automaton and acc.
		final_set = new StateSet(); // the final fair set.
		for (StateSet mscc : msccs) { // compute the value of final_set.
			if (isFair(mscc)) {
				final_set.addAll(mscc);
			}
		}

		// Stage order matters: later stages read the acceptance sets and automaton left by earlier
		// ones, while msccs and final_set are not recomputed.
		if (option.isPruningStatesNotInFinalSet()) {
			appendStageMessage("Pruning states not in the final set.\n");
			pruningStatesNotInFinal();
		}
		if (option.isPruningStatesNotReachFinalSet()) {
			appendStageMessage("Pruning states not reaching the final set.\n");
			pruningStatesNotReachFinal();
		}
		if (option.isPruningLargerFairSets()) {
			appendStageMessage("Pruning fair sets that contain another fair set or the final set.\n");
			pruningLargerFairSet();
		}
		if (option.isPruningByTheorem4()) {
			appendStageMessage("Pruning fair sets by Theorem 4.\n");
			pruningByTheorem4();
		}
		if (option.isPruningByTheorem5()) {
			appendStageMessage("Pruning fair sets by Theorem 5.\n");
			pruningByTheorem5();
		}
		if (option.isPruningByTheorem6()) {
			appendStageMessage("Pruning fair sets by Theorem 6.\n");
			pruningByTheorem6();
		}
		if (option.isPruningByTheorem7()) {
			appendStageMessage("Pruning fair sets by Theorem 7.\n");
			pruningByTheorem7();
		}
		if (option.isPruningByTheorem8()) {
			appendStageMessage("Pruning fair sets by Theorem 8.\n");
			pruningByTheorem8();
		}
		if (option.isPruningByTheorem9()) {
			appendStageMessage("Pruning fair sets by Theorem 9.\n");
			pruningByTheorem9();
		}
	}

}
