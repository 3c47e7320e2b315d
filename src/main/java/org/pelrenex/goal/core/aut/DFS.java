package org.pelrenex.goal.core.aut;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.util.Sets;

/**
 * 
 * The DFS class implements a depth-first-search (DFS) algorithm.
 * 
 * By default, the DFS algorithm traverses all reachable states.
 * So, all initial states will be visited in default.
 * <p>
 * The algorithm can be restricted to a smaller set of states by 
 * the "visitable" states.
 * <p>
 * To create an instance of DFS algorithm for a given automaton, use:
 * <pre>
 *   DFS dfs = new DFS(aut);
 * </pre>
 * <p>
 * To restrict the DFS algorithm to visit only visitable states, use methods:
 * <pre>
 *   dfs.setVisitable(set_of_states);
 * </pre>
 * 
 */
public class DFS
{
	private Automaton aut = null;

	private Stack<State> stack = new Stack<State>();
	/**
	 * Maps each visited state to its visit order, starting at 0; a state is visited exactly when
	 * it has an entry here.
	 */
	private Map<State, Integer> dfs_number = new HashMap<State, Integer>();
	private int dfs_num = 0;

	/**
	 * Null means every state is visitable.
	 */
	private StateSet visitable = null;
	
	/**
	 * Create a DFS algorithm for the given automaton.
	 * @param automaton
	 */
	public DFS(Automaton automaton)
	{
		aut = automaton;
	}
	
	/**
	 * Return the associated automaton.
	 * @return
	 */
	public Automaton getAutomaton()
	{
		return aut;
	}

	/**
	 * Set up visitable areas.
	 * 
	 * @param states
	 */
	public void setVisitable(StateSet states)
	{
		visitable = states;
	}

	/**
	 * If visitable areas are set up,
	 * invoke isVisitable(State) to 
	 * check whether a given state is
	 * visitable.
	 * 
	 * @param s
	 * @return
	 */
	public boolean isVisitable(State s)
	{
		if (visitable == null || visitable.contains(s))
		{
			return true;
		}
		return false;
	}

	/**
	 * Reset the DFS algorithm.
	 */
	public void reset()
	{
		stack.clear();
		dfs_number.clear();
		dfs_num = 0;
	}

	/**
	 * Check whether the given state has been visited.
	 * @param s
	 * @return
	 * 		true if the state has been visited.
	 */
	public boolean isVisited(State s)
	{
		return dfs_number.containsKey(s);
	}

	/**
	 * Get the DFS number of the given state.
	 * @param s
	 * @return
	 * 		the DFS number of the given state, or -1 if it has not been visited.
	 */
	public int getDFSNumber(State s)
	{
		if (dfs_number.containsKey(s))
		{
			return dfs_number.get(s);
		}
		return -1;
	}

	/**
	 * Get all visited states.
	 * @return
	 */
	public StateSet getVisitedStates()
	{
		return new StateSet(dfs_number.keySet());
	}
	
	public StateSet getUnvisitedStates()
	{
		// States outside the visitable set are never reported, so an unrestricted search can
		// return states unreachable from any initial state.
		StateSet unvisited = Sets.subtract(new StateSet(aut.getStates()), getVisitedStates());
		if (visitable != null)
		{
			unvisited = Sets.intersect(unvisited, visitable);
		}
		return unvisited;
	}

	protected void onVisitState(StateList prefix, State curr) 
		throws FinishedException
	{
		// do nothing.
	}

	protected void onSuccessorReturned(StateList prefix, State curr, State succ)
		throws FinishedException
	{
		// do nothing.
	}

	protected void onAllSuccessorsReturned(StateList prefix, State curr)
		throws FinishedException
	{
		// do nothing.
	}

	protected void onVisitedStateFound(StateList prefix, State curr, State visited)
		throws FinishedException
	{
		// do nothing.
	}

	/**
	 * Propose a state as the next start state for iteration.
	 * By default, it returns the first unvisited initial state. 
	 * If all initial states are visited, it returns the first 
	 * unvisited state that has no predecessor other than itself,
	 * or else the first unvisited state. If there is no unvisited
	 * state left, it returns <code>null</code>.
	 * 
	 * @return
	 * 		the proposed next state to start DFS.
	 *      <code>null</code>, if no new state is found.
	 * 
	 */
	public State proposeNextUnvisitedState()
	{
		StateSet unvisited = getUnvisitedStates();
		
		if (unvisited.isEmpty())
		{
			return null;
		}
		
		StateSet inits = Sets.intersect(unvisited, aut.getInitialStates());
		
		if (!inits.isEmpty())
		{
			return inits.first();
		}
		
		// Prefers a state that is a root of the graph, ignoring self-loops, so a later search
		// starts as high as possible.
		for (State s : unvisited)
		{
			StateSet preds = aut.getPredecessors(s);
			if (preds.isEmpty() || preds.size() == 1 && preds.contains(s))
			{
				return s;
			}
		}
		
		return unvisited.first();
	}
	
	/**
	 * Start a DFS algorithm from all initial states.
	 * If the algorithm is stopped by the call back listeners,
	 * a FinishedException is thrown, and caught.
	 * <p>
	 * Note this method allows you to continue the search in the middle.
	 */
	public void dfs()
	{
		// Initial states already visited are skipped, so calling this again continues rather than
		// restarts.
		dfs(new StateSet(aut.getInitialStates()));
	}

	/**
	 * Start a DFS algorithm from a given state.
	 * If the algorithm is stopped by the call back listeners,
	 * a FinishedException is thrown, and caught.
	 * <p>
	 * Note this method allows you to continue the search in the middle.
	 */
	public void dfs(State s)
	{
		try
		{
			if (!dfs_number.containsKey(s))
			{
				traverse(s);
			}
		}
		catch (FinishedException e)
		{
			
		}
	}

	/**
	 * Start a DFS algorithm from a given set of states.
	 * If the algorithm is stopped by the call back listeners,
	 * a FinishedException is thrown, and caught.
	 * <p>
	 * Note this method allows you to continue the search in the middle.
	 * 
	 * @param states
	 * 			the given states for DFS.
	 */
	public void dfs(Set<State> states)
	{
		try
		{
			for (State s : states)
			{
				// Already numbered states are skipped, so repeated calls resume a partial search.
				if (!dfs_number.containsKey(s))
				{
					traverse(s);
				}
			}
		}
		catch (FinishedException e)
		{
			
		}
	}
	
	private void traverse(State s)
		throws FinishedException
	{
		// A state popped a second time means all its successors are done; the first pop numbers it
		// and pushes it back under its successors.
		stack.clear();
		stack.push(s);
		
		StateSet returned = new StateSet();
		StateList path = new StateList();
		
		while (!stack.isEmpty())
		{
			State pred = stack.pop();
			
			if (!isVisitable(pred))
			{
				continue; //throw away the state.
			}

			if (dfs_number.containsKey(pred))
			{
				// Already finished: the state was pushed again by another path, so it is reported
				// as reaching a visited state.
				if (returned.contains(pred))
				{
					onVisitedStateFound(path, path.getLast(), pred);
				}
				else
				{
					onAllSuccessorsReturned(path, pred);
					// The finished state is the last one on the path, so removing the tail pops
					// it.
					path.remove(path.size() - 1);
					
					returned.add(pred);
									
					if (path.size() > 0)
					{
						onSuccessorReturned(path, path.getLast(), pred);
					}
				}
			}
			else
			{
				// Numbering before pushing successors keeps the numbers in discovery order.
				dfs_number.put(pred, dfs_num++);
				path.add(pred);

				// Re-pushed beneath its successors so it pops again once they are all finished.
				stack.push(pred);
				
				//event: visit state
				onVisitState(path, pred);

				
				Set<State> succs = aut.getSuccessors(pred);
				
				for (State succ : succs)
				{
					if (dfs_number.containsKey(succ))
					{
						//event: visited state is found. 
						onVisitedStateFound(path, pred, succ);
					}
					else
					{
						stack.push(succ);
					}
				}
			}
		}
	}
}
