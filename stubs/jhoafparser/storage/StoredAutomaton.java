/*
 * Stand-in for jhoafparser.storage.StoredAutomaton of the HOA format parser library, which no
 * package registry serves: an automaton held in HOA form, a header with its states and, for each
 * state, its edges with explicit labels and its implicit edges.
 */
package jhoafparser.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoredAutomaton {

	private StoredHeader header;
	private final Map<Integer, StoredState> states = new LinkedHashMap<Integer, StoredState>();
	private final Map<Integer, List<StoredEdgeWithLabel>> edgesWithLabel = new LinkedHashMap<Integer, List<StoredEdgeWithLabel>>();
	private final Map<Integer, List<StoredEdgeImplicit>> edgesImplicit = new LinkedHashMap<Integer, List<StoredEdgeImplicit>>();

	public void setStoredHeader(StoredHeader header) {
		this.header = header;
	}

	public StoredHeader getStoredHeader() {
		return header;
	}

	/** A state with the ID of one already added replaces it. */
	public void addState(StoredState state) {
		states.put(state.getStateId(), state);
	}

	/** The states in the order they were added. */
	public Iterable<StoredState> getStoredStates() {
		return states.values();
	}

	public void addEdgeWithLabel(int stateId, StoredEdgeWithLabel edge) {
		edgesWithLabel.computeIfAbsent(stateId, k -> new ArrayList<StoredEdgeWithLabel>()).add(edge);
	}

	/** The edges with labels leaving the state in the order they were added, null if it has none. */
	public Iterable<StoredEdgeWithLabel> getEdgesWithLabel(int stateId) {
		return edgesWithLabel.get(stateId);
	}

	/**
	 * Implicit edges of a state are added in the order of the valuations they stand for, as an
	 * HOA reader meets them.
	 */
	public void addEdgeImplicit(int stateId, StoredEdgeImplicit edge) {
		edgesImplicit.computeIfAbsent(stateId, k -> new ArrayList<StoredEdgeImplicit>()).add(edge);
	}

	/** The implicit edges leaving the state in the order they were added, null if it has none. */
	public Iterable<StoredEdgeImplicit> getEdgesImplicit(int stateId) {
		return edgesImplicit.get(stateId);
	}

	public boolean hasEdgesImplicit() {
		for (List<StoredEdgeImplicit> edges : edgesImplicit.values()) {
			if (!edges.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether a start entry or an edge leads to a conjunction of more than one state, which makes
	 * the automaton alternating.
	 */
	public boolean hasUniversalBranching() {
		if (header != null) {
			for (List<Integer> start : header.getStartStates()) {
				if (start.size() > 1) {
					return true;
				}
			}
		}
		for (List<StoredEdgeWithLabel> edges : edgesWithLabel.values()) {
			for (StoredEdgeWithLabel edge : edges) {
				if (edge.getConjSuccessors().size() > 1) {
					return true;
				}
			}
		}
		for (List<StoredEdgeImplicit> edges : edgesImplicit.values()) {
			for (StoredEdgeImplicit edge : edges) {
				if (edge.getConjSuccessors().size() > 1) {
					return true;
				}
			}
		}
		return false;
	}
}
