package org.pelrenex.goal.core.aut;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.pelrenex.goal.core.util.Strings;

/**
 * A sorted set of components that notifies set listeners on every change; by default it is ordered
 * by the component comparator.
 */
public abstract class AbstractGraphicComponentSet<T extends GraphicComponent, S extends AbstractGraphicComponentSet<T, S>> extends TreeSet<T> implements Cloneable, NotificationSet<T>  {
	
	/**
	 * UID for Serializer
	 */
	private static final long serialVersionUID = 6332934097133985433L;
	
	/**
	 * The set listeners
	 */
	private List<SetListener<T>> listeners = new ArrayList<SetListener<T>>();
	
	/**
	 * Default constructor
	 */
	public AbstractGraphicComponentSet() {
		super(new GraphicComponentComparator());
	}
	
	/**
	 * Construct an AbstractGraphicComponentSet using the given comparator
	 * @param comparator The given comparator
	 */
	public AbstractGraphicComponentSet(Comparator<T> comparator) {
		super(comparator);
	}
	
	/**
	 * Construct an AbstractGraphicComponentSet using the given type arrays
	 * @param comps the graphic components
	 */
	public <C extends T> AbstractGraphicComponentSet(C[] comps) {
		this();
		for(C s : comps) {
			this.add(s);
		}	
	}
	
	/**
	 * Construct an AbstractGraphicComponentSet using the given collection
	 * @param c the collection of graphic components
	 */
	public AbstractGraphicComponentSet(Collection<? extends T> c) {
		this();
		this.addAll(c);
	}

	/** {@inheritDoc } */
	public void addSetListener(SetListener<T> l){
		synchronized(listeners){
			if(!listeners.contains(l)){
				listeners.add(l);
			}
		}
	}

	/** {@inheritDoc } */
	public void removeSetListener(SetListener<T> l){
		synchronized(listeners){
			listeners.remove(l);
		}
	}

	/**
	 * Fire the setChanged in the NotificationSet interface
	 * @param e the set event
	 */
	protected void fireSetChanged(SetEvent<T> e){
		synchronized(this.listeners){
			// Iterates over a snapshot so listeners may add or remove listeners while being
			// notified.
			for(SetListener<T> l : listeners.toArray(new SetListener[0])){
				l.setChanged(e);
			}
		}
	}

	/** {@inheritDoc } */
	public boolean add(T s){
		boolean ret = super.add(s);
		// The event fires even when the element was already present and nothing changed.
		this.fireSetChanged(new SetEvent<T>(this, SetEvent.ADDED, s));
		return ret;
	}
	
	/** {@inheritDoc } */
	public boolean addAll(Collection<? extends T> c){
		boolean ret = super.addAll(c);
		this.fireSetChanged(new SetEvent<T>(this, SetEvent.ADDED, c));
		return ret;
	}
	
	public <C extends T> boolean addAll(C[] arr) {
		return this.addAll(Arrays.asList(arr));
	}
	
	/** {@inheritDoc } */
	public void clear(){
		// The event carries a new set holding the removed elements.
		S set = this.newInstance();
		set.addAll(this);
		super.clear();
		this.fireSetChanged(new SetEvent<T>(this, SetEvent.REMOVED, set));
	}
	
	/** {@inheritDoc } */
	public boolean remove(Object o){
		boolean ret = super.remove(o);
		if(ret){
			// Only an actual removal fires an event.
			this.fireSetChanged(new SetEvent<T>(this, SetEvent.REMOVED, (T) o));
		}
		return ret;
	}
	
	/** {@inheritDoc } */
	public boolean removeAll(Collection<?> c){
		boolean ret = false;
		List<T> al = new ArrayList<T>();
		for(Object obj : c){
			// Removes one element at a time and sends a single event listing only what was really
			// removed.
			if(super.remove(obj)){
				al.add((T) obj);
				ret = true;
			}
		}
		if(ret){
			this.fireSetChanged(new SetEvent<T>(this, SetEvent.REMOVED, al));
		}
		return ret;
	}
	
	/** {@inheritDoc } */
	public T pollFirst() {
		T elm = super.pollFirst();
		// On an empty set the event carries null.
		this.fireSetChanged(new SetEvent<T>(this, SetEvent.REMOVED, elm));
		return elm;
	}
	
	/** {@inheritDoc } */
	public T pollLast() {
		T elm = super.pollLast();
		this.fireSetChanged(new SetEvent<T>(this, SetEvent.REMOVED, elm));
		return elm;
	}
	
	/**
	 * Get the power set of this set
	 * @return the power set of this set
	 */
	public List<S> powerSet() {
		List<S> al = new ArrayList<S>();
		List<T> set = new ArrayList<T>(this);
		BigInteger one = BigInteger.ONE;
		BigInteger two = BigInteger.TWO;
		// Makes 2^n subsets, so memory and time grow exponentially with set size.
		BigInteger num = two.pow(this.size());
	    for (BigInteger i = BigInteger.ZERO; i.compareTo(num) == -1; i = i.add(one)) {
	        S s = this.newInstance();
        	BigInteger t = i;
	        for (int j = 0; j < set.size(); j++) {
	            // Bit j of i decides whether element j is included; e.g. i = 5 (binary 101) picks
	            // elements 0 and 2.
	            if (t.remainder(two).intValue() == 1) {
	                s.add(set.get(j));
	            }
	            t = t.divide(two);
	        }
	        al.add(s);
	    }
	    return al;
	}
	
	/**
	 * Print a set using the format: { sa, sb, sc }
	 */
	public String toString() {
		return new StringBuilder().append("{").append(Strings.concat(this,", ")).append("}").toString();
	}

	/**
	 * Create a new instance of this set instance 
	 * @return a new instance of this set instance
	 */	
	protected abstract S newInstance();
	
	/**
	 * Duplicate this set
	 */
	public S clone() {
		S set = this.newInstance();
		for(T e: this) {
			set.add(e);
		}
		return set;
	}
	
	/**
	 * Reorder this set by reinserting into the tree set.
	 * THE REINSERT RUNS IN O(n*log n)
	 */
	public void reorder() {
		
		// Elements whose sort keys changed after insertion are misplaced in the tree; re-adding
		// them restores order. The super calls keep listeners from being notified.
		S set = this.newInstance();
		set.addAll(this);
		super.clear();
		super.addAll(set);
		
	}

}
