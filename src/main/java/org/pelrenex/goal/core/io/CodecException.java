package org.pelrenex.goal.core.io;

/**
 * Thrown when an object cannot be encoded or decoded.
 */
public class CodecException extends Exception {

	/**
	 * Kept fixed so that serialized instances can still be read after the class changes.
	 */
	private static final long serialVersionUID = 5092845812763118743L;

	public CodecException() {
		super();
	}

	public CodecException(String message) {
		super(message);
	}

	public CodecException(Throwable cause) {
		super(cause);
	}

	public CodecException(String message, Throwable cause) {
		super(message, cause);
	}

}
