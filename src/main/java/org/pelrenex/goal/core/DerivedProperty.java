package org.pelrenex.goal.core;

import java.io.Serializable;

/**
 * A property whose value is not stored but worked out from the object that owns it each time it
 * is asked for. It is kept among the owner's properties as an object, not as a string.
 */
public abstract class DerivedProperty implements Serializable {

	private static final long serialVersionUID = -3127940417286835291L;

	/**
	 * The object whose state gives the value of this property.
	 */
	private final Object owner;

	/**
	 * The owner is fixed for the life of the property; clone gives the same kind of property for
	 * another owner.
	 */
	protected DerivedProperty(Object owner) {
		this.owner = owner;
	}

	public Object getPropertyOwner() {
		return owner;
	}

	/**
	 * Works out the value of this property from its owner.
	 */
	public abstract String getProperty();

	/**
	 * Returns the same kind of property for another owner, or null if that object cannot own
	 * it.
	 */
	public abstract DerivedProperty clone(Object obj);

	/**
	 * The current value, so that the property prints as what it stands for.
	 */
	@Override
	public String toString() {
		// Worked out again on every call, so printing always shows the owner's current state.
		return getProperty();
	}

}
