package org.pelrenex.goal.core.aut;

/**
 * A model class represents an accepting condition, which might correspond to multiple Streett or Rabin pairs. 
 * The sets of states in this model class may be shown on the canvas.
 * 
 *
 */
public abstract class AbstractAcc<T extends GraphicComponent, S extends AbstractGraphicComponentSet<T, S>, L extends AbstractGraphicComponentList<T, S, L>,  R extends Run<T, L>, A extends AbstractAcc<T, S, L, R, A>> extends Acc<R> {
	
	/**
	 * UID for Serializer
	 */
	private static final long serialVersionUID = -4759873325437592561L;

	/**
	 * The class instance of component
	 */
	protected Class<T> ccls = null;
	
	/**
	 * Construct an AbstractAcc with the given class instance 
	 * @param cls the class instance of the component
	 */
	public AbstractAcc(Class<T> cls) {
		// This class is what later checks use to decide which components belong in the acceptance
		// sets.
		this.ccls = cls;
	}
	
	/**
	 * Create a new acceptance set
	 * @return a new acceptance set
	 */
	public abstract S newAcceptanceSet();

	/**
	 * Create a new instance of AbstractAcc
	 * @return a new instance of AbstractAcc
	 */
	public abstract A newInstance();

}
