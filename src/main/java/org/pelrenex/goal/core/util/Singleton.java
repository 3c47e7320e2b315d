package org.pelrenex.goal.core.util;

/**
 * Singleton:
 * 
 * wrapper object of any type, allows an object (i.e. string, integer, whatever sort of type class)
 * to be set and gotten.
 * 
 */
public class Singleton<T> {

	/**
	 * Null means empty; toString prints "null" for it.
	 */
	private T obj = null;
	
	/**
	 * Creates an empty singleton.
	 */
	public Singleton() {
		//does nothing, exists because passing constructor takes a T param
	}

	/**
	 * Constructor
	 * @param o Initiate the Singleton with an object reference (assigned to obj).
	 */
	public Singleton(T o) {
		this.obj = o;
	}

	/**
	 * assigns o to obj
	 * @param o the object to be inserted
	 */
	public void set(T o) {
		this.obj = o;
	}

	/**
	 * 
	 * @return returns the object wrapped by the singleton
	 */
	public T get() {
		return this.obj;
	}

	@Override
	public String toString() {
		return obj == null ? "null" : obj.toString();
	}
	
}
