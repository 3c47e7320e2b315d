/*
 * A proposition paired with a sign, printed with a leading ~ when negative. Hashing uses that
 * printed form, and ordering sorts by proposition name first and sign second.
 */
package org.pelrenex.goal.core.logic;

public class Literal implements Comparable<Literal> {
    
    private Proposition prop;
    
    private boolean neg;
    
    public Literal(Proposition prop) {
        this(prop, false);
    }
    
    public Literal(Proposition prop, boolean neg) {
        this.prop = prop;
        this.neg = neg;
    }
    
    public Proposition getProposition() {
        return prop;
    }
    
    public void setProposition(Proposition prop) {
        this.prop = prop;
    }
    
    public boolean isNegative() {
        return neg;
    }
    
    public void setNegative(boolean neg) {
        this.neg = neg;
    }
    
    @Override
    public int hashCode() {
        return toString().hashCode();
    }
    
    @Override
    public String toString() {
        return neg ? new StringBuilder("~").append(prop.toString()).toString() : prop.toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Literal) {
            Literal lit = (Literal)obj;
            return prop.equals(lit.getProposition()) && ((neg && lit.isNegative()) || (!neg && !lit.isNegative()));
        }
        return false;
    }
    
    @Override
    public int compareTo(Literal lit) {
        // The sign adds ±1 while the name comparison is doubled, so any name difference outweighs
        // the sign: p vs ~p gives -1, and ~p vs q gives 1 + 2*(-1) = -1, hence p < ~p < q.
        String S1 = toString().trim();
        String S2 = lit.toString().trim();
        int result = 0;
        if(S1.charAt(0) == '~') {
            result++;
            S1 = S1.substring(1).trim();
        }
        if(S2.charAt(0) == '~') {
            result--;
            S2 = S2.substring(1).trim();
        }
        result += S1.compareTo(S2) * 2;
        return result;
    }
    
    public static Literal fromString(String str) {
        str = str.trim();
        boolean neg = false;
        String prop = str;
        // Accepts either ~ or ! as the negation mark, though toString always prints ~; for example
        // " ! q " yields the negative literal q.
        if(str.startsWith("~") || str.startsWith("!")) {
            neg = true;
            prop = str.substring(1).trim();
        }
        return new Literal(new Proposition(prop), neg);
    }
    
}
