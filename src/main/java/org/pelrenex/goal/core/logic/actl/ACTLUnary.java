/*
 * Base for ACTL nodes with one operand: it answers free-variable and promise queries from the
 * operand and rebuilds nodes of the concrete subclass by reflection, so subclasses supply only a
 * public constructor taking an ACTL.
 */
package org.pelrenex.goal.core.logic.actl;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.HashSet;

public abstract class ACTLUnary extends ACTL {
    
	private static final long serialVersionUID = 5218807746270653905L;

	protected ACTL formula = null;
    
    public ACTLUnary(ACTL f) {
        formula = f;
    }
    
    public ACTL getSubFormula() {
        return formula;
    }
    
    @Override
	public boolean containsPromising() {
    	// A node contains a promise if it is one itself or some node below it is.
    	return isPromising() || formula.containsPromising();
	}
    
    @Override
    public Set<Proposition> getFreeVariables() {
        return formula.getFreeVariables();
    }
    
    @Override
	public Set<ACTL> getPromisingSubformulae() {
		HashSet<ACTL> set = new HashSet<ACTL>();
		
		set.addAll(formula.getPromisingSubformulae());
		if(isPromising()) {
			set.add(this);
		}
		
		return set;
	}

	@Override
    public ACTL renameFreeVariable(Proposition p, Proposition q) {
        // Unlike substitute, this always builds a new node, even when the operand has no
        // occurrence of p.
        return newInstance(formula.renameFreeVariable(p, q));
    }
    
    @Override
    public ACTL substitute(Proposition p, ACTL f) {
    	ACTL g = formula.substitute(p, f);
    	// Returns this when the operand did not change, as ACTLBinary does.
    	return g == formula ?
    			this :
    			newInstance(g);
    }
    
    @Override
    public ACTL substitute(Map<Proposition, ACTL> subst) {
    	ACTL g = formula.substitute(subst);
    	return g == formula ?
    			this :
    			newInstance(g);
    }

    @Override
    public ACTLUnary clone() {
    	return newInstance(formula.clone());
    }
    
    /**
     * Creates an instance of the same concrete class through its
     * (ACTL) constructor.
     */
    public ACTLUnary newInstance(ACTL f) {
    	ACTLUnary ret = null;
    	
    	try {
    		Class<?>[] argsType = new Class<?>[1];
    		argsType[0] = ACTL.class;
			// getConstructor finds only a public constructor whose single parameter is declared
			// exactly as ACTL; a subclass without one lands in the catch, the trace is printed and
			// null is returned.
			Constructor<? extends ACTLUnary> cons = getClass().getConstructor(argsType);
			Object[] args = new Object[1];
			args[0] = f;
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return ret;
    }
    
}
