package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Properties;

/**
 * This class <code>GameConversion</code> is the super class for conversion
 * between two game objects.
 */
public abstract class GameConversion extends AbstractAlgorithm
		implements
			Conversion<Game, Game> {

	/**
	 * Constructs an instance of game conversion with default properties.
	 */
	public GameConversion() {
		// The no-argument constructor is the one the conversion repository invokes reflectively.
		this(new Properties());
	}

	/**
	 * Constructs an instance of game conversion with the properties given.
	 * 
	 * @param options
	 *            the properties
	 */
	public GameConversion(Properties options) {
		super(options);
	}

}
