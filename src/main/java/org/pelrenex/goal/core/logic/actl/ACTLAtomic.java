/*
 * Leaf of an ACTL tree wrapping one proposition; it is both basic and a literal and contains no
 * promising sub-formula. Renaming and substitution return this same instance when the proposition
 * is not matched, which lets enclosing formulas detect by identity that nothing changed.
 */
package org.pelrenex.goal.core.logic.actl;

import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.HashSet;

public class ACTLAtomic extends ACTL {
	
	private static final long serialVersionUID = -4604889599974611459L;

	private Proposition prop = null;
    
    public ACTLAtomic(Proposition p) {
        prop = p;
    }
    
    public Proposition getProposition() {
        return prop;
    }
    
    @Override
    public int getPrecedence() {
        return 0;
    }
    
    @Override
	public boolean isBasic() {
		return true;
	}

	@Override
	public boolean isLiteral() {
		return true;
	}

	@Override
	public boolean isPromising() {
		return false;
	}

	@Override
    public Set<Proposition> getFreeVariables() {
        Set<Proposition> props = new HashSet<Proposition>();
        // True and False are constants, so they are left out of the free variables.
        if(!prop.equals(Proposition.FALSE) && !prop.equals(Proposition.TRUE)) {
            props.add(prop);
        }
        return props;
    }
    
    @Override
    public ACTL getPromisedFormula() {
        return null;
    }
    
    @Override
	public boolean containsPromising() {
		return false;
	}

	@Override
	public Set<ACTL> getPromisingSubformulae() {
		return new HashSet<ACTL>();
	}

	@Override
    public ACTL renameFreeVariable(Proposition p, Proposition q) {
        return prop.equals(p) ?
                new ACTLAtomic(q) :
                this;
    }
    
    @Override
    public ACTL substitute(Proposition p, ACTL f) {
        // Returns f itself rather than a copy, so the result shares f's subtree.
        return prop.equals(p) ?
                f :
                this;
    }
    
    @Override
    public ACTL substitute(Map<Proposition, ACTL> subst) {
        // A map entry for this proposition replaces the whole atom with the mapped formula; an
        // unmapped proposition leaves this.
        return subst.containsKey(prop) ?
                subst.get(prop) :
                this;
    }
    
    @Override
    public ACTLAtomic clone() {
        return new ACTLAtomic(prop.clone());
    }
    
    @Override
    public String toString() {
        return prop.toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ACTLAtomic)) {
            return false;
        }
        return ((ACTLAtomic)obj).getProposition().equals(prop);
    }
    
}
