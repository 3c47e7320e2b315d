/*
 * Base for unifying two formulas into a binding from propositions to values, with helpers that
 * check that both sides are of the same class and that merged bindings do not clash.
 */
package org.pelrenex.goal.core.logic;

import java.util.List;
import java.util.Map;

public abstract class LogicUnifier<T> {
    
    public abstract Map<Proposition, T> unify(T source, T target) throws UnificationException;
    
    protected void checkSameClass(T source, T target) throws UnificationException {
        // The instance checks run in both directions and hold only when both objects share one
        // runtime class, so a subclass instance paired with its parent still fails.
        if(!source.getClass().isInstance(target) || !target.getClass().isInstance(source)) {
            throw new UnificationException("Failed to unify " + source + " and " + target + ".");
        }
    }
    
    protected boolean consistent(Map<Proposition, T> a, Map<Proposition, T> b) {
        // Keys bound in only one map are ignored; {p=x} and {p=y} clash, while {p=x} and {q=y}
        // agree.
        for(Proposition key : a.keySet()) {
            T t = a.get(key);
            if(b.containsKey(key) && !b.get(key).equals(t)) {
                return false;
            }
        }
        return true;
    }
    
    protected boolean consistent(List<Map<Proposition, T>> maps) {
        if(maps.size() <= 1) {
            return true;
        }
        
        for(int i = 0; i < maps.size() - 1; i++) {
            for(int j = i + 1; j < maps.size(); j++) {
                if(!consistent(maps.get(i), maps.get(j))) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
}
