/*
 * Adds a nested second search to DFS: when a state finishes in the first search and goDFS2 selects
 * it, dfs2 searches onward from it for a lasso that isLassoAccepted accepts. Finding one throws
 * FinishedException, which the DFS entry points catch, so the whole search ends.
 */
package org.pelrenex.goal.core.aut;

import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.FinishedException;

/**
 * 
 * <h2>The DoubleDFS class</h2>
 * 
 * The DoubleDFS class implements a double depth-first-search algorithm.
 * 
 */
public abstract class DoubleDFS extends DFS
{
	public DoubleDFS(Automaton automaton)
	{
		super(automaton);
	}

	protected abstract boolean goDFS2(StateList prefix, State curr);
	
	protected void onVisitDFS2State(StateList path1, StateList path2, State curr)
	{
		
	}

	protected abstract boolean isLassoAccepted(StateRun run);

	@Override
	protected void onAllSuccessorsReturned(StateList prefix, State curr)
		throws FinishedException
	{
		if (goDFS2(prefix, curr))
		{
			if (dfs2(prefix, curr))
			{
				throw new FinishedException();
			}
		}
	}
	
	/**
	 * Closes a lasso whenever a successor lies on the first search's path, which still ends with s
	 * here; with path [a, b, c], path2 [c, d] and an edge from d to b, the prefix is [a] and the
	 * suffix [b, c, d].
	 */
	private boolean dfs2(StateList path, State s)
	{
		Stack<State> stack = new Stack<State>();
		StateSet visited = new StateSet();
		
		stack.push(s);
		
		Automaton aut = getAutomaton();

		StateSet returned = new StateSet();
		StateList path2 = new StateList();
		
		while (!stack.isEmpty())
		{
			State pred = stack.pop();
			
			if (!isVisitable(pred))
			{
				continue; //throw away the state.
			}

			// A second pop of a state means its successors are done, so it leaves path2.
			if (visited.contains(pred))
			{
				if (!returned.contains(pred))
				{
					path2.remove(path2.size() - 1);
					
					returned.add(pred);
				}
			}
			else
			{
				visited.add(pred);
				path2.add(pred);

				stack.push(pred);
				
				//event: visit state
				onVisitDFS2State(path, path2, pred);

				Set<State> succs = aut.getSuccessors(pred);
				
				for (State succ : succs)
				{
					if (path.contains(succ))
					{
						StateList prefix = new StateList();
						StateList suffix = new StateList();
						
						int loop_index = path.lastIndexOf(succ);
						prefix.addAll(  path.subList(0, loop_index));
						suffix.addAll(  path.subList(loop_index, path.size()  ));
						suffix.addAll(   path2.subList(1, path2.size()   )   );
						
						StateRun run = new StateRun(prefix, suffix);
						
						if (isLassoAccepted(run))
						{
							return true;
						}
					}
					
					if (!visited.contains(succ))
					{
						stack.push(succ);
					}
				}
			}
		}
		
		return false;
	}
}
