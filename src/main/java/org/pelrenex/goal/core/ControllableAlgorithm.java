/*
 * Algorithm that can be paused and resumed. Callers step, stage, start or pause it, set a delay
 * interval and a status, manage controllable listeners and share a synchronization object.
 */
package org.pelrenex.goal.core;

public interface ControllableAlgorithm extends Algorithm {

	public void setStages(int i);
	public int getStages();
	
	public void doStep();
	public void doStage();
	public void doStart();
	public void doPause();
	
	public void setInterval(double i);
	public double getInterval();
	
	public void setStatus(ControllableStatus status);
	public ControllableStatus getStatus();

	public void addControllableListener(ControllableListener l);
	public void removeControllableListener(ControllableListener l);
	
	public void setSynchronizationObject(Object obj);
	
}
