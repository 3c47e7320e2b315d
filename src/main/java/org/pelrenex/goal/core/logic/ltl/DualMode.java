package org.pelrenex.goal.core.logic.ltl;

/**
 * <p>
 * Title: DualMode
 * </p>
 * 
 * <p>
 * Description: DualMode tells which pair of operators serves as the dual of until and since when a
 * negation is pushed inward (negation normal form).
 * </p>
 * 
 */
public enum DualMode {
	/**
	 * Until and release, since and trigger are the dual pairs: ~(f U g) = ~f R ~g and ~(f S g) = ~f
	 * T ~g.
	 */
	URST,
	/**
	 * Until and unless (weak until), since and back-to are the dual pairs: ~(f U g) = ~g W (~f &
	 * ~g) and ~(f S g) = ~g B (~f & ~g).
	 */
	UWSB;
}
