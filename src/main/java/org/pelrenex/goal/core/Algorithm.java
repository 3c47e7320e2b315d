/*
 * Algorithm contract: it exposes options and listener registration, and is itself a listener, so
 * algorithms can nest.
 */
package org.pelrenex.goal.core;

public interface Algorithm extends AlgorithmListener {
	public Properties getOptions();
	public void addAlgorithmListener(AlgorithmListener listener);
	public void removeAlgorithmListener(AlgorithmListener listener);
	public AlgorithmListener[] getAlgorithmListeners();
}
