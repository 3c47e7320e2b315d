package org.pelrenex.goal.core;

/**
 * This interface specifies an UI handler. A UI handler is used
 * to initialize the UI (perhaps on a particular thread platform)
 * 
 *
 */
public interface UIHandler {

	/**
	 * Start the handler
	 */
	public void start();
}
