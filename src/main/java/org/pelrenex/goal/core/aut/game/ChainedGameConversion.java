package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;

/**
 * This class allows for a chained conversion between game instances given a
 * sequence of game types and respective conversions.
 */
public class ChainedGameConversion extends GameConversion {

	/**
	 * Exactly one of types and conversions is non-null, depending on which constructor ran.
	 */
	private GameType[] types = null;

	private GameConversion[] conversions = null;

	/**
	 * Creates a chained converter given a sequence of conversions between game
	 * types, see {@link #ChainedGameConversion(GameType[], Properties)} for
	 * details.
	 * 
	 * @param types
	 *            a sequence of game types
	 */
	public ChainedGameConversion(GameType[] types) {
		this(types, new Properties());
	}

	/**
	 * Creates a chained converter using a sequence of game conversions.
	 * 
	 * @param conversions
	 *            a sequence of game conversions
	 */
	public ChainedGameConversion(GameConversion[] conversions) {
		this(conversions, new Properties());
	}

	/**
	 * Creates a chained converter with a given sequence of conversions between
	 * game types. The chained conversion requires the given game to be of
	 * <code>types[0]</code>, and should produce a game of the type
	 * <code>types[last]</code>. This is done by invoking the
	 * conversions {@link GameType#directConvertFrom(Game, Properties)} between
	 * each pair of consecutive types [t<sub>0</sub>, t<sub>1</sub>, t<sub>2</sub>,
	 * t<sub>3</sub>, ..., t<sub>last</sub> among the given sequence of game
	 * types.
	 * <p>
	 * Note that, it is assumed that each pair of the consecutive types of games
	 * are directly convertible to each other.
	 * </p>
	 * 
	 * @param types
	 *            a sequence of game types
	 * @param options
	 *            the algorithm properties
	 * @throws IllegalArgumentException
	 *             if fewer than two game types are given
	 */
	public ChainedGameConversion(GameType[] types, Properties options) {
		super(options);
		// At least two types are required, since a single type would describe no conversion step.
		if (types.length < 2) {
			throw new IllegalArgumentException(
					"The number of game types in the conversion sequence must be greater than 1.");
		}
		this.types = types;
	}

	/**
	 * Creates a chained converter with a given sequence of game conversions.
	 * 
	 * @param conversions
	 *            a sequence of conversions between games
	 * @param options
	 *            the algorithm properties
	 */
	public ChainedGameConversion(GameConversion[] conversions, Properties options) {
		super(options);
		this.conversions = conversions;
	}

	/**
	 * Converts a given game of <code>types[0]</code> to a game of
	 * <code>types[last]</code>, by sequentially converting between the pairs of
	 * game types given in the constructor. If a sequence of conversions was
	 * given instead, they are applied in order.
	 * 
	 * @param game
	 *            the game to be converted, must be of type <code>types[0]</code>
	 * @return a game of type <code>types[last]</code>
	 */
	@Override
	public Game convert(Game game) throws UnsupportedException {
		// Progress is counted in whole steps, one per conversion or type pair, so the bar can show
		// exact fractions.
		setDeterministicProgress(true);
		// A conversion array, when given, takes precedence and is applied without any type check
		// on the input game.
		if (conversions != null) {
			setMaximalProgress(conversions.length);
			for (int i = 0; i < conversions.length; ++i) {
				appendStageMessage("Performing the conversion #" + (i + 1)
						+ ".\n");
				// Each stage consumes the previous stage's output; an exception from any stage
				// aborts the chain with no partial result.
				game = conversions[i].convert(game);
				addProgress(1);
			}
			return game;
		}
		// Only the first type is checked; later stages rely on each direct conversion returning
		// the next type.
		if (!types[0].isInstance(game)) {
			throw new IllegalArgumentException(
					"A game of type " + types[0] + " is required.");
		}
		// Three types give two conversions, so the maximum is types.length - 1.
		setMaximalProgress(types.length - 1);
		for (int i = 1; i < types.length; ++i) {
			appendStageMessage("Converting from " + types[i - 1] + " to "
					+ types[i] + ".\n");
			game = types[i].directConvertFrom(game, getOptions());
			addProgress(1);
		}
		return game;
	}

}
