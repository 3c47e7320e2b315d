/*
 * Enumerates elementary cycles of an automaton with Johnson's algorithm, optionally confined to an
 * area and required to pass through a must set. Each generate call builds a Finder, which copies
 * the registered listeners and reports every cycle to them; a listener returning false is dropped,
 * and once none remain the next cycle found throws FinishedException, which find catches to end
 * the run. Start states follow a fixed order, and each search stays inside the components of the
 * states not yet used as a start.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.util.Sets;

public class ElementaryCycleGenerator extends AbstractAlgorithm
{
	private final List<ElementaryCycleListener> listeners = new ArrayList<ElementaryCycleListener>();
	private final MSCCFinder finder = new MSCCFinder(false, true);

	/**
	 * Holds one run's settings and its own listener copy, so listeners added to or removed from
	 * the generator during a run do not affect it.
	 */
	class Finder
	{
		private final Automaton aut;
		private StateSet must;
		private StateSet area = null;
		
		private final List<ElementaryCycleListener> ls;

		public Finder(Automaton a)
		{
			ls = new ArrayList<ElementaryCycleListener>(listeners);
			aut = a;
		}

		//might be null
		public void setMust(StateSet states)
		{
			must = states;
		}

		//might be null
		public void setArea(StateSet states)
		{
			area = states;
		}

		/**
		 * Clears the block on u and drains B(u), recursively unblocking each waiting state that is
		 * still blocked; pollFirst leaves B(u) empty afterwards.
		 */
		private void unblock(Map<State, StateSet> B, Set<State> blocked, State u)
		{
		   blocked.remove(u);
		   
		   StateSet set = B.get(u);
		   
		   while (!set.isEmpty())
		   {
		      State w = set.pollFirst();
		      if (blocked.contains(w))
		      {
		    	  unblock(B, blocked, w);
		      }
		   }
		}

		/**
		 * Extends the path on stack from v, looking for edges back to start s within sc_area, and
		 * returns true if any cycle was found below v; with stack [s, a, b] and an edge from b to
		 * s, the cycle reported is [s, a, b].
		 */
		private boolean circuit(StateSet sc_area, Stack<State> stack, Map<State, StateSet> B, Set<State> blocked, State s, State v)
			throws FinishedException
		{
		   boolean f = false;
		   stack.push(v);
		   blocked.add(v);
		   StateSet succs_of_v = Sets.intersect(aut.getSuccessors(v), sc_area);
		   for (State w : succs_of_v)
		   {
		      if (w.equals(s))
		      {
		    	 StateList cycle = new StateList();
		    	 for (int i = stack.indexOf(s); i < stack.size(); i++)
		    	 {
		    		 cycle.add(stack.get(i));
		    	 }

		         f = true;

		         // Checked before notifying, so the run ends at the first cycle found after the
		         // last listener has dropped out.
		         if (ls.isEmpty())
		         {
		        	 throw new FinishedException();
		         }
		         
		         for (ElementaryCycleListener l : ls.toArray(new ElementaryCycleListener[0]))
		         {
		        	 if (!l.onElementaryCycleFound(aut, cycle))
		        	 {
			        	 ls.remove(l);
		        	 }
		         }
		      }
		      else if (!blocked.contains(w))
		      {
		    	 if (circuit(sc_area, stack, B, blocked, s, w))
		    	 {
		    		 f = true;
		    	 }
		      }
		   }
		   
		   // With no cycle found, v stays blocked and is recorded in B(w) of each successor, so it
		   // is unblocked only when one of them is.
		   if (!f)
		   {
			   for (State w : succs_of_v)
			   {
				   B.get(w).add(v);
			   }
		   }
		   else
		   {
			   unblock(B, blocked, v);
		   }
		   
		   stack.pop();
		   
		   return f;
		}

		/**
		 * Returns the union of the components the finder reports for the states at index s onward.
		 */
		private StateSet makeStrongComponent(StateList states, int s)
		{
			StateSet sc = new StateSet();

			StateSet sc_area = states.subList(s, states.size()).asSet();
			
			Collection<StateSet> msccs = finder.getMSCCs(aut, sc_area);
			
			for (StateSet mscc : msccs)
			{
				sc.addAll(mscc);
			}
			
			return sc;
		}

		private int getLeastState(StateList states, StateSet sc_area)
		{
			int min = Integer.MAX_VALUE;
			
			for (State s : sc_area)
			{
				min = Math.min(min, states.indexOf(s));
			}
			
			return min;
		}

		public void find()
		{
			StateList states = (area==null) ? new StateList(aut.getStates()) : new StateList(area);
			Stack<State> stack = new Stack<State>();
			
			StateSet must_states = must==null ? new StateSet() : must;
			
			must_states = Sets.intersect(states, must_states);

			// Moves the must states to the front, and max then counts only them, so only must
			// states become starts; each search uses states from its start onward, so every cycle
			// contains its start. For example, [a, b, c, d] with must {c} becomes [c, a, b, d]
			// with max 1.
			states.removeAll(must_states);
			states.addAll(0, must_states);
			
			appendStageMessage("Order of states: " + states + "\n");
			
			int si = 0;

			final int max = must==null ? states.size() : must_states.size();
			
			/*
			 * Note when 'must' and 'area' are set up,
			 * the generator will enumerate all elementary
			 * cycles that contain at least one state in
			 * 'must' set, and all these cycles are area-confined.
			 * The output cycles might be duplicated when area!=null.
			 * That is, when 'must'!=null and 'area'==null, the output
			 * elementary cycles are correct.
			 */
			while (si < max)
			{
				StateSet sc_area = makeStrongComponent(states, si);
				
				try
				{
					if (!sc_area.isEmpty())
					{
					    // The next start is the earliest-ordered state of the remaining
					    // components; if it lies at or past max, no allowed start remains and the
					    // loop ends.
					    si = getLeastState(states, sc_area);
					    
					    State s = states.get(si);

					    if (si >= max) continue;
					    
					    appendStageMessage("Finding elementary cycles from the states after " + s + ".\n");
					    
					    Map<State, StateSet> B = new HashMap<State, StateSet>();
					    Set<State> blocked = new HashSet<State>();

					    for (State i : sc_area)
					    {
					    	B.put(i, new StateSet());
					    }
					    
					    circuit(sc_area, stack, B, blocked, s, s);
					    si++;
					}
					else
					{
						si = max;
					}
				    
				    
				}
				catch (FinishedException e)
				{
					si = max;
				}
				
				aut.popInvisibleLayer();
				aut.popInvisibleLayer();
			}
			
			appendStageMessage("Finished finding elementary cycles.\n");
		}
	}
	
	public void addElementaryCycleListener(ElementaryCycleListener l)
	{
		listeners.add(l);
	}
	
	public void removeElementaryCycleListener(ElementaryCycleListener l)
	{
		listeners.remove(l);
	}
	
	public void generateElementaryCycles(Automaton aut)
	{
		new Finder(aut).find();
	}
	
	public void generateElementaryCyclesWith(Automaton aut, StateSet must)
	{
		generateElementaryCyclesInWith(aut, null, must);
	}

	public void generateElementaryCyclesIn(Automaton aut, StateSet area)
	{
		generateElementaryCyclesInWith(aut, area, null);
	}

	public void generateElementaryCyclesInWith(Automaton aut, StateSet area, StateSet must)
	{
		Finder finder = new Finder(aut);
		finder.setArea(area);
		finder.setMust(must);
		finder.find();
	}
}
