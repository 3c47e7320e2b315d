/*
 * Supplies the text of error messages, partly as string constants and partly from static methods
 * that build a sentence around an algorithm name, a list of automaton types or a list of
 * acceptance-condition classes. No state is kept between calls: each builder starts a fresh
 * StringBuffer, joins its arguments with the same separator rule, and returns the finished string.
 * The type-based builder joins with "and". The four class-based builders join with "or" and turn
 * each class into text through AcceptanceCondition.fromClass.
 */
package org.pelrenex.goal.core;

import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.alt.AltStyle;

/**
 * A set of common messages.
 */
public class Message {

	public static final String INVALID_AUTOMATON_NO_INITIAL_STATE = "The automaton without an initial state is invalid";

	public static final String INVALID_UCW = "The automaton is not a valid universal co-Büchi word automaton (UCW).";

	public static final String INVALID_INPUT_SEQUENCE = "The inpute sequence is invalid.";

	public static final String INVALID_FINITE_INPUT_SEQUENCE = "The input sequence is not a valid finite word.";

	public static final String INVALID_INFINITE_INPUT_SEQUENCE = "The input sequence is not a valid infinite word.";

	public static final String UNSUPPORTED_ACCEPTANCE_CONDITION = "The acceptance condition is not supported.";

	public static final String NO_FORMULA_REWRITER_AVAILABLE = "There is no formula rewriter that supports this logic formula.";

	public static final String NO_CODEC_AVAILABLE = "There is not codec that supports this object.";

	public static final String NO_ACCEPTABLE_OBJECT = "There is no other acceptable object around.";

	public static final String ONLY_FOR_QPTL = "This operation only supports QPTL formulae.";

	/**
	 * The pieces are all literals, so the compiler folds them into one constant string, exactly as
	 * if it were written as a single literal.
	 */
	public static final String NOT_DMW = "A deterministic Muller automaton" +
	" is required" +
	" for this operation."
	;
	public static final String NOT_DBW = "A deterministic Büchi automaton is required"
			+ " for this operation.";

	public static final String FAILED_TO_SAVE_PREFERENCE = "Failed to save user's preference.";

	public static final String INCOMPATIBLE_AUTOMATA = "The automata are not compatible.";

	public static final String INVALID_PARITY_CONDITION = "The parity acceptance condition is not valid. A valid parity acceptance condition should contain all states.";

	public static final String NOT_NGBW = "A generalized Büchi automaton" + " is required"
			+ " for this operation.";

	public static final String REQUIRE_DETERMINISTIC = "This operation requires a deterministic automaton.";

	public static final String NOT_FSA_STATE = "The state is not an FSA state.";

	public static final String NOT_ALT_STATE = "The state is not a valid state"
			+ " for an alternating automaton."
			+ " It should be of type AltState or AltConnector.";

	public static final String NOT_GAME_STATE = "The state is not a game state.";

	public static final String NOT_GAME_TRANSITION = "The state is not a game transition.";

	public static final String ALT_STATE_REQUIRED = "The state is required"
			+ " to be of type AltState.";

	public static final String NOT_ALT_TRANSITION = "The transition is not an alternating transition.";

	public static final String INVALID_ALT_TRANSITION = "The transition is not a valid alternating transition."
			+ " It should be of type AltTransition.";

	public static final String NOT_TWO_WAY_ALT_TRANSITION = "The transition is not a two-way alternating transition.";

	public static final String NOT_IN_AUTOMATON = "The object is not in an automaton.";

	public static final String NOT_SAME_ALPHABET = "The alphabet is required to be the same.";

	public static final String NOT_SAME_ACCEPTANCE_CONDITION = "The acceptance condition is required to be the same.";

	public static final String NOT_SAME_ALPHABET_TYPE = "The alphabet type is required to be the same.";

	public static final String NOT_SAME_LABEL_POSITION = "The label position is required to be the same.";

	public static final String UNKNOWN_ACCEPTANCE_CONDITION = "The acceptance condition is unknown.";

	public static final String INVALID_SYMBOL = "The symbol is invalid.";

	public static final String INVALID_PROPOSITION = "The proposition/symbol is invalid.";

	public static final String DECODER_NOT_SUPPORTED = "This codec does not implement decoder functions.";

	public static final String ENCODER_NOT_SUPPORTED = "This codec does not implement encoder functions.";

	public static final String NOT_CNF_ALTAUTOMATON = "The alternating automaton is required to be in CNF.";

	public static final String MAP_KEY_MISSING = "A key is missing in the map.";

	public static final String ALPHABET_SIZE_OUT_OF_BOUND = "The alphabet size is out of bound.";

	public static final String ONLY_FOR_LABEL_ON_TRANSITION = "This operation is only available for label-on-transition automata.";

	public static final String PROPOSITION_ALREADY_EXISTS = "The proposition/symbol already exists.";

	/**
	 * The html tags are part of the value itself, so a caller that shows this text without
	 * rendering HTML will show the tags too.
	 */
	public static final String RAMSEY_STATE_SIZE_LIMIT = "<html>Sorry, due to the" +
	" complexity issue, the input automaton with state size greater than 3 is not allowed.</html>";

	public static final String COMPARATOR_NOT_THE_SAME = "The comparators in the tree sets are not the same.";
	
	/**
	 * The name is inserted unchanged; a null alg gives "The null algorithm ...", since string
	 * concatenation turns null into "null".
	 */
	public static String quantificationNotSupported(String alg) {
		return "The " + alg
				+ " algorithm does not support formulae containing quantifications.";
	}

	public static String pastOperatorsNotSupported(String alg) {
		return "The " + alg
				+ " algorithm does not support formulae containing past operators.";
	}

	/**
	 * Separators depend on the count. One type gives only its name. Two give "A and B", because
	 * i=1 is the last index and gets " and ". With three, every item after the first gets ", " and
	 * the last also gets " and ", so A, B, C yield "A, B,  and C.". An empty call yields "This
	 * operation only supports ." because the loop never runs.
	 */
	public static String onlyForAutomata(AutomatonType... types) {
		StringBuffer sb = new StringBuffer("This operation only supports ");
		for (int i = 0; i < types.length; i++) {
			// The comma is used only for three or more entries, so a two-item list reads as a
			// plain pair.
			if (types.length > 2 && i != 0) {
				sb.append(", ");
			}
			// This check runs after the comma check, so for the last of three or more entries the
			// comma comes first and the conjunction follows it.
			if (types.length > 1 && i == types.length - 1) {
				sb.append(" and ");
			}
			sb.append(types[i]);
		}
		sb.append(".");
		return sb.toString();
	}

	/**
	 * Same joining rule as the type-based overload but with " or ". Each class is turned into text
	 * by appending what AcceptanceCondition.fromClass returns, so the string form of that result
	 * decides the wording.
	 */
	public static String onlyForAutomata(Class<?>... accs) {
		StringBuffer sb = new StringBuffer(
				"This operation only supports automata with ");
		for (int i = 0; i < accs.length; i++) {
			if (accs.length > 2 && i != 0) {
				sb.append(", ");
			}
			if (accs.length > 1 && i == accs.length - 1) {
				sb.append(" or ");
			}
			sb.append(AcceptanceCondition.fromClass(accs[i]));
		}
		sb.append(" acceptance condition.");
		return sb.toString();
	}

	/**
	 * The loop is identical to onlyForAutomata(Class...) and only the leading phrase differs, so a
	 * change to the joining rule must be repeated in each of these builders.
	 */
	public static String onlyForFSA(Class<?>... accs) {
		StringBuffer sb = new StringBuffer(
				"This operation only supports FSA with ");
		for (int i = 0; i < accs.length; i++) {
			if (accs.length > 2 && i != 0) {
				sb.append(", ");
			}
			if (accs.length > 1 && i == accs.length - 1) {
				sb.append(" or ");
			}
			sb.append(AcceptanceCondition.fromClass(accs[i]));
		}
		sb.append(" acceptance condition.");
		return sb.toString();
	}

	/**
	 * Same joining loop again, with "games" as the subject of the sentence.
	 */
	public static String onlyForGame(Class<?>... accs) {
		StringBuffer sb = new StringBuffer(
				"This operation only supports games with ");
		for (int i = 0; i < accs.length; i++) {
			if (accs.length > 2 && i != 0) {
				sb.append(", ");
			}
			if (accs.length > 1 && i == accs.length - 1) {
				sb.append(" or ");
			}
			sb.append(AcceptanceCondition.fromClass(accs[i]));
		}
		sb.append(" acceptance condition.");
		return sb.toString();
	}

	/**
	 * The style is named after the acceptance list, e.g. accs {X, Y} give "... with X or Y
	 * acceptance condition in S." with S from style.toString(). A null style throws
	 * NullPointerException at that call.
	 */
	public static String onlyForAlternatingAutomaton(AltStyle style,
			Class<?>... accs) {
		StringBuffer sb = new StringBuffer(
				"This operation only supports alternating automata with ");
		for (int i = 0; i < accs.length; i++) {
			if (accs.length > 2 && i != 0) {
				sb.append(", ");
			}
			if (accs.length > 1 && i == accs.length - 1) {
				sb.append(" or ");
			}
			sb.append(AcceptanceCondition.fromClass(accs[i]));
		}
		sb.append(" acceptance condition in " + style.toString() + ".");
		return sb.toString();
	}
}
