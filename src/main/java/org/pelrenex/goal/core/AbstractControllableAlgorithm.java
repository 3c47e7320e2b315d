/*
 * Adds run control to an algorithm. The working thread calls pause or stagePause at its
 * checkpoints, and another thread changes the status through doStart, doStep, doStage or doPause.
 * Blocking uses wait and notifyAll on a synchronization object. Controllable sub-algorithms
 * receive that object, the current status and every controllable listener, and later status,
 * interval and listener changes are pushed down to them.
 */
package org.pelrenex.goal.core;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractControllableAlgorithm extends AbstractAlgorithm
		implements ControllableAlgorithm {

	private List<ControllableListener> listeners;

	private Object sync_obj;
	private double interval;
	private ControllableStatus status;
	private List<ControllableAlgorithm> controllers;
	private int stages;

	/**
	 * The object starts in Run status, so the checkpoint methods return at once until a caller
	 * changes the status; the implicit super call gives an empty name.
	 */
	public AbstractControllableAlgorithm() {
		listeners = new ArrayList<ControllableListener>();
		sync_obj = new Object();
		interval = 0.0;
		status = ControllableStatus.Run;
		controllers = new ArrayList<ControllableAlgorithm>();
		stages = -1; // set it as "non-stopping" by default.
	}

	public AbstractControllableAlgorithm(String name) {
		super(name);
		listeners = new ArrayList<ControllableListener>();
		sync_obj = new Object();
		interval = 0.0;
		status = ControllableStatus.Run;
		controllers = new ArrayList<ControllableAlgorithm>();
		stages = -1; // set it as "non-stopping" by default.
	}
	
	public AbstractControllableAlgorithm(Properties options) {
		super(options);
		listeners = new ArrayList<ControllableListener>();
		sync_obj = new Object();
		interval = 0.0;
		status = ControllableStatus.Run;
		controllers = new ArrayList<ControllableAlgorithm>();
		stages = -1; // set it as "non-stopping" by default.
	}
	
	public AbstractControllableAlgorithm(String name, Properties options) {
		super(name, options);
		listeners = new ArrayList<ControllableListener>();
		sync_obj = new Object();
		interval = 0.0;
		status = ControllableStatus.Run;
		controllers = new ArrayList<ControllableAlgorithm>();
		stages = -1; // set it as "non-stopping" by default.
	}
	
	@Override
	public void setStages(int i) {
		stages = i;
	}

	@Override
	public int getStages() {
		return stages;
	}
	
	@Override
	public void setSynchronizationObject(Object obj) {
		this.sync_obj = obj;
	}

	@Override
	public void addSubAlgorithm(Algorithm alg) {
		super.addSubAlgorithm(alg);
		// Only controllable children get the shared synchronization object, the listeners and the
		// status, so a notify on this object can also wake children waiting on it.
		if (alg instanceof ControllableAlgorithm) {
			ControllableAlgorithm c = (ControllableAlgorithm) alg;

			controllers.add(c);

			c.setSynchronizationObject(sync_obj);
			for (ControllableListener l : listeners) {
				c.addControllableListener(l);
			}
			c.setStatus(status);
		}
	}

	@Override
	public void removeSubAlgorithm(Algorithm alg) {
		super.removeSubAlgorithm(alg);
		if (alg instanceof EditableAlgorithm) {
			EditableAlgorithm c = (EditableAlgorithm) alg;

			controllers.remove(c);

			for (ControllableListener l : listeners) {
				c.removeControllableListener(l);
			}
		}
	}

	@Override
	public void setStatus(ControllableStatus status) {
		for (ControllableAlgorithm c : controllers) {
			c.setStatus(status);
		}
		this.status = status;
	}

	@Override
	public void doStage() {

		// The status is set before notifyAll. A woken worker then runs through pause, which
		// ignores Stage, and blocks again at its next stagePause.
		setStatus(ControllableStatus.Stage);
		synchronized (sync_obj) {
			sync_obj.notifyAll();
		}
		for (ControllableAlgorithm c : controllers) {
			c.doStage();
		}
	}

	@Override
	public void doStep() {

		// With Step status both checkpoint methods block, so one doStep lets the worker run to its
		// next checkpoint of either kind.
		setStatus(ControllableStatus.Step);
		synchronized (sync_obj) {
			sync_obj.notifyAll();
		}
		// The loop runs over a copy of the controller list, so the list can change while children
		// handle their step.
		for (ControllableAlgorithm c : controllers.toArray(new ControllableAlgorithm[0])) {
			c.doStep();
		}
	}

	@Override
	public void doStart() {
		// In Start status both checkpoint methods sleep for the interval instead of waiting, so
		// the worker keeps going with a delay.
		setStatus(ControllableStatus.Start);
		synchronized (sync_obj) {
			sync_obj.notifyAll();
		}
		for (ControllableAlgorithm c : controllers) {
			c.doStart();
		}
	}

	@Override
	public void doPause() {
		// No notify is sent here. The worker runs on until its next checkpoint, where Stop makes
		// it wait for doStart, doStep or doStage.
		setStatus(ControllableStatus.Stop);
	}

	@Override
	public void addControllableListener(ControllableListener l) {
		listeners.add(l);

		for (ControllableAlgorithm c : controllers) {
			c.addControllableListener(l);
		}
	}

	@Override
	public void removeControllableListener(ControllableListener l) {
		listeners.remove(l);

		for (ControllableAlgorithm c : controllers) {
			c.removeControllableListener(l);
		}
	}

	protected void fireReferenceChangedEvent() {
		for (ControllableListener listener : listeners) {
			listener.referenceChanged();
		}
	}

	@Override
	public double getInterval() {
		return interval;
	}

	@Override
	public void setInterval(double i) {
		interval = i;
		for (ControllableAlgorithm c : controllers) {
			c.setInterval(i);
		}
	}

	@Override
	public ControllableStatus getStatus() {
		return status;
	}

	private void waitForNext() {
		// A zero or negative interval means no delay. Otherwise the seconds are turned into whole
		// milliseconds: 0.25 gives a 250 ms sleep, and 0.0004 truncates to 0.
		if (interval <= 0.0)
			return;
		try {
			Thread.sleep((int) (interval * 1000));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void waitForNotify() {
		synchronized (sync_obj) {
			try {
				// Returns after a notifyAll on this same object, as sent by doStart, doStep and
				// doStage, or after an interrupt, which is printed and otherwise ignored.
				sync_obj.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	protected void pause() {
		// At a step checkpoint, Run returns at once, Start sleeps for the interval, and Step or
		// Stop wait for a notify; Stage passes through without blocking.
		if (status == ControllableStatus.Run) {
			return;
		}
		if (status == ControllableStatus.Start) {
			waitForNext();
		}
		if (status == ControllableStatus.Step
				|| status == ControllableStatus.Stop) {
			waitForNotify();
		}
	}

	protected void pause(String msg) {
		appendStepMessage(msg);
		pause();
	}

	protected void stagePause() {
		// A positive stage count drops by one per stage checkpoint, so 3 becomes 2; the default -1
		// and 0 stay as they are.
		if (stages > 0)
			stages--;
		if (status == ControllableStatus.Run) {
			return;
		}
		if (status == ControllableStatus.Start) {
			waitForNext();
		}
		// Unlike pause, Stage status blocks here too; this is how doStage stops the worker at the
		// next stage boundary.
		if (status == ControllableStatus.Stage
				|| status == ControllableStatus.Step
				|| status == ControllableStatus.Stop) {
			waitForNotify();
		}
	}

	protected void stagePause(String msg) {
		appendStageMessage(msg);
		stagePause();
	}

}
