package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.propositional.PL;
import org.pelrenex.goal.core.logic.propositional.PLNegation;
import org.pelrenex.goal.core.util.BinaryMap;

/**
 * Builds synchronous or asynchronous products of label-on-transition automata, or of a game and an
 * automaton. Each product state records the IDs of its two component states under FIRST and
 * SECOND, and the exploration finds the components again through these IDs.
 */
public class Product extends AbstractAlgorithm {

	public static final String O_ASYNCHRONOUS;

	static {
		O_ASYNCHRONOUS = "ProductAsynchronous";
		// The default is synchronous, so getProduct only switches to the asynchronous product when
		// this preference is set to true.
		Preference.setDefault(O_ASYNCHRONOUS, false);
	}

	public static final String FIRST = Product.class.getName() + ".First";
	public static final String SECOND = Product.class.getName() + ".Second";

	/**
	 * Constructs an instance of operation.
	 */
	public Product() {

	}

	/**
	 * Constructs an instance of operation.
	 */
	public Product(Properties options) {
		super(options);
	}

	/**
	 * Create a state from state1 and state2 with a new description in the
	 * result, as "s1, s2".
	 * 
	 * @param aut
	 *            the automaton to create the state.
	 * @param state1
	 *            the first state.
	 * @param state2
	 *            the second state.
	 * @return a state from state1 and state2 with a new description in the
	 *         result.
	 */
	private State createState(Automaton aut, State state1, State state2) {
		// The ID properties are the only link from a product state back to its pair. The worklists
		// rely on them because the components are clones, so their state objects differ from the
		// caller's.
		State res = aut.createState();
		res.getProperties().setProperty(FIRST, state1.getID());
		res.getProperties().setProperty(SECOND, state2.getID());
		res.setDescription(state1.getDisplayName() + ", "
				+ state2.getDisplayName());
		// A product state takes the owner of its game state from the first component. This means
		// the game always has to be passed first.
		if (state1 instanceof GameState) {
			GameState gs = (GameState) state1;
			((GameState) res).setPlayer(gs.getPlayer());
		}
		return res;
	}

	public FSA getProduct(FSA aut1, FSA aut2) {
		if (getOptions().getPropertyAsBoolean(O_ASYNCHRONOUS)) {
			return getAsynchronousProduct(aut1, aut2);
		}
		return getSynchronousProduct(aut1, aut2);
	}

	public Game getProduct(Game game, FSA aut) {
		if (getOptions().getPropertyAsBoolean(O_ASYNCHRONOUS)) {
			return getAsynchronousProduct(game, aut);
		}
		return getSynchronousProduct(game, aut);
	}

	/**
	 * Returns the synchronous product of two automata with the same alphabet.
	 * 
	 * @param aut1
	 *            the finite state automaton aut1.
	 * @param aut2
	 *            the finite state automaton aut2.
	 * @return the synchronous product of two automata with the same alphabet.
	 */
	public FSA getSynchronousProduct(FSA aut1, FSA aut2) {
		return (FSA) takeSynchronousProduct(aut1, aut2);
	}

	public FSA getSynchronousProduct(FSA aut1, FSA aut2,
			Map<Proposition, PL> pmap) {
		return (FSA) takeSynchronousProduct(aut1, aut2, pmap);
	}

	/**
	 * Returns the synchronous product of a direct game and an automaton with
	 * the same alphabet.
	 * 
	 * @param game
	 *            the input direct game.
	 * @param aut
	 *            the finite state automaton.
	 * @return the synchronous product of a direct game and an automaton with
	 *         the same alphabet.
	 */
	public Game getSynchronousProduct(Game game, FSA aut) {
		return (Game) takeSynchronousProduct(game, aut);
	}

	public Game getSynchronousProduct(Game game, FSA aut,
			Map<Proposition, PL> pmap) {
		return (Game) takeSynchronousProduct(game, aut, pmap);
	}

	/**
	 * Returns the asynchronous product of two finite-state automata.
	 * 
	 * @param aut1
	 *            the finite state automaton aut1.
	 * @param aut2
	 *            the finite state automaton aut2.
	 * @return the asynchronous product of two finite-state automata.
	 */
	public FSA getAsynchronousProduct(FSA aut1, FSA aut2) {
		return (FSA) takeAsynchronousProduct(aut1, aut2);
	}

	/**
	 * Returns the asynchronous product of an automaton and a direct game with
	 * the same alphabet.
	 * 
	 * @param aut
	 *            the finite state automaton.
	 * @param game
	 *            the input direct game.
	 * @return the asynchronous product of an automaton and a direct game with
	 *         the same alphabet.
	 */
	public Game getAsynchronousProduct(Game game, FSA aut) {
		return (Game) takeAsynchronousProduct(game, aut);
	}

	/**
	 * Maps each literal of the symbol through the proposition map, negating it for a negative
	 * literal. A proposition that is missing from the map gives a null formula, which is wrapped
	 * or added as it is.
	 */
	private List<PL> getPredicates(AlphabetType type, String symbol,
			Map<Proposition, PL> map) {
		List<PL> fs = new ArrayList<PL>();

		for (Literal lit : type.getLiterals(symbol)) {
			Proposition p = lit.getProposition();

			PL f = map.get(p);
			if (lit.isNegative()) {
				f = new PLNegation(f);
			}
			fs.add(f);
		}
		return fs;
	}

	/**
	 * The symbol satisfies the list if no formula evaluates to FALSE under its literals. A formula
	 * that only reduces to something other than FALSE still counts as satisfied, and an empty list
	 * is always satisfied.
	 */
	private boolean isSatisfied(AlphabetType type, String symbol,
			List<PL> fs) {
		Set<Literal> literals = type.getLiterals(symbol);
		for (PL f : fs) {
			PL pl = f.evaluate(literals);
			if (pl.equals(PL.FALSE)) {
				return false;
			}
		}
		return true;
	}

	private Automaton takeSynchronousProduct(Automaton aut1, Automaton aut2,
			Map<Proposition, PL> pmap) {
		// Here the first automaton's label is matched against the second's label rewritten through
		// pmap, not compared for equality. Only propositional alphabets have literals that can be
		// mapped in this way.
		if (aut1.getAlphabetType() != AlphabetType.PROPOSITIONAL
				|| aut2.getAlphabetType() != AlphabetType.PROPOSITIONAL) {
			throw new IllegalArgumentException(
					"The product taking with a custom proposition mapping only supports propositional alphabets.");
		}

		if (aut1.getLabelPosition() != Position.OnTransition
				|| aut2.getLabelPosition() != Position.OnTransition) {
			throw new IllegalArgumentException(
					"This operation is only available for label-on-transition automata.");
		}

		// Clone the two automata.
		aut1 = aut1.clone();
		aut2 = aut2.clone();

		// The acceptance is copied from the second automaton only. The first one limits which runs
		// exist, not which runs are accepted.
		Acc<?> acc2 = aut2.getAcc();

		AlphabetType atype = aut1.getAlphabetType();

		// Complete transitions for both automata.
		aut1.completeTransitions();
		// Completing both automata keeps a run from being cut short just because one side has no
		// move on a symbol.
		aut2.completeTransitions();

		// Create the product result.
		Automaton aut = aut1.newInstance();
		aut.expandAlphabet(aut1.getAtomicPropositions());

		Acc<?> acc = acc2.newInstance();
		aut.setAcc(acc);
		boolean acc_on_state = (acc.getAcceptanceOn() == Position.OnState);

		BinaryMap<State, State, State> smap = new BinaryMap<State, State, State>();
		Stack<State> stack = new Stack<State>();

		// Add all initial state pairs.
		for (State init1 : aut1.getInitialStates()) {
			for (State init2 : aut2.getInitialStates()) {
				State init = createState(aut, init1, init2);
				smap.put(init1, init2, init);
				aut.addInitialState(init);

				if (acc_on_state) {
					OmegaUtil.imitateAcceptance(acc, init, acc2, init2,
							OmegaUtil.AcceptanceAction.IMPLIES);
				}

				stack.push(init);
			}
		}

		while (!stack.isEmpty()) {
			State pred = stack.pop();
			State pred1 = aut1.getStateByID(pred.getProperties()
					.getPropertyAsInteger(FIRST));
			State pred2 = aut2.getStateByID(pred.getProperties()
					.getPropertyAsInteger(SECOND));

			for (Transition tran1 : aut1.getTransitionsFromState(pred1)) {
				String symbol1 = tran1.getLabel();
				State succ1 = tran1.getToState();

				for (Transition tran2 : aut2.getTransitionsFromState(pred2)) {
					String symbol2 = tran2.getLabel();

					// A pair of transitions is combined only if the first label satisfies every
					// mapped literal of the second label. The product transition keeps the first
					// label.
					if (!isSatisfied(atype, symbol1, getPredicates(atype, symbol2, pmap))) {
						continue;
					}

					State succ2 = tran2.getToState();

					// find succ.
					State succ = smap.get(succ1, succ2);

					// if null, not visited, create succ and push it to stack.
					if (succ == null) {
						succ = createState(aut, succ1, succ2);
						smap.put(succ1, succ2, succ);

						if (acc_on_state) {
							OmegaUtil.imitateAcceptance(acc, succ, acc2, succ2,
									OmegaUtil.AcceptanceAction.IMPLIES);
						}

						stack.push(succ);
					}

					Transition tran = aut.createTransition(pred, succ, symbol1);
					// Acceptance on transitions is copied from the second automaton's transition.
					// Acceptance on states was already copied when the state was created.
					if (!acc_on_state) {
						OmegaUtil.imitateAcceptance(acc, tran, acc2, tran2,
								OmegaUtil.AcceptanceAction.IMPLIES);
					}
				}
			}
		}

		// Completing the result again fills in the symbols for which no pair of transitions
		// matched.
		aut.completeTransitions();
		return aut;
	}

	/**
	 * Returns the synchronous intersection of two automata.
	 * 
	 * @param aut1
	 *            the automaton aut1.
	 * @param aut2
	 *            the automaton aut2.
	 * @return the synchronous intersection of two automata.
	 */
	@SuppressWarnings("unchecked")
	private Automaton takeSynchronousProduct(Automaton aut1, Automaton aut2) {
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"The alphabet type is required to be the same.");
		}

		if (aut1.getLabelPosition() != Position.OnTransition
				|| aut2.getLabelPosition() != Position.OnTransition) {
			throw new IllegalArgumentException(
					"This operation is only available for label-on-transition automata.");
		}

		// Clone the two automata.
		aut1 = aut1.clone();
		aut2 = aut2.clone();

		Acc<?> acc2 = aut2.getAcc();

		// Adjust the alphabet.
		OmegaUtil.equalizeAlphabet(aut1, aut2);

		// Complete transitions for both automata.
		aut1.completeTransitions();
		aut2.completeTransitions();

		// Create the product result.
		Automaton aut = aut1.newInstance();
		aut.expandAlphabet(aut1.getAtomicPropositions());

		Acc<?> acc = acc2.newInstance();
		aut.setAcc(acc);
		boolean acc_on_state = (acc.getAcceptanceOn() == Position.OnState);

		BinaryMap<State, State, State> smap = new BinaryMap<State, State, State>();
		Stack<State> stack = new Stack<State>();

		// Add all initial state pairs.
		for (State init1 : aut1.getInitialStates()) {
			for (State init2 : aut2.getInitialStates()) {
				State init = createState(aut, init1, init2);
				smap.put(init1, init2, init);
				aut.addInitialState(init);

				if (acc_on_state) {
					OmegaUtil.imitateAcceptance(acc, init, acc2, init2,
							OmegaUtil.AcceptanceAction.IMPLIES);
				}

				stack.push(init);
			}
		}

		while (!stack.isEmpty()) {
			State pred = stack.pop();
			State pred1 = aut1.getStateByID(pred.getProperties()
					.getPropertyAsInteger(FIRST));
			State pred2 = aut2.getStateByID(pred.getProperties()
					.getPropertyAsInteger(SECOND));

			for (Transition tran1 : aut1.getTransitionsFromState(pred1)) {
				String symbol = tran1.getLabel();
				State succ1 = tran1.getToState();

				// This only pairs transitions of the second automaton that have exactly the same
				// symbol as the one taken by the first.
				for (Transition tran2 : aut2.getTransitionsFromState(pred2,
						symbol)) {
					State succ2 = tran2.getToState();

					// find succ.
					State succ = smap.get(succ1, succ2);

					// if null, not visited, create succ and push it to stack.
					if (succ == null) {
						succ = createState(aut, succ1, succ2);
						smap.put(succ1, succ2, succ);

						if (acc_on_state) {
							OmegaUtil.imitateAcceptance(acc, succ, acc2, succ2,
									OmegaUtil.AcceptanceAction.IMPLIES);
						}

						stack.push(succ);
					}

					Transition tran = aut.createTransition(pred, succ, symbol);
					if (!acc_on_state) {
						OmegaUtil.imitateAcceptance(acc, tran, acc2, tran2,
								OmegaUtil.AcceptanceAction.IMPLIES);
					}
				}
			}
		}

		aut.completeTransitions();
		return aut;
	}

	/**
	 * Returns the asynchronous product of two automata.
	 * 
	 * @param aut1
	 *            the most left automaton.
	 * @param aut2
	 *            the most right automaton.
	 * @return asynchronous product of the two input automata.
	 */
	@SuppressWarnings("unchecked")
	private Automaton takeAsynchronousProduct(Automaton aut1, Automaton aut2) {
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"The alphabet type is required to be the same.");
		}

		if (aut1.getLabelPosition() != Position.OnTransition
				|| aut2.getLabelPosition() != Position.OnTransition) {
			throw new IllegalArgumentException(
					"This operation is only available for label-on-transition automata.");
		}

		// Clone the two automata.
		aut1 = aut1.clone();
		aut2 = aut2.clone();

		Acc<?> acc2 = aut2.getAcc();

		// Adjust the alphabet.
		OmegaUtil.equalizeAlphabet(aut1, aut2);

		// Complete transitions for both automata.
		aut1.completeTransitions();
		aut2.completeTransitions();

		// Get shared alphabet.
		String[] alphabet = aut1.getAlphabet();

		// Create the product result.
		Automaton aut = aut1.newInstance();
		aut.expandAlphabet(aut1.getAtomicPropositions());

		Acc<?> acc = acc2.newInstance();
		aut.setAcc(acc);
		boolean acc_on_state = (acc.getAcceptanceOn() == Position.OnState);

		BinaryMap<State, State, State> map = new BinaryMap<State, State, State>();
		Stack<State> stack = new Stack<State>();

		// Add all initial state pairs.
		for (State init1 : aut1.getInitialStates()) {
			for (State init2 : aut2.getInitialStates()) {
				State init = createState(aut, init1, init2);
				map.put(init1, init2, init);
				aut.addInitialState(init);

				if (acc_on_state) {
					OmegaUtil.imitateAcceptance(acc, init, acc2, init2,
							OmegaUtil.AcceptanceAction.IMPLIES);
				}

				stack.push(init);
			}
		}

		while (!stack.isEmpty()) {
			State pred = stack.pop();
			State pred1 = aut1.getStateByID(pred.getProperties()
					.getPropertyAsInteger(FIRST));
			State pred2 = aut2.getStateByID(pred.getProperties()
					.getPropertyAsInteger(SECOND));

			// On each symbol only one side moves and the other stays in its state. A state (s1,
			// s2) therefore has a successor for every move of either component.
			for (String symbol : alphabet) {
				// aut1 walks.
				for (State succ1 : aut1.getSuccessors(pred1, symbol)) {
					// When the first component moves, the second stays in pred2, so the new state
					// takes its state acceptance from pred2.
					State succ = map.get(succ1, pred2);

					// if null, not visited, create succ and push it to stack.
					if (succ == null) {
						succ = createState(aut, succ1, pred2);
						map.put(succ1, pred2, succ);

						if (acc_on_state) {
							OmegaUtil.imitateAcceptance(acc, succ, acc2, pred2,
									OmegaUtil.AcceptanceAction.IMPLIES);
						}

						stack.push(succ);
					}

					// return value ignored: we don't need flank transition's
					// acceptance.
					aut.createTransition(pred, succ, symbol);
				}

				// aut2 walks.
				for (Transition tran2 : aut2.getTransitionsFromState(pred2,
						symbol)) {
					State succ2 = tran2.getToState();

					// find succ.
					State succ = map.get(pred1, succ2);

					// if null, not visited, create succ and push it to stack.
					if (succ == null) {
						succ = createState(aut, pred1, succ2);
						map.put(pred1, succ2, succ);

						if (acc_on_state) {
							OmegaUtil.imitateAcceptance(acc, succ, acc2, succ2,
									OmegaUtil.AcceptanceAction.IMPLIES);
						}

						stack.push(succ);
					}

					Transition tran = aut.createTransition(pred, succ, symbol);
					if (!acc_on_state) {
						OmegaUtil.imitateAcceptance(acc, tran, acc2, tran2,
								OmegaUtil.AcceptanceAction.IMPLIES);
					}
				}
			}
		}

		aut.completeTransitions();
		return aut;
	}
}
