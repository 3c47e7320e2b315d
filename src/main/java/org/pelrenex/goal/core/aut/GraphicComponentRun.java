/*
 * Represents a run as a finite prefix list followed by a suffix list, with the suffix printed in
 * braces. The constructors fill fresh lists with the elements of the given ones, but the getters
 * return those internal lists themselves. Equality compares both lists, the hash comes from the
 * printed form, and ordering is by total length, then prefix, then suffix.
 */
package org.pelrenex.goal.core.aut;

public class GraphicComponentRun implements
        Run<GraphicComponent, GraphicComponentList>, Cloneable,
        Comparable<GraphicComponentRun> {
    private final GraphicComponentList prefix;
    private final GraphicComponentList suffix;

    public GraphicComponentRun(GraphicComponentList p) {
        prefix = new GraphicComponentList();
        suffix = new GraphicComponentList();
        prefix.addAll(p);

        if (p == null) {
            throw new IllegalArgumentException();
        }
    }

    public GraphicComponentRun() {
        this(new GraphicComponentList(), new GraphicComponentList());
    }

    public GraphicComponentRun(GraphicComponentList p, GraphicComponentList s)
            throws IllegalArgumentException {
        prefix = new GraphicComponentList();
        suffix = new GraphicComponentList();
        prefix.addAll(p);
        suffix.addAll(s);
        if (p == null || s == null) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public GraphicComponentList getPrefix() {
        return prefix;
    }

    @Override
    public GraphicComponentList getSuffix() {
        return suffix;
    }

    /**
     * The two-list constructor refills new lists, so the clone's lists can be changed
     * independently of this run's lists.
     */
    @Override
    public GraphicComponentRun clone() {
        return new GraphicComponentRun(prefix, suffix);
    }

    /**
     * Each component is followed by a space and wrapped in parentheses if its own text contains a
     * space, so prefix [a, "b c"] with suffix [d] prints as "a (b c) { d }". The braces appear
     * only for a non-empty suffix.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (GraphicComponent s : prefix) {
            String str = s.toString();
            if (str.contains(" ")) {
                str = "(" + str + ")";
            }
            sb.append(str + " ");
        }

        if (suffix.size() > 0) {
            sb.append("{ ");
            for (GraphicComponent s : suffix) {
                String str = s.toString();
                if (str.contains(" ")) {
                    str = "(" + str + ")";
                }
                sb.append(str + " ");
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
        if (!(obj instanceof GraphicComponentRun)) {
            return false;
        }

        GraphicComponentRun seq = (GraphicComponentRun) obj;
        if (seq.prefix.equals(prefix) && seq.suffix.equals(suffix)) {
            return true;
        }

        return false;
    }

    @Override
    public int compareTo(GraphicComponentRun r) {
        GraphicComponentList prefix1 = getPrefix();
        GraphicComponentList suffix1 = getSuffix();
        GraphicComponentList prefix2 = r.getPrefix();
        GraphicComponentList suffix2 = r.getSuffix();
        int size1 = prefix1.size() + suffix1.size();
        int size2 = prefix2.size() + suffix2.size();

        if (size1 < size2) {
            return -1;
        } else if (size1 > size2) {
            return 1;
        } else {
            int c = prefix1.compareTo(prefix2);

            if (c != 0) {
                return c;
            }

            return suffix1.compareTo(suffix2);
        }
    }

}
