/*
 * Finds maximal strongly connected components with Tarjan's scheme, driven by the DFS base class's
 * callbacks. Each visited state is pushed on a stack, and its low value starts at its DFS number.
 * That value drops when the search returns from a successor or meets a visited state still open.
 * After all successors return, a state whose value still equals its DFS number pops the stack down
 * to itself as one component. Searches restart from unvisited states unless reachable is set. The
 * nontrivial flag drops single states that have no self-loop.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Logger;

import org.pelrenex.goal.core.FinishedException;

public class MSCCFinder {

    private static Logger log = Logger.getLogger(MSCCFinder.class.toString());

    private final boolean reachable;
    private final boolean nontrivial;

    class Finder extends DFS {

        /**
         * Visited states not yet assigned to a component, in visit order.
         */
        private Stack<State> processed = new Stack<State>();
        private Map<State, Integer> high_map = new HashMap<State, Integer>();
        private List<StateSet> msccs = new ArrayList<StateSet>();
        /**
         * States already placed in a finished component; edges into them must not lower low
         * values.
         */
        private StateSet in = new StateSet();

        public Finder(Automaton aut) {
            super(aut);
        }

        @Override
        protected void onVisitedStateFound(StateList prefix, State curr, State visited)
                throws FinishedException {
            // Updates the low link of the prefix's last state, which DFS always passes as curr.
            State last = prefix.getLast();

            if (!in.contains(visited)) {
                int min = Math.min(high_map.get(last), high_map.get(visited));
                high_map.put(last, min);
                log.fine("Find visited state " + last + " at " + curr + " and update high to " + min);
            }
        }

        @Override
        protected void onSuccessorReturned(StateList prefix, State curr, State succ)
                throws FinishedException {
            int min = Math.min(high_map.get(curr), high_map.get(succ));
            high_map.put(curr, min);
            log.fine("Returned from " + succ + " at " + curr + " and update high to " + min);
        }

        /**
         * Returns true only for a single state that has a self-loop.
         */
        private boolean isSelfLoop(StateSet mscc) {
            if (mscc.size() != 1) {
                return false;
            }

            State s = mscc.first();
            return getAutomaton().getSuccessors(s).contains(s);
        }

        @Override
        protected void onAllSuccessorsReturned(StateList prefix, State s)
                throws FinishedException {
            // Example: states visited as 1, 2, 3 with an edge from 3 to 1 all get low 1, so only
            // state 1 pops 3, 2 and 1 together.
            if (high_map.get(s) == getDFSNumber(s)) {
                StateSet mscc = new StateSet();
                State top = null;

                while (s != top) {
                    top = processed.pop();
                    mscc.add(top);
                }

                if (!nontrivial || mscc.size() > 1 || isSelfLoop(mscc)) {
                    log.fine("Add MSCC " + mscc);
                    msccs.add(mscc);
                }

                // A component is marked here even when nontrivial filtering keeps it out of the
                // result.
                in.addAll(mscc);
            }
        }

        @Override
        protected void onVisitState(StateList prefix, State s) throws FinishedException {
            log.fine("Visit " + s + " with DFS number " + getDFSNumber(s));
            processed.push(s);
            high_map.put(s, getDFSNumber(s));
        }

        public Collection<StateSet> getMSCCs() {
            return msccs;
        }
    }

    public MSCCFinder() {
        this(false, false);
    }

    public MSCCFinder(boolean reachable, boolean nontrivial) {
        this.reachable = reachable;
        this.nontrivial = nontrivial;
    }

    public Collection<StateSet> getMSCCs(Automaton aut) {
        return getMSCCs(aut, null);
    }

    public Collection<StateSet> getMSCCs(Automaton aut, StateSet area) {
        Finder finder = new Finder(aut);
        finder.setVisitable(area);
        finder.dfs();

        if (!reachable) {
            // Restarts reuse the same Finder, so DFS numbers, the stack and the collected
            // components carry over between roots.
            while (finder.getUnvisitedStates().size() > 0) {
                State s = finder.proposeNextUnvisitedState();
                finder.dfs(s);
            }
        }

        return finder.getMSCCs();
    }

}
