/*
 * Holds a run as a prefix list of transitions followed by a suffix list, which toString wraps in
 * braces. hashCode hashes the toString text, while equals compares the two lists; toStateRun maps
 * the run onto the states it passes through.
 */
package org.pelrenex.goal.core.aut;

import java.util.List;

public class TransitionRun implements Run<Transition, TransitionList>, Cloneable {

	private final TransitionList prefix = new TransitionList();
	private final TransitionList suffix = new TransitionList();

	public TransitionRun() {
		super();
	}

	public TransitionRun(List<? extends Transition> p) throws IllegalArgumentException {
		super();
		prefix.addAll(p);
		if (p == null) {
			throw new IllegalArgumentException();
		}
	}

	public TransitionRun(List<? extends Transition> p, List<? extends Transition> s) throws IllegalArgumentException {
		super();
		prefix.addAll(p);
		suffix.addAll(s);
		// A non-empty suffix is rejected unless the prefix is non-empty too; two empty lists are
		// allowed.
		if (p == null || s == null || (p.isEmpty() && !s.isEmpty())) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public TransitionList getPrefix() {
		return prefix;
	}

	@Override
	public TransitionList getSuffix() {
		return suffix;
	}

	@Override
	public TransitionRun clone() {
		// The copy gets new lists filled with the same Transition objects.
		return new TransitionRun(this.prefix, this.suffix);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		for (Transition s : prefix) {
			sb.append("(" + s.toString() + ") ");
		}
		if (this.suffix.size() > 0) {
			sb.append("{ ");
			for (Transition s : suffix) {
				sb.append("(" + s.toString() + ") ");
			}
			sb.append("}");
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TransitionRun)) {
			return false;
		}
		TransitionRun seq = (TransitionRun) obj;

		if (seq.getPrefix().equals(this.prefix) && seq.getSuffix().equals(this.suffix)) {
			return true;
		}

		return false;
	}

	/**
	 * Each transition contributes its from-state. With an empty suffix, the last prefix
	 * transition's to-state becomes a one-state suffix: prefix a→b, b→c gives states [a, b] and
	 * suffix [c]. A non-empty suffix contributes only its own from-states.
	 */
	public StateRun toStateRun() {
		StateList sprefix = new StateList();
		StateList ssuffix = new StateList();
		for (int i = 0; i < prefix.size(); i++) {
			sprefix.add(this.prefix.get(i).getFromState());
		}

		if (!suffix.isEmpty()) {
			for (int i = 0; i < suffix.size(); i++) {
				ssuffix.add(this.suffix.get(i).getFromState());
			}
		} else {
			if (!this.prefix.isEmpty()) {
				ssuffix.add(this.prefix.get(this.prefix.size() - 1).getToState());
			}

		}

		return new StateRun(sprefix, ssuffix);
	}
}
