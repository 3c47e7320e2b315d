package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.onemind.commons.java.util.StringUtils;

/**
 * A list of graphic components that is ordered by size first, then by the IDs of its elements.
 */
public abstract class AbstractGraphicComponentList<T extends GraphicComponent, S extends AbstractGraphicComponentSet<T, S>, L extends AbstractGraphicComponentList<T, S, L>> extends ArrayList<T> implements Cloneable, Comparable<AbstractGraphicComponentList<T, S, L>>  {
	
	/**
	 * UID for Serializer
	 */
	private static final long serialVersionUID = -4591411405855319617L;
	
	/**
	 * Empty constructor
	 */
	public AbstractGraphicComponentList() {
		super();
	}
	
	/**
	 * Construct an AbstractGraphicComponentList by using a subclass of T
	 * @param cs graphic components
	 */
	@SafeVarargs
	public <C extends T> AbstractGraphicComponentList(C... cs) {
		super();
		addAll(Arrays.asList(cs));
	}
	
	/**
	 * Construct an AbstractGraphicComponentList using the given collection
	 * @param cs the given collection to initialize the component list
	 */
	public AbstractGraphicComponentList(Collection<? extends T> cs) {
		super();
		this.addAll(cs);
	}
	
	/**
	 * Create a new instance of AbstractGraphicComponentList
	 * @return a new instance of AbstractGraphicComponentList
	 */
	protected abstract L newInstance();
	
	/**
	 * Create a new set instance for the components of this list
	 * @return a new set instance
	 */
	protected abstract S newSetInstance();
	
	/**
	 * Get a new list from this list using the given from and to
	 * @param fromIndex from index
	 * @param toIndex to index
	 * @return A new list from this list using the given from and to
	 */
	public L subList(int fromIndex, int toIndex) {
		// Returns a copy rather than a view, so changes to the result leave this list alone.
		L list = newInstance();
		list.addAll(super.subList(fromIndex, toIndex));
		return list;
	}
	
	/**
	 * Duplicate this list
	 */
	public L clone() {
		L list = newInstance();
		list.addAll(this);
		return list;
	}
	
	/**
	 * Get the string line for this list
	 */
	public String toString() {
		String[] str = new String[this.size()];
		for(int i=0; i<this.size(); i++) {
			str[i] = this.get(i).toString();
		}
		return new StringBuilder().append("{ ").append(StringUtils.concat(str, ", ")).append(" }").toString();
	}
	
	/**
	 * Get the first element of this list
	 * @return the first element of this list
	 */
	public T getFirst() {
		// Throws IndexOutOfBoundsException on an empty list.
		return this.get(0);
	}
	
	/**
	 * Get the last element of this list
	 * @return the last element of this list
	 */
	public T getLast() {
		// On an empty list the index is -1 and this throws.
		return this.get(this.size()-1);
	}
	

    /**
     * Compare the given list to this list
     */
	public int compareTo(AbstractGraphicComponentList<T, S, L> l) {
        int size1 = this.size();
        int size2 = l.size();
        
        // Shorter lists sort first no matter what they contain, e.g. {5} comes before {1, 2}.
        if(size1 < size2) {
        	return -1;
        }else if(size1 > size2) {
            return 1;
        }
        
        for(int i=0; i<size1; i++) {
            int id1 = this.get(i).getID();
            int id2 = l.get(i).getID();
            if(id1 < id2) {
            	return -1;
            }else if(id1 > id2) {
            	return 1;
            }
        }
        
        return 0;
    }
    
	/**
	 * Get a set from this list
	 * @return A set from this list
	 */
    public S asSet() {
    	S set = newSetInstance();
    	set.addAll(this);
    	return set;
    }

    /**
     * Shift the component list so that the given c is the first
     * @param first The specified first element 
     * @return The shifted list
     */
	public L shift(T first) {
		L res = newInstance();
		// If first is missing, idx is -1 and the subList call below throws.
		int idx = this.indexOf(first);
		if(idx == 0) {
			res.addAll(this);
		}else {
			// Rotation example: [a, b, c] shifted to b gives [b, c, a].
			res.addAll(this.subList(idx, this.size()));
			res.addAll(this.subList(0, idx));
		}
		return res;
	}
    
	
}
