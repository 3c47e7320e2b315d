package org.pelrenex.goal.core.aut.opt;

import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * NaiveSimulation finds the direct and reverse simulation relations by
 * iterative refinement, optionally taking fairness of the acceptance
 * condition into consideration.
 * 
 */
public class NaiveSimulation extends AbstractSimulation {

	private Logger log = Logger.getLogger(NaiveSimulation.class.toString());

	/**
	 * Instantiates a new fair simulation with given automaton.
	 * 
	 * @param aut
	 *            the FSA pointer.
	 */
	public NaiveSimulation(FSA aut) {
		this(aut, true);
	}

	/**
	 * Instantiates a new simulation with given automaton.
	 * 
	 * @param aut
	 *            the FSA pointer.
	 * @param fair
	 *            whether fairness is taken into consideration.
	 */
	public NaiveSimulation(FSA aut, boolean fair) {
		super(aut, fair);
	}

	/**
	 * Determine whether two states s1 is fair-simulated by s2 for current
	 * iteration base on the computed relation.
	 * 
	 * @param s1
	 *            the s1
	 * @param s2
	 *            the s2
	 * @return true, if successful
	 */
	private boolean isOneStepDirectSimulated(State s1, State s2) {
		boolean has_succ_simulated;
		// With state acceptance, fairness is checked once on the pair itself, before any successor
		// is looked at.
		if (fair && aut.getAcc().getAcceptanceOn() == Position.OnState && !isFairStateSimulated(aut, s1, s2)) {
			return false;
		}

		// Labels on states: s2 must cover s1's label, and every successor of s1 must be simulated
		// by some successor of s2.
		if (aut.getLabelPosition() == Position.OnState) {
			if (!isStateSymbolSimulated(aut.getAlphabetType(), s1, s2)) {
				return false;
			}
			StateSet succs1 = getSuccessors(s1);
			StateSet succs2 = getSuccessors(s2);
			for (State succ1 : succs1) {
				has_succ_simulated = false;
				for (State succ2 : succs2) {
					if (dsr.hasRelation(succ1, succ2)) {
						has_succ_simulated = true;
						break;
					}
				}
				if (!has_succ_simulated) {
					return false;
				}
			}

		} else if (aut.getAcc().getAcceptanceOn() == Position.OnState) {
			for (String symbol : this.alphabet) {
				StateSet succs1 = getSuccessors(s1, symbol);
				StateSet succs2 = getSuccessors(s2, symbol);
				for (State succ1 : succs1) {
					has_succ_simulated = false;
					for (State succ2 : succs2) {
						if (dsr.hasRelation(succ1, succ2)) {
							has_succ_simulated = true;
							break;
						}
					}
					if (!has_succ_simulated) {
						return false;
					}
				}
			}
		} else {
			// Transition acceptance: each transition of s1 needs a matching transition of s2 whose
			// target simulates and, when fair, whose acceptance dominates.
			for (String symbol : this.alphabet) {
				for (Transition t1 : aut.getTransitionsFromState(s1, symbol)) {
					has_succ_simulated = false;
					for (Transition t2 : aut.getTransitionsFromState(s2, symbol)) {
						if (dsr.hasRelation(t1.getToState(), t2.getToState())
								&& (!fair || isFairTransitionSimulated(aut, t1, t2))) {
							has_succ_simulated = true;
							break;
						}
					}
					if (!has_succ_simulated) {
						return false;
					}
				}
			} // end for String symbol
		}
		return true;
	}

	/**
	 * Determine whether two states s1 is reverse fair-simulated by s2 for the
	 * current iteration based on the computed relation.
	 * 
	 * @param s1
	 *            the s1.
	 * @param s2
	 *            the s2.
	 * @return true, if successful
	 */
	private boolean isOneStepReverseSimulated(State s1, State s2) {
		boolean has_pred_simulated;
		if (fair && aut.getAcc().getAcceptanceOn() == Position.OnState && !isFairStateSimulated(aut, s1, s2)) {
			return false;
		}

		// An initial state may only be reverse-simulated by another initial state.
		if (aut.containsInitialState(s1) && !aut.containsInitialState(s2)) {
			return false;
		}

		if (aut.getLabelPosition() == Position.OnState) {
			if (!isStateSymbolSimulated(aut.getAlphabetType(), s1, s2)) {
				return false;
			}
			StateSet preds1 = getPredecessors(s1);
			StateSet preds2 = getPredecessors(s2);
			for (State pred1 : preds1) {
				has_pred_simulated = false;
				for (State pred2 : preds2) {
					if (rsr.hasRelation(pred1, pred2)) {
						has_pred_simulated = true;
						break;
					}
				}
				if (!has_pred_simulated) {
					return false;
				}
			}

		} else if (aut.getAcc().getAcceptanceOn() == Position.OnState) {
			for (String symbol : this.alphabet) {
				StateSet preds1 = getPredecessors(s1, symbol);
				StateSet preds2 = getPredecessors(s2, symbol);
				for (State pred1 : preds1) {
					has_pred_simulated = false;
					for (State pred2 : preds2) {
						if (rsr.hasRelation(pred1, pred2)) {
							has_pred_simulated = true;
							break;
						}
					}
					if (!has_pred_simulated) {
						return false;
					}
				}
			}
		} else {
			for (String symbol : this.alphabet) {
				for (Transition t1 : aut.getTransitionsToState(s1, symbol)) {
					has_pred_simulated = false;
					// Matches incoming transitions by their source states under rsr, using the
					// same fairness rule as the direct case.
					for (Transition t2 : aut.getTransitionsToState(s2, symbol)) {
						if (rsr.hasRelation(t1.getFromState(), t2.getFromState())
								&& (!fair || isFairTransitionSimulated(aut, t1, t2))) {
							has_pred_simulated = true;
							break;
						}
					}
					if (!has_pred_simulated) {
						return false;
					}
				}
			} // end for String symbol
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.pelrenex.goal.core.aut.opt.Simulation#computeDirectSimulationRelation()
	 */
	@Override
	public void computeDirectSimulationRelation() {
		// initialize the current relation to be V*V
		State[] states = aut.getStates();
		// Starts from the full relation and only removes pairs, so the result is the greatest
		// fixpoint.
		for (State s1 : states) {
			for (State s2 : states) {
				dsr.addRelation(s1, s2);
			}
		}
		boolean changed;
		// while any relation is changed
		while (true) {
			changed = false;

			// for every relation <Si, Sj>, test whether Sj simulates Si
			// for every Si in V
			for (State s1 : dsr.getRelation().keySet().toArray(new State[0])) {
				// for every Sj related to Si
				for (State s2 : dsr.getRelation().get(s1).toArray(new State[0])) {
					// if Sj does not simulate Si
					if (!isOneStepDirectSimulated(s1, s2)) {
						changed = true;
						// Removals take effect right away, so later checks in the same pass
						// already see them; the loop ends after a pass that removes nothing.
						dsr.removeRelation(s1, s2);
					}
				}
			}

			if (changed == false) {
				break;
			}
		}
		// Adds to dser without clearing it, so calling this twice keeps the classes from earlier
		// runs.
		for (Set<State> set : dsr.getEquivalenceClasses()) {
			log.fine("Direct Equiv Class: " + set);
			dser.add(new StateSet(set));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.pelrenex.goal.core.aut.opt.Simulation#computeReverseSimulationRelation()
	 */
	@Override
	public void computeReverseSimulationRelation() {
		// initialize the current relation to be V*V
		State[] states = aut.getStates();
		// Same refinement as the direct relation, using the reverse one-step check.
		for (State s1 : states) {
			for (State s2 : states) {
				rsr.addRelation(s1, s2);
			}
		}
		boolean changed;
		// while any relation is changed
		while (true) {
			changed = false;

			// for every relation <Si, Sj>, test whether Sj simulates Si
			// for every Si in V
			for (State s1 : rsr.getRelation().keySet().toArray(new State[0])) {
				// for every Sj related to Si
				for (State s2 : rsr.getRelation().get(s1).toArray(new State[0])) {
					// if Sj does not simulate Si
					if (!isOneStepReverseSimulated(s1, s2)) {
						changed = true;
						rsr.removeRelation(s1, s2);
					}
				}
			}

			if (!changed) {
				break;
			}
		}
		for (Set<State> set : rsr.getEquivalenceClasses()) {
			log.fine("Reverse Equiv Class: " + set);
			rser.add(new StateSet(set));
		}
	}
}
