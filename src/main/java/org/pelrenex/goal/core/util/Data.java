/*
 * Mutable holder for a single value, which may be null.
 */
package org.pelrenex.goal.core.util;

public class Data<T> {
	
	private T d = null;
	
	public Data(T data) {
		this.d = data;
	}
	
	public T getData() {
		return this.d;
	}
	
	public void setData(T data) {
		this.d = data;
	}
}
