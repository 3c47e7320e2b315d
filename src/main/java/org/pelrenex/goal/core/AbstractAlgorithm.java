/*
 * Base algorithm that keeps a name, options, listeners and progress values, and forwards every
 * message and progress change to its listeners. Adding a sub-algorithm registers this object as
 * that child's listener. A child's messages and progress changes then pass up through this object
 * to its own listeners, and each level adds its name as a prefix.
 */
package org.pelrenex.goal.core;

import java.util.ArrayList;
import java.util.List;

public class AbstractAlgorithm implements Algorithm {

	private List<AlgorithmListener> listeners;
	private final String name;
	private List<Algorithm> algs;
	private boolean deterministic;
	private int max_progress;
	private int min_progress;
	private int progress;

	private Properties options;
	
	public AbstractAlgorithm() {
		this("");
	}
	
	public AbstractAlgorithm(Properties o) {
		this("", o);
	}

	public AbstractAlgorithm(String n) {
		this(n, new Properties());
	}
	
	/**
	 * A null name becomes the empty string, which turns off message prefixing later; options are
	 * stored as given, so a null o makes getOptions return null.
	 */
	public AbstractAlgorithm(String n, Properties o) {
		listeners = new ArrayList<AlgorithmListener>();
		algs = new ArrayList<Algorithm>();
		deterministic = false;
		max_progress = 0;
		min_progress = 0;
		progress = 0;
		options = null;
		if (n != null) {
			name = n;
		} else {
			name = "";
		}

		options = o;
	}

	public String getName() {
		return name;
	}
	
	@Override
	public Properties getOptions() {
		return options;
	}

	@Override
	public void addAlgorithmListener(AlgorithmListener listener) {
		// Null and duplicate listeners are ignored, so a listener added twice still gets one call
		// per event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void addSubAlgorithm(Algorithm alg) {
		// Registering this object as the child's listener routes the child's messages and progress
		// up through here. It happens even when the child is already in the list; for children
		// based on this class, addAlgorithmListener ignores the repeat.
		alg.addAlgorithmListener(this);
		if (!algs.contains(alg)) {
			algs.add(alg);
		}
	}

	public void removeSubAlgorithm(Algorithm alg) {
		alg.removeAlgorithmListener(this);
	}

	public Algorithm[] getSubAlgorithms() {
		return algs.toArray(new Algorithm[0]);
	}

	@Override
	public void removeAlgorithmListener(AlgorithmListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public AlgorithmListener[] getAlgorithmListeners() {
		return listeners.toArray(new AlgorithmListener[0]);
	}

	@Override
	public void appendStepMessage(String msg) {
		// The prefix is added once per level: a message "x" from child "B" reaches parent "A" as
		// "B: x" and leaves it as "A: B: x". A message already starting with "A: " passes
		// unchanged, and an empty name adds nothing.
		String prefix = name + ": ";
		if (!name.isEmpty() && !msg.startsWith(prefix)) {
			msg = prefix + msg;
		}
		for (AlgorithmListener l : listeners) {
			l.appendStepMessage(msg);
		}
	}

	@Override
	public void appendStageMessage(String msg) {
		String prefix = name + ": ";
		if (!name.isEmpty() && !msg.startsWith(prefix)) {
			msg = prefix + msg;
		}
		for (AlgorithmListener l : getAlgorithmListeners()) {
			l.appendStageMessage(msg);
		}
	}

	@Override
	public void setMinimalProgress(int n) {
		min_progress = n;
		for (AlgorithmListener l : getAlgorithmListeners()) {
			l.setMinimalProgress(n);
		}
	}

	@Override
	public int getMinimalProgress() {
		return min_progress;
	}

	@Override
	public void setMaximalProgress(int n) {
		max_progress = n;
		for (AlgorithmListener l : getAlgorithmListeners()) {
			l.setMaximalProgress(n);
		}
	}

	@Override
	public int getMaximalProgress() {
		return max_progress;
	}

	@Override
	public void setCurrentProgress(int n) {
		progress = n;
		for (AlgorithmListener l : getAlgorithmListeners()) {
			l.setCurrentProgress(n);
		}
	}

	@Override
	public int getCurrentProgress() {
		return progress;
	}

	/**
	 * This is a relative update: with progress 3, addProgress(2) stores and broadcasts 5.
	 */
	public void addProgress(int i) {
		setCurrentProgress(progress + i);
	}

	@Override
	public void setDeterministicProgress(boolean b) {
		// Listeners are told before the flag is stored, so isDeterministicProgress shows the new
		// value only after every listener has run.
		for (AlgorithmListener l : getAlgorithmListeners()) {
			l.setDeterministicProgress(b);
		}
		deterministic = b;
	}

	public boolean isDeterministicProgress() {
		return deterministic;
	}

}
