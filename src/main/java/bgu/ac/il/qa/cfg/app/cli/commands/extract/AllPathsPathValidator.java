package bgu.ac.il.qa.cfg.app.cli.commands.extract;

import java.util.ArrayList;
import java.util.List;

import org.jgrapht.GraphPath;
import org.jgrapht.alg.shortestpath.PathValidator;

/**
 * Rejects a path in which the same cycle appears twice, so each loop can be taken at most once.
 * For example, 1-2-1-3 is accepted. But 1-2-1-2-1 is rejected, because the cycle [1,2,1] starts at
 * index 0 and again at index 2.
 */
public class AllPathsPathValidator<V, E> implements PathValidator<V, E> {
    @Override
    public boolean isValidPath(GraphPath<V, E> graphPath, E e) {
        // The vertices already in graphPath are examined together with the end vertex of the edge e.
        List<V> vertices = new ArrayList<>(graphPath.getVertexList());
        vertices.add(graphPath.getGraph().getEdgeTarget(e));

        List<List<V>> cycles = findCycles(vertices);

        List<V> cycle = findACycleThatAppearMoreThanOnce(cycles);

        return cycle == null;
    }

    /**
     * Finds cycles in the list of vertices that's possible to pass.
     * @param path list of vertices to find (sub)cycles
     * @return list of cycles
     */
    private List<List<V>> findCycles(List<V> path) {
        List<List<V>> cycles = new ArrayList<>();

        for (int i = 0; i < path.size(); i++) {
            List<V> cycle = new ArrayList<>();
            cycle.add(path.get(i));
            for (int j = i + 1; j < path.size(); j++) {
                cycle.add(path.get(j));
                // Stops at the first repeat of vertex i, so for each start index only the shortest
                // closing cycle is recorded.
                if (path.get(i).equals(path.get(j))) {
                    cycles.add(cycle);
                    break;
                }
            }
        }

        return cycles;
    }

    /**
     * Finds a cycle exists multiple times in the cycles.
     * @param cycles list of cycles
     * @return a cycle that exists more than once, or null if there is none
     */
    private List<V> findACycleThatAppearMoreThanOnce(List<List<V>> cycles) {
        for (int i = 0; i < cycles.size(); i++) {
            List<V> cycle = cycles.get(i);
            for (int j = i + 1; j < cycles.size(); j++) {
                List<V> otherCycle = cycles.get(j);

                // Cycles are compared by List.equals, so they must match in both order and start
                // vertex. For example, [2,1,2] does not match [1,2,1].
                if (cycle.equals(otherCycle)) return cycle;
            }
        }
        return null;
    }
}
