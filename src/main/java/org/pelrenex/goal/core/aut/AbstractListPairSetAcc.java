package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Strings;

/**
 * A model class represents accepting conditions made of pairs of sets. The sets of states in this model class 
 * may be shown on the canvas.
 * It maintains a list of {@link Pair} of sets.
 * 
 *
 */
public abstract class AbstractListPairSetAcc<T extends GraphicComponent , S extends AbstractGraphicComponentSet<T, S>, L extends AbstractGraphicComponentList<T, S, L>, R extends Run<T, L>, A extends AbstractListPairSetAcc<T, S, L, R, A>> extends AbstractAcc<T, S, L, R, A> implements SetListener<T> {


	/**
	 * UID for Serializer
	 */
	private static final long serialVersionUID = -560867078699168059L;
	
	/**
	 * Acceptance pairs
	 */
	protected List<Pair<S, S>> aps = new ArrayList<Pair<S, S>>();
	
	/**
	 * Invisible components mapped to the sets they were removed from
	 */
	private Map<T, List<S>> invisible = new HashMap<T, List<S>>();

	/**
	 * Construct an AbstractListPairSetAcc with the given class instance
	 * @param cls A given class instance
	 */
	public AbstractListPairSetAcc(Class<T> cls) {
		// Holds a list of left and right set pairs; it listens on every set so any change fires an
		// automaton event.
		super(cls);
	}
	
	/** {@inheritDoc } */
	public int size() {
		return this.aps.size();
	}
	
	/**
	 * Get list of pairs of sets
	 * @return list of pairs of sets
	 */
	public List<Pair<S, S>> get() {
		// Returns the live list; changes made through it skip listener registration and events.
		return this.aps;
	}

	/**
	 * Get a pair of sets at the specified position 
	 * @param i the specified position
	 * @return a pair of sets at the specified position 
	 */
	public Pair<S, S> getAt(int i) {
		return this.aps.get(i);
	}

	/**
	 * Add a pair of sets to current list
	 * @param pair A pair of sets
	 */
	public void add(Pair<S, S> pair) {
		this.aps.add(pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		this.dispatchAutomatonEvent();
	}
	
	/**
	 * Add a pair of sets to current list at the specified position
	 * @param pair a pair of sets 
	 * @param i  the specified position
	 */
	public void addAt(Pair<S, S> pair, int i) {
		this.aps.add(i, pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		this.dispatchAutomatonEvent();
	}
	
	/**
	 * Add a component to left set at the specified position 
	 * @param s a component to be added
	 * @param i the specified position
	 */
	public void leftAddAt(T s, int i) {
		// Grows the list with empty pairs up to index i, so adding at index 3 to an empty list
		// creates pairs 0 to 3.
		while(this.aps.size() <= i) {
			S l = this.newAcceptanceSet();
			S r = this.newAcceptanceSet();
			l.addSetListener(this);
			r.addSetListener(this);
			this.aps.add(Pair.create(l,r));
		}
		this.getAt(i).getLeft().add(s);
	}
	
	/**
	 * Add a component to right set at the specified position 
	 * @param s a component to be added
	 * @param i the specified position
	 */
	public void rightAddAt(T s, int i) {
		while(this.aps.size() <= i) {
			S l = this.newAcceptanceSet();
			S r = this.newAcceptanceSet();
			l.addSetListener(this);
			r.addSetListener(this);
			this.aps.add(Pair.create(l,r));
		}
		this.getAt(i).getRight().add(s);
	}
	
	/**
	 * Replace the pair at the specified position with the given pair
	 * @param pair a pair of sets
	 * @param i The specified position
	 */
	public void set(Pair<S, S> pair, int i) {
		// Detaches the listener from the old pair so edits to it no longer fire events here.
		Pair<S, S> old = this.aps.get(i);
		old.getLeft().removeSetListener(this);
		old.getRight().removeSetListener(this);
		this.aps.set(i, pair);
		pair.getLeft().addSetListener(this);
		pair.getRight().addSetListener(this);
		this.dispatchAutomatonEvent();
	}
	
	/**
	 * Remove a pair of sets at the specified position
	 * @param i the specified position
	 * @return A pair of sets at the specified position
	 */
	public Pair<S, S> removeAt(int i) {
		Pair<S, S> pair = this.aps.remove(i);
		pair.getLeft().removeSetListener(this);
		pair.getRight().removeSetListener(this);
		this.dispatchAutomatonEvent();
		return pair;
	}
	
	/**
	 * Check if c exists in current pairs
	 * @param c Check if c exists in current pairs
	 * @return true if c exists in current pairs, otherwise false
	 */
	public boolean contains(GraphicComponent c) {
		// Sets backed by a comparator may throw ClassCastException for a component of another
		// kind; that is treated as not contained.
		try {
			for(Pair<S, S> pair : this.aps) {
				if(pair.getLeft().contains(c)) {
					return true;
				}
				if(pair.getRight().contains(c)) {
					return true;
				}
			}
			return false;
		}catch(ClassCastException e) {
			return false;
		}
	}
	
	/**
	 * Check if c exists in any left sets
	 * @param c A graphic component
	 * @return true if c exists in any left sets, otherwise false
	 */
	public boolean leftContains(GraphicComponent c) {
		try {
			for(Pair<S, S> pair : this.aps) {
				if(pair.getLeft().contains(c)) {
					return true;
				}
			}
			return false;
		}catch(ClassCastException e) {
			return false;
		}
	}
	
	/**
	 * Check if c exists in any right sets
	 * @param c A graphic component
	 * @return true if c exists in any right sets, otherwise false
	 */
	public boolean rightContains(GraphicComponent c) {
		try {
			for(Pair<S, S> pair : this.aps) {
				if(pair.getRight().contains(c)) {
					return true;
				}
			}
			return false;
		}catch(ClassCastException e) {
			return false;
		}
	}
	
	/**
	 * Check if c exists in current pairs at postion i
	 * @param c A graphic component
	 * @param i The specified position
	 * @return true if c exists in current pairs at postion i, otherwise false
	 */
	public boolean containsAt(GraphicComponent c, int i) {
		Pair<S, S> pair = this.aps.get(i);
		try {
			if(pair.getLeft().contains(c)) {
				return true;
			}
			if(pair.getRight().contains(c)) {
				return true;
			}
			return false;
		}catch(ClassCastException e) {
			return false;
		}
	}
	
	/**
	 * Check if c exists in current left pairs at postion i
	 * @param c A graphic component
	 * @param i The specified position
	 * @return true if c exists in current left pairs at postion i, otherwise false
	 */
	public boolean leftContainsAt(GraphicComponent c, int i) {
		Pair<S, S> pair = this.aps.get(i);
		try {
			return pair.getLeft().contains(c);
		}catch(ClassCastException e) {
			return false;
		}
	}
	
	/**
	 * Check if c exists in current right pairs at postion i
	 * @param c A graphic component
	 * @param i The specified position
	 * @return true if c exists in current right pairs at postion i, otherwise false
	 */
	public boolean rightContainsAt(GraphicComponent c, int i) {
		Pair<S, S> pair = this.aps.get(i);
		try {
			return pair.getRight().contains(c);
		}catch(ClassCastException e) {
			return false;
		}
	}
	
	/**
	 * Get positions of the given c exists in left pairs and right pairs
	 * @param c a graphic component
	 * @return positions of the given c exists in left pairs and right pairs
	 */
	public Pair<Set<Integer>, Set<Integer>> indicesOf(GraphicComponent c) {
		Set<Integer> E = new TreeSet<Integer>();
		Set<Integer> F = new TreeSet<Integer>();
		
		for(int i=0; i<this.size(); i++) {
			if(this.leftContainsAt(c, i)) {
				E.add(i);
			}
			if(this.rightContainsAt(c, i)) {
				F.add(i);
			}

		}
		return Pair.create(E, F);
	}
	
	/** {@inheritDoc } */
	public void setChanged(SetEvent<T> e) {
		this.dispatchAutomatonEvent();
	}

	
	/**
	 * Remove c from current sets
	 */
	public void remove(GraphicComponent c){
		try{
			for(Pair<S, S> acc_pair : aps) {
				acc_pair.getLeft().remove(c);
				acc_pair.getRight().remove(c);
			}
		}catch(ClassCastException e){}
	}
	
	/** {@inheritDoc } */
	@SuppressWarnings("unchecked")
	public <C extends GraphicComponent> void replace(C c, Set<C> set){
		// Components of another class cannot be in these sets, so they are ignored.
		if(!ccls.isAssignableFrom(c.getClass())) {
			return;
		}
		
		S tba = newAcceptanceSet();
		for(C s : set) {
			// Only replacements of the right component class are kept; the rest are dropped.
			if(ccls.isAssignableFrom(s.getClass())) {
				tba.add(ccls.cast(s));
			}
		}
		
		for(Pair<S, S> acc_pair : aps) {
			if(acc_pair.getLeft().contains(c)) {
				acc_pair.getLeft().remove(c);
				acc_pair.getLeft().addAll(tba);
			}
			if(acc_pair.getRight().contains(c)) {
				acc_pair.getRight().remove(c);
				acc_pair.getRight().addAll(tba);
			}
		}
	}
	
	/** {@inheritDoc } */
	public <C extends GraphicComponent> boolean isMergeable(C e1, C e2) {
		for(int i=0; i<this.size(); i++) {
			// Two components can be merged only if they belong to exactly the same left and right
			// sets at every index.
			if( this.leftContainsAt(e1, i) != this.leftContainsAt(e2, i)) {
				return false;
			}
			if( this.rightContainsAt(e1, i) != this.rightContainsAt(e2, i)) {
				return false;
			}
		}
		return true;
	}
	
	/** {@inheritDoc } */
	public String getAcceptanceString(GraphicComponent c) {
		List<String> res = new ArrayList<String>();

		for(int i=0; i<this.size(); i++) {
			// Only one entry is listed per index; if a component is in both E and F, only E is
			// shown.
			if(this.leftContainsAt(c, i)) {
				res.add(new StringBuilder().append("E").append(i).toString());
			}else if(this.rightContainsAt(c, i)) {
				res.add(new StringBuilder().append("F").append(i).toString());
			}
		}
		return Strings.concat(res, ", ");
	}
	
	/**
	 * Reorder all acceptance sets
	 */
	public void reorder() {
		for(Pair<S, S> pair : this.aps) {
			pair.getLeft().reorder();
			pair.getRight().reorder();
		}
		// Reordering changes no membership, so an editable event is fired instead of a set event.
		this.fireEditableEvent(new EditableEvent(this, null, null));
	}
	
	
	/**
	 * Clone this acceptance condition, mapping its components through the given maps
	 * @param smap state map
	 * @param tmap transition map
	 */
	public A clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		// Sets are rebuilt and refilled so the clone shares no sets with this condition. With null
		// maps the same components are reused.
		A acc = newInstance();
		
		for(Pair<S, S> pair : this.aps){
			S E = this.newAcceptanceSet();
			S F = this.newAcceptanceSet();
			
			for(T s : pair.getLeft()){
				if(ccls.isAssignableFrom(State.class)){
					// If smap has no entry for s, null is added to the set.
					E.add(smap == null ? s : ccls.cast(smap.get(s)));
				}else if(ccls.isAssignableFrom(Transition.class)){
					E.add(tmap == null ? s : ccls.cast(tmap.get(s)));
				}else{
					assert(false);
				}
			}
			
			for(T s : pair.getRight()){
				if(ccls.isAssignableFrom(State.class)){
					F.add(smap == null ? s : ccls.cast(smap.get(s)));
				}else if(ccls.isAssignableFrom(Transition.class)){
					F.add(tmap == null ? s : ccls.cast(tmap.get(s)));
				}else{
					assert(false);
				}
			}
			
			acc.add(Pair.create(E, F));
		}

		return acc;
	}
	
	/**
	 * Clone this acceptance condition with the same components
	 */
	public A clone() {
		return clone(null, null);
	}
	
	/**
	 * Print the sets of left pair and the sets of right pair
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<this.size(); i++) {
			Pair<S, S> pair = this.getAt(i);
			sb.append(new StringBuilder().append("E").append(i).append(": ").append(pair.getLeft()).append("\n").toString());
			sb.append(new StringBuilder().append("F").append(i).append(": ").append(pair.getRight()).append("\n").toString());
		}
		return sb.toString();
	}
	

	/** {@inheritDoc } */
	protected void setVisible(GraphicComponent c, boolean b){
		if(!ccls.isAssignableFrom(c.getClass())) {
			return;
		}
		
		if(b && this.invisible.containsKey(c)){
			// Puts the component back into exactly the sets it was removed from when it was
			// hidden.
			for(S set : this.invisible.remove(c)){
				set.add(ccls.cast(c));
			}
		}else if(!b){
			List<S> sets = new ArrayList<S>();
			for(Pair<S, S> pair : aps){
				S E = pair.getLeft();
				S F = pair.getRight();
				if(E.contains(c)){
					E.remove(c);
					sets.add(E);
				}
				if(F.contains(c)){
					F.remove(c);
					sets.add(F);
				}
			}
			// Only components that were actually in some set are remembered, so showing any other
			// component does nothing.
			if(!sets.isEmpty()){
				this.invisible.put(ccls.cast(c), sets);
			}
		}
	}


}
