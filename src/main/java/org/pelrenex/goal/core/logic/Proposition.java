/*
 * A named proposition whose equality, hash and order use only the name. Every non-null name passed
 * to the constructor or setName goes into a static set, which newInstance checks to produce unused
 * names.
 */
package org.pelrenex.goal.core.logic;

import org.pelrenex.goal.core.util.HashSet;

public class Proposition implements Cloneable, Comparable<Proposition> {
    
    private static HashSet<String> names = new HashSet<String>();
    
    /**
     * Shared across newInstance() calls and never reset, so later calls resume after the last
     * number issued.
     */
    private static int counter = -1;
    
    private static String prefix = "p";
    
    /**
     * Created at class load, so True, False and the two Greek names are in the used-name set
     * before any newInstance call.
     */
    public static final Proposition TRUE = new Proposition("True");
    
    public static final Proposition FALSE = new Proposition("False");

    public static final Proposition Lambda = new Proposition("\u03bb");
    
    public static final Proposition Epsilon = new Proposition("\u03b5");
    
    private String name = null;
    
    public Proposition(String n) {
        if(n != null) {
            names.add(n);
        }
        name = n;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String n) {
        if(n != null) {
            names.add(n);
        }
        name = n;
    }

    /**
     * With p0 and p1 already used and counter at -1, this tries p0 and p1, returns p2 and leaves
     * counter at 2.
     */
    public static Proposition newInstance() {
        String str = null;

        do {
            str = new StringBuilder(prefix).append(++counter).toString();
        } while (names.contains(str));

        return new Proposition(str);
    }

    /**
     * Returns the prefix itself when it is unused, otherwise the first free name among prefix0,
     * prefix1 and so on. The counter here is local and restarts at each call.
     */
    public static Proposition newInstance(String prefix) {
        if (!names.contains(prefix)) {
            return new Proposition(prefix);
        }

        String str = null;
        int counter = -1;

        do {
            str = new StringBuilder(prefix).append(++counter).toString();
        } while (names.contains(str));

        return new Proposition(str);
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        
        if(obj instanceof Proposition) {
            Proposition p = (Proposition)obj;
            if(getName().equals(p.getName())) {
                ret = true;
            }
        }
        
        return ret;
    }
    
    @Override
    public int hashCode() {
        return name == null ? -1 : name.hashCode();
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    @Override
    public Proposition clone() {
        return new Proposition(getName());
    }
    
    @Override
    public int compareTo(Proposition o) {
        return getName().compareTo(o.getName());
    }
    
}
