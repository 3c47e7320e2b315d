/*
 * Shared base for two-operand ACTL formulas, which recurses into both sides for free variables,
 * promising sub-formulae, renaming and substitution. New nodes of the same concrete class are
 * built through newInstance. It finds the subclass's public (ACTL, ACTL) constructor by
 * reflection, so each subclass must declare one.
 */
package org.pelrenex.goal.core.logic.actl;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.HashSet;

public abstract class ACTLBinary extends ACTL {
    
	private static final long serialVersionUID = 2475968179206214586L;

	protected ACTL left = null;
    
    protected ACTL right = null;
    
    public ACTLBinary(ACTL l, ACTL r) {
        left = l;
        right = r;
    }
    
    public ACTL getLeftSubFormula() {
        return left;
    }
    
    public ACTL getRightSubFormula() {
        return right;
    }

    @Override
	public boolean containsPromising() {
    	return isPromising() || 
    			getLeftSubFormula().containsPromising() || 
    			getRightSubFormula().containsPromising() ?
    			true : false;
	}
    
    @Override
    public Set<Proposition> getFreeVariables() {
        // Adds the right side's variables into the very set the left side returned, so the left
        // side's result is modified in place.
        Set<Proposition> props = left.getFreeVariables();
        props.addAll(right.getFreeVariables());
        return props;
    }
    
    @Override
	public Set<ACTL> getPromisingSubformulae() {
		HashSet<ACTL> set = new HashSet<ACTL>();
		
		set.addAll(getLeftSubFormula().getPromisingSubformulae());
		set.addAll(getRightSubFormula().getPromisingSubformulae());
		if(isPromising()) {
			set.add(this);
		}
		
		return set;
	}

	@Override
    public ACTL renameFreeVariable(Proposition p, Proposition q) {
        // Always builds a new node, even when neither side changed, unlike substitute.
        return newInstance(
                left.renameFreeVariable(p, q), 
                right.renameFreeVariable(p, q));
    }
    
    @Override
    public ACTL substitute(Proposition p, ACTL f) {
    	ACTL l = left.substitute(p, f);
    	ACTL r = right.substitute(p, f);
    	// Identity comparison returns this node when neither side was replaced, so untouched
    	// subtrees are shared rather than rebuilt and an enclosing binary node can likewise keep
    	// itself.
    	return l == left && r == right ?
    			this :
    			newInstance(l, r);
    }
    
    @Override
    public ACTL substitute(Map<Proposition, ACTL> subst) {
    	ACTL l = left.substitute(subst);
    	ACTL r = right.substitute(subst);
    	return l == left && r == right ?
    			this :
    			newInstance(l, r);
    }

    @Override
    public ACTLBinary clone() {
    	return newInstance(left.clone(), right.clone());
    }
    
    /**
     * Creates an instance of the same concrete class through its
     * (ACTL, ACTL) constructor.
     */
    public ACTLBinary newInstance(ACTL f, ACTL g) {
    	ACTLBinary ret = null;
    	
    	try {
    		Class<?>[] argsType = new Class<?>[2];
    		argsType[0] = ACTL.class;
    		argsType[1] = ACTL.class;
			// getConstructor finds only public constructors; if none matches or construction
			// fails, the stack trace is printed and null is returned.
			Constructor<? extends ACTLBinary> cons = getClass().getConstructor(argsType);
			Object[] args = new Object[2];
			args[0] = f;
			args[1] = g;
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return ret;
    }
    
}
