package org.pelrenex.goal.core.aut.opt;

import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Relation;

/**
 * <p>
 * Implementation of the simulation-based optimization of B端chi automata.
 * </p>
 *
 */
public class SimulationOptimizer extends AbstractAlgorithm implements
		AutomatonOptimizer<FSA> {
	private static Logger log = Logger.getLogger(SimulationOptimizer.class
			.toString());

	// ***********************
	// public API starts
	// ***********************
	/**
	 * Initializes the optimization algorithm with default options.
	 */
	public SimulationOptimizer() {
		this(new SimulationOptimizerOptions());
	}

	/**
	 * Initializes the optimization algorithm with a set of options.
	 * 
	 * @param options
	 *            options
	 */
	public SimulationOptimizer(Properties options) {
		super(options);
	}

	/**
	 * Performs the direct-simulation step with selected direct simulation
	 * procedure.
	 * 
	 * @param aut
	 *            a B端chi automaton
	 * @throws IllegalArgumentException
	 *             if the selected simulation procedure is unsupported
	 */
	public void directSimplify(FSA aut) throws IllegalArgumentException {
		appendStepMessage("Computing direct-simulation relation.\n");
		Simulation sim = null;
		// State-based acceptance uses whichever procedure the "Simulation" preference names. Any
		// other acceptance position always falls back to NaiveSimulation, so the preference is
		// ignored there.
		if (aut.getAcc().getAcceptanceOn() == Position.OnState) {
			try {
				sim = SimulationRepository.getSimulation(Preference
						.getPreference("Simulation"), aut);
			} catch (UnsupportedException e) {
				// Only UnsupportedException is wrapped here. An unknown name or an automaton of
				// the wrong type already arrives from the repository as an
				// IllegalArgumentException.
				throw new IllegalArgumentException(e);
			}
		} else {
			sim = new NaiveSimulation(aut);
		}
		sim.computeDirectSimulationRelation();
		appendStepMessage("Finished computing direct-simulation relation.\n");
		directSimplify(aut, sim);
	}

	/**
	 * Performs the direct-simulation step with the given simulation relation.
	 * 
	 * @param aut
	 *            a B端chi automaton
	 * @param sim
	 *            simulation implementation
	 */
	public void directSimplify(FSA aut, Simulation sim) {
		// Order matters. Merging and transition pruning can leave states that are dead or
		// unreachable, so both cleanups run last, dead removal first. The relation in sim is not
		// recomputed between steps, so pruning uses the relation computed before merging.
		if (getOptions().getPropertyAsBoolean(
				SimulationOptimizerOptions.O_ApplyDirectSimulationEquivalence)) {
			directSimplifyByDirectSimulationEquivalence(aut, sim);
		}
		if (getOptions().getPropertyAsBoolean(
				SimulationOptimizerOptions.O_ApplyDirectSimulation)) {
			directSimplifyByDirectSimulation(aut, sim);
		}
		if (getOptions().getPropertyAsBoolean(
				SimulationOptimizerOptions.O_ReduceDeadStates)) {
			StateReducer.removeDead(aut);
		}
		if (getOptions().getPropertyAsBoolean(
				SimulationOptimizerOptions.O_ReduceUnreachableStates)) {
			StateReducer.removeUnreachable(aut);
		}
		appendStepMessage("Finished simplifying by direct-simulation.\n");
	}

	/**
	 * <p>
	 * Direct-simulation equivalence: Based on Corollary 2.
	 * </p>
	 * 
	 * @param aut
	 *            a non-deterministic B端chi automaton
	 * @param sim
	 *            direct-simulation
	 */
	public void directSimplifyByDirectSimulationEquivalence(FSA aut,
			Simulation sim) {
		appendStepMessage("Simplifying by direct-simulation equivalence.\n");
		// Corollary 2
		if (aut.getAcc().getAcceptanceOn() == Position.OnState) {
			// Each equivalence class is folded into its first element q. A class of one has
			// nothing to merge, so it is skipped.
			for (Set<State> set : sim.getDirectSimulationEquivalentSets()) {
				if (set.size() < 2) {
					continue;
				}
				log.fine("Direct simulated set: " + set.toString());
				StateList states = new StateList(set);
				State q = states.get(0);
				for (int i = 1; i < states.size(); i++) {
					State p = states.get(i);
					log.fine("Check Corollary 2 =====>");
					// The initial mark moves from p to q. After the loop below p has no incoming
					// transitions left, so it is unreachable until unreachable-state removal drops
					// it.
					if (aut.containsInitialState(p)) {
						aut.removeInitialState(p);
						aut.addInitialState(q);
						log.fine("  Change initial state from " + p + " to "
								+ q);
					}
					// Each edge s-x->p is recreated as s-x->q with the same label. A self-loop on
					// p therefore becomes p-x->q.
					for (Transition tp : aut.getTransitionsToState(p)) {
						State s = tp.getFromState();
						log.fine("  Consider s = " + s + ", p = " + p
								+ ", q = " + q);
						aut.removeTransition(tp);
						aut.createTransition(s, q, tp.getLabel());
					}
				}
			}
		} else {
			for (Set<State> set : sim.getDirectSimulationEquivalentSets()) {
				if (set.size() < 2) {
					continue;
				}
				StateList states = new StateList(set);
				State q = states.get(0);
				for (int i = 1; i < states.size(); i++) {
					State p = states.get(i);
					if (aut.containsInitialState(p)) {
						aut.removeInitialState(p);
						aut.addInitialState(q);
					}
					// With acceptance on transitions, incoming edges are copied to q through
					// OmegaUtil with the IMPLIES action instead of being rebuilt from the label
					// alone. Only then are p's incoming edges removed.
					OmegaUtil.copyInTransitions(p, q,
							OmegaUtil.AcceptanceAction.IMPLIES);
					aut.removeTransitions(aut.getTransitionsToState(p));
				}
			}
		}
	}

	/**
	 * <p>
	 * Direct-simulation: Based on Theorem 1.
	 * </p>
	 * Remove the transition (s, p) notated as s-x->p if there exists a
	 * transition (s, q) notated as s-x->q where p is directly simulated by q
	 * ({@code p <= q}). And remove the initial state p if q is a initial
	 * state where p is directly simulated by q ({@code p <= q}).
	 * 
	 * @param aut
	 *            Non-deterministic B端chi automaton
	 * @param sim
	 *            direct-simulation
	 */
	public void directSimplifyByDirectSimulation(FSA aut, Simulation sim) {
		appendStepMessage("Simplifying by direct-simulation.\n");
		// Theorem 1
		Relation<State> dsr = sim.getDirectSimulationRelation();
		if (aut.getAcc().getAcceptanceOn() == Position.OnState) {
			// Every pair p <= q from the relation map is visited. If q is initial, p stops being
			// initial. An edge s-x->p is dropped when s also reaches q on x.
			for (State p : dsr.getRelation().keySet()) {
				for (State q : dsr.getRelation().get(p)) {
					// States can be directly simulated by themselves.
					if (p == q) {
						continue;
					}
					log.fine(p + " is directed simulated by " + q);
					log.fine("Check Theorem 1 ======>");
					if (aut.containsInitialState(q)) {
						log.fine("  Remove from initial state: " + p);
						aut.removeInitialState(p);
					}
					for (Transition tp : aut.getTransitionsToState(p)) {
						State s = tp.getFromState();
						log.fine("  Consider s = " + s + ", p = " + p
								+ ", q = " + q);
						if (aut.getSuccessors(s, tp.getLabel()).contains(q)) {
							aut.removeTransition(tp);
							log.fine("  Remove transition: " + tp);
						}
					}
				}
			}
		} else {
			for (State p : dsr.getRelation().keySet()) {
				for (State q : dsr.getRelation().get(p)) {
					if (p == q) { // States can be directly simulated by
						continue; // themselves.
					}
					if (aut.containsInitialState(q)) {
						aut.removeInitialState(p);
					}
					for (Transition tp : aut.getTransitionsToState(p)) {
						State s = tp.getFromState();
						// The edge s-x->q must exist with the same label, and it must also fairly
						// simulate tp in its acceptance. Merely reaching q on x is not enough
						// here.
						Transition tq = aut.getTransitionFromStateToState(s, q,
								tp.getLabel());
						if (tq != null
								&& AbstractSimulation.isFairTransitionSimulated(
										aut, tp, tq)) {
							aut.removeTransition(tp);
						}
					}
				}
			}
		}
	}

	/**
	 * Performs the reverse simulation step with selected reverse simulation
	 * procedure.
	 * 
	 * @param aut
	 *            a non-deterministic B端chi automaton
	 * @throws IllegalArgumentException
	 *             if the selected simulation procedure is unsupported
	 */
	public void reverseSimplify(FSA aut) throws IllegalArgumentException {
		appendStepMessage("Computing reverse-simulation relation.\n");
		Simulation sim = null;
		if (aut.getAcc().getAcceptanceOn() == Position.OnState) {
			try {
				sim = SimulationRepository.getSimulation(Preference
						.getPreference("Simulation"), aut);
			} catch (UnsupportedException e) {
				throw new IllegalArgumentException(e);
			}
		} else {
			sim = new NaiveSimulation(aut);
		}
		sim.computeReverseSimulationRelation();
		appendStepMessage("Finished computing reverse-simulation relation.\n");
		reverseSimplify(aut, sim);
	}

	/**
	 * Performs the reverse-simulation step with the given simulation relation.
	 * 
	 * @param aut
	 *            a non-deterministic B端chi automaton
	 * @param sim
	 *            simulation implementation
	 */
	public void reverseSimplify(FSA aut, Simulation sim) {
		// Unlike the direct step, unreachable states are removed before dead ones.
		if (getOptions()
				.getPropertyAsBoolean(
						SimulationOptimizerOptions.O_ApplyReverseSimulationEquivalence)) {
			reverseSimplifyByReverseSimulationEquivalence(aut, sim);
		}
		if (getOptions().getPropertyAsBoolean(
				SimulationOptimizerOptions.O_ApplyReverseSimulation)) {
			reverseSimplifyByReverseSimulation(aut, sim);
		}
		if (getOptions().getPropertyAsBoolean(
				SimulationOptimizerOptions.O_ReduceUnreachableStates)) {
			StateReducer.removeUnreachable(aut);
		}
		if (getOptions().getPropertyAsBoolean(
				SimulationOptimizerOptions.O_ReduceDeadStates)) {
			StateReducer.removeDead(aut);
		}
		appendStepMessage("Finished simplifying by reverse-simulation.\n");
	}

	/**
	 * <p>
	 * Reverse-simulation equivalence: Based on Corollary 4.
	 * </p>
	 * 
	 * @param aut
	 *            a non-deterministic B端chi automaton
	 * @param sim
	 *            simulation implementation
	 */
	public void reverseSimplifyByReverseSimulationEquivalence(FSA aut,
			Simulation sim) {
		appendStepMessage("Simplifying by reverse-simulation equivalence.\n");
		// Corollary 4
		if (aut.getAcc().getAcceptanceOn() == Position.OnState) {
			// Each reverse-equivalence class is folded into its first element q by moving the
			// outgoing edges of the other members onto q. Initial states are left alone. A member
			// p keeps no outgoing edges, so dead-state removal can drop it.
			for (Set<State> set : sim.getReverseSimulationEquivalentSets()) {
				if (set.size() < 2) {
					continue;
				}
				log.fine("Reverse simulated set: " + set.toString());
				StateList states = new StateList(set);
				State q = states.get(0);
				for (int i = 1; i < states.size(); i++) {
					State p = states.get(i);
					log.fine("Check Corollary 4 =====>");
					log.fine("  Consider p = " + p + ", q = " + q);
					for (Transition tp : aut.getTransitionsFromState(p)) {
						aut.removeTransition(tp);
						aut.createTransition(q, tp.getToState(), tp.getLabel());
						log.fine("  Remove transition: " + tp);
					}
				}
			}
		} else {
			for (Set<State> set : sim.getReverseSimulationEquivalentSets()) {
				if (set.size() < 2) {
					continue;
				}
				StateList states = new StateList(set);
				State q = states.get(0);
				for (int i = 1; i < states.size(); i++) {
					State p = states.get(i);
					// With acceptance on transitions, outgoing edges are copied through OmegaUtil
					// with the IMPLIES action before p's own outgoing edges are removed.
					OmegaUtil.copyOutTransitions(p, q,
							OmegaUtil.AcceptanceAction.IMPLIES);
					aut.removeTransitions(aut.getTransitionsFromState(p));
				}
			}
		}
	}

	/**
	 * <p>
	 * Reverse-simulation: Based on Theorem 2.
	 * </p>
	 * 
	 * @param aut
	 *            a non-deterministic B端chi automaton
	 * @param sim
	 *            simulation implementation
	 */
	public void reverseSimplifyByReverseSimulation(FSA aut, Simulation sim) {
		appendStepMessage("Simplifying by reverse-simulation.\n");
		// Theorem 2
		Relation<State> rsr = sim.getReverseSimulationRelation();
		if (aut.getAcc().getAcceptanceOn() == Position.OnState) {
			for (State p : rsr.getRelation().keySet()) {
				// An edge p-x->t is dropped when q-x->t also exists. With q = p that test would
				// match every outgoing edge, so self pairs are skipped.
				for (State q : rsr.getRelation().get(p)) {
					if (p == q) { // States can always be reverse simulated by
						continue; // themselves.
					}
					log.fine(p + " is reverse simulated by " + q);
					log.fine("Check Theorem 2 =====>");
					log.fine("  Consider p = " + p + ", q = " + q);
					for (Transition tp : aut.getTransitionsFromState(p)) {
						if (aut.getSuccessors(q, tp.getLabel()).contains(
								tp.getToState())) {
							aut.removeTransition(tp);
							log.fine("  Remove transition: " + tp);
						}
					}
				}
			}
		} else {
			for (State p : rsr.getRelation().keySet()) {
				for (State q : rsr.getRelation().get(p)) {
					if (p == q) { // States can be reverse-simulated
						continue; // by themselves.
					}
					for (Transition tp : aut.getTransitionsFromState(p)) {
						// Here q must have an edge with the same label to the same target, and
						// that edge must fairly simulate tp.
						Transition tq = aut.getTransitionFromStateToState(q,
								tp.getToState(), tp.getLabel());
						if (tq != null
								&& AbstractSimulation.isFairTransitionSimulated(
										aut, tp, tq)) {
							aut.removeTransition(tp);
						}
					}
				}
			}
		}
	}

	/**
	 * Performs simulation-based optimization of B端chi automata by applying
	 * direct-simulation and then reverse-simulation simplification.
	 * 
	 * @param aut
	 *            Non-deterministic B端chi automaton
	 */
	@Override
	public void optimize(FSA aut) throws IllegalArgumentException {
		// && binds tighter than ||. The cast to ParityAcc happens only after isNPW holds. A null
		// automaton, or a parity automaton whose acceptance is not valid, is returned unchanged.
		if (aut == null || OmegaUtil.isNPW(aut)
				&& !OmegaUtil.isValidParityAcc((ParityAcc) aut.getAcc())) {
			return;
		}
		// The alphabet is contracted afterwards only when this call expanded it. An automaton that
		// already had letters keeps its alphabet.
		boolean expand = OmegaUtil.expandEmptyAlphabet(aut);
		aut.completeTransitions();
		appendStageMessage("Stage of direct-simulation simplification.\n");
		directSimplify(aut);
		appendStageMessage("Stage of reverse-simulation simplification.\n");
		reverseSimplify(aut);
		appendStageMessage("Finished simulation simplification.\n");
		if (expand) {
			OmegaUtil.contractEmptyAlphabet(aut);
		}
	}

	/**
	 * Performs simulation-based optimization of B端chi automata by applying
	 * direct-simulation and then reverse-simulation simplification with the
	 * given simulation implementation.
	 * 
	 * @param aut
	 *            Non-deterministic B端chi automaton
	 * @param sim
	 *            Simulation implementation
	 */
	public void optimize(FSA aut, Simulation sim) {
		// This overload neither computes relations nor expands an empty alphabet. The caller must
		// pass a sim that already holds both the direct and the reverse relation. The same sim
		// serves both steps even though the direct step changes aut.
		if (aut == null || OmegaUtil.isNPW(aut)
				&& !OmegaUtil.isValidParityAcc((ParityAcc) aut.getAcc())) {
			return;
		}
		aut.completeTransitions();
		appendStageMessage("Stage of direct-simulation simplification.\n");
		directSimplify(aut, sim);
		appendStageMessage("Stage of reverse-simulation simplification.\n");
		reverseSimplify(aut, sim);
		appendStageMessage("Finished simulation simplification.\n");
	}

}
