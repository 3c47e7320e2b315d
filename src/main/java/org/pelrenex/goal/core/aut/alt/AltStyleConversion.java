package org.pelrenex.goal.core.aut.alt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Sets;

/**
 * Builds the dual-style automaton: each choice of one state from each successor set becomes one
 * output successor set.
 */
public class AltStyleConversion extends AbstractAlgorithm implements
		Conversion<AltAutomaton, AltAutomaton> {

	private Map<AltState, AltState> map = null;
	private AltAutomaton input = null;
	private AltAutomaton output = null;

	public AltStyleConversion() {
		super();
	}

	public AltStyleConversion(Properties options) {
		super(options);
	}

	private boolean hasState(AltState state) {
		return map.containsKey(state);
	}

	private AltState getState(AltState state) {
		AltState s = map.get(state);
		if (s == null) {
			// Output states are created lazily, once per input state, and inherit initial status
			// and acceptance.
			s = output.createState();
			s.setDescription(state.getDisplayName());

			if (input.containsInitialState(state)) {
				output.addInitialState(s);
			}

			// Make sure that the accepting condition is set correctly
			OmegaUtil.imitateAcceptance(output.getAcc(), s, input.getAcc(),
					state, OmegaUtil.AcceptanceAction.SAME);

			map.put(state, s);
		}
		return s;
	}

	@Override
	public AltAutomaton convert(AltAutomaton alt) {
		// Copy the input automaton
		input = alt.clone();
		// Expand the alphabet if empty
		boolean aux = input.getAtomicPropositions().length == 0;
		if (aux) {
			input.expandAlphabet("aux");
		}
		// And complete its transitions
		input.completeTransitions();
		// Create the output automaton
		output = new AltAutomaton(input.getAlphabetType(),
				input.getLabelPosition(), input.getAltStyle().getDual());
		output.expandAlphabet(input.getAtomicPropositions());
		// Use a new acceptance condition of the same kind
		output.setAcc(input.getAcc().newInstance());
		// The map that maps input states to output states
		// S \in Input -> S' \in Output
		map = new HashMap<AltState, AltState>();

		// Each reachable input state is expanded once, guarded by the map.
		for (State in_init : input.getInitialStates()) {
			AltState in_alt_init = (AltState) in_init;
			if (!hasState(in_alt_init)) {
				getState(in_alt_init);
				expand(in_alt_init);
			}
		}

		if (aux) {
			output.contractAlphabet("aux");
		}

		return output;
	}

	private void expand(AltState in_init) {

		// Start with the initial information.
		Stack<AltState> stack = new Stack<AltState>();
		stack.push(in_init);

		String[] alphabet = input.getAlphabet();

		while (!stack.isEmpty()) {
			// Get the current predecessor of the input automaton and its
			// corresponding predecessor of the output automaton
			AltState in_pred = stack.pop();
			AltState out_pred = getState(in_pred);

			for (String symbol : alphabet) {
				// The combinational successor sets for <in_pred, symbol>
				Set<Set<State>> in_succs_combin = Sets.combinations(input
						.getAltSuccessors(in_pred, symbol).toArray(
								new StateSet[0]));
				for (Set<State> in_succs : in_succs_combin) {
					Set<AltState> out_succs = new HashSet<AltState>();
					// Expand each successor sets of the input automaton
					for (State in_succ : in_succs) {
						AltState in_alt_succ = (AltState) in_succ;
						// Pushed only when not yet mapped; getState then maps it, so each state
						// enters the stack once.
						if (!hasState(in_alt_succ)) {
							stack.push(in_alt_succ);
						}
						AltState out_succ = getState(in_alt_succ);
						out_succs.add(out_succ);
					}
					// Add the transitions for the output automaton
					output.createTransition(out_pred, out_succs, symbol);
				}

			}

		}

	}
}
