/*
 * Builds an omega-regular expression from an automaton, which the constructor first converts to
 * the NBW type. getOmegaRegularExpression runs an REExtractor to get a regular expression for the
 * words between each pair of states. For every pair of an initial state and an accepting state it
 * then forms a prefix-and-loop singleton. These singletons are joined into one union and
 * simplified. The result is cached in ore, so later calls return it without running the extraction
 * again.
 */
package org.pelrenex.goal.core.logic.ore;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.re.REExtractor;
import org.pelrenex.goal.core.logic.re.RegularExpression;
import org.pelrenex.goal.core.util.BinaryMap;

public class OREExtractor extends AbstractAlgorithm {

	private FSA aut = null;
	private ORExpression ore = null;

	public OREExtractor(Automaton aut) {
		this.aut = (FSA) AutomatonType.NBW.convert(aut);
	}

	public ORExpression getOmegaRegularExpression() {
		if (ore != null) {
			return ore;
		}

		FSA fsa = aut;
		BuchiAcc acc = (BuchiAcc) fsa.getAcc();
		REExtractor extractor = new REExtractor(fsa);
		addSubAlgorithm(extractor);
		setCurrentProgress(0);
		setDeterministicProgress(true);
		// The progress total is the extractor's own steps plus one step per (initial, accepting)
		// pair; for example, 2 initial and 3 accepting states add 6 steps, matching the
		// addProgress(1) calls below.
		setMaximalProgress(extractor.getMaximalProgress()
				+ fsa.getInitialStates().size() * acc.size());

		BinaryMap<State, State, RegularExpression> map = extractor
				.getWordsMap();
		Set<ORExpression> set = new HashSet<ORExpression>();
		for (State init : fsa.getInitialStates()) {
			for (State q : acc.get()) {
				// The prefix reads the initial state to q, and the suffix loops from q back to q.
				RegularExpression prefix = map.get(init, q);
				RegularExpression suffix = map.get(q, q);
				// Identical singletons collapse in the HashSet, because ORESingleton equality
				// compares prefix and suffix.
				set.add(new ORESingleton(prefix, suffix));
				addProgress(1);
			}
		}
		// With no initial or no accepting states the set is empty, and create returns the
		// singleton whose prefix and suffix are both REEmpty.
		this.ore = OREUnion.create(set);
		this.ore = (ORExpression) LogicSimplifier.simplify(ore);
		return this.ore;
	}
}
