package org.pelrenex.goal.core.aut;

/**
 * A run is split into a finite prefix followed by a suffix. The acceptance checks treat the suffix
 * as the part that repeats.
 */
public interface Run<T extends GraphicComponent, L extends AbstractGraphicComponentList<T, ?, L>> {

	/**
	 * Returns the prefix of the run.
	 * 
	 * @return the prefix of the run.
	 */
	public L getPrefix();

	/**
	 * Returns the suffix of the run.
	 * 
	 * @return the suffix of the run.
	 */
	public L getSuffix();
}
