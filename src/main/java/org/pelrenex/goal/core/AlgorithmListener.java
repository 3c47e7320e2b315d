/*
 * Callbacks for step and stage messages and for progress reporting; the minimal, maximal and
 * current progress values can be set and read back.
 */
package org.pelrenex.goal.core;

import java.util.EventListener;

public interface AlgorithmListener extends EventListener {

	public void appendStepMessage(String msg);
	public void appendStageMessage(String msg);
	
	public void setMinimalProgress(int n);
	public int getMinimalProgress();
	public void setMaximalProgress(int n);
	public int getMaximalProgress();
	public void setCurrentProgress(int n);
	public int getCurrentProgress();
	public void setDeterministicProgress(boolean b);
	
}
